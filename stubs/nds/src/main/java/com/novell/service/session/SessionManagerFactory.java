// Stand-in for Novell's session service (../shared/hosts.md 8): the session manager of the
// stand-in directory tree (com.novell.service.nds.NdsDirectory).
package com.novell.service.session;

import com.novell.service.nds.NdsDirectory;

public class SessionManagerFactory {
    public static SessionManager getSessionManager(SessionEnv env) throws SessionException {
        try {
            return new SessionManager(NdsDirectory.read());
        } catch (Exception e) {
            throw new SessionException("no directory: " + e.getMessage());
        }
    }
}
