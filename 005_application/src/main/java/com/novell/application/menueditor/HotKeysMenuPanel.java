/*
 * Swing panel that loads hotkey definitions from an XML file into an editable HotKeyTable, offers
 * menu and toolbar actions to add, delete and save rows, and tracks unsaved changes. At
 * construction the file is parsed into rows. Any table model event, add or delete marks the panel
 * modified, which enables the save button. Saving writes the table to a temporary file, moves the
 * current file to a backup name and the temporary file into its place, and then tells the user to
 * restart. The menus and toolbar are built here and handed out through getters for the enclosing
 * frame to show.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.NWDocumentBuilderFactory;
import com.novell.application.utilities.NWMenu;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HotKeysMenuPanel extends MenuEditorPanel implements ActionListener, TableModelListener
{

	public HotKeysMenuPanel()
	{
		setLayout(new BorderLayout());
		// The table must exist before it is wrapped in the scroll pane. The toolbar must be built
		// before setModified, which enables or disables saveTbButton.
		createAndPopulateHotKeysTable();
		add(new JScrollPane(hotKeyTable),BorderLayout.CENTER);

		initMenuBar();
		initToolBar();
		setModified(false); // initial startup in an unmodified state
	}

//////////////////////////////////////////////////////////////////////
// HOTKEYS PANEL
//////////////////////////////////////////////////////////////////////

	// hotkey file path
	public static final String HOTKEYS_FILE_NAME = "NWHotKeys.xml";
	public static final String HOTKEYS_ORIG_FILE_NAME = "NWHotKeys_orig.xml";
	public static final String HOTKEYS_TEMP_FILE_NAME = "NWHotKeys.tmp";
	public static final String HOTKEYS_BACKUP_FILE_NAME = "NWHotKeys.bak";
	public static final String HOTKEYS_ERROR_FILE_NAME = "NWHotKeys.err";
	/**
	 * Each path is the NWMenu.HOME string joined directly to a file name with no separator added,
	 * so HOME must end with one for these files to land inside that directory.
	 */
	public static final String HOTKEYS_FILE = NWMenu.HOME  + HOTKEYS_FILE_NAME;
	public static final String HOTKEYS_ORIG_FILE = NWMenu.HOME  + HOTKEYS_ORIG_FILE_NAME;
	public static final String HOTKEYS_TEMP_FILE = NWMenu.HOME  + HOTKEYS_TEMP_FILE_NAME;
	public static final String HOTKEYS_BACKUP_FILE = NWMenu.HOME  + HOTKEYS_BACKUP_FILE_NAME;
	public static final String HOTKEYS_ERROR_FILE = NWMenu.HOME + HOTKEYS_ERROR_FILE_NAME;

	// hotkey file constants
	public static final String HOTKEY_XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	public static final String HOTKEY_MENU_DTD = "<!DOCTYPE HOTKEY_MENU SYSTEM \"NWMenu.dtd\">";
	public static final String HOTKEY_MENU_TXT = "HOTKEY_MENU";
	public static final String HOTKEY_ITEM_TXT = "HOTKEY_ITEM";
	
	public static final String HOTKEY_NAME_ATTR_TXT = "name";
	public static final String HOTKEY_KEY_SEQUENCE_ATTR_TXT = "key_sequence";
	public static final String HOTKEY_COMMAND_ATTR_TXT = "command";
	public static final String HOTKEY_ENABLED_ATTR_TXT = "enabled";

	/**
	 * True when the table differs from what was last loaded or saved; the enabled state of the
	 * save toolbar button mirrors it.
	 */
	boolean bModified = false;
	
	JMenuBar menuBar;
	JToolBar toolBar;
	JMenuItem saveMenuItem, exitMenuItem;
	JMenuItem addMenuItem, deleteMenuItem;
	JMenuItem aboutMenuItem;
	JButton saveTbButton, addTbButton, removeTbButton;
	HotKeyTable hotKeyTable;
	DocumentBuilder builder;

	/**
	 * Returns null rather than throwing when no builder is available or the file is missing or
	 * fails to parse, so the caller just gets an empty table.
	 */
	private Document getDocument()
	{
		builder = NWDocumentBuilderFactory.getDocumentBuilder();
		if(builder != null) {
			boolean bSuccessfullyParsed = false;
			Document doc = null;
			try {
				InputSource is = new InputSource(HOTKEYS_FILE);
				doc = builder.parse(is);
				bSuccessfullyParsed = true;
			}
			catch (SAXException e) {
			}
			catch (IOException e) {
			}
			if(bSuccessfullyParsed) { 
				return doc;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private boolean createAndPopulateHotKeysTable()
	{
		
		// create the column headers
		Vector hdrs = new Vector();
		hdrs.addElement(MenuEditor.HK_NAME_ID_TITLE_STR);
		hdrs.addElement(MenuEditor.HK_KEY_SEQUENCE_TITLE_STR);
		hdrs.addElement(MenuEditor.HK_COMMAND_TITLE_STR);
		
		// create the row data
		Vector rows = getHotKeyTableData();
		
		hotKeyTable = new HotKeyTable(rows, hdrs);
		// removeSelectedRow deletes only the row from getSelectedRow, which is why single row
		// selection is set here.
		hotKeyTable.setCellSelectionEnabled(false);
		hotKeyTable.setRowSelectionAllowed(true);
		hotKeyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// register to listen for changes so we can set the table as being modified		
		hotKeyTable.getModel().addTableModelListener(this);
		
		return true;

	}

	private Vector getHotKeyTableData()
	{
		// create the row data
		Vector rows = new Vector();

		Document doc = getDocument();
		Element docElement;
		Element menuElement;
		NamedNodeMap attributes;
		Attr strTagAttr;

		if(doc != null) {
			docElement = doc.getDocumentElement();
			
			// Any other root element leaves the row list empty and only prints an error.
			if(docElement != null && docElement.getTagName().equals(HOTKEY_MENU_TXT)) {

				for(Node n = docElement.getFirstChild(); n !=null; n = n.getNextSibling()) {
					
					if(n.getNodeType() != Node.ELEMENT_NODE)
						continue;
					
					menuElement = (Element)n;
	
					if(menuElement.getTagName().equals(HOTKEY_ITEM_TXT)) {

						String
							strName = null,
							strKeySequence = null,
							strCommand = null;

						// A missing attribute leaves its cell null. The enabled attribute is not
						// read, and saving writes it as true for every row.
						attributes = menuElement.getAttributes();
						if( (strTagAttr = (Attr)attributes.getNamedItem(HOTKEY_NAME_ATTR_TXT)) != null)
							 strName = strTagAttr.getValue();
						if( (strTagAttr = (Attr)attributes.getNamedItem(HOTKEY_KEY_SEQUENCE_ATTR_TXT)) != null)
							strKeySequence = strTagAttr.getValue();
						if( (strTagAttr = (Attr)attributes.getNamedItem(HOTKEY_COMMAND_ATTR_TXT)) != null)
							strCommand = strTagAttr.getValue();

						// Column order here must match the headers and the indexes that
						// HotKeyTable.getHotKeyNodes reads back.
						Vector rowData = new Vector();
						rowData.addElement(strName);
						rowData.addElement(strKeySequence);
						rowData.addElement(strCommand);
						rows.addElement(rowData);
					}
				}
				
			} else {
				System.out.println("Error: Not a " + HOTKEY_MENU_TXT + ".");
			}
		}
		return rows;
	}

    public void initColumnSizes()
    {
		DefaultTableColumnModel cm = (DefaultTableColumnModel)hotKeyTable.getColumnModel();
		// Returns early when the table has not been laid out and its width is still 0. Otherwise
		// the first two columns split the width one quarter to three quarters by integer division,
		// so 400 pixels gives 100 and 300. Only those two columns are sized here.
		int nTotalWidth = hotKeyTable.getWidth();
		if(nTotalWidth == 0)
			return;

		int[] aColumnWidths = new int[2];
		int nColumnWidth1 = nTotalWidth / 4;
		int nColumnWidth2 = nTotalWidth - nColumnWidth1;
		aColumnWidths[0] = nColumnWidth1;
		aColumnWidths[1] = nColumnWidth2;
		
        for (int col = 0; col < 2; col++) {
            TableColumn col_i = cm.getColumn(col);
            int w = aColumnWidths[col];
            col_i.setWidth(w);
            col_i.setPreferredWidth(w);
        }
        
    }


	private void initToolBar()
	{
    	toolBar = new JToolBar();

    	ImageIcon saveIcon = new ImageIcon(getClass().getResource("Save16.gif"));
    	saveTbButton = new JButton(saveIcon);
    	saveTbButton.setToolTipText(MenuEditor.HK_SAVE_HOTKEY_CHANGES_STR);
		saveTbButton.addActionListener(this);

    	ImageIcon addIcon = new ImageIcon(getClass().getResource("RowInsertAfter16.gif"));
    	addTbButton = new JButton(addIcon);
    	addTbButton.setToolTipText(MenuEditor.HK_ADD_ITEM_STR);
		addTbButton.addActionListener(this);

    	ImageIcon removeIcon = new ImageIcon(getClass().getResource("Delete16.gif"));
    	removeTbButton = new JButton(removeIcon);
    	removeTbButton.setToolTipText(MenuEditor.HK_DELETE_ITEM_STR);
		removeTbButton.addActionListener(this);

		toolBar.add(saveTbButton);
		toolBar.addSeparator();
		toolBar.add(addTbButton);
		toolBar.add(removeTbButton);
	}

	private void initMenuBar()
	{
		menuBar = new JMenuBar();		
		JMenu fileMenu = new JMenu(MenuEditor.FILE);
		menuBar.add(fileMenu);	
		saveMenuItem = new JMenuItem(MenuEditor.SAVE);
		saveMenuItem.addActionListener(this);
		exitMenuItem = new JMenuItem(MenuEditor.EXIT);
		exitMenuItem.addActionListener(this);
		fileMenu.add(saveMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);
		
		JMenu editMenu = new JMenu(MenuEditor.EDIT);
		menuBar.add(editMenu);	
		
		addMenuItem = new JMenuItem(MenuEditor.HK_ADD_ITEM_STR);
		addMenuItem.addActionListener(this);
		deleteMenuItem = new JMenuItem(MenuEditor.HK_DELETE_ITEM_STR);
		deleteMenuItem.addActionListener(this);
		
		editMenu.add(addMenuItem);
		editMenu.add(deleteMenuItem);

		JMenu mHelp = new JMenu(MenuEditor.HELP);
		menuBar.add(mHelp);
		aboutMenuItem = new JMenuItem(MenuEditor.ABOUTDLG);
		aboutMenuItem.addActionListener(this);
		mHelp.add(aboutMenuItem);
		
	}

	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	public JToolBar getToolBar()
	{
		return toolBar;
	}
	

	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();

		// Add and delete both mark the panel modified directly; delete does so even when no row
		// was selected and nothing was removed.
		if(o == addMenuItem || o == addTbButton) {
			hotKeyTable.addTableRow();
			setModified(true);
		}
		   
		else if (o == deleteMenuItem || o == removeTbButton) {
			hotKeyTable.removeSelectedRow();
			setModified(true);
		}
				   
		else if(o == saveTbButton || o == saveMenuItem) {
			// The restart notice is shown and the modified flag cleared only when the whole
			// write-and-rename sequence succeeds; after a failure the save button stays enabled.
			if(saveHotKeyItemsToFile()) {
				showMustRestartGuiMessage();
				setModified(false);
			}
		}
		
		else if(o == aboutMenuItem) {
			MenuEditor.frame.showAboutBox();
		}
		
		else if(o == exitMenuItem) {
			MenuEditor.frame.exitApplication();
		}

	}

	//////////////////////////////////////////////////////////////////////
	// FILE I/O FOR HOTKEYS TABLE
	//////////////////////////////////////////////////////////////////////

	public boolean saveChanges()
	{
		// Same write-and-rename path as the save action, but without the restart notice and
		// without clearing the modified flag.
		return saveHotKeyItemsToFile();
	}

	boolean saveHotKeyItemsToFile()
	{
		// If writing the temporary file fails, the existing hotkeys file and its backup are left
		// as they were.
		File fTemp = new File(HOTKEYS_TEMP_FILE);
		boolean bSuccess = saveHotKeyItemsToFile(fTemp);
		if(bSuccess){

			// save temp file and rename to .xml
			File f = new File(HOTKEYS_FILE);
			File fBackUp = new File(HOTKEYS_BACKUP_FILE);

			// 1. Delete old backup file, if it exists.
			fBackUp.delete();

			// 2. rename prod file to backup file
			bSuccess = !f.exists() || f.renameTo(fBackUp);
			// A missing hotkeys file counts as success, so a first save can still move the temp
			// file into place. If the rename to the backup fails, nothing is replaced.
			if(bSuccess) {

				// 3. rename temp file to prod file name
				bSuccess = fTemp.renameTo(f);
				if(!bSuccess) {
					System.out.println("Error renaming: " + fTemp.getName() + " to " + f.getName());
					bSuccess = false;
				}
			} else {
				System.out.println("Error renaming: " + f.getName() + " to " + fBackUp.getName());
				bSuccess = false;
			}
		}
		return bSuccess;
    }
    	
	boolean saveHotKeyItemsToFile(File fOutput)
	{
		boolean bSuccess = true;
		PrintWriter out = null;
		String
			strName,
			strKeySequence,
			strCommand;
		try {
			// Opening the stream creates or truncates the target. A missing directory or an
			// unsupported encoding name lands in the IOException handler below.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fOutput), NWMenu.UTF_ENCODING)));
			
			out.println(HOTKEY_XML_HEADER);
			out.println(HOTKEY_MENU_DTD);
			out.println("<" + HOTKEY_MENU_TXT + ">");
			
			// Commits any cell still being edited so its typed value is in the model before the
			// rows are read.
			if(hotKeyTable.isEditing())
				hotKeyTable.getCellEditor().stopCellEditing();
			HotKeyNode[] hotKeyNodes = hotKeyTable.getHotKeyNodes();

			for(int i = 0; i < hotKeyNodes.length; i ++) {
				strName = hotKeyNodes[i].getName();
				strKeySequence = hotKeyNodes[i].getKeySequence();
				strCommand = hotKeyNodes[i].getCommand();

				// Null cells, such as attributes missing from the loaded file, are written as
				// empty strings.
				if(strName == null)
					strName = "";
				if(strKeySequence == null)
					strKeySequence = "";
				if(strCommand == null)
					strCommand = "";

				// Reserved characters become entities before being placed inside the double-quoted
				// attributes below.
				String escapedName = NWMenu.convertReservedCharsToEntities(strName);
				String escapedKeySequence = NWMenu.convertReservedCharsToEntities(strKeySequence);
				String escapedCommand = NWMenu.convertReservedCharsToEntities(strCommand);

				// rows with all fields empty are not written
				if( !escapedName.equals("") || !escapedKeySequence.equals("") || !escapedCommand.equals("") ) {
					out.print("    <" + HOTKEY_ITEM_TXT );  
					out.print(" " + HOTKEY_NAME_ATTR_TXT+ "=" + "\"" + escapedName + "\"");  
					out.print(" " + HOTKEY_KEY_SEQUENCE_ATTR_TXT+ "=" + "\"" + escapedKeySequence + "\"");  
					out.print(" " + HOTKEY_COMMAND_ATTR_TXT+ "=" + "\"" + escapedCommand + "\"");  
					// Every written item is marked enabled.
					out.print(" " + HOTKEY_ENABLED_ATTR_TXT+ "=" + "\"" + "true" + "\"");  
					out.println(" />");  
				}

			}

			out.println("</" + HOTKEY_MENU_TXT + ">");
	
		}
		catch(IOException e) {
			System.out.println(MenuEditor.ERROR_SAVING_CHANGES_STR);
			bSuccess = false;
		}
		// Closing flushes the buffered writer; without it the file could be left empty or cut
		// short.
		if(out != null)
			out.close();

		return bSuccess;
	}

	void showMustRestartGuiMessage()
	{
		JOptionPane.showMessageDialog(
			MenuEditor.frame,
			MenuEditor.MUST_RESTART_GUI_MSG_STR,
			MenuEditor.MUST_RESTART_GUI_TITLE_STR,
			JOptionPane.INFORMATION_MESSAGE);
	}
	

	//////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////

	public boolean doUnsavedChangesExist()
	{
		return bModified;
	}

	public boolean getModified()
	{
		return bModified;
	}

	/**
	 * Only the save toolbar button follows the flag; the save menu item stays enabled either way.
	 */
	public void setModified(boolean bModified)
	{
		this.bModified = bModified;
		if(this.bModified == true) {
			saveTbButton.setEnabled(true);
		} else {
			saveTbButton.setEnabled(false);
		}
	}

	/**
	 * Called for every model change, including cell edits and the events from adding or removing
	 * rows. Rows loaded at construction don't trigger it, because the listener is registered after
	 * the model is built.
	 */
	public void tableChanged(TableModelEvent arg1)
	{				
		setModified(true);
	}

}
