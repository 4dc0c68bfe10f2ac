package com.novell.application.menueditor;

import com.novell.application.utilities.NWMenu;
import com.novell.application.utilities.NWMenuComponent;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the start menu tree: each menu and item with the icon that its
 * "icon" attribute names in the icons folder (menus default to "folder"),
 * and an item's command as its tool tip.
 */
class MyRenderer extends DefaultTreeCellRenderer
{
	IconList iconList = new IconList(NWMenu.ICON_DIRECTORY);
	HashMap icons = new HashMap();

	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setToolTipText(null);
		Object obj = ((DefaultMutableTreeNode)value).getUserObject();
		if (obj instanceof NWMenuComponent) {
			NWMenuComponent com = (NWMenuComponent)obj;
			String iconName = com.getAttribute(NWMenuComponent.ICON);
			if ((iconName == null || iconName.length() == 0) && com.getType() == NWMenuComponent.MENU)
				iconName = "folder";
			ImageIcon icon = getMenuIcon(iconName);
			if (icon != null)
				setIcon(icon);
			if (com.getType() == NWMenuComponent.MENUITEM)
				setToolTipText(com.getAttribute(NWMenuComponent.COMMAND));
		}
		return this;
	}

	// Returns the named icon of the icons folder, or null if there is none.
	ImageIcon getMenuIcon(String iconName)
	{
		if (iconName == null || iconName.length() == 0)
			return null;
		if (!icons.containsKey(iconName)) {
			ImageIcon icon = null;
			if (new File(NWMenu.ICON_DIRECTORY, iconName + "_16x16.xpm").exists())
				icon = iconList.getIconFromNameOnly(iconName);
			icons.put(iconName, icon);
		}
		return (ImageIcon)icons.get(iconName);
	}
}
