/*
 * Reads certificates from test resources through X509CertificateFactory and checks their fields,
 * signatures, key types, extensions, validity dates, damaged input and name parsing. resource
 * loads a file from the classpath under /ice/cert and cert parses it into one certificate. The
 * round trips compare saved DER, PEM text and PKCS #7 chains byte for byte with the resource
 * files, so the encoders must reproduce their input exactly.
 */
package ice.cert;

import static org.junit.Assert.*;

import ice.crypto.DHPublicKey;
import ice.cryptix.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

import org.junit.Test;

/** Job 5: certificates made with openssl are read, verified and saved back identical. */
public class X509CertificateFactoryTest {

	static byte[] resource(String name) throws Exception {
		// A missing resource gives a null stream, so the read fails with a NullPointerException.
		try (InputStream in = X509CertificateFactoryTest.class.getResourceAsStream("/ice/cert/" + name)) {
			return in.readAllBytes();
		}
	}

	static X509Certificate cert(String name) throws Exception {
		return new X509CertificateFactory().generateCertificate(new ByteArrayInputStream(resource(name)));
	}

	@Test
	public void readsVerifiesAndSavesCertificates() throws Exception {
		X509Certificate ca = cert("ca.pem");
		X509Certificate server = cert("server.pem");
		assertEquals(3, server.getVersion());
		assertEquals(BigInteger.valueOf(0x1001), server.getSerialNumber());
		assertEquals("SHA256withRSA", server.getSigAlgName());
		assertEquals("1.2.840.113549.1.1.11", server.getSigAlgOID());
		assertEquals("127.0.0.1", server.getSubject().getElement("CN"));
		// The issuer must equal the CA's subject and differ from the server's own subject.
		assertEquals(ca.getSubjectDN(), server.getIssuerDN());
		assertFalse(server.getSubjectDN().equals(server.getIssuerDN()));
		// notAfter of the CA is a GeneralizedTime (year 2126), the others UTCTime
		assertTrue(ca.getNotAfter().after(server.getNotAfter()));
		assertTrue(ca.getNotAfter().getTime() > 4102444800000L);

		// The server is signed by the CA key and the CA by itself; another certificate's key must
		// raise SignatureException.
		server.verify(ca.getPublicKey());
		ca.verify(ca.getPublicKey());
		try {
			server.verify(cert("self.pem").getPublicKey());
			fail("verified with a key that did not sign it");
		} catch (SignatureException e) {
			// expected
		}

		// saved back identical: DER and PEM
		byte[] pem = resource("server.pem");
		ByteArrayOutputStream der = new ByteArrayOutputStream();
		server.save(der);
		// DER from save must equal the Base64 body of the PEM file, and saveAsText must rebuild
		// the file with markers and line breaks.
		assertArrayEquals(Base64.decode(Base64.removeMarkers(pem)), der.toByteArray());
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		server.saveAsText(text);
		assertArrayEquals(pem, text.toByteArray());
		// Parsing the saved DER gives a certificate equal to the original.
		assertEquals(server, new X509CertificateFactory().generateCertificate(new ByteArrayInputStream(der.toByteArray())));
	}

