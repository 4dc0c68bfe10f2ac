package com.novell.application.filebrowser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

public class FBFrame extends JFrame implements MenuListener, ActionListener, FocusListener {

  // static class variables
  public static ResourceBundle resources = ResourceBundle.getBundle("com.novell.application.filebrowser.FBStrings",Locale.getDefault());

  static final String BROWSER_TITLE = resources.getString("productStr");
  static final String NEWDIR_FNAME  = resources.getString("newDirNameStr");
  static final String NEWFILE_FNAME = resources.getString("newFileNameStr");

  static final String FILE      = resources.getString("fileStr");
  static final String NEW       = resources.getString("newStr");
  static final String DIRECTORY = resources.getString("directoryStr");
  static final String REFRESH   = resources.getString("refreshStr");
  static final String EXIT      = resources.getString("exitStr");
  static final String EDIT      = resources.getString("editStr");
  static final String CUT       = resources.getString("cutStr");
  static final String COPY      = resources.getString("copyStr");
  static final String PASTE     = resources.getString("pasteStr");
  static final String DELETE    = resources.getString("deleteStr");
  static final String RENAME    = resources.getString("renameStr");
  static final String HELP      = resources.getString("helpStr");
  static final String ABOUT     = resources.getString("aboutStr");
  static final String YES       = resources.getString("yesStr");
  static final String NO        = resources.getString("noStr");
  static final String OK        = resources.getString("okStr");
  static final String CANCEL    = resources.getString("cancelStr");

  static final String UPDIRTIP    = resources.getString("updirStr");
  static final String REFRESHTIP  = resources.getString("refreshTipStr");
  static final String NEWDIRTIP   = resources.getString("newdirTipStr");
  static final String NEWFILETIP  = resources.getString("newfileTipStr");

  // class instance variables

  // The menu bar
  JMenuBar menuBar1 = new JMenuBar();

    // the File menu
    JMenu     menuFile          = new JMenu();      // 1st level submenu
      JMenu     menuFileNew       = new JMenu();    // 2nd level submenu
        JMenuItem menuFileNewFile   = new JMenuItem();
        JMenuItem menuFileNewDirectory  = new JMenuItem();
      JMenuItem menuFileRefresh   = new JMenuItem();
      JMenuItem menuFileExit      = new JMenuItem();

    // the Edit menu
    JMenu     menuEdit          = new JMenu();      // 1st level submenu
      // The items are added by initEditMenu

    // the Help menu
    JMenu     menuHelp          = new JMenu();      // 1st level menu with no submenus
      JMenuItem menuHelpAbout     = new JMenuItem();

  // The status bar
  JLabel    statusBar         = new JLabel();
  BorderLayout borderLayout1  = new BorderLayout();

  JSplitPane jSplitPane1      = new JSplitPane();
  JScrollPane jScrollPane1    = new JScrollPane();
  /**
   * These helpers get this during field initialization, before the constructor body and init()
   * have run.
   */
  FBTableScrollPane tableScrollPane = new FBTableScrollPane(this);

  /**
   * rootNode is initialized before table and tree, which are created with this.
   */
  protected FBNode rootNode = new FBNode(this);
  FBTable table             = new FBTable(this);
  FBTree tree               = new FBTree(this);

  FBToolButton updirButton      = new FBToolButton(new ImageIcon(FBFrame.class.getResource("updir.gif")), UPDIRTIP);
  FBToolButton refreshButton    = new FBToolButton(new ImageIcon(FBFrame.class.getResource("refresh.gif")), REFRESHTIP);
  FBToolButton newdirButton     = new FBToolButton(new ImageIcon(FBFrame.class.getResource("newdir.gif")), NEWDIRTIP);
  FBToolButton newfileButton    = new FBToolButton(new ImageIcon(FBFrame.class.getResource("newfile.gif")), NEWFILETIP);

  FBProgressDialog progressDlg  = null;

  // Filebrowser properties
  static Properties BrowserProperties = readBrowserProperties();

  // -----------------------------------------------------------
  //
  //  Filebrowser properties names
  //
  // -----------------------------------------------------------
  private static final String PROPERTIES_FILE = "filebrowser.properties";

