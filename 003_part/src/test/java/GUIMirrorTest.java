/*
 * Tests the GUIMirror applet, hosted in an AppletHost frame, against a RemoteGUIServer with a W by
 * H screen. Each test first waits until the applet's pixel buffer matches the server's screen. It
 * then dispatches AWT events straight to the applet's components and checks either the request
 * lines the server appends to its console list or the pixels it sends back. Each test gets a fresh
 * server and applet from start(), and end() stops the server and disposes the host frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The GUIMirror applets in the stand-in browser, against the stand-in remote-GUI server. */
public class GUIMirrorTest {

	static final int W = 320, H = 240;
	RemoteGUIServer server;
	AppletHost host;
	GUIMirror mirror;

	@Before
	public void start() throws Exception {
		server = new RemoteGUIServer(0, 0, W, H);
		mirror = new GUIMirror();
		// The host is given the server's HTTP port, and the frames socket's port as a string
		// parameter.
		host = AppletHost.show(mirror, port(), String.valueOf(server.frames.getLocalPort()), W, H);
	}

	@After
	public void end() throws Exception {
		server.stop();
		host.frame.dispose();
	}

	int port() {
		return server.http.getAddress().getPort();
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, then checks once more so that a late
	 * success still passes.
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(what, condition.getAsBoolean());
	}

	boolean mirrored() {
		// Holds the server's monitor while reading its screen; the alpha byte is masked off
		// because the applet's pixels are compared as 24-bit RGB.
		synchronized (server) {
			for (int y = 0; y < H; y++)
				for (int x = 0; x < W; x++)
					if (mirror.pixels[y * W + x] != (server.screen.getRGB(x, y) & 0xffffff))
						return false;
		}
		return true;
	}

	@Test
	public void showsTheServerScreenAndSizesTheWindow() throws Exception {
		await("the server's screen (zlib) is painted", this::mirrored);
		int panel = mirror.buttonPanel.getHeight();
		// With a 30-pixel button panel, the frame must be 320+60+10=390 wide and 240+90+20=350
		// high.
		await("the window is sized to the screen", () -> host.frame.getWidth() == W + panel * 2 + 10
			&& host.frame.getHeight() == H + panel * 3 + 20);
	}

	@Test
	public void mouseClickComesBackAsANewFrame() throws Exception {
		await("first frame", this::mirrored);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			mirror.canvas.dispatchEvent(new MouseEvent(mirror.canvas, id, 0, InputEvent.BUTTON1_MASK, 100, 80, 1,
				false, MouseEvent.BUTTON1));
		// Index 80*320+100=25700 is the clicked point, which the server paints yellow (0xffff00).
		await("the dot drawn by the server (raw) is painted", () -> mirror.pixels[80 * W + 100] == 0xffff00);
		assertTrue(mirrored());
	}

	@Test
	public void startedAgainAfterAStopItMirrorsAgain() throws Exception {
		await("first frame", this::mirrored);
		// Only the updater is stopped, so start() must create a working one again for the click to
		// come back.
		mirror.updater.stop();	// as the browser stops the applet when it leaves the page
		mirror.start();
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			mirror.canvas.dispatchEvent(new MouseEvent(mirror.canvas, id, 0, InputEvent.BUTTON1_MASK, 100, 80, 1,
				false, MouseEvent.BUTTON1));
		await("the dot drawn by the server is painted", () -> mirror.pixels[80 * W + 100] == 0xffff00);
	}

	@Test
	public void typedKeyReachesTheServer() throws Exception {
		await("first frame", this::mirrored);
		int before = server.console.size();
		for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
			mirror.canvas.dispatchEvent(new KeyEvent(mirror.canvas, id, 0, 0, KeyEvent.VK_W, 'w'));
		// The fourth field is 00000000 for the press and 00000001 for the release; the last field
		// is VK_W (87) in hex, 57.
		String input = "HTTP /GUIMirror/Input/00000056" + "00000000" + "00000000";
		assertEquals(Arrays.asList(input + "00000000" + "00000057", input + "00000001" + "00000057"),
			server.console.subList(before, server.console.size()));
		await("the letter written by the server is painted", () -> {
			// Searches x 20..31, y 46..61 for a white pixel; once one appears, the whole screen
			// must also match.
			for (int y = 46; y < 62; y++)
				for (int x = 20; x < 32; x++)
					if (mirror.pixels[y * W + x] == 0xffffff)
						return mirrored();
			return false;
		});
	}

	@Test
	public void buttonsSendTheirCommands() throws Exception {
		ButtonPanel bar = mirror.buttonPanel;
		String[] action = { "PREV/", "NEXT/", "CTRLESC/", "CTRLALTESC/" };
		Button[] buttons = { bar.previousButton, bar.nextButton, bar.screenListButton, bar.emergencyButton };
		for (int i = 0; i < buttons.length; i++) {
			int before = server.console.size();
			buttons[i].dispatchEvent(new ActionEvent(buttons[i], ActionEvent.ACTION_PERFORMED, ""));
			// Each button produces two console lines: a text-screen request ending in its action,
			// then a GUIMirror command request.
			assertEquals(Arrays.asList("HTTP /ServerScreens/NWSCRAPP/0/" + action[i], "HTTP /GUIMirror/Command/00000000"),
				server.console.subList(before, server.console.size()));
		}
		assertEquals("/ServerScreens/NWSCRAPP/0/", mirror.window.getMember("location"));
	}

	@Test
	public void droppedConnectionFallsBackToTheTextScreens() throws Exception {
		await("first frame", this::mirrored);
		// The browser location stays unset while the connection is alive.
		assertEquals(null, mirror.window.getMember("location"));
		server.stop();
		await("the browser is sent to the text screens",
			() -> "/ServerScreens/NWSCRAPP/0/".equals(mirror.window.getMember("location")));
	}

	@Test
	public void disabledAndMaxClientsShowTheirMessageAndButtons() throws Exception {
		ResourceBundle strings = ResourceBundle.getBundle("GUIMirrorStrings");
		Applet[] applets = { new GUIMirrorDisabled(), new GUIMirrorMaxClients() };
		String[] keys = { "enableStr", "maxClientsStr" };
		for (int i = 0; i < applets.length; i++) {
			// Passes no frames port, since these applets show only a message and buttons.
			AppletHost other = AppletHost.show(applets[i], port(), null, W, H);
			try {
				// Expects the applet's first component to be a container holding the ButtonPanel
				// first and the message TextArea second.
				Component[] parts = ((java.awt.Container) applets[i].getComponent(0)).getComponents();
				assertTrue(parts[0] instanceof ButtonPanel && parts[0].isShowing());
				assertEquals(strings.getString(keys[i]), ((java.awt.TextArea) parts[1]).getText());
				int before = server.console.size();
				Button next = ((ButtonPanel) parts[0]).nextButton;
				next.dispatchEvent(new ActionEvent(next, ActionEvent.ACTION_PERFORMED, ""));
				assertEquals("HTTP /ServerScreens/NWSCRAPP/0/NEXT/", server.console.get(before));
			} finally {
				other.frame.dispose();
			}
		}
	}
}
