/*
 * Swing table whose rows hold a hotkey's name, key sequence and command in columns 0 to 2, with
 * all cells editable and a DefaultTableModel behind it. Adding a row gives it a name not yet in
 * column 0, and getHotKeyNodes copies every row into HotKeyNode objects for saving.
 */
package com.novell.application.menueditor;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
*  A table of hotkey nodes.
*/
class HotKeyTable extends JTable 
{
	// pass through inherited constructor
	public HotKeyTable(Vector rows, Vector headers)
	{
		super(rows, headers);
	}

	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	public boolean addTableRow()
	{		
		DefaultTableModel dtm = (DefaultTableModel)getModel();
		dtm.addRow(new Object[] { "", "", ""} );
		int nRowCount = dtm.getRowCount();
		// This runs after the blank row is appended, so the new row's empty name cannot match the
		// candidate; setValueAt also fires a model change event.
		setValueAt(getUniqueHotKeyId(), nRowCount - 1, 0);
		return true;
	}

	public boolean removeSelectedRow()
	{
		int iSelectedRow = getSelectedRow();
		if(iSelectedRow != -1) {
			DefaultTableModel dtm = (DefaultTableModel)getModel();
			dtm.removeRow(iSelectedRow);			
		}
		return true;
	}

	String getUniqueHotKeyId()
	{
		String strUniqueId = MenuEditor.NAME_LABEL;
		if(checkForExistingName(strUniqueId)) {
			// Tries NAME_LABEL, then NAME_LABEL_2, NAME_LABEL_3 and so on; if every name through
			// suffix 999 exists, the loop ends and the last candidate tried is returned.
			for(int i = 2; i < 1000; i++) {
				strUniqueId = MenuEditor.NAME_LABEL + "_" + i;
				if(!checkForExistingName(strUniqueId))
					return strUniqueId;
			}
		}
		return strUniqueId;
	}

	boolean checkForExistingName(String strId)
	{
		DefaultTableModel dtm = (DefaultTableModel)getModel();
		int nRowCount = dtm.getRowCount();
		String strIdRow;
		boolean bFoundDup = false;

		for(int i = 0; i < nRowCount; i++) {
			strIdRow = (String)getValueAt(i, 0);
			// rows read from a file without a name attribute hold null
			if(strId.equals(strIdRow)) {
				bFoundDup = true;
				break;
			}
		}
		return bFoundDup;
	}

	public HotKeyNode[] getHotKeyNodes()
	{
		DefaultTableModel dtm = (DefaultTableModel)getModel();
		int nRowCount = dtm.getRowCount();
		String
			strName = null,
			strKeySequence = null,
			strCommand = null;
		HotKeyNode hkn = null;
		HotKeyNode[] hkNodes = new HotKeyNode[nRowCount];

		for(int i = 0; i < nRowCount; i++) {
			// Cells are cast to String, so every value in the model must be a String or null.
			strName = (String)getValueAt(i, 0);
			strKeySequence = (String)getValueAt(i, 1);
			strCommand = (String)getValueAt(i, 2);
			hkn = new HotKeyNode(strName, strKeySequence, strCommand);
			hkNodes[i] = hkn;
		}
		return hkNodes;
	}

}
