// Stand-in for Novell directory services (../shared/hosts.md 8): parses a dotted NDS name
// (leaf first, as WEB1.Servers.Novell) into a JNDI name whose last component is the leaf.
package com.novell.service.nds.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class NdsNameParser implements NameParser {
    private static final Properties SYNTAX = new Properties();
    static {
        SYNTAX.put("jndi.syntax.direction", "right_to_left");
        SYNTAX.put("jndi.syntax.separator", ".");
        SYNTAX.put("jndi.syntax.ignorecase", "true");
    }

    public Name parse(String name) throws NamingException {
        return new CompoundName(name, SYNTAX);
    }
}
