/*
 * Holds a Diffie-Hellman public value y with the p and g copied out of the given parameter spec.
 * It offers no encoding or format.
 */
package ice.crypto;

import java.math.BigInteger;

/**
 * A Diffie-Hellman public key y with its parameters, as found in a certificate.
 */
public class DHPublicKey implements javax.crypto.interfaces.DHPublicKey {

    static final long serialVersionUID = 7647557958927063764L;

    private final BigInteger y;
    private final BigInteger p;
    private final BigInteger g;

    public DHPublicKey(BigInteger y, DHParameterSpec params) {
        this.y = y;
        this.p = params.getP();
        this.g = params.getG();
    }

    public BigInteger getY() { return y; }

    /**
     * Each call builds a new spec from the stored p and g.
     */
    public javax.crypto.spec.DHParameterSpec getParams() { return new DHParameterSpec(p, g); }

    public String getAlgorithm() { return "DH"; }

    public String getFormat() { return null; }

    public byte[] getEncoded() { return null; }
}
