// Stand-in for ICE's SSL engine (ice.ssl.SSLSocket, ../shared/hosts.md 7): not a renderer's
// socket but the engine's settings (data storage, secure random, certificate callback) and the
// JDK's JSSE doing the work. JSSE checks a server's chain against the CertificateManager's CA
// list (and the host name); where it refuses, a trusted site still passes, else the callback
// is asked with the chain as the project's X509CertificateFactory reads it. A server's request
// for a client certificate goes to the sign list, else to the callback's selectName and
// supplyPrivateKey. An instance stands for one connection, as the callback sees it.
// Its HTTP client logs in and keeps cookies through the JVM's Authenticator and CookieHandler.
package ice.ssl;

import ice.cert.X500Name;
import ice.cert.X509CertificateFactory;
import ice.debug.Debug;
import ice.util.io.DataStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.Socket;
import java.net.http.HttpClient;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509ExtendedTrustManager;

public class SSLSocket {
    private static DataStorage dataStorage;
    private static boolean useSecureRandom;
    private static CertificateCallback callback;
    private static HttpClient client;

    private final String host;
    private final int port;
    /** Why JSSE refused the server's chain, if it did. */
    String refusal;

    SSLSocket(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() { return host; }

    public int getPort() { return port; }

    public static void setDataStorage(DataStorage storage) {
        dataStorage = storage;
    }

    public static synchronized void setUseSecureRandom(boolean use) {
        useSecureRandom = use;
        client = null;
    }

    public static void setCertificateCallback(CertificateCallback cb) {
        callback = cb;
    }

    /** The HTTP client whose TLS connections go through this engine's checks. */
    public static synchronized HttpClient getClient() throws IOException {
        if (client == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(new KeyManager[] { new Keys() }, new TrustManager[] { new Trust() },
                             useSecureRandom ? new SecureRandom() : null);
                HttpClient.Builder builder = HttpClient.newBuilder().sslContext(context).version(HttpClient.Version.HTTP_1_1)
                                                       .followRedirects(HttpClient.Redirect.NORMAL);
                if (Authenticator.getDefault() != null) builder.authenticator(Authenticator.getDefault());
                if (CookieHandler.getDefault() != null) builder.cookieHandler(CookieHandler.getDefault());
                client = builder.build();
            } catch (GeneralSecurityException e) {
                throw new IOException("cannot set up SSL: " + e);
            }
        }
        return client;
    }

    static ice.cert.X509Certificate[] toICE(X509Certificate[] chain) throws CertificateException {
        ice.cert.X509Certificate[] certs = new ice.cert.X509Certificate[chain.length];
        try {
            for (int i = 0; i < chain.length; i++)
                certs[i] = new X509CertificateFactory().generateCertificate(new ByteArrayInputStream(chain[i].getEncoded()));
        } catch (ice.cert.CertificateException e) {
            throw new CertificateException(e.getMessage());
        }
        return certs;
    }

    static X509Certificate[] toJDK(ice.cert.X509Certificate[] chain) throws GeneralSecurityException {
        X509Certificate[] certs = new X509Certificate[chain.length];
        for (int i = 0; i < chain.length; i++)
            certs[i] = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(chain[i].getEncoded()));
        return certs;
    }

    private static class Trust extends X509ExtendedTrustManager {
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            SSLSocket socket = new SSLSocket(engine.getPeerHost(), engine.getPeerPort());
            CertificateManager cm = CertificateManager.getCertificateManager();
            try {
                KeyStore cas = KeyStore.getInstance(KeyStore.getDefaultType());
                cas.load(null, null);
                X509Certificate[] list = toJDK(cm.getCAList().getCertificates());
                for (int i = 0; i < list.length; i++) cas.setCertificateEntry("ca" + i, list[i]);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(cas);
                ((X509ExtendedTrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType, engine);
                return;
            } catch (IOException | GeneralSecurityException e) {
                socket.refusal = e.getMessage();
            }
            ice.cert.X509Certificate[] certs = toICE(chain);
            if (cm.getTrustedSites().contains(certs[0])) return;
            if (callback == null || !callback.acceptCertificate(certs, socket))
                throw new CertificateException("the server's certificate was rejected");
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            throw new CertificateException("only the engine's connections are checked");
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("only the engine's connections are checked");
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            throw new CertificateException("a client only");
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            throw new CertificateException("a client only");
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("a client only");
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class Keys extends X509ExtendedKeyManager {
        /** Entries { X509Certificate[] chain, PrivateKey key }; an alias is an index. */
        private final Vector chosen = new Vector();
        /** The alias chosen for a handshake ("" for none): JSSE asks once for each key type. */
        private final Map asked = Collections.synchronizedMap(new WeakHashMap());

        public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
            String alias = (String) asked.get(engine);
            if (alias == null) {
                alias = choose(issuers == null ? new Principal[0] : issuers);
                asked.put(engine, alias);
            }
            if (alias.length() == 0) return null;
            return Arrays.asList(keyTypes).contains(getPrivateKey(alias).getAlgorithm()) ? alias : null;
        }

        private String choose(Principal[] issuers) {
            try {
                ByteArrayOutputStream names = new ByteArrayOutputStream();
                for (int i = 0; i < issuers.length; i++) {
                    byte[] name = ((javax.security.auth.x500.X500Principal) issuers[i]).getEncoded();
                    names.write(name.length >> 8);
                    names.write(name.length);
                    names.write(name);
                }
                X500Name[] x500Names = issuers.length == 0 ? new X500Name[0] : X500Name.parseNames(names.toByteArray());
                ClientCertificateList always = CertificateManager.getCertificateManager().getSignList();
                ice.cert.X509Certificate[] signers = always.matchIssuers(x500Names);
                ice.cert.X509Certificate[] chain;
                PrivateKey key;
                if (signers.length > 0) {
                    chain = always.getCertificateChain(signers[0]);
                    key = always.getPrivateKey(signers[0]);
                } else {
                    chain = callback == null ? null : callback.selectName(x500Names);
                    key = chain == null ? null : callback.supplyPrivateKey(chain[0]);
                }
                if (key == null) return "";
                chosen.addElement(new Object[] { toJDK(chain), key });
                return String.valueOf(chosen.size() - 1);
            } catch (IOException | GeneralSecurityException e) {
                if (Debug.ex) Debug.ex(e);
                return "";
            }
        }

        public X509Certificate[] getCertificateChain(String alias) {
            return (X509Certificate[]) ((Object[]) chosen.elementAt(Integer.parseInt(alias)))[0];
        }

        public PrivateKey getPrivateKey(String alias) {
            return (PrivateKey) ((Object[]) chosen.elementAt(Integer.parseInt(alias)))[1];
        }

        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            return null;
        }

        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return null;
        }

        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return null;
        }

        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return null;
        }
    }
}
