/*
 * Builds the menu editor window from three MenuEditorPanel tabs and swaps the window's menu bar
 * and tool bar for those of whichever tab is selected, both at start and on every tab change.
 * Closing the window goes only through exitApplication. It walks the panels in tab order, brings
 * each modified one to the front and asks whether to save it. It then either returns and leaves
 * the window open, or disposes the window and ends the process. The string constants are read from
 * one resource bundle when the class loads, and the static frame field points at the window before
 * any panel is constructed.
 */
package com.novell.application.menueditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The menu editor window: a tab for each of its panels (start menu, toolbar,
 * hot keys), showing the menu bar and the tool bar of the selected one.
 */
public class MenuEditor extends JFrame
{
	/**
	 * Loaded once, when the class is initialised, for the default locale. Every constant below
	 * calls getString on it, so a key missing from the bundle throws MissingResourceException and
	 * the class fails to initialise.
	 */
	static ResourceBundle resources = ResourceBundle.getBundle(
		"com.novell.application.menueditor.menuStrings", Locale.getDefault());

	static final String PRODUCT    = resources.getString("productStr");
	static final String ABOUTDLG   = resources.getString("aboutDlgStr");
	static final String ABOUT3     = resources.getString("aboutStr");
	static final String VERSION    = resources.getString("versionStr");
	static final String COPYRIGHT  = resources.getString("copyrightStr");
	static final String COPYRIGHT2 = resources.getString("copyright2Str");
	static final String OK         = resources.getString("okStr");
	static final String YES        = resources.getString("yesStr");
	static final String NO         = resources.getString("noStr");
	static final String CANCEL     = resources.getString("cancelStr");
	static final String NONE       = resources.getString("noneStr");

	static final String FILE      = resources.getString("fileStr");
	static final String SAVE      = resources.getString("saveStr");
	static final String EXIT      = resources.getString("exitStr");
	static final String EDIT      = resources.getString("editStr");
	static final String NEW_ITEM  = resources.getString("newItemStr");
	static final String NEW_MENU  = resources.getString("newMenuStr");
	static final String MOVE_UP   = resources.getString("moveUpStr");
	static final String MOVE_DOWN = resources.getString("moveDownStr");
	static final String SORT      = resources.getString("sortStr");
	static final String REMOVE    = resources.getString("removeStr");
	static final String HELP      = resources.getString("helpStr");

	static final String MENU_LABEL     = resources.getString("menuLabelStr");
	static final String NAME_LABEL     = resources.getString("nameLabelStr");
	static final String ID_LABEL       = resources.getString("idLabelStr");
	static final String COMMAND_LABEL  = resources.getString("commandLabelStr");
	static final String RESOURCE_LABEL = resources.getString("resourceLabelStr");

	static final String SAVE_CHANGES             = resources.getString("saveChangesStr");
	static final String SAVE_ERROR               = resources.getString("saveErrorStr");
	static final String ERROR_SAVING_CHANGES_STR = resources.getString("errorSavingChangesStr");
	static final String MUST_RESTART_GUI_MSG_STR   = resources.getString("mustRestartGuiMsgStr");
	static final String MUST_RESTART_GUI_TITLE_STR = resources.getString("mustRestartGuiTitleStr");

	static final String TT_SAVE_START_MENU_CHANGES = resources.getString("ttSaveStartMenuChangesStr");
	static final String TT_ADD_NEW_MENU    = resources.getString("ttAddNewMenuStr");
	static final String TT_ADD_NEW_COMMAND = resources.getString("ttAddNewCommandStr");
	static final String TT_MOVE_UP         = resources.getString("ttMoveUpStr");
	static final String TT_MOVE_DOWN       = resources.getString("ttMoveDownStr");
	static final String TT_SORT_ITEMS      = resources.getString("ttSortItemsStr");
	static final String TT_DELETE_ITEM     = resources.getString("ttDeleteItemStr");

	static final String EP_DEFAULT_NAME_TITLE  = resources.getString("epDefaultNameTitleStr");
	static final String EP_OPTIONAL_NAME_TITLE = resources.getString("epOptionalNameTitleStr");
	static final String EP_RESOURCE_NAME       = resources.getString("epResourceNameStr");
	static final String EP_RESOURCE_FILE       = resources.getString("epResourceFileStr");
	static final String EP_COMMAND_TITLE       = resources.getString("epCommandTitleStr");
	static final String EP_BROWSE              = resources.getString("epBrowseStr");

	static final String TB_SAVE_TOOLBAR_CHANGES_STR   = resources.getString("tbSaveToolbarChangesStr");
	static final String TB_ADD_ITEM_STR               = resources.getString("tbAddItemStr");
	static final String TB_DELETE_ITEM_STR            = resources.getString("tbDeleteItemStr");
	static final String TB_MOVE_LEFT_STR              = resources.getString("tbMoveLeftStr");
	static final String TB_MOVE_RIGHT_STR             = resources.getString("tbMoveRightStr");
	static final String TB_NAME_ID_STR                = resources.getString("tbNameIdStr");
	static final String TB_ICON_TITLE_STR             = resources.getString("tbIconTitleStr");
	static final String TB_DEFAULT_TOOLTIP_TITLE_STR  = resources.getString("tbDefaultTooltipTitleStr");
	static final String TB_OPTIONAL_TOOLTIP_TITLE_STR = resources.getString("tbOptionalTooltipTitleStr");

