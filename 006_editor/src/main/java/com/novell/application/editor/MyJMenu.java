/*
 * Menu that builds its items from labels and tokens. Each label is stored in the frame's
 * tokenHashTable against its token, and each item's clicks go to the owner's file_actionPerformed.
 */
package com.novell.application.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class MyJMenu extends JMenu
{
	MainFrame frm;

	public MyJMenu(MainFrame frm)
	{
		this.frm = frm;
	}

	public void addCheckFileItem(MainFrame frame, String Label, String token)
	{
		JCheckBoxMenuItem menuItem;

		menuItem = new JCheckBoxMenuItem();
		menuItem.setText(Label);
		// The label is stored without cleaning, unlike in addFileItem.
		frame.tokenHashTable.put(Label, token);

		menuItem.addActionListener(
			new ActionListener()
			{
 				public void actionPerformed(ActionEvent e)
				{
                	frm.file_actionPerformed(e);
             	}
            }
		);

		add(menuItem);
	}

	public JMenuItem addFileItem(MainFrame frame, String Label, int mask,
								int accel, String token)
	{
		JMenuItem menuItem;
		char mnemonic;

		// The mnemonic is taken before cleaning the label. '\0' means none was found.
		mnemonic = NW_Mnemonic.getMnemonic(Label);
		menuItem = new JMenuItem();
		Label = NW_Mnemonic.cleanString(Label);
		menuItem.setText (Label);

		// An accel of 0 means no keyboard shortcut.
		if (accel != 0)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(accel,mask));

		if (mnemonic != '\0')
			menuItem.setMnemonic((int)mnemonic);

		// The cleaned text, which is also what the item shows, is the key that maps to the token.
		frame.tokenHashTable.put(Label, token);

		menuItem.addActionListener(
			new ActionListener()
			{
 				public void actionPerformed(ActionEvent e)
				{
                	frm.file_actionPerformed(e);
             	}
            }
		);

		add(menuItem);
		return(menuItem);
	}
}
