package ice.setup.ssl.certificates;

import ice.cert.PKCS8PrivateKeyFactory;
import ice.cert.X500Name;
import ice.cert.X509Certificate;
import ice.debug.Debug;
import ice.ssl.CertificateCallback;
import ice.ssl.CertificateErrorInfo;
import ice.ssl.CertificateManager;
import ice.ssl.ClientCertificateList;
import ice.ssl.SSLSocket;
import ice.ssl.ServerCertificateList;
import ice.util.io.DataStorage;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;

/**
 * Certificate callback that asks the user about server certificates with
 * errors, lets the user select client certificates, and keeps the trusted
 * sites and client certificate lists in the given data storage.
 */
public class CertificateHandler implements CertificateCallback {



	/**
	 * Seeds the shared manager with the persisted trusted sites, so the manager must already be
	 * installed.
	 */
	public CertificateHandler(DataStorage store) {
		this.storage=store;
		CertificateManager.getCertificateManager().setTrustedSites(getTrustedSites());
	}

	/**
	 * Callback for authenticating the server
	 */
	 public synchronized boolean acceptCertificate(X509Certificate[] certs, SSLSocket socket) {
		// Expects a non-empty certs array; only the first certificate is shown and trusted. Being
		// synchronized, one handler prompts for one connection at a time.
		String messages="The certificate from server have the following errors\n\n";
		//get error info from Certificate Manager
		CertificateErrorInfo[] errinfo=CertificateManager.getCertificateManager().getErrorInfo(certs,socket);

		//build string representation
		for(int i=0; i<errinfo.length; i++ ) {
			messages+=errinfo[i].getMessage();
		}
		messages+="\n\nIssuer\n";
		messages+=certs[0].getIssuerDN().getName();
		messages+="\n\nSubject\n";
		messages+=certs[0].getSubjectDN().getName();
		/**
		* ask user confirmation from GUI
		*/
		CertificateDialog certdialog=new CertificateDialog(new Frame());
		int acceptance=certdialog.askCert(messages);

		// Any value other than the two accept choices rejects the connection.
		switch(acceptance) {
			case CERT_REJECT: {
				return false;
			}
			// Session acceptance only changes the in-memory list and is lost when the manager is
			// rebuilt.
			case CERT_SESSIONACCEPT: {
				//add the certificate to trusted sites, so it is not asked for again
				CertificateManager.getCertificateManager().getTrustedSites().addCertificate(certs[0]);
				return true;
			}
			case CERT_ALWAYSACCEPT: {
				//add the certificate to trusted sites, so it is not asked for again
				CertificateManager cm=CertificateManager.getCertificateManager();
				cm.getTrustedSites().addCertificate(certs[0]);
				// The stored list is reread rather than taken from the manager, so sites accepted
				// for the session only are not written out.
				ServerCertificateList saved=null;
				saved=getTrustedSites();
				saved.addCertificate(certs[0]);
				// A failed save is only logged; the certificate is still accepted for this
				// session.
				saveTrustedSites(saved);
				return true;
			}
			default: return false;
		}
	}

	/**
     * Callback for authenticating the client.
     * This function is called during client authentication,
     * when a SSL server is asking for a client certificates.
     * The function is called with a list of application specific
     * X500Names, this determines the CA keys that the server is trusting.
     * 
     * The callback function should convert these X500name to CA certificates
     * and determine the configured client certificates that are signed by these.
     *
     * The returned array will then be used to find the match of certificates
     * and keys, to be used in the authentication.
     *
     * This function can also be used as a selector, to determine which X500Name 
     * that is matching the configured CA's.
	 */
	public synchronized X509Certificate[] selectName(ice.cert.X500Name []names) {
		CertificateManager cm=CertificateManager.getCertificateManager();
		// The password prompt appears on the first call only; the flag is set whether or not
		// loading succeeded.
		if(!clientCertsLoaded) {
			loadClientCerts();
			clientCertsLoaded=true;
		}
		//matchIssuers finds the CA certificates matching the DNs
		X509Certificate[] certArray=cm.matchIssuers(names);
		ClientcertSelector selector=new ClientcertSelector(new Frame());
		ice.cert.X509Certificate cert=selector.selectCert(certArray);
		if(cert!=null) {
			// Only "Always sign" adds the chain and key to the sign list; plain "Sign" uses the
			// certificate for this request alone.
			if(selector.useForever()) {
				PrivateKey priv=supplyPrivateKey(cert);
				if(Debug.trace) Debug.trace("Certificate is :"+ cert);
				//certificate selected forever
				X509Certificate[] chain=cm.getClientCertificates().getCertificateChain(cert);
				//add the certificate to the list
				cm.getSignList().addCertificate(chain,priv);
			}
			return cm.getClientCertificates().getCertificateChain(cert);
		}
		// Reached when the user cancels or no matching certificate is selected.
		return null;
	}

