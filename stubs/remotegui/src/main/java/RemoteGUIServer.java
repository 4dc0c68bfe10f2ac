/*
 * Stand-in for the NetWare remote-GUI server that the GUIMirror applets mirror (../shared/hosts.md
 * section 6), on loopback. It holds an in-memory screen that the input it gets draws on, and sends
 * each change back as a rectangle, so that input -> server -> new frame is a real round trip.
 * - Frame port, the protocol GUIMirror.Updater speaks (big-endian ints). From the client: 0x55 update
 *   request; 0x57 x y buttons press (mouse: a press draws a dot, a drag a line, in the button's colour).
 *   To the client: 3 w h (the viewable size, answer to the first update request), then
 *   1 x y w h encoding length compressedLength data, 4 bytes a pixel (blue, green, red, 0):
 *   encoding 1 = zlib for the whole screen (answer to later update requests), 0 = raw for the small
 *   rectangles that input changes.
 * - HTTP port, the paths SendEvent and the applet's window call: /GUIMirror/Input/<hex> (key events:
 *   letters, digits and spaces are written on the screen, Enter starts a new line), /GUIMirror/Command/<hex>
 *   (logged), /ServerScreens/NWSCRAPP/0/[NEXT/|PREV/|CTRLESC/|CTRLALTESC/]
 *   (the server's text screens: select, then show the selected one as a page).
 * Each request is logged on standard output and on the System Console screen.
 *
 *   RemoteGUIServer [HTTPPORT [FRAMEPORT [WIDTH HEIGHT]]]   (default 8008 5900 640 480; 0 = a free port)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public class RemoteGUIServer {

	static final String[] SCREENS = { "System Console", "Logger Screen", "X Server -Graphical Console",
		"Current Screens", "Emergency Console" };
	static final int GUI_SCREEN = 2, SCREEN_LIST = 3, EMERGENCY = 4;
	static final Color[] PENS = { Color.YELLOW, Color.GREEN, Color.RED };

	final BufferedImage screen;
	final Graphics2D g;
	final HttpServer http;
	final ServerSocket frames;
	final List<DataOutputStream> clients = new ArrayList<DataOutputStream>();
	final List<String> console = new ArrayList<String>();
	int current = GUI_SCREEN;
	boolean penDown, shift;
	int lastX, lastY, textX = 20, textY = 60;

	public RemoteGUIServer(int httpPort, int framePort, int width, int height) throws IOException {
		screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		g = screen.createGraphics();
		g.setColor(new Color(0, 96, 128));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.drawString("Remote GUI stand-in server: click or drag to draw, type to write", 20, 30);
		g.setStroke(new BasicStroke(3));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		frames = new ServerSocket(framePort, 5, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::answer);
		http.start();
		new Thread(this::accept, "frame port").start();
	}

	public static void main(String[] args) throws IOException {
		int[] a = { 8008, 5900, 640, 480 };
		for (int i = 0; i < args.length && i < a.length; i++)
			a[i] = Integer.parseInt(args[i]);
		RemoteGUIServer server = new RemoteGUIServer(a[0], a[1], a[2], a[3]);
		System.out.println("RemoteGUIServer: HTTP port " + server.http.getAddress().getPort() + ", frame port "
			+ server.frames.getLocalPort() + ", screen " + a[2] + "x" + a[3] + " on 127.0.0.1");
	}

	public void stop() throws IOException {
		http.stop(0);
		frames.close();
		synchronized (this) {
			for (DataOutputStream out : clients)
				out.close();
		}
	}

	void accept() {
		try {
			for (;;) {
				Socket socket = frames.accept();
				new Thread(() -> serve(socket), "frame client").start();
			}
		} catch (IOException e) {
			// frame port closed
		}
	}

	void serve(Socket socket) {
		DataOutputStream out = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			boolean sized = false;
			for (;;) {
				int command = in.readInt();
				if (command == 0x55) {
					synchronized (this) {
						if (!sized) {
							out.writeInt(3);
							out.writeInt(screen.getWidth());
							out.writeInt(screen.getHeight());
							out.flush();
							sized = true;
						} else {
							send(out, new Rectangle(0, 0, screen.getWidth(), screen.getHeight()), true);
							if (!clients.contains(out))
								clients.add(out);
						}
					}
				} else if (command == 0x57) {
					mouse(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				} else {
					log("frame port: unknown command 0x" + Integer.toHexString(command) + ", closing");
					return;
				}
			}
		} catch (IOException e) {
			// the client has gone
		} finally {
			synchronized (this) {
				clients.remove(out);
			}
		}
	}

	void send(DataOutputStream out, Rectangle r, boolean zlib) throws IOException {
		byte[] data = new byte[r.width * r.height * 4];
		for (int y = 0, k = 0; y < r.height; y++) {
			for (int x = 0; x < r.width; x++, k += 4) {
				int rgb = screen.getRGB(r.x + x, r.y + y);
				data[k] = (byte) rgb;
				data[k + 1] = (byte) (rgb >> 8);
				data[k + 2] = (byte) (rgb >> 16);
			}
		}
		byte[] packed = data;
		if (zlib) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflater = new DeflaterOutputStream(bytes)) {
				deflater.write(data);
			}
			packed = bytes.toByteArray();
		}
		out.writeInt(1);
		out.writeInt(r.x);
		out.writeInt(r.y);
		out.writeInt(r.width);
		out.writeInt(r.height);
		out.writeInt(zlib ? 1 : 0);
		out.writeInt(data.length);
		out.writeInt(zlib ? packed.length : 0);
		out.write(packed);
		out.flush();
	}

	/** Sends the changed part of the screen, as raw pixels, to every client that has had a whole screen. */
	synchronized void changed(Rectangle r) {
		r = r.intersection(new Rectangle(0, 0, screen.getWidth(), screen.getHeight()));
		if (r.isEmpty())
			return;
		for (DataOutputStream out : new ArrayList<DataOutputStream>(clients)) {
			try {
				send(out, r, false);
			} catch (IOException e) {
				clients.remove(out);
			}
		}
	}

	synchronized void mouse(int x, int y, int buttons, int press) {
		if (press == 1) {
			penDown = true;
			g.setColor(PENS[buttons >= 4 ? 2 : buttons >= 2 ? 1 : 0]);
			g.fillOval(x - 4, y - 4, 9, 9);
			changed(new Rectangle(x - 5, y - 5, 11, 11));
		} else if (buttons != 0) {
			penDown = false;
		} else if (penDown) {
			g.drawLine(lastX, lastY, x, y);
			changed(new Rectangle(Math.min(x, lastX) - 3, Math.min(y, lastY) - 3,
				Math.abs(x - lastX) + 7, Math.abs(y - lastY) + 7));
		}
		lastX = x;
		lastY = y;
	}

	synchronized void key(boolean pressed, int key) {
		if (key == KeyEvent.VK_SHIFT)
			shift = pressed;
		if (!pressed)
			return;
		if (key == KeyEvent.VK_ENTER) {
			textX = 20;
			textY += 16;
		} else if (key == KeyEvent.VK_SPACE || key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9
				|| key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z) {
			String c = String.valueOf((char) key);
			if (!shift)
				c = c.toLowerCase();
			g.setColor(Color.WHITE);
			g.drawString(c, textX, textY);
			int w = g.getFontMetrics().stringWidth(c);
			changed(new Rectangle(textX, textY - 14, w + 1, 18));
			textX += w;
		}
	}

	void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		log("HTTP " + path);
		String page = "";
		int status = 200;
		if (path.startsWith("/GUIMirror/Input/")) {
			byte[] b = hex(path.substring(17));
			if (b.length == 20 && b[3] == 0x56)
				key(b[15] == 0, ((b[16] & 0xff) << 24) | ((b[17] & 0xff) << 16) | ((b[18] & 0xff) << 8) | (b[19] & 0xff));
		} else if (path.startsWith("/GUIMirror/Command/")) {
			// logged above: 0 is the viewer's switch out of the GUI screen to the text screens
		} else if (path.startsWith("/ServerScreens/NWSCRAPP/0/")) {
			page = textScreen(path.substring(26));
		} else {
			status = 404;
		}
		byte[] body = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized String textScreen(String action) {
		if (action.equals("NEXT/"))
			current = (current + 1) % 3;
		else if (action.equals("PREV/"))
			current = (current + 2) % 3;
		else if (action.equals("CTRLESC/"))
			current = SCREEN_LIST;
		else if (action.equals("CTRLALTESC/"))
			current = EMERGENCY;
		StringBuilder page = new StringBuilder("<html><body><h3>" + SCREENS[current] + "</h3><pre>\n");
		if (current == 0)
			for (String line : console)
				page.append(line.replace("&", "&amp;").replace("<", "&lt;")).append('\n');
		if (current >= SCREEN_LIST)
			for (int i = 0; i < 3; i++)
				page.append(i + 1).append(". ").append(SCREENS[i]).append('\n');
		return page.append("</pre></body></html>\n").toString();
	}

	synchronized void log(String line) {
		System.out.println("RemoteGUIServer: " + line);
		console.add(line);
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
