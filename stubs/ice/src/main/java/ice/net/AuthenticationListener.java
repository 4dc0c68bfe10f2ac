// Stand-in for the ICE browser engine's ice.net.AuthenticationListener (../shared/hosts.md 7).
package ice.net;

public interface AuthenticationListener {
    void onAuthenticationEvent(AuthenticationEvent e);
}
