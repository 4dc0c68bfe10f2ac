// Stand-in for the ICE browser engine's ice.net.CookieManager (../shared/hosts.md 7): the JDK's
// cookie manager, accepting all cookies.
package ice.net;

import java.net.CookiePolicy;

public class CookieManager extends java.net.CookieManager {
    public CookieManager() {
        super(null, CookiePolicy.ACCEPT_ALL);
    }
}