  /** Default browser window width name. */
  static final String PROPERTIES_WIDTH  = "Browser.width";
  /** Default height name. */
  static final String PROPERTIES_HEIGHT = "Browser.height";

  private static final String PROPERTIES_TITLE = "FileBrowser Properties";

  boolean setFocusToTable;
  boolean bMouseInFBTable = false;
  boolean bMouseInFBTablePane = false;
  Object lastFocusComponent =  null;

  public FBFrame() {
    // Receive window events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Failures during setup are only printed, so the frame may be built with part of its menus or
    // panes.
    try {
      init();
      }
    catch(Exception e) {
      e.printStackTrace();
      }
    }

  private void init() throws Exception {
    // Catch focus changes
    table.addFocusListener(this);
    tree.addFocusListener(this);

    getContentPane().setLayout(borderLayout1);
    setTitle(BROWSER_TITLE);

    // the File menu
    menuFile.setText(FILE);
    menuFileNew.setText(NEW);
    menuFileNewFile.setText(FILE);
    menuFileNewFile.addActionListener(this);
    menuFileNewDirectory.setText(DIRECTORY);
    menuFileNewDirectory.addActionListener(this);
    menuFileRefresh.setText(REFRESH);
    menuFileRefresh.addActionListener(this);
    menuFileExit.setText(EXIT);
    // Exit and About use their own listeners rather than this, so they never reach the popup
    // dispatch in actionPerformed.
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileExit_actionPerformed(e);
        }
      });

    menuFileNew.add(menuFileNewFile);
    menuFileNew.add(menuFileNewDirectory);

    menuFile.add(menuFileNew);
    menuFile.add(menuFileRefresh);
    menuFile.add(menuFileExit);

    // the Edit menu
    menuEdit.setText(EDIT);
    initEditMenu(menuEdit);
    menuEdit.addMenuListener(this);

    // the Help menu
    menuHelp.setText(HELP);
    menuHelpAbout.setText(ABOUT);
    menuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        helpAbout_actionPerformed(e);
        }
      });

    menuHelp.add(menuHelpAbout);

    // the buttons
    updirButton.addActionListener(this);
    refreshButton.addActionListener(this);
    newdirButton.addActionListener(this);
    newfileButton.addActionListener(this);

    menuBar1.add(menuFile);
    menuBar1.add(menuEdit);
    menuBar1.add(menuHelp);

    // insert a space between the menubar and the buttons
    Dimension dim = new Dimension(20, 0);
    // A fixed 20-pixel gap, since minimum, preferred and maximum sizes are all the same.
    menuBar1.add(new Box.Filler(dim, dim, dim));

    menuBar1.add(updirButton);
    menuBar1.add(refreshButton);

    // insert a space between the refresh button and the newdir button
    menuBar1.add(new Box.Filler(dim, dim, dim));

    menuBar1.add(newdirButton);
    menuBar1.add(newfileButton);
    setJMenuBar(menuBar1);

    getContentPane().add(statusBar, "South");
    getContentPane().add(jSplitPane1, "Center");
    jSplitPane1.setBackground(Color.white);
    // "left" and "right" are the JSplitPane constraints for its two sides: the tree on the left,
    // the table on the right.
    jSplitPane1.add(jScrollPane1, "left");
    jScrollPane1.getViewport().add(tree, null);
    jSplitPane1.add(tableScrollPane, "right");
    tableScrollPane.getViewport().add(table, null);
    }

  /* ------------------------------------------------------------------------
      openPropertiesFileOut
     ------------------------------------------------------------------------ */
  private static OutputStream openPropertiesFileOut(String fname)
  {
    // The file lives in the lib directory of the running Java installation. If it cannot be opened
    // for writing, null is returned and nothing is saved.
    String javaHomeDir = System.getProperty("java.home");
    File propertiesFile = null;
    try {
      propertiesFile = new File(javaHomeDir + File.separator + "lib" + File.separator + fname);
      if (propertiesFile == null)
        throw new Exception();

      return new BufferedOutputStream(new FileOutputStream(propertiesFile.getPath()));
    }
    catch (Exception e) {
    }

    return null;
  }

  /* ------------------------------------------------------------------------
      openPropertiesFile
     ------------------------------------------------------------------------ */
  private static InputStream openPropertiesFile(String fname) {

      String javaHomeDir = System.getProperty("java.home");
      File propertiesFile = null;
      try {
          propertiesFile = new File(javaHomeDir + File.separator + "lib" + File.separator + fname);

          // A missing or unreadable file yields null, and the caller keeps the defaults.
          if ((propertiesFile != null) && (propertiesFile.canRead()))
            return new BufferedInputStream(new FileInputStream(propertiesFile.getPath()));
          else
            throw new Exception();
      }
      catch (Exception e) { // suppress all exceptions
      }

    return null;
  }

 /**
  *  Write the filebrowser properties
  */
  private void writeBrowserProperties(Properties propertiesData) {
    OutputStream propsOut = openPropertiesFileOut(PROPERTIES_FILE);

    if (propsOut == null)
      return;

    try {
      // Write failures are ignored, so exiting never stops on them.
      propertiesData.save(propsOut, PROPERTIES_TITLE);
      propsOut.close();
      }
    catch (Exception e) {
      }
    }


 /**
  *   Read the filebrowser properties
  */
  private static Properties readBrowserProperties() {
    // Create the defaults
    Properties propertiesData = new Properties();
    propertiesData.put(PROPERTIES_WIDTH,  "600");
    propertiesData.put(PROPERTIES_HEIGHT, "400");

    // The width and height defaults sit in a separate defaults table. getProperty falls back to
    // them, but plain get does not, and a later put never changes them.
    Properties browserProperties = new Properties(propertiesData);

    // PROPERTIES_FILE, PROPERTIES_WIDTH and PROPERTIES_HEIGHT are compile-time constants, so they
    // already hold their values while the BrowserProperties initializer calls this method, even
    // though they are declared below it.
    InputStream propsIn = openPropertiesFile(PROPERTIES_FILE);

    if (propsIn == null)
      return browserProperties;

    try {
      browserProperties.load(propsIn);
      propsIn.close();
      }
    catch (Exception e) {
      }

    return browserProperties;
    }

  // initialize the Edit menu
  void initEditMenu(JMenu menuEdit) {
    // A JMenuItem built from a string uses that string as its action command. That is how the
    // command passed to FBNodePopup.performAction names the Edit action.
    for (int i=0; i<FBNodePopup.MENUITEMS.length; i++) {
      JMenuItem item = new JMenuItem(FBNodePopup.MENUITEMS[i]);
      item.addActionListener(this);
      menuEdit.add(item);
      }
    }

  //File | Exit action performed
  public void fileExit_actionPerformed(ActionEvent e) {
    Dimension frameSize = getSize();

    // Sizes are stored as decimal strings, for example a frame of 800 by 600 gives "800" and
    // "600". They are read back through the defaults on the next start.
    BrowserProperties.put(PROPERTIES_WIDTH, Integer.toString(frameSize.width));
    BrowserProperties.put(PROPERTIES_HEIGHT, Integer.toString(frameSize.height));

    writeBrowserProperties(BrowserProperties);

    // Saving happens first because exit ends the process.
    System.exit(0);
    }

  //Help | About action performed
  public void helpAbout_actionPerformed(ActionEvent e) {
    FBFrame_AboutBox dlg = new FBFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // Centers the dialog on the frame. For example, a 600x400 frame at (100,50) and a 200x100
    // dialog put the dialog at (300,200).
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();
    }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first so window listeners see the closing event before the process
    // exits.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      fileExit_actionPerformed(null);
      }
    }

  public FBNode getRootNode() {
    return rootNode;
    }

  //------------------------------------------------------------------
  // Implement MenuListener - update the Edit menu when selected
  //------------------------------------------------------------------
  public void menuSelected(MenuEvent e) {
    // Edit items are handed to the host that last held focus, but only if that host has a
    // selection. Otherwise every Edit item is disabled.
    if (table.getSelectedNodes().length > 0 && lastFocusComponent == table) {
      table.setPopupMenuItems(menuEdit.getMenuComponents());
      }
    else if (tree.getLastSelectedPathComponent() != null && lastFocusComponent == tree) {
      tree.setPopupMenuItems(menuEdit.getMenuComponents());
      }
    else {
      // disable all Edit menu items
      for (int i = 0; i < menuEdit.getMenuComponentCount(); i++) {
        menuEdit.getMenuComponent(i).setEnabled(false);
        }
      }
      return;
    }

  public void menuDeselected(MenuEvent e) {
    }

  public void menuCanceled(MenuEvent e) {
    }

  //------------------------------------------------------------------
  // Implement ActionListener for buttons and menu
  //------------------------------------------------------------------
  public void performUpdir() {
    if (tree.getLastSelectedPathComponent() != null) {
    TreePath path = tree.getSelectionPath();
    // Going up from a selection directly below the top yields a one-element path, which is left
    // unselected.
    path = path.getParentPath();

      // select the parent node if not at top of tree
      if (path.getPathCount() > 1)
        tree.setSelectionPath(path);
      }
    }

  public void performRefresh() {
    FBNode parent = (FBNode)tree.getLastSelectedPathComponent();
    // Without a tree selection there is nothing to refresh.
    if (parent == null)
      return;
    performRefresh(parent);
    }

  public void performRefresh(FBNode parent) {
    // Get the enumeration before refreshing
    Enumeration e = parent.depthFirstEnumeration();

    tree.refreshNode(parent);

    // Refresh any children which had been previously expanded
    while (e.hasMoreElements()) {
      FBNode node = (FBNode)e.nextElement();
      if (node.isExpanded())
        tree.refreshNode(node);
      }
    // Set the table to the parent node
    table.setTable(parent, false);
    }

  public void performNewdir() {
    FBNode parent = (FBNode)tree.getLastSelectedPathComponent();
    // No tree selection, or a node without a file, leads to the error dialog below.
    File parentDir = (parent == null) ? null : parent.getFile();

    if (parentDir == null) {
      String strTitle = resources.getString("errorUnableCreateDirStr");
      String strMsg = resources.getString("errorInvalidPathForCreateStr");
      FBMessageDialog dlg = new FBMessageDialog(FBFrame.this, strTitle, strMsg, FBFrame.OK, 1);
      return;
      }

    // The new directory will be created as a child of the selected node
    // of the tree. Append a number to the new directory name if desired
    // If directory already exists, and no numbers are available, abort.

    // In case of cell editing, force the editor to stop.
    if (table.isEditing()) {
      // Ends any rename in progress before a row is added and a new edit starts.
      table.editingStopped(new ChangeEvent(this));
      }

    //
    // Create the new directory
    //
    File newDir = null;
    String trim = null;

    String append = parentDir.getAbsolutePath();

    boolean bDos = false;
    // Trim a supplied default FileName to an allowable DOS length (8.3)
    if (append != null && append.length() > 1 && append.charAt(1) == ':') {
      bDos = true;
      // Replace spaces with underscores
      trim = NEWDIR_FNAME.replace(' ', '_');
      trim = trim.substring(0,8);
      newDir = new File(parentDir, trim);
      }
    else
      newDir = new File(parentDir, NEWDIR_FNAME);

    if (newDir.exists()) {
      int n = 1;
      // File already exists, iterate until unique file found
      do {
        String trimmedFname;
        if (bDos == true) {
          // trim the digits to fit within 8 characters
          if (n < 10) trimmedFname = trim.substring(0,7);
          else if (n < 100) trimmedFname = trim.substring(0,6);
          else trimmedFname = trim.substring(0,5);
          trimmedFname = trimmedFname + (new Integer(n)).toString();
          newDir = new File(parentDir, trimmedFname);
          }
        else
          newDir = new File(parentDir, NEWDIR_FNAME + (new Integer(n)).toString());
        // Suffixes 1 through 999 are tried. The loop also ends as soon as a name does not exist.
        n++; // First try was to append "1" (i.e. NEWDIR_FNAME + 1)
        } while (newDir.exists() && n < 1000);

      if (n == 1000) {
        String strTitle = resources.getString("errorCreatingDirStr");
        String strMsg = resources.getString("errorUnableCreateDirStr");
        FBMessageDialog dlg = new FBMessageDialog(FBFrame.this, strTitle, strMsg, FBFrame.OK, 1);
        return;
        }
      }

    // unique directory name, create it
    if (newDir.mkdir()) {
      FBNode child = new FBNode(this, newDir);
      parent.addChild(parent, child);

      // Update the table
      table.addRow(child);

      // scroll to the end of the table later and edit the cell
      int row = table.getModel().getRowCount() - 1;

      // Deferred so the scroll bar maximum reflects the added row once the table has been laid out
      // again.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JScrollBar vScroll = tableScrollPane.getVerticalScrollBar();
          vScroll.setValue(vScroll.getMaximum());
          }
        });

      table.editCell(row, 0);
      // Assumes editCell left an active JTextField editor. The cast fails on any other editor
      // type, and a null editor fails at selectAll.
      JTextField edit = (JTextField)table.getEditorComponent();

      // highlight the default directory name in the editor
      edit.selectAll();
      }
    else {
      String strTitle = resources.getString("errorCreatingDirStr");
      String strMsg = resources.getString("errorUnableCreateDirStr");
      FBMessageDialog dlg = new FBMessageDialog(FBFrame.this, strTitle, strMsg, FBFrame.OK, 1);
      }
    }

  public void performNewfile() {
    FBNode parent = (FBNode)tree.getLastSelectedPathComponent();
    File parentDir = (parent == null) ? null : parent.getFile();

    if (parentDir == null) {
      String strTitle = resources.getString("errorUnableCreateFileStr");
      String strMsg = resources.getString("errorInvalidPathForCreateStr");
      FBMessageDialog dlg = new FBMessageDialog(FBFrame.this, strTitle, strMsg, FBFrame.OK, 1);
      return;
      }

    // The new file will be created as a child of the selected node
    // of the tree. Append a number to the new file name if desired
    // If file already exists, and no numbers are available, abort.

    // In case of cell editing, force the editor to stop.
    if (table.isEditing()) {
      table.editingStopped(new ChangeEvent(this));
      }

    //
    // Create the new file
    //
    File newFile = null;
    String trim = null;

    String append = parentDir.getAbsolutePath();

    boolean bDos = false;
    // Trim a supplied default FileName to an allowable DOS length (8.3)
    if (append != null && append.length() > 1 && append.charAt(1) == ':') {
      bDos = true;
      // Replace spaces with underscores
      trim = NEWFILE_FNAME.replace(' ', '_');
      trim = trim.substring(0,8);
      newFile = new File(parentDir, trim);
      }
    else
      newFile = new File(parentDir, NEWFILE_FNAME);

    if (newFile.exists()) {
      int n = 1;
      // File already exists, iterate until unique file found
      do {
        String trimmedFname;
        if (bDos == true) {
          // trim the digits to fit within 8 characters
          if (n < 10) trimmedFname = trim.substring(0,7);
          else if (n < 100) trimmedFname = trim.substring(0,6);
          else trimmedFname = trim.substring(0,5);
          trimmedFname = trimmedFname + (new Integer(n)).toString();
          newFile = new File(parentDir, trimmedFname);
          }
        else
          newFile = new File(parentDir, NEWFILE_FNAME + (new Integer(n)).toString());
        n++; // First try was to append "1" (i.e. NEWFILE_FNAME + 1)
        } while (newFile.exists() && n < 1000);

      if (n == 1000) {
        String strTitle = resources.getString("errorCreatingFileStr");
        String strMsg = resources.getString("errorUnableCreateFileStr");
        FBMessageDialog dlg = new FBMessageDialog(FBFrame.this, strTitle, strMsg, FBFrame.OK, 1);
        return;
        }
      }

    // unique file name, create it
    try {
      // Opening and closing a stream creates an empty file. Any IOException shows the error dialog
      // instead.
      FileOutputStream fos = new FileOutputStream(newFile);
      fos.close();

      FBNode child = new FBNode(this, newFile);
      parent.addChild(parent, child);

      // Update the table
      table.addRow(child);

      // scroll to the end of the table later and edit the cell
      int row = table.getModel().getRowCount() - 1;

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JScrollBar vScroll = tableScrollPane.getVerticalScrollBar();
          vScroll.setValue(vScroll.getMaximum());
          }
        });

      table.editCell(row, 0);
      JTextField edit = (JTextField)table.getEditorComponent();

      // highlight the default file name in the editor
      edit.selectAll();
      }

    catch (IOException e) {
      String strTitle = resources.getString("errorCreatingFileStr");
      String strMsg = resources.getString("errorUnableCreateFileStr");
      FBMessageDialog dlg = new FBMessageDialog(FBFrame.this, strTitle, strMsg, FBFrame.OK, 1);
      }
    }

  public void actionPerformed(ActionEvent e) {
    // get the command name, determine who fired the event
    String cmd = e.getActionCommand();
    Object source = e.getSource();
    FBNodePopupHost popupDestination = null;

    if (source == updirButton) {
      performUpdir();
      return;
      }

    if (source == refreshButton || source == menuFileRefresh) {
      performRefresh();
      return;
      }

    if (source == newdirButton || source == menuFileNewDirectory) {
      performNewdir();
      }

    else if( source == newfileButton || source == menuFileNewFile) {
      performNewfile();
      }

    // Every action that did not return above reaches this point, including New File and New
    // Directory. Its command is passed to FBNodePopup. A focused host with a selection wins, then
    // the table, then the tree.
    if (table.getSelectedNodes().length > 0 && table.hasFocus()) {
      popupDestination = (FBNodePopupHost) table;
    }
    else if (tree.getLastSelectedPathComponent() != null && tree.hasFocus()) {
      popupDestination = (FBNodePopupHost) tree;
    }
    else if (table.getSelectedNodes().length > 0) {
      popupDestination = (FBNodePopupHost) table;
    }
    else if (tree.getLastSelectedPathComponent() != null) {
      popupDestination = (FBNodePopupHost) tree;
    }
    else {
      popupDestination = null;
    }

    if (popupDestination != null) {
      FBNodePopup.performAction(cmd, popupDestination, this);
    }
  }

  /*
   *  setChildLocation
   *
   *  Adjust the location of the given component so that it appear centered relative
   *  to FBFrame, and make sure that the child title bar sticks out where the user
   *  can grab it.
   */

  void setChildLocation(Component child) {
    //
    // Compute average center
    //
    Dimension fSize = getSize();
    // The frame must be showing, or getLocationOnScreen throws.
    Point fLocation = getLocationOnScreen();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (FBAttributes.NETWARE == true) {
      // Shrink the height to account for the netware console window
      screenSize.height -= 27;
      }

    Dimension cSize = child.getSize();
    Dimension size = new Dimension();

    //
    // Clip the frame size to the visible screen area
    //
    size.width = Math.min(fSize.width,screenSize.width - fLocation.x);
    size.height = Math.min(fSize.height,screenSize.height - fLocation.y);

    //
    // Find center loc based on frame dimension and width
    //
    child.setLocation(Math.min(Math.max(fLocation.x + ((size.width - cSize.width)/2), 0), (screenSize.width - cSize.width)), Math.min(Math.max(fLocation.y + ((size.height - cSize.height)/2), 0), (screenSize.height - cSize.height)));

    }

  public void setMouseInFBTable(boolean bInFBTable) {
    this.bMouseInFBTable = bInFBTable;
  }

  public void setMouseInFBTablePane(boolean bInFBTablePane) {
    this.bMouseInFBTablePane = bInFBTablePane;
  }

  /**
   * True while the mouse is over either the table or its scroll pane.
   */
  public boolean isMouseInFBTableArea() {
    return (bMouseInFBTable || bMouseInFBTablePane);
  }

  public void focusGained(FocusEvent e) {
    // Only the table and the tree register this listener, so this field only ever holds one of
    // them or null. focusLost does not clear it, so it still names the last of the two when the
    // Edit menu opens.
    lastFocusComponent = e.getSource();
  }

  public void focusLost(FocusEvent e) {
  }
}
