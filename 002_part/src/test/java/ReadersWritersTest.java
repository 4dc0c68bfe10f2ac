/*
 * Checks the configuration readers against the files the writers produce. XaccelIni, XF86ConfFile,
 * XservrcFile and XpresrvFile write under sys:/, and ReadIniFile or a plain read checks the
 * result. Board, monitor and server files are read by relative name under the paths that
 * `XSetupTest.setUpStatics` sets. Test files in sys:/tmp are overwritten on each run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the readers (Xaccel.ini, .vda with Xtimings, .xqa) and of the writers
 * (Xaccel.ini in its 5.0 and 6.0 layouts, xf86conf, xservrc, pre_srv.ncf).
 */
public class ReadersWritersTest {

	@BeforeClass
	public static void setUp() {
		// Needed for javaHome and the resource objects. It does nothing when `XSetupTest` has
		// already set them.
		XSetupTest.setUpStatics();
	}

	static String write(String name, String text) throws Exception {
		// Replaces any file of that name and returns its path for the reader.
		File f = new File("sys:/tmp/" + name);
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	@Test
	public void iniWrittenIn50LayoutIsReadBack() throws Exception {
		String path = "sys:/tmp/test50.ini";
		// A fresh copy of the 5.0 template each run, so earlier writes don't carry over.
		Files.copy(new File("sys:/java/nwgfx/ace/etc/Xaccel50.ini").toPath(), new File(path).toPath(),
			java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// With no version file at this path, the writer keeps the 5.0 layout, as the
		// `is60XaccelIni` check shows.
		XaccelIni ini = new XaccelIni("sys:/tmp/no.nlm");
		ini.iniFile = path;
		ini.writeScreen("s3/virge.xqa", "nec/ms500.vda", "1024x768", "60", 24);
		ini.writeKeyboard("uk");
		ini.writeMouse("IMPS/2", "USBMS", true);

		ReadIniFile r = new ReadIniFile();
		assertTrue(r.readIniFile(path));
		assertFalse(r.is60XaccelIni());
		assertEquals("s3/virge.xqa nec/ms500.vda 24 [1024x768] 60",
			r.getBoard() + " " + r.getMonitor() + " " + r.getDepth() + " " + r.getResolutions() + " " + r.getRefreshRate());
		assertEquals("uk IMPS/2 USBMS", r.getKeyboardLayout() + " " + r.getMouseProtocol() + " " + r.getMouseDevice());
		assertTrue(r.getEmulate3Buttons());
		assertTrue(r.getHotKeyVt());
		assertEquals(3, r.getFontpath().size());
	}

	@Test
	public void iniWrittenIn60LayoutIsReadAs50() throws Exception {
		// The file holds the marker at offset 0x100 with 6 right after it. With it, the writer
		// uses the 6.0 layout.
		byte nlm[] = new byte[4096];
		System.arraycopy("VeRsIoN#".getBytes(), 0, nlm, 0x100, 8);
		nlm[0x108] = 6;
		FileOutputStream out = new FileOutputStream("sys:/tmp/Xaccel60.nlm");
		out.write(nlm);
		out.close();
		String path = "sys:/tmp/test60.ini";
		// Deleted so the first write creates the file from the 6.0 template.
		new File(path).delete();
		XaccelIni ini = new XaccelIni("sys:/tmp/Xaccel60.nlm");
		ini.iniFile = path;
		ini.writeKeyboard("gr");	// created from the 6.0 template first
		ini.writeMouse("Microsoft", "COM1", false);

		ReadIniFile r = new ReadIniFile();
		assertTrue(r.readIniFile(path));
		assertTrue(r.is60XaccelIni());
		// Read back with the 5.0 rules, the layout is usKbd.xic rather than the gr written, and
		// the board is the default.
		assertEquals("usKbd.xic Microsoft COM1", r.getKeyboardLayout() + " " + r.getMouseProtocol() + " " + r.getMouseDevice());
		assertEquals("vbe/svga.xqa", r.getBoard());
	}

	/**
	 * The timeout fails the test if the reader loops on a section it doesn't know.
	 */
	@Test(timeout = 10000)
	public void iniReaderSkipsUnknownSections() throws Exception {
		String path = write("odd.ini", "[SETTINGS]\n    HotKeyVT = NO\n[EXTENSIONS]\n    Dpms = YES;\n"
			+ "[KEYBOARD]\n    Layout = \"fr\";\n[MOUSE]\n");
		ReadIniFile r = new ReadIniFile();
		assertTrue(r.readIniFile(path));
		assertEquals("fr", r.getKeyboardLayout());
		assertFalse(r.getHotKeyVt());
	}

	@Test
	public void iniThatStartsWithTheWrittenSectionAndLacksOthersIsKeptAndReadWithDefaults() throws Exception {
		// The file starts with the section being written. The writer must replace it, keep
		// [KEYBOARD], and leave the missing sections to the reader's defaults.
		String path = write("first.ini", "[MOUSE]\n    Protocol = PS/2;\n\n[KEYBOARD]\n    Layout = \"fr\";\n");
		XaccelIni ini = new XaccelIni("sys:/tmp/no.nlm");
		ini.iniFile = path;
		ini.writeMouse("IMPS/2", "USBMS", true);
		ReadIniFile r = new ReadIniFile();
		assertTrue(r.readIniFile(path));
		assertEquals("fr IMPS/2", r.getKeyboardLayout() + " " + r.getMouseProtocol());
		assertTrue(r.getHotKeyVt());			// no [SETTINGS]
		assertEquals("vbe/svga.xqa", r.getBoard());	// no [SCREEN]
	}

	@Test
	public void vdaRatesComeFromXtimingsWithinTheMonitorsRangesOrFromItsTimings() {
		ReadVdaFile sony = new ReadVdaFile();
		assertTrue(sony.readVdaFile("sony/17sf.vda"));
		// Rates outside the monitor's horizontal range are dropped even when timings list them.
		assertEquals(Arrays.asList("60"), sony.getVdaRefreshRates("1280x1024"));	// 75 Hz needs 80 kHz
		assertEquals(Arrays.asList("640x480", "800x600", "1024x768"), sony.getVdaResolutions("85"));
		ReadVdaFile vga = new ReadVdaFile();
		assertTrue(vga.readVdaFile("generic/vga.vda"));
		assertEquals(Arrays.asList("640x480"), vga.getVdaResolutions());
		ReadVdaFile nec = new ReadVdaFile();
		assertTrue(nec.readVdaFile("nec/ms500.vda"));
		assertEquals(Arrays.asList("56", "60", "75"), nec.getVdaRefreshRates("800x600"));
		// A missing file gives false.
		assertFalse(nec.readVdaFile("nec/none.vda"));
	}

	@Test
	public void xqaGivesDepthsAndTheirResolutions() {
		ReadXqaFile xqa = new ReadXqaFile();
		assertTrue(xqa.readXqaFile("s3/virge.xqa"));
		assertEquals(Arrays.asList("8", "24"), xqa.getDepths());
		assertEquals(Arrays.asList("640x480", "800x600", "1024x768"), xqa.getResolutions("24"));
		// A depth the board lacks gives null, not an empty list.
		assertNull(xqa.getResolutions("32"));
		assertFalse(xqa.readXqaFile("s3/none.xqa"));
	}

	@Test
	public void serverStartFilesHoldTheChosenServerAndMouse() throws Exception {
		new XF86ConfFile().writeXf86confFile("1024x768");
		String conf = XSetupTest.read("sys:/java/nwgfx/xf86conf");
		// Only the chosen mode is written, and it is also kept in the registry.
		assertTrue(conf, conf.contains("Modes   \"1024x768\"\n    EndSubsection") && !conf.contains("800x600"));
		assertEquals("1024x768", NWRegInfo.getRegistryVideoResolution());

		XservrcFile.writeXservrc(XSetup.XFSVGA, "PS/2", "COM1");
		assertEquals(XSetup.XFSVGA, XservrcFile.readXservrcFile());
		assertTrue(XSetupTest.read("sys:/java/nwgfx/bin/xservrc").endsWith("-mp PS/2 -md COM1"));

		XpresrvFile.writeXpresrvFile("PS/2", "COM1");
		// A COM port device loads the serial driver line. A USB mouse device writes no aio line at
		// all.
		assertTrue(XSetupTest.read("sys:/java/nwgfx/bin/pre_srv.ncf").contains("load aiocomx port=3F8 int=4 name=COM1\n"));
		XpresrvFile.writeXpresrvFile("PS/2", "USBMS");
		assertFalse(XSetupTest.read("sys:/java/nwgfx/bin/pre_srv.ncf").contains("aio"));
	}
}
