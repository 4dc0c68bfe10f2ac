package com.novell.application.filebrowser;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class FBToolButton extends javax.swing.JButton 
{
	/**
	 * Constructor FBToolButton
	 *
	 * @param icon   Icon to set
	 * @param toolTip tooltip text
	 */
	FBToolButton(ImageIcon icon, String toolTip) 
	{
		super(icon);
		setToolTipText(toolTip);
		// The same size is used as minimum, maximum and preferred, so layouts neither stretch nor
		// shrink the button.
		Dimension dim = new Dimension(24,21);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setPreferredSize(dim);
	}
}
