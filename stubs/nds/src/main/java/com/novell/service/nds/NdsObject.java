// Stand-in for Novell directory services (../shared/hosts.md 8): an object of the directory tree.
package com.novell.service.nds;

import javax.naming.directory.Attributes;

public class NdsObject {
    private final String distinguishedName;
    final Attributes attributes;

    NdsObject(String distinguishedName, Attributes attributes) {
        this.distinguishedName = distinguishedName;
        this.attributes = attributes;
    }

    public String getDistinguishedName() { return distinguishedName; }
}
