package com.novell.application.webbrowser;

import ice.ssl.CertificateManager;
import ice.ssl.SSLSocket;
import ice.ssl.ServerCertificateList;
import ice.util.io.DataStorage;
import ice.util.net.URLStreamHandlerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides initialization of the ice.https and ice.ssl packages.
 */
 
public class SetupHTTPS 
{
    private static final String TRUSTED_CA_FILE_NAME = "/cacerts.crt";

    /**
     * Set up the HTTPS URL stream handler required to handle 
     * https URLs in the classes of ice.https
     *
     * @param dataStorage The data storage facility used by the
     *                    certificate list objects to store and retrieve
     *                    trusted certificates.
     *
     */    
    public static void init(DataStorage dataStorage)
    {
        // instruct the SSL library to use the application's data storage.
        SSLSocket.setDataStorage(dataStorage);

        // use SecureRandom.
        SSLSocket.setUseSecureRandom(true);

        // instruct the URL library to use our https URL stream handler
        URLStreamHandlerFactory.addStreamHandler("https", "ice.https.HttpsURLStreamHandler");

        // create a certificate manager instance
        CertificateManager certificateManager = new CertificateManager();

        // set the created certificate manager as the default certificate manager
        CertificateManager.setCertificateManager(certificateManager);

        // The leading slash resolves from the classpath root. If the resource is absent, the
        // certificate manager keeps its own CA list.
        InputStream trustedFilesStream =
                SetupHTTPS.class.getResourceAsStream("/cacerts.crt");

        if(trustedFilesStream != null)
        {
            ServerCertificateList caList = null;

            // The stream is closed even if parsing fails. A read failure leaves caList null, so no
            // list is replaced.
            try
            {
                try
                {
                    certificateManager.getCAList();
                    caList = ServerCertificateList.
                            restoreListFromPEM(trustedFilesStream);
                } finally
                {
                    trustedFilesStream.close();
                }
            }
            catch(IOException exception)
            {
                // ignore
            }

            // The restored list is installed only when parsing produced one.
            if(caList != null)
                certificateManager.setCAList(caList);
        }

        // use a certificate handler backed by the data storage as the certificate callback.
        SSLSocket.setCertificateCallback( new CertificateHandler(dataStorage));
    }
}
