// Stand-in for the ICE browser engine's ice.net.CacheManager (../shared/hosts.md 7): the JDK's
// response cache hook, asking each added cache in turn.
package ice.net;

import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CacheManager extends ResponseCache {
    private final Vector caches = new Vector();

    public void addCache(ResponseCache cache) {
        caches.addElement(cache);
    }

    public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
        for (int i = 0; i < caches.size(); i++) {
            CacheResponse r = ((ResponseCache) caches.elementAt(i)).get(uri, method, headers);
            if (r != null) return r;
        }
        return null;
    }

    public CacheRequest put(URI uri, URLConnection conn) throws IOException {
        return caches.isEmpty() ? null : ((ResponseCache) caches.elementAt(0)).put(uri, conn);
    }
}
