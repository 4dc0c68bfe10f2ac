package ice.crypto;

import ice.cert.X509Certificate;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a KeyStore: an encrypted key with its certificate chain,
 * or a trusted certificate.
 */
final class KeyStoreEntry implements Serializable {

    static final long serialVersionUID = -2915378410628541226L;

    byte[] encryptedKey;
    X509Certificate[] certChain;
    X509Certificate cert;
    Date creationDate;
}
