package com.novell.application.utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Timer;

/**
 * Test helper: a java.home such as stubs/start makes (the JDK's entries linked, the stand-in
 * NetWare files of stubs/netware/sys/java copied), set before NWMenu reads it; and a hand that
 * answers the next modal dialog.
 */
public class TestHome
{
	/**
	 * Resolved against the working directory, so the tests must run from their module folder.
	 */
	static final Path STUBS = Paths.get("../stubs/netware/sys/java").toAbsolutePath().normalize();
	static Path home;

	/** Sets java.home (once) and puts fresh stand-in taskbar files in it; returns the taskbar folder. */
	public static synchronized Path reset() throws IOException
	{
		// Only the first call sets java.home; later calls only refresh the taskbar files.
		if (home == null) {
			Path jdk = Paths.get(System.getProperty("java.home"));
			home = Files.createTempDirectory("nwhome");
			Files.createDirectories(home.resolve("lib"));
			// lib was made a real folder first, so link skips it. Its entries are then linked one
			// by one, which lets taskbar be written there without touching the JDK.
			link(jdk, home);
			link(jdk.resolve("lib"), home.resolve("lib"));
			copy(STUBS.resolve("nwgfx"), home.resolve("nwgfx"));
			System.setProperty("java.home", home.toString());
		}
		Path taskbar = home.resolve("lib/taskbar");
		// Emptied first because Files.copy fails on a target that exists. Files.list sees only the
		// top level.
		if (Files.exists(taskbar))
			try (Stream<Path> s = Files.list(taskbar)) {
				for (Object p : s.toArray())
					Files.delete((Path)p);
			}
		copy(STUBS.resolve("lib/taskbar"), taskbar);
		return taskbar;
	}

	static void link(Path from, Path to) throws IOException
	{
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(from)) {
			for (Path e : entries)
				if (!Files.exists(to.resolve(e.getFileName().toString())))
					Files.createSymbolicLink(to.resolve(e.getFileName().toString()), e);
		}
	}

	static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> s = Files.walk(from)) {
			for (Object o : s.toArray()) {
				Path p = (Path)o, q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q);
			}
		}
	}

	/**
	 * Presses the button labelled label in the next modal dialog that shows; element 0 of the
	 * array returned then holds that dialog's title.
	 */
	public static String[] answer(final String label)
	{
		final String[] title = new String[1];
		// Polls every 100 ms on the event thread. A modal dialog keeps events flowing, so this
		// runs while the clicking code is blocked. If no dialog ever shows, it keeps polling and
		// title[0] stays null.
		final Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				AbstractButton b = w instanceof Dialog && w.isShowing() ? find(w, label) : null;
				if (b != null) {
					timer.stop();
					title[0] = ((Dialog)w).getTitle();
					b.doClick();
				}
			}
		});
		timer.start();
		return title;
	}

	/**
	 * Depth first; the first button whose text equals the label exactly wins.
	 */
	static AbstractButton find(Container c, String label)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && label.equals(((AbstractButton)k).getText()))
				return (AbstractButton)k;
			AbstractButton b = k instanceof Container ? find((Container)k, label) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
