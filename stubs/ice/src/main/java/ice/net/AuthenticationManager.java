// Stand-in for the ICE browser engine's ice.net.AuthenticationManager (../shared/hosts.md 7):
// when a server answers 401 (the JDK's java.net.Authenticator asks), the listeners get an
// AuthenticationEvent, and the user name and password they set are used for the retry.
package ice.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Vector;

public class AuthenticationManager extends Authenticator {
    private final Vector listeners = new Vector();

    public void addAuthenticationListener(AuthenticationListener l) {
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    public void removeAuthenticationListener(AuthenticationListener l) {
        listeners.removeElement(l);
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        Authentication auth = new Authentication(getRequestingURL(), getRequestingPrompt());
        AuthenticationEvent event = new AuthenticationEvent(this, auth);
        for (int i = 0; i < listeners.size(); i++) {
            ((AuthenticationListener) listeners.elementAt(i)).onAuthenticationEvent(event);
        }
        if (auth.isGiveUp() || auth.getUserName() == null) return null;
        String password = auth.getPassword() == null ? "" : auth.getPassword();
        return new PasswordAuthentication(auth.getUserName(), password.toCharArray());
    }
}
