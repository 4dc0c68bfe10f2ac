// Stand-in for the ICE browser engine's ice.net.MemoryCache (../shared/hosts.md 7): keeps in
// memory the GET responses that their server marks fresh for a while (Cache-Control max-age),
// and answers them again while they are fresh.
package ice.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryCache extends ResponseCache {
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    private final Hashtable entries = new Hashtable();

    private static class Entry extends CacheResponse {
        Map<String, List<String>> headers;
        byte[] body;
        long expires;
        public Map<String, List<String>> getHeaders() { return headers; }
        public InputStream getBody() { return new ByteArrayInputStream(body); }
    }

    public void clear() {
        entries.clear();
    }

    public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
        Entry e = (Entry) entries.get(uri);
        if (e == null || !"GET".equals(method)) return null;
        if (e.expires < System.currentTimeMillis()) {
            entries.remove(uri);
            return null;
        }
        return e;
    }

    public CacheRequest put(final URI uri, URLConnection conn) {
        String control = conn.getHeaderField("Cache-Control");
        Matcher m = MAX_AGE.matcher(control == null ? "" : control);
        if (!m.find() || control.contains("no-store")) return null;
        final Entry e = new Entry();
        e.headers = conn.getHeaderFields();
        e.expires = System.currentTimeMillis() + Long.parseLong(m.group(1)) * 1000;
        final ByteArrayOutputStream body = new ByteArrayOutputStream() {
            public void close() {
                e.body = toByteArray();
                entries.put(uri, e);
            }
        };
        return new CacheRequest() {
            public OutputStream getBody() { return body; }
            public void abort() { }
        };
    }
}
