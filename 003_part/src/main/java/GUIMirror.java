/*
 * Runs a remote screen viewer, as an applet in a page or as a standalone frame, that mirrors a
 * server's frame buffer into a local image and sends the user's input back. The Updater thread
 * opens a socket to the host and port, asks for a full update, then loops reading commands and
 * copying each received pixel rectangle into the shared pixels array. The memory image source then
 * pushes that rectangle to the canvas. Mouse events go back over the same socket, while keyboard
 * events are hex-encoded into a URL path and requested over HTTP from the code base. In an applet,
 * init must run before start, because start uses the updater and socket state that init sets up.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import netscape.javascript.JSObject;

/**
 * Owns the frame-buffer state (pixels, memImage, image) that the Updater thread writes and the
 * canvas draws, along with the window, button panel and debug log shared by the inner classes.
 */
public class GUIMirror extends Applet {
	Frame frame;

    MyCanvas canvas;

    ButtonPanel buttonPanel;

    Panel mainPanel;

    Button nextButton, previousButton, screenListButton;

    int width, height;

    String host;

    /**
     * Animated source over pixels; newPixels on it pushes changed rectangles to the image drawn by
     * the canvas.
     */
    MemoryImageSource memImage;

    Image image;

    /**
     * Row-major frame buffer of width*height ints; the pixel at (x, y) is at index y*width + x.
     */
    int pixels[];

    ColorModel cm;

    Updater updater;

    /**
     * Message type codes written as the first big-endian int of each outgoing message.
     */
    static int UPDATE_EVENT = 0x55;

    static int KEY_EVENT = 0x56;

    static int MOUSE_EVENT = 0x57;

    static int SCREEN_EVENT = 0x58;

    /**
     * Command codes read as the first int of each incoming message in Updater.run.
     */
    static int RECT_UPDATE = 0x01;

    static int FRAME_BUFFER_RESIZE = 0x02;

    static int VIEWABLE_RESIZE = 0x03;

    /**
     * Encoding word in a RECT_UPDATE header meaning the payload is zlib-compressed.
     */
    static final int ZLIB = 0x00000001;

    /**
     * Fill value for the fillPixelRect helpers, which step or shift it after each fill.
     */
    int fillData = 0;

    boolean isApplet;

    Color BLUE = new Color(0, 0, 128);

    Color RED = new Color(128, 0, 0);

    StringBuffer strBuf;

    String message;

    Debug debug;

    static final int DISPLAY_TEST = 0;

    URL userInputHandlerURL;

    SendEvent sendEvent;

    /**
     * URL path prefix to which SendUserInput appends the hex-encoded keyboard message.
     */
    String screenHandlerOutputMethod;

    int port = 5900;

	JSObject window;
	JSObject document;
	
	String serverName;

	/**
	 * True only on a JVM whose version string starts with "1.1"; it turns on the key-code
	 * remapping in SendKeyboardEvent.
	 */
	boolean remapKeys;

    /**
     * Applet constructor; width, height and host are filled in later by SetAppletParameters from
     * the applet's size and code base.
     */
    public GUIMirror() {
        isApplet = true;
		remapKeys = false;
    }

	/**
	 * Standalone constructor; the frame and size are fixed here, and host must be set by the
	 * caller before init.
	 */
	public GUIMirror(Frame f, int w, int h) {
		frame = f;
        width = w;
        height = h;
        isApplet = false;
		remapKeys = false;
	}

    /**
     * Returns -1 only when the code base host is null; otherwise returns 0 after setting size,
     * host, port and serverName.
     */
    private int SetAppletParameters() {
		// Sets the JVM version check used to decide on key remapping.
		remapKeys = System.getProperty("java.version").startsWith("1.1");

        Dimension d = getSize();
        height = d.height;
        width = d.width;
        host = new String(getCodeBase().getHost());
        if (host == null) {
            System.out.println("Error: can not get remote host address");
            return -1;
        }
        String portStr = getParameter("port");
        if (portStr == null) {
        	port = 5900;
        }
        else {
        	// A non-numeric port parameter makes Integer.valueOf throw NumberFormatException,
        	// which is not caught here.
        	port = Integer.valueOf(portStr).intValue();
        }
        serverName = getParameter("serverName");
        screenHandlerOutputMethod = new String("/GUIMirror/Input/");
        return 0;
	}

