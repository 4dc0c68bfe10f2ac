package com.novell.application.menueditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal message with up to three buttons.  It shows itself, and records
 * the label of the button pressed in the editor's lastBtnSelected (null when
 * the dialog is closed without a button).
 */
class MessageDialog extends JDialog implements ActionListener
{
	MenuEditor frame;

	public MessageDialog(MenuEditor frame, String message, String button1, String button2)
	{
		this(frame, message, button1, button2, null);
	}

	public MessageDialog(MenuEditor frame, String message, String button1, String button2, String button3)
	{
		super(frame, MenuEditor.PRODUCT, true);
		this.frame = frame;
		frame.lastBtnSelected = null;

		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		getContentPane().add(label, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		String[] labels = { button1, button2, button3 };
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null) {
				JButton button = new JButton(labels[i]);
				button.addActionListener(this);
				buttonPanel.add(button);
			}
		}
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.lastBtnSelected = e.getActionCommand();
		dispose();
	}
}
