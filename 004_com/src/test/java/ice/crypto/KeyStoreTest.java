/*
 * Checks a full keystore round trip: certificates and a password-encrypted PKCS#8 key are read
 * from classpath resources, placed in a fresh KeyStore, written to a byte stream under a store
 * password, then loaded into a second KeyStore. The loaded store must return the same aliases,
 * entry kinds, key, chain and certificates, and those certificates must still verify. A wrong
 * decryption password, a wrong key password, a wrong store password and use before load must each
 * fail with its own exception type.
 */
package ice.crypto;

import static org.junit.Assert.*;

import ice.cert.PKCS8PrivateKeyFactory;
import ice.cert.X509Certificate;
import ice.cert.X509CertificateFactory;
import ice.cryptix.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.HashSet;
import java.util.Arrays;

import org.junit.Test;

/** Job 6: key and certificate entries set, read, listed, stored and loaded with a password. */
public class KeyStoreTest {

	private static byte[] resource(String name) throws Exception {
		// getResourceAsStream gives null for a missing resource, so a missing name fails here with
		// a NullPointerException, not an empty array.
		try (InputStream in = KeyStoreTest.class.getResourceAsStream("/ice/cert/" + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void roundTripsAndRefusesWrongPasswords() throws Exception {
		X509CertificateFactory factory = new X509CertificateFactory();
		X509Certificate alice = factory.generateCertificate(new ByteArrayInputStream(resource("alice.pem")));
		X509Certificate ca = factory.generateCertificate(new ByteArrayInputStream(resource("clientca.pem")));
		// Marker lines are removed and the rest is Base64-decoded into the encrypted key bytes
		// that both factories below receive.
		byte[] encryptedKey = Base64.decode(Base64.removeMarkers(resource("alice.p8")));
		PrivateKey key = new PKCS8PrivateKeyFactory("secret".getBytes()).generatePrivateKey(encryptedKey);
		try {
			new PKCS8PrivateKeyFactory("wrong".getBytes()).generatePrivateKey(encryptedKey);
			fail("decrypted with a wrong password");
		} catch (IOException e) {
			// expected
		}

		KeyStore store = new KeyStore();
		// load(null, null) starts an empty store; the last check shows that an unloaded store
		// refuses aliases() with a KeyStoreException.
		store.load(null, null);
		// The key entry has its own password, separate from the store password given to store and
		// load, and carries a two-certificate chain with alice first.
		store.setKeyEntry("alice", key, "keypass".toCharArray(), new X509Certificate[] { alice, ca });
		store.setCertificateEntry("ca", ca);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, "storepass".toCharArray());

		KeyStore loaded = new KeyStore();
		loaded.load(new ByteArrayInputStream(out.toByteArray()), "storepass".toCharArray());
		assertEquals(new HashSet<>(Arrays.asList("alice", "ca")), new HashSet<>(Collections.list(loaded.aliases())));
		assertTrue(loaded.isKeyEntry("alice"));
		assertTrue(loaded.isCertificateEntry("ca"));
		assertEquals(key, loaded.getKey("alice", "keypass".toCharArray()));
		assertArrayEquals(new X509Certificate[] { alice, ca }, loaded.getCertificateChain("alice"));
		assertEquals(ca, loaded.getCertificate("ca"));
		// alice has no certificate entry of its own, so the alias can only be found through the
		// first certificate of the key entry's chain.
		assertEquals("alice", loaded.getCertificateAlias(alice));
		// the certificates' keys come back usable
		alice.verify(loaded.getCertificate("ca").getPublicKey());
		loaded.getCertificateChain("alice")[0].verify(ca.getPublicKey());

		try {
			// The key password is one character short, so getKey must throw rather than return a
			// key.
			loaded.getKey("alice", "keypas".toCharArray());
			fail("key given for a wrong password");
		} catch (UnrecoverableKeyException e) {
			// expected
		}
		try {
			// The store password is one character short, so loading must throw IOException, the
			// same type the key factory throws for a wrong decryption password.
			new KeyStore().load(new ByteArrayInputStream(out.toByteArray()), "storepas".toCharArray());
			fail("loaded with a wrong password");
		} catch (IOException e) {
			// expected
		}
		try {
			new KeyStore().aliases();
			fail("an uninitialized keystore listed");
		} catch (KeyStoreException e) {
			// expected
		}
	}
}