	/**
	 * Builds the frame buffer, image, updater and component tree; the updater thread is not
	 * started until start().
	 */
	public void init() {
        if (isApplet) {
            debug = new Debug(this);
            // On failure init returns before allocating pixels or the updater, so start would then
            // hit null fields.
            if (SetAppletParameters() == -1) {
				return ;
			}
        } else {
            // In frame mode debug output also goes to standard output.
            debug = new Debug(frame);
            debug.setSystemOutPrint(true);
        }
        debug.append(new String("init"));
        debug.append(new String("width: " + width + " height: " + height));
        debug.append(new String("host: " + host));
        debug.append(new String("port: " + port));

		// The browser window object is needed later by the button panel and by MyCanvas.paint,
		// which runs a resize script through it.
		window = JSObject.getWindow(this);
		document = (JSObject)window.getMember("document");

        pixels = new int[width * height];
        // fillPixelRect paints the whole buffer with 0xff and then advances fillData, so 0xff +
        // 0x55 = 0x154 = 340 > 256 resets it to 0.
        fillData = 0xff;
        fillPixelRect();
        // 24-bit layout: bits 16-23 are red, 8-15 green and 0-7 blue.
        cm = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
        memImage = new MemoryImageSource(width, height, cm, pixels, 0, width);
        // Animated mode is required for later newPixels calls to reach the image's consumers.
        memImage.setAnimated(true);
        image = createImage(memImage);
        updater = new Updater();
        mainPanel = new Panel();
        mainPanel.setLayout(new BorderLayout(2, 1));
        sendEvent = new SendEvent(this);
        sendEvent.setDebug(debug);
        buttonPanel = new ButtonPanel(sendEvent, window, serverName);
        mainPanel.add("North", buttonPanel);
        canvas = new MyCanvas(this, updater, width, height);
        // The applet places the canvas directly, while the frame wraps it in a ScrollPane so an
        // 800x600 canvas can scroll inside a smaller window.
        if (isApplet) {
			setLayout(new GridLayout(1, 1));
		    mainPanel.add("Center", canvas);
			add(mainPanel);
		} else {
            ScrollPane scroller = new ScrollPane();
            scroller.setBackground(RED);
            scroller.add(canvas);
            frame.setLayout(new GridLayout(1, 1));
            mainPanel.add("Center", scroller);
            frame.add(mainPanel);
            frame.setSize(width, height);
		}
	}

	public void start() {
        // start up the threads that do stuff on the screen
        updater.start();
        debug.append("start\n");
	}

	/**
	 * Stops the receiving thread; debug.sleep(10) follows the log write.
	 */
	public void stop() {
		updater.stop();
        debug.append("stop\n");
        debug.sleep(10);
	}

    /**
     * Owns the socket and its streams; run is the only reader, and the Send methods write to the
     * same output stream from the calling threads.
     */
    public class Updater implements Runnable {
        Thread updateThread = null;

        boolean pauseThread = false;

        boolean redraw = false;

        Socket socket;



        DataInputStream input = null;



        OutputStream output = null;



        ByteArrayOutputStream byteStream = null;



        DataOutputStream dataStream = null;

        Updater() {
		}

        /**
         * Clears updateThread before stopping the thread, so a later start() creates a fresh one;
         * when called from inside run it stops the current thread itself.
         */
        public void stop() {
			debug.append("Called hide");
            Thread t = updateThread;
            updateThread = null;
            if (t != null)
                t.stop();

            debug.append("Updater.stop( ) ---- ");
		}

        public void start() {
            if (updateThread == null) {
                updateThread = new Thread(this, "Screen Updater");
                updateThread.start();
                debug.append("Updater.start( ): ");
            }
		}

        /**
         * Sends 8 bytes: SCREEN_EVENT followed by the screen number, both as big-endian ints; an
         * I/O failure stops the updater.
         */
        public void SendScreenEvent(int screen) {
            debug.append("SendScreenEvent( ): " + screen);
            byte[] buf = new byte[8];
            try {
                intToByteArray(SCREEN_EVENT, buf, 0);
                intToByteArray(screen, buf, 4);
                output.write(buf);
                output.flush();
            } catch (IOException e) {
                debug.append("Send SCREEN_EVENT error: ");
                debug.append(e);
                debug.sleep(5);
                stop();
            }
        }

