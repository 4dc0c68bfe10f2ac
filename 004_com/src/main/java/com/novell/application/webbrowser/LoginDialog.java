/*
 * Modal dialog that asks for a user name and password. The caller shows it and is blocked until
 * the dialog is disposed, then reads getButtonPressed and the two fields.
 */
package com.novell.application.webbrowser;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the user name and password that a page's server wants.
 * getButtonPressed() is 0 for OK, 1 for Cancel or a closed dialog.
 */
public class LoginDialog extends JDialog implements ActionListener {
	private JTextField username;
	private JPasswordField password;
	private JButton ok;
	/**
	 * Starts at 1, so closing the window without pressing a button counts as Cancel.
	 */
	private int buttonPressed = 1;

	public LoginDialog(Frame parent) {
		super(parent, Shell.resources.getString("loginStr"), true);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		username = new JTextField(20);
		password = new JPasswordField(20);
		fields.add(new JLabel(Shell.resources.getString("userNameStr")));
		fields.add(username);
		fields.add(new JLabel(Shell.resources.getString("passwordStr")));
		fields.add(password);
		JPanel buttons = new JPanel();
		ok = new JButton(Shell.resources.getString("okStr"));
		JButton cancel = new JButton(Shell.resources.getString("cancelStr"));
		ok.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add("Center", fields);
		getContentPane().add("South", buttons);
		// Pressing Enter in either field activates OK.
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e) {
		// Any source other than OK, which here is Cancel, records 1. Either button disposes the
		// dialog, which ends the modal wait.
		buttonPressed = e.getSource() == ok ? 0 : 1;
		dispose();
	}

	public int getButtonPressed() {
		return buttonPressed;
	}

	public String getUsername() {
		return username.getText();
	}

	public String getPassword() {
		// Copies the field's characters into a new String.
		return new String(password.getPassword());
	}
}