	static final String HK_SAVE_HOTKEY_CHANGES_STR = resources.getString("hkSaveHotkeyChangesStr");
	static final String HK_ADD_ITEM_STR            = resources.getString("hkAddItemStr");
	static final String HK_DELETE_ITEM_STR         = resources.getString("hkDeleteItemStr");
	static final String HK_NAME_ID_TITLE_STR       = resources.getString("hkNameIdTitleStr");
	static final String HK_KEY_SEQUENCE_TITLE_STR  = resources.getString("hkKeySequenceTitleStr");
	static final String HK_COMMAND_TITLE_STR       = resources.getString("hkCommandTitleStr");

	/** The editor window; set before the panels are built. */
	static MenuEditor frame;
	/** Resource ids and texts of the selected menu component. */
	static HashMap res = new HashMap();

	/** Label of the last MessageDialog button pressed. */
	String lastBtnSelected;

	/**
	 * In the same order as the tabs added in the constructor, which is also the order in which
	 * exitApplication asks about them.
	 */
	MenuEditorPanel[] panels;
	JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * The bar currently in the NORTH area; it is null only until the first showPanelBars call,
	 * which removes it before adding the next panel's bar.
	 */
	JToolBar toolBar;

	public MenuEditor()
	{
		frame = this;
		setTitle(PRODUCT);
		// The close box does nothing by itself; the listener routes it to exitApplication, which
		// may return and keep the window open when the user cancels.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitApplication();
			}
		});

		panels = new MenuEditorPanel[] { new MainMenuPanel(), new ToolbarMenuPanel(), new HotKeysMenuPanel() };
		tabbedPane.addTab(resources.getString("startMenuTabStr"), panels[0]);
		tabbedPane.addTab(resources.getString("toolbarTabStr"), panels[1]);
		tabbedPane.addTab(resources.getString("hotKeysTabStr"), panels[2]);
		// Fires on every selection change, including the one exitApplication makes with
		// setSelectedComponent, so the bars always match the tab shown.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				showPanelBars();
			}
		});
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		// The first tab added is already selected, so this call installs that panel's bars before
		// the listener has ever fired.
		showPanelBars();
	}

	// Shows the menu bar and the tool bar of the selected panel.
	void showPanelBars()
	{
		// The cast holds because every tab added in the constructor is a MenuEditorPanel.
		MenuEditorPanel panel = (MenuEditorPanel)tabbedPane.getSelectedComponent();
		setJMenuBar(panel.getMenuBar());
		// The previous bar is taken out first, so the content pane holds only the selected panel's
		// bar.
		if (toolBar != null)
			getContentPane().remove(toolBar);
		toolBar = panel.getToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		// Revalidating the root pane lays out both the new menu bar and the content pane, and the
		// repaint clears what the removed bar had drawn.
		getRootPane().revalidate();
		repaint();
	}

	public void showAboutBox()
	{
		AboutBox d = new AboutBox(this);
		Dimension d1 = d.getPreferredSize();
		Dimension d2 = getSize();
		Point loc = getLocation();
		// Centres the box on the window: for an 800x600 window at (100,50) and a 300x200 box, x =
		// (800-300)/2+100 = 350 and y = (600-200)/2+50 = 250.
		d.setLocation((d2.width - d1.width) / 2 + loc.x, (d2.height - d1.height) / 2 + loc.y);
		// Modal, so setVisible blocks until the box is closed.
		d.setModal(true);
		d.setVisible(true);
	}

	/**
	 * Asks whether to save each modified panel, saves those answered Yes,
	 * and ends the program unless Cancel is pressed.
	 */
	public void exitApplication()
	{
		for (int i = 0; i < panels.length; i++) {
			// Unmodified panels are passed over with no prompt.
			if (!panels[i].getModified())
				continue;
			// Brings the panel's tab to the front so the user sees which panel the question is
			// about; through the change listener this also swaps in that panel's bars.
			tabbedPane.setSelectedComponent(panels[i]);
			if (panels[i] instanceof MainMenuPanel) {
				// The start menu panel runs its own save dialog; a false result stops the exit and
				// leaves the window open.
				if (!((MainMenuPanel)panels[i]).doSaveDialog(this))
					return;
			} else {
				// The dialog is modal and shows itself in its constructor, so lastBtnSelected
				// holds the answer by the time this line returns.
				new MessageDialog(this, SAVE_CHANGES, YES, NO, CANCEL);
				// Null means the dialog was closed without a button; like Cancel, it ends the exit
				// and leaves the remaining panels unasked.
				if (lastBtnSelected == null || lastBtnSelected.equals(CANCEL))
					return;
				// The No answer falls through without saving, and the loop goes on to the next
				// panel.
				if (lastBtnSelected.equals(YES))
					panels[i].saveChanges();
			}
		}
		// Reached only when each modified panel got Yes or No, or a true result from the start
		// menu dialog.
		dispose();
		System.exit(0);
	}
}