        /**
         * Builds a 20-byte message (type, x, y, press flag, key) but sends it through
         * SendUserInput as an HTTP request, not over the socket.
         */
        public void SendKeyboardEvent(
        int x, int y, boolean pressedKeyEvent, int key) {
            debug.append("SendKeyboardEvent( ): " + key);
            byte[] buf = new byte[20];

			// On 1.1 JVMs the listed key codes are replaced by the punctuation characters shown,
			// so for example 186 is sent as ';' (59).
			if (remapKeys)	{
				switch (key)	{
					case 186:
						key = ';';
						break;
					case 187:
						key = '=';
						break;
					case 188:
						key = ',';
						break;
					case 189:
						key = '-';
						break;
					case 190:
						key = '.';
						break;
					case 191:
						key = '/';
						break;
					case 219:
						key = '[';
						break;
					case 220:
						key = '\\';
						break;
					case 221:
						key = ']';
						break;
				}
			}
            intToByteArray(KEY_EVENT, buf, 0);
            intToByteArray(x, buf, 4);
            intToByteArray(y, buf, 8);
            // The flag is 0 for a press and 1 for a release.
            if (pressedKeyEvent)
                intToByteArray(0, buf, 12);
            else
                intToByteArray(1, buf, 12);
            intToByteArray(key, buf, 16);
            SendUserInput(buf);
        }

        /**
         * Sends 20 bytes over the socket: MOUSE_EVENT, x, y, button mask and event id; nothing is
         * sent before run has opened the output stream.
         */
        public void SendMouseEvent(int x, int y, int modifiers, int eventId) {
            // send a mouse event to server
            byte[] buf = new byte[20];

            try {
                if (output != null) {
                    intToByteArray(MOUSE_EVENT, buf, 0);
                    intToByteArray(x, buf, 4);
                    intToByteArray(y, buf, 8);
                    intToByteArray(modifiers, buf, 12);
                    intToByteArray(eventId, buf, 16);
                    output.write(buf);
                    output.flush();
                }
            } catch (IOException e) {
                debug.append("Send MOUSE_EVENT error: ");
                debug.append(e);
                debug.sleep(10);
                stop();
            }
        }

        /**
         * Asks the server for a full update with a single 4-byte UPDATE_EVENT; run sends it after
         * connecting and after each VIEWABLE_RESIZE.
         */
        public void SendUpdateEvent() {
            // ask for full update from server
            byte[] buf = new byte[4];
            try {
                intToByteArray(UPDATE_EVENT, buf, 0);
                output.write(buf);
                output.flush();
            } catch (IOException e) {
                debug.append("Send UPDATE_EVENT error: ");
                debug.append(e);
                debug.sleep(10);
                stop();
            }
        }

        /**
         * Writes i big-endian into b[offset..offset+3]; for example, 0x56 becomes 00 00 00 56.
         */
        private void intToByteArray(int i, byte[] b, int offset) {
            b[offset + 0] = (byte) ((i >> 24) & 0xff);
            b[offset + 1] = (byte) ((i >> 16) & 0xff);
            b[offset + 2] = (byte) ((i >> 8) & 0xff);
            b[offset + 3] = (byte) (i & 0xff);
        }

