/*
 * Toolbar whose buttons send the same action commands as the menu items. Each button's command is
 * its cleaned caption, and its clicks go to the owner's file_actionPerformed.
 */
package com.novell.application.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

class MyJToolBar extends JToolBar
{
	MainFrame frm;

	public MyJToolBar(MainFrame frm)
	{
		this.frm = frm;
	}

	public void addIcon (String gifName, String tip, String caption)
	{
    	JButton b;
		b = new JButton();

		URL url;

		// The image is looked up as a resource relative to MainFrame's class. If it is missing,
		// the caption is shown as text.
		url = MainFrame.class.getResource(gifName);
		if (url != null)
			b.setIcon(new ImageIcon(url));
		else
			b.setText(caption);

		b.setActionCommand(NW_Mnemonic.cleanString(caption));
		b.setToolTipText(NW_Mnemonic.cleanString(tip));

		b.addActionListener(
			new ActionListener()
			{
 				public void actionPerformed(ActionEvent e)
				{
                	frm.file_actionPerformed(e);
             	}
            }
		);

		add(b);
    }
}
