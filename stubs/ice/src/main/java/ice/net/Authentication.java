// Stand-in for the ICE browser engine's ice.net.Authentication (../shared/hosts.md 7): what a
// server that answered 401 asks for, and the user name and password (or give-up) that the
// AuthenticationListeners set for the retry.
package ice.net;

import java.net.URL;

public class Authentication {
    private final URL url;
    private final String realm;
    private String userName;
    private String password;
    private boolean giveUp;

    public Authentication(URL url, String realm) {
        this.url = url;
        this.realm = realm;
    }

    public URL getURL() { return url; }
    public String getRealm() { return realm; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public boolean isGiveUp() { return giveUp; }

    public void setUserName(String userName) { this.userName = userName; }
    public void setPassword(String password) { this.password = password; }
    public void setGiveUp(boolean giveUp) { this.giveUp = giveUp; }
}
