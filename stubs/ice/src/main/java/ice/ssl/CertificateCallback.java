// Stand-in for ICE's SSL engine (../shared/hosts.md 7): what the engine asks the application
// about certificates during a handshake.
package ice.ssl;

import ice.cert.X500Name;
import ice.cert.X509Certificate;

import java.security.PrivateKey;

public interface CertificateCallback {
    /** The server's chain did not pass the checks: true to go on with it all the same. */
    boolean acceptCertificate(X509Certificate[] certs, SSLSocket socket);

    /** The server asks for a client certificate issued by one of the names: the chain to send, or null. */
    X509Certificate[] selectName(X500Name[] names);

    /** The private key of a certificate that selectName returned, or null. */
    PrivateKey supplyPrivateKey(X509Certificate cert);
}
