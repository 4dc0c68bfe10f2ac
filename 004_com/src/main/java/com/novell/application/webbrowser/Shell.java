/*
 * Assembles one browser window and ties it to its viewport. Typed addresses and bookmark or server
 * menu picks are passed to the StormBase to render in this viewport. Property changes from that
 * viewport update the address bar, busy indicator and status bar. Bookmarks are read from
 * Browser.settings as XML at start, kept in order, and the whole list is written back each time
 * one is added.
 */
package com.novell.application.webbrowser;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.xml.sax.InputSource;

/**
 * The body of a browser window: the bookmarks, servers and help menus, the tool bar with the
 * address bar, its go button and the busy indicator, the renderer pane where the viewport's
 * pages show, and the status bar.
 */
public class Shell extends JPanel implements AddressChangeListener, ActionListener, PropertyChangeListener {
	/**
	 * Loaded once, when the class is initialised, and read by the other window classes for titles
	 * and labels.
	 */
	public static ResourceBundle resources = ResourceBundle.getBundle("com.novell.application.webbrowser.WebBrowserStrings", Locale.getDefault());
	public static ResourceBundle nonL10NResources = ResourceBundle.getBundle("com.novell.application.webbrowser.WebBrowserNonL10N", Locale.getDefault());

	private BrowserFrame frame;
	private StormBase stormbase;
	private Viewport viewport;
	private AddressBar addressBar;
	private StatusBar statusBar;
	private BusyIndicator busyIndicator;
	private JButton goButton;
	private JPanel rendererPane;
	private JMenu bookmarksMenu;
	private JMenu serversMenu;
	private JMenuItem addBookmarkItem;
	private JMenuItem aboutItem;
	/**
	 * Each entry is a String[] of {title, url}, in the same order as the bookmark items below the
	 * separator.
	 */
	private Vector bookmarks;
	/**
	 * Last location reported by the viewport. It stays empty until the first location event and is
	 * used for bookmarks and the loading status.
	 */
	private String location;
	private Tooltip tooltip;

	public Shell(BrowserFrame frame, StormBase stormbase, Viewport viewport) {
		super(new BorderLayout());
		this.frame = frame;
		this.stormbase = stormbase;
		this.viewport = viewport;
		bookmarks = new Vector();
		location = "";
		// Makes this frame the parent of script alert, confirm and prompt dialogs; each new Shell
		// takes over this role.
		Browser.activeWindow = frame;

		JMenuBar menuBar = new JMenuBar();
		bookmarksMenu = new JMenu(resources.getString("bookmarksStr"));
		addBookmarkItem = new JMenuItem(resources.getString("addBookmarkStr"));
		addBookmarkItem.addActionListener(this);
		bookmarksMenu.add(addBookmarkItem);
		// Add Bookmark stays first; stored and new bookmarks are appended after the separator.
		bookmarksMenu.addSeparator();
		serversMenu = new JMenu(resources.getString("serversStr"));
		JMenu helpMenu = new JMenu(resources.getString("helpStr"));
		aboutItem = new JMenuItem(resources.getString("aboutStr"));
		aboutItem.addActionListener(this);
		helpMenu.add(aboutItem);
		menuBar.add(bookmarksMenu);
		menuBar.add(serversMenu);
		menuBar.add(helpMenu);
		frame.setJMenuBar(menuBar);

		addressBar = new AddressBar(resources.getString("addressStr"), "");
		addressBar.addAddressChangeListener(this);
		goButton = new Shell$1(this, loadIcon("go.gif"));
		goButton.setToolTipText(resources.getString("goStr"));
		// The go button's clicks go to the address bar, not to this shell's actionPerformed.
		goButton.addActionListener(addressBar);
		busyIndicator = new BusyIndicator(loadIcon("idle.gif"), loadIcon("busy.gif"));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(addressBar);
		toolBar.add(goButton);
		toolBar.addSeparator();
		toolBar.add(busyIndicator);
		add(BorderLayout.NORTH, toolBar);

		rendererPane = new JPanel();
		add(BorderLayout.CENTER, rendererPane);

		statusBar = new StatusBar("");
		statusBar.setDefaultString(resources.getString("doneStr"));
		add(BorderLayout.SOUTH, statusBar);

		// Only events for this viewport's id arrive here.
		stormbase.addPropertyChangeListener(this, viewport.getId());
		readBookmarks();
		// Without JNDI or a server locator, the servers menu stays empty.
		if (Browser.hasJndi && Browser.serverLocator != null) {
			Browser.serverLocator.buildServerMenu(this);
		}
	}

