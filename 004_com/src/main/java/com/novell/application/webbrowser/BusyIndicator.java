/*
 * Label showing the busy icon after setBusy(true) and the idle icon otherwise, starting idle.
 */
package com.novell.application.webbrowser;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BusyIndicator extends JLabel {
	
	private ImageIcon idleIcon;
	private ImageIcon busyIcon;

	public BusyIndicator(ImageIcon idleIcon, ImageIcon busyIcon) {
		super();
		this.idleIcon = idleIcon;
		this.busyIcon = busyIcon;
		setIcon(idleIcon);
	}

	public void setBusy(boolean busy) {
		if (busy) {
			setIcon(busyIcon);
		} else {
			setIcon(idleIcon);
		}
	}
}
