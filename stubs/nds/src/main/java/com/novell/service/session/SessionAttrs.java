// Stand-in for Novell's session service (../shared/hosts.md 8): the attributes a session answered.
package com.novell.service.session;

import java.util.Hashtable;

public class SessionAttrs {
    private final Hashtable attrs = new Hashtable();

    void add(SessionAttr attr) {
        attrs.put(attr.getAttrId(), attr);
    }

    public SessionAttr get(String attrId) throws SessionAttrNotFoundException {
        SessionAttr attr = (SessionAttr) attrs.get(attrId);
        if (attr == null) throw new SessionAttrNotFoundException(attrId);
        return attr;
    }
}
