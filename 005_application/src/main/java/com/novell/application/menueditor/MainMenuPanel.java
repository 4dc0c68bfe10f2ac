package com.novell.application.menueditor;

import com.novell.application.utilities.Attribute;
import com.novell.application.utilities.NWMenu;
import com.novell.application.utilities.NWMenuComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MainMenuPanel extends MenuEditorPanel {

    JPanel topPanel;
    JPanel bottomPanel;
    JMenuBar menuBar;
    JToolBar toolBar;
    static JButton saveTbButton;
    ME_Button  newCommandTbButton;
    ME_Button  newMenuTbButton;
    ME_Button  moveUpTbButton;
    ME_Button  moveDownTbButton;
    ME_Button  sortTbButton;
    ME_Button  removeTbButton;
    public static final int ADD_MENU_CMD = 1;
    public static final int ADD_ITEM_CMD = 2;
    public static final int ADD_SEPARATOR_CMD = 3;
    public static final int REMOVE_ITEM_CMD = 4;
    public static final int MOVE_ITEM_UP_CMD = 5;
    public static final int MOVE_ITEM_DOWN_CMD = 6;
    public static final int SORT_CHILDREN_CMD = 7;
    public static final int RESTORE_DEFAULTS_CMD = 8;
    public static final int SAVE_CMD = 9;
    public static final int EXIT_CMD = 10;
    public static final int ADVANCED_CMD = 11;
    public static final int TOOLBAR_CMD = 12;
    public static final int HELP_CMD = 13;
    public static final int ABOUT_CMD = 14;

    static int newIndex=0;
    static NWMenuComponent menuTree;
    static File fileChooserDirectory = null;
    static TreePath newSelectionPath=null;
    static ME_TextField nameTextField=null;
    static ME_TextField IDtextField=null;
    static ME_TextField ResFileTextField=null;
    static JComboBox ResIDChoices=null;
    static boolean bModified= false;
    static HashMap res = new HashMap();
    final static String []  advancedRootAttrList = {"name", "resource_file"};
    final static String []  advancedItemAttrList = {"name", "command", "resource_id", "resource_file"};
    final static String []  advancedMenuAttrList = {"name",  "resource_id", "resource_file"};
    final static String []  basicRootAttrList = {"name"};
    final static String []  basicItemAttrList = {"name", "command"};
    final static String []  basicMenuAttrList = {"name"};
    Hashtable nameLookup = new Hashtable(6);
    String lastBtnSelected = null;
    public static DynamicTree treePanel = new DynamicTree("...");
    MyRenderer treeRenderer = new MyRenderer();
    JPanel instructionPane = new JPanel();
    JPanel buttonPane = new JPanel();
    JSplitPane splitPane;
    static JScrollPane editingPane;
    static JPanel attrPanel = new JPanel();
    static JScrollPane attrPane = new JScrollPane(attrPanel);

    // Layout Managers used
    GridBagLayout attributeLayout = new GridBagLayout();

    // Implement Menu
    EditTree moveUpMenu, moveDownMenu, sortMenu, removeMenu;
    protected boolean popupTriggered; // true is trigger is seen in MousedPressed
    public static MainMenuPanel panel;

    public MainMenuPanel() {
        // Set first, because the static updateTree methods and the popup listener reach the tree
        // through this reference.
        panel = this;

        setLayout(new BorderLayout());
        // The tree is loaded before layoutPanels runs, because layoutPanels reads the current
        // selection to fill the attribute pane.
        initializeTree(null);

        // map attribute names to their display labels
        nameLookup.put("MENUname", MenuEditor.MENU_LABEL);
        // Keys are attribute names as stored in the menu file; values are the labels shown to the
        // user.
        nameLookup.put("name", MenuEditor. NAME_LABEL);
        nameLookup.put("resource_id", MenuEditor. ID_LABEL);
        nameLookup.put("command", MenuEditor. COMMAND_LABEL);
        nameLookup.put("resource_file", MenuEditor. RESOURCE_LABEL);

        // create an initialize a MenuBar to be used by the top level
        // application frame
        initMenuBar();
        // Both bars must exist before the first selection at the end of the constructor, because
        // the selection listener calls enableButtons, which enables and disables their items.
        initToolBar();

        // initialize attrPanel
        attrPanel.setLayout( attributeLayout );

        // create an initialize a JScrollPane to be used to view the
        // menu component attributes
        editingPane = new JScrollPane();

        // add the attrubutePanel to the scroll pane view
        editingPane.getViewport().add(attrPanel, null);

        // create a split pane to hold the component browsing tree
        // and the attribute editing pane
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        // initialize the split pane components and place the divider
        splitPane.setTopComponent(treePanel);
        splitPane.setBottomComponent(editingPane);
        // Gives the tree 150 pixels above the attribute pane.
        splitPane.setDividerLocation(150);

        // add all components to the panel ... in the right layout
        layoutPanels();

        // set the menu tree selection to the top of the tree (the root)
        TreePath selectObj = treePanel.tree.getPathForRow(0);
        // Don't allow null values
        if (selectObj != null)
            treePanel.tree.setSelectionPath(selectObj);
    } // MainMenuPanel()

    // Create a new menu toolbar
    private void initToolBar()
    {
        toolBar = new JToolBar();
        saveTbButton = new JButton(new ImageIcon(getClass().getResource("Save16.gif")));
        saveTbButton.setToolTipText(MenuEditor.TT_SAVE_START_MENU_CHANGES);
        saveTbButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                saveBtn_actionPerformed(e);
            }
        } );
        int menuCmd = ADD_MENU_CMD;
        ImageIcon menuImg = new ImageIcon(getClass().getResource("NewMenu16.gif"));
        newMenuTbButton = new ME_Button(null, menuImg, menuCmd);
        newMenuTbButton.setToolTipText(MenuEditor.TT_ADD_NEW_MENU);
        int cmdCmd = ADD_ITEM_CMD;
        ImageIcon cmdImg = new ImageIcon(getClass().getResource("NewCommand16.gif"));
        newCommandTbButton = new ME_Button(null, cmdImg, cmdCmd);
        newCommandTbButton.setToolTipText(MenuEditor.TT_ADD_NEW_COMMAND);
        int upCmd = MOVE_ITEM_UP_CMD;
        ImageIcon upImg = new ImageIcon(getClass().getResource("Up16.gif"));
        moveUpTbButton = new ME_Button(null, upImg, upCmd);
        moveUpTbButton.setToolTipText(MenuEditor.TT_MOVE_UP);
        int downCmd = MOVE_ITEM_DOWN_CMD;
        ImageIcon downImg = new ImageIcon(getClass().getResource("Down16.gif"));
        moveDownTbButton = new ME_Button(null, downImg, downCmd);
        moveDownTbButton.setToolTipText(MenuEditor.TT_MOVE_DOWN);
        int sortCmd = SORT_CHILDREN_CMD;
        ImageIcon sortImg = new ImageIcon(getClass().getResource("Sort16.gif"));
        sortTbButton = new ME_Button(null, sortImg, sortCmd);
        sortTbButton.setToolTipText(MenuEditor.TT_SORT_ITEMS);
        int removeCmd = REMOVE_ITEM_CMD;
        ImageIcon removeImg = new ImageIcon(getClass().getResource("Delete16.gif"));
        removeTbButton = new ME_Button(null, removeImg, removeCmd);
        removeTbButton.setToolTipText(MenuEditor.TT_DELETE_ITEM);
        toolBar.add(saveTbButton);
        toolBar.addSeparator();
        toolBar.add(newMenuTbButton);
        toolBar.add(newCommandTbButton);
        toolBar.add(moveUpTbButton);
        toolBar.add(moveDownTbButton);
        toolBar.add(sortTbButton);
        toolBar.add(removeTbButton);
    } // initToolBar()

    // Create a new menu bar
    private void initMenuBar()
    {
        menuBar = new JMenuBar();
        JMenu fileMenu= new JMenu(MenuEditor.FILE);
        menuBar.add(fileMenu);
        fileMenu.add( new EditTree(MenuEditor. SAVE,SAVE_CMD));
        fileMenu.addSeparator();
        fileMenu.add( new EditTree(MenuEditor. EXIT,EXIT_CMD));
        JMenu editMenu = new JMenu(MenuEditor. EDIT);
        menuBar.add(editMenu);
        editMenu.add( new EditTree(MenuEditor. NEW_ITEM,ADD_ITEM_CMD));
        editMenu.add(new EditTree(MenuEditor. NEW_MENU,ADD_MENU_CMD));
        editMenu.addSeparator();
        moveUpMenu = new EditTree(MenuEditor. MOVE_UP,MOVE_ITEM_UP_CMD);
        editMenu.add(moveUpMenu);
        moveDownMenu = new EditTree(MenuEditor. MOVE_DOWN,MOVE_ITEM_DOWN_CMD);
        editMenu.add(moveDownMenu);
        editMenu.addSeparator();
        sortMenu = new EditTree(MenuEditor.SORT, SORT_CHILDREN_CMD);
        editMenu.add(sortMenu);
        editMenu.addSeparator();
        removeMenu = new EditTree(MenuEditor. REMOVE,REMOVE_ITEM_CMD);
        editMenu.add(removeMenu);
        JMenu helpMenu = new JMenu(MenuEditor. HELP);
        menuBar.add(helpMenu);
        helpMenu.add( new EditTree(MenuEditor. ABOUT3,ABOUT_CMD) );
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public boolean getModified()
    {
        return bModified;
    }

    public void layoutPanels() {

        // clear everything in the panel (all component references will be stale)
        removeAll();

        // add the editing pane (scroll pane) to the center of the pane
        add(splitPane,BorderLayout.CENTER);

        // force the selected attribute panel to repaint
        // first get a handle to and old attribute panel
        java.awt.Graphics g = attrPanel.getGraphics();

        // lay out the tree panel again
        treePanel.doLayout();

        // lay out the scroll pane that contains the attribute panel
        editingPane.doLayout();

        // now repaint using the old graphics component
        this.paintAll( g );

        // get a handle to the object
        NWMenuComponent node = null;
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePanel.tree.getLastSelectedPathComponent();
        Attribute [] attrArray = null;
        if (treeNode!=null) {
            node = (NWMenuComponent)treeNode.getUserObject();
            attrArray = node.getAttributes();
        }

        // show the attributes of the selected node (none for the root)
        resetAttributePanel(attrArray, (node==null || treeNode.getParent()==null)?0:node.getType(),node);
    } // End of layoutPanels()

    public void initializeTree(String treeFile) {
        if (treeFile == null){
            // load and initialize the menu attribute tree
            menuTree = NWMenu.getRoot();
        }else{
            menuTree = NWMenu.getRoot(treeFile);
        }
        createNodes(treePanel.rootNode,menuTree );

        // add properties to the tree and the treeRenderer
        ToolTipManager.sharedInstance().registerComponent(treePanel.tree);
        treePanel.tree.expandRow(0);
        treePanel.tree.setEditable(false);
        treePanel.tree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e)
            {
                jTreeTop_valueChanged(e);
            }
        } );

        // Create a mouse listener that will cause a popup menu to be displayed
        // when the right mouse button is clicked.
        treePanel.tree.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent me)
            {
            }

            public void mouseEntered(MouseEvent me)
            {
            }

            public void mouseExited(MouseEvent me)
            {
            }

            public void mousePressed(MouseEvent me)
            {
                // Recorded on press so that mouseReleased can tell whether this click began as a
                // popup request.
                if (me.isPopupTrigger())
                    popupTriggered = true;
                else
                    popupTriggered = false;
            }

            public void mouseReleased(MouseEvent me)
            {
                // The platform may report the popup trigger on press or on release, so a trigger
                // seen in either event opens the menu.
                if (!popupTriggered && !me.isPopupTrigger()) {
                    return; // ignore unwanted mouse event
                }
                JTree tree = (JTree)me.getSource();
                TreePath path = tree.getPathForLocation(me.getX(), me.getY());

                // Right-clicking selects the node under the mouse first, so the popup commands act
                // on that node and not on the previous selection.
                if (path != null)
                    tree.setSelectionPath(path);
                if (path == null)
                    return; // no node under the mouse
                JPopupMenu popup = new JPopupMenu();
                EditTree MenuItem = new EditTree(MenuEditor. NEW_MENU,ADD_MENU_CMD);
                popup.add(MenuItem);

                MenuItem = new EditTree(MenuEditor. NEW_ITEM,ADD_ITEM_CMD);
                popup.add(MenuItem);
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
                // type 3 is a separator
                boolean isLeaf = ((NWMenuComponent)treeNode.getUserObject()).getType() == NWMenuComponent.SEPARATOR;
                // The root (path count 1) and separators get only the two "new" entries. Remove,
                // sort and move are offered only for other nodes.
                if ((path.getPathCount() > 1) && !isLeaf)  {
                    popup.add(new JSeparator() );
                    MenuItem = new EditTree(MenuEditor. REMOVE,REMOVE_ITEM_CMD);
                    popup.add(MenuItem);
                    // adds items that are valid only for nodes.
                    popup.add(new JSeparator() );
                    treeNode= (DefaultMutableTreeNode)path.getLastPathComponent();
                    if (treeNode.getChildCount()>0) {
                        // if node has no children there's nothing to sort.
                        MenuItem = new EditTree(MenuEditor.SORT, SORT_CHILDREN_CMD);
                        popup.add(MenuItem);
                        popup.add(new JSeparator() );
                    }
                    // if selection is first or last child of root, dont allow
                    // another move Option
                    boolean first=false,last=false;
                    // First and last are checked only for direct children of the root. Deeper
                    // nodes always get both move entries.
                    if (path != null && path.getPathCount()==2) {
                        path.getParentPath();
                        // A menu with no top-level children leaves first and last false.
                        if (panel.treePanel.rootNode.getChildCount()>0) { // if menu is not empty
                            DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode)panel.treePanel.rootNode.getChildAt(0);
                            DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)panel.treePanel.rootNode.getChildAt(panel.treePanel.rootNode.getChildCount()-1);
                            first=firstNode.equals(treeNode);
                            last =  lastNode.equals(treeNode);
                        }
                    }
                    if (!first && !isLeaf) {
                        MenuItem = new EditTree(MenuEditor. MOVE_UP,MOVE_ITEM_UP_CMD);
                        popup.add(MenuItem);
                    }
                    if (!last&& !isLeaf) {
                        MenuItem = new EditTree(MenuEditor. MOVE_DOWN,MOVE_ITEM_DOWN_CMD);
                        popup.add(MenuItem);
                    }
                }
                // calculate the correct popup window location inside the root window.
                Component parent;
                int newX = me.getX();
                int newY = me.getY();
                // Converts tree-relative mouse coordinates to frame coordinates by adding each
                // ancestor's offset until the frame is reached. For a click at (10,20) in a tree
                // at (5,30) inside a panel at (0,50), the popup shows at (15,100).
                for(parent = tree; parent !=null && !parent.equals (MenuEditor.frame);
                parent = parent.getParent()) {
                    Point p = parent.getLocation();
                    newX += p.x;
                    newY += p.y;
                }
                popup.show(MenuEditor.frame, newX, newY);
            }

        } );

        // set the viewport border and the cell renderer
        treePanel.scrollPane.setViewportBorder(BorderFactory.createEtchedBorder());
        treePanel.tree.setCellRenderer(treeRenderer);
    } // initializeTree(String)

    boolean doSaveDialog(MenuEditor frame) {

        // Setup a default value
        int answer = 0;

        // Display the dialog based on the parameters
        new MessageDialog(frame,
                MenuEditor.SAVE_CHANGES,
                MenuEditor.YES,
                MenuEditor.NO,
                MenuEditor.CANCEL);
        // The dialog's answer is read from the frame's lastBtnSelected after it returns.
        lastBtnSelected = frame.lastBtnSelected;
        boolean bContinue = false;
        // Yes saves and then continues. Any other non-null answer except Cancel is treated as No
        // and continues without saving. Cancel, or a null answer, stops the caller.
        if ( lastBtnSelected !=null   && lastBtnSelected.equals(MenuEditor.YES)) {
            saveBtn_actionPerformed(null);
            bContinue = true;
        } else if ( lastBtnSelected !=null  && !lastBtnSelected.equals(MenuEditor.CANCEL)) {
            bContinue = true;
        } else {
            bContinue = false;
        }
        return bContinue;
    } // doSaveDialog

    //add a button to the bottom of the extend panel
    void addAttributeButton(Component button, int inGridx,
            int inGridy, int inGridwidth, double inWeightx)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = inGridx;
        constraints.gridy = inGridy;
        constraints.gridwidth = inGridwidth;
        constraints.gridheight = 1;
        constraints.weightx = inWeightx;
        // A weighty of 0 keeps each row at its preferred height. Extra width is shared by weightx.
        constraints.weighty = 0.0;
        constraints.insets.left = 3;
        constraints.insets.right = 3;
        // The constraints are registered right after the add; GridBagLayout uses them at the next
        // layout, not when the component is added.
        attrPanel.add(button);
        attributeLayout.setConstraints(button, constraints);
    } // addAttributeButton()

    /**
     * Builds the choices as NONE at index 0 followed by one display value per map entry, so a map
     * of 2 entries gives an array of 3. default_entry stays 0 (NONE) unless a key equals the ID
     * field's text; if the second key iterated matches, it becomes 2.
     */
    JComboBox hashToCombo(HashMap hashArg, ME_TextField IDField) {
        int default_entry=0;
        IDtextField=IDField;
        int hashCount = (null == hashArg) ? 0 : hashArg.size();
        String Choices[] = new String[1+hashCount];
        int i = 0;         Choices[i++]=MenuEditor. NONE;
        if (null != hashArg) {
            for (Iterator it = hashArg.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if (key.equals(IDField.getText()))
                    default_entry=i;
                Choices[i++]= ((String)hashArg.get(key));
            }
        }
        JComboBox combo = new JComboBox(Choices);
        // The selection is set before the listener is attached, so showing the current value does
        // not mark the menu as modified or enable Save.
        combo.setSelectedIndex(default_entry);
        combo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                bModified= true;
                saveTbButton.setEnabled(true);
                String selCombo =(String)((JComboBox)e.getSource()).getSelectedItem();
                // Choosing NONE clears the resource ID and stores the name again through
                // setTextAndAttribute.
                if (selCombo.equals(MenuEditor. NONE)) {
                    IDtextField.setTextAndAttribute("");
                    nameTextField.setTextAndAttribute(nameTextField.getText());
                } else {
                    // Maps the chosen display value back to its key by searching MenuEditor.res,
                    // not the map passed in; the first key whose value matches wins, and if none
                    // matches the ID field is left unchanged.
                    for (Iterator it = MenuEditor.res.keySet().iterator();it.hasNext();) {
                        Object key = it.next();
                        if (((String)MenuEditor.res.get(key)).equals(selCombo)) {
                            IDtextField.setTextAndAttribute((String) key);
                            nameTextField.setTextAndAttribute(nameTextField.getText());
                            break;
                        }
                    }
                }
            }
        } );
        return combo;
    } // hashToCombo()

    public void resetAttributePanel(Attribute [] activeAttrs, int key,NWMenuComponent node) {
        // first remove everything from the panel
        attrPanel.removeAll();
        // setup attributes for the last button
        switch(key) {
        case NWMenuComponent.MENU:
            attrPanel.setLayout(new BorderLayout());
            attrPanel.add(new ME_MenuAndMenuItemPanel(node,MenuEditor.frame),BorderLayout.NORTH);
            break;
        case NWMenuComponent.MENUITEM:
            attrPanel.setLayout(new BorderLayout());
            attrPanel.add(new ME_MenuAndMenuItemPanel(node,MenuEditor.frame),BorderLayout.NORTH);
            break;
        case 0: // My root
            break;
        } // end of button configuration switch
        // display panel with new layout
        java.awt.Graphics g = attrPanel.getGraphics();
        attrPanel.paintAll( g );
    } // end of resetAttributePanel(Attribute [])

    public void doBrowse(ActionEvent e) {
        ME_Button temp = (ME_Button)e.getSource();
        int thisButtonNumber = 0;
        // Only a resource_file attribute gets the relative-name treatment below; any other
        // attribute always stores the absolute path.
        if (temp.textField.attribute.getName().equals("resource_file")){
            thisButtonNumber=1;
        }
        JFileChooser fc;
        if (fileChooserDirectory != null) {
            fc = new JFileChooser(fileChooserDirectory);
        } else {
            fc = new JFileChooser();
        } // use default directory
        if (fc.showOpenDialog(MenuEditor.frame) == JFileChooser.APPROVE_OPTION) {
            bModified=true;
            // preserve current directory
            fileChooserDirectory = fc.getCurrentDirectory();
            String name = fc.getSelectedFile().getAbsolutePath();
            if (thisButtonNumber == 1) { // a non-system resourcefile name is choosed.
                // check to see if parent directory = NWMenu.HOME
                String filesParent = fc.getSelectedFile().getParent() + File.separator;
                if (NWMenu.HOME.equals(filesParent))
                { // just trim off the full path if NWMenu.HOME is resource file directory.
                    name = fc.getSelectedFile().getName();
                }
            }
            temp.textField.attribute.setValue(name);
            // display updates to the screen
            temp.textField.setText(name);
        }
    } // End of doBrowse()

    /**
     * Copies the component tree into tree nodes depth first. Only MENU children are expanded, so
     * items and separators are always leaves. A component with null children becomes a childless
     * node.
     */
    public void createNodes(DefaultMutableTreeNode top, NWMenuComponent t) {

        // add the info object to the user object for the node
        top.setUserObject(t);
        // Get a list of children from the current tree
        NWMenuComponent[] children = t.getChildren();
        // if there are no children then exit w/o recursion
        if (children == null) {
            return;
        } else {
            // If has children then recurse for each one
            int cnt = children.length;
            DefaultMutableTreeNode currChild;
            for (int i=0; i < cnt; i++) {
                currChild = new DefaultMutableTreeNode();
                // insert object into tree structure
                currChild.setUserObject(children[i]);
                // Added in the order returned by getChildren, which fixes the displayed order.
                top.add(currChild);
                // only recurse if the child is a menu type (type 1, not a item type)
                if (children[i].getType() == NWMenuComponent.MENU){
                    createNodes(currChild, children[i]);
                }
            }
        }
    }

    // set the setEnableFlag state of the buttons
    public void enableButtons() {
        // set all items enabled per the selected menu item
        boolean upState     = true;
        boolean downState   = true;
        boolean sortState   = true;
        boolean removeState = true;

        // Get the last selected menu item
        TreePath currentPath = treePanel.tree.getSelectionPath();
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePanel.tree.getLastSelectedPathComponent();
        if (treeNode == null || currentPath == null) {
            return; // may occur before panel is fully drawn.
        }
        // if selection is root, dont allow any move Options, sort, or remove
        if (currentPath.getPathCount()==1) {
            upState     = false;
            downState   = false;
            sortState   = false;
            removeState = false;
        } else if (treeNode.getChildCount()==0) {
            // a node without children was choosed, can't sort.
            sortState=false;
        }
        // if selection is first or last child of root, dont allow
        // another move Option
        if (currentPath.getPathCount()==2) {
            currentPath.getParentPath();
            DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode)treePanel.rootNode.getChildAt(0);
            DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)treePanel.rootNode.getChildAt(treePanel.rootNode.getChildCount()-1);
            upState=!firstNode.equals(treeNode);
            downState=!lastNode.equals(treeNode);
        }
        // seperators (type 3) cannot be removed, moved, or sorted(don't have children)
        if ( ((NWMenuComponent)treeNode.getUserObject()).getType()==NWMenuComponent.SEPARATOR ) {
            // Sorting is already false for separators, since they never have children.
            removeState = upState = downState = false; // sort is enabled/disabled above.
        }
        // Enable/disable the Toolbar items
        saveTbButton.setEnabled(bModified);
        moveUpTbButton.setEnabled(upState);
        moveDownTbButton.setEnabled(downState);
        sortTbButton.setEnabled(sortState);
        removeTbButton.setEnabled(removeState);

        // Enable/disable the Menu items
        moveUpMenu.setEnabled(upState);
        moveDownMenu.setEnabled(downState);
        sortMenu.setEnabled(sortState);
        removeMenu.setEnabled(removeState);
    } // End of menu item enabling

    public void jTreeTop_valueChanged(TreeSelectionEvent e) {
        // get the currently selected node
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePanel.tree.getLastSelectedPathComponent();
        if ( node == null )
            return;
        NWMenuComponent menuComponent = (NWMenuComponent)node.getUserObject();
        Attribute [] attrArray = null;
        if (menuComponent!=null)
            attrArray = menuComponent.getAttributes();
        enableButtons();
        // The root always maps to key 0, so it never shows an attribute editor.
        resetAttributePanel(attrArray, node.isRoot()?0:menuComponent.getType(),menuComponent);
    }

    public void exitBtn_actionPerformed(ActionEvent e) {
        //File | Exit action performed
        MenuEditor.frame.exitApplication();
    }

    public void aboutBtn_actionPerformed(ActionEvent e) {
        Component parent = null;
        if (e != null)
            parent = (Component)e.getSource();

        AboutBox d = new AboutBox(MenuEditor.frame);
        Dimension d1 = d.getPreferredSize();
        Dimension d2 = MenuEditor.frame.getSize();
        Point loc    = MenuEditor.frame.getLocation();
        // Centers the dialog over the frame. For an 800x600 frame at (100,50) and a 300x200
        // dialog, the location is (350,250).
        d.setLocation((d2.width - d1.width) / 2 + loc.x, (d2.height - d1.height) / 2 + loc.y);
        d.setModal(true);
        d.show();

        // Focus goes back to the component that opened the dialog once the modal dialog closes.
        if (parent != null) {
            parent.requestFocus();
        }
    }



    /**
     * Rebuilds the tree from NWMenu.ORIG_FILE. The result is only in memory, so it is marked
     * modified and must still be saved.
     */
    public void restoreBtn_actionPerformed(ActionEvent e) {
        // remove any previous nodes from the tree
        treePanel.clear();
        // recreate tree from the original menu file
        initializeTree(NWMenu.ORIG_FILE);
        // clear the attribute panel
        resetAttributePanel(null,0,null);
        // force controls to update
        treePanel.invalidate();
        treePanel.scrollPane.invalidate();
        treePanel.tree.invalidate();
        editingPane.invalidate();
        bModified=true;
    }

    /**
     * Returns false if the save fails; the modified flag then stays set, so the changes can still
     * be saved.
     */
    public boolean saveChanges() {
        boolean saved;
        try {
            NWMenu.save(menuTree);
            bModified=false;
            enableButtons();
            saved=true;
        } catch (IOException ioe) {
            // show an exception dialog box with returned error for update
            MessageDialog dialog = new MessageDialog(MenuEditor.frame, MenuEditor.SAVE_ERROR, MenuEditor. OK, null);
            saved=false;
        }
        return saved;
    }

    /**
     * Same as saveChanges, but it reports the outcome only through the error dialog and does not
     * return it.
     */
    public void saveBtn_actionPerformed(ActionEvent e) {
        try {
            NWMenu.save(menuTree);
            bModified=false;
            enableButtons();
        } catch (IOException ioe) {
            // show an exception dialog box with returned error for update
            MessageDialog dialog = new MessageDialog(MenuEditor.frame, MenuEditor.SAVE_ERROR, MenuEditor. OK, null);
        }
    }

    /**
     * The text is always written to the attribute. Only a name change needs the tree refreshed,
     * because the name is the node's label.
     */
    public static void updateTree(ME_TextField focus) {
        focus.attribute.setValue(focus.getText());
        ME_TextField.selectionPath = treePanel.tree.getSelectionPath();

        // Only a name change affects the tree; guard against a missing selection
        if  (focus.attribute.getName().equals("name") && ME_TextField.selectionPath!=null) {
            //Get the selected node
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)ME_TextField.selectionPath.getLastPathComponent();
            // Update the tree
            DefaultTreeModel tm = (DefaultTreeModel)panel.treePanel.tree.getModel();
            // Records which field caused the refresh.
            ME_TextField.focusComponent=focus;
            panel.treePanel.tree.invalidate();
            // nodeStructureChanged makes the tree re-read the node, so the renderer shows the new
            // label.
            tm.nodeStructureChanged(selNode);
            panel.treePanel.repaint();

        }
    }

    public static void updateTree() {
        TreePath selTree = treePanel.tree.getSelectionPath();

        if (null != selTree) {
            // Get the selected node
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selTree.getLastPathComponent();
            // Update the tree
            DefaultTreeModel tm = (DefaultTreeModel)treePanel.tree.getModel();
            panel.treePanel.tree.invalidate();
            tm.nodeStructureChanged(selNode);
            panel.treePanel.repaint();
        }
    }
} // End of MainMenuPanel class
