/*
 * Drives one Conlog window in this JVM through its menus, command field and file dialogs, and runs
 * the jobs that start a second Conlog or end the program in child JVMs, started by child and
 * steered by main. Every test shares the static conlog built in start, so a test that changes its
 * buffer size, archive count or auto-scroll puts them back before it returns. Modal windows are
 * answered by a background thread that answer sets up before the click that opens them. Console
 * output is awaited by polling with waitFor. startConlog points ConlogPath at a working directory
 * and writes its properties before the Conlog is built.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Conlog's jobs on the stand-in console (stubs/conlogj): one Conlog in this JVM, and
 * child JVMs (main below) for the jobs that end the program.
 */
public class ConlogTest {

	static final File DIR = new File("target/conlog-test").getAbsoluteFile();
	static final File LOGGER = new File("target/logger.txt");	// CONLOGJ_LOGGER in pom.xml
	static Conlog conlog;
	/**
	 * Bytes of the latest SendCommand on a Conlog made by startConlog, cut to the given length;
	 * the Esc test compares it.
	 */
	static byte[] lastSent;

	@BeforeClass
	public static void start() throws Exception {
		// Removes a logger file left by an earlier run.
		LOGGER.delete();
		// Tiny archive limits, two files of 1 KB, so the full-buffer test rotates after a few
		// hundred short lines.
		conlog = startConlog(DIR, "ArchiveLogFileSize=1\nArchiveLogNumFiles=2\nArchiveWhenFull=true\n");
	}

	/**
	 * Empties dir of its files, creates it, and points ConlogPath at it with a trailing separator.
	 * Only then does it write conlogj.properties, adding ArchiveLogFilePath for the same
	 * directory, so the Conlog built last reads these settings. The returned subclass records each
	 * command in lastSent before passing it on.
	 */
	static Conlog startConlog(File dir, String properties) throws Exception {
		if (dir.exists())
			for (File f : dir.listFiles())
				f.delete();
		dir.mkdirs();
		ConlogPath.setPaths(dir.getPath() + File.separator);
		Files.writeString(new File(dir, "conlogj.properties").toPath(),
			properties + "ArchiveLogFilePath=" + dir.getPath() + "\n");
		return new Conlog() {
			public int SendCommand(byte[] cmd, int len) {
				lastSent = Arrays.copyOf(cmd, len);
				return super.SendCommand(cmd, len);
			}
		};
	}

	static String text() {
		return conlog.getTextArea().getText();
	}

