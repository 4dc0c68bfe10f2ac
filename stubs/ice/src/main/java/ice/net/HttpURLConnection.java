// Stand-in for the ICE browser engine's ice.net.HttpURLConnection (../shared/hosts.md 7): the
// global cookie, cache and authentication managers are handed on to the JDK's HTTP client.
package ice.net;

import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.ResponseCache;

public class HttpURLConnection {
    public static void setGlobalCookieManager(CookieManager manager) {
        CookieHandler.setDefault(manager);
    }

    public static void setGlobalCacheManager(CacheManager manager) {
        ResponseCache.setDefault(manager);
    }

    public static void setGlobalAuthenticationManager(AuthenticationManager manager) {
        Authenticator.setDefault(manager);
    }
}
