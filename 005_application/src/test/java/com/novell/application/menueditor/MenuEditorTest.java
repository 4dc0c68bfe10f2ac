/*
 * Starts the menu editor window once for the class, on a test home that TestHome resets, and
 * drives its three panels on the event thread through their menus, buttons, fields and combo
 * boxes. onEdt runs each step with invokeAndWait and rethrows its exception, so assertions fail
 * the test as usual. node, select and selected walk and change the start menu tree by display
 * name; children also checks the tree against the menu components that are saved. Dialogs are
 * answered in advance with TestHome.answer. All tests share the one window and its static panel
 * state, so what one test edits is still there for the others.
 */
package com.novell.application.menueditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.novell.application.utilities.NWMenu;
import com.novell.application.utilities.NWMenuComponent;
import com.novell.application.utilities.TestHome;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The menu editor's jobs, driven through its own window (one per JVM: its panels keep static state). */
public class MenuEditorTest
{
	/**
	 * The rule covers the whole class, start included, so a hang fails the run after 120 seconds.
	 */
	@ClassRule // a dialog that no test answers would hold the event thread
	public static Timeout limit = Timeout.seconds(120);

	static MenuEditor frame;
	static Path taskbar;

	/**
	 * Unlike Runnable, a step may throw checked exceptions.
	 */
	interface Step { void run() throws Exception; }

