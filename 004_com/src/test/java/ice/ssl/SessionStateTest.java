package ice.ssl;

import static org.junit.Assert.*;

import org.junit.Test;

/** SessionState's cipher suite table: key exchange, MAC, cipher and key material of a suite. */
public class SessionStateTest {

	private static SessionState suite(int id, HandshakeState hs) {
		SessionState s = new SessionState();
		s.setupCipherSpec(id, hs);
		return s;
	}

	@Test
	public void setsUpSuitesAndCopiesSessions() {
		// One handshake state serves every suite, and each setup overwrites its keyExchange, so it
		// is checked right after the suite it belongs to.
		HandshakeState hs = new HandshakeState();
		// SSL 3 RSA with 3DES and SHA: full key
		SessionState s = suite(0x0A, hs);
		assertEquals(1, hs.keyExchange);
		assertEquals(SessionState.MAC_SHA, s.MACAlgorithm);
		assertEquals(20, s.hashSize);
		assertEquals("DES-EDE3", s.bulkCipherAlgorithmName);
		assertTrue(s.blockCipher);
		assertFalse(s.isExportable);
		assertEquals(24, s.keyMaterial);
		assertEquals(8, s.IVSize);
		// export RC4 40 with MD5: 5 bytes of key material for a 16 byte key
		s = suite(0x03, hs);
		assertEquals(SessionState.CIPHER_IC4, s.bulkCipherAlgorithm);
		assertTrue(s.isExportable);
		assertEquals(5, s.keyMaterial);
		assertEquals(16, s.keySize);
		// ephemeral Diffie-Hellman, RSA signed, DES
		s = suite(0x15, hs);
		assertEquals(8, hs.keyExchange);
		assertEquals(SessionState.CIPHER_DES, s.bulkCipherAlgorithm);
		// SSL 2 DES-EDE3 with MD5
		s = suite(0x0700C0, hs);
		assertEquals(1, hs.keyExchange);
		assertEquals(SessionState.MAC_MD5, s.MACAlgorithm);
		assertEquals(24, s.keyMaterial);
		// an unknown suite changes nothing but the id
		s = suite(0x1301, hs);
		assertEquals(0x1301, s.cipherSuite);
		assertEquals("NULL", s.bulkCipherAlgorithmName);

		// The copy must own its arrays. Later changes to the source's IV and master secret must
		// not show in it, while plain fields such as keyMaterial carry over.
		SessionState a = suite(0x0A, hs);
		a.clientWriteIV = new byte[] { 1, 2 };
		SessionState copy = new SessionState(a);
		a.clientWriteIV[0] = 9;
		a.masterSecret[0] = 9;
		assertEquals(1, copy.clientWriteIV[0]);
		// A new Java array is zero filled, so the copy still reads 0 where the source now holds 9.
		assertEquals(0, copy.masterSecret[0]);
		assertEquals(24, copy.keyMaterial);
	}
}
