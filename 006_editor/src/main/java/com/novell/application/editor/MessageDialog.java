/*
 * Shows a fixed-size modal message centred over the editor frame, with a button for each label
 * that is not null. The constructor blocks until a button or the close box ends the dialog, so
 * callers read the frame's answer as soon as it returns.
 */
package com.novell.application.editor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class:        MessageDialog
 * Description:  A modal message with up to three buttons; the label of the
 *               button pressed is left in frame.lastBtnSelected (null when
 *               the dialog is closed without one).
 */
public class MessageDialog extends JDialog implements ActionListener
{
	MainFrame frame;

	public MessageDialog (MainFrame frame, String msg, String b1)
	{
		this (frame, msg, b1, null, null);
	}

	public MessageDialog (MainFrame frame, String msg, String b1, String b2)
	{
		this (frame, msg, b1, b2, null);
	}

	public MessageDialog (MainFrame frame, String msg, String b1, String b2, String b3)
	{
		super (frame, MainFrame.PRODUCT, true);
		this.frame = frame;
		// Cleared first so a stale answer from an earlier dialog cannot pass for this one's.
		frame.lastBtnSelected = null;
		setResizable (false);
		enableEvents (AWTEvent.WINDOW_EVENT_MASK);

		JLabel label = new JLabel (msg);
		label.setBorder (BorderFactory.createEmptyBorder (10, 10, 5, 10));
		JPanel buttons = new JPanel ();
		String labels[] = { b1, b2, b3 };
		for (int i = 0; i < labels.length; i++)
		{
			if (labels[i] == null)
				continue;
			JButton button = new JButton (labels[i]);
			button.addActionListener (this);
			buttons.add (button);
			// The first button is the default, so pressing Enter chooses it.
			if (i == 0)
				getRootPane().setDefaultButton (button);
		}
		getContentPane().add (label, BorderLayout.CENTER);
		getContentPane().add (buttons, BorderLayout.SOUTH);
		pack ();

		Dimension dlgSize = getSize ();
		Dimension frmSize = frame.getSize ();
		Point loc = frame.getLocation ();
		// A 200x100 dialog over an 800x600 frame at (50,40) goes to (350,290).
		setLocation ((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
		// Modal, so this call returns only after the dialog is disposed.
		show ();
	}

	protected void processWindowEvent (WindowEvent event)
	{
		if (event.getID () == WindowEvent.WINDOW_CLOSING)
		{
			// Closing with the close box counts as no choice.
			frame.lastBtnSelected = null;
			dispose ();
		}

		super.processWindowEvent (event);
	}

	public void actionPerformed (ActionEvent event)
	{
		frame.lastBtnSelected = event.getActionCommand ();
		dispose ();
	}
}
