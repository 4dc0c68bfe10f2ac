/*
 * Sets up HTTPS support for the SSL layer: `init` gives `SSLSocket` the storage and turns on
 * secure random, registers the https URL handler, then installs a fresh `CertificateManager`. It
 * next loads the bundled root certificates from the classpath into that manager. Last, it sets a
 * `CertificateHandler` as the certificate callback. If the resource is missing or fails to parse,
 * the manager's CA list is left untouched and setup continues.
 */
package ice.setup.ssl;

import ice.debug.Debug;
import ice.setup.ssl.certificates.CertificateHandler;
import ice.ssl.CertificateManager;
import ice.ssl.SSLSocket;
import ice.ssl.ServerCertificateList;
import ice.util.io.DataStorage;
import ice.util.net.URLStreamHandlerFactory;

import java.io.IOException;
import java.io.InputStream;

public class SetupHTTPS {
	private static final String TRUSTED_CA_FILE_NAME="/ice/ssl/cacerts.crt";

	public static void init(DataStorage storage) {
		SSLSocket.setDataStorage(storage);
		SSLSocket.setUseSecureRandom(true);
		URLStreamHandlerFactory.addStreamHandler("https", "ice.https.HttpsURLStreamHandler");
		
		// Set the certificate manager
		CertificateManager cm=new CertificateManager();
		CertificateManager.setCertificateManager(cm);

		// The leading slash makes the resource path absolute, so it is looked up from the
		// classpath root, not from this package. The class is looked up once and cached in a
		// static field.
		InputStream in=(setupHTTPSClass == null ?
			setupHTTPSClass = classForName("ice.setup.ssl.SetupHTTPS") : setupHTTPSClass)
			.getResourceAsStream(TRUSTED_CA_FILE_NAME);
		if(in==null) {													   
			if(Debug.trace) Debug.trace("WARNING: could not locate "+TRUSTED_CA_FILE_NAME+" resource with root certificates");
		} else {
			ServerCertificateList list=null;
			try {
				try {
					cm.getCAList();
					list=ServerCertificateList.restoreListFromPEM(in);
				}finally {
					// The stream is closed whether parsing succeeds or throws, and a failing close
					// also lands in the catch below.
					in.close();
				}
			}catch(IOException ex) {
				if(Debug.ex) Debug.ex(ex);
				if(Debug.trace) Debug.trace("Could not load root certificates:"+ex);
			}
			// `list` is still null after an `IOException`, so the CA list is only replaced after a
			// successful parse.
			if(list!=null) cm.setCAList(list);
		}

		// This must follow `setCertificateManager`, because the handler's constructor fetches the
		// manager to set its trusted sites.
		SSLSocket.setCertificateCallback(new CertificateHandler(storage));
	}
	// cached class reference used to locate the bundled resource
	static Class setupHTTPSClass;
	static Class classForName(String className) {
	try { return Class.forName(className);
	} catch(ClassNotFoundException cnfe) {
	// Turns the checked exception into an Error so callers need no throws clause.
	throw new NoClassDefFoundError(cnfe.getMessage()); }
	}
}
