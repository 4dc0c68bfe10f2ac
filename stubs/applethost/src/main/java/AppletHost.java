/*
 * Stand-in for the web browser and its Java plug-in that load the GUIMirror applets
 * (../shared/hosts.md section 5): a Frame holds the applet, whose AppletStub gives the code base
 * http://127.0.0.1:<HTTPPORT>/ (the remote-GUI server on this machine) and the parameter "port";
 * then init() and start(), as the plug-in does. Closing the window calls stop() and destroy().
 *
 *   AppletHost APPLETCLASS HTTPPORT [PORT [WIDTH HEIGHT]]     (applet size default 640 480)
 *
 * Run with --limit-modules java.se, so that the stand-in netscape.javascript.JSObject is used.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class AppletHost implements AppletStub {

	Frame frame;
	Applet applet;
	URL codeBase;
	String port;

	AppletHost(Applet applet, int httpPort, String port) throws MalformedURLException {
		this.applet = applet;
		this.port = port;
		codeBase = new URL("http://127.0.0.1:" + httpPort + "/");
	}

	public static AppletHost show(Applet applet, int httpPort, String port, int width, int height)
			throws MalformedURLException {
		AppletHost host = new AppletHost(applet, httpPort, port);
		host.frame = new Frame(applet.getClass().getName() + " - " + host.codeBase);
		applet.setSize(width, height);
		applet.setStub(host);
		host.frame.add(applet);
		applet.init();
		host.frame.pack();
		host.frame.setVisible(true);
		applet.start();
		return host;
	}

	public static void main(String[] args) throws Exception {
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final AppletHost host = show(applet, Integer.parseInt(args[1]), args.length > 2 ? args[2] : null,
			args.length > 4 ? Integer.parseInt(args[3]) : 640, args.length > 4 ? Integer.parseInt(args[4]) : 480);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.applet.stop();
				host.applet.destroy();
				System.exit(0);
			}
		});
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return "port".equals(name) ? port : null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
		Insets insets = frame.getInsets();
		frame.setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
		frame.validate();
	}
}
