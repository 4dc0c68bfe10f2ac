/*
 * Builds the editor window: a menu bar and a tool bar whose labels are looked up in tokenHashTable
 * to get the name of a public, no-argument Tokens method, which file_actionPerformed calls by
 * reflection on the single Tokens instance made here. The Window menu keeps a fixed head (next,
 * previous, separator) and a fixed tail (separator, list). addWindow inserts one check item per
 * open document between them, and removeWindow takes it out; both keep openFileList in step. The
 * document-only File items and the Edit, Search, Font and Window menus start disabled until
 * enableMenuItems(true) is called. Closing the window is routed to Tokens.Exit. main builds the
 * frame on the event thread and opens each file argument.
 */
package com.novell.application.editor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The editor's main window: the menus and toolbar, whose labels name the
 * Tokens method that they run, the desktop of document windows (kept by
 * Tokens) and the status bar.
 */
public class MainFrame extends JFrame
{
	static ResourceBundle resources = ResourceBundle.getBundle(
			"com.novell.application.editor.EditorStrings", Locale.getDefault());

	static final String PRODUCT      = resources.getString("productStr");
	static final String VERSION      = resources.getString("versionStr");
	static final String COPYRIGHT    = resources.getString("copyrightStr");
	static final String COPYRIGHT2   = resources.getString("copyright2Str");
	static final String ABOUTDLG     = resources.getString("aboutDlgStr");
	static final String DOCUMENT_NUM = resources.getString("documentNumStr");

	static final String OK     = resources.getString("okStr");
	static final String CANCEL = resources.getString("cancelStr");
	static final String YES    = resources.getString("yesStr");
	static final String NO     = resources.getString("noStr");
	static final String ALL    = resources.getString("allStr");
	static final String RELOAD = resources.getString("reloadStr");

	static final String MODIFIED  = resources.getString("modifiedStr");
	static final String READ_ONLY = resources.getString("readOnlyStr");

	static final String SAVE_CHANGES        = resources.getString("saveChangesStr");
	static final String OVERWRITE_FILE      = resources.getString("overwriteFileStr");
	static final String SAVE_AS_ERROR2      = resources.getString("saveAsError2Str");
	static final String RELOAD_ERROR2       = resources.getString("reloadError2Str");
	static final String READ_ERROR          = resources.getString("readErrorStr");
	static final String READ_ACCESS_ERROR   = resources.getString("readAccessErrorStr");
	static final String CLOSE_ERROR         = resources.getString("closeErrorStr");
	static final String FILE_READ_ONLY      = resources.getString("fileReadOnlyStr");
	static final String MAX_FILE_SIZE_ERROR = resources.getString("maxFileSizeErrorStr");
	static final String SECURITY            = resources.getString("securityStr");
	static final String INTERNAL_ERROR      = resources.getString("internalErrorStr");

	static final String SEARCH             = resources.getString("searchStr");
	static final String SEARCH_REPLACE     = resources.getString("searchReplaceStr");
	static final String REPLACE_BTN        = resources.getString("replaceBtnStr");
	static final String CASE_SENSITIVE     = resources.getString("caseSensitiveStr");
	static final String NOT_FOUND          = resources.getString("notFoundStr");
	static final String REPLACE_OCCURRENCE = resources.getString("replaceOccurrenceStr");
	static final String OCCURENCES_CHANGED = resources.getString("occurrencesChangedStr");
	static final String GOTO_TITLE         = resources.getString("gotoTitleStr");
	static final String ENTER_GOTO         = resources.getString("enterGotoStr");
	static final String SELECT_WINDOW      = resources.getString("selectWindowStr");
	static final String WINDOW_LIST        = resources.getString("windowListStr");