	/**
     * This function is called when a Server (or Client) needs the specified certificate.
	 * The given certificate was the one returned by selectName.
     * If there are no private key for the specified certificate, a null value should be returned.
	 */
	public synchronized PrivateKey supplyPrivateKey(X509Certificate cert) {
		return CertificateManager.getCertificateManager().getClientCertificates().getPrivateKey(cert);
	}

	private void loadClientCerts() {
		PasswordDialog passwdDialog=new PasswordDialog(new Frame());
		byte[] passwd=passwdDialog.askForPassword();

		PKCS8PrivateKeyFactory keyFactory=new PKCS8PrivateKeyFactory(passwd);
		//load list of client certificates
		ClientCertificateList list=null;
		try {
			byte[] data=storage.get(CLIENT_CERTIFICATE_FILE_NAME);
			// Without a stored entry the manager's client certificate list is left unchanged.
			if(data!=null) {
				ByteArrayInputStream in=new ByteArrayInputStream(data);
				list=ClientCertificateList.restoreListFromPEM(in,keyFactory);
			}															  
		}catch(IOException ex) { 
			if(Debug.ex) Debug.ex(ex); 
			if(Debug.trace) Debug.trace("Warning: failed to load the client certificate list");
		}
		//if we managed to load list
		if(list!=null) {
			CertificateManager.getCertificateManager().setClientCertificates(list);
		}
	}

	private void saveTrustedSites(ServerCertificateList scl) {
		ByteArrayOutputStream os=new ByteArrayOutputStream();

		try{
			scl.saveAsPEM(os);
			storage.set(TRUSTEDSITES_FILE_NAME,os.toByteArray());
		}catch(IOException ex) {
			if(Debug.ex) Debug.ex(ex);
			if(Debug.trace) Debug.trace("Warning: failed to save the trusted sites list");
		}
	}

	/**
	 * reads the trusted sites list form the storage.
	 */
	private ServerCertificateList getTrustedSites() {
		ServerCertificateList scl=null;
		try {
			byte[] data=storage.get(TRUSTEDSITES_FILE_NAME);
			if(data!=null) {
				ByteArrayInputStream in=new ByteArrayInputStream(data);
				scl=ServerCertificateList.restoreListFromPEM(in);
			}
		} catch(IOException ex){
			if(Debug.ex){ Debug.ex(ex); }
			if(Debug.trace) {
				Debug.trace("Warning: failed to load the trusted sites list");
			}
		}
		// Never returns null: a missing or unreadable entry yields an empty list.
		if(scl==null) scl=new ServerCertificateList();
		return scl;
	}

	boolean clientCertsLoaded=false;
	boolean trustedSitesLoaded=false;

	DataStorage storage;

	private static final String TRUSTEDSITES_FILE_NAME="ssl/trustedsites.crt";
	private static final String CLIENT_CERTIFICATE_FILE_NAME="ssl/clientcerts.crt";

	/** selector return 'reject' */
	final static int CERT_REJECT=0;
	/** selector return 'accept for this session' */
	final static int CERT_SESSIONACCEPT=1;
	/** selector return 'accept forever'*/
	final static int CERT_ALWAYSACCEPT=2;
}
