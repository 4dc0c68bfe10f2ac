package com.novell.application.filebrowser;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/*
 * The popup menu of the tree, the table and the empty part of the table. The
 * Edit menu of FBFrame is built from the same items; the index of an item in
 * MENUITEMS is the index that the hosts' setPopupMenuItems enable.
 */
public class FBNodePopup extends JPopupMenu implements ActionListener
{
	static final String DELETE     = FBFrame.DELETE;
	static final String RENAME     = FBFrame.RENAME;
	static final String COPY       = FBFrame.COPY;
	static final String CUT        = FBFrame.CUT;
	static final String PASTE      = FBFrame.PASTE;
	static final String SELECTALL  = FBFrame.resources.getString("selectAllStr");
	static final String INVERT     = FBFrame.resources.getString("invertSelectionStr");
	static final String EDITFILE   = FBFrame.resources.getString("editFileStr");
	static final String RUN        = FBFrame.resources.getString("runStr");
	static final String PROPERTIES = FBFrame.resources.getString("propsStr");

	public static final String[] MENUITEMS = {
		DELETE, RENAME, COPY, CUT, PASTE, SELECTALL, INVERT, EDITFILE, RUN, PROPERTIES };

	protected FBNodePopupHost host;
	protected FBFrame fbFrame;

	public FBNodePopup(FBNodePopupHost host, FBFrame fbFrame)
	{
		this.host = host;
		this.fbFrame = fbFrame;
		for (int i = 0; i < MENUITEMS.length; i++)
		{
			JMenuItem item = new JMenuItem(MENUITEMS[i]);
			item.addActionListener(this);
			add(item);
		}
	}

	/*
	 * Lets the host enable the items for its selection, then shows the menu.
	 */
	public void show(Component invoker, int x, int y)
	{
		host.setPopupMenuItems(getComponents());
		super.show(invoker, x, y);
	}

	public void actionPerformed(ActionEvent e)
	{
		performAction(e.getActionCommand(), host, fbFrame);
	}

	/*
	 * Carries out the item named cmd on the host; other commands are ignored.
	 */
	static void performAction(String cmd, FBNodePopupHost host, FBFrame fbFrame)
	{
		if (DELETE.equals(cmd))
			host.deleteNodes();
		else if (RENAME.equals(cmd))
			host.renameNode();
		else if (COPY.equals(cmd))
			host.copyNodes();
		else if (CUT.equals(cmd))
			host.cutNodes();
		else if (PASTE.equals(cmd))
			host.pasteNodes();
		else if (SELECTALL.equals(cmd))
			fbFrame.table.selectAll();
		else if (INVERT.equals(cmd))
			fbFrame.table.invertSelection();
		else if (EDITFILE.equals(cmd))
			fbFrame.table.editFile();
		else if (RUN.equals(cmd))
			fbFrame.table.executeFile();
		else if (PROPERTIES.equals(cmd))
			host.showProps();
	}

	/*
	 * Whether the clipboard holds nodes that were copied or cut.
	 */
	static boolean showPaste(FBNodePopupHost host)
	{
		return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(FBNode.FLAVOR);
	}
}
