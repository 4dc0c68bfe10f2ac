/*
 * Stand-in for the browser Java plug-in's JavaScript bridge (../shared/hosts.md section 5).
 * JDK 17's netscape.javascript.JSObject (module jdk.jsobject) has no getWindow(Applet), so this
 * class takes its place: compile and run its users with --limit-modules java.se, which leaves
 * jdk.jsobject out. It has the members the GUIMirror applets call. The window of an applet runs
 * the two scripts they send: window.resizeTo(w,h) resizes the Frame that holds the applet, and
 * window.location='...' sets the member "location" and reports it, as a browser would go there.
 */
package netscape.javascript;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSObject {

	static final Pattern RESIZE_TO =
		Pattern.compile("window\\.resizeTo\\(\\s*'?(\\d+)'?\\s*,\\s*'?(\\d+)'?\\s*\\)");
	static final Pattern LOCATION = Pattern.compile("window\\.location\\s*=\\s*'([^']*)'");

	Applet applet;
	Map<String, Object> members = new HashMap<String, Object>();

	JSObject(Applet applet) {
		this.applet = applet;
	}

	public static JSObject getWindow(Applet applet) {
		JSObject window = new JSObject(applet);
		window.members.put("document", new JSObject(applet));
		return window;
	}

	public Object getMember(String name) {
		return members.get(name);
	}

	public Object eval(String script) {
		Matcher m = RESIZE_TO.matcher(script);
		if (m.find()) {
			Component c = applet;
			while (c != null && !(c instanceof Frame))
				c = c.getParent();
			if (c != null) {
				c.setSize(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
				c.validate();
			}
			return null;
		}
		m = LOCATION.matcher(script);
		if (m.find()) {
			members.put("location", m.group(1));
			System.out.println("browser: window.location = " + m.group(1));
			return null;
		}
		throw new UnsupportedOperationException("script not understood: " + script);
	}
}
