package com.novell.application.filebrowser;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/*
 * The editor of the table's name cells (rename, new file, new folder): a
 * text field holding the file's name. Only the table starts it
 * (FBTable.editCell), never a click or a typed key.
 */
public class FBCellEditor extends DefaultCellEditor
{
	public FBCellEditor(FBTable table)
	{
		super(new JTextField());
	}

	public boolean isCellEditable(EventObject e)
	{
		return e == null;
	}
}