        /**
         * Connects, then alternates between reading one RESIZE or RECT_UPDATE command and copying
         * the last received rectangle into pixels, repeating until the thread is stopped.
         */
        public void run() {
            int word = 0;

            int update_x = 0, update_y = 0, update_w = 0, update_h = 0, length = 0;

            int zlibCompressedLength = 0;

            debug.append("socket try host: " + host + "\n");

            // Holds one full frame of 4 bytes per pixel; at 800x600 that is 1,920,000 bytes, the
            // largest uncompressed rectangle accepted.
            byte[] buf = new byte[width * 4 * height];
            // The compressed input may be 10% larger than a full frame: 1,920,000 + 192,000 =
            // 2,112,000 bytes at 800x600.
            byte[] zlibBuf = new byte[width * 4 * height + (width * 4)
                * height / 10];
            // One Inflater is reused across rectangles and reset after each one.
            Inflater decompresser = new Inflater();

            try {
                debug.append("socket try\n");
                socket = new Socket(host, port);
                output = socket.getOutputStream();
                byteStream = new ByteArrayOutputStream();
                dataStream = new DataOutputStream(byteStream);
                input = new DataInputStream(socket.getInputStream());
                this.SendUpdateEvent();
            } catch (IOException e) {
                debug.append("Socket error");
                debug.append(e);
                debug.sleep(10);
                stop();
            }
            debug.append("opened socket\n");

            for (;;) {
                try {
                    // read commands until a resize or a rectangle update arrives
                    for (;;) {
                        // Each command starts with one int; unknown values are logged and skipped
                        // without reading any further bytes.
                        word = input.readInt();
                        if (word == VIEWABLE_RESIZE) {
                            debug.append("cmd: " + word);
                            int newWidth = input.readInt();
                            int newHeight = input.readInt();
                            debug.enableOutput(true);
                            debug.append(" new width: " + newWidth);
                            debug.append(" new height: " + newHeight);
                            debug.enableOutput(false);
                            // After a resize, control still falls through to the display step,
                            // which recopies the previous rectangle from buf using the update_*
                            // values still held.
                            this.SendUpdateEvent();
                            break;
                        }
                        else if (word == RECT_UPDATE) {
                            update_x = input.readInt();
                            update_y = input.readInt();
                            update_w = input.readInt();
                            update_h = input.readInt();
                            // The header carries both lengths; only the one that matches the
                            // encoding decides how many payload bytes are read.
                            word = input.readInt();
                            length = input.readInt();
                            zlibCompressedLength = input.readInt();
                            debug.append("destX: " + update_x + " destY: "
                                + update_y + " destW: " + update_w + " destH: "
                                + update_h + " length: " + length);
                            debug.append(" compessed length: "
                                + zlibCompressedLength);
                            // Both lengths are checked against the target buffer before any read,
                            // so a negative or oversized value raises IOException instead of
                            // overrunning the array.
                            if (word == ZLIB) {
                                if (zlibCompressedLength < 0
                                    || zlibCompressedLength > zlibBuf.length) {
                                    throw new IOException("invalid compressed length: "
                                        + zlibCompressedLength);
                                }
                                try {
                                    input.readFully(zlibBuf, 0,
                                        zlibCompressedLength);
                                    // The inflated bytes land at the start of buf, in the same
                                    // packed layout as the uncompressed path.
                                    decompresser.setInput(zlibBuf);
                                    int nRead = decompresser.inflate(buf);
                                    debug.append(" uncompressedBytes: " + nRead);
                                    // Resetting lets the same Inflater start a new zlib stream for
                                    // the next rectangle.
                                    decompresser.reset();
                                } catch (DataFormatException e) {
                                    System.out.println("data format ex: " + e);
                                }
                            } else {
                                if (length < 0 || length > buf.length) {
                                    throw new IOException("invalid length: "
                                        + length);
                                }
                                input.readFully(buf, 0, length);
                            }
                            break;
                        }
                        else {
                            debug.enableOutput(true);
                            debug.append("cmd: " + word);
                            debug.enableOutput(false);
                        }
                    }
                } catch (IOException e) {
                    debug.append("calling sendEvent");
                    buttonPanel.SendWindowCommand();
                    sendEvent.SendButtonEvent(1);
                    debug.append("read error: ");
                    debug.append(e);
                    debug.sleep(10);
                    stop();
                }

                // Now do the display
                int bigOfs = 0;
                int red, green, blue, a;
                int lineLength = 0;
                int pixel;

                int i = 0, x = 0, j = 0;
                try {
                    for (i = 0; i < update_h; i++) {
                        // The source is packed with no padding, so row i starts at i*update_w*4;
                        // for example, with update_w = 100, row 2 starts at byte 800.
                        lineLength = i * update_w * 4;
                        // Destination row start in pixels; for example, update_x = 10, update_y =
                        // 2 and width = 800 give 1610 when i = 0.
                        bigOfs = (update_y + i) * width + update_x;
                        for (x = 0, j = 0; x < update_w; x++, j = j + 4) {
                            red = (buf[lineLength + j + 0] & 0xff);
                            green = (buf[lineLength + j + 1] & 0xff);
                            blue = (buf[lineLength + j + 2] & 0xff);
                            a = (buf[lineLength + j + 3] & 0xff);
                            // The byte at offset 2 goes to bits 16-23 (read as red by cm), the
                            // byte at offset 0 goes to bits 0-7, and the fourth byte is not used.
                            pixel = (blue << 16) | (green << 8) | red;
                            // Only the flat index is bounds-checked, so writes outside
                            // 0..width*height-1 are dropped.
                            if ((bigOfs + x) >= 0 && (bigOfs + x) < (width * height))
                                pixels[bigOfs + x] = pixel;
                        }
                    }
                    // Notifies consumers that only this rectangle changed, which leads the canvas
                    // image to refresh.
                    memImage.newPixels(update_x, update_y, update_w, update_h,
                        true);
                } catch (ArrayIndexOutOfBoundsException e) {
                    debug.append("Array index out of bound: " + e);
                    debug.append("i: " + i + " x: " + x + " j: " + j);
                    debug.append("bufLineOffset: " + lineLength);
                    debug.append("destLineOffset: " + bigOfs);
                    debug.append(e);
                }
            }
        }

