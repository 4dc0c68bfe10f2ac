/*
 * Lays out a modal dialog with the message and an icon beside it, over a centred row of buttons,
 * one per option. Each button shares one listener. It records that button's position in
 * buttonPressedIndex and disposes the dialog. A caller of the options form can therefore read the
 * index as soon as its modal show returns.
 */
package com.novell.application.filebrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/*
 * The browser's modal message box. The form with one button label shows
 * itself; the form with several options is shown by its caller, which then
 * reads getButtonPressedIndex() (-1 when the box was closed).
 */
public class FBMessageDialog extends JDialog implements ActionListener
{
	/** Icon types */
	static final int ERROR    = 1;
	static final int WARNING  = 2;
	static final int QUESTION = 4;

	protected JButton[] buttons;
	protected int buttonPressedIndex = -1;

	public FBMessageDialog(Frame owner, String title, String message, String button, int type)
	{
		this(owner, title, message, new String[] { button }, type, 0);
		// On a modal dialog, show() blocks until dispose, so this constructor returns only after a
		// button is pressed or the window is closed.
		show();
	}

	public FBMessageDialog(Frame owner, String title, String message, String[] options, int type, int defaultIndex)
	{
		super(owner, title, true);

		// Any type other than QUESTION or WARNING, ERROR included, gets the error icon.
		JLabel label = new JLabel(message, UIManager.getIcon(
			type == QUESTION ? "OptionPane.questionIcon" :
			type == WARNING ? "OptionPane.warningIcon" : "OptionPane.errorIcon"), JLabel.LEFT);
		label.setIconTextGap(15);
		label.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		getContentPane().add(label, BorderLayout.CENTER);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons = new JButton[options.length];
		for (int i = 0; i < options.length; i++)
		{
			buttons[i] = new JButton(options[i]);
			buttons[i].addActionListener(this);
			panel.add(buttons[i]);
		}
		getContentPane().add(panel, BorderLayout.SOUTH);
		// Options must not be empty and defaultIndex must lie inside it, or this array access
		// throws.
		getRootPane().setDefaultButton(buttons[defaultIndex]);

		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (e.getSource() == buttons[i])
				buttonPressedIndex = i;
		}
		dispose();
	}

	public int getButtonPressedIndex()
	{
		return buttonPressedIndex;
	}
}