	@Test
	public void readsAndSavesChains() throws Exception {
		X509CertificateFactory factory = new X509CertificateFactory();
		X509Certificate server = cert("server.pem"), ca = cert("ca.pem");
		// concatenated PEM blocks
		byte[] both = (new String(resource("server.pem")) + new String(resource("ca.pem"))).getBytes();
		X509Certificate[] chain = factory.generateCertificates(new ByteArrayInputStream(both));
		assertArrayEquals(new X509Certificate[] { server, ca }, chain);
		// PKCS #7 from openssl crl2pkcs7, read and written back byte for byte
		byte[] p7b = resource("chain.p7b");
		assertArrayEquals(chain, factory.generateCertificates(new ByteArrayInputStream(p7b)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		X509Certificate.saveChain(chain, out);
		// saveChain must write exactly the resource's PKCS #7 bytes, and the text form must read
		// back to the same chain.
		assertArrayEquals(p7b, out.toByteArray());
		out.reset();
		X509Certificate.saveChainAsText(chain, out);
		assertArrayEquals(chain, factory.generateCertificates(new ByteArrayInputStream(out.toByteArray())));
		out.reset();
		// An empty chain still writes a container that parses to zero certificates.
		X509Certificate.saveChain(new X509Certificate[0], out);
		assertEquals(0, factory.generateCertificates(new ByteArrayInputStream(out.toByteArray())).length);
	}

	@Test
	public void readsRsaDsaAndDhKeys() throws Exception {
		RSAPublicKey rsa = (RSAPublicKey) cert("ca.pem").getPublicKey();
		java.security.cert.X509Certificate jdk = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
			.getInstance("X.509").generateCertificate(new ByteArrayInputStream(resource("ca.pem")));
		assertEquals(((RSAPublicKey) jdk.getPublicKey()).getModulus(), rsa.getModulus());
		assertEquals(BigInteger.valueOf(65537), rsa.getPublicExponent());

		X509Certificate dsa = cert("dsa.pem");
		assertEquals("SHA256withDSA", dsa.getSigAlgName());
		// DSA parameters must be read along with the key, so Q is present.
		assertNotNull(((DSAPublicKey) dsa.getPublicKey()).getParams().getQ());
		dsa.verify(dsa.getPublicKey());

		// a version 1 certificate of an X9.42 Diffie-Hellman key, signed by the RSA CA
		X509Certificate dh = cert("dh.pem");
		assertEquals(1, dh.getVersion());
		DHPublicKey key = (DHPublicKey) dh.getPublicKey();
		// The prime must be 1024 bits and the public value must lie below it.
		assertEquals(1024, key.getParams().getP().bitLength());
		assertTrue(key.getY().compareTo(key.getParams().getP()) < 0);
		dh.verify(cert("ca.pem").getPublicKey());
	}

	@Test
	public void readsBasicConstraintsAmongOtherExtensions() throws Exception {
		// critical CA:TRUE after the key identifiers; critical CA:TRUE,pathlen:1; CA:FALSE; version 1
		assertEquals(Integer.MAX_VALUE, cert("ca.pem").getBasicConstraints());
		assertEquals(1, cert("clientca.pem").getBasicConstraints());
		assertEquals(-1, cert("server.pem").getBasicConstraints());
		assertEquals(-1, cert("alice.pem").getBasicConstraints());
	}

	@Test
	public void checksTheValidityPeriod() throws Exception {
		X509Certificate server = cert("server.pem");
		// One second inside the period passes; one second before or after it must throw the
		// matching exception.
		server.checkValidity(new Date(server.getNotBefore().getTime() + 1000));
		try {
			server.checkValidity(new Date(server.getNotBefore().getTime() - 1000));
			fail();
		} catch (CertificateNotYetValidException e) {
			// expected
		}
		try {
			server.checkValidity(new Date(server.getNotAfter().getTime() + 1000));
			fail();
		} catch (CertificateExpiredException e) {
			// expected
		}
	}

	@Test
	public void refusesDamagedData() throws Exception {
		byte[] der = Base64.decode(Base64.removeMarkers(resource("server.pem")));
		// Each input must end in CertificateParsingException, not any other exception.
		byte[][] bad = {
			java.util.Arrays.copyOf(der, der.length - 10), // truncated
			"-----BEGIN CERTIFICATE-----\nMIIB#x\n-----END CERTIFICATE-----\n".getBytes(), // not Base64
			{ 0x30, 0x03, 0x02, 0x01, 0x01 }, // a SEQUENCE holding an INTEGER
		};
		for (int i = 0; i < bad.length; i++) {
			try {
				new X509CertificateFactory().generateCertificate(new ByteArrayInputStream(bad[i]));
				fail("accepted case " + i);
			} catch (CertificateParsingException e) {
				// expected
			}
		}
	}

	@Test
	public void parsesAndComparesNames() throws Exception {
		javax.security.auth.x500.X500Principal a = new javax.security.auth.x500.X500Principal("CN=NWGfx Test CA, OU=Test CA, O=NWGfx Test, C=US");
		javax.security.auth.x500.X500Principal b = new javax.security.auth.x500.X500Principal("CN=x, O=y, O=z");
		byte[] ea = a.getEncoded(), eb = b.getEncoded();
		// the length-prefixed list of an SSL certificate request
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		// Each name is preceded by a two-byte big-endian length; write keeps only the low 8 bits
		// of each int, so the shift gives the high byte.
		list.write(ea.length >> 8); list.write(ea.length); list.write(ea);
		list.write(eb.length >> 8); list.write(eb.length); list.write(eb);
		X500Name[] names = X500Name.parseNames(list.toByteArray());
		assertEquals(2, names.length);
		// The first parsed name must equal the CA's subject read from its certificate.
		assertEquals(cert("ca.pem").getSubject(), names[0]);
		assertFalse(names[0].equals(names[1]));
		assertEquals("z; y", names[1].getElement("O")); // in DER order
		// The same attribute values in another order must make an unequal name.
		assertFalse(names[1].equals(X500Name.parseName((byte[]) decoded(new javax.security.auth.x500.X500Principal("CN=x, O=z, O=y").getEncoded()))));
	}

	/**
	 * Decodes one SEQUENCE and returns its data, which the caller passes to parseName as raw name
	 * bytes.
	 */
	private static Object decoded(byte[] der) throws Exception {
		DERValue v = new DERValue();
		DERUtil.decode(der, v, DERValue.SEQUENCE);
		return v.getData();
	}
}
