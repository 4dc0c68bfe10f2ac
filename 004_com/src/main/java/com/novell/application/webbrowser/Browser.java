/*
 * Starts the application. main picks a settings store, builds a shared SAX reader and loads the
 * saved window geometry into the static fields. It then tries a JNDI context with a ServerLocator,
 * sets the browser identity properties, creates the StormBase renderer with its callbacks,
 * installs URL handlers, cookie, cache and authentication managers and optional HTTPS, and renders
 * the first page. AppSettingsHandler writes the geometry fields, BrowserFrameCallback reads them
 * for new windows and writes them back on close, and saveAppSettings stores them. The class also
 * listens for authentication requests and asks for credentials through a LoginDialog.
 */
package com.novell.application.webbrowser;

import ice.net.Authentication;
import ice.net.AuthenticationEvent;
import ice.net.AuthenticationListener;
import ice.net.AuthenticationManager;
import ice.net.CacheManager;
import ice.net.CookieManager;
import ice.net.HttpURLConnection;
import ice.net.MemoryCache;
import ice.pilots.html4.DOM;
import ice.pilots.html4.TransformerFactory;
import ice.storm.StormBase;
import ice.util.Defs;
import ice.util.io.DataStorage;
import ice.util.io.DirectoryStorage;
import ice.util.net.URLStreamHandlerFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class Browser implements AuthenticationListener {

    /**
     * Cleared when the initial context or ServerLocator cannot be created; main then takes the
     * first page from the DefaultAddress resource instead of the local server.
     */
    public static boolean hasJndi = true;

    public static SettingsStorage 		settings       		= null;
    public static XMLReader 			xmlReader			= null;
    public static Context initialContext = null;
    public static Window activeWindow;
    public static ServerLocator serverLocator;

	/**
	 * Window geometry in pixels, 600 by 400 at the origin until the stored settings or
	 * saveAppSettings(true) replace it.
	 */
	public static int width = 600;
	public static int height = 400;	
	public static int left = 0, top = 0;

    private static boolean hasCmdLineURL = false;
    private static String initialURL;
    
    private static StormBase 			stormbase;
    private static CookieManager 	cookieManager       = new CookieManager();
    private static CacheManager 	cacheManager        = new CacheManager();
    private static MemoryCache 		memoryCache        	= new MemoryCache();
    private static DataStorage 		storage;
    /**
     * The static reference keeps the reflectively created HTTPS setup object reachable for as long
     * as this class is loaded.
     */
    private static Object 	keepInMemory = null;
    
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";      

    public static void main(String args[]) {
	
		// Create a SettingsStorage instance so we can get at the applications
		// settings
	
		try {
			// Probing for the registry class picks the store: RegistryStorage when the class loads
			// and constructs, otherwise FileStorage.
			Class.forName("com.novell.service.registry.RegistryKey");
			settings = new RegistryStorage();
		} catch (Exception e) {
			settings = new FileStorage();
		}


		// Create the XML parser and its error handler

		initXML();
	
		// Read the startup settings
		
		getAppSettings();

		// Create an initial context and start a ServerLocator.
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nw.NetWareInitialContextFactory"); 
		try {
			initialContext = new InitialContext(env);       
			serverLocator = new ServerLocator();
			serverLocator.start();
		} catch (Exception e) { hasJndi = false; }
		
		// Runs before any window is built, so the HTTP user-agent and AboutBox see the identity
		// properties.
		setupBrowserID();
		
		stormbase = new StormBase();
		stormbase.setComponentToolkitName("swing");
		stormbase.setScripterCallback(new ScriptCallback());
		stormbase.setViewportCallback(new BrowserFrameCallback());
			
		// First page, in order of preference: the first command-line argument, then the local
		// server reported by the ServerLocator when JNDI came up, then the DefaultAddress
		// resource.
		if (args.length > 0) {
			hasCmdLineURL = true;
			initialURL = args[0];
		}
	
		// URL.setURLStreamHandlerFactory throws an Error if a factory is already set in this JVM,
		// so protocol setup may run only once; a new Browser serves as the authentication
		// listener.
		setupProtocols(new Browser());
		if (!hasCmdLineURL) {
			if (hasJndi) {
				initialURL = serverLocator.getLocalServer();
			} else {
				initialURL = Shell.resources.getString("DefaultAddress");
			}
		}
		setup_xslt(stormbase);

		stormbase.renderContent(initialURL, null, "b0");
    }


	private static void setup_xslt(StormBase vport) 
		{
		String transform_name = "ice.xslt.XalanTransformerFactory";
        // When getClass returns null for the XSLT transformer, no transform factory is set;
        // instantiation failures are printed and ignored.
        Class transform_class = Defs.getClass (transform_name);
		if (transform_class != null) 
			{
				try
					{
						DOM.setTransformFactory (vport, (TransformerFactory) transform_class.newInstance ());
					}
				catch (IllegalAccessException ie)
  		  	{
					ie.printStackTrace();
  		  	}
				catch (InstantiationException ie)
  		  	{
					ie.printStackTrace();
  		  	}
			}


		}

    private static void setupBrowserID() 
    {

	String vport_appname =  Shell.nonL10NResources.getString("viewportAppName");
	String vport_version =  Shell.nonL10NResources.getString("viewportVersion");
	
    // The user-agent combines os.name, os.version, the default locale's language and country, and
    // the version strings from the non-localized resources.
    System.setProperty ("ice.browser.http.agent", "Mozilla/5.0 ("+System.getProperty("os.name")+"; "+"U; "+System.getProperty("os.name")+" "+System.getProperty("os.version")+"; "+java.util.Locale.getDefault().getLanguage()+"-"+
														Locale.getDefault().getCountry()+") ICEbrowser/"+Shell.nonL10NResources.getString("iceBrowserVersion")+" NovellViewPort"+"/"+
														Shell.nonL10NResources.getString("viewportVersion"));
	System.setProperty ("ice.browser.appName", vport_appname);
    System.setProperty ("ice.browser.appVersion", vport_version);

    }

    private static void setupProtocols (AuthenticationListener listener)
    {
    // Register our helper to create the stream handlers needed for
    // each protocol.

    URL.setURLStreamHandlerFactory (new URLStreamHandlerFactory());
    
    // Setup up the HTTP protocol.
    
    setup_http (listener);
    
    // Setup up the SSL stuff.
    
    setup_ssl ();

    }

    private static void setup_http (AuthenticationListener br)
    {

    // The memory cache is added before the cache manager is installed, together with the cookie
    // manager, for every HTTP connection.
    cacheManager.addCache (memoryCache);
    	
    HttpURLConnection.setGlobalCookieManager (cookieManager);
    HttpURLConnection.setGlobalCacheManager (cacheManager);
    	
    // Setup the authentication manager so we can intercept requests
    // for authentication.
    
    AuthenticationManager manager = new AuthenticationManager ();
    // Requests that need credentials reach onAuthenticationEvent on the listener registered here.
    manager.addAuthenticationListener (br);
    HttpURLConnection.setGlobalAuthenticationManager (manager);
    }

	private static void setup_ssl()
	{

	// The HTTPS setup's init method receives a DirectoryStorage in the user's home directory.
	storage = DirectoryStorage.inHomeDir ("/");

        // Initialize HTTPS reflectively, only when the SSL library is present
        if (ice.util.Defs.getClass ("ice.ssl.SSLSocket") != null)
        {
            try {
                String init_class = "ice.setup.ssl.SetupHTTPS";
                // Reflection lets the code run when the SSL library is absent: the class is loaded
                // by name and init(DataStorage) is invoked on a new instance; any failure is
                // printed, and HTTPS stays uninitialised.
                Class[] init_param = {ice.util.Defs.getClass ("ice.util.io.DataStorage")};
                Class setup_ssl_class = ice.util.Defs.getClass (init_class);
                keepInMemory = setup_ssl_class.newInstance ();
                setup_ssl_class.getMethod ("init", init_param).invoke (keepInMemory, new Object[] {storage});
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onAuthenticationEvent (AuthenticationEvent e)
    {
    
    // Ask the user for credentials; give up if the dialog was not confirmed.
    
    Authentication auth = e.getAuthentication ();
    
		// The dialog's owner is activeWindow cast to Frame, so that field must hold a Frame or
		// null. A button index of 0 after show returns supplies the entered credentials; any other
		// index makes the request give up.
		LoginDialog d = new LoginDialog ((Frame) activeWindow);
		d.show ();
		  if (d.getButtonPressed() == 0) 
				{
		        auth.setUserName (d.getUsername ());
		        auth.setPassword (d.getPassword ());
				}
		  else
				{	
				auth.setGiveUp(true);
				}

    }


	// Create the shared SAX parser
	private static void initXML() {
		try {
			String parserName = DEFAULT_PARSER_NAME;
	    	 xmlReader = 
	    (XMLReader) Class.forName(parserName).newInstance(); 
         xmlReader.setErrorHandler(new BasicErrorHandler(System.err));
         // With external general and parameter entities off, the parser does not fetch entity
         // content referenced by parsed documents.
         xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
            System.err.println("Browser xml parser instantiation exception");
            e.printStackTrace(System.err);            
		}	
	}


	private static void getAppSettings() {
	
		xmlReader.setContentHandler(new AppSettingsHandler());		

		String xmlDoc = settings.getAppSettings();
		
		if (xmlDoc == null) {
			// With nothing stored yet, the defaults are computed, stored and then parsed, so the
			// geometry fields end up as the centred defaults.
			xmlDoc = saveAppSettings(true);
		}
		
		try {
			xmlReader.parse(new InputSource(new StringReader(xmlDoc)));		
		} catch (SAXException e) {
			System.err.println("Browser.getAppSettings SAXException "+e.getMessage());
		} catch (IOException e) {
			System.err.println("Browser.getAppSettings IOException "+e);
		} catch (Exception e) {
			System.err.println("Browser.getAppSettings Exception "+e);
		}
	}

	public static String saveAppSettings() {
		return saveAppSettings(false);
	}
	
	public static String saveAppSettings(boolean defaults) {
	
		// Defaults centre a window of at most 600 by 400: on 1024 by 768, left is (1024-600)/2 =
		// 212 and top is (768-400)/2 = 184; on an 800 by 300 screen the height is cut to 300 and
		// top becomes 0.
		if (defaults) {
			// center on the screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension defaultSize = new Dimension(600, 400);
	
			// just in case the screen is less than 600x400
			if (defaultSize.height > screenSize.height) {
				defaultSize.height = screenSize.height;
			}
		
			if (defaultSize.width > screenSize.width) {
				defaultSize.width = screenSize.width;
			}
		
			width = defaultSize.width;
			height = defaultSize.height;
		
			left = (screenSize.width - defaultSize.width)/2;
			top = (screenSize.height - defaultSize.height)/2;
		}
		
		// The document carries the current geometry fields, so a call without defaults saves
		// whatever was last assigned, such as a closing window's bounds.
		String doc = "<?xml version=\"1.0\"?><VPSETTINGS><StartPage>http://www.start.example</StartPage><Geometry top='"+top+"' left='"+left+"' width='"+width+"' height='"+height+"'/></VPSETTINGS>";
		settings.storeAppSettings(doc);
		return doc;
	}


    public static boolean hasCommandLineURL() {
	return hasCmdLineURL;
    }


    public static String getInitialURL() {
	return initialURL;
    }

    
     /**
     * The BasicErrorHandler class is used to send error messages from the parser
     * to PrintStream.
     */
    private static class BasicErrorHandler implements ErrorHandler {

        private PrintStream out;

        BasicErrorHandler(PrintStream out) 
            {
             this.out = out;
            }

        /**
         * Format a message with the exception's location to
         * display the error
         */
        private String getParseExceptionInfo(SAXParseException spe) 
            {
            String systemId = spe.getSystemId();

            if (systemId== null) 
                {
        	systemId = "null";
                }
            // A location with no system id prints as "URI=null", followed by the line number and
            // message.
            return "URI=" + systemId +
    	    " Line=" + spe.getLineNumber() +
            ": " + spe.getMessage();
            }
     
        /**
         * Warning.
         */
     
        public void warning(SAXParseException spe) throws SAXException 
            {
            out.println("Warning: " + getParseExceptionInfo(spe));
            }
    
        /**
         * Errors and fatal errors are rethrown as SAXException, which stops the parse;
         * getAppSettings catches and prints them, while warnings are only printed.
         */
        public void error(SAXParseException spe) throws SAXException 
        {
            String message = "Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }
    
        public void fatalError(SAXParseException spe) throws SAXException 
        {
            String message = "Fatal Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }
    }
}