	// menu and toolbar labels, '&' marks the mnemonic
	static final String FILE        = resources.getString("fileStr");
	static final String NEW         = resources.getString("newStr");
	static final String OPEN        = resources.getString("openStr");
	static final String SAVE        = resources.getString("saveStr");
	static final String SAVE_AS     = resources.getString("saveAsStr");
	static final String SAVE_ALL    = resources.getString("saveAllStr");
	static final String CLOSE       = resources.getString("closeStr");
	static final String EXIT        = resources.getString("exitStr");
	static final String EDIT        = resources.getString("editStr");
	static final String UNDO        = resources.getString("undoStr");
	static final String REDO        = resources.getString("redoStr");
	static final String CUT         = resources.getString("cutStr");
	static final String COPY        = resources.getString("copyStr");
	static final String PASTE       = resources.getString("pasteStr");
	static final String SEARCH_MENU = resources.getString("searchMenuStr");
	static final String FIND        = resources.getString("findStr");
	static final String FIND_NEXT   = resources.getString("findNextStr");
	static final String REPLACE     = resources.getString("replaceStr");
	static final String GOTO_LINE   = resources.getString("gotoLineStr");
	static final String FONT        = resources.getString("fontStr");
	static final String WINDOW      = resources.getString("windowStr");
	static final String NEXT_WINDOW = resources.getString("nextWindowStr");
	static final String PREV_WINDOW = resources.getString("prevWindowStr");
	static final String LIST_WINDOWS = resources.getString("listWindowsStr");
	static final String HELP        = resources.getString("helpStr");
	static final String ABOUT       = resources.getString("aboutStr");

	/**
	 * Parallel to strFontSizes: the same index gives the same size as a number and as a Font menu
	 * label, seven entries in each.
	 */
	static final int    intFontSizes[] = { 10, 12, 14, 16, 18, 20, 24 };
	static final String strFontSizes[] = { "10", "12", "14", "16", "18", "20", "24" };

	// menu or toolbar label -> name of the Tokens method it runs
	Hashtable tokenHashTable = new Hashtable();
	/**
	 * The only Tokens instance; every method that file_actionPerformed runs is invoked on it.
	 */
	Tokens tknHandler;

	MyInternalFrame activeFrame = null;
	/**
	 * The open document windows, in the order addWindow received them; removeWindow uses the
	 * result of removing from it to tell whether a window was listed at all.
	 */
	Vector openFileList = new Vector();

	// label of the last menu item or dialog button chosen
	String lastBtnSelected = null;

	File FileChooserDirectory = null;
	String LastSearchString = "";
	String LastReplaceString = "";
	boolean bSearchCaseSensitive = false;

	StatusButton modifiedBtn = new StatusButton(" ", this);
	MyTextAreaCaret rowColumnBtn = new MyTextAreaCaret(" ", this);

	MyJMenu menuFile = new MyJMenu(this);
	MyJMenu menuEdit = new MyJMenu(this);
	MyJMenu menuSearch = new MyJMenu(this);
	MyJMenu menuFont = new MyJMenu(this);
	MyJMenu menuWindow = new MyJMenu(this);
	MyJMenu menuHelp = new MyJMenu(this);
	// File menu items that need a document
	JMenuItem documentItems[] = new JMenuItem[4];

