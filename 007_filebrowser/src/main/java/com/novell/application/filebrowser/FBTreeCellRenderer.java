/*
 * Draws each tree node with the default renderer, then swaps the icon by the node's type code.
 * Servers and volumes get file-view icons, and directories get a closed, open or leaf icon. The
 * selected row's background becomes the Metal theme's control colour while the tree lacks focus.
 */
package com.novell.application.filebrowser;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * The JTree cell renderer used for NFileBrowser
 */
public class FBTreeCellRenderer extends DefaultTreeCellRenderer
	implements	TreeCellRenderer
{
	protected Icon dirIcon,openDirIcon, leafIcon, serverIcon, volumeIcon;
	protected javax.swing.plaf.metal.DefaultMetalTheme theme;

	/**
	 * Constructor FBTreeCellRenderer
	 */
	public FBTreeCellRenderer()
	{
		super();
		dirIcon = UIManager.getIcon ("Tree.closedIcon");
		openDirIcon = new ImageIcon(
			FBFrame.class.getResource("openDir.gif"));
		leafIcon = UIManager.getIcon ("Tree.leafIcon");
		serverIcon = UIManager.getIcon ("FileView.computerIcon");
		volumeIcon = UIManager.getIcon ("FileView.hardDriveIcon");

		theme = new javax.swing.plaf.metal.DefaultMetalTheme();
	}

	public Component getTreeCellRendererComponent (
		JTree tree, Object value, boolean selected, boolean expanded,
		boolean leaf, int row, boolean hasFocus)
	{
		FBNode node = (FBNode)value;
		super.getTreeCellRendererComponent (
			tree, value, selected, expanded, leaf, row, hasFocus);

		// The colour is reset on every call because one renderer instance paints all rows and
		// would otherwise keep the previous row's colour.
		if (selected && !tree.hasFocus())
		{
			setBackgroundSelectionColor(theme.getControl());
		}
		else
		{
			setBackgroundSelectionColor(
				UIManager.getColor("Tree.selectionBackground"));
		}

		// 2 = server, 4 = directory, 5 = volume
		switch(node.getType())
		{
			case 2:
				setIcon(serverIcon);
				break;

			case 5:
				setIcon(volumeIcon);
				break;

			case 4:
				// A directory with children shows the open icon when selected, not when expanded;
				// a childless directory uses the leaf icon.
				if(!node.isLeaf()) 
				{
					if (selected ==false) 
					{
						setIcon(dirIcon);
					}
					else 
					{
						setIcon(openDirIcon);
					}
				}
				else 
				{
					setIcon(leafIcon);
				}
				break;
		}

		return this;
	}
}
