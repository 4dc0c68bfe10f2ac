package com.novell.application.webbrowser;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The About box's hidden dialog: the application's name and versions over the browser window.
 */
public class EFrame extends JDialog {

	public EFrame(Frame parent) {
		super(parent, Shell.resources.getString("Title"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JLabel label = new JLabel("<html><center><h1>" + Shell.nonL10NResources.getString("viewportAppName") + " "
				+ Shell.nonL10NResources.getString("viewportVersion") + "</h1>ICEbrowser "
				+ Shell.nonL10NResources.getString("iceBrowserVersion") + "</center></html>", SwingConstants.CENTER);
		getContentPane().add("Center", label);
	}
}
