package ice.crypto;

import java.security.Provider;

/**
 * The ICEsoft security provider, the provider named by ICE's certificate factory.
 */
public final class ICEsoft extends Provider {

    static final long serialVersionUID = -4937853281092541635L;

    public ICEsoft() {
        super("ICEsoft", "1.0", "ICEsoft X.509 certificates and key store");
    }
}
