package com.novell.application.webbrowser;

import com.novell.service.nds.NdsNetAddress;
import com.novell.service.nds.NdsObject;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.session.SessionAttrNotFoundException;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManagerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Locates all Web Access servers in a tree.
 * The search runs on its own thread.
 */
class ServerLocator extends Thread 
{
   /**
    * Maps server common name to URL without the /portal suffix. Filled by run() and read by
    * buildServerMenu once searchComplete is set.
    */
   private Hashtable servers;
   /**
    * Starts as the DefaultAddress resource. It changes only for a server whose name equals the
    * user name.
    */
   private String localServer;
   private boolean searchComplete;


   public ServerLocator()
   {
      localServer = Shell.resources.getString( "DefaultAddress" );
      searchComplete = false;
      servers = new Hashtable();
   }

   /**
    * Gets the address of the local Web Access server, or the default
    * address if none was found.
    * Blocks until search is complete.
    */ 
   public String getLocalServer()
   {
      // Polls once per second. The thread must have been started, or this loop never ends.
      while (searchComplete == false)
      {
         try
         {
            Thread.sleep( 1000 );
         }
         catch( Exception ex )
         {
         }
      }
      return localServer;
   }


   /**
    * Adds a menu item to the shell for every Web Access server found.
    * Blocks until search is complete.
    */
   public void buildServerMenu( Shell shell )
   {
      while (searchComplete == false)
      {
         try
         {
            Thread.sleep( 1000 );
         }
         catch( Exception ex )
         {
         }
      }
      
      // Hashtable key order is unspecified, so menu items come in no fixed order.
      Enumeration keys = servers.keys();
      while (keys.hasMoreElements())
      {
         Object nextKey = keys.nextElement();
         String url = (String)servers.get(nextKey);
         shell.addServerMenuItem((String)nextKey, url);
      }
   }
   

   /**
    * Each return sets searchComplete, because getLocalServer and buildServerMenu wait on it.
    */
   public void run()
   {
      // Query NDS to get a list of all Web Access servers by
      // searching on the NCP Server objects
      
      String serverAddress = "";

      String treeName = null;

      // The local server is the one whose name matches the user name.
      NdsNameParser parser = new NdsNameParser();
      String userName;


      String[] attributeNames = { "TREE_NAME" };
      // The JVM user name is used both to open the session and to pick the local server.
      userName = System.getProperty("user.name");
      try 
      {
         SessionEnv env = new SessionEnv();

         env.put("com.novell.service.session.spi.InitialSessionFactory",
            "com.novell.service.session.nds.NDSInitialSessionFactory");
         
         SessionAttrs r = SessionManagerFactory.getSessionManager(env).getSession(userName)
            .getAttributes(attributeNames);
         
         if (attributeNames.length > 0) 
         {
            try
            {
               treeName = (String)r.get(attributeNames[0]).getValue();
            }
            catch(SessionAttrNotFoundException snfe)
            {
               snfe.printStackTrace();
            }
         }
      }
      catch(SessionException se)
      {
         // If reading the tree name fails, the tree name stays unknown and
         // the default server from the resource file remains the only one.
      }

      // If the tree name is unknown, finish the search with only the
      // default server.
      if (treeName == null)
      {
         searchComplete = true;
         return;
      }

      try 
      {
         // Only a directory context can be searched. Anything else finishes with just the default
         // server.
         Object o = Browser.initialContext.lookup( "Trees/" + treeName);

         if ( false == (o instanceof DirContext) )
         {
            searchComplete = true;
            return;
         }
         SearchControls sctls = new SearchControls();
         sctls.setSearchScope( SearchControls.SUBTREE_SCOPE );
         sctls.setReturningObjFlag( true );
         NdsObject resultObj;
         DirContext root = (DirContext)o;
         // Subtree search from the tree root for NCP Server objects. Objects are returned so their
         // distinguished names can be read.
         NamingEnumeration answer = root.search( "", "(Object Class=NCP Server)", sctls );
         SearchResult searchRes;

         Attribute addrsAttr;
         NamingEnumeration addrEnum;
         String cn;
         String fullDn;
         Name fullDnName;

         // Step through the list of NCP servers returned
         // by the search. 
         while ( true == answer.hasMoreElements() )
         {
            searchRes = (SearchResult)answer.next();
            resultObj = (NdsObject)searchRes.getObject();

            fullDn = resultObj.getDistinguishedName();
            fullDnName = parser.parse(fullDn);
            // The last component of the parsed name is the map key. A later server with the same
            // name overwrites an earlier one.
            cn = (String)fullDnName.get(fullDnName.size() - 1);

            addrsAttr = searchRes.getAttributes().get("Network Address");
            // Servers without a Network Address attribute are skipped.
            if (addrsAttr == null)
               continue;
            addrEnum = addrsAttr.getAll();

            // Step through all the server addresses looking for a URL
            // that starts with http: and ends with /portal.
            while ( true == addrEnum.hasMoreElements() )
            {
               Object addrObj = addrEnum.next();
               if (addrObj instanceof NdsNetAddress)
               {
                  NdsNetAddress nna = (NdsNetAddress)addrObj;
                  
                  // Only addresses of type 13 are considered
                  if (nna.getType() == 13)
                  {
                     byte[] nnaBytes = nna.getAddress();
                     try {
                        // Decodes the bytes as UTF-16 little-endian with no byte order mark.
                        serverAddress = new String(nnaBytes, "UnicodeLittleUnmarked");
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                     
                     // null terminated, so strip off the null
                     if (serverAddress.length() > 0)
                        serverAddress = serverAddress.substring(0, (serverAddress.length()-1));

                     // If this is a matching url, save it without the /portal suffix.
                     if (serverAddress.startsWith("http:") &&
                         serverAddress.endsWith("/portal"))
                     {
                        String serverUrl = serverAddress.substring(0, ( serverAddress.length() - 7) );
                        servers.put(cn, serverUrl);

                        // Remember the URL of the server whose name matches the user name.
                        if ( cn.equals(userName) )
                        {
                           // If several matching servers are found, the last one wins.
                           localServer = serverUrl;
                        }
                     }
                  }
               }
            }
         }
      }
      catch ( NamingException nex )
      {
      }
      searchComplete = true;
   }
}
