/*
 * Drives one running browser window through user actions and checks what it shows. start builds a
 * loopback HttpServer with plain, slow and password-guarded pages, writes a temporary home with a
 * local page, stored window geometry, bookmarks and a directory listing, then calls Browser.main
 * and waits for the first portal page. The tests share the static server, frame and slow latch and
 * run in name order, so each one meets the state the earlier ones leave, and t11 closes the window
 * for good. Helpers walk the Swing component tree, post actions on the event thread and poll
 * conditions with a 15-second limit.
 */
package com.novell.application.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.xml.sax.InputSource;

/**
 * The ViewPort browser's jobs, one browser started by Browser.main on a loopback web server, a
 * stand-in directory with Web Access servers, and stored settings and bookmarks; the window is
 * closed by the last test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {
	/**
	 * Temporary directory that becomes user.home, so the browser's settings and bookmarks come
	 * from its .viewport folder.
	 */
	static File home;
	static HttpServer server;
	/**
	 * Scheme, host and the port the system picked, because the server binds to port 0.
	 */
	static String base;
	static File localPage;
	/**
	 * Held at one until t03 counts it down; until then each request to /slow blocks in its
	 * handler, which keeps the browser loading long enough to check the status bar and busy icon.
	 * Once released it stays open for later requests.
	 */
	static CountDownLatch slow = new CountDownLatch(1);
	/**
	 * Taken from Browser.activeWindow once the first page shows; it is null during start, which is
	 * why view falls back to activeWindow.
	 */
	static BrowserFrame frame;
	/**
	 * Applies to the whole class, start included, so a browser that never shows its first page
	 * fails the run after two minutes instead of hanging.
	 */
	@ClassRule public static Timeout hang = Timeout.seconds(120);	// the start waits for the server search

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; the backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// A cached pool gives each exchange its own thread, so a request parked on the slow latch
		// does not stop other pages from being served.
		server.setExecutor(Executors.newCachedThreadPool());
		// The nested titles on the div and on the link are what t04 hovers over; the link itself
		// points at /slow.
		page("/web1", "<head><title>One</title></head><body><div title='outer'>Div text <a href='/slow' title='inner'>slow link</a></div><h1>WEB1 portal</h1>");
		page("/web2", "<h1>WEB2 portal</h1>");
		page("/slow", "<h1>Slow page</h1>");
		// Only one user and password pair passes; t08 types exactly these into the login dialog,
		// and any other pair gets the authenticator's 401.
		page("/secret", "<h1>Secret page</h1>").setAuthenticator(new BasicAuthenticator("one") {
			public boolean checkCredentials(String user, String password) {
				return user.equals("admin") && password.equals("novell");
			}
		});
		// Accepts user guest with any password; t08 cancels the dialog here, so this body must
		// never appear.
		page("/other", "<h1>Other secret</h1>").setAuthenticator(new BasicAuthenticator("two") {
			public boolean checkCredentials(String user, String password) {
				return user.equals("guest");
			}
		});
		server.start();
		// Read after start so getAddress reports the port actually bound.
		base = "http://localhost:" + server.getAddress().getPort();

		home = Files.createTempDirectory("viewport").toFile();
		localPage = new File(home, "local.html");
		write(localPage, "<html><head><title>Local</title></head><body><h1>Local file page</h1></body></html>");
		// The geometry t01 expects the window to open with: left 30 and top 20 become x and y of
		// its bounds.
		write(new File(home, ".viewport/settings.xml"), "<?xml version=\"1.0\"?><VPSETTINGS><Geometry top='20' left='30' width='640' height='480'/></VPSETTINGS>");
		// The escaped ampersand must come out as Web & Two in the menu; the second bookmark points
		// at the local page's file URI.
		write(new File(home, ".viewport/bookmarks.xml"), "<?xml version=\"1.0\"?>\n<BOOKMARKS>\n  <A HREF=\"" + base
				+ "/web2\">Web &amp; Two</A>\n  <A HREF=\"" + localPage.toURI() + "\">Local page</A>\n</BOOKMARKS>\n");
		File directory = new File(home, "directory.txt");
		// One entry per line: a name, its object class and network addresses with a numeric type
		// before the colon. t07 expects only WEB1 and WEB2 in the Servers menu, so the browser
		// must leave the other three entries out.
		write(directory, "tree TEST_TREE\n"
				+ "WEB1.Servers.Test: Object Class=NCP Server; Network Address=13:" + base + "/web1/portal\n"
				+ "WEB2.Servers.Test: Object Class=NCP Server; Network Address=1:" + base + "/ip/portal; Network Address=13:" + base + "/web2/portal\n"
				+ "FS1.Servers.Test: Object Class=NCP Server; Network Address=13:" + base + "/fs1\n"
				+ "WEB3.Users.Test: Object Class=User; Network Address=13:" + base + "/web3/portal\n"
				+ "FS2.Servers.Test: Object Class=NCP Server\n");	// no address: passed over

		// The real user name is put back right after main, so only the start sees WEB1, which
		// matches the local server's entry; t01 then checks the window opened on base + /web1.
		String user = System.getProperty("user.name");
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.name", "WEB1");
		System.setProperty("nds.directory", directory.getPath());
		Browser.main(new String[0]);
		System.setProperty("user.name", user);
		// main returns before the page loads, so the test polls until the window exists and shows
		// the portal text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Browser.activeWindow != null && pageText().contains("WEB1 portal");
			}
		});
		frame = (BrowserFrame) Browser.activeWindow;
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/**
	 * Every path gets the same body wrapped in html tags, sent as UTF-8. Requests to /slow first
	 * wait on the latch, and an interrupt drops the exchange without any reply.
	 */
	static HttpHandler handler(final String body) {
		return new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				if (x.getRequestURI().getPath().equals("/slow")) {
					try {
						slow.await();
					} catch (InterruptedException e) {
						return;
					}
				}
				// The header length must be the byte count, not the character count, or the
				// response is cut short or left open.
				byte[] b = ("<html>" + body + "</html>").getBytes(StandardCharsets.UTF_8);
				x.getResponseHeaders().set("Content-Type", "text/html");
				x.sendResponseHeaders(200, b.length);
				OutputStream out = x.getResponseBody();
				out.write(b);
				// Closing the body stream ends the exchange so the browser sees a finished
				// response.
				out.close();
			}
		};
	}

	/**
	 * A context also matches every path below it, so /secret/page and /other/page reach these
	 * handlers.
	 */
	static com.sun.net.httpserver.HttpContext page(String path, String body) {
		return server.createContext(path, handler(body));
	}

	static void write(File f, String s) throws Exception {
		// Creates missing folders such as .viewport before writing.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Polls every 50 ms and fails the test once 15 seconds pass without the condition holding; the
	 * condition runs on the test thread, not the event thread.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static void waitForPage(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pageText().contains(text);
			}
		});
	}

	static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/**
	 * Depth-first search of the component tree returning the first match. A non-null text means
	 * the match must also carry that exact label, and the cast assumes the type is a button type
	 * whenever text is given.
	 */
	static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((javax.swing.AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			Component[] all = ((Container) c).getComponents();
			for (int i = 0; i < all.length; i++) {
				T t = find(all[i], type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static JEditorPane view() {
		// Falls back to Browser.activeWindow while frame is still null during start.
		return find(frame != null ? frame : Browser.activeWindow, JEditorPane.class, null);
	}

	/**
	 * Gives the whole document text, or an empty string while no editor exists yet or reading
	 * fails, so polling callers simply try again.
	 */
	static String pageText() {
		try {
			JEditorPane v = view();
			return v == null ? "" : v.getDocument().getText(0, v.getDocument().getLength());
		} catch (Exception e) {
			return "";
		}
	}

	static JTextField addressField() {
		// The text field inside the address bar; its text is what the tests read back as the
		// current address.
		return find(find(frame, AddressBar.class, null), JTextField.class, null);
	}

	static void go(final String address) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				addressField().setText(address);
				// postActionEvent fires the field's action listeners as Enter would, which is what
				// makes the browser load the address.
				addressField().postActionEvent();
			}
		});
	}

	static JMenu menu(int i) {
		return frame.getJMenuBar().getMenu(i);
	}

	/**
	 * invokeAndWait blocks until the click and all its listeners have run on the event thread.
	 */
	static void choose(final JMenuItem item) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/**
	 * Waits until a showing window of the type exists; when several are showing, the last one in
	 * Window.getWindows order is returned.
	 */
	static Window shown(final Class type) throws Exception {
		final Window[] found = new Window[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++) {
					if (type.isInstance(all[i]) && all[i].isShowing()) {
						found[0] = all[i];
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	@Test
	public void t01StartShowsLocalServerInStoredGeometry() {
		// Rectangle takes x, y, width, height, so left 30 and top 20 from settings.xml show up as
		// (30, 20).
		assertEquals(new Rectangle(30, 20, 640, 480), frame.getBounds());
		assertEquals(base + "/web1", find(frame, AddressBar.class, null).getAddress());
	}

	@Test
	public void t02BarePathBecomesFileURL() throws Exception {
		go(localPage.getPath());
		waitForPage("Local file page");
		assertEquals("file://localhost" + localPage.getAbsolutePath(), addressField().getText());
	}

	@Test
	public void t03StatusAndBusyIndicatorWhileLoading() throws Exception {
		final BusyIndicator busy = find(frame, BusyIndicator.class, null);
		final JLabel status = find(find(frame, StatusBar.class, null), JLabel.class, null);
		Icon idle = busy.getIcon();
		// The handler blocks on the latch, so this page stays loading until the countDown below.
		go(base + "/slow");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return status.getText().startsWith("Loading " + base + "/slow");
			}
		});
		// Loading must swap in another icon; the assertSame at the end requires the very same idle
		// icon object back.
		assertNotSame(idle, busy.getIcon());
		// Releases the held request; from here on /slow answers at once.
		slow.countDown();
		waitForPage("Slow page");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return status.getText().equals("Done");
			}
		});
		assertSame(idle, busy.getIcon());
	}

	// the innermost title shows; an element without one hides the tooltip
	@Test
	public void t04TooltipShowsInnermostTitle() throws Exception {
		go(base + "/web1");
		waitForPage("WEB1 portal");
		// The tooltip is a window of its own; the last Tooltip in the window list is used.
		Tooltip tooltip = null;
		Window[] all = Window.getWindows();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof Tooltip) {
				tooltip = (Tooltip) all[i];
			}
		}
		hover("slow link");
		assertEquals("[inner]", tooltipText(tooltip));
		hover("Div text");
		assertEquals("[outer]", tooltipText(tooltip));
		hover("WEB1 portal");
		// Gives a pending tooltip time to react, so a hidden tooltip here is not just one that had
		// no time to change.
		Thread.sleep(800);
		assertFalse(tooltip.isVisible());
	}

	static void hover(final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					JEditorPane v = view();
					// Two characters past the start of the text lies inside the hovered words; the
					// pointer goes to the vertical middle of that character's box.
					Rectangle r = v.modelToView2D(pageText().indexOf(text) + 2).getBounds();
					// A MOUSE_MOVED event with no modifiers and no clicks, sent straight to the
					// editor as if the pointer had moved there.
					v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
							r.x, r.y + r.height / 2, 0, false));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	static String tooltipText(final Tooltip tooltip) throws Exception {
		// The label keeps its lines in a private field, which is read by reflection.
		final Field lines = ice.ri.enhancedawt.browser.gui.MultiLabel.class.getDeclaredField("lines");
		lines.setAccessible(true);
		final Object label = tooltip.getComponent(0);
		final String[] text = new String[1];
		// Waits until the tooltip is visible with at least one line, then pauses and reads again
		// so the last update of this hover is what is returned.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				text[0] = Arrays.toString((String[]) lines.get(label));
				return tooltip.isVisible() && !text[0].equals("[]");
			}
		});
		Thread.sleep(800);
		return Arrays.toString((String[]) lines.get(label));
	}

	@Test
	public void t05BookmarksMenuOpenAddAndRestore() throws Exception {
		JMenu bookmarks = menu(0);
		// Two fixed items come first, then the two stored bookmarks in file order at positions 2
		// and 3.
		assertEquals(4, bookmarks.getItemCount());
		assertEquals("Web & Two", bookmarks.getItem(2).getText());
		assertEquals("Local page", bookmarks.getItem(3).getText());
		choose(bookmarks.getItem(2));
		waitForPage("WEB2 portal");

		go(base + "/web1");
		waitForPage("WEB1 portal");
		// Item 0 adds the current page, titled One, to the stored bookmarks.
		choose(bookmarks.getItem(0));
		String stored = Browser.settings.getBookmarks();
		assertTrue(stored, stored.contains("<A HREF=\"" + base + "/web1\">One</A>"));

		// what a restart reads: the stored bookmarks, parsed into the menu
		int count = bookmarks.getItemCount();
		// Parsing the stored text through a new handler appends every entry to the same menu: the
		// two original bookmarks plus One, three items in all, with One last.
		Browser.xmlReader.setContentHandler(new BookmarkHandler((Shell) find(frame, Shell.class, null)));
		Browser.xmlReader.parse(new InputSource(new StringReader(stored)));
		assertEquals(count + 3, bookmarks.getItemCount());
		assertEquals("One", bookmarks.getItem(count + 2).getText());
	}

	@Test
	public void t07ServersMenuListsWebAccessServers() throws Exception {
		JMenu servers = menu(1);
		String[] names = new String[servers.getItemCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = servers.getItem(i).getText();
		}
		Arrays.sort(names);
		assertEquals("[WEB1, WEB2]", Arrays.toString(names));
		// Menu order is not fixed, so the WEB2 item is picked by its label; the sort above only
		// serves the comparison.
		choose(servers.getItem(servers.getItem(0).getText().equals("WEB2") ? 0 : 1));
		waitForPage("WEB2 portal");
		// Choosing the server loads its page and shows base + /web2 as the address.
		assertEquals(base + "/web2", addressField().getText());
	}

	@Test
	public void t08LoginDialogOnUnauthorized() throws Exception {
		// A path below /secret needs credentials, so the browser must open a login dialog instead
		// of showing the page.
		go(base + "/secret/page");
		final LoginDialog login = (LoginDialog) shown(LoginDialog.class);
		onEdt(new Runnable() {
			public void run() {
				find(login, JTextField.class, null).setText("admin");
				find(login, JPasswordField.class, null).setText("novell");
				// OK sends the typed pair; only then may the protected text appear.
				find(login, JButton.class, "OK").doClick();
			}
		});
		waitForPage("Secret page");

		go(base + "/other/page");
		final LoginDialog cancel = (LoginDialog) shown(LoginDialog.class);
		onEdt(new Runnable() {
			public void run() {
				find(cancel, JButton.class, "Cancel").doClick();
			}
		});
		// Cancelling leaves the server's 401 answer in view; the guarded body must not load.
		waitForPage("401");
		assertFalse(pageText().contains("Other secret"));
	}

	@Test
	public void t10AboutBox() throws Exception {
		choose(menu(2).getItem(0));
		AboutBox about = (AboutBox) shown(AboutBox.class);
		assertEquals("About - Novell ViewPort", about.getTitle());
		// The about box's first label carries an icon 64 pixels wide.
		assertEquals(64, find(about, JLabel.class, null).getIcon().getIconWidth());
		// Disposed so it does not stay open into the closing test.
		about.dispose();
	}

	// job 6, last: closing the window saves its place and size, which the next start reads
	@Test
	public void t11ClosingSavesWindowSettings() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// New bounds x 50, y 60, 500 by 300 that must reach the saved settings.
				frame.setBounds(50, 60, 500, 300);
			}
		});
		// Permits everything except exit: the browser ends the program on close, and the thrown
		// SecurityException stops that exit and comes back wrapped by invokeAndWait.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			onEdt(new Runnable() {
				public void run() {
					frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				}
			});
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The exit status must be 0; if no exit happens at all the catch is skipped and only
			// the checks below decide.
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			// Removed in finally so the rest of the run can exit normally again.
			System.setSecurityManager(null);
		}
		assertFalse(frame.isDisplayable());

		// Zeroed first so the values checked below can only come from parsing the saved settings.
		Browser.left = Browser.top = Browser.width = Browser.height = 0;
		Browser.xmlReader.setContentHandler(new AppSettingsHandler());
		Browser.xmlReader.parse(new InputSource(new StringReader(new FileStorage().getAppSettings())));
		// setBounds took x 50 and y 60, so left is 50 and top is 60, the same mapping t01 checks
		// on start.
		assertEquals(Arrays.asList(50, 60, 500, 300), Arrays.asList(Browser.left, Browser.top, Browser.width, Browser.height));
	}
}
