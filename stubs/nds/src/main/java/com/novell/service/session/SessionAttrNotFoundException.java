// Stand-in for Novell's session service (../shared/hosts.md 8): the session has no such attribute.
package com.novell.service.session;

public class SessionAttrNotFoundException extends SessionException {
    public SessionAttrNotFoundException(String attrId) {
        super(attrId);
    }
}
