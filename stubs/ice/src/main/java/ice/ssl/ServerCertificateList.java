// Stand-in for ICE's SSL engine (../shared/hosts.md 7): a list of server or CA certificates,
// read from and saved as PEM text with the project's ice.cert classes.
package ice.ssl;

import ice.cert.CertificateException;
import ice.cert.X509Certificate;
import ice.cert.X509CertificateFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class ServerCertificateList {
    private final Vector certificates = new Vector();

    public static ServerCertificateList restoreListFromPEM(InputStream in) throws IOException {
        ServerCertificateList list = new ServerCertificateList();
        try {
            X509Certificate[] certs = new X509CertificateFactory().generateCertificates(in);
            for (int i = 0; i < certs.length; i++) list.addCertificate(certs[i]);
        } catch (CertificateException e) {
            throw new IOException("cannot read the certificate list: " + e.getMessage());
        }
        return list;
    }

    public void addCertificate(X509Certificate cert) {
        certificates.addElement(cert);
    }

    public void saveAsPEM(OutputStream out) throws IOException {
        for (int i = 0; i < certificates.size(); i++)
            ((X509Certificate) certificates.elementAt(i)).saveAsText(out);
    }

    public boolean contains(X509Certificate cert) {
        return certificates.contains(cert);
    }

    public X509Certificate[] getCertificates() {
        X509Certificate[] certs = new X509Certificate[certificates.size()];
        certificates.copyInto(certs);
        return certs;
    }
}
