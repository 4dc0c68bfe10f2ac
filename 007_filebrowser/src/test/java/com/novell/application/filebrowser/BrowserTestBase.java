package com.novell.application.filebrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/* A browser on screen, and the steps a user takes in it. */
public abstract class BrowserTestBase
{
	/**
	 * A fresh folder for each test, deleted with its contents afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	FBFrame frame;

	@Before
	public void startBrowser() throws Exception
	{
		// Built and shown on the event thread. invokeAndWait keeps the test from starting before
		// frame is set.
		SwingUtilities.invokeAndWait(() -> {
			frame = new FBFrame();
			frame.setSize(700, 500);
			frame.setVisible(true);
		});
	}

	@After
	public void closeBrowser() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Closes every window, including dialogs left up by a failed test, so the next test's
			// showing() cannot return one of them.
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static File write(File file, String text) throws IOException
	{
		// Missing parent folders are made, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(file))
		{
			w.write(text);
		}
		return file;
	}

	/* Opens dir, as a double-click on its row does. */
	FBNode open(File dir) throws Exception
	{
		FBNode node = frame.getRootNode().getChildren()[0];
		File at = null;
		// dir must be absolute with "/" separators. "/tmp/j1/a" splits into "", "tmp", "j1", "a",
		// and the leading "" stands for "/", giving "/", "/tmp", "/tmp/j1", "/tmp/j1/a". A part
		// that is not found leaves node at the deepest match.
		for (String name : dir.getPath().split("/"))
		{
			at = at == null ? new File("/") : new File(at, name);
			for (FBNode child : node.getChildren())
				if (at.equals(child.getFile()))
					node = child;
		}
		FBNode found = node;
		SwingUtilities.invokeAndWait(() -> {
			frame.tree.setNode(found);
			frame.table.setTable(found, false);
		});
		return node;
	}

	/* Selects the table rows with these names. */
	void select(String... names)
	{
		// Names with no row are skipped, and giving no names leaves nothing selected.
		frame.table.clearSelection();
		for (String name : names)
			for (int row = 0; row < frame.table.getRowCount(); row++)
				if (frame.table.getValueAt(row, FBTable.NAME).toString().equals(name))
					frame.table.addRowSelectionInterval(row, row);
	}

	String[] rows()
	{
		String[] names = new String[frame.table.getRowCount()];
		for (int row = 0; row < names.length; row++)
			names[row] = frame.table.getValueAt(row, FBTable.NAME).toString();
		return names;
	}

	/* Presses a key on a component, through its key bindings. */
	static void key(JComponent c, int keyCode, int modifiers)
	{
		// getInputMap() is the WHEN_FOCUSED map. The bound action runs on this thread without the
		// component needing focus, and a key with no binding does nothing.
		KeyStroke ks = KeyStroke.getKeyStroke(keyCode, modifiers);
		SwingUtilities.notifyAction(c.getActionMap().get(c.getInputMap().get(ks)), ks,
			new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED), c, modifiers);
	}

	/* Clicks (count times) at x, y of a component. */
	static void click(Component c, int x, int y, int count)
	{
		// Only MOUSE_CLICKED is sent, synchronously on this thread, with no press or release
		// before it.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
	}

	void doubleClick(String name)
	{
		select(name);
		// The row is selected first, so the selected row is the one clicked. 5 pixels in keeps the
		// point inside the cell.
		Rectangle r = frame.table.getCellRect(frame.table.getSelectedRow(), FBTable.NAME, true);
		click(frame.table, r.x + 5, r.y + 5, 2);
	}

	/* The first component of this class (and with this text, for a button) in a window. */
	static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			// When text is given, the match is cast to AbstractButton, so type must then be a
			// button class. The search is depth-first in component order.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container)child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static <T extends Window> T showing(Class<T> type)
	{
		// Up to 100 looks 50 ms apart, about 5 s in all. The first look comes with no wait.
		for (int i = 0; i < 100; i++, sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		return null;
	}

	/* Answers the next message boxes, one after the other, by pressing their buttons with these labels. */
	static void answer(String... labels)
	{
		// Call this before the action that shows the boxes: it runs on its own thread and returns
		// at once.
		new Thread(() -> {
			for (String label : labels)
			{
				FBMessageDialog dlg = showing(FBMessageDialog.class);
				// If no box shows within about 5 s, the remaining labels are dropped.
				if (dlg == null)
					return;
				SwingUtilities.invokeLater(find(dlg, AbstractButton.class, label)::doClick);
				// Waits for this box to close, or showing() would return it again for the next
				// label.
				while (dlg.isShowing())
					sleep(20);
			}
		}).start();
	}

	/* Waits for the worker thread's copy, move or delete to end. */
	void waitForWorker() throws Exception
	{
		// Waits up to 200 × 50 ms, 10 s, while progressDlg is set. The empty invokeAndWait then
		// lets whatever is already queued on the event thread run.
		for (int i = 0; i < 200 && frame.progressDlg != null; i++)
			sleep(50);
		SwingUtilities.invokeAndWait(() -> {});
	}

	static void sleep(long ms)
	{
		try
		{
			// The interrupt is swallowed, and its flag stays cleared.
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
