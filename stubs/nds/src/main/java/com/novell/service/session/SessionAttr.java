// Stand-in for Novell's session service (../shared/hosts.md 8): one attribute of a session.
package com.novell.service.session;

public class SessionAttr {
    private final String attrId;
    private final Object value;

    SessionAttr(String attrId, Object value) {
        this.attrId = attrId;
        this.value = value;
    }

    public String getAttrId() { return attrId; }
    public Object getValue() { return value; }
}
