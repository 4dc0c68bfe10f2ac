/*
 * Drives each job of the file browser as a user would: by double-clicks, header clicks, key
 * bindings, buttons, menus and popups. Each test then checks the files on disk, the tree's
 * selection and the table's rows. It uses the BrowserTestBase helpers, so work started on the
 * event thread is waited for before its result is read. Modal dialogs are opened with invokeLater
 * and found with showing().
 */
package com.novell.application.filebrowser;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/* One test a job of the file browser, driven as a user would. */
public class FileBrowserJobsTest extends BrowserTestBase
{
	@Test
	public void browseShowsServerVolumesAndFolders() throws Exception
	{
		FBNode server = frame.getRootNode().getChildren()[0];
		// The root's first child is the server, named after the local host, and its children are
		// the volumes, starting with the first file root.
		assertEquals(InetAddress.getLocalHost().getHostName(), server.toString());
		FBNode[] volumes = server.getChildren();
		assertEquals(File.listRoots()[0], volumes[0].getFile());
		tmp.newFolder("a", "b");
		FBNode a = open(new File(tmp.getRoot(), "a"));
		// open() also selects the folder in the tree, and the tree's model lists its subfolder.
		assertEquals(a, frame.tree.getLastSelectedPathComponent());
		assertEquals("b", frame.tree.getModel().getChild(a, 0).toString());
	}

	@Test
	public void tableListsFilesAndSortsOnHeaderClick() throws Exception
	{
		write(tmp.newFile("big.txt"), "1234567890");
		write(tmp.newFile("small.txt"), "1");
		tmp.newFolder("dir");
		open(tmp.getRoot());
		assertEquals("[dir, big.txt, small.txt]", Arrays.toString(rows()));
		assertEquals(Long.valueOf(10), frame.table.getValueAt(1, FBTable.SIZE));
		assertTrue(frame.table.getValueAt(1, FBTable.MODIFIED) instanceof Date);
		JTableHeader header = frame.table.getTableHeader();
		int sizeX = header.getHeaderRect(FBTable.SIZE).x + 5;
		click(header, sizeX, 5, 1);
		// Sorting by size ascending puts dir before the 1-byte and 10-byte files; a second click
		// on the same header flips the sign in sortByColumn, giving big, small, dir.
		assertEquals("[dir, small.txt, big.txt]", Arrays.toString(rows()));
		click(header, sizeX, 5, 1);
		assertEquals("[big.txt, small.txt, dir]", Arrays.toString(rows()));
	}

	@Test
	public void doubleClickOpensFolderEditsTextFileRunsNcf() throws Exception
	{
		File sub = tmp.newFolder("sub");
		write(new File(sub, "in.txt"), "x");
		File text = write(tmp.newFile("read me.txt"), "text");
		File ran = new File(tmp.getRoot(), "ran");
		File ncf = write(tmp.newFile("job.ncf"), "#!/bin/sh\ntouch '" + ran + "'\n");
		ncf.setExecutable(true);
		// editor.ncf on the PATH of the tests (pom.xml) records what it was asked to edit
		File edited = new File("target/edited");
		edited.delete();
		File editor = write(new File("target/test-bin/editor.ncf"), "#!/bin/sh\necho \"$@\" > '" + edited.getAbsolutePath() + "'\n");
		editor.setExecutable(true);

		open(tmp.getRoot());
		doubleClick("read me.txt");
		doubleClick("job.ncf");
		// Double-clicking the text file handed its path, in quotes, to editor.ncf as its one
		// argument.
		assertEquals("\"" + text.getPath() + "\"\n", new String(Files.readAllBytes(edited.toPath())));
		assertTrue(ran.exists());
		// Double-clicking a folder opens it in both the tree and the table.
		doubleClick("sub");
		assertEquals("sub", frame.tree.getLastSelectedPathComponent().toString());
		assertEquals("[in.txt]", Arrays.toString(rows()));
	}