        public void SendUserInput(byte[] buf) {
            URL userInput = null;
            StringBuffer hexBuffer = byteToHex(buf);
            try {
                userInput = new URL(getCodeBase().getProtocol(),
                    getCodeBase().getHost(), getCodeBase().getPort(),
                    screenHandlerOutputMethod + hexBuffer.toString());
                // Opening the stream is what issues the request.
                InputStream is = userInput.openStream();
                is.close();
                hexBuffer.setLength(0);
                userInput = null;
            } catch (MalformedURLException e) {
                System.out.println("Bad URL:" + userInput.toString());
            } catch (IOException e) {
                System.out.println("Error with output stream."
                    + userInput.toString());
                stop();
            }
        }

        /**
         * Two uppercase hex digits per byte; for example, a 20-byte key message yields 40
         * characters.
         */
        public StringBuffer byteToHex(byte[] bytes) {
            // converts each byte in the byte array to hex ASCII chars
            StringBuffer stringBuffer = new StringBuffer();
            final char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            char[] hex = new char[2];
            for (int i = 0; i < bytes.length; i++) {
                // The shift binds tighter than the mask, so this is (b >> 4) & 0xf, which removes
                // the sign extension: byte -1 becomes "FF".
                hex[0] = hexChar[bytes[i] >> 4 & 0xf];
                hex[1] = hexChar[bytes[i] & 0xf];
                stringBuffer.append(new String(hex));
            }
            return stringBuffer;
        }
    }

