/*
 * Builds the edit panel for one menu-tree node: its default name, its icon, an optional resource
 * file with a resource name chosen from it, and, for type 2 nodes, a command. Document listeners
 * set textChanged and flag MainMenuPanel as modified. The node attribute is written when Enter is
 * pressed or focus leaves the field, while the icon combo writes at once. Changing the resource
 * file clears resource_id and rebuilds the resource-name combo through hashToCombo, whose listener
 * maps the chosen display string back to its key through the shared res map.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.NWMenu;
import com.novell.application.utilities.NWMenuComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ME_MenuAndMenuItemPanel extends			JPanel
								       implements	ActionListener,
													DocumentListener,
													KeyListener,
													FocusListener {
	/*
	 * Variables
	 */
	NWMenuComponent		currNode;
	/**
	 * Owner of the file chooser dialogs opened by doBrowse.
	 */
	JFrame				parentFrame;
	/**
	 * Directory the next chooser opens in; it starts at NWMenu.HOME and moves to wherever the last
	 * approved choice was made.
	 */
	File				fileChooserDirectory = new File(NWMenu.HOME);
	GridBagLayout		i18nGBL;
	JPanel				i18nPanel;
	JComboBox			i18nNamesCB,
						iconsComboBox;
	JTextField			defaultNameField,
						i18nNameField,
						i18nPropertiesFileField;
	JButton				i18nPropertiesFileBrowseButton;
	JTextField			commandField;
	JButton				commandFileBrowseButton;
	/**
	 * Resource keys mapped to display strings, reloaded by hashToCombo; the combo listener reads
	 * it to map a selection back to a key, so it must match the combo currently shown.
	 */
	HashMap				res;
	/**
	 * One flag shared by all three text fields: set by any insert or remove, and cleared only by
	 * focusLost after the edited value is written.
	 */
	boolean				textChanged = false;
	int					type;

	public ME_MenuAndMenuItemPanel(NWMenuComponent currNode, JFrame parentFrame) {
		this.currNode = currNode;
		this.parentFrame = parentFrame;

		// Node type, where 1 is a menu and 2 a menu item; it decides whether the icon list allows
		// a folder default and whether the command panel exists.
		type = currNode.getType();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Main Panel
		GridBagLayout gbl1 = new GridBagLayout();
		JPanel mainPanel = new JPanel(gbl1);
		mainPanel.setBorder(new TitledBorder(MenuEditor.EP_DEFAULT_NAME_TITLE));

		defaultNameField = new JTextField();
		defaultNameField.setText(currNode.getAttribute("name"));
		// Listeners are attached after setText so the initial fill does not set textChanged or
		// mark the editor modified.
		defaultNameField.addActionListener(this);
		defaultNameField.addKeyListener(this);
		defaultNameField.addFocusListener(this);
		defaultNameField.getDocument().addDocumentListener(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 20, 0, 0);
		gbl1.setConstraints(defaultNameField, gbc);
		mainPanel.add(defaultNameField);

		// Icons Panel
		GridBagConstraints gbx2 = new GridBagConstraints();
		gbx2.fill = GridBagConstraints.HORIZONTAL;
		GridBagLayout gbl2 = new GridBagLayout();
		JPanel iconsPanel = new JPanel(gbl2);
		iconsPanel.setBorder(new TitledBorder(MenuEditor.TB_ICON_TITLE_STR));

		String iconName = currNode.getAttribute("icon");
		// Local copy with the same value as the field, used by the later type checks in this
		// constructor.
		int type = currNode.getType();
		// Type 1 is a menu (folder), type 2 a menu item
		if (type == 1) {
			// A menu with no icon attribute falls back to the "folder" icon.
			if (iconName==null)
			    iconName = "folder";

			iconsComboBox = new IconList(NWMenu.ICON_DIRECTORY).getJComboBox(iconName, false);
			iconsComboBox.addActionListener(this);
		}
		else if (type == 2) {
	        // Set up combo box of icons
		    iconsComboBox = new IconList(NWMenu.ICON_DIRECTORY).getJComboBox(iconName, true);
			iconsComboBox.addActionListener(this);
		}

		gbx2.gridx = 0;
		gbx2.gridy = 1;
		gbx2.weightx = 0;
		gbx2.insets = new Insets(0, 20, 0, 0);
		gbl2.setConstraints(iconsComboBox, gbx2);
		iconsPanel.add(iconsComboBox);

		// i18n Panel
		i18nGBL = new GridBagLayout();
		i18nPanel = new JPanel(i18nGBL);
		i18nPanel.setBorder(new TitledBorder(MenuEditor.EP_OPTIONAL_NAME_TITLE));
		JLabel l1 = new JLabel(MenuEditor.EP_RESOURCE_NAME+"  ");
		gbx2.gridx = 0;
		gbx2.gridy = 0;
		gbx2.gridwidth = 1;
		gbx2.weightx = 0;
		gbx2.insets = new Insets(0, 10, 5, 0);
		i18nGBL.setConstraints(l1, gbx2);
		i18nPanel.add(l1);

		// Built from the node's current resource_file; this also loads res for the combo's
		// listener.
		i18nNamesCB = hashToCombo();
		gbx2.gridx = 1;
		gbx2.gridy = 0;
		// Spanning columns 1 to 8 lines the combo up with the file field (columns 1 to 7) plus the
		// browse button (column 8) on row 2.
		gbx2.gridwidth = 8;
		gbx2.weightx = 1.0;
		gbx2.insets = new Insets(0, 0, 0, 0);
		i18nGBL.setConstraints(i18nNamesCB, gbx2);
		i18nPanel.add(i18nNamesCB);

		JLabel l2 = new JLabel(MenuEditor.EP_RESOURCE_FILE+"  ");
		gbx2.gridx = 0;
		gbx2.gridy = 2;
		gbx2.gridwidth = 1;
		gbx2.weightx = 0;
		gbx2.insets = new Insets(0, 10, 5, 0);
		i18nGBL.setConstraints(l2, gbx2);
		i18nPanel.add(l2);

		i18nPropertiesFileField = new JTextField();
		String rFile = currNode.getAttribute("resource_file");
	    // Without a resource_file attribute the field stays empty, which rebuildI18nChoices treats
	    // as no resource file.
	    if ( rFile != null )
		    i18nPropertiesFileField.setText(rFile);
		i18nPropertiesFileField.addActionListener(this);
		i18nPropertiesFileField.addKeyListener(this);
		i18nPropertiesFileField.addFocusListener(this);
		i18nPropertiesFileField.getDocument().addDocumentListener(this);
		gbx2.gridx = 1;
		gbx2.gridy = 2;
		gbx2.gridwidth = 7;
		gbx2.weightx = 1;
		gbx2.insets = new Insets(0, 0, 0, 0);
		i18nGBL.setConstraints(i18nPropertiesFileField, gbx2);
		i18nPanel.add(i18nPropertiesFileField);

		i18nPropertiesFileBrowseButton = new JButton(MenuEditor.EP_BROWSE);
		i18nPropertiesFileBrowseButton.addActionListener(this);
		gbx2.gridx = 8;
		gbx2.gridy = 2;
		gbx2.gridwidth = 1;
		gbx2.weightx = 0;
		gbx2.insets = new Insets(0, 10, 0, 0);
		i18nGBL.setConstraints(i18nPropertiesFileBrowseButton, gbx2);
		i18nPanel.add(i18nPropertiesFileBrowseButton);

        // Stays null for menus; it is added below only under the same type 2 check.
        JPanel commandPanel = null;

		if (type == 2) {
			GridBagLayout gbl3 = new GridBagLayout();
			commandPanel = new JPanel(gbl3);
			commandPanel.setBorder(new TitledBorder(MenuEditor.EP_COMMAND_TITLE));

			commandField = new JTextField();
			commandField.setText(currNode.getAttribute("command"));
			commandField.addActionListener(this);
			commandField.addKeyListener(this);
			commandField.addFocusListener(this);
			commandField.getDocument().addDocumentListener(this);
			gbx2.gridx = 0;
			gbx2.gridy = 1;
			gbx2.gridwidth = 7;
			gbx2.weightx = 1;
			gbx2.insets = new Insets(0, 20, 0, 0);
			gbl3.setConstraints(commandField, gbx2);
			commandPanel.add(commandField);

			commandFileBrowseButton = new JButton(MenuEditor.EP_BROWSE);
			commandFileBrowseButton.addActionListener(this);
			gbx2.gridx = 8;
			gbx2.gridy = 1;
			gbx2.gridwidth = 1;
			gbx2.weightx = 0;
			gbx2.insets = new Insets(0, 10, 0, 0);
			gbl3.setConstraints(commandFileBrowseButton, gbx2);
			commandPanel.add(commandFileBrowseButton);
		}

		// Overall Edit Panel GridBagLayout
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		// Add Main Panel
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		// Name panel spans columns 0 to 4 with weight 1 and the icon panel columns 5 to 7 with
		// weight 0, so extra width goes to the name field.
		gbConstraints.gridwidth = 5;
		gbConstraints.weightx = 1;
		gbl.setConstraints(mainPanel, gbConstraints);
		add(mainPanel);

		// Add Icons panel
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.gridx = 5;
		gbConstraints.gridy = 0;
		gbConstraints.gridwidth = 3;
		gbConstraints.weightx = 0;
		gbl.setConstraints(iconsPanel, gbConstraints);
		add(iconsPanel);

		// Add i18n panel
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		// Ten columns cover the full width of both top panels.
		gbConstraints.gridwidth = 10;
		gbConstraints.weightx = 1;
		gbl.setConstraints(i18nPanel, gbConstraints);
		add(i18nPanel);

		// Add the command panel for menu items.
		if (type == 2) {
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 2;
			gbConstraints.gridwidth = 10;
			gbConstraints.weightx = 1;
			gbl.setConstraints(commandPanel, gbConstraints);
			add(commandPanel);
		}

		if (type == 2) {
			currNode.getAttribute("name");
			currNode.getAttribute("resource_id");
		}
	}

	/**
	 * Enter in a text field also fires an ActionEvent here but matches no branch; keyPressed does
	 * that work.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == i18nPropertiesFileBrowseButton)
			doBrowse(true);
		else if (src == commandFileBrowseButton)
			doBrowse(false);
		else if (src == iconsComboBox) {
			MainMenuPanel.saveTbButton.setEnabled(true);
		    MainMenuPanel.bModified = true;
		    // The selection is written to the node's icon attribute as soon as it changes, with no
		    // focus step needed.
		    IconListNode iconNode = (IconListNode)iconsComboBox.getSelectedItem();
			String fileName = iconNode.getName();
            currNode.setAttribute("icon", fileName);
		}
	}
	/**
	 * Enter commits the source field like focusLost but ignores textChanged, so a later focus loss
	 * after an edit writes the same value again.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object src = e.getSource();
			if ( src== defaultNameField) {
				currNode.setAttribute("name", defaultNameField.getText());
				MainMenuPanel.updateTree();
			} else if (src == i18nPropertiesFileField)
				rebuildI18nChoices();
			else if (commandField!=null && src==commandField)
				currNode.setAttribute("command", commandField.getText());
		}
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}

	// FocusListener methods
	public void focusGained(FocusEvent e) { // Called when a transfer of focus from some other component to us has started.
	}
	/**
	 * Does nothing unless a document edit happened since the last flush; the resource file field
	 * is committed through rebuildI18nChoices rather than a direct setAttribute.
	 */
	public void focusLost(FocusEvent e) { // Called when a transfer of focus from us to some other component has completed
		if (textChanged) {
			MainMenuPanel.saveTbButton.setEnabled(true);
		    MainMenuPanel.bModified = true;
			Object src = e.getSource();
			if ( src== defaultNameField) {
				currNode.setAttribute("name", defaultNameField.getText());
				MainMenuPanel.updateTree();
			} else if (src == i18nPropertiesFileField)
				rebuildI18nChoices();
			else if (commandField!=null && src==commandField)
				currNode.setAttribute("command", commandField.getText());
			textChanged = false;
		}
	}

	// DocumentListener methods
	public void removeUpdate(DocumentEvent e) {
		// Any removal or insertion marks the panel dirty; changedUpdate stays empty because
		// attribute-only changes do not alter plain text.
		textChanged = true;
		MainMenuPanel.saveTbButton.setEnabled(true);
		MainMenuPanel.bModified = true;
	}
	public void insertUpdate(DocumentEvent e) {
		textChanged = true;

		MainMenuPanel.saveTbButton.setEnabled(true);
		MainMenuPanel.bModified = true;
	}
	public void changedUpdate(DocumentEvent e) {
	}

	// Methods
	public void doBrowse(boolean propertiesFile) {
		// Called with true for the resource properties file and false for the command file.
		JFileChooser chooser;
		if(fileChooserDirectory != null) {
			chooser = new JFileChooser(fileChooserDirectory);
		} else {
			chooser = new JFileChooser();
		}

		// Only choose .properties files
		if (propertiesFile)
			chooser.setFileFilter(new NWFileFilter("*.properties", "properties"));
		// Blocks until the modal dialog is closed; cancel leaves every field and attribute as it
		// was.
		int result = chooser.showOpenDialog(parentFrame);
		// If a file was selected
		if (result == JFileChooser.APPROVE_OPTION) {
			MainMenuPanel.bModified = true;
			fileChooserDirectory = chooser.getCurrentDirectory();
			String fileName  = chooser.getSelectedFile().getAbsolutePath();

			if (propertiesFile) {
				// The parent path plus a separator is compared with NWMenu.HOME; if HOME were
				// "/m/" and "/m/a.properties" were chosen, the field would get just
				// "a.properties", and any other folder keeps the full path.
				String fileParentPath = chooser.getSelectedFile().getParent()+File.separator;	// Note: This has a path separator!
				if (NWMenu.HOME.equals(fileParentPath)) {
					fileName = chooser.getSelectedFile().getName();
				}
				// setText also fires the document listener and sets textChanged, but the file is
				// committed right away by the direct rebuild call.
				i18nPropertiesFileField.setText(fileName);
				rebuildI18nChoices();
			} else {
				String canonicalFilePath = chooser.getSelectedFile().getAbsolutePath();
				// The command is written to both the field and the node at once.
				commandField.setText(canonicalFilePath);
				currNode.setAttribute("command", canonicalFilePath);
			}
		}
	}

	void rebuildI18nChoices() {

	    // Either way resource_id is dropped, since a key from the old file may not exist in the
	    // new one; an empty field also removes resource_file.
	    if (i18nPropertiesFileField.getText().equals("")) {
		    currNode.removeAttribute("resource_file");
			currNode.removeAttribute("resource_id");
	    }
	    else {
			currNode.setAttribute("resource_file", i18nPropertiesFileField.getText());
			currNode.removeAttribute("resource_id");
	    }

		// The old combo is replaced in the same cell the constructor used (column 1, row 0, width
		// 8).
		i18nPanel.remove(i18nNamesCB);
		i18nNamesCB = hashToCombo();
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.gridwidth = 8;
		gbc2.weightx = 1.0;
		gbc2.insets = new Insets(0, 0, 0, 0);
		i18nGBL.setConstraints(i18nNamesCB, gbc2);
		i18nPanel.add(i18nNamesCB);

		// Re-validating lays out the new combo, and updateTree refreshes the tree for the changed
		// attributes.
		i18nPanel.invalidate();
		i18nPanel.validate();
		MainMenuPanel.updateTree();
	}

	/**
	 * Item 0 is always MenuEditor.NONE, followed by one display string per key in res in keySet
	 * order; with two entries and resource_id equal to the second key reached, items are [NONE,
	 * v1, v2] and index 2 is selected.
	 */
	JComboBox hashToCombo() {
		res = currNode.getResourcesFromResourceBundle();
		int		defaultIndex = 0,
				i = 0;
		// One slot per resource plus the NONE entry; a null map yields just [NONE].
		String [] items = new String[(res!=null?res.size():0)+1];
		items[i++] = MenuEditor.NONE;
		if (res != null) {
			Iterator it = res.keySet().iterator();
			String match = currNode.getAttribute("resource_id");
			while (it.hasNext()) {
				String key = (String)it.next();
				// If no key matches, or resource_id is absent, defaultIndex stays 0 and NONE is
				// selected.
				if (match!=null && key.equals(match))
					defaultIndex = i;
				items[i++] = (String)res.get(key);
			}
		}
		JComboBox i18nNamesCB = new JComboBox(items);
		// Selecting before the listener is added keeps the initial selection from marking the
		// editor modified.
		i18nNamesCB.setSelectedIndex(defaultIndex);
		i18nNamesCB.addActionListener(	new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			MainMenuPanel.bModified = true;
			MainMenuPanel.saveTbButton.setEnabled(true);
			JComboBox tempCB = (JComboBox)e.getSource();
			String selected = (String)tempCB.getSelectedItem();
			// Choosing NONE removes resource_id from the node.
			if ( !selected.equals(MenuEditor.NONE) ){
				for (Iterator it = res.keySet().iterator(); it.hasNext(); ) {
					String rKey = (String)it.next();
					String rTag = (String)res.get(rKey);
					// Reverse lookup by display string; if two keys share a string, the first one
					// the iteration reaches is stored.
					if ((selected != null) && (rTag.equals(selected))) {
						currNode.setAttribute("resource_id", rKey);
						break;
					}
				}
				MainMenuPanel.updateTree();
			} else {
				currNode.removeAttribute("resource_id");
				MainMenuPanel.updateTree();
			}
			}
		}
		);

		return i18nNamesCB;
	}
}
