/*
 * Wraps a DSA public value y, its domain parameters, and the encoded bytes and format name it was
 * built with. getEncoded hands out a copy of those bytes.
 */
package ice.crypto;

import java.math.BigInteger;

/**
 * A DSA public key y with its parameters, and the encoding it was read from.
 */
public class DSAPublicKeyImpl implements java.security.interfaces.DSAPublicKey {

    static final long serialVersionUID = 5428174636741337470L;

    private final BigInteger y;
    private final DSAParams params;
    private final byte[] encoded;
    private final String format;

    public DSAPublicKeyImpl(BigInteger y, DSAParams params, byte[] encoded, String format) {
        this.y = y;
        this.params = params;
        this.encoded = encoded;
        this.format = format;
    }

    public BigInteger getY() { return y; }

    public java.security.interfaces.DSAParams getParams() {
        // A parameter set whose p is null stands for parameters the certificate leaves to its
        // issuer, so callers get null instead.
        return params.getP() == null ? null : params;
    }

    public String getAlgorithm() { return "DSA"; }

    public String getFormat() { return format; }

    public byte[] getEncoded() { return (byte[]) encoded.clone(); }
}
