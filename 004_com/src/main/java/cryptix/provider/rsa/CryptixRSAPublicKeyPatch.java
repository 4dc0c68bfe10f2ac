package cryptix.provider.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/**
 * Lets a Cryptix RSA public key be used where the JDK's security classes
 * take an RSA public key (java.security.interfaces.RSAPublicKey).
 */
public class CryptixRSAPublicKeyPatch implements RSAPublicKey {

    static final long serialVersionUID = 2291064137316536227L;

    private final RawRSAPublicKey key;

    public CryptixRSAPublicKeyPatch(RawRSAPublicKey key) {
        this.key = key;
    }

    public BigInteger getModulus() { return key.getModulus(); }

    public BigInteger getPublicExponent() { return key.getExponent(); }

    public String getAlgorithm() { return "RSA"; }

    public String getFormat() { return key.getFormat(); }

    public byte[] getEncoded() { return key.getEncoded(); }

    public String toString() { return key.toString(); }
}
