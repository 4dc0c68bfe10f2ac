/*
 * Sets up the browser's per-user settings store. It installs one memory cache and one cookie
 * manager as the global managers of every HttpURLConnection. Cookies are loaded from cookies.txt
 * in that store at construction and written back only when writeCookies is called. Each saved
 * cookie carries an absolute expiry, so its remaining lifetime is recomputed on the next start.
 */
package ice.ri.enhancedawt.browser;

import ice.debug.Debug;
import ice.net.CacheManager;
import ice.net.CookieManager;
import ice.net.HttpURLConnection;
import ice.net.MemoryCache;
import ice.storm.StormBase;
import ice.util.io.DataStorage;
import ice.util.io.DirectoryStorage;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The browser's settings folder (.icebrowser in the user's home) and its network managers: the
 * memory cache, and the cookies, which are kept in the folder between runs.
 */
public class ConfigurationManager {
    private static final String COOKIES_FILE = "cookies.txt";

    private final DataStorage m_storage;
    private final CookieManager m_cookieManager = new CookieManager();
    private final MemoryCache m_memoryCache = new MemoryCache();

    /**
     * @param base the engine whose pages use these managers (the stand-in engine's are global)
     */
    public ConfigurationManager(StormBase base) {
        m_storage = DirectoryStorage.inHomeDir(".icebrowser");
        CacheManager cacheManager = new CacheManager();
        cacheManager.addCache(m_memoryCache);
        // Installed globally, so these managers serve every connection and not just those of one
        // engine.
        HttpURLConnection.setGlobalCacheManager(cacheManager);
        HttpURLConnection.setGlobalCookieManager(m_cookieManager);
        // Runs last because it reads through m_storage and fills the cookie manager installed
        // above.
        readCookies();
    }

    public DataStorage getStorage() {
        return m_storage;
    }

    public void clearCache() {
        m_memoryCache.clear();
    }

    /**
     * Writes the cookies that outlive the session, one a line: domain, path, name, value and
     * expiry time, tab separated.
     */
    public void writeCookies() {
        StringBuffer sb = new StringBuffer();
        long now = System.currentTimeMillis();
        for (Iterator i = m_cookieManager.getCookieStore().getCookies().iterator(); i.hasNext();) {
            HttpCookie c = (HttpCookie) i.next();
            // Session cookies keep the default max age of -1 and are skipped. Max age is in
            // seconds, so it becomes an absolute time in milliseconds: max age 3600 at time N
            // writes N+3600000.
            if (c.getMaxAge() > 0 && !c.hasExpired()) {
                sb.append(c.getDomain()).append('\t').append(c.getPath()).append('\t').append(c.getName())
                  .append('\t').append(c.getValue()).append('\t').append(now + c.getMaxAge() * 1000).append('\n');
            }
        }
        try {
            m_storage.set(COOKIES_FILE, sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is only logged; the cookies stay in memory.
            if (Debug.ex) Debug.ex(e);
        }
    }

    private void readCookies() {
        try {
            byte[] data = m_storage.get(COOKIES_FILE);
            if (data == null) {
                return;
            }
            StringTokenizer lines = new StringTokenizer(new String(data, "UTF-8"), "\n");
            while (lines.hasMoreTokens()) {
                String[] f = lines.nextToken().split("\t");
                // Lines that do not split into exactly five tab-separated fields, such as one
                // whose value holds a tab, are skipped.
                if (f.length != 5) {
                    continue;
                }
                // Remaining lifetime in seconds: a line holding N+3600000 read at N+600000 gives
                // 3000. Zero or less means the cookie has expired and it is dropped.
                long maxAge = (Long.parseLong(f[4]) - System.currentTimeMillis()) / 1000;
                if (maxAge > 0) {
                    HttpCookie c = new HttpCookie(f[2], f[3]);
                    c.setDomain(f[0]);
                    c.setPath(f[1]);
                    c.setMaxAge(maxAge);
                    m_cookieManager.getCookieStore().add(null, c);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A malformed expiry throws NumberFormatException, which ends the reading of the rest
            // of the file. Cookies added before that line are kept.
            if (Debug.ex) Debug.ex(e);
        }
    }
}
