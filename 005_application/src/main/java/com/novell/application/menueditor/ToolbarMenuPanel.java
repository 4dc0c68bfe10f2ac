/*
 * Loads toolbar item definitions from the toolbar XML file into a row of buttons, lets the user
 * add, delete, reorder and select them, and writes them back as XML. The constructor parses the
 * file, fills the top pane with one button per item, selects the first one, and only then builds
 * the menu bar and tool bar that the host frame fetches through the getters. Every button and menu
 * item reports to actionPerformed, which sends each event to the matching edit method and updates
 * the modified flag. The selected button's own attribute editor is shown in the lower half of a
 * vertical split pane.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.NWDocumentBuilderFactory;
import com.novell.application.utilities.NWMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ToolbarMenuPanel extends MenuEditorPanel implements ActionListener
{
	// Constants
	public static final String TOOLBAR_FILE_NAME = "NWToolbar.xml";
	public static final String TOOLBAR_ORIG_FILE_NAME = "NWToolbar_orig.xml";
	public static final String TOOLBAR_TEMP_FILE_NAME = "NWToolbar.bak";
	public static final String TOOLBAR_BACKUP_FILE_NAME = "NWToolbar.tmp";
	/**
	 * Each path is NWMenu.HOME joined directly to the file name, with no separator added between
	 * them.
	 */
	public static final String TOOLBAR_FILE = NWMenu.HOME + TOOLBAR_FILE_NAME;
	public static final String TOOLBAR_ORIG_FILE = NWMenu.HOME + TOOLBAR_ORIG_FILE_NAME;
	public static final String TOOLBAR_TEMP_FILE = NWMenu.HOME + TOOLBAR_TEMP_FILE_NAME;
	public static final String TOOLBAR_BACKUP_FILE = NWMenu.HOME + TOOLBAR_BACKUP_FILE_NAME;
	/**
	 * Icon name given to every button created by addNewToolBarButton.
	 */
	public static final String NEW_ITEM_ICON_NAME = "app";
	/**
	 * These two lines are written verbatim as the first two lines of every saved toolbar file.
	 */
	public static final String TOOLBAR_XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	public static final String TOOLBAR_MENU_DTD = "<!DOCTYPE TOOLBAR_MENU SYSTEM \"NWMenu.dtd\">";

	// Constants for XML elements and attributes
	public static final String TOOLBAR_MENU_TXT = "TOOLBAR_MENU";
	public static final String TOOLBAR_ITEM_TXT = "TOOLBAR_ITEM";
	public static final String TOOLBAR_NAME_ATTR_TXT = "name";
	public static final String TOOLBAR_TOOLTIP_ATTR_TXT = "tooltip";
	public static final String TOOLBAR_RESOURCE_ID_ATTR_TXT = "resource_id";
	public static final String TOOLBAR_RESOURCE_FILE_ATTR_TXT = "resource_file";
	public static final String TOOLBAR_COMMAND_ATTR_TXT = "command";
	public static final String TOOLBAR_ICON_ATTR_TXT = "icon";
	public static final String TOOLBAR_ENABLED_ATTR_TXT = "enabled";

	// Data members
	JPanel topPanel;
	JPanel bottomPanel;
	BorderLayout bottomPanelLayoutManager;
	JSplitPane splitPane;
	JMenuBar menuBar;
	JToolBar toolBar;
	JMenuItem saveMenuItem, exitMenuItem, addMenuItem, deleteMenuItem, moveLeftMenuItem;
	JMenuItem moveRightMenuItem, aboutMenuItem;
	JButton saveTbButton, addTbButton, moveLeftTbButton, moveRightTbButton, deleteTbButton;

	/**
	 * Reassigned by every call to getDocument.
	 */
	DocumentBuilder builder;

	ToolbarItemAttributeEditPanel attrEditPanel = null;
	/**
	 * Selected button plus the background it had before it was highlighted, so the highlight can
	 * be undone when another button is chosen.
	 */
	ToolBarButton lastSelectedButton = null;
	Color lastSelectedColor = null;

	/**
	 * Mirrored in the enabled state of the Save tool bar button by setModified.
	 */
	boolean bModified = false;

	public ToolbarMenuPanel(){
		setLayout( new BorderLayout() );
		topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		bottomPanelLayoutManager = new BorderLayout();
		bottomPanel = new JPanel(bottomPanelLayoutManager);
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(bottomPanel);
		splitPane.setDividerLocation(100);
		add(splitPane, BorderLayout.CENTER);
		// Buttons must already be in the top panel before the first one can be selected.
		getButtonsFromFile();
		setFirstButtonSelected();
		initMenuBar();
		// initToolBar must come before setModified, which enables or disables saveTbButton.
		initToolBar();
		setModified(false);
	}

	/**
	 * Puts both panels back into the split pane while keeping the user's divider position, so a
	 * reordered or changed button row is laid out again.
	 */
	private void resetSplitPanePanels(){
		int i = splitPane.getDividerLocation();
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(bottomPanel);
		splitPane.setDividerLocation(i);
	}

	private void initToolBar(){
		String toolTip = null;

		toolBar = new JToolBar();

		// Save toolbar button
		toolTip = MenuEditor.TB_SAVE_TOOLBAR_CHANGES_STR;
		// Icons are loaded as resources next to this class, so a missing GIF makes getResource
		// return null before the ImageIcon is built.
		ImageIcon saveIcon = new ImageIcon(getClass().getResource("Save16.gif"));
		saveTbButton = new JButton(saveIcon);
		saveTbButton.setToolTipText(toolTip);
		saveTbButton.addActionListener(this);

		// Add toolbar button
		toolTip = MenuEditor.HK_ADD_ITEM_STR;
		ImageIcon addIcon = new ImageIcon(getClass().getResource("NewTBItem16.gif"));
		addTbButton = new JButton(addIcon);
		addTbButton.setToolTipText(toolTip);
		addTbButton.addActionListener(this);

		// MoveLeft toolbar button
		toolTip = MenuEditor.TB_MOVE_LEFT_STR;
		ImageIcon leftIcon = new ImageIcon(getClass().getResource("Back16.gif"));
		moveLeftTbButton = new JButton(leftIcon);
		moveLeftTbButton.setToolTipText(toolTip);
		moveLeftTbButton.addActionListener(this);

		// MoveRight toolbar button
		toolTip = MenuEditor.TB_MOVE_RIGHT_STR;
		ImageIcon rightIcon = new ImageIcon(getClass().getResource("Forward16.gif"));
		moveRightTbButton = new JButton(rightIcon);
		moveRightTbButton.setToolTipText(toolTip);
		moveRightTbButton.addActionListener(this);

		// Delete toolbar button
		toolTip = MenuEditor.HK_DELETE_ITEM_STR;
		ImageIcon deleteIcon = new ImageIcon(getClass().getResource("Delete16.gif"));
		deleteTbButton = new JButton(deleteIcon);
		deleteTbButton.setToolTipText(toolTip);
		deleteTbButton.addActionListener(this);

		toolBar.add(saveTbButton);
		toolBar.addSeparator();
		toolBar.add(addTbButton);
		toolBar.add(moveLeftTbButton);
		toolBar.add(moveRightTbButton);
		toolBar.add(deleteTbButton);
	}

	private void initMenuBar(){
		menuBar = new JMenuBar();

		// File Menu
		JMenu fileMenu = new JMenu(MenuEditor.FILE);
		menuBar.add(fileMenu);

		// Save menu
		saveMenuItem = new JMenuItem(MenuEditor.SAVE);
		saveMenuItem.addActionListener(this);

		// Exit menu
		exitMenuItem = new JMenuItem(MenuEditor.EXIT);
		exitMenuItem.addActionListener(this);

		fileMenu.add(saveMenuItem);
		fileMenu.add(exitMenuItem);

		// Edit Menu
		JMenu editMenu = new JMenu(MenuEditor.EDIT);
		menuBar.add(editMenu);

		// Add item menu
		addMenuItem = new JMenuItem(MenuEditor.TB_ADD_ITEM_STR);
		addMenuItem.addActionListener(this);

		// Delete item menu
		deleteMenuItem = new JMenuItem(MenuEditor.TB_DELETE_ITEM_STR);
		deleteMenuItem.addActionListener(this);

		// MoveLeft item menu
		moveLeftMenuItem = new JMenuItem(MenuEditor.TB_MOVE_LEFT_STR);
		moveLeftMenuItem.addActionListener(this);

		// MoveRight item menu
		moveRightMenuItem = new JMenuItem(MenuEditor.TB_MOVE_RIGHT_STR);
		moveRightMenuItem.addActionListener(this);

		editMenu.add(addMenuItem);
		editMenu.add(deleteMenuItem);
		editMenu.addSeparator();
		editMenu.add(moveLeftMenuItem);
		editMenu.add(moveRightMenuItem);

		// Help Menu
		JMenu helpMenu = new JMenu(MenuEditor.HELP);
		menuBar.add(helpMenu);

		aboutMenuItem = new JMenuItem(MenuEditor.ABOUTDLG);
		aboutMenuItem.addActionListener(this);
		helpMenu.add(aboutMenuItem);
	}

	public JMenuBar getMenuBar(){
		return menuBar;
	}

	public JToolBar getToolBar(){
		return toolBar;
	}

	/**
	 * Returns the parsed toolbar file, or null when no builder is available or when parsing or
	 * reading fails.
	 */
	private Document getDocument(){
		boolean createParser = true;
		boolean success;
		Document menuDoc = null;

		// Create a parser.
		if ((builder = NWDocumentBuilderFactory.getDocumentBuilder()) != null){
			// Parse the file to create a Document
			try{
				InputSource inSource = new InputSource(TOOLBAR_FILE);
				menuDoc = builder.parse(inSource);
				success = true;
			} catch (SAXException sax) {
				success = false;
			} catch (IOException ioe) {
				success = false;
			}

			// If couldn't parse, return null
			if ( ! success ){
				return null;
			}
		}else{
			return null;
		}

		return menuDoc;
	}

	private boolean getButtonsFromFile(){
		Document menuDoc = getDocument();
		if (menuDoc!=null){
			Element rootNode = menuDoc.getDocumentElement();
			// A root with any other tag is reported and no buttons are created, leaving the top
			// panel empty.
			if ( (rootNode != null) && (rootNode.getTagName().equals(TOOLBAR_MENU_TXT))){
				// Check node tags.
				Node checkNode = rootNode.getFirstChild();
				while (checkNode != null){
					if (checkNode.getNodeType()==Node.ELEMENT_NODE){
						Element checkNodeTmp = (Element)checkNode;
						String checkNodeTag = checkNodeTmp.getTagName();
						// Only TOOLBAR_ITEM elements become buttons, in file order; text, comments
						// and other tags are skipped.
						if (checkNodeTag.equals(TOOLBAR_ITEM_TXT)){
							String name		 	= null;
							String tooltip	 	= null;
							String resourceID 	= null;
							String resourceFile	= null;
							String command	 	= null;
							String iconName	 	= null;
							String enabled	 	= null;

							Attr tmpAttr = null;
							NamedNodeMap nodeList = checkNodeTmp.getAttributes();

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_NAME_ATTR_TXT);
							if (tmpAttr != null){
								name = tmpAttr.getValue();
							}

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_TOOLTIP_ATTR_TXT);
							if (tmpAttr != null){
								tooltip = tmpAttr.getValue();
							}

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_RESOURCE_ID_ATTR_TXT);
							if (tmpAttr != null){
								resourceID = tmpAttr.getValue();
							}

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_RESOURCE_FILE_ATTR_TXT);
							if (tmpAttr != null){
								resourceFile = tmpAttr.getValue();
							}

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_COMMAND_ATTR_TXT);
							if (tmpAttr != null){
								command = tmpAttr.getValue();
							}

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_ICON_ATTR_TXT);
							if (tmpAttr != null){
								iconName = tmpAttr.getValue();
							}

							tmpAttr = (Attr)nodeList.getNamedItem(TOOLBAR_ENABLED_ATTR_TXT);
							if (tmpAttr != null){
								enabled = tmpAttr.getValue();
							}

							// Attributes missing from the element reach the button as null.
							ToolBarButton tbButton = new ToolBarButton(name,
							 										   tooltip,
							 										   resourceID,
							 										   resourceFile,
							 										   command,
							 					     				   iconName,
							 										   enabled,
																	   this,
																	   MenuEditor.frame);
							// Registering this panel means a click on the button reaches
							// actionPerformed, which makes it the selection.
							tbButton.addActionListener(this);
							topPanel.add(tbButton);
						} // Ignore non toolbar_item tags
					} // ignore non element nodes
					checkNode = checkNode.getNextSibling();
				} // bottom of while loop
			}else{
				System.out.println("Error: Not a TOOLBAR_MENU.");
			}
		}
		// Returns true on every path, including a missing or unreadable file.
		return true;
	}

	/**
	 * Routes each source to its action by identity; a ToolBarButton source is matched last, after
	 * all menu items and tool bar buttons.
	 */
	public void actionPerformed(ActionEvent event){
		Object source = event.getSource();
		if (source == saveMenuItem || source == saveTbButton){
			// The modified flag is cleared and the restart message shown only when the whole
			// save-and-rename sequence succeeds.
			if (saveToolBarItemsToFile()){
				setModified(false);
				showMustRestartGuiMessage();
			}
		}else if (source == addMenuItem || source == addTbButton ){
			addNewToolBarButton();
			// The flag is set after every edit action, even one that changed nothing, such as
			// moving the leftmost button left.
			setModified(true);
		}else if (source == deleteMenuItem || source == deleteTbButton ){
			deleteSelectedButton();
			setModified(true);
		}else if (source == moveLeftMenuItem || source == moveLeftTbButton ){
			moveButtonLeft();
			setModified(true);
		}else if (source == moveRightMenuItem || source == moveRightTbButton ){
			moveButtonRight();
			setModified(true);
		}else if ( source == aboutMenuItem ){
			MenuEditor.frame.showAboutBox();
		}else if ( source == exitMenuItem ){
			MenuEditor.frame.exitApplication();
		}else if ( source instanceof ToolBarButton ){
			ToolBarButton tbb = (ToolBarButton)source;
			setSelectedButton(tbb);
			setAttributeEditPanel(tbb);
		}
	}

	private void setFirstButtonSelected(){
		int componentCount = topPanel.getComponentCount();
		if (componentCount > 0){
			// The cast depends on the top panel holding only ToolBarButton components, which the
			// loading and adding code ensure.
			ToolBarButton tbb = (ToolBarButton)topPanel.getComponent(0);
			setSelectedButton(tbb);
			setAttributeEditPanel(tbb);
		}
	}

	private ToolBarButton getSelectedButton(){
		return lastSelectedButton;
	}

	/**
	 * tbb must not be null, since its background is read. The previous button gets its stored
	 * colour back before the new one is recorded, so only one button is ever red.
	 */
	private void setSelectedButton(ToolBarButton tbb){
		// Reset the background color of the last selected button
		if (lastSelectedButton != null){
			lastSelectedButton.setBackground(lastSelectedColor);
		}

		// Save the newly selected button and its background color.
		lastSelectedButton = tbb;
		lastSelectedColor = tbb.getBackground();

		// Highlight the newly selected button.
		tbb.setBackground(Color.red);
	}

	/**
	 * Swaps the lower pane's content for the button's own attribute editor, then restores the
	 * divider location saved beforehand.
	 */
	private void setAttributeEditPanel(ToolBarButton tbb){
		int tmpLoc = splitPane.getDividerLocation();
		ToolbarItemAttributeEditPanel attrPanel = tbb.getAttributeEditPanel();
		bottomPanel.removeAll();
		bottomPanel.add(attrPanel, BorderLayout.CENTER);
		splitPane.setBottomComponent(bottomPanel);
		splitPane.setDividerLocation(tmpLoc);
	}

	/**
	 * Does nothing when nothing is selected, because no component matches. Example: with A,B,C and
	 * B selected at index 1, B is removed and reinserted at 0, giving B,A,C; a button already at
	 * index 0 stays put.
	 */
	void moveButtonLeft(){
		ToolBarButton selectedButton = lastSelectedButton;

		int componentCount = topPanel.getComponentCount();
		for(int i=0; i<componentCount; i++){
			Component tmpCmp = topPanel.getComponent(i);
			if (selectedButton == tmpCmp){
				if (i>0){
					topPanel.remove(i);
					topPanel.add(selectedButton, i-1);
				}
				resetSplitPanePanels();
				break;
			}
		}
	}

	void moveButtonRight(){
		ToolBarButton selectedButton = lastSelectedButton;

		int componentCount = topPanel.getComponentCount();
		for(int i=0; i<componentCount; i++){
			Component tmpCmp = topPanel.getComponent(i);
			if (selectedButton == tmpCmp){
				// With 3 buttons, index 2 is the last, so a selected last button is not moved.
				if (i<(componentCount-1)){
					topPanel.remove(i);
					topPanel.add(selectedButton, i+1);
				}
				resetSplitPanePanels();
				break;

			}
		}
	}

	/**
	 * After removal, the first remaining button becomes the selection and its editor is shown;
	 * when no buttons remain, the selection and lower pane are left as they were.
	 */
	void deleteSelectedButton(){
		ToolBarButton tbb = getSelectedButton();
		if (tbb != null){
			topPanel.remove(tbb);
			tbb = null;
			if (topPanel.getComponentCount() > 0){
				tbb = (ToolBarButton)topPanel.getComponent(0);
			}
			if (tbb != null){
				setSelectedButton(tbb);
				setAttributeEditPanel(tbb);
				resetSplitPanePanels();
			}
		}
	}

	/**
	 * The new button gets a name not used by any current button plus the default icon, is appended
	 * at the right end, and becomes the selection.
	 */
	void addNewToolBarButton(){
		ToolBarButton tbItem = new ToolBarButton(
			this.getUniqueToolBarButtonID(),
			ToolbarMenuPanel.NEW_ITEM_ICON_NAME,
			this,
			MenuEditor.frame);

		tbItem.addActionListener(this);
		topPanel.add(tbItem);

		setSelectedButton(tbItem);
		setAttributeEditPanel(tbItem);
		resetSplitPanePanels();
		tbItem = null;
	}

	/**
	 * Tries the bare label first, then the label with suffixes _2, _3 and so on up to _999,
	 * stopping at the first free name; for example, if the label and label_2 are taken, label_3 is
	 * returned.
	 */
	String getUniqueToolBarButtonID(){
		String id;

		// Start with this default id.
		id = MenuEditor.NAME_LABEL;

		// If name does not already exist, we're done.
		if (checkForExistingName(id) == false){
			return id;
		}

		// We have to do more work.
		for(int count=2; count<1000; count++){
			id = MenuEditor.NAME_LABEL + "_" + count;
			if (checkForExistingName(id) == false){
				break;
			}
		}
		return id;
	}

	/**
	 * Compares names case-sensitively against every ToolBarButton in the top panel.
	 */
	boolean checkForExistingName(String tmpName){
		boolean ret=false;
		Component[] components = topPanel.getComponents();
		for (int i=0; i<components.length; i++){
			if (components[i] instanceof ToolBarButton){
				if  (((ToolBarButton)components[i]).getName().equals(tmpName) ){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike the Save action, this neither clears the modified flag nor shows the restart message.
	 */
	public boolean saveChanges(){
		return saveToolBarItemsToFile();
	}

	/**
	 * Writes all items to the temp file first and replaces the live file only after that write
	 * succeeded, moving the current file to the backup name on the way.
	 */
	boolean saveToolBarItemsToFile(){
		boolean ret = true;
		File tempFile = new File(TOOLBAR_TEMP_FILE);
		ret = saveToolBarItemsToFile(tempFile);

		// We're done if we couldn't save successfully.
		if (ret == false){
			return ret;
		}

		// We have saved the new file successfully.  Now we must
		// rename the old file to ensure that user does not lose
		// both file versions.
		File toolbarFile = new File(TOOLBAR_FILE);
		File backupFile = new File(TOOLBAR_BACKUP_FILE);
		boolean success = false;

		// Delete any existing backup file in preparation for renaming
		// to the backup file.
		if (backupFile.delete() == true){
			success = true;
		}else{
			// The backup file may not exist yet.  Allow attempt to
			// continue.
			success = true;
		}

		// Always true here, since both delete outcomes set it.
		if (success){
			// Rename original file to back up name.
			success = false;
			// When no toolbar file exists yet, as on a first save, the move to the backup name is
			// skipped and the temp file is still renamed into place.
			if (toolbarFile.renameTo(backupFile) || !toolbarFile.exists()){
				// Rename the new file to the original file name.
				success = false;
				if (tempFile.renameTo(toolbarFile)){
					success = true;
				}else{
					System.out.println("Error renaming: " + tempFile.getName() + " to " + toolbarFile.getName());
					success = false;
				}
			}else{
				System.out.println("Error renaming: " + toolbarFile.getName() + " to " + backupFile.getName());
				success = false;
			}
		}
		return success;
	}

	//--------------------------------------------------------------------------
	//
	//                        M E T H O D    H E A D E R
	//
	// Routine: 	saveToolBarItemsToFile
	//
	// Description: This routine saves the toolbar items to the given file.
	//
	// Return Value: A boolean with true meaning successful, false otherwise.
	//--------------------------------------------------------------------------
	boolean saveToolBarItemsToFile(File menuFile){
		// Builds the XML by hand in button order, escaping reserved characters in every value
		// written. Name, tooltip, command and icon are always written, with "" for a null tooltip,
		// command or icon; resource ID, resource file and enabled are left out when null or empty.
		// Example: a button named Foo with no tooltip, no resources, a null command, icon app and
		// empty enabled value gives <TOOLBAR_ITEM name="Foo" tooltip="" command="" icon="app" />.
		boolean ret = true;
		PrintWriter out = null;
		ToolBarButton tbButton;
		String str;
		try{
			// The file is encoded with NWMenu.UTF_ENCODING to match the encoding named in the XML
			// header.
			out = new PrintWriter( new BufferedWriter(new OutputStreamWriter(new FileOutputStream(menuFile), NWMenu.UTF_ENCODING)));
			out.println(TOOLBAR_XML_HEADER);
			out.println(TOOLBAR_MENU_DTD);
			out.println("<" + TOOLBAR_MENU_TXT + ">");
			int componentCount = topPanel.getComponentCount();
			for (int i=0; i<componentCount; i++){
				tbButton = (ToolBarButton)topPanel.getComponent(i);

				out.print("    <" + TOOLBAR_ITEM_TXT);

				// Name
				out.print(" " + TOOLBAR_NAME_ATTR_TXT + "=\"");
				str = tbButton.getName();
				if (str != null)
					str = NWMenu.convertReservedCharsToEntities(str);
				out.print(str + "\"");

				// Tooltip
				str = tbButton.getDefaultTooltip();
				if (str != null){
					out.print(" " + TOOLBAR_TOOLTIP_ATTR_TXT + "=\"");
					str = NWMenu.convertReservedCharsToEntities(str);
					out.print(str + "\"");
				}else{
					out.print(" " + TOOLBAR_TOOLTIP_ATTR_TXT + "=" + "\"\"");
				}

				// Resource ID
				str = tbButton.getResourceID();
				if (str!=null && !str.equals("")){
					out.print(" " + TOOLBAR_RESOURCE_ID_ATTR_TXT + "=\"");
					str = NWMenu.convertReservedCharsToEntities(str);
					out.print(str + "\"");
				}

				// Resource File
				str = tbButton.getResourceFile();
				if (str!=null && !str.equals("")){
					out.print(" " + TOOLBAR_RESOURCE_FILE_ATTR_TXT + "=\"");
					str = NWMenu.convertReservedCharsToEntities(str);
					out.print(str + "\"");
				}

				// Command
				out.print(" " + TOOLBAR_COMMAND_ATTR_TXT + "=\"");
				str = tbButton.getCommand();
				if (str != null){
					str = NWMenu.convertReservedCharsToEntities(str);
				}else{
					str = "";
				}
				out.print(str + "\"");

				// Icon
				out.print(" " + TOOLBAR_ICON_ATTR_TXT + "=\"");
				str = tbButton.getIconName();
				if (str != null){
					str = NWMenu.convertReservedCharsToEntities(str);
				}else{
					str = "";
				}
				out.print(str + "\"");

				// Enabled

				str = tbButton.getEnabledValue();
				str = NWMenu.convertReservedCharsToEntities(str);
				if ((str!=null) && (!str.equals(""))){
					out.print(" " + TOOLBAR_ENABLED_ATTR_TXT + "=\"");
					out.print(str + "\"");
				}

				out.println(" />");
			}
			out.println("</"+TOOLBAR_MENU_TXT+">");
		}catch(IOException ioe){
			System.out.println("Error saving changes.");
			ret = false;
		}
		// The writer is closed whether or not the write succeeded.
		if (out != null){
			out.close();
		}

		return ret;
	}

	/**
	 * Modal information dialog parented on the main frame; actionPerformed shows it only after a
	 * successful save.
	 */
	void showMustRestartGuiMessage(){
		JOptionPane.showMessageDialog(MenuEditor.frame, MenuEditor.MUST_RESTART_GUI_MSG_STR,
			MenuEditor.MUST_RESTART_GUI_TITLE_STR, JOptionPane.INFORMATION_MESSAGE );
	}

	public boolean getModified(){
		return bModified;
	}

	/**
	 * Save stays disabled until an edit action marks the panel modified, and is disabled again
	 * after a successful save.
	 */
	public void setModified(boolean bModified){
		this.bModified = bModified;

		if (this.bModified){
			saveTbButton.setEnabled(true);
		}else{
			saveTbButton.setEnabled(false);
		}
	}
}
