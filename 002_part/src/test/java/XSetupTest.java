/*
 * Drives one XSetup in this JVM. `start` sets the statics and builds it with its saved values, and
 * tests change panel widgets, then call `apply` or click OK or Test. Results are checked in the
 * files under sys:/java and sys:/etc and in registry values read back through NWRegInfo and the
 * registry classes. Modal dialogs are answered by a thread that clicks buttons by label, and their
 * text is read with `dialogText`. Tests share the one XSetup and its files, so a board or depth
 * one test sets remains for the others.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.novell.application.utilities.StrFormat;

/**
 * XSetup's jobs, one test each, on the copy of the stand-in SYS: volume in target/run
 * (the registry, video BIOS and monitor answer through the native stand-in vesa).
 */
public class XSetupTest {

	static XSetup xsetup;

	// what XSetup.main sets up before it builds the window
	static void setUpStatics() {
		// Returns early when already set, so `ReadersWritersTest` and this class can both call it
		// in one JVM.
		if (XSetup.I18nObj != null)
			return;
		// Ends with a slash, since callers append "nwgfx/..." to it.
		XSetup.javaHome = "sys:/java/";
		XSetup.I18nObj = new XSetupI18n("XSetupRes");
		XSetup.keyI18nObj = new XSetupI18n("KeySetRes");
		XSetup.strFormat = new StrFormat();
	}

	@BeforeClass
	public static void start() {
		setUpStatics();
		xsetup = new XSetup();
		// Loads the saved configuration of the detected server type into the panels.
		xsetup.setInitialValues(xsetup.getServerType());
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	/**
	 * Depth first, exact text match, first found in component order. Null when no button has the
	 * label.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static Vector items(JList list) {
		Vector v = new Vector();
		ListModel m = list.getModel();
		for (int i = 0; i < m.getSize(); i++)
			v.add(m.getElementAt(i).toString().trim());
		return v;
	}

	static JTextArea textArea(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextArea)
				return (JTextArea) child;
			if (child instanceof Container) {
				JTextArea t = textArea((Container) child);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	// the text of the shown dialog that holds a text area
	static String dialogText() {
		for (Window w : Window.getWindows()) {
			// The first showing JDialog that holds a text area wins.
			JTextArea t = w instanceof JDialog && w.isShowing() ? textArea(w) : null;
			if (t != null)
				return t.getText();
		}
		return null;
	}

	/** Answers the modal dialogs that come up, in turn, with the buttons of these labels. */
	static void answer(final String... labels) {
		// Labels are answered in the order given, so they must match the order the dialogs appear.
		new Thread() {
			public void run() {
				for (String label : labels) {
					AbstractButton b = null;
					// Looks up to 100 times at 100 ms, about 10 s, for a showing dialog with the
					// button.
					for (int i = 0; i < 100 && b == null; i++) {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && (b = button(w, label)) != null)
								break;
						pause(100);
					}
					final AbstractButton found = b;
					// `invokeLater` keeps this thread from blocking while the click opens or
					// closes a modal dialog. The pause leaves time for the next dialog to appear.
					SwingUtilities.invokeLater(new Runnable() { public void run() { found.doClick(); } });
					pause(500);
				}
			}
		}.start();
	}

