// Stand-in for ICE's SSL engine (../shared/hosts.md 7): the certificate lists the engine checks
// servers against (CAs, trusted sites), the client certificates it may send (and those chosen
// to sign always), and what the project's ice.cert code finds wrong with a server's chain.
package ice.ssl;

import ice.cert.CertificateException;
import ice.cert.X500Name;
import ice.cert.X509Certificate;

import java.security.PublicKey;
import java.util.Vector;

public class CertificateManager {
    private static CertificateManager manager;

    private ServerCertificateList caList = new ServerCertificateList();
    private ServerCertificateList trustedSites = new ServerCertificateList();
    private ClientCertificateList clientCertificates = new ClientCertificateList();
    private final ClientCertificateList signList = new ClientCertificateList();

    public static void setCertificateManager(CertificateManager cm) {
        manager = cm;
    }

    public static CertificateManager getCertificateManager() {
        return manager;
    }

    public ServerCertificateList getCAList() { return caList; }

    public void setCAList(ServerCertificateList list) { caList = list; }

    public ServerCertificateList getTrustedSites() { return trustedSites; }

    public void setTrustedSites(ServerCertificateList list) { trustedSites = list; }

    public ClientCertificateList getClientCertificates() { return clientCertificates; }

    public void setClientCertificates(ClientCertificateList list) { clientCertificates = list; }

    /** The client certificates chosen to sign with always, without asking. */
    public ClientCertificateList getSignList() { return signList; }

    /** The client certificates whose chains one of the names issued. */
    public X509Certificate[] matchIssuers(X500Name[] names) {
        return clientCertificates.matchIssuers(names);
    }

    /**
     * What is wrong with a server's chain: certificates out of their validity period,
     * signatures that their issuer's key doesn't verify, a last issuer that is not in the CA
     * list; failing those, the reason the socket's checks refused the chain.
     */
    public CertificateErrorInfo[] getErrorInfo(X509Certificate[] certs, SSLSocket socket) {
        Vector errors = new Vector();
        for (int i = 0; i < certs.length; i++) {
            try {
                certs[i].checkValidity();
            } catch (CertificateException e) {
                errors.addElement(new CertificateErrorInfo(certs[i].getSubjectDN().getName() + ": " + e.getMessage()));
            }
            if (i + 1 < certs.length && !signedBy(certs[i], certs[i + 1].getPublicKey()))
                errors.addElement(new CertificateErrorInfo(certs[i].getSubjectDN().getName() + ": the signature does not match its issuer's key"));
        }
        X509Certificate last = certs[certs.length - 1];
        boolean trusted = caList.contains(last);
        X509Certificate[] cas = caList.getCertificates();
        for (int i = 0; i < cas.length && !trusted; i++)
            trusted = cas[i].getSubject().equals(last.getIssuer()) && signedBy(last, cas[i].getPublicKey());
        if (!trusted)
            errors.addElement(new CertificateErrorInfo(last.getIssuer().equals(last.getSubject())
                ? last.getSubjectDN().getName() + ": self-signed, and not a trusted certificate authority"
                : "The issuer " + last.getIssuerDN().getName() + " is not a trusted certificate authority"));
        if (errors.isEmpty() && socket != null && socket.refusal != null)
            errors.addElement(new CertificateErrorInfo(socket.refusal));
        CertificateErrorInfo[] info = new CertificateErrorInfo[errors.size()];
        errors.copyInto(info);
        return info;
    }

    private static boolean signedBy(X509Certificate cert, PublicKey key) {
        try {
            cert.verify(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
