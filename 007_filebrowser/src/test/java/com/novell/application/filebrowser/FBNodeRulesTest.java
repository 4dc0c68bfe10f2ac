/*
 * Tests the rules of copy, cut, paste and delete by driving the frame through
 * FBNodePopup.performAction and the table's key bindings, then checking the files on disk. Each
 * prompt is answered by answer(), which must be called before the step that raises the prompt
 * because its thread waits for the next message box to show. paste waits for the worker so that
 * contents and names can be read right after it.
 */
package com.novell.application.filebrowser;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/* The rules of copy, move and delete: overwrite and read-only prompts, copy-of names, refused pastes. */
public class FBNodeRulesTest extends BrowserTestBase
{
	/**
	 * Copies the named rows of dir, as the table popup's Copy item does; nothing changes on disk
	 * until a paste.
	 */
	void copy(File dir, String... names) throws Exception
	{
		open(dir);
		select(names);
		FBNodePopup.performAction(FBFrame.COPY, frame.table, frame);
	}

	void paste(File dir) throws Exception
	{
		open(dir);
		// Pasting on the scroll pane, with no row as the target, pastes into the folder that is
		// open.
		FBNodePopup.performAction(FBFrame.PASTE, frame.tableScrollPane, frame);
		waitForWorker();
	}

	static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void overwriteReplacesOnlyWhatTheUserSaysYesTo() throws Exception
	{
		File src = tmp.newFolder("src"), dest = tmp.newFolder("dest");
		write(new File(src, "a.txt"), "new a");
		write(new File(src, "b.txt"), "new b");
		File a = write(new File(dest, "a.txt"), "old a"), b = write(new File(dest, "b.txt"), "old b");
		copy(src, "a.txt", "b.txt");
		// The answers go to the overwrite prompts in turn, a.txt first, so No keeps the old a and
		// Yes replaces b.
		answer(FBFrame.NO, FBFrame.YES);
		paste(dest);
		assertEquals("old a", read(a));
		assertEquals("new b", read(b));
		// The copy is still held, so a second paste prompts again, and the yes-to-all button
		// answers it with one press.
		answer(FBFrame.resources.getString("yesAllStr"));
		paste(dest);
		assertEquals("new a", read(a));
	}

	@Test
	public void readOnlyFileMovesOrGoesOnlyWhenTheUserSaysYes() throws Exception
	{
		File src = tmp.newFolder("src"), dest = tmp.newFolder("dest");
		File ro = write(new File(src, "ro.txt"), "r");
		ro.setReadOnly();
		open(src);
		select("ro.txt");
		FBNodePopup.performAction(FBFrame.CUT, frame.table, frame);
		answer(FBFrame.NO);
		paste(dest);
		assertTrue(ro.exists());

		open(src);
		select("ro.txt");
		// Delete raises two prompts, the confirmation and then the read-only one; No to the second
		// keeps the file, while Yes, Yes below removes it.
		answer(FBFrame.YES, FBFrame.NO);
		key(frame.table, KeyEvent.VK_DELETE, 0);
		waitForWorker();
		assertTrue(ro.exists());
		answer(FBFrame.YES, FBFrame.YES);
		key(frame.table, KeyEvent.VK_DELETE, 0);
		waitForWorker();
		assertFalse(ro.exists());
	}

	@Test
	public void pasteIntoTheSameFolderMakesCopyOfNames() throws Exception
	{
		write(tmp.newFile("a.txt"), "a");
		copy(tmp.getRoot(), "a.txt");
		paste(tmp.getRoot());
		// Each paste into the copied file's own folder takes a new name: "Copy of a.txt" first,
		// then "Copy (2) of a.txt".
		paste(tmp.getRoot());
		assertEquals("[Copy (2) of a.txt, Copy of a.txt, a.txt]", Arrays.toString(sorted(tmp.getRoot().list())));
		assertEquals("a", read(new File(tmp.getRoot(), "Copy (2) of a.txt")));
	}

	static String[] sorted(String[] names)
	{
		Arrays.sort(names);
		return names;
	}

	@Test
	public void folderIsNotPastedIntoItself() throws Exception
	{
		File inner = tmp.newFolder("dir", "inner");
		copy(tmp.getRoot(), "dir");
		// OK closes the message that refuses to paste dir into its own child, and inner stays
		// empty.
		answer(FBFrame.OK);
		paste(inner);
		assertEquals(0, inner.list().length);
	}

	@Test
	public void treeCopiesFoldersButNotTheServerOrAVolume() throws Exception
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// An empty string on the system clipboard clears what earlier tests left there, so Paste
		// starts out disabled.
		clipboard.setContents(new StringSelection(""), null);
		frame.tree.setNode(frame.getRootNode().getChildren()[0]);
		key(frame.tree, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		frame.tree.setNode(frame.getRootNode().getChildren()[0].getChildren()[0]);
		key(frame.tree, KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
		// The server was copied and then a volume was cut, and neither lets Paste be shown in the
		// tree.
		assertFalse(FBNodePopup.showPaste(frame.tree));
		open(tmp.getRoot());
		key(frame.tree, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		assertTrue(FBNodePopup.showPaste(frame.tree));
	}
}
