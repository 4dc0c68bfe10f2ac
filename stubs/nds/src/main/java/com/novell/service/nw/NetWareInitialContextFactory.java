// Stand-in for Novell's JNDI provider (../shared/hosts.md 8): the initial context is the
// stand-in directory tree (com.novell.service.nds.NdsDirectory).
package com.novell.service.nw;

import com.novell.service.nds.NdsDirectory;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class NetWareInitialContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable env) throws NamingException {
        try {
            return NdsDirectory.read();
        } catch (IOException e) {
            ConfigurationException ce = new ConfigurationException("no directory: " + e.getMessage());
            ce.setRootCause(e);
            throw ce;
        }
    }
}
