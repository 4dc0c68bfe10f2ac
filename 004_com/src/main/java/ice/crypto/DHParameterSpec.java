package ice.crypto;

import java.math.BigInteger;

/**
 * Diffie-Hellman parameters: the prime modulus p and the base g.
 */
public class DHParameterSpec extends javax.crypto.spec.DHParameterSpec {

    public DHParameterSpec(BigInteger p, BigInteger g) {
        super(p, g);
    }
}
