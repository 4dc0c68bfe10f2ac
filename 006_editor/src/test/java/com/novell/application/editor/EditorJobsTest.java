/*
 * Drives the editor end to end through its menus, dialogs and status bar. Before each test, two
 * files are written and passed to MainFrame.main, and the test waits until both windows are open.
 * Every read and change of Swing state runs on the event thread. get polls until a value appears.
 * menu, click and choose post their action with invokeLater and then wait for the queue. This is
 * needed because the action may open a modal dialog that only a later step answers. Dialogs are
 * then found by the component they hold, and every window is disposed afterwards.
 */
package com.novell.application.editor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each editing job, driven through the editor's menus, dialogs and status bar. */
public class EditorJobsTest
{
	/**
	 * The written files live here and are deleted after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	MainFrame frame;
	File a, b;

	@Before public void start() throws Exception
	{
		a = write("a.txt", "alpha foo\nbeta\nfoo gamma foo\n");
		b = write("b.txt", "second\n");
		// main opens both files, so b, opened last, is active when a test starts.
		MainFrame.main(new String[] { a.getPath(), b.getPath() });
		frame = get(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame && f.isShowing()) return (MainFrame) f;
			return null; });
		get(() -> frame.openFileList.size() == 2 ? "" : null);
	}

	@After public void stop() throws Exception
	{
		// Disposes dialogs left open as well as the main window, so no test sees another's
		// windows.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	File write(String name, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	String read(File f) throws Exception { return Files.readString(f.toPath()); }

	// polls on the event thread until the call gives a value
	<T> T get(Callable<T> call) throws Exception
	{
		// Array so the lambda can store its result.
		Object[] out = new Object[1];
		for (int i = 0; i < 100 && out[0] == null; i++)
		{
			// An exception counts as no value yet, so a file read that fails or a cast that fails
			// keeps polling.
			SwingUtilities.invokeAndWait(() -> { try { out[0] = call.call(); } catch (Exception e) { } });
			if (out[0] == null) Thread.sleep(50);
		}
		// After 100 tries 50 ms apart, about five seconds, the test fails.
		assertNotNull("timed out", out[0]);
		return (T) out[0];
	}

	void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

	// chooses a menu item by its label, as a click does (later: it may open a modal dialog)
	void menu(String label) throws Exception
	{
		JMenuItem item = get(() -> find(frame.getJMenuBar(), label));
		// invokeAndWait would not return while the modal dialog the click opens is waiting for an
		// answer; invokeLater lets the test thread go on and answer it.
		SwingUtilities.invokeLater(item::doClick);
		// Returns once the click has run, or once its modal dialog's loop is dispatching events.
		edt(() -> { });
	}

	/**
	 * Depth-first over the menu bar, giving the first item with that text or null; null is also
	 * used to check that an item is gone.
	 */
	JMenuItem find(MenuElement parent, String label)
	{
		for (MenuElement e : parent.getSubElements())
		{
			if (e instanceof JMenuItem && label.equals(((JMenuItem) e).getText()))
				return (JMenuItem) e;
			JMenuItem found = find(e, label);
			if (found != null) return found;
		}
		return null;
	}

