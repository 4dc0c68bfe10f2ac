// Stand-in for the ICE browser engine's ice.util.net.URLStreamHandlerFactory (../shared/hosts.md 7):
// the protocols registered with addStreamHandler get an instance of the named handler class,
// all others the JDK's own handler.
package ice.util.net;

import java.net.URLStreamHandler;
import java.util.Hashtable;

public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory {
    private static final Hashtable handlers = new Hashtable();

    public static void addStreamHandler(String protocol, String className) {
        handlers.put(protocol, className);
    }

    public URLStreamHandler createURLStreamHandler(String protocol) {
        String className = (String) handlers.get(protocol);
        if (className == null) return null;
        try {
            return (URLStreamHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
