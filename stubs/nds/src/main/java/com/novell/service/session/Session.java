// Stand-in for Novell's session service (../shared/hosts.md 8): a user's session in the stand-in
// directory tree; its attribute TREE_NAME is the tree's name (none when the file names no tree).
package com.novell.service.session;

import com.novell.service.nds.NdsDirectory;

public class Session {
    private final NdsDirectory directory;

    Session(NdsDirectory directory) {
        this.directory = directory;
    }

    public SessionAttrs getAttributes(String[] attrIds) throws SessionException {
        SessionAttrs attrs = new SessionAttrs();
        for (int i = 0; i < attrIds.length; i++) {
            if (attrIds[i].equals("TREE_NAME") && directory.getTreeName() != null)
                attrs.add(new SessionAttr(attrIds[i], directory.getTreeName()));
        }
        return attrs;
    }
}
