// Stand-in for the ICE browser engine's ice.net.AuthenticationEvent (../shared/hosts.md 7).
package ice.net;

import java.util.EventObject;

public class AuthenticationEvent extends EventObject {
    private final Authentication authentication;

    public AuthenticationEvent(Object source, Authentication authentication) {
        super(source);
        this.authentication = authentication;
    }

    public Authentication getAuthentication() {
        return authentication;
    }
}
