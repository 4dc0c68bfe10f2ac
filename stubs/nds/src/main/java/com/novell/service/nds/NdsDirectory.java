// Stand-in for Novell directory services (../shared/hosts.md 8): the in-memory directory tree,
// read from the file that the system property nds.directory names. Its lines (# starts a comment):
//     tree TREENAME
//     DISTINGUISHED.NAME: Attribute Name=value; Attribute Name=value; ...
// "Network Address" values are written TYPE:ADDRESS (13 is a URL). As the tree's JNDI context it
// answers lookup of "Trees/TREENAME" and searches with one (attribute=value) filter; the other
// context calls are InitialDirContext's, which no provider backs here.
package com.novell.service.nds;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class NdsDirectory extends InitialDirContext {
    private final String treeName;
    private final Vector objects = new Vector();

    private NdsDirectory(List<String> lines) throws NamingException {
        super(true);
        String tree = null;
        for (String line : lines) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) continue;
            int colon = line.indexOf(':');
            if (line.startsWith("tree ")) {
                tree = line.substring(5).trim();
                continue;
            }
            if (colon < 0) throw new InvalidNameException("no attributes: " + line);
            Attributes attrs = new BasicAttributes(true);
            String[] parts = line.substring(colon + 1).split(";");
            for (int i = 0; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq < 0) continue;
                String name = parts[i].substring(0, eq).trim(), value = parts[i].substring(eq + 1).trim();
                if (attrs.get(name) == null) attrs.put(new BasicAttribute(name));
                attrs.get(name).add(name.equalsIgnoreCase("Network Address") ? NdsNetAddress.parse(value) : value);
            }
            objects.addElement(new NdsObject(line.substring(0, colon).trim(), attrs));
        }
        treeName = tree;
    }

    /** The directory of the file that the setting names. */
    public static NdsDirectory read() throws IOException, NamingException {
        String file = System.getProperty("nds.directory");
        if (file == null) throw new IOException("no directory file: set -Dnds.directory");
        return new NdsDirectory(Files.readAllLines(new File(file).toPath()));
    }

    public String getTreeName() { return treeName; }

    public Object lookup(String name) throws NamingException {
        if (name.length() == 0 || treeName != null && name.equalsIgnoreCase("Trees/" + treeName)) return this;
        throw new NameNotFoundException(name);
    }

    /**
     * Only a single (attribute=value) filter is handled, matched as a whole value without regard
     * to case, so "*" is not a wildcard and &, | and ! are not parsed, unlike the RFC 2254 filters
     * that JNDI's DirContext.search takes. Of the SearchControls only the returning-object flag is
     * read: scope, count and time limits and the list of attributes to return are ignored, and
     * every object at or under the named base matches.
     */
    public NamingEnumeration search(String name, String filter, SearchControls controls) throws NamingException {
        if (!filter.startsWith("(") || !filter.endsWith(")") || filter.indexOf('=') < 0)
            throw new InvalidSearchFilterException(filter);
        String attr = filter.substring(1, filter.indexOf('=')).trim();
        String value = filter.substring(filter.indexOf('=') + 1, filter.length() - 1).trim();
        final Vector found = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            NdsObject o = (NdsObject) objects.elementAt(i);
            String dn = o.getDistinguishedName();
            if (name.length() > 0 && !dn.equalsIgnoreCase(name) && !dn.toLowerCase().endsWith("." + name.toLowerCase())) continue;
            Attribute a = o.attributes.get(attr);
            if (a == null) continue;
            for (Enumeration e = a.getAll(); e.hasMoreElements();) {
                if (String.valueOf(e.nextElement()).equalsIgnoreCase(value)) {
                    found.addElement(new SearchResult(dn, controls.getReturningObjFlag() ? o : null, o.attributes));
                    break;
                }
            }
        }
        return new NamingEnumeration() {
            int next;
            public boolean hasMore() { return next < found.size(); }
            public boolean hasMoreElements() { return hasMore(); }
            public Object next() { return nextElement(); }
            public Object nextElement() {
                if (next >= found.size()) throw new NoSuchElementException();
                return found.elementAt(next++);
            }
            public void close() { next = found.size(); }
        };
    }
}
