package com.novell.application.filebrowser;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table listing the children of one node in three columns: name, size and modified date. The model
 * is a TableSorter wrapping an FBTableModel, so row indexes given to getValueAt are view (sorted)
 * indexes. Column 0 holds the FBNode itself; the other columns hold display values only.
 */
public class FBTable extends JTable implements MouseListener,
                                               ClipboardOwner,
                                               FBNodePopupHost,
                                               ActionListener,
                                               FocusListener {

   /** The columns to add */
   static final int NAME = 0;
   static final int SIZE = 1;
   static final int MODIFIED = 2;
   /**
    * Static but rebuilt by every constructor. setTable passes these strings as column headers and
    * then finds columns by the same strings, so they must not change between those two steps.
    */
   static String[] COLUMNS;
   private static final int COLUM_NMARGIN = 0; //no margin, default is 1
   protected static FBFrame fbFrame;
   protected boolean popupTriggered;
   protected FBNodePopup nodePopup;
   protected FBNode parentNode;
   private String oldName = null;

   static final int ASSOCIATION_WAIT_CURSOR_DISPLAY_TIME = 2000;

   /**
    * Constructor.
    */
   public FBTable(FBFrame app) {
      super(new TableSorter(new FBTableModel()));
      ((TableSorter)getModel()).addMouseListenerToHeaderInTable(this);
      fbFrame = app;
      addFocusListener(this);

      COLUMNS = new String[3];
      COLUMNS[NAME] = FBFrame.resources.getString ("nameStr");
      COLUMNS[SIZE] = FBFrame.resources.getString ("sizeStr");
      COLUMNS[MODIFIED] = FBFrame.resources.getString("modifiedStr");

      nodePopup = new FBNodePopup(this, fbFrame);
      addMouseListener(this);
      setShowGrid(false);

      JTableHeader header = getTableHeader();
      header.setReorderingAllowed(false);

      TableColumnModel cm = getColumnModel();
      cm.setColumnMargin(COLUM_NMARGIN);
      // The Object class is looked up once and cached in objectClass, so FBCellEditor becomes the
      // default editor for every column type.
      setDefaultEditor(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, new FBCellEditor(this));

      // Enter is bound for the whole focused window, not just the table, so it can still end an
      // edit while the editor component holds focus. The other keys act only when the table itself
      // has focus.
      registerKeyboardAction(this, "VK_ENTER",
                             KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                             JComponent.WHEN_IN_FOCUSED_WINDOW);
      registerKeyboardAction(this, "VK_CTRL-C",
                             KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
                             JComponent.WHEN_FOCUSED);
      registerKeyboardAction(this, "VK_CTRL-X",
                             KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                             JComponent.WHEN_FOCUSED);
      registerKeyboardAction(this, "VK_CTRL-V",
                             KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
                             JComponent.WHEN_FOCUSED);
      registerKeyboardAction(this, "VK_DELETE",
                             KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                             JComponent.WHEN_FOCUSED);
      registerKeyboardAction(this, "VK_F5",
                          KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                          JComponent.WHEN_FOCUSED);

   }

   /**
    * Deletes the currently selected nodes.
    */
   public void deleteNodes() {
      int[] rows = getSelectedRows();
      FBNode[] toBeDeleted = new FBNode[rows.length];
      for ( int i = 0; i < toBeDeleted.length; i++ ) {
         toBeDeleted[i] = (FBNode) getValueAt(rows[i], NAME);
      }
      // Set before the confirmation, so it is set even when the user declines.
      fbFrame.setFocusToTable = true;
      if (FBNode.okToDelete(fbFrame, toBeDeleted))
         (new FBWorkerThread(fbFrame)).deleteFiles(toBeDeleted);
   }

   public void renameNode() {
      editCell(getSelectedRow(), NAME);
   }

   /**
    * Returns false so JTable's own triggers (double-click, typing) never start an edit. Editing
    * starts only through editCell, which calls the superclass directly.
    */
   public boolean editCellAt(int row, int column) {
      return false;
   }

   public boolean editCell(int row, int column) {
      oldName = getValueAt(row, column).toString();
      boolean rtn = super.editCellAt(row, column);
      getEditorComponent().requestFocus();
      return rtn;
   }

   /**
     * Copies the current selected nodes in this pane onto the clipboard.
     *
     * @see copycutNodes
     */
   public void copyNodes() {
      // 3 is recorded on the clipboard node as its paste type. The copy itself happens at paste
      // time.
      copycutNodes(FBFrame.resources.getString("errorCopyStr"), 3);
   }

   /**
     * Cuts the current selected nodes off from the tree by storing them onto the
     * clipboard.
     *
     * @see copycutNodes
     */
   public void cutNodes() {
      // Same as copyNodes but records paste type 2.
      copycutNodes(FBFrame.resources.getString("errorCutStr"), 2);
   }

   /**
     * Pastes copied nodes onto the current selected node.
     */
   public void pasteNodes() {
      FBNode topNode = null;
      FBNode base;
      int currentRow = getSelectedRow();
      if (currentRow >= 0)
         topNode = (FBNode)getValueAt(currentRow, NAME);

      // Pastes into the selected row when it is a directory, otherwise into the directory this
      // table shows.
      if (topNode != null && topNode.isDirectory())
         base = topNode;
      else
         base = parentNode;

      FBNode.pasteFromClipBoard(fbFrame, base);
   }

   /**
     * Shows the selected nodes' attributes dialog.
     */
   public void showProps() {
      int[] rows = getSelectedRows();
      if ( rows.length < 1 )
         return;
      FBNode[] nodes = new FBNode[rows.length];
      for ( int i = 0; i < rows.length; i++ )
         nodes[i] = (FBNode) getValueAt(rows[i], NAME);
      (new FBAttributes(fbFrame, nodes, rows)).show();
   }

   /**
    * Copies the current selected nodes onto the clipboard and does the specific function of copy or cut.
    *<p>
    * The currently selected nodes are wrapped into a new FBNode object. In turn,
    * this wrapped shell node is stored onto the system clipboard to be picked up later.
    * @param errMsg - The error message to display on failure.
    * @param duty - The paste type to record on the shell node.
    */
   protected void copycutNodes(String errMsg, int duty) {
      int[] rows = getSelectedRows();
      FBNode segnode = null;
      FBNode[] nodes = new FBNode[rows.length];

      if ( rows == null || rows.length < 1 ) {
         return;
      }

      for ( int i = 0; i < rows.length; i++ ) {
         segnode = (FBNode) getValueAt(rows[i], NAME);

         // A single missing file aborts the whole copy or cut. The clipboard is left unchanged and
         // a dialog names that file.
         if ( segnode.fileExists() == false ) {
            String exists = FBFrame.resources.getString( "errorExistsStr");
            new FBMessageDialog(fbFrame,
                                errMsg, exists + " "
                                + segnode.getFile().getName(),
                                FBFrame.OK,
                                1);
            return;
         }
         nodes[i] = segnode;
      }

      Clipboard clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
      // All selected nodes go onto the system clipboard as one shell node. The source directory is
      // recorded with them. This table is the owner, and losing ownership does nothing.
      FBNode shell = new FBNode(fbFrame, nodes);

      /* Delay the action to paste time */
      shell.setPasteType(duty);

      shell.setPasteFromPath(parentNode);
      clipbd.setContents(shell, this);
   }

   /**
    * Gets the currently selected nodes.
    */
   protected FBNode[] getSelectedNodes() {
      int[] rows = getSelectedRows();
      FBNode[] nodes = new FBNode[rows.length];
      for ( int i = 0; i < rows.length; i++ )
         nodes[i] = (FBNode) getValueAt(rows[i], NAME);
      return nodes;
   }

   /**
    * Selects all the rows.
    */
   public void selectAll() {
      // getModel() is the sorter, so this counts every row in the view.
      int last = getModel().getRowCount();
      if ( last > 0 )
         addRowSelectionInterval(0, last - 1);
   }

   /**
    * Inverts the current selection.
    */
   public void invertSelection() {
      int last = getModel().getRowCount();
      if ( last <= 0 )
         return;
      for ( int i = 0; i < last; i++ ) {
         if ( isRowSelected(i) )
            removeRowSelectionInterval(i, i);
         else
            addRowSelectionInterval(i, i);
      }
   }

   /**
    * Edits the first selected file.
    */
   public void editFile() {
      FBNode[] nodes = getSelectedNodes();
      String path = nodes[0].getFile().getAbsolutePath();
      String cmd = "editor.ncf " + '\"' + path + '\"';
      Runtime r = Runtime.getRuntime();
      try {
         r.exec(cmd);
      } catch ( IOException ex ) {
         System.err.println(ex);
      }
   }

    /**
     * Executes the first selected file.
     */
   public void executeFile() {

      FBNode[] nodes = getSelectedNodes();
      String cmd = nodes[0].getFile().getAbsolutePath();
      Runtime r = Runtime.getRuntime();
      try {
        r.exec(new String[] { cmd });
      } catch ( IOException ex ) {
         System.err.println(ex);
      }
   }

   /**
    * Returns all selected nodes are files or not.
    *
    * @param selectedNodes the selected nodes.
    * @return <code>true</code> if all the nodes are file type; otherweise, <code>false</code>
    */
   protected boolean onlyFilesSelected(FBNode[] selectedNodes) {
      boolean rtnval = true;
      for ( int i = 0; i < selectedNodes.length; i++ ) {
         if ( selectedNodes[i].isFile() == false ) {
            rtnval = false;
            break;
         }
      }
      return rtnval;
   }

   /**
    * Sets the right status for the items which are attached to the popup menu.
    *
    * @param popupItem the popup menu items
    */
   public void setPopupMenuItems(Component[] popupItem) {
      // Popup items 5 and 6 are never touched here. Item 9 follows only the first selected node.
      FBNode[] selectedNodes = getSelectedNodes();
      // true only when every selected node is a file
      boolean onlyFiles = onlyFilesSelected(selectedNodes);

      // With nothing selected only item 4 can be enabled, and only when FBNodePopup.showPaste
      // allows it.
      if ( selectedNodes.length < 1 ) {

         popupItem[4].setEnabled(
                 FBNodePopup.showPaste(this));
         //disable the rest of items
         popupItem[0].setEnabled(false);
         popupItem[1].setEnabled(false);
         popupItem[3].setEnabled(false);
         popupItem[2].setEnabled(false);
         popupItem[7].setEnabled(false);
         popupItem[8].setEnabled(false);
         popupItem[9].setEnabled(false);
      } else if ( onlyFiles ) {
         popupItem[0].setEnabled(true);
         popupItem[3].setEnabled(true);
         popupItem[2].setEnabled(true);

         /* Enabled if a single item is selected */
         boolean flag = (selectedNodes.length == 1);
         popupItem[1].setEnabled(flag);

         /* Paste item is enabled if a single directory is selected */
         if ( (selectedNodes.length == 1) &&
              (selectedNodes[0].isDirectory()) &&
              FBNodePopup.showPaste(this) ) {
            popupItem[4].setEnabled(true);
         } else {
            popupItem[4].setEnabled(false);
         }

         String path;
         if ( (selectedNodes.length == 1) &&
              !selectedNodes[0].isDirectory()) {
            popupItem[7].setEnabled(true);
            path = ((File) selectedNodes[0].getUserObject()).getPath();
            path = path.toLowerCase();

            // Lower-cased first, so ".NCF" and ".Nlm" also match.
            if ( (path.endsWith(".ncf") == true) ||
                 (path.endsWith(".nlm") == true) ) {
                    popupItem[8].setEnabled(true);
            } else {
                    popupItem[8].setEnabled(false);
            }
         }
         else {
            popupItem[7].setEnabled(false);
            popupItem[8].setEnabled(false);
         }

         if ( !selectedNodes[0].isVolume() ) {
            popupItem[9].setEnabled(true);

        } else {
                    popupItem[9].setEnabled(false);
         }
      } else {
         popupItem[0].setEnabled(false);
         popupItem[1].setEnabled(false);
         popupItem[3].setEnabled(false);
         popupItem[2].setEnabled(false);
         popupItem[4].setEnabled(false);
         popupItem[7].setEnabled(false);
         popupItem[8].setEnabled(false);
         popupItem[9].setEnabled(false);
      }
   }

   /**
    * Sets the initial column sizes to the preferred column sizes to
    * be 45%, 25%, and 30% of the total table width.
    *
    */
   public void initColumnSizes() {

      int totalWidth = 0;
      int[] columnWidths = new int[COLUMNS.length] ; //COLUMNS.length equals to 3

      totalWidth = getWidth();

      // Width is 0 before the table is laid out. In that case the columns keep their current
      // sizes.
      if ( totalWidth == 0 )
         return;

      //column size is set as: 45%, 25% and 30%
      columnWidths[NAME] = (totalWidth * 45)/100;
      columnWidths[SIZE] = totalWidth / 4;
      columnWidths[MODIFIED] = totalWidth - columnWidths[NAME] - columnWidths[SIZE];

      for ( int i = 0; i < columnWidths.length; i++ ) { //COLUMNS.length equals to 3
         TableColumnModel columnModel = getColumnModel();
         TableColumn col = columnModel.getColumn(i);
         col.setWidth(columnWidths[i]);
         col.setPreferredWidth(columnWidths[i]);
      }
   }

   /**
    * Updates the table with the children of the given node.
    * @param model - The node whose children fill the table.
    * @param refresh - Specifies to refresh the underlying node data or not.
    */
   void setTable(FBNode model, boolean refresh) {
      Object[][] obj;
      // An open editor would refer to rows that setDataVector is about to replace, so it is
      // cancelled, not committed.
      if (isEditing())
          getCellEditor().cancelCellEditing();

      if (refresh) {
         model.refresh();
      }
      FBNode[] children = (FBNode[])model.getChildren();
      DefaultTableModel defaultModel =
          (FBTableModel)((TableSorter) getModel()).getModel();
      parentNode = model;

      fbFrame.statusBar.setText("    " + model.toStringFull());
      if (children != null) {
         // Leaves get a size and a date. Other nodes get no size, and volumes get no date either.
         // A null child array gives an empty table that still has its headers.
         obj = new Object[children.length][3];

         for (int i=0; i < children.length; i++) { //setup the three columns
            obj[i][NAME] = children[i];
            if (children[i].isLeaf()) {

               obj[i][SIZE] = new Long( children[i].getFile().length());

               obj[i][MODIFIED] = new Date( children[i].getFile().lastModified());

            } else {
               obj[i][SIZE] = null;
               if (children[i].isVolume())
                         obj[i][MODIFIED] = null;
               else
                    obj[i][MODIFIED] = new Date( children[i].getFile().lastModified());
            }
         }

      } else {
         obj = new Object[0][0];
      }
      defaultModel.setDataVector(obj, FBTable.COLUMNS);

      // Renderers are attached after the data is set, looked up by the header names just passed to
      // setDataVector.
      getColumn(FBTable.COLUMNS[0]).setCellRenderer(new FBTableCellRenderer());
      getColumn(FBTable.COLUMNS[1]).setCellRenderer(new FBTableCellRenderer());
      getColumn(FBTable.COLUMNS[2]).setCellRenderer(new FBTableCellRenderer());

      initColumnSizes();
   }

   /**
    * Add a row parameter.
    * @param nd - The node to be added as a row.
    */
   void addRow(FBNode nd) {
      DefaultTableModel defaultModel =
          (FBTableModel)((TableSorter) getModel()).getModel();
      Object[] obj = new Object[3]; //three columns: Name, Size and Modified

      obj[NAME] = nd;
      // Size is decided by File.isFile(), not isLeaf(). Unlike setTable, a volume added here still
      // gets a date.
      if ( nd.getFile().isFile() ) {
         obj[SIZE] = new Long( nd.getFile().length() );
      } else {
         obj[SIZE] = null;
      }
      obj[MODIFIED] = new Date( nd.getFile().lastModified() );
      defaultModel.addRow(obj);
   }

   /**
    * Remove a row parameter.
    * @param nd - The node whose row is removed
    */
   void removeRow(FBNode nd) {
      DefaultTableModel defaultModel =
          (FBTableModel)((TableSorter) getModel()).getModel();
      // Searches the underlying model, so i is a model index, not a sorted view index. Only the
      // first row whose node is equal is removed. If none matches, nothing changes.
      Vector rows = defaultModel.getDataVector();

      for ( int i = 0; i < rows.size(); i++ ) {
         if ( nd.equals( (FBNode)(((Vector)rows.elementAt(i)).elementAt(NAME) )) ){
            defaultModel.removeRow(i);
            break;
         }
      }
   }


   /**
    * Gets the parent/top node for this view.
    */
   FBNode getParentNode() {
      return parentNode;
   }

   /**
    * Called when a mouse button is clicked on the table.
    */
   public void mouseClicked(MouseEvent e) {
      FBNode node;
      FBTable t = (FBTable)e.getSource();
      int col = t.columnAtPoint(e.getPoint());
      int row = t.rowAtPoint(e.getPoint());
      if (row >= 0) {

       // Only a double-click in the name column does anything. A click in any other column moves
       // the column selection to NAME.
       switch (col) {
         case NAME:

            node = (FBNode)getValueAt(row, col);

            switch (e.getClickCount()) {
               case 2:
                  //files are opened by their extension; directories are entered
                  if ( node.isLeaf() ) {
                  String filename = node.getFile().getAbsolutePath();
                  String m = filename.toLowerCase();
                  if ( m.endsWith(".txt")  || m.endsWith(".java") ||
                       m.endsWith(".cfg")  || m.endsWith(".ini")  || m.endsWith(".log")) {

                      //Provide a cursor feedback
                      Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
                      Cursor storeCursor = getCursor();
                      setCursor(hourglassCursor);
                      //call out the file editor
                      Runtime r = Runtime.getRuntime();
                      // The path is wrapped in double quotes so that a path with spaces stays one
                      // argument to editor.ncf.
                      String ca = "editor.ncf " + '\"' + filename + '\"';
                      try { //run application with full path
                        r.exec(ca);
                      } catch (IOException ex) {
                       System.err.println(ex);
                      }
                      try {
                        // The sleep runs on the calling thread and keeps the wait cursor for 2000
                        // ms before the saved cursor is restored. An interrupt only ends the wait
                        // early.
                        Thread.sleep(ASSOCIATION_WAIT_CURSOR_DISPLAY_TIME);
                      } catch (InterruptedException ex) {
                      }
                      //reset cursor
                      setCursor(storeCursor);
                      break;
                  } else if ( m.endsWith(".ncf") ) {

                       //Provide a cursor feedback
                       Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
                       Cursor storeCursor = getCursor();
                       setCursor(hourglassCursor);

                    //call out the application
                    Runtime r = Runtime.getRuntime();
                    try {
                        r.exec(new String[] { filename });
                    } catch (IOException ex) {
                       System.err.println(ex);
                    }

                    //try to sleep 2s to allow the application to load
                    //in order to show the hourglass cursor.
                    try {
                       Thread.sleep(ASSOCIATION_WAIT_CURSOR_DISPLAY_TIME);
                    } catch (InterruptedException ex) {
                    }

                    //reset cursor
                    setCursor(storeCursor);
                    break;
                   }

                    int found;

                    // lastIndexOf finds ".nlm" anywhere in the path, not only at the end. The part
                    // before it is run, so "/vol/tools/backup.nlm" runs "/vol/tools/backup".
                    if ( (found = m.lastIndexOf(".nlm")) >= 0) {
                       //Provide a cursor feedback
                       Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
                       Cursor storeCursor = getCursor();
                       setCursor(hourglassCursor);
                       //call out the application
                       Runtime r = Runtime.getRuntime();
                       try {
                           r.exec(new String[] { filename.substring(0, found) });
                       } catch (IOException ex) {
                            System.err.println(ex);
                       }
                  //try to sleep 2s to allow the application to load
                  //in order to show the hourglass cursor.
                  try {
                     Thread.sleep(ASSOCIATION_WAIT_CURSOR_DISPLAY_TIME);
                  } catch (InterruptedException ex) {
                  }

                  //reset cursor
                  setCursor(storeCursor);
                       break;
                    }
                  }  //end of if
                  else {
                     // A directory is entered by moving the tree to it and refilling the table
                     // from cached data, without a refresh.
                     fbFrame.tree.setNode(node);
                     setTable(node, false);
                  }
                  break;
         default:
                  break;
               }
            break;
     default:
            /* Other columns except the first one don't serve any function,
             * so select the first one to present to users */
            setColumnSelectionInterval(NAME,NAME);
            break;
            }
        }
    }

    /**
     * Called when a mouse button is pressed in the table.
     */
    public void mousePressed(MouseEvent e) {
        // The popup trigger may come on press or on release, depending on the platform. The press
        // result is kept so that mouseReleased can test both.
        if (e.isPopupTrigger()) {
            popupTriggered = true;
        } else {
            popupTriggered = false;
        }

        /* Request focus on the table to allow for user to press keystrokes. */
        FBTable table = (FBTable)e.getSource();
        if (!table.hasFocus()) {
            table.requestFocus();
        }

        /* Clear the selected table cells when the user clicks with
           the left mouse button outside the name column. */
       if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            int currcol =  table.columnAtPoint (e.getPoint()) ;
            //only clear the selection when the click is not in the name column
            if (currcol != NAME)
                table.clearSelection();
        }
    }

    /**
     * Called when a mouse button is released in the table.
     */
    public void mouseReleased(MouseEvent e) {
        if (!popupTriggered &&
            !e.isPopupTrigger()) {
           return;
        }
        // The flag is kept by mouseEntered and mouseExited. A release after the pointer has left
        // the table shows no popup.
        if (!fbFrame.isMouseInFBTableArea()) {
           return;
        }

        JTable table = (FBTable)e.getSource();
        int col = table.columnAtPoint(e.getPoint());
        int row = table.rowAtPoint(e.getPoint());

        if (col == NAME) {
            if (row >= 0) {
                /* Successful right mouse button click was released within the
                   NAME column. */
                FBNode[] selectedNodes = getSelectedNodes();
                int modifiers = e.getModifiers();

                /* Make sure to select the cell that was released with the right mouse
                   button if it's not already selected. */
                if (!isRowSelected(row) &&
                    ((modifiers & MouseEvent.CTRL_MASK) == 0) &&
                    ((modifiers & MouseEvent.SHIFT_MASK) == 0)) {
                    table.setColumnSelectionInterval(col, col);
                    table.setRowSelectionInterval(row, row);
                }
            }
        }

        // Shown even when the release is outside any row. setPopupMenuItems then works from the
        // current selection.
        nodePopup.show(table, e.getX(), e.getY());
    }

    public void mouseExited(MouseEvent e) {
           fbFrame.setMouseInFBTable(false);
    }

    public void mouseEntered(MouseEvent e) {
           fbFrame.setMouseInFBTable(true);
    }

    public void editingStopped(ChangeEvent changeEvent){
        TableCellEditor tce = getCellEditor();
        String newName = null;
        FBNode fb = null;
        File val = null;
        File newVal = null;

        // Row and column are read before removeEditor, which clears editingRow and editingColumn.
        int row = editingRow;
        int col = editingColumn;
        int focusCol = FBTable.NAME;
        boolean status;

        if (tce != null){

            newName = (String)tce.getCellEditorValue();
            fb = (FBNode)getValueAt(row, col);
            val = fb.getFile();
            // The new name is resolved in the same parent directory, so editing renames in place
            // and cannot move the file.
            newVal = new File(val.getParent(), newName);
            status = FBNode.rename(fbFrame, val, newVal);
            // The editor is removed whether or not the rename succeeds. On failure the cell keeps
            // the old node and shows the old name.
            removeEditor();

            if (status) {
                fb.setFile(newVal);
                setValueAt(fb, row, col);
                if (newVal.isDirectory()) {
                    // A renamed directory also refreshes the tree by sending it the F5 command.
                    fbFrame.tree.actionPerformed(new ActionEvent(this, Event.ACTION_EVENT, "VK_F5"));
                }
            }
        }
    }


        /**
     * Nothing to do when clipboard ownership is lost.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Responds to the key `Enter', F5, cut, copy, paste, and delete.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("VK_F5")) {
          // Unlike double-click navigation, F5 reloads the node's data from disk before refilling
          // the table.
          setTable(parentNode, true);
      } else if (e.getActionCommand().equals("VK_CTRL-C")) {
         if ( onlyFilesSelected(getSelectedNodes()) )
            copyNodes();
      } else if (e.getActionCommand().equals("VK_CTRL-X")) {
         if ( onlyFilesSelected(getSelectedNodes()) )
            cutNodes();
      } else if (e.getActionCommand().equals("VK_CTRL-V")) {
         // With no selection the check passes, so the paste goes into the directory this table
         // shows.
         if ( onlyFilesSelected(getSelectedNodes()) )
            pasteNodes();
      } else if (e.getActionCommand().equals("VK_DELETE")) {
         if ( onlyFilesSelected(getSelectedNodes()) )
            deleteNodes();
      } else if (e.getActionCommand().equals("VK_ENTER")) {
         /* Stop the table editor if editing is in progress. */
		 if (isEditing())
   		    getCellEditor().stopCellEditing();
      }
   }

    /**
     * To change the color of selected cells when gaining/loosing focus.
     */
    public void focusLost(FocusEvent e){
        repaintSelectedRows();
    }
    public void focusGained(FocusEvent e){
        repaintSelectedRows();
    }

    /**
     * Selected-row colours depend on table focus, so the rows are repainted when focus changes.
     * getSelectedRows is ascending, so one rectangle from the first cell of the first row to the
     * last cell of the last row covers them all.
     */
    void repaintSelectedRows(){

           int[] selRows = getSelectedRows();
           if ( selRows.length < 1 )
               return;


           int first = selRows[0];
           int last = selRows[selRows.length - 1];

           // Clamped to existing rows, for example limit(7, 0, 4) is 4.
           first = limit(first, 0, getRowCount() - 1);
           last = limit(last, 0, getRowCount() - 1);
           Rectangle firstRect = getCellRect(first, 0, false);
           Rectangle lastRect = getCellRect(last, getColumnCount() - 1, false);
           repaint(firstRect.union(lastRect));
    }

    private int limit(int value, int min, int max){
        return Math.min(max, Math.max(value, min));
    }

    static Class classForName(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            // A missing class is turned into an unchecked error so that callers need no try block.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
     static Class objectClass;
}
