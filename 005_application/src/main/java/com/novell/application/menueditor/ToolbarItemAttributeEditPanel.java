/*
 * Editing panel for one ToolBarButton: a name field, an icon combo box, a default tooltip field, a
 * resource key combo box with a resource file field and browse button, and a command field with
 * its own browse button. Text edits reach the button when Enter is pressed or, if the text
 * changed, when that field loses focus; combo box selections and browse results apply at once.
 * Each of these paths marks the owning ToolbarMenuPanel modified. The resource key combo box is
 * replaced whenever the resource file changes, because its choices come from that file's bundle.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.NWMenu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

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

class ToolbarItemAttributeEditPanel extends JPanel implements ActionListener, ItemListener, DocumentListener, KeyListener, FocusListener
{
    ToolBarButton button;
    ToolbarMenuPanel toolbarPanel;
    JFrame parentFrame;

    /**
     * Folder where the next file chooser opens; it starts at the home directory and then follows
     * the last approved choice.
     */
    File fileChooserDirectory = new File(NWMenu.HOME);
    /**
     * Kept as fields so rebuildI18nChoices can put a new resource key combo box into the same grid
     * cell.
     */
    GridBagLayout i18nGBL;
    JPanel i18nPanel;
    JComboBox iconsComboBox;
    /**
     * Replaced rather than updated by rebuildI18nChoices, so it must always be reached through
     * this field.
     */
    JComboBox i18nNamesCB;
    JTextField nameIdField;
    JTextField iconField;
    JTextField defaultToolTipField;
    JTextField i18nNameField;
    JTextField i18nPropertiesFileField;
    JButton i18nPropertiesFileBrowseButton;
    JTextField commandField;
    JButton commandFileBrowseButton;
    /**
     * One flag serves all the text fields; focusLost copies the losing field's text to the button
     * only while it is set.
     */
    boolean textChanged = false;

    public ToolbarItemAttributeEditPanel(ToolBarButton button, ToolbarMenuPanel toolbarPanel, JFrame parentFrame)
    {
    super();
		this.button = button;
		this.toolbarPanel = toolbarPanel;
		this.parentFrame = parentFrame;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Build name edit panel
		GridBagLayout gblName = new GridBagLayout();
		JPanel namePanel = new JPanel(gblName);
		namePanel.setBorder(new TitledBorder(MenuEditor.TB_NAME_ID_STR));

		nameIdField = new JTextField();
		nameIdField.setText(button.getName());
		// Key, focus and document listeners drive the Enter commit, the commit on leaving the
		// field and the dirty flag; actionPerformed ignores text fields.
		nameIdField.addActionListener(this);
		nameIdField.addKeyListener(this);
		nameIdField.addFocusListener(this);
		// The document listener is added after setText, so loading the button's value does not
		// mark the toolbar modified.
		nameIdField.getDocument().addDocumentListener(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 20, 0, 0);
		gblName.setConstraints(nameIdField, gbc);
		namePanel.add(nameIdField);

		// Build icon selection panel
		GridBagConstraints iconGbc = new GridBagConstraints();
		iconGbc.fill = GridBagConstraints.HORIZONTAL;
		GridBagLayout gblIcons = new GridBagLayout();
		JPanel iconsPanel = new JPanel(gblIcons);
		iconsPanel.setBorder(new TitledBorder(MenuEditor.TB_ICON_TITLE_STR));

		IconList iconchooser = new IconList(NWMenu.ICON_DIRECTORY);
		iconsComboBox = iconchooser.getJComboBox(button.getIconName());
		iconsComboBox.addItemListener(this);
		iconGbc.gridx = 0;
		iconGbc.gridy = 1;
		iconGbc.weightx = 0;
		iconGbc.insets = new Insets(0, 20, 0, 0);
		gblIcons.setConstraints(iconsComboBox, iconGbc);
		iconsPanel.add(iconsComboBox);

		// Build Default tool tip panel
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		GridBagLayout gblDTT = new GridBagLayout();
		JPanel panelDTT = new JPanel(gblDTT);
		panelDTT.setBorder(new TitledBorder(MenuEditor.TB_DEFAULT_TOOLTIP_TITLE_STR));

		defaultToolTipField = new JTextField();
		defaultToolTipField.setText(button.getDefaultTooltip());
		defaultToolTipField.addActionListener(this);
		defaultToolTipField.addKeyListener(this);
		defaultToolTipField.addFocusListener(this);
		defaultToolTipField.getDocument().addDocumentListener(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 20, 0, 0);
		gblDTT.setConstraints(defaultToolTipField, gbc);
		panelDTT.add(defaultToolTipField);

		// Build internationalized tool tip panel
		i18nGBL = new GridBagLayout();
		i18nPanel = new JPanel(i18nGBL);
		i18nPanel.setBorder(new TitledBorder(MenuEditor.TB_OPTIONAL_TOOLTIP_TITLE_STR));

		JLabel i18nNameLabel = new JLabel(MenuEditor.EP_RESOURCE_NAME + "  ");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 10, 5, 0);
		i18nGBL.setConstraints(i18nNameLabel, gbc);
		i18nPanel.add(i18nNameLabel);

		// Built from the button's resource file with its current key preselected;
		// rebuildI18nChoices repeats this call with the same grid constraints.
		i18nNamesCB = PropertiesList.getComboBox(button.getResourceFile(), button.getResourceID());
		// Attached after getComboBox has preselected, so that preselection fires no change into
		// this panel.
		i18nNamesCB.addItemListener(this);
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Width 8 spans columns 1 to 8, lining up with the file field (columns 1 to 7) plus the
		// browse button at column 8.
		gbc.gridwidth = 8;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		i18nGBL.setConstraints(i18nNamesCB, gbc);
		i18nPanel.add(i18nNamesCB);

		JLabel i18nFileLabel = new JLabel(MenuEditor.EP_RESOURCE_FILE + "  ");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 10, 5, 0);
		i18nGBL.setConstraints(i18nFileLabel, gbc);
		i18nPanel.add(i18nFileLabel);

		i18nPropertiesFileField = new JTextField();
		String res_file = button.getResourceFile();
		if (res_file != null)
		    i18nPropertiesFileField.setText(res_file);
		i18nPropertiesFileField.addActionListener(this);
		i18nPropertiesFileField.addKeyListener(this);
		i18nPropertiesFileField.addFocusListener(this);
		i18nPropertiesFileField.getDocument().addDocumentListener(this);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 7;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		i18nGBL.setConstraints(i18nPropertiesFileField, gbc);
		i18nPanel.add(i18nPropertiesFileField);

		i18nPropertiesFileBrowseButton = new JButton(MenuEditor.EP_BROWSE);
		i18nPropertiesFileBrowseButton.addActionListener(this);
		gbc.gridx = 8;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 10, 0, 0);
		i18nGBL.setConstraints(i18nPropertiesFileBrowseButton, gbc);
		i18nPanel.add(i18nPropertiesFileBrowseButton);

		// Execute attribute panel
		JPanel executePanel = null;
		GridBagLayout gblEP = new GridBagLayout();
		executePanel = new JPanel(gblEP);
		executePanel.setBorder(new TitledBorder(MenuEditor.EP_COMMAND_TITLE));

		commandField = new JTextField();
		commandField.setText(button.getCommand());
		commandField.addActionListener(this);
		commandField.addKeyListener(this);
		commandField.addFocusListener(this);
		commandField.getDocument().addDocumentListener(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 7;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 20, 0, 0);
		gblEP.setConstraints(commandField, gbc);
		executePanel.add(commandField);

		commandFileBrowseButton = new JButton(MenuEditor.EP_BROWSE);
		commandFileBrowseButton.addActionListener(this);
		gbc.gridx = 8;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 10, 0, 0);
		gblEP.setConstraints(commandFileBrowseButton, gbc);
		executePanel.add(commandFileBrowseButton);

		// Assemble the attributePanel
		GridBagLayout gbl = new GridBagLayout();
		// Outer grid: the name panel (width 5) and icon panel (width 3) share row 0, and the
		// tooltip, resource and command panels each span 10 columns on rows 1 to 3.
		this.setLayout(gbl);
		GridBagConstraints apc = new GridBagConstraints();
		apc.fill = GridBagConstraints.HORIZONTAL;
		apc.gridx = 0;
		apc.gridy = 0;
		apc.gridwidth = 5;
		apc.weightx = 1.0;
		gbl.setConstraints(namePanel, apc);
		this.add(namePanel);

		apc.fill = GridBagConstraints.HORIZONTAL;
		apc.gridx = 5;
		apc.gridy = 0;
		apc.gridwidth = 3;
		apc.weightx = 0;
		gbl.setConstraints(iconsPanel, apc);
		this.add(iconsPanel);

		apc.fill = GridBagConstraints.HORIZONTAL;
		apc.gridx = 0;
		apc.gridy = 1;
		apc.gridwidth = 10;
		apc.weightx = 1.0;
		gbl.setConstraints(panelDTT, apc);
		this.add(panelDTT);

		apc.gridx = 0;
		apc.gridy = 2;
		apc.gridwidth = 10;
		apc.weightx = 1.0;
		gbl.setConstraints(i18nPanel, apc);
		this.add(i18nPanel);

		apc.gridx = 0;
		apc.gridy = 3;
		apc.gridwidth = 10;
		apc.weightx = 1.0;
		gbl.setConstraints(executePanel, apc);
		this.add(executePanel);
    } // end of constructor

    /**
     * Only the two browse buttons are handled here; Enter in the text fields is handled in
     * keyPressed.
     */
    public void actionPerformed(ActionEvent evt)
    {
		Object src = evt.getSource();
		if (src == i18nPropertiesFileBrowseButton)
		    doBrowse(true);
		else if (src == commandFileBrowseButton)
		    doBrowse(false);
    }

    public void keyPressed(KeyEvent evt)
    {
		// For the resource file field, rebuildI18nChoices also clears the button's resource key,
		// so the tooltip is refreshed only after the rebuild.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
		    // Enter hit, commit the change to the button
		    toolbarPanel.setModified(true);
		    Object src = evt.getSource();
		    if (src == nameIdField)
			button.setName(nameIdField.getText());
		    else if (src == defaultToolTipField)
		    {
			button.setDefaultTooltip(defaultToolTipField.getText());
			button.resetToolTipText();
		    }
		    else if (src == i18nPropertiesFileField)
		    {
			button.setResourceFile(i18nPropertiesFileField.getText());
			rebuildI18nChoices();
			button.resetToolTipText();
		    }
		    else if (commandField != null && src == commandField)
			button.setCommand(commandField.getText());
		}
    }

    public void keyReleased(KeyEvent evt)
    {
    }

    public void keyTyped(KeyEvent evt)
    {
    }

    public void focusGained(FocusEvent evt)
    {
    }

    public void focusLost(FocusEvent evt)
    {
		// Commits like Enter, but only when a document change was recorded since the last commit;
		// the flag is then cleared.
		if (textChanged)
		{
		    toolbarPanel.setModified(true);
		    Object src = evt.getSource();
		    if (src == nameIdField)
			button.setName(nameIdField.getText());
		    if (src == defaultToolTipField)
		    {
			button.setDefaultTooltip(defaultToolTipField.getText());
			button.resetToolTipText();
		    }
		    else if (src == i18nPropertiesFileField) {
			button.setResourceFile(i18nPropertiesFileField.getText());
			rebuildI18nChoices();
			button.resetToolTipText();
		    }
		    else if (commandField != null && src == commandField) {
			button.setCommand(commandField.getText());
            }
		    textChanged = false;
        }
    }

    public void removeUpdate(DocumentEvent evt)
    {
		// Marks the toolbar modified on every text change, before any commit to the button.
		textChanged = true;
		toolbarPanel.setModified(true);
    }

    public void insertUpdate(DocumentEvent evt)
    {
		textChanged = true;
		toolbarPanel.setModified(true);
    }

    /**
     * Attribute-only changes leave the text unchanged, so nothing is recorded.
     */
    public void changedUpdate(DocumentEvent evt)
    {
    }

    /**
     * Shared by both browse buttons: in properties mode the chooser shows only .properties files
     * and fills the resource file field; otherwise it fills the command field and sets the
     * button's command directly.
     */
    public void doBrowse(boolean propertiesMode)
    {
		JFileChooser jfc = null;
		if (fileChooserDirectory != null)
		    jfc = new JFileChooser(fileChooserDirectory);
		else
		    jfc = new JFileChooser();

		if (propertiesMode)
		    jfc.setFileFilter(new NWFileFilter("*.properties", "properties"));

		int returnVal = jfc.showOpenDialog(parentFrame);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    toolbarPanel.setModified(true);
		    fileChooserDirectory = jfc.getCurrentDirectory();
		    String filePath = jfc.getSelectedFile().getAbsolutePath();
		    if (propertiesMode)
			{
			    String mainDir = jfc.getSelectedFile().getParent() + File.separator;
			    // The parent path plus a separator is compared with HOME, so a file picked
			    // straight from the home directory is stored as its bare name and any other file
			    // keeps its absolute path.
			    if (NWMenu.HOME.equals(mainDir))
				// Files in the home directory are referenced by name only
				filePath = jfc.getSelectedFile().getName();
			    i18nPropertiesFileField.setText(filePath);
			    // The rebuild copies the field to the button's resource file, so a browsed file
			    // takes effect without Enter.
			    rebuildI18nChoices();
			}
		    else
			{
			    // Handle selection for command files
			    String cmd = jfc.getSelectedFile().getAbsolutePath();
			    commandField.setText(cmd);
			    button.setCommand(cmd);
			}
		    // The setText calls above fired document events that set the flag; clearing it stops a
		    // later focus loss from committing the same text again.
		    textChanged = false;
	    }
    }

    /**
     * Copies the field's file to the button (or clears it when the field is empty) and always
     * clears the resource key, since keys from the old file need not exist in the new one. The
     * combo box is then rebuilt with key "", so its empty-key first entry ends up selected.
     */
    void rebuildI18nChoices()
    {
		if (i18nPropertiesFileField.getText().equals(""))
		{
		    button.setResourceID("");
		    button.setResourceFile("");
		}
		else
		{
		    button.setResourceFile(i18nPropertiesFileField.getText());
		    button.setResourceID("");
		}

		i18nPanel.remove(i18nNamesCB);
		// Recompute choices for the ComboBox
		i18nNamesCB = PropertiesList.getComboBox(button.getResourceFile(), button.getResourceID());
		i18nNamesCB.addItemListener(this);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 8;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		i18nGBL.setConstraints(i18nNamesCB, gbc);
		i18nPanel.add(i18nNamesCB);
		// Invalidating and validating both the sub-panel and this panel makes the layout show the
		// new combo box.
		i18nPanel.invalidate();
		i18nPanel.validate();
		this.invalidate();
		this.validate();
    }

    public void itemStateChanged(ItemEvent evt)
    {
		// JComboBox fires one event for the deselection and one for the selection, so this runs
		// twice per change, each time reading the current selection.
		toolbarPanel.setModified(true);
		Object sour = evt.getSource();
		if (sour == iconsComboBox) {
		    String newIconName = ((IconListNode) iconsComboBox.getSelectedItem()).getName();
		    // Clears the text so that a button that showed its name for lack of an icon now shows
		    // only the new icon.
		    button.setText(null);
		    button.setIconName(newIconName);
		    button.resetIcon();
		}
		else if (sour == i18nNamesCB) {
		    ResourceNode selected = (ResourceNode) i18nNamesCB.getSelectedItem();
		    // The empty-key first entry sets the key to "", which skips the bundle lookup in
		    // getI18nToolTipText and falls back to the default tooltip.
		    button.setResourceID(selected.getKey());
		    button.resetToolTipText();
		}
    }
}
