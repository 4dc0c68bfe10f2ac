package com.novell.application.filebrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Help | About: the product name, version and copyright.
 */
public class FBFrame_AboutBox extends JDialog implements ActionListener
{
	JButton ok = new JButton(FBFrame.OK);

	public FBFrame_AboutBox(FBFrame parent)
	{
		super(parent, FBFrame.ABOUT);

		JPanel panel = new JPanel(new GridLayout(3, 1, 0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 25, 10, 25));
		panel.add(new JLabel(FBFrame.BROWSER_TITLE));
		panel.add(new JLabel(FBFrame.resources.getString("versionStr")));
		panel.add(new JLabel(FBFrame.resources.getString("copyrightStr")));
		getContentPane().add(panel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		ok.addActionListener(this);
		buttons.add(ok);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Making OK the root pane's default button lets Enter close the dialog from anywhere in
		// it.
		getRootPane().setDefaultButton(ok);

		setResizable(false);
		// The constructor only packs to fit the labels and fixes that size; it never shows the
		// dialog, so the caller must.
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		// OK is the only source registered on this listener, so any action disposes the dialog.
		dispose();
	}
}
