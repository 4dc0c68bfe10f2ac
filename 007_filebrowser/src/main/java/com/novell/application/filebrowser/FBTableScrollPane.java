/*
 * Scroll pane around the file table that handles mouse clicks and the node popup for the area
 * below the table rows. Each press records whether it was the popup trigger. The release checks
 * that flag or its own trigger, along with the frame's mouse-in-area state that the enter and exit
 * handlers keep current. setPopupMenuItems enables entries from the table's current selection.
 * Paste and properties go through to the table, which is looked up lazily from the viewport.
 */
package com.novell.application.filebrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JScrollPane;

/*
 * Contains the Table and hosts the popup menu for the area of the pane that
 * isn't covered by table rows
 */
public class FBTableScrollPane extends JScrollPane implements MouseListener, FBNodePopupHost 
{
	protected FBFrame frame;
	/**
	 * Set on every press and read on release, because platforms differ in whether the press or the
	 * release reports the popup trigger.
	 */
	protected boolean popupTriggered;
	protected FBTable table;
	protected FBNodePopup nodePopup;

	/*
	 * Calls parent's constructor, registers for mouse events and builds the
	 * popup menu
	 */
	public FBTableScrollPane(FBFrame frame) 
	{
		super();
		this.frame = frame;
		addMouseListener(this);
		this.nodePopup = new FBNodePopup(this, this.frame);
		getViewport().setBackground(Color.white);
	}

	protected FBTable getTable() 
	{
		if (table == null) 
		{
			// The viewport's first child is cast to FBTable and cached, so the table must be the
			// viewport's view before any mouse or menu call arrives.
			table = (FBTable) getViewport().getComponent(0);
		}

		return table;
	}

	public void deleteNodes() 
	{
	}

	public void renameNode() 
	{
	}

	public void copyNodes() 
	{
	}

	public void cutNodes() 
	{
	}

	public void pasteNodes() 
	{
		FBTable table = getTable();
		if (table != null) 
		{
			table.pasteNodes();
		}
	}

	public void showProps() 
	{
		int[] rows = getTable().getSelectedRows();
		// An empty selection opens no properties dialog.
		if (rows.length < 1) return;

		// Get the nodes they selected
		FBNode[] origNodes = new FBNode[rows.length];
		for (int i = 0; i < rows.length; i++) 
		{
			// Column 0 of each selected row holds the FBNode, and the dialog receives both these
			// nodes and their row indices.
			origNodes[i] = (FBNode) getTable().getValueAt(rows[i], 0);
		}

		FBAttributes atr = new FBAttributes(frame, origNodes, rows);
		atr.show();
	}

	public void setPopupMenuItems(Component[] menuItems) 
	{
		FBNode[] selNodes = getTable().getSelectedNodes();
		boolean filesOnly = getTable().onlyFilesSelected(selNodes);

		// With nothing selected, only item 4 can be enabled, and only when FBNodePopup.showPaste
		// allows it.
		if (selNodes.length < 1) 
		{ // Nothing selected
			menuItems[4].setEnabled(FBNodePopup.showPaste(this));
			menuItems[0].setEnabled(false);
			menuItems[1].setEnabled(false);
			menuItems[3].setEnabled(false);
			menuItems[2].setEnabled(false);
			menuItems[7].setEnabled(false);
			menuItems[8].setEnabled(false);
			menuItems[9].setEnabled(false);
		} 
		else if (filesOnly) 
		{ // Just files are highlighted
			menuItems[0].setEnabled(true);
			menuItems[3].setEnabled(true);
			menuItems[2].setEnabled(true);
			
			menuItems[1].setEnabled(
				(selNodes.length == 1));
			// Paste needs exactly one selected directory plus showPaste; selecting two folders
			// disables it.
			menuItems[4].setEnabled(
				(selNodes.length == 1) && (selNodes[0].isDirectory()) && (FBNodePopup.showPaste(this)));

			if (selNodes.length == 1 && !selNodes[0].isDirectory()) 
			{
				menuItems[7].setEnabled(true);

				String fileName = ((File)selNodes[0].getUserObject()).getPath().toLowerCase();
				
				// Lowercasing makes the extension test case-insensitive, so a file named START.NCF
				// also enables item 8.
				if (fileName.endsWith(".ncf") || fileName.endsWith(".nlm")) 
				{
					menuItems[8].setEnabled(true);
				}
				else 
				{
					menuItems[8].setEnabled(false);
				}
			}
			else 
			{
				menuItems[7].setEnabled(false);
				menuItems[8].setEnabled(false);
			}
			
			// Only the first selected node decides item 9: a volume disables it, and anything else
			// follows FBAttributes.NETWARE.
			if (!selNodes[0].isVolume()) 
			{
				menuItems[9].setEnabled(FBAttributes.NETWARE);
			}
			else 
			{
				menuItems[9].setEnabled(false);
			}
		} 
		else 
		{ // Not only files are highlighted
			menuItems[0].setEnabled(false);
			menuItems[1].setEnabled(false);
			menuItems[3].setEnabled(false);
			menuItems[2].setEnabled(false);
			menuItems[4].setEnabled(false);
			menuItems[7].setEnabled(false);
			menuItems[8].setEnabled(false);
			menuItems[9].setEnabled(false);
		}
	}

	public void mouseClicked(MouseEvent me)
	{
		// A click in the pane hands keyboard focus to the table.
		if (getTable().hasFocus() == false) 
		{
			getTable().requestFocus();
		}
	}

	public void mousePressed(MouseEvent me) 
	{
		if (me.isPopupTrigger()) 
		{
			popupTriggered = true;
		}
		else 
		{
			popupTriggered = false;
		}
	}

	public void mouseReleased(MouseEvent me) 
	{
		// A release outside the table area, as tracked by the frame flag, opens nothing; otherwise
		// the table selection is cleared before the popup is shown.
		if ((popupTriggered == true || me.isPopupTrigger()) && frame.isMouseInFBTableArea() == true) 
		{
			((FBTable)((FBTableScrollPane)me.getSource()).getViewport().getComponent(0)).clearSelection();
			nodePopup.show(this, me.getX(), me.getY());
		}
	}

	public void mouseExited(MouseEvent me) 
	{ 
		frame.setMouseInFBTablePane(false);
	}

	public void mouseEntered(MouseEvent me) 
	{ 
		frame.setMouseInFBTablePane(true);
	}
}