	private static ImageIcon loadIcon(String name) {
		return new ImageIcon(Shell.class.getResource(name));
	}

	public JPanel getRendererPane() {
		return rendererPane;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
		// The tooltip receives mouseover and mouseout events from the page; propertyChange hides
		// it whenever loading starts or stops.
		viewport.getPilot().addPersistentDOMEventListener("mouseover", tooltip, false);
		viewport.getPilot().addPersistentDOMEventListener("mouseout", tooltip, false);
	}

	// Build the bookmarks menu from the stored bookmarks
	private void readBookmarks() {
		String xmlDoc = Browser.settings.getBookmarks();
		// With nothing stored or no XML reader, the menu keeps only the Add Bookmark item.
		if (xmlDoc == null || Browser.xmlReader == null) {
			return;
		}
		// The handler is given this shell; a parse error is printed, not thrown.
		Browser.xmlReader.setContentHandler(new BookmarkHandler(this));
		try {
			Browser.xmlReader.parse(new InputSource(new StringReader(xmlDoc)));
		} catch (Exception e) {
			System.err.println("Shell.readBookmarks " + e);
		}
	}

	public void addBookmarkMenuItem(String title, String url) {
		// The URL becomes the item's action command, which actionPerformed renders when no other
		// item matches.
		bookmarks.addElement(new String[] {title, url});
		bookmarksMenu.add(menuItem(title, url));
	}

	public void addServerMenuItem(String name, String url) {
		serversMenu.add(menuItem(name, url));
	}

	private JMenuItem menuItem(String title, String url) {
		JMenuItem item = new JMenuItem(title);
		item.setActionCommand(url);
		item.addActionListener(this);
		return item;
	}

	// Add the page shown to the bookmarks and store them all
	private void addBookmark() {
		String title = viewport.getPilot().getDocument().getTitle();
		if (title == null || title.equals("")) {
			// A page with no title is listed under its address.
			title = location;
		}
		addBookmarkMenuItem(title, location);

		// The whole file is rebuilt from the list. For example, title A&B with address x?a=1&b=2
		// becomes <A HREF="x?a=1&amp;b=2">A&amp;B</A>.
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n<BOOKMARKS>\n");
		for (int i = 0; i < bookmarks.size(); i++) {
			String[] bookmark = (String[]) bookmarks.elementAt(i);
			xml.append("<A HREF=\"").append(escape(bookmark[1])).append("\">").append(escape(bookmark[0])).append("</A>\n");
		}
		xml.append("</BOOKMARKS>\n");
		Browser.settings.storeBookmarks(xml.toString());
	}

	private static String escape(String s) {
		// Replaces & first so that the entities added afterwards are not escaped again.
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
	}

	public void addressChange(String address) {
		stormbase.renderContent(address, null, viewport.getId());
	}

	public void actionPerformed(ActionEvent e) {
		// Any other item is a bookmark or server entry whose action command is the address to
		// load.
		if (e.getSource() == aboutItem) {
			AboutBox about = new AboutBox(frame);
			about.setLocationRelativeTo(frame);
			about.setVisible(true);
		} else if (e.getSource() == addBookmarkItem) {
			addBookmark();
		} else {
			addressChange(e.getActionCommand());
		}
	}

	// The viewport's location and loading state
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("location")) {
			location = (String) e.getNewValue();
			addressBar.setAddress(location);
		} else if (e.getPropertyName().equals("contentLoading")) {
			// Any value other than "started" counts as finished, which clears the status text.
			boolean busy = "started".equals(e.getNewValue());
			busyIndicator.setBusy(busy);
			if (tooltip != null) {
				tooltip.setVisible(false);
			}
			statusBar.setStatusString(busy ? resources.getString("loadingStr") + " " + location + "..." : "");
		}
	}
}
