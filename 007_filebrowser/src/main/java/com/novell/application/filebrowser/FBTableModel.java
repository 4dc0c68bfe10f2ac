package com.novell.application.filebrowser;

import javax.swing.table.DefaultTableModel;

public class FBTableModel extends DefaultTableModel {

   /**
    * Returns whether the cell can be edited.
    * Only cells in the first (name) column are editable.
    *
    * @param row index representing the selected row.
    * @param column index representing the selected column.
    */
   public boolean isCellEditable(int row, int column) {
      // Only the name column is editable, though FBTable still blocks editing unless editCell is
      // called.
      if ( column == FBTable.NAME) {
         return true;
      } else {
         return false;
      }
   }
}