	static void onEdt(Step step) throws Throwable
	{
		// A checked exception from the step is wrapped in RuntimeException, and invokeAndWait
		// wraps whatever is thrown in InvocationTargetException. The cause rethrown here is
		// therefore that wrapper, or an AssertionError as it was thrown.
		try {
			SwingUtilities.invokeAndWait(() -> {
				try { step.run(); } catch (Exception e) { throw new RuntimeException(e); }
			});
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@BeforeClass
	public static void start() throws Throwable
	{
		// reset gives the taskbar folder the editor reads and writes; the window is built on the
		// event thread like any Swing component.
		taskbar = TestHome.reset();
		onEdt(() -> frame = new Main().myInit());
	}

	static DefaultMutableTreeNode node(String... path)
	{
		// Goes down one level per name, taking the first child whose user object prints as that
		// name. A name that is not found leaves node where it was, so a wrong path stops short
		// without any error.
		DefaultMutableTreeNode node = MainMenuPanel.treePanel.rootNode;
		for (String name : path)
			for (int i = 0; i < node.getChildCount(); i++)
				if (((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject().toString().equals(name)) {
					node = (DefaultMutableTreeNode)node.getChildAt(i);
					break;
				}
		return node;
	}

	static void select(String... path)
	{
		// Selecting the node's path, as a click would, makes it the node that the menu bar actions
		// act on.
		MainMenuPanel.treePanel.tree.setSelectionPath(new TreePath(node(path).getPath()));
	}

	static String selected()
	{
		return MainMenuPanel.treePanel.tree.getLastSelectedPathComponent().toString();
	}

	// the children of a tree node, and of the menu component that it shows (what is saved)
	static String children(String... path)
	{
		// Asserts that the tree's children and the model's children print the same in the same
		// order, then returns them with a comma after each, for example a,b,.
		DefaultMutableTreeNode node = node(path);
		StringBuilder shown = new StringBuilder(), model = new StringBuilder();
		for (int i = 0; i < node.getChildCount(); i++)
			shown.append(node.getChildAt(i)).append(',');
		for (NWMenuComponent c : ((NWMenuComponent)node.getUserObject()).getChildren())
			model.append(c).append(',');
		assertEquals(shown.toString(), model.toString());
		return shown.toString();
	}

	static void click(JMenuBar bar, String text)
	{
		// Clicks the first item with that text in any menu; JMenu.getItem returns null for
		// separators, so those are skipped.
		for (int m = 0; m < bar.getMenuCount(); m++)
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				JMenuItem item = bar.getMenu(m).getItem(i);
				if (item != null && item.getText().equals(text)) {
					item.doClick();
					return;
				}
			}
		throw new AssertionError("no menu item " + text);
	}

	static void enter(JTextField field, String text)
	{
		field.setText(text);
		// The fields take their value on Enter through their key listeners, so after setText each
		// listener gets a synthetic VK_ENTER press.
		for (KeyListener l : field.getKeyListeners())
			l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	static void choose(JComboBox combo, String text)
	{
		for (int i = 0; i < combo.getItemCount(); i++) {
			Object item = combo.getItemAt(i);
			// Icon entries are matched by icon name, resource entries by resource id and anything
			// else by toString. Every match is selected in turn, so the last match wins.
			String name = item instanceof IconListNode ? ((IconListNode)item).getName()
				: item instanceof ResourceNode ? ((ResourceNode)item).getKey() : item.toString();
			if (name.equals(text))
				combo.setSelectedIndex(i);
		}
	}

	@Test
	public void startShowsThreePanelsEachWithItsMenuBarAndToolBar() throws Throwable
	{
		onEdt(() -> {
			assertEquals(3, frame.tabbedPane.getTabCount());
			// For each tab selected, the frame's menu bar is that panel's own and the panel's tool
			// bar is on screen.
			for (int i = 2; i >= 0; i--) {
				frame.tabbedPane.setSelectedIndex(i);
				assertSame(frame.panels[i].getMenuBar(), frame.getJMenuBar());
				assertTrue(frame.panels[i].getToolBar().isShowing());
			}
		});
	}

	@Test
	public void startMenuShowsTheMenuFileAsATreeWithIcons() throws Throwable
	{
		onEdt(() -> {
			assertTrue(Files.exists(taskbar.resolve("NWMenu.xml")));
			DefaultMutableTreeNode root = MainMenuPanel.treePanel.rootNode, utilities = node("Utilities");
			// The first-level order comes from the menu file in the test home, and the separator
			// node prints as SEPARATOR.
			assertEquals("NetWare Menu|Utilities|Files and Folders|SEPARATOR|Restart GUI|Display", root + "|"
				+ root.getChildAt(0) + "|" + root.getChildAt(1) + "|" + root.getChildAt(2) + "|" + root.getChildAt(3)
				+ "|" + node("Utilities", "Settings").getChildAt(0));
			// Calls the tree's renderer directly for the Utilities node. Its icon is painted into
			// a 16 by 16 image, and the centre pixel is compared with the alpha masked off.
			JLabel cell = (JLabel)MainMenuPanel.treePanel.tree.getCellRenderer().getTreeCellRendererComponent(
				MainMenuPanel.treePanel.tree, utilities, false, false, false, 1, false);
			assertEquals("Utilities", cell.getText());
			Icon icon = cell.getIcon();
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			icon.paintIcon(null, image.getGraphics(), 0, 0);
			assertEquals(0xE0C060, image.getRGB(8, 8) & 0xFFFFFF); // folder_16x16.xpm
		});
	}

	@Test
	public void editsTheNameIconLocalisedNameAndCommandOfAnItem() throws Throwable
	{
		onEdt(() -> {
			select("Utilities", "Console Log");
			ME_MenuAndMenuItemPanel edit = (ME_MenuAndMenuItemPanel)MainMenuPanel.attrPanel.getComponent(0);
			NWMenuComponent item = edit.currNode;
			// Each field is taken with Enter or a combo choice. Choosing the localised name stores
			// its resource id, the tree node then shows that text, and the panel is marked
			// modified.
			enter(edit.defaultNameField, "Log");
			enter(edit.commandField, "conlog.ncf -f");
			choose(edit.iconsComboBox, "settings");
			enter(edit.i18nPropertiesFileField, "NWMenuLocal.properties");
			choose(edit.i18nNamesCB, "Server Console Log");
			assertEquals("Log", item.getAttribute("name"));
			assertEquals("conlog.ncf -f", item.getAttribute("command"));
			assertEquals("settings", item.getAttribute("icon"));
			assertEquals("consoleStr", item.getAttribute("resource_id"));
			assertEquals("Server Console Log", selected());
			assertTrue(MainMenuPanel.bModified);
		});
	}

	@Test
	public void addsMovesSortsAndDeletesMenusAndItems() throws Throwable
	{
		onEdt(() -> {
			JMenuBar bar = MainMenuPanel.panel.getMenuBar();
			select("Utilities", "Settings", "Display");
			// A new item and then a new menu each become the selection. Move up swaps them, sort
			// on the parent puts the item back before the menu, and remove drops the menu;
			// children checks the model after every step.
			click(bar, MenuEditor.NEW_ITEM);
			String item = selected();
			click(bar, MenuEditor.NEW_MENU);
			String menu = selected();
			assertEquals("Display," + item + "," + menu + ",", children("Utilities", "Settings"));
			click(bar, MenuEditor.MOVE_UP);
			assertEquals("Display," + menu + "," + item + ",", children("Utilities", "Settings"));
			select("Utilities", "Settings");
			click(bar, MenuEditor.SORT);
			assertEquals("Display," + item + "," + menu + ",", children("Utilities", "Settings"));
			select("Utilities", "Settings", menu);
			click(bar, MenuEditor.REMOVE);
			assertEquals("Display," + item + ",", children("Utilities", "Settings"));
		});
	}

	@Test
	public void savedStartMenuIsWhatTheNextStartShows() throws Throwable
	{
		// A one-element array lets the lambda hand the new item's name back out.
		String[] item = new String[1];
		onEdt(() -> {
			select("Restart GUI");
			click(MainMenuPanel.panel.getMenuBar(), MenuEditor.NEW_ITEM);
			item[0] = selected();
			click(MainMenuPanel.panel.getMenuBar(), MenuEditor.SAVE);
			assertFalse(MainMenuPanel.panel.getModified());
		});
		// Read back after the save: the saved root's last top-level child is the new item, and a
		// .bak copy sits beside the menu file.
		NWMenuComponent[] top = NWMenu.getRoot().getChildren();
		assertEquals(item[0], top[top.length - 1].toString());
		assertTrue(Files.exists(taskbar.resolve("NWMenu.bak")));
	}

	@Test
	public void toolbarButtonsAreEditedAddedMovedDeletedAndSaved() throws Throwable
	{
		onEdt(() -> {
			ToolbarMenuPanel panel = (ToolbarMenuPanel)frame.panels[1];
			// The button at index 1 of the top panel is clicked, which puts its edit panel at the
			// bottom.
			ToolBarButton files = (ToolBarButton)panel.topPanel.getComponent(1);
			files.doClick();
			ToolbarItemAttributeEditPanel edit = files.getAttributeEditPanel();
			assertSame(edit, panel.bottomPanel.getComponent(0));
			enter(edit.nameIdField, "Browse");
			enter(edit.defaultToolTipField, "Browse the files");
			enter(edit.commandField, "filebrowser.ncf sys:/etc");
			choose(edit.iconsComboBox, "app");
			choose(edit.i18nNamesCB, "consoleStr");
			// Choosing resource id consoleStr makes the tool tip that id's localised text.
			assertEquals("Server Console Log", files.getToolTipText());
			// The edited button moves left to first place, a new button is added, and the button
			// that is now third is selected and deleted.
			panel.moveLeftMenuItem.doClick();
			panel.addMenuItem.doClick();
			((ToolBarButton)panel.topPanel.getComponent(2)).doClick();
			panel.deleteMenuItem.doClick();
			// The answer is queued before saving; dialog[0] then holds the title of the dialog the
			// save shows.
			String[] dialog = TestHome.answer(MenuEditor.OK);
			panel.saveMenuItem.doClick();
			assertEquals(MenuEditor.MUST_RESTART_GUI_TITLE_STR, dialog[0]);

			// A new panel reads the saved file again, so its buttons show the saved order and
			// fields.
			ToolbarMenuPanel next = new ToolbarMenuPanel();
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < next.topPanel.getComponentCount(); i++)
				names.append(next.topPanel.getComponent(i).getName()).append(',');
			assertEquals("Browse,Editor," + MenuEditor.NAME_LABEL + ",", names.toString());
			ToolBarButton browse = (ToolBarButton)next.topPanel.getComponent(0);
			assertEquals("Browse the files|consoleStr|filebrowser.ncf sys:/etc|app", browse.getDefaultTooltip() + "|"
				+ browse.getResourceID() + "|" + browse.getCommand() + "|" + browse.getIconName());
		});
	}

	@Test
	public void hotKeysAreAddedEditedDeletedAndSaved() throws Throwable
	{
		onEdt(() -> {
			HotKeysMenuPanel panel = (HotKeysMenuPanel)frame.panels[2];
			HotKeyTable table = panel.hotKeyTable;
			panel.addMenuItem.doClick();
			// Row 2 is the row just added; column 1 holds the key and column 2 the command.
			// Deleting row 1 leaves the first row and the new row.
			table.setValueAt("Ctrl+Alt+S", 2, 1);
			table.setValueAt("xsetup.ncf", 2, 2);
			table.setValueAt("editor.ncf sys:/etc/hosts", 0, 2);
			table.setRowSelectionInterval(1, 1);
			panel.deleteMenuItem.doClick();
			assertTrue(panel.getModified());
			Files.delete(Paths.get(HotKeysMenuPanel.HOTKEYS_FILE));	// the first save makes it
			TestHome.answer(MenuEditor.OK);
			panel.saveMenuItem.doClick();
			assertFalse(panel.getModified());

			// A new panel reads the file the save created, so its rows show what was saved.
			HotKeyTable next = new HotKeysMenuPanel().hotKeyTable;
			StringBuilder rows = new StringBuilder();
			for (int r = 0; r < next.getRowCount(); r++)
				rows.append(next.getValueAt(r, 0) + "|" + next.getValueAt(r, 1) + "|" + next.getValueAt(r, 2) + ",");
			assertEquals("Editor|Ctrl+Alt+E|editor.ncf sys:/etc/hosts," + MenuEditor.NAME_LABEL
				+ "|Ctrl+Alt+S|xsetup.ncf,", rows.toString());
		});
	}

	@Test
	public void aboutFromEachPanelAndExitAsksToSaveChanges() throws Throwable
	{
		onEdt(() -> {
			for (int i = 0; i < 3; i++) {
				frame.tabbedPane.setSelectedIndex(i);
				// Help is the third menu in every panel's menu bar, and its last item opens About,
				// which OK answers.
				JMenu help = frame.getJMenuBar().getMenu(2);
				String[] dialog = TestHome.answer(MenuEditor.OK);
				help.getItem(help.getItemCount() - 1).doClick();
				assertEquals(MenuEditor.ABOUTDLG, dialog[0]);
			}
			HotKeysMenuPanel hotKeys = (HotKeysMenuPanel)frame.panels[2];
			// With the hot keys modified, exit asks whether to save; Cancel keeps the window
			// displayable.
			hotKeys.setModified(true);
			String[] dialog = TestHome.answer(MenuEditor.CANCEL);
			frame.exitApplication();
			assertEquals(MenuEditor.PRODUCT, dialog[0]);
			assertTrue(frame.isDisplayable());
			hotKeys.setModified(false);

			// Answering Yes to the save dialog saves the menu, so doSaveDialog returns true and
			// the modified flag is cleared.
			MainMenuPanel.bModified = true;
			TestHome.answer(MenuEditor.YES);
			assertTrue(MainMenuPanel.panel.doSaveDialog(frame));
			assertFalse(MainMenuPanel.bModified);
		});
	}
}
