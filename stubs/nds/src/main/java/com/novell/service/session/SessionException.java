// Stand-in for Novell's session service (../shared/hosts.md 8).
package com.novell.service.session;

public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }
}