    /**
     * Draws the mirrored image and forwards mouse and key input to the updater, keeping the last
     * mouse position so key messages carry it.
     */
    public static class MyCanvas extends Canvas
        implements KeyListener, MouseListener, MouseMotionListener {
        int width, height;

        int mouseX, mouseY;

        Updater updater;

        int buttonMask, isPressEvent;

        Dimension preferredSize;

        Dimension minimumSize;

        /**
         * Button bits sent to the server, separate from the AWT InputEvent masks.
         */
        final int R_BUTTON1_MASK = 1 << 0;

        final int R_BUTTON2_MASK = 1 << 1;

        final int R_BUTTON3_MASK = 1 << 2;

		/**
		 * Set after the first paint has resized the browser window, so the resize runs only once.
		 */
		boolean sizeSet;

		private final GUIMirror mirror;

        MyCanvas(GUIMirror m, Updater u, int w, int h) {
            mirror = m;
            minimumSize = new Dimension(10, 10);
            updater = u;
			sizeSet = false;
            buttonMask = isPressEvent = mouseY = mouseX = 0;
            addKeyListener(this);
            addMouseListener(this);
            addMouseMotionListener(this);
            width = w;
            height = h;
            setSize(w, h);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
        }

        /**
         * Records the size as the preferred size too, so layouts give the canvas its full
         * frame-buffer size.
         */
        public void setSize(int w, int h) {
            super.setSize(w, h);
            preferredSize = new Dimension(w, h);
        }

        public Dimension getMinimumSize() {
            return minimumSize;
        }

        public Dimension getPreferredSize() {
            return preferredSize;
        }

        /**
         * Always draws the image scaled to the canvas's construction-time width and height.
         */
        public void paint(Graphics g) {
			if (!sizeSet)	{
			// For example, a 30-pixel button panel and an 800x600 canvas produce a resizeTo of 870
			// by 710.
			int height = mirror.buttonPanel.getSize().height * 3 + this.height + 20;
			int width = this.width + mirror.buttonPanel.getSize().height*2 + 10;
			String script = new String("window.resizeTo('" + width + "','" + height + "');");
			mirror.window.eval(script);
			sizeSet = true;
			}
			mirror.debug.append("canvas paint\n");
            g.drawImage(mirror.image, 0, 0, width, height, this);
        }

        /**
         * Overriding update skips AWT's default background clear and paints the image directly.
         */
        public void update(Graphics g) {
            paint(g);
        }

        public void keyTyped(KeyEvent ev) {
        }

        public void keyPressed(KeyEvent ev) {
            int keyCode = ev.getKeyCode();
            int modifiers = ev.getModifiers();
            mirror.debug.append("keyPressed:" + ev.getKeyChar());
			mirror.debug.append("\t" + ev);
			mirror.debug.append("\tmods: " + intToHex(modifiers));
            updater.SendKeyboardEvent(mouseX, mouseY, true, keyCode);
        }

        public void keyReleased(KeyEvent ev) {
            int keyCode = ev.getKeyCode();
            int modifiers = ev.getModifiers();
            mirror.debug.append("keyReleased:" + ev.getKeyChar());
			mirror.debug.append("\t" + ev);
			mirror.debug.append("\tmods: " + intToHex(modifiers));
            updater.SendKeyboardEvent(mouseX, mouseY, false, keyCode);
        }

        /**
         * Tab is consumed and sent straight to keyPressed or keyReleased; other keys take normal
         * processing, which calls this object as the registered listener.
         */
        protected void processKeyEvent(KeyEvent e) {
            boolean keyEventProcessed = false;
            // A Tab KEY_TYPED event is consumed and dropped.
            if (e.getKeyCode() == KeyEvent.VK_TAB) {
                e.consume();
                keyEventProcessed = true;
                switch (e.getID()) {
                case KeyEvent.KEY_PRESSED:
                    keyPressed(e);
                    break;
                case KeyEvent.KEY_RELEASED:
                    keyReleased(e);
                    break;
                }
            }
            if (keyEventProcessed == false) {
                super.processKeyEvent(e);
            }
        }

        /**
         * Digits and letters pass through unchanged, keys in the switch get fixed keysym values,
         * and every other key returns 0.
         */
        public int convertJavaToXKeySym(int keyCode, int modifiers) {
            int javaKeyCode = keyCode;
            int XKeySym = 0;
            XKeySym = keyCode;

            // these keys have the same value in both Java and X
            if ((javaKeyCode >= KeyEvent.VK_0) && (javaKeyCode <= KeyEvent.VK_9)) {
                XKeySym = keyCode;
                mirror.debug.append("key: " + keyCode);
                return XKeySym;
            }

            // VK_A to VK_Z in Java are the same as XK_A to XK_Z in XWindows
            if ((javaKeyCode >= KeyEvent.VK_A) && (javaKeyCode <= KeyEvent.VK_Z)) {
                XKeySym = keyCode;
                mirror.debug.append("key: " + keyCode);
                return XKeySym;
            }
            switch (javaKeyCode) {
            case KeyEvent.VK_ENTER:
                XKeySym = 0xFF0D;
                break;
            case KeyEvent.VK_TAB:
                XKeySym = 0xFF09;
                break;

            case KeyEvent.VK_DELETE:
                XKeySym = 0xFFFF;
                break;
            case KeyEvent.VK_ESCAPE:
                XKeySym = 0xFF1B;
                break;
            case KeyEvent.VK_BACK_SPACE:
                XKeySym = 0xFF08;
                break;
            case KeyEvent.VK_INSERT:
                XKeySym = 0xFF63;
                break;
            case KeyEvent.VK_HOME:
                XKeySym = 0xFF50;
                break;
            case KeyEvent.VK_END:
                XKeySym = 0xFF57;
                break;
            case KeyEvent.VK_PAGE_UP:
                XKeySym = 0xFF55;
                break;
            case KeyEvent.VK_PAGE_DOWN:
                XKeySym = 0xFF56;
                break;
            case KeyEvent.VK_LEFT:
                XKeySym = 0xFF51;
                break;
            case KeyEvent.VK_UP:
                XKeySym = 0xFF52;
                break;
            case KeyEvent.VK_RIGHT:
                XKeySym = 0xFF53;
                break;
            case KeyEvent.VK_DOWN:
                XKeySym = 0xFF54;
                break;
            case KeyEvent.VK_CAPS_LOCK:
                XKeySym = 0xFFE5;
                break;
            case KeyEvent.VK_NUM_LOCK:
                XKeySym = 0xff7f;
                break;
            case KeyEvent.VK_ALT:
                XKeySym = 0xFFE9;
                break;
            case KeyEvent.VK_CONTROL:
                XKeySym = 0xFFE3;
                break;
            case KeyEvent.VK_SHIFT:
                XKeySym = 0xFFE1;
                break;

            case KeyEvent.VK_F1:
                XKeySym = 0xFFBE;
                break;
            case KeyEvent.VK_F2:
                XKeySym = 0xFFBF;
                break;
            case KeyEvent.VK_F3:
                XKeySym = 0xFFC0;
                break;
            case KeyEvent.VK_F4:
                XKeySym = 0xFFC1;
                break;
            case KeyEvent.VK_F5:
                XKeySym = 0xFFC2;
                break;
            case KeyEvent.VK_F6:
                XKeySym = 0xFFC3;
                break;
            case KeyEvent.VK_F7:
                XKeySym = 0xFFC4;
                break;
            case KeyEvent.VK_F8:
                XKeySym = 0xFFC5;
                break;
            case KeyEvent.VK_F9:
                XKeySym = 0xFFC6;
                break;
            case KeyEvent.VK_F10:
                XKeySym = 0xFFC7;
                break;
            case KeyEvent.VK_F11:
                XKeySym = 0xFFC8;
                break;
            case KeyEvent.VK_F12:
                XKeySym = 0xFFC9;
                break;
            default:
                XKeySym = 0x0;
            }

            mirror.debug.append("key: " + XKeySym);
            return XKeySym;

        }

        public void mouseClicked(MouseEvent ev) {
        }

        public void mouseEntered(MouseEvent ev) {
        }

        public void mouseExited(MouseEvent ev) {
        }

        /**
         * Button 1 is checked last, so it wins when several buttons are down; if no button bit is
         * set, the previous buttonMask is sent again.
         */
        public void mousePressed(MouseEvent ev) {
            int modifiers = ev.getModifiers();
            mouseX = ev.getX();
            mouseY = ev.getY();
            if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
                buttonMask =  R_BUTTON3_MASK;
            }
            if ((modifiers & InputEvent.BUTTON2_MASK) != 0) {
                buttonMask =  R_BUTTON2_MASK;
            }
            if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
                buttonMask =  R_BUTTON1_MASK;
            }
            // The event id is 1 for a press and 0 for a release.
            isPressEvent = 1;