	static void pause(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) {}
	}

	static boolean[] enabled(AbstractButton[] buttons) {
		boolean b[] = new boolean[buttons.length];
		for (int i = 0; i < b.length; i++)
			b[i] = buttons[i].isEnabled();
		return b;
	}

	@Test
	public void startsWithItsTabsAndButtonsOnce() {
		assertEquals(5, xsetup.tabs.getTabCount());
		assertEquals("Video Board", xsetup.tabs.getTitleAt(XSetup.VIDEO_TAB));
		assertEquals("Advanced", xsetup.tabs.getTitleAt(XSetup.ADVANCED_TAB));
		for (String b : new String[] { "OK", "Cancel", "Test", "Default", "Help" })
			assertTrue(b, button(xsetup, b) != null);
		String home = System.getProperty("java.home");
		// Points HomeDir at sys:/java/ for the lock file. The first call takes the lock, and the
		// second, in the same JVM, hits the overlapping lock and reports a running copy.
		System.setProperty("java.home", "sys:/java");
		try {
			assertFalse(new OneInstance().IsInstanceRunning("XSetupTest"));
			assertTrue(new OneInstance().IsInstanceRunning("XSetupTest"));
		} finally {
			System.setProperty("java.home", home);
		}
	}

	@Test
	public void videoBoardSetsDepthsAndResolutionsAndShowsDetailsAndProbe() {
		VideoPanel v = xsetup.videoPanel;
		assertEquals(Arrays.asList("Super VGA", "S3 ViRGE", "Matrox Millennium G400", "VESA Super VGA"), items(v.listbox));
		v.setVideoBoard("Matrox Millennium G400");
		// Each depth button is enabled only when the chosen board has that depth.
		assertTrue(Arrays.equals(new boolean[] { true, false, true }, enabled(v.colorButton)));
		v.setVideoBoard("VESA Super VGA");
		v.colorButton[1].doClick();	// 24 bits: the 2 MB board has 640x480 and 800x600
		assertTrue(Arrays.equals(new boolean[] { true, true, false, false, false, false }, enabled(v.resolutionButton)));
		v.colorButton[0].doClick();	// 256 colours: up to 1280x1024
		assertTrue(v.resolutionButton[4].isEnabled());

		v.setVideoBoard("S3 ViRGE");
		// Building a dialog shows it and stores it in the panel, which is where the test disposes
		// it.
		v.new DetailDialog();
		assertTrue(dialogText().contains("Vendor: S3"));
		v.detailDialog.dispose();
		v.new ProbeDialog();
		String probe = dialogText();
		assertTrue(probe, probe.contains("VESA version: 2.00") && probe.contains("Total memory (bytes): 2097152"));
		v.probeDialog.dispose();
	}

	@Test
	public void monitorListsProbedMonitorAndItsRefreshRates() {
		MonitorPanel m = xsetup.monitorPanel;
		assertEquals(Arrays.asList("SAM SyncMaster SAM0154", "Sony Multiscan 17sf", "NEC MultiSync 500", "Standard VGA Monitor"),
			items(m.listbox));
		m.setMonitorType("nec/ms500.vda");
		m.setSupportedRefreshRates("800x600");
		// Nine refresh buttons, enabled for the rates the monitor file gives at that resolution.
		assertTrue(Arrays.equals(new boolean[] { false, true, true, false, false, false, true, false, false },
			enabled(m.refreshButton)));
		m.setMonitorType("edidvda/vesaddc.vda");	// the EDID: 1280x1024 at 60 (standard) and 75 (established)
		m.setSupportedRefreshRates("1280x1024");
		assertTrue(Arrays.equals(new boolean[] { false, false, true, false, false, false, true, false, false },
			enabled(m.refreshButton)));
		m.new EdidProbeDialog();
		String probe = dialogText();
		assertTrue(probe, probe.contains("Manufacturer: SAM") && probe.contains("Model name: SyncMaster")
			&& probe.contains("Product ID: 0154"));
		m.probeDialog.dispose();
	}

	@Test
	public void inputDevicesListKeyboardsAndApplyMouseSettings() throws Exception {
		InputPanel in = xsetup.inputPanel;
		assertEquals(Arrays.asList("French", "German", "German (Austria)", "United Kingdom", "US English"), items(in.listbox));
		for (KeyListener l : in.listbox.getKeyListeners())
			l.keyReleased(new KeyEvent(in.listbox, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_U, 'u'));
		assertEquals("United Kingdom", in.listbox.getSelectedValue());	// the first whose name starts with the letter
		in.listbox.setSelectedValue("German", true);
		// Both files are deleted so `apply` has to write them anew.
		new File("sys:/java/nwgfx/bin/mouse.cfg").delete();
		new File("sys:/java/nwgfx/bin/xmodmap.def").delete();
		in.setMouseAccel(true);
		// `setMouseAccel(true)` then a click leaves acceleration off, so the file and the registry
		// must both hold 0.
		in.accelCheckBox.doClick();
		in.apply();
		String cfg = read("sys:/java/nwgfx/bin/mouse.cfg");
		assertTrue(cfg, cfg.contains("Acceleration = 0") && cfg.contains("Protocol = " + in.getProtocol()));
		assertEquals(0, NWRegInfo.getRegistryMouseAccel());
		// Choosing German stores the key map gr and copies its key map file to xmodmap.def.
		assertEquals("gr", new XSetupKeyboardReg().getKeyMap());
		assertTrue(read("sys:/java/nwgfx/bin/xmodmap.def").contains("German"));
		assertTrue(read("sys:/etc/Xaccel.ini").contains("Protocol        = " + in.getProtocol() + ";"));
	}

	@Test
	public void screenSaverSettingsAreSaved() {
		SSPanel ss = xsetup.ssPanel;
		// Saved through the registry and read back by a new XSetupSSReg.
		ss.ssMinutes.setText("25");
		ss.pmCheck.setSelected(false);
		ss.apply();
		XSetupSSReg reg = new XSetupSSReg();
		assertEquals(25, reg.getSSMinutes());
		assertFalse(reg.getUsePM());
	}

	@Test
	public void advancedTabEditsRemoteAccess() {
		AdvancedPanel a = xsetup.advancedPanel;
		a.enableComponents(true);
		// Unchecked first because `setSelected` fires no action. `doClick` then turns it on and
		// runs the listener that enables the client count.
		a.enableCheck.setSelected(false);
		a.enableCheck.doClick();
		assertTrue(a.maxClients.isEnabled());
		a.maxClients.setText("6");
		a.apply();
		XSetupRemoteReg reg = new XSetupRemoteReg();
		assertTrue(reg.getRemoteEnable());
		assertEquals(6, reg.getRemoteMaxClients());
		a.enableComponents(false);
		assertFalse(a.enableCheck.isEnabled());
	}

	@Test
	public void testShowsXaccelPatternThroughLoadTestpat() throws Exception {
		// Read before the test so the check can show that Test leaves Xaccel.ini unchanged.
		String ini = read("sys:/etc/Xaccel.ini");
		xsetup.tabs.setSelectedIndex(XSetup.VIDEO_TAB);
		xsetup.videoPanel.setVideoBoard("S3 ViRGE");
		new File("sys:/tmp/testpat.log").delete();
		// Set up before the click, since the Test button opens modal dialogs in turn.
		answer("OK", "Start Test");
		xsetup.b3.doClick();
		File log = new File("sys:/tmp/testpat.log");
		// Waits up to about 5 s for the pattern program's log.
		for (int i = 0; i < 50 && !log.exists(); i++)
			pause(100);
		assertTrue(read(log.getPath()).contains("board s3/virge.xqa"));
		assertEquals(ini, read("sys:/etc/Xaccel.ini"));
	}

	@Test
	public void okSavesTheConfigurationAndTheNextStartShowsIt() throws Exception {
		xsetup.tabs.setSelectedIndex(XSetup.VIDEO_TAB);
		xsetup.videoPanel.setVideoBoard("Matrox Millennium G400");
		// The third depth button is 32 bits, as the registry check shows.
		xsetup.videoPanel.colorButton[2].doClick();
		xsetup.set_updated(true);
		// The file first names the other server, so a change to xaccel shows OK rewrote it.
		XservrcFile.writeXservrcFile("load xvesa");
		// Without the updated flag, OK wouldn't reach the save dialogs answered here.
		answer("Save Without Testing", "Yes");
		xsetup.b1.doClick();
		assertEquals("matrox/g400.xqa Matrox Millennium G400", NWRegInfo.getRegistryVideoCard());
		assertEquals(32, NWRegInfo.getRegistryVideoDepth());
		assertTrue(read("sys:/java/nwgfx/bin/xservrc").contains("load xaccel"));
		assertTrue(read("sys:/etc/Xaccel.ini").contains("Board   = \"matrox/g400.xqa\";"));

		// A second XSetup reads the saved values as the next start would.
		XSetup next = new XSetup();
		next.setInitialValues(next.getServerType());
		assertEquals("Matrox Millennium G400", next.videoPanel.getVideoBoard());
		assertEquals("32", next.videoPanel.getDepth());
	}

	@Test
	public void defaultResetsTheTabAndHelpOpens() {
		xsetup.tabs.setSelectedIndex(XSetup.SCREEN_SAVER_TAB);
		xsetup.ssPanel.ssMinutes.setText("42");
		// Default resets only the selected tab: 10 minutes with the screen saver on.
		button(xsetup, "Default").doClick();
		assertEquals(10, xsetup.ssPanel.ssMinutes.getValue());
		assertTrue(xsetup.ssPanel.ssCheck.isSelected());
		assertTrue(Help.launchHelp("XSetupHelp.hs", null));
	}
}