	<T extends Component> T component(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			// With text null any component of the type matches; otherwise the text of a JLabel, or
			// else of an AbstractButton, must be equal, so text is given only for those two types.
			if (type.isInstance(child) && (text == null || text.equals(
					child instanceof JLabel ? ((JLabel) child).getText() : ((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = component((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	// the showing dialog that holds such a component
	<T extends Component> T inDialog(Class<T> type, String text) throws Exception
	{
		// Looks in showing JDialogs only; the file chooser, the search box and the message boxes
		// are all found this way.
		return get(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && component(w, type, text) != null)
					return component(w, type, text);
			return null; });
	}

	<T extends Window> T showing(Class<T> type) throws Exception
	{
		return get(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			return null; });
	}

	void press(String button) throws Exception
	{
		click(inDialog(AbstractButton.class, button));
	}

	void click(AbstractButton button) throws Exception
	{
		SwingUtilities.invokeLater(button::doClick);
		edt(() -> { });
	}

	void choose(File f) throws Exception
	{
		JFileChooser fc = inDialog(JFileChooser.class, null);
		// Same as typing the file and pressing the approve button.
		SwingUtilities.invokeLater(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		edt(() -> { });
	}

	MyInternalFrame window(File f) throws Exception
	{
		return get(() -> {
			for (Object w : frame.openFileList)
				if (((MyInternalFrame) w).getTitle().equals(f.getPath())) return (MyInternalFrame) w;
			return null; });
	}

	@Test public void openSaveSaveAsSaveAllCloseExit() throws Exception
	{
		MyInternalFrame wa = window(a), wb = window(b);
		assertEquals("alpha foo\nbeta\nfoo gamma foo\n", wa.textPane.getText());
		// Made active so that Save acts on a's window.
		edt(() -> { frame.tknHandler.MakeWindowActive(wa); wa.textPane.setText("edited\n"); });
		menu("Save");
		get(() -> read(a).equals("edited\n") ? "" : null);

		// c already exists, so Save As asks before overwriting.
		File c = write("c.txt", "old\n");
		menu("Save As...");
		choose(c);
		press("Yes");		// asked before overwriting
		get(() -> read(c).equals("edited\n") && wa.getTitle().equals(c.getPath()) ? "" : null);
		// The edit makes the window modified again, so the failed save below can show that it
		// stays unsaved.
		edt(() -> wa.textPane.append("kept"));
		menu("Save As...");
		choose(new File(tmp.getRoot(), "none/d.txt"));	// a folder that isn't there
		// OK dismisses the error; the chooser comes back and is cancelled, leaving the title c and
		// the window modified.
		press("OK");
		JFileChooser again = inDialog(JFileChooser.class, null);
		SwingUtilities.invokeLater(again::cancelSelection);
		edt(() -> { });
		assertTrue(wa.modified);
		assertEquals(c.getPath(), wa.getTitle());

		// wa is now titled c, so opening a gives a new window reading the saved "edited\n".
		menu("Open...");
		choose(a);
		MyInternalFrame wa2 = window(a);
		edt(() -> { wa2.textPane.append("x"); wb.textPane.append("y"); });
		menu("Save All");
		get(() -> read(a).equals("edited\nx") && read(b).equals("second\ny") ? "" : null);

		edt(() -> wa2.textPane.append("z"));
		// wa2 has an unsaved "z"; answering No discards it, so a keeps the Save All text and its
		// Window menu item goes.
		menu("Close");
		press("No");
		get(() -> frame.openFileList.contains(wa2) ? null : "");
		assertEquals("edited\nx", read(a));
		assertNull(find(frame.getJMenuBar(), a.getPath()));

		edt(() -> wb.textPane.append("!"));
		// Posted later because closing shows a modal prompt that the next line answers.
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		press("Cancel");	// Exit from the close box asks as Close does, and stops
		// Cancel leaves the frame and b's window open.
		assertTrue(frame.isDisplayable());
		assertTrue(frame.openFileList.contains(wb));
	}

	@Test public void cutCopyPasteUndoRedo() throws Exception
	{
		MyInternalFrame w = window(b);
		// b holds "second\n": "sec" is copied and pasted at offset 7, its end.
		edt(() -> w.textPane.select(0, 3));
		menu("Copy");
		edt(() -> w.textPane.setCaretPosition(7));
		menu("Paste");
		get(() -> w.textPane.getText().equals("second\nsec") ? "" : null);
		// Cutting the first seven characters leaves "sec"; Undo puts them back and Redo cuts them
		// again.
		edt(() -> w.textPane.select(0, 7));
		menu("Cut");
		get(() -> w.textPane.getText().equals("sec") ? "" : null);
		menu("Undo");
		assertEquals("second\nsec", w.textPane.getText());
		menu("Redo");
		assertEquals("sec", w.textPane.getText());
	}

	@Test public void findFindNextAndReplaceAll() throws Exception
	{
		MyInternalFrame w = window(a);
		edt(() -> frame.tknHandler.MakeWindowActive(w));
		menu("Find...");
		SearchReplaceDialog find = showing(SearchReplaceDialog.class);
		// Upper case finds the lower-case text, so the search ignores case.
		edt(() -> find.tfSearch.setText("FOO"));
		click(find.searchBtn);
		assertEquals(6, w.textPane.getSelectionStart());
		menu("Find Next");
		assertEquals(15, w.textPane.getSelectionStart());
		// The first Find Next here reaches offset 25; the second finds nothing after it.
		menu("Find Next");
		menu("Find Next");
		inDialog(JLabel.class, "\"FOO\" not found.");
		press("OK");

		edt(() -> w.textPane.setCaretPosition(0));
		menu("Replace...");
		SearchReplaceDialog replace = showing(SearchReplaceDialog.class);
		edt(() -> replace.tfReplace.setText("bar"));
		click(replace.replaceBtn);
		// From the caret at 0, No skips the match at 6; All replaces the two left, at 15 and 25.
		press("No");
		press("All");
		inDialog(JLabel.class, "2 occurrences replaced.");
		press("OK");
		assertEquals("alpha foo\nbeta\nbar gamma bar\n", w.textPane.getText());
	}

	@Test public void goToLineFromStatusButtonAndMenu() throws Exception
	{
		MyInternalFrame w = window(a);
		edt(() -> frame.tknHandler.MakeWindowActive(w));
		// A single click on the row and column button opens the go-to dialog.
		SwingUtilities.invokeLater(() -> frame.rowColumnBtn.dispatchEvent(new MouseEvent(frame.rowColumnBtn,
				MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		GoToDialog go = showing(GoToDialog.class);
		edt(() -> go.textField.setText("3"));
		press("OK");
		get(() -> w.lineNumber == 2 ? "" : null);
		assertEquals("3: 1", frame.rowColumnBtn.getText());

		menu("Go to Line...");
		GoToDialog go2 = showing(GoToDialog.class);
		edt(() -> go2.textField.setText("2"));
		press("OK");
		assertEquals(10, w.textPane.getCaretPosition());
	}

	@Test public void nextPreviousListAndWindowMenu() throws Exception
	{
		MyInternalFrame wa = window(a), wb = window(b);
		// b was opened last; Next and Previous step between the two windows.
		assertSame(wb, frame.activeFrame);
		menu("Next");
		assertSame(wa, frame.activeFrame);
		menu("Previous");
		assertSame(wb, frame.activeFrame);
		menu(a.getPath());
		assertSame(wa, frame.activeFrame);
		// The Window menu item of the active file is checked.
		assertTrue(((JCheckBoxMenuItem) find(frame.getJMenuBar(), a.getPath())).getState());
		menu("List Windows...");
		ListWindowsDialog list = showing(ListWindowsDialog.class);
		// Index 1 is b's window, so the list follows the order in which the files were opened.
		edt(() -> list.list.setSelectedIndex(1));
		press("OK");
		assertSame(wb, frame.activeFrame);
	}

	@Test public void fontSizeMenu() throws Exception
	{
		menu("20");
		assertEquals(20, frame.activeFrame.textPane.getFont().getSize());
		// Font sizes act as a group: checking 20 unchecks 14.
		assertTrue(((JCheckBoxMenuItem) find(frame.getJMenuBar(), "20")).getState());
		assertFalse(((JCheckBoxMenuItem) find(frame.getJMenuBar(), "14")).getState());
	}

	@Test public void statusBarFollowsTheActiveWindow() throws Exception
	{
		MyInternalFrame wa = window(a), wb = window(b);
		// "absecond\n": caret 5 is row 1, column 6.
		edt(() -> wb.textPane.insert("ab", 0));
		assertEquals("Modified", frame.modifiedBtn.getText());
		edt(() -> wb.textPane.setCaretPosition(5));
		assertEquals("1: 6", frame.rowColumnBtn.getText());
		// a's caret 12 is row 2, column 3, but the bar shows it only after a is made active.
		edt(() -> wa.textPane.setCaretPosition(12));	// another window's caret
		assertEquals("1: 6", frame.rowColumnBtn.getText());
		menu(a.getPath());
		assertEquals("2: 3", frame.rowColumnBtn.getText());
		assertEquals(" ", frame.modifiedBtn.getText());
	}

	@Test public void aboutBoxShowsTheLogo() throws Exception
	{
		menu("About...");
		// The logo is the label with empty text; a positive width means its image was loaded.
		JLabel logo = component(showing(AboutBox.class), JLabel.class, "");
		assertTrue(logo.getIcon().getIconWidth() > 0);
		press("OK");
	}

	// the main window's listeners, as when the user comes back to it
	void activated() throws Exception
	{
		// Calls the listeners directly, since a real window activation cannot be forced in a test.
		edt(() -> { for (WindowListener l : frame.getWindowListeners())
			l.windowActivated(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED)); });
	}

	@Test public void reloadPromptWhenTheFileChangedOnDisk() throws Exception
	{
		MyInternalFrame wa = window(a), wb = window(b);
		write("a.txt", "changed\n");
		// Gives the file a time that differs from the one wa recorded, so on activation the editor
		// finds a changed on disk.
		a.setLastModified(wa.lastModified - 5000);
		activated();
		press("Reload");
		get(() -> wa.textPane.getText().equals("changed\n") ? "" : null);

		// Save As keeps the copy of the window that changed, not the active one
		edt(() -> frame.tknHandler.MakeWindowActive(wb));
		a.setLastModified(wa.lastModified - 5000);
		File copy = new File(tmp.getRoot(), "copy.txt");
		activated();
		// Save As in the prompt writes the changed window's text to copy.txt while b is active;
		// b's file is untouched.
		press("Save As...");
		choose(copy);
		get(() -> copy.exists() && read(copy).equals("changed\n") ? "" : null);
		assertEquals("second\n", read(b));
	}
}