            updater.SendMouseEvent(mouseX, mouseY, buttonMask,
                isPressEvent);
        }

        public void mouseReleased(MouseEvent ev) {
            int modifiers = ev.getModifiers();
            mouseX = ev.getX();
            mouseY = ev.getY();
            if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
                buttonMask =  R_BUTTON3_MASK;
            }
            if ((modifiers & InputEvent.BUTTON2_MASK) != 0) {
                buttonMask =  R_BUTTON2_MASK;
            }
            if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
                buttonMask =  R_BUTTON1_MASK;
            }
            isPressEvent = 0;
            updater.SendMouseEvent(mouseX, mouseY, buttonMask,
                isPressEvent);
        }

        /**
         * Drag and move both send mask 0 and event id 0, the same id that a release uses.
         */
        public void mouseDragged(MouseEvent ev) {
            mouseX = ev.getX();
            mouseY = ev.getY();
            updater.SendMouseEvent(mouseX, mouseY, 0, 0);
        }

        public void mouseMoved(MouseEvent ev) {
            mouseX = ev.getX();
            mouseY = ev.getY();
            updater.SendMouseEvent(mouseX, mouseY, 0, 0);
        }
    }

    /**
     * Standalone entry point: an 800x600 frame, with the host taken from the first argument and
     * the port left at 5900.
     */
    public static void main(String argv[]) {
        Frame f = new Frame("NetWare Remote GUI Viewer");
        GUIMirror mirror;
        mirror = new GUIMirror(f, 800, 600);
        if (argv.length > 0)
            mirror.host = new String(argv[0]);
        mirror.init();
        // The frame is shown after init has added the components and before the updater starts.
        f.show();
        mirror.start();
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    /**
     * Fills the whole buffer with the current fillData value.
     */
    public void fillPixelRect() {
        fillPixelRect(fillData, width, height);
    }

    public void fillPixelRect(int fillData) {
        fillPixelRect(fillData, width, height);
    }

    /**
     * Uses w as the row stride, not width; the parameter hides the field, and the field is
     * advanced afterwards.
     */
    public void fillPixelRect(int fillData, int w, int h) {

        int pixel = fillData;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                pixels[i * w + j] = pixel;
            }
        }
        // The field steps through 0, 0x55, 0xAA, 0xFF and then wraps to 0, because 0x154 > 256.
        this.fillData += 0x55;
        if (this.fillData > 256) {
            this.fillData = 0;
        }
    }

    /**
     * Fills a w*h block with fillData, moving the block back by its own size when it would pass
     * the bottom or right edge.
     */
    public void fillPixelRect(int x, int y, int w, int h) {
        // For example, height = 600, y = 550 and h = 100 move y to 450.
        if ((y + h) > height) {
            y = y - h;
        }

        if ((x + w) > width) {
            x = x - w;
        }
        // x, y, width and height of the rectangle
        for (int i = y; i < (y + h); i++) {
            for (int j = x; j < (x + w); j++) {
                pixels[i * width + j] = fillData;
            }
        }
        // The shift moves the fill colour through 0xff, 0xff00 and 0xff0000; at 0xff000000 the
        // value is negative, so it restarts at 0xff.
        fillData = fillData << 8;
        if (fillData < 0) {
            fillData = 0xff;
        }
    }

    /**
     * Writes color with no clipping; an out-of-range index is logged, and the rows written before
     * it stay changed.
     */
    public void fillPixelArea(int x, int y, int w, int h, int color) {
        int i = 0;
        int j = 0;
        try {
            for (i = y; i < h + y; i++) {
                for (j = x; j < w + x; j++) {
                    pixels[i * width + j] = color;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            debug.append("Array index out of bound: " + e);
            debug.append("i: " + i + " x: " + x + " j: " + j);
            debug.append(e);
        }
    }

    /**
     * Two lowercase hex digits; for example, (byte) -1 gives "ff".
     */
    public static String byteToHex(byte b) {
        // converts a byte to hex ASCII chars
        final char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        char[] hex = new char[2];
        hex[0] = hexChar[b >> 4 & 0xf];
        hex[1] = hexChar[b & 0xf];

        return new String(hex);
    }

    /**
     * Four hex digits, high byte first; for example, 'A' gives "0041".
     */
    public static String charToHex(char c) {
        // converts a char to hex ASCII chars
        StringBuffer sb = new StringBuffer();
        // Interpret two bytes as one char, msb to lsb
        sb.append(byteToHex((byte) (c >>> 8)));
        sb.append(byteToHex((byte) (c & 0x00ff)));
        return sb.toString();
    }

    /**
     * Eight hex digits, high byte first; for example, 0x56 gives "00000056", the form used when
     * logging key modifiers.
     */
    public static String intToHex(int c) {
        // converts an int to hex ASCII chars, msb to lsb
        StringBuffer sb = new StringBuffer();
        sb.append(byteToHex((byte) (c >>> 24)));
        sb.append(byteToHex((byte) (c >>> 16)));
        sb.append(byteToHex((byte) (c >>> 8)));
        sb.append(byteToHex((byte) (c & 0x000000ff)));
        return sb.toString();
    }
}
