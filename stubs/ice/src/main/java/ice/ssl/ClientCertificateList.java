// Stand-in for ICE's SSL engine (../shared/hosts.md 7): client certificate chains with their
// private keys. In PEM text each private key (PKCS #8, plain or encrypted) follows its chain,
// the client's certificate first, then its issuers.
package ice.ssl;

import ice.cert.CertificateException;
import ice.cert.PKCS8PrivateKeyFactory;
import ice.cert.X500Name;
import ice.cert.X509Certificate;
import ice.cert.X509CertificateFactory;
import ice.cryptix.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientCertificateList {
    private static final Pattern PEM_BLOCK = Pattern.compile("-----BEGIN ([A-Z0-9 #]+)-----.*?-----END \\1-----", Pattern.DOTALL);

    /** Entries { X509Certificate[] chain, PrivateKey key }. */
    private final Vector entries = new Vector();

    public static ClientCertificateList restoreListFromPEM(InputStream in, PKCS8PrivateKeyFactory keys) throws IOException {
        ClientCertificateList list = new ClientCertificateList();
        Matcher block = PEM_BLOCK.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        Vector chain = new Vector();
        try {
            while (block.find()) {
                byte[] text = block.group().getBytes(StandardCharsets.ISO_8859_1);
                if (block.group(1).endsWith("PRIVATE KEY")) {
                    X509Certificate[] certs = new X509Certificate[chain.size()];
                    chain.copyInto(certs);
                    chain.removeAllElements();
                    list.addCertificate(certs, keys.generatePrivateKey(Base64.decode(Base64.removeMarkers(text))));
                } else {
                    chain.addElement(new X509CertificateFactory().generateCertificate(new ByteArrayInputStream(text)));
                }
            }
        } catch (CertificateException e) {
            throw new IOException("cannot read the client certificates: " + e.getMessage());
        }
        return list;
    }

    public void addCertificate(X509Certificate[] chain, PrivateKey key) {
        entries.addElement(new Object[] { chain, key });
    }

    private Object[] entry(X509Certificate cert) {
        for (int i = 0; i < entries.size(); i++) {
            Object[] e = (Object[]) entries.elementAt(i);
            if (((X509Certificate[]) e[0])[0].equals(cert)) return e;
        }
        return null;
    }

    public X509Certificate[] getCertificateChain(X509Certificate cert) {
        Object[] e = entry(cert);
        return e == null ? null : (X509Certificate[]) ((X509Certificate[]) e[0]).clone();
    }

    public PrivateKey getPrivateKey(X509Certificate cert) {
        Object[] e = entry(cert);
        return e == null ? null : (PrivateKey) e[1];
    }

    /** The client certificates of the chains that one of the names issued (all of them for no names). */
    X509Certificate[] matchIssuers(X500Name[] names) {
        Vector matching = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            X509Certificate[] chain = (X509Certificate[]) ((Object[]) entries.elementAt(i))[0];
            boolean match = names.length == 0;
            for (int c = 0; c < chain.length && !match; c++)
                for (int n = 0; n < names.length && !match; n++)
                    match = chain[c].getIssuer().equals(names[n]);
            if (match) matching.addElement(chain[0]);
        }
        X509Certificate[] certs = new X509Certificate[matching.size()];
        matching.copyInto(certs);
        return certs;
    }
}
