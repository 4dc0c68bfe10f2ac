package ice.crypto;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * DSA domain parameters p, q and g; null when a certificate leaves them to its issuer.
 */
public class DSAParams implements java.security.interfaces.DSAParams, Serializable {

    static final long serialVersionUID = -1186400385962263434L;

    private final BigInteger p;
    private final BigInteger q;
    private final BigInteger g;

    public DSAParams(BigInteger p, BigInteger q, BigInteger g) {
        this.p = p;
        this.q = q;
        this.g = g;
    }

    public BigInteger getP() { return p; }

    public BigInteger getQ() { return q; }

    public BigInteger getG() { return g; }
}
