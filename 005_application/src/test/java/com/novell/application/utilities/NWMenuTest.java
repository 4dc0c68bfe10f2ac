/*
 * Checks NWMenu's reading, checking, repair and saving of the taskbar menu file, in a fresh
 * directory that TestHome.reset makes before each test. Tests read the tree with getRoot, change
 * it through NWMenuComponent, write it with save, and compare names or file bytes. Dialogs the
 * menu code opens are answered ahead of time through TestHome.answer.
 */
package com.novell.application.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class NWMenuTest
{
	@ClassRule // a recovery dialog that no test answers would wait for ever
	public static Timeout limit = Timeout.seconds(60);

	/**
	 * Directory holding the menu, its DTD and the original, fresh for each test.
	 */
	Path taskbar;

	@Before
	public void freshFiles() throws Exception
	{
		taskbar = TestHome.reset();
	}

	/**
	 * Each child's name followed by a comma, with a menu's children in parentheses: a submenu
	 * holding one item reads Settings(Display,).
	 */
	static String names(NWMenuComponent menu)
	{
		StringBuilder sb = new StringBuilder();
		for (NWMenuComponent c : menu.getChildren())
			sb.append(c.getType() == NWMenuComponent.MENU ? c + "(" + names(c) + ")" : c).append(",");
		return sb.toString();
	}

	@Test
	public void loadCopiesTheOriginalWhenTheMenuIsAbsentAndBuildsTheTree() throws Exception
	{
		// The working menu is missing at first. getRoot creates it, and the copy's DOCTYPE names
		// NWMenu.dtd in the same directory as a file URI.
		assertFalse(Files.exists(taskbar.resolve("NWMenu.xml")));
		NWMenuComponent root = NWMenu.getRoot();
		assertEquals("NetWare Menu", root.toString());
		assertEquals("Utilities(Text Editor,Console Log,Settings(Display,),Browser,),"
			+ "Files and Folders,SEPARATOR,Restart GUI,", names(root));
		assertEquals(NWMenuComponent.SEPARATOR, root.getChildren()[2].getType());
		assertEquals("editor.ncf", root.getChildren()[0].getChildren()[0].getAttribute("command"));
		String copy = new String(Files.readAllBytes(taskbar.resolve("NWMenu.xml")), StandardCharsets.UTF_8);
		assertTrue(copy, copy.contains("SYSTEM \"" + taskbar.resolve("NWMenu.dtd").toFile().toURI()));
	}

	@Test
	public void aBadMenuIsSavedAsErrorAndTheOriginalRestored() throws Exception
	{
		// A MENU_ITEM without a command is rejected.
		byte[] bad = "<NETWARE_MENU><MENU_ITEM name=\"no command\"/></NETWARE_MENU>".getBytes();
		Files.write(taskbar.resolve("NWMenu.xml"), bad);
		// Set up before getRoot, which shows the error dialog.
		String[] dialog = TestHome.answer("OK");
		NWMenuComponent root = NWMenu.getRoot();
		assertEquals("Menu Error ", dialog[0]);
		assertEquals("Files and Folders", root.getChildren()[1].toString());
		// The bad file is kept byte for byte as NWMenu.err, the original is copied back, and the
		// log names the .err file.
		assertArrayEquals(bad, Files.readAllBytes(taskbar.resolve("NWMenu.err")));
		assertArrayEquals(Files.readAllBytes(taskbar.resolve("NWMenu_orig.xml")),
			Files.readAllBytes(taskbar.resolve("NWMenu.xml")));
		assertTrue(new String(Files.readAllBytes(taskbar.resolve("taskbar.log"))).contains("NWMenu.err"));
	}

	@Test
	public void validateTakesOnlyANetWareMenu()
	{
		try {
			// NWToolbar.xml is not a NetWare menu; the exception names the file.
			NWMenu.getRoot(taskbar.resolve("NWToolbar.xml").toString());
			fail("a toolbar file was taken as a menu");
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains("NWToolbar.xml"));
		}
	}

	@Test
	public void saveWritesTempThenBackupThenMenuAndReadsBack() throws Exception
	{
		NWMenuComponent root = NWMenu.getRoot();
		byte[] before = Files.readAllBytes(taskbar.resolve("NWMenu.xml"));
		NWMenuComponent item = new NWMenuComponent(NWMenuComponent.MENUITEM, new Attribute[] {
			new Attribute("name", "Tom & \"Jerry\" <2>"), new Attribute("command", "run 'x'") });
		root.getChildren()[0].getChildren()[2].addChild(item);
		// Removes Restart GUI, the fourth child.
		root.removeChild(root.getChildren()[3]);
		NWMenu.save(root);
		// .bak holds the menu as it was before save, and .tmp is gone afterwards.
		assertArrayEquals(before, Files.readAllBytes(taskbar.resolve("NWMenu.bak")));
		assertFalse(Files.exists(taskbar.resolve("NWMenu.tmp")));
		NWMenuComponent again = NWMenu.getRoot();
		assertEquals("Utilities(Text Editor,Console Log,Settings(Display,Tom & \"Jerry\" <2>,),Browser,),"
			+ "Files and Folders,SEPARATOR,", names(again));
		assertEquals("run 'x'", again.getChildren()[0].getChildren()[2].getChildren()[1].getAttribute("command"));
	}

	@Test
	public void childrenMoveToTheEndOfTheirOwnMenu() throws Exception
	{
		NWMenuComponent root = NWMenu.getRoot();
		NWMenuComponent[] children = root.getChildren();
		// Index 4 is one past the last of four children. The child is taken out and put last, so
		// Utilities, Files, SEPARATOR, Restart becomes Files, SEPARATOR, Restart, Utilities; Files
		// then moves after Utilities.
		root.addChild(4, children[0]);
		root.addChildren(4, new NWMenuComponent[] { children[1] });
		assertEquals("SEPARATOR,Restart GUI,Utilities(Text Editor,Console Log,Settings(Display,),Browser,),"
			+ "Files and Folders,", names(root));
	}

	@Test
	public void mainReadsTheMenuAndSavesIt() throws Exception
	{
		NWMenuComponent root = NWMenu.getRoot();
		root.getChildren()[1].setAttribute("name", "Saved");
		// Renames child 1 and drops its resource_id before saving.
		root.getChildren()[1].removeAttribute("resource_id");
		NWMenu.save(root);
		byte[] saved = Files.readAllBytes(taskbar.resolve("NWMenu.xml"));
		// main reads and saves without changes, so the new .bak and .xml both equal the saved
		// bytes.
		NWMenu.main(new String[0]);
		assertArrayEquals(saved, Files.readAllBytes(taskbar.resolve("NWMenu.bak")));
		assertArrayEquals(saved, Files.readAllBytes(taskbar.resolve("NWMenu.xml")));
		assertEquals("Saved", NWMenu.getRoot().getChildren()[1].toString());
	}
}