	public MainFrame()
	{
		// Turns on window events for processWindowEvent below, which sends a close request to
		// Tokens.Exit.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// The close box alone never hides or disposes the frame; whether the frame closes is left
		// to Exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(PRODUCT);
		setSize(800, 600);

		tknHandler = new Tokens(this);

		JMenuBar menuBar = new JMenuBar();
		// Ctrl is the modifier for every shortcut below except Find Next, which passes modifier 0
		// with F3.
		int ctrl = InputEvent.CTRL_MASK;

		addMenu(menuBar, menuFile, FILE);
		menuFile.addFileItem(this, NEW, ctrl, KeyEvent.VK_N, "New");
		menuFile.addFileItem(this, OPEN, ctrl, KeyEvent.VK_O, "Open");
		// The four items kept in documentItems are Save, Save As, Save All and Close, which
		// enableMenuItems switches on and off together.
		documentItems[0] = menuFile.addFileItem(this, SAVE, ctrl, KeyEvent.VK_S, "Save");
		documentItems[1] = menuFile.addFileItem(this, SAVE_AS, 0, 0, "SaveAs");
		documentItems[2] = menuFile.addFileItem(this, SAVE_ALL, 0, 0, "SaveAll");
		documentItems[3] = menuFile.addFileItem(this, CLOSE, ctrl, KeyEvent.VK_W, "Close");
		menuFile.addSeparator();
		menuFile.addFileItem(this, EXIT, 0, 0, "Exit");

		addMenu(menuBar, menuEdit, EDIT);
		menuEdit.addFileItem(this, UNDO, ctrl, KeyEvent.VK_Z, "Undo");
		menuEdit.addFileItem(this, REDO, ctrl, KeyEvent.VK_Y, "Redo");
		menuEdit.addSeparator();
		menuEdit.addFileItem(this, CUT, ctrl, KeyEvent.VK_X, "Cut");
		menuEdit.addFileItem(this, COPY, ctrl, KeyEvent.VK_C, "Copy");
		menuEdit.addFileItem(this, PASTE, ctrl, KeyEvent.VK_V, "Paste");

		addMenu(menuBar, menuSearch, SEARCH_MENU);
		menuSearch.addFileItem(this, FIND, ctrl, KeyEvent.VK_F, "SearchDlg");
		menuSearch.addFileItem(this, FIND_NEXT, 0, KeyEvent.VK_F3, "SearchAgain");
		menuSearch.addFileItem(this, REPLACE, ctrl, KeyEvent.VK_R, "SearchReplaceDlg");
		menuSearch.addFileItem(this, GOTO_LINE, ctrl, KeyEvent.VK_G, "GotoLineDlg");

		addMenu(menuBar, menuFont, FONT);
		// All seven size labels name the same FontDlg method, so the chosen size reaches it only
		// as the label that file_actionPerformed stores in lastBtnSelected first.
		for (int i = 0; i < strFontSizes.length; i++)
			menuFont.addCheckFileItem(this, strFontSizes[i], "FontDlg");

		// checkWindowMenuItems expects 3 items before the window entries and 2 after
		addMenu(menuBar, menuWindow, WINDOW);
		// Initial layout: 0 Next, 1 Previous, 2 separator, 3 separator, 4 List. Window entries are
		// inserted from index 3 on, between the two separators.
		menuWindow.addFileItem(this, NEXT_WINDOW, 0, 0, "NextWindow");
		menuWindow.addFileItem(this, PREV_WINDOW, 0, 0, "PrevWindow");
		menuWindow.addSeparator();
		menuWindow.addSeparator();
		menuWindow.addFileItem(this, LIST_WINDOWS, 0, 0, "ListWindowsDlg");

		addMenu(menuBar, menuHelp, HELP);
		menuHelp.addFileItem(this, ABOUT, 0, 0, "AboutDialog");
		setJMenuBar(menuBar);

		// The buttons take the same label strings as the matching menu items (New, Open, Save, Cut
		// and so on), and those labels are the keys file_actionPerformed looks up.
		MyJToolBar toolBar = new MyJToolBar(this);
		toolBar.addIcon("new.gif", NEW, NEW);
		toolBar.addIcon("open.gif", OPEN, OPEN);
		toolBar.addIcon("save.gif", SAVE, SAVE);
		toolBar.addSeparator();
		toolBar.addIcon("cut.gif", CUT, CUT);
		toolBar.addIcon("copy.gif", COPY, COPY);
		toolBar.addIcon("paste.gif", PASTE, PASTE);
		toolBar.addIcon("undo.gif", UNDO, UNDO);
		toolBar.addIcon("redo.gif", REDO, REDO);
		toolBar.addSeparator();
		toolBar.addIcon("find.gif", FIND, FIND);
		getContentPane().add(toolBar, BorderLayout.NORTH);

		// Left-aligned with 2-pixel gaps, so the modified indicator comes first and the caret
		// position after it.
		JPanel statusBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		statusBar.add(modifiedBtn);
		statusBar.add(rowColumnBtn);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		addWindowListener(new MainFrameWindowAdapter(this));
		// No document is open yet, so the document items and four menus start disabled; New, Open,
		// Exit and About stay usable.
		enableMenuItems(false);
	}