	/**
	 * Polls every 50 ms for up to 200 tries, about 10 seconds, then asserts once more, so a
	 * condition that is never met fails the test.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static void key(String text, int key) {
		Conlog.CmdField field = conlog.cmdArea.cmdField;
		// A null text keeps what the field already holds, which the recall and Esc keys need.
		if (text != null)
			field.setText(text);
		// Delivers KEY_PRESSED straight to the field's handler on this thread, so the key's effect
		// has happened when key returns.
		field.processComponentKeyEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * Depth-first: a component of the type is returned before its own children are searched, and
	 * null comes back when nothing matches.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			T t = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container)k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			// Windows that are not showing are skipped, so a dialog closed by an earlier test is
			// not found again.
			T t = !w.isShowing() ? null : type.isInstance(w) ? type.cast(w) : find(w, type);
			if (t != null)
				return t;
		}
		return null;
	}

	/* answers the next window that shows a T, on the event thread, as a user would */
	static <T> void answer(Class<T> type, Consumer<T> action) {
		// Must be called before the click that opens the window, since a modal dialog holds the
		// clicking thread until it closes. As a daemon, the thread does not keep the JVM up if the
		// window never shows.
		Thread t = new Thread(() -> {
			try {
				T c;
				while ((c = showing(type)) == null)
					Thread.sleep(50);
				T found = c;
				// Swing components are touched only on the event thread; invokeAndWait runs the
				// action there.
				SwingUtilities.invokeAndWait(() -> action.accept(found));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void choose(File file) {
		// approveSelection closes the chooser as if the user picked file, and the menu action goes
		// on with it.
		answer(JFileChooser.class, fc -> { fc.setSelectedFile(file); fc.approveSelection(); });
	}

	static String clipboard() throws Exception {
		return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	public void startTitledAndSecondStartReportsAlreadyRunning() throws Exception {
		assertEquals(Conlog.resources.getString("titleStr"), conlog.getTitle());
		assertTrue(conlog.isShowing());
		ConlogPath.setPaths();						// java.home/nwgfx/tmp/, as a start sets them
		assertEquals(new File(System.getProperty("java.home"), "nwgfx/tmp/conlogj.dat").getPath(), ConlogPath.STATE_SAVE_FILE);
		// Back to the test directory, so later tests and the child use DIR.
		ConlogPath.setPaths(DIR.getPath() + File.separator);
		// With dir null no CONLOGJ_LOCK is put in the child's environment, unlike the exit child.
		String out = child(null, "second");
		assertTrue(out, out.contains(Conlog.resources.getString("alreadyRunningStr")));
	}

	@Test
	public void consoleLinesAppearAndScroll() throws Exception {
		// 11 is the length of "seq 101 160". The console echoes the command after a colon and
		// prints 101 to 160.
		conlog.SendCommand("seq 101 160".getBytes(), 11);
		waitFor(() -> text().contains(":seq 101 160\n101\n102\n") && text().contains("\n160\n"));
		// Auto-scroll is on here, so the caret ends at the document's end once output stops.
		waitFor(() -> conlog.getTextArea().getCaretPosition() == conlog.getTextArea().getDocument().getLength());
	}

	@Test
	public void serverTakesTheConsolesNextConnectionAfterOneEndsOrFails() throws Exception {
		java.net.Socket first = conlog.server.clientSocket;
		conlog.SetConlogServerPort(conlog.serverPort);		// the console connects again and closes its first connection
		// clientSocket changes once the server takes the new connection.
		waitFor(() -> conlog.server.clientSocket != first);
		conlog.server.clientSocket.close();			// a read error on the second one
		conlog.SetConlogServerPort(conlog.serverPort);
		// 20 is the length of "echo after reconnect". Its output shows the server took a third
		// connection after the failed one.
		conlog.SendCommand("echo after reconnect".getBytes(), 20);
		waitFor(() -> text().contains("\nafter reconnect\n"));
	}

	@Test
	public void screensMenuSwitchesToLoggerAndBack() throws Exception {
		conlog.menu.loggerScreenRB.doClick();
		// The logger screen shows what is written to LOGGER.
		Files.writeString(LOGGER.toPath(), "server message 1\nserver message 2\n");
		waitFor(() -> text().contains("server message 1\nserver message 2\n"));
		assertEquals("Logger", conlog.menu.getSelectedScreenName());
		conlog.menu.consoleScreenRB.doClick();
		// After switching back, a new command's output must appear on the console screen.
		conlog.SendCommand("echo back on console".getBytes(), 20);
		waitFor(() -> text().contains("\nback on console\n"));
	}

	@Test
	public void commandAreaSendsRecallsAndEscSendsBackspace() throws Exception {
		// The click toggles the command area on, so it must start hidden.
		conlog.menu.showCmdAreaCheckBox.doClick();
		assertTrue(conlog.cmdArea.isShowing());
		key("echo one", KeyEvent.VK_ENTER);
		key("echo two", KeyEvent.VK_ENTER);
		waitFor(() -> text().contains(":echo one\none\n") && text().contains(":echo two\ntwo\n"));
		// Two Up keys step back from the newest entry to "echo one"; one Down returns to "echo
		// two".
		key(null, KeyEvent.VK_UP);
		key(null, KeyEvent.VK_UP);
		assertEquals("echo one", conlog.cmdArea.cmdField.getText());
		key(null, KeyEvent.VK_DOWN);
		assertEquals("echo two", conlog.cmdArea.cmdField.getText());
		// Esc sends the single byte 8, a backspace, and empties the field.
		key(null, KeyEvent.VK_ESCAPE);
		assertArrayEquals(new byte[] {8}, lastSent);
		assertEquals("", conlog.cmdArea.cmdField.getText());
	}

	@Test
	public void saveAsSaveAndAppendWriteTheLog() throws Exception {
		File file = new File(DIR, "saved.log");
		// Save As writes the whole text area. Append then adds it again after the file's content.
		// Save overwrites the same file with the current text, which may have grown by then.
		choose(file);
		conlog.menu.saveAsMenuItem.doClick();
		String log = text();
		assertEquals(log, Files.readString(file.toPath()));
		conlog.menu.appendMenuItem.doClick();
		assertEquals(log + log, Files.readString(file.toPath()));
		conlog.menu.saveMenuItem.doClick();
		assertEquals(text(), Files.readString(file.toPath()));
	}

	@Test
	public void viewOpensALogFileWithSaveAsFindCopyAndExit() throws Exception {
		File file = new File(DIR, "view.log"), copy = new File(DIR, "view-copy.log");
		Files.writeString(file.toPath(), "first viewed line\nsecond viewed line\n");
		choose(file);
		conlog.menu.viewMenuItem.doClick();
		ViewFile view = showing(ViewFile.class);
		assertEquals(Files.readString(file.toPath()), view.textArea.getText());
		choose(copy);
		view.saveAsMenuItem.doClick();
		assertEquals(view.textArea.getText(), Files.readString(copy.toPath()));
		// findNext(true) returns 1 on a match. "SECOND" finding "second" shows that case is
		// ignored. The match is selected, which Copy then puts on the clipboard.
		view.searchMenuItem.doClick();
		FindDialog find = showing(FindDialog.class);
		find.txtFind.setText("SECOND");
		assertEquals(1, find.findNext(true));
		view.copyMenuItem.doClick();
		assertEquals("second", clipboard());
		find.dispose();
		view.exitMenuItem.doClick();
		assertFalse(view.isDisplayable());
	}

	@Test
	public void searchFindsTextAndReportsNotFound() throws Exception {
		conlog.getTextArea().append("needle in the log\n");
		// Auto-scroll is turned off so console output cannot move the caret or the selection the
		// find makes. finally turns it back on for the other tests.
		conlog.menu.autoScrollCheckBox.doClick();
		try {
			conlog.menu.searchMenuItem.doClick();
			FindDialog find = showing(FindDialog.class);
			find.txtFind.setText("Needle");
			assertEquals(1, find.findNext(true));
			assertEquals("needle", conlog.getTextArea().getSelectedText());
			String[] message = new String[1];
			// The not-found message box is answered before findNext opens it, and its message is
			// recorded.
			answer(JOptionPane.class, p -> { message[0] = (String)p.getMessage(); p.setValue(JOptionPane.OK_OPTION); });
			find.txtFind.setText("no such text");
			assertEquals(0, find.findNext(true));
			assertEquals(find.resources.getString("textNotFoundStr"), message[0]);
			find.dispose();
		} finally {
			conlog.menu.autoScrollCheckBox.doClick();
		}
	}

	@Test
	public void copyClearScrollLockAndBufferUpdate() throws Exception {
		conlog.getTextArea().append("copy me\n");
		int at = text().indexOf("copy me");
		// Selects the 7 characters of "copy me".
		conlog.getTextArea().select(at, at + 7);
		conlog.menu.copyMenuItem.doClick();
		assertEquals("copy me", clipboard());
		// With auto-scroll off, new output leaves the caret where it was put, here 0.
		conlog.menu.autoScrollCheckBox.doClick();
		conlog.getTextArea().setCaretPosition(0);
		conlog.SendCommand("echo locked".getBytes(), 11);
		waitFor(() -> text().contains("\nlocked\n"));
		assertEquals(0, conlog.getTextArea().getCaretPosition());
		conlog.menu.autoScrollCheckBox.doClick();
		// Stop Update sets pauseThread. The commands still go out, but 1.5 seconds later none of
		// their output has shown.
		conlog.menu.stopUpdateCheckBox.doClick();
		assertTrue(conlog.updater.pauseThread);
		conlog.SendCommand("echo paused-one".getBytes(), 15);
		conlog.SendCommand("echo paused-two".getBytes(), 15);
		Thread.sleep(1500);
		assertFalse(text().contains("paused-"));
		conlog.menu.stopUpdateCheckBox.doClick();
		assertFalse(conlog.updater.pauseThread);
		// Resuming shows both held lines, in the order they were sent.
		waitFor(() -> text().contains("\npaused-one\n") && text().contains("\npaused-two\n"));
		assertTrue(text().indexOf("\npaused-one\n") < text().indexOf("\npaused-two\n"));
		conlog.menu.clearMenuItem.doClick();
		assertEquals("", text());
	}

	@Test
	public void fullBufferIsArchivedInRotatingFiles() throws Exception {
		// With a 20-line buffer, each update beyond it pushes the oldest line into the archive.
		// finally restores the 256 the other tests use.
		conlog.setSize(20);
		try {
			for (int i = 0; i < 300; i++)
				conlog.updater.updateTextArea("archived line " + (1000 + i) + " ........................");
		} finally {
			conlog.setSize(256);
		}
		// A JTextArea counts the empty line after a final newline, so 20 lines give 21.
		assertTrue(conlog.getTextArea().getLineCount() <= 21);
		String first = text().substring(0, text().indexOf('\n'));
		int kept = Integer.parseInt(first.split(" ")[2]);
		String[] files = DIR.list((d, name) -> name.matches("conlogj\\.\\d+"));
		assertEquals(2, files.length);					// ArchiveLogNumFiles: the oldest are removed
		String current = Files.readString(new File(DIR, "conlogj.txt").toPath());
		assertTrue(current.startsWith(Conlog.resources.getString("logFileDate")));
		for (String name : files)
			assertTrue(new File(DIR, name).length() < 1024 + 60);	// ArchiveLogFileSize 1 KB
		assertTrue(current.contains("archived line " + (kept - 1) + " "));
		assertFalse(current.contains(first));				// still in the buffer
	}

	@Test
	public void propertiesApplyKeepsSettingsForTheNextStartAndOkUsesThem() throws Exception {
		ConlogProperties props = conlog.conlogProps;
		props.historySizeField.setText("300");
		props.font12.doClick();
		props.exitWarningsCheckBox.setSelected(false);
		conlog.conlogArchive.maxNum.setText("3");
		// Apply stores the history size, font size, exit warning and archive count.
		props.applyButton.doClick();
		ConlogProperties next = new ConlogProperties(conlog, conlog.conlogArchive);	// as read at the next start
		assertEquals(300, next.getHistorySize());
		assertEquals(12, next.getFontSize());
		assertFalse(next.warnOnExit());
		conlog.conlogArchive.loadProperties();
		assertEquals(3, conlog.conlogArchive.archiveLogMaxNumFiles);
		// OK applies them to the running Conlog.
		props.okButton.doClick();
		assertEquals(300, conlog.historyLines);
		assertEquals(12, conlog.screenFont.getSize());
		// Restores the buffer size and archive count that the archive test expects, since all
		// tests share this Conlog and may run in any order.
		conlog.setSize(256);
		conlog.conlogArchive.archiveLogMaxNumFiles = 2;
	}

	@Test
	public void helpContentsAboutAndTestMains() throws Exception {
		// launchHelp returns whether the helpset opened.
		assertTrue(Help.launchHelp(ConlogMenu.HELPSET_FILE, null));
		assertFalse(Help.launchHelp("NoSuchHelp.hs", null));	// as XSetup calls it
		Help.main(new String[0]);					// java/nwgfx/help/Conlog.hs
		// Two frames: the one launchHelp opened and the one from Help.main.
		waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals("Conlog Help")).count() == 2);
		AboutBox[] box = new AboutBox[1];
		// box[0] is set before aboutMenuItem.doClick returns, because the dialog holds that click
		// until the answer presses OK.
		answer(AboutBox.class, b -> { box[0] = b; b.ok.doClick(); });
		conlog.menu.aboutMenuItem.doClick();
		// A positive icon width means the About image loaded.
		assertTrue(find(box[0], javax.swing.JLabel.class).getIcon().getIconWidth() > 0);
	}

	@Test
	public void exitWarnsArchivesAndSavesStateForTheNextStart() throws Exception {
		// The exit child works in a directory of its own, so DIR and the shared Conlog's files are
		// left alone.
		File dir = new File(DIR, "exit");
		String out = child(dir, "exit");
		assertTrue(out, out.contains("archived"));			// the unsaved-log warning, answered Yes
		assertTrue(Files.readString(new File(dir, "conlogj.txt").toPath()).contains("kept at exit"));
		// ConlogState reads its file when it is built, so the paths point at the child's directory
		// only around the constructor.
		ConlogPath.setPaths(dir.getPath() + File.separator);
		ConlogState state = new ConlogState();
		ConlogPath.setPaths(DIR.getPath() + File.separator);
		Vector history = new Vector();
		state.getCmdHistory(history);
		assertEquals("Logger", state.getScreenName());
		assertEquals("echo bye", history.lastElement());
	}

	/**
	 * Runs main in a new JVM with this JVM's java, library path and classpath, passing mode and
	 * dir; a null dir is passed as the text "null". Output and errors go to DIR/mode.out, which is
	 * returned.
	 */
	static String child(File dir, String mode) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-cp", System.getProperty("java.class.path"), "ConlogTest", mode, String.valueOf(dir));
		if (dir != null)
			pb.environment().put("CONLOGJ_LOCK", dir + ".lck");
		File out = new File(DIR, mode + ".out");
		Process p = pb.redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
		// Killed whether or not it ended, so a hung child cannot outlive a failed assertion.
		p.destroyForcibly();
		// A timed-out child fails here, before exitValue is asked.
		assertTrue(ended);
		assertEquals(0, p.exitValue());
		return Files.readString(out.toPath());
	}

	/* a child JVM: answers every message box with Yes/OK, printing it; "second" starts Conlog
	   while this JVM's runs; "exit" starts one, uses it, and closes it */
	public static void main(String[] args) throws Exception {
		// Polls every 100 ms for a showing message box, prints its message to the output the
		// parent reads, and answers it. YES_OPTION has the same value as OK_OPTION, so it serves
		// both kinds of box. Errors are dropped and polling goes on.
		Thread answers = new Thread(() -> {
			for (;;) {
				try {
					JOptionPane p = showing(JOptionPane.class);
					if (p != null)
						SwingUtilities.invokeAndWait(() -> { System.out.println(p.getMessage()); p.setValue(JOptionPane.YES_OPTION); });
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		});
		// As a daemon, it does not keep the child alive after its job ends.
		answers.setDaemon(true);
		answers.start();
		if (args[0].equals("second")) {
			Conlog.main(new String[0]);
			return;
		}
		// WarnOnExit is on and ArchiveOnClose off, so close goes through the exit warning that the
		// answer thread accepts.
		conlog = startConlog(new File(args[1]), "WarnOnExit=true\nArchiveOnClose=false\n");
		// The Logger screen and the command sent below are what the saved state must hold for the
		// next start.
		conlog.menu.loggerScreenRB.doClick();
		conlog.menu.showCmdAreaCheckBox.doClick();
		key("echo bye", KeyEvent.VK_ENTER);
		// The parent looks for this text in conlogj.txt.
		conlog.getTextArea().append("kept at exit\n");
		conlog.close();
	}
}