	@Test
	public void copyCutAndPasteThroughClipboardAndWorker() throws Exception
	{
		File src = tmp.newFolder("src"), dest = tmp.newFolder("dest"), moved = tmp.newFolder("src", "moved");
		write(new File(src, "a.txt"), "a");
		write(new File(src, "b.txt"), "b");
		open(src);
		select("a.txt", "b.txt");
		key(frame.table, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		open(dest);
		// The Edit menu's fifth item is clicked on the event thread and pastes into the open
		// folder.
		SwingUtilities.invokeAndWait(frame.menuEdit.getItem(4)::doClick);
		waitForWorker();
		assertEquals("[a.txt, b.txt]", Arrays.toString(rows()));
		assertEquals("a", new String(Files.readAllBytes(new File(dest, "a.txt").toPath())));

		open(src);
		select("a.txt", "b.txt");
		FBNodePopup.performAction(FBFrame.CUT, frame.table, frame);
		select("moved");
		// With a folder row selected, Paste on the table targets that folder instead of the open
		// one, so the cut files move into moved.
		FBNodePopup.performAction(FBFrame.PASTE, frame.table, frame);
		waitForWorker();
		assertEquals("[moved]", Arrays.toString(rows()));
		assertEquals("[moved]", Arrays.toString(src.list()));
		open(moved);
		assertEquals("[a.txt, b.txt]", Arrays.toString(rows()));
	}

	@Test
	public void deleteAsksFirst() throws Exception
	{
		File a = write(tmp.newFile("a.txt"), "a"), b = write(tmp.newFile("b.txt"), "b");
		open(tmp.getRoot());
		select("a.txt", "b.txt");
		answer(FBFrame.NO);
		key(frame.table, KeyEvent.VK_DELETE, 0);
		// After No, nothing is started, so the files can be checked without waiting for the
		// worker.
		assertTrue(a.exists() && b.exists());
		answer(FBFrame.YES);
		key(frame.table, KeyEvent.VK_DELETE, 0);
		waitForWorker();
		assertFalse(a.exists() || b.exists());
		assertEquals(0, rows().length);
	}

	@Test
	public void renameInTheNameCell() throws Exception
	{
		write(tmp.newFile("old.txt"), "x");
		open(tmp.getRoot());
		select("old.txt");
		FBNodePopup.performAction(FBFrame.RENAME, frame.table, frame);
		JTextField edit = (JTextField)frame.table.getEditorComponent();
		assertEquals("old.txt", edit.getText());
		edit.setText("new.txt");
		// Stopping the edit commits the new name to disk and to the table's row.
		frame.table.getCellEditor().stopCellEditing();
		assertTrue(new File(tmp.getRoot(), "new.txt").exists());
		assertEquals("[new.txt]", Arrays.toString(rows()));
	}

	@Test
	public void newFolderAndNewFileAreReadyToBeNamed() throws Exception
	{
		open(tmp.getRoot());
		SwingUtilities.invokeAndWait(frame.newdirButton::doClick);
		assertTrue(new File(tmp.getRoot(), FBFrame.NEWDIR_FNAME).isDirectory());
		JTextField edit = (JTextField)frame.table.getEditorComponent();
		// The new folder exists on disk at once, and its default name is selected in the cell
		// editor so that typing replaces it.
		assertEquals(FBFrame.NEWDIR_FNAME, edit.getSelectedText());
		edit.setText("letters");
		frame.table.getCellEditor().stopCellEditing();
		assertTrue(new File(tmp.getRoot(), "letters").isDirectory());

		SwingUtilities.invokeAndWait(frame.menuFileNewFile::doClick);
		assertTrue(new File(tmp.getRoot(), FBFrame.NEWFILE_FNAME).isFile());
		assertEquals(FBFrame.NEWFILE_FNAME, ((JTextField)frame.table.getEditorComponent()).getSelectedText());
	}

	@Test
	public void propertiesOfSeveralFilesShowMixedAttributeAndApply() throws Exception
	{
		File a = write(tmp.newFile("a.txt"), "a"), b = write(tmp.newFile("b.txt"), "bb");
		b.setReadOnly();
		open(tmp.getRoot());
		select("a.txt", "b.txt");
		// invokeLater lets the test thread go on to find the properties dialog while the action
		// that opened it is still running.
		SwingUtilities.invokeLater(() -> FBNodePopup.performAction(FBNodePopup.PROPERTIES, frame.table, frame));
		FBAttributes dlg = showing(FBAttributes.class);
		JCheckBox readOnly = find(dlg, JCheckBox.class, FBFrame.resources.getString("readOnlyStr"));
		assertTrue(readOnly.getUI() instanceof FBCheckBoxUI);
		SwingUtilities.invokeAndWait(() -> {
			readOnly.doClick();
			find(dlg, JButton.class, FBFrame.resources.getString("applyStr")).doClick();
		});
		// a is writable and b is read-only, so the box starts mixed; the first click clears
		// read-only on both, and the OR of their attributes lacks RDONLY.
		assertEquals(0, (FBAttributes._getFileAttributes(a) | FBAttributes._getFileAttributes(b)) & FBAttributes.RDONLY);
		SwingUtilities.invokeAndWait(() -> {
			readOnly.doClick();
			find(dlg, JButton.class, FBFrame.OK).doClick();
		});
		assertFalse(dlg.isShowing());
		// The second click sets read-only on both; OK applies it and closes the dialog.
		assertEquals(FBAttributes.RDONLY, FBAttributes._getFileAttributes(a) & FBAttributes._getFileAttributes(b));
	}

	@Test
	public void refreshAndUpOneLevel() throws Exception
	{
		File dir = tmp.newFolder("dir");
		open(dir);
		write(new File(dir, "late.txt"), "x");
		// The table keeps the listing it read when the folder was opened until it is refreshed by
		// the button or by F5.
		assertEquals(0, rows().length);
		SwingUtilities.invokeAndWait(frame.refreshButton::doClick);
		assertEquals("[late.txt]", Arrays.toString(rows()));
		new File(dir, "late.txt").delete();
		key(frame.table, KeyEvent.VK_F5, 0);
		assertEquals(0, rows().length);
		SwingUtilities.invokeAndWait(frame.updirButton::doClick);
		assertEquals(tmp.getRoot(), ((FBNode)frame.tree.getLastSelectedPathComponent()).getFile());
		assertEquals("[dir]", Arrays.toString(rows()));
	}

	@Test
	public void popupsAndEditMenuEnableTheirItemsAsTheHostSays() throws Exception
	{
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
		write(tmp.newFile("a.txt"), "a");
		open(tmp.getRoot());
		select("a.txt");
		SwingUtilities.invokeAndWait(() -> frame.table.nodePopup.show(frame.table, 5, 5));
		// One character per popup item, 1 for enabled, in the popup's order; the empty pane below
		// enables only two of them.
		assertEquals("1111011101", enabled(frame.table.nodePopup.getComponents()));
		frame.table.clearSelection();
		SwingUtilities.invokeAndWait(() -> frame.tableScrollPane.nodePopup.show(frame.tableScrollPane, 5, 5));
		assertEquals("0000011000", enabled(frame.tableScrollPane.nodePopup.getComponents()));
		key(frame.tree, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		SwingUtilities.invokeAndWait(() -> frame.tree.nodePopup.show(frame.tree, 5, 5));
		assertEquals("1011111001", enabled(frame.tree.nodePopup.getComponents()));

		select("a.txt");
		frame.lastFocusComponent = frame.table;
		// menuSelected fills the Edit menu from the last focused host, so with a.txt selected in
		// the table it matches the table popup.
		frame.menuSelected(null);
		assertEquals("1111011101", enabled(frame.menuEdit.getMenuComponents()));
	}

	static String enabled(Component[] items)
	{
		String s = "";
		for (Component item : items)
			s += item.isEnabled() ? "1" : "0";
		return s;
	}

	@Test
	public void aboutAndExitSavingTheWindowSize() throws Exception
	{
		SwingUtilities.invokeLater(() -> frame.helpAbout_actionPerformed(null));
		FBFrame_AboutBox about = showing(FBFrame_AboutBox.class);
		SwingUtilities.invokeAndWait(about.ok::doClick);
		assertFalse(about.isShowing());

		File lib = tmp.newFolder("lib");
		String javaHome = System.getProperty("java.home");
		// java.home is pointed at the temporary folder so that exit writes
		// lib/filebrowser.properties there instead of into the real runtime.
		System.setProperty("java.home", tmp.getRoot().getPath());
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission perm)
			{
			}

			// Exit is turned into an exception so the test survives fileExit; checkPermission
			// allows everything else.
			public void checkExit(int status)
			{
				throw new SecurityException("exit");
			}
		});
		try
		{
			SwingUtilities.invokeAndWait(() -> frame.setSize(640, 430));
			frame.fileExit_actionPerformed(null);
			fail("no exit");
		}
		catch (SecurityException e)
		{
		}
		finally
		{
			// Both are restored even on failure, so later tests run with the real runtime and
			// exit.
			System.setSecurityManager(null);
			System.setProperty("java.home", javaHome);
		}
		Properties saved = new Properties();
		saved.load(new FileInputStream(new File(lib, "filebrowser.properties")));
		assertEquals("640", saved.getProperty(FBFrame.PROPERTIES_WIDTH));
		assertEquals("430", saved.getProperty(FBFrame.PROPERTIES_HEIGHT));
	}
}