	private void addMenu(JMenuBar menuBar, MyJMenu menu, String label)
	{
		menu.setText(NW_Mnemonic.cleanString(label));
		char mnemonic = NW_Mnemonic.getMnemonic(label);
		// A result of '\0' means no mnemonic, and the menu is left without one.
		if (mnemonic != '\0')
			menu.setMnemonic(mnemonic);
		menuBar.add(menu);
	}

	/**
	 * Runs the Tokens method named by the chosen menu item or toolbar button.
	 */
	void file_actionPerformed(ActionEvent e)
	{
		// Stored before the lookup so the invoked method can tell which of several labels sharing
		// one method was chosen, such as a font size or a window title.
		lastBtnSelected = e.getActionCommand();
		String token = (String) tokenHashTable.get(lastBtnSelected);
		// A label with no table entry is ignored silently.
		if (token == null)
			return;
		try
		{
			// Needs a public method of that name with no parameters on Tokens; any other shape
			// throws and ends in the dialog below.
			Tokens.class.getMethod(token, new Class[0]).invoke(tknHandler, new Object[0]);
		}
		catch (InvocationTargetException ite)
		{
			// An exception thrown inside the Tokens method is only printed; the user sees nothing.
			ite.getTargetException().printStackTrace();
		}
		catch (Exception ex)
		{
			// Reflection failures, such as NoSuchMethodException or IllegalAccessException, show
			// an internal error that names the method.
			new MessageDialog(this, INTERNAL_ERROR + " " + token, OK);
		}
	}

	/**
	 * Lists a document window and gives it its entry in the Window menu.
	 */
	void addWindow(MyInternalFrame window)
	{
		openFileList.addElement(window);
		menuWindow.addCheckFileItem(this, window.getTitle(), "SelectWindow");
		// addCheckFileItem appends after List. With the first window the count becomes 6, so last
		// is 5 and the item is reinserted at 3, just after the first separator. A second window
		// lands at 4, which keeps the entries in opening order ahead of the closing separator.
		int last = menuWindow.getItemCount() - 1;
		JMenuItem item = menuWindow.getItem(last);
		menuWindow.remove(last);
		menuWindow.insert(item, last - 2);
	}

	void removeWindow(MyInternalFrame window)
	{
		// A window that is not listed, such as one already removed, leaves the menu and the table
		// untouched.
		if (!openFileList.removeElement(window))
			return;
		String title = window.getTitle();
		// Scans only the window entries, indices 3 up to count minus 3, so the separators are
		// never read; when titles repeat, the first match is removed.
		for (int i = 3; i < menuWindow.getItemCount() - 2; i++)
		{
			if (menuWindow.getItem(i).getText().equals(title))
			{
				menuWindow.remove(i);
				break;
			}
		}
		// Drops the title's entry, so that label no longer runs anything through
		// file_actionPerformed.
		tokenHashTable.remove(title);
	}

	void enableMenuItems(boolean enable)
	{
		for (int i = 0; i < documentItems.length; i++)
			documentItems[i].setEnabled(enable);
		menuEdit.setEnabled(enable);
		menuSearch.setEnabled(enable);
		menuFont.setEnabled(enable);
		menuWindow.setEnabled(enable);
	}

	protected void processWindowEvent(WindowEvent event)
	{
		// Because the default close operation does nothing, the frame stays open unless Exit ends
		// it.
		if (event.getID() == WindowEvent.WINDOW_CLOSING)
			tknHandler.Exit();

		super.processWindowEvent(event);
	}

	/**
	 * Starts the editor, opening each file named on the command line.
	 */
	public static void main(final String[] args)
	{
		// Builds and shows the frame on the event dispatch thread, where Swing components must be
		// created.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				MainFrame frame = new MainFrame();
				frame.setVisible(true);
				// Files open in argument order, each by absolute path, so a relative name resolves
				// against the working directory.
				for (int i = 0; i < args.length; i++)
					frame.tknHandler.Open(new File(args[i]).getAbsolutePath());
			}
		});
	}
}
