package com.novell.application.filebrowser;

import java.awt.Component;

/*
 * A component that hosts the node popup menu (FBNodePopup): the table, the
 * tree and the empty part of the table's pane. The popup's items call these
 * on the host they were opened on.
 */
public interface FBNodePopupHost
{
	void deleteNodes();

	void renameNode();

	void copyNodes();

	void cutNodes();

	void pasteNodes();

	void showProps();

	/*
	 * Enables the popup's (or the Edit menu's) items, in the order of
	 * FBNodePopup.MENUITEMS, for what is selected in the host.
	 */
	void setPopupMenuItems(Component[] menuItems);
}
