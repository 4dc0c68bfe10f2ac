package com.novell.application.menueditor;

import javax.swing.ImageIcon;

/**
 * An entry of the icon list: the icon's name (its file name less the size
 * part) and the icon, null for the "none" entry.
 */
class IconListNode
{
	String name;
	ImageIcon icon;

	public IconListNode(String name, ImageIcon icon)
	{
		this.name = name;
		this.icon = icon;
	}

	public String getName()
	{
		return name;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}
}
