// Stand-in for Novell's session service (../shared/hosts.md 8): hands out the session of a user
// in the stand-in directory tree.
package com.novell.service.session;

import com.novell.service.nds.NdsDirectory;

public class SessionManager {
    private final NdsDirectory directory;

    SessionManager(NdsDirectory directory) {
        this.directory = directory;
    }

    public Session getSession(String userName) throws SessionException {
        return new Session(directory);
    }
}
