/*
 * Checks DER decoding and encoding on hand-built byte arrays: the tag and MORE, LAST or ANY checks
 * of decode, long-form lengths, context tags, bit strings, object identifiers, integers,
 * sequences, strings and times, plus the Base64 handling of marker-wrapped text. b turns int
 * literals into bytes, and refused asserts that decode throws CertificateParsingException.
 */
package ice.cert;

import static org.junit.Assert.*;

import ice.cryptix.Base64;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

/** The DER rules the certificate code rests on. */
public class DERUtilTest {

	/**
	 * Lets values above 127 such as 0x80 be written without casts; each int keeps only its low 8
	 * bits.
	 */
	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
		return r;
	}

	/**
	 * Tag, one length byte and the string's ASCII characters; a single length byte is DER's short
	 * form, so the string must stay under 128 characters.
	 */
	private static byte[] time(int tag, String s) {
		byte[] r = new byte[s.length() + 2];
		r[0] = (byte) tag;
		r[1] = (byte) s.length();
		System.arraycopy(s.getBytes(), 0, r, 2, s.length());
		return r;
	}

	private static void refused(byte[] data, int tag, byte mode) {
		try {
			DERUtil.decode(data, new DERValue(), tag, mode);
			fail();
		} catch (CertificateParsingException e) {
			// expected
		}
	}

	@Test
	public void decodesWithTagAndModeChecks() throws Exception {
		// Two INTEGER elements, 5 and then 00 80, where the leading zero keeps 128 positive.
		byte[] twoInts = b(0x02, 0x01, 0x05, 0x02, 0x02, 0x00, 0x80);
		DERValue v = new DERValue();
		// MORE requires bytes after the element and returns them; LAST requires that none follow.
		byte[] rest = DERUtil.decode(twoInts, v, DERValue.INTEGER, DERUtil.MORE);
		assertEquals(BigInteger.valueOf(5), v.getData());
		DERUtil.decode(rest, v, DERValue.INTEGER, DERUtil.LAST);
		assertEquals(BigInteger.valueOf(128), v.getData());
		refused(twoInts, DERValue.INTEGER, DERUtil.LAST); // something follows
		refused(rest, DERValue.INTEGER, DERUtil.MORE); // nothing follows
		refused(twoInts, DERValue.SEQUENCE, DERUtil.ANY); // another type
		refused(b(0x02, 0x05, 0x01), DERValue.INTEGER, DERUtil.ANY); // shorter than its length
		refused(b(0x30, 0x80, 0x00, 0x00), DERValue.SEQUENCE, DERUtil.ANY); // indefinite length

		// long-form length, and the first value's bytes
		byte[] content = new byte[300];
		// Tag, then 0x82 saying two length bytes follow, 0x01 0x2c giving 300, then 300 zero
		// bytes; the two extra bytes in both must be dropped by getFirst and left over for MORE.
		byte[] octets = new byte[304];
		System.arraycopy(b(0x04, 0x82, 0x01, 0x2c), 0, octets, 0, 4);
		byte[] both = new byte[octets.length + 2];
		System.arraycopy(octets, 0, both, 0, octets.length);
		assertArrayEquals(octets, DERUtil.getFirst(both));
		DERUtil.decode(both, v, DERValue.OCTET_STRING, DERUtil.MORE);
		assertArrayEquals(content, (byte[]) v.getData());

		// context tags: class 2, code OTHER, raw content
		DERUtil.decode(DERUtil.encodeExplicit(3, DERUtil.encodeInteger(-2)), v, DERValue.OTHER);
		assertEquals(2, v.getDerClass());
		assertEquals(3, v.getTagNumber());
		assertArrayEquals(b(0x02, 0x01, 0xfe), (byte[]) v.getData());

		// a bit string's bits without its unused-bits byte
		DERUtil.decode(b(0x03, 0x03, 0x00, 0x80, 0x01), v, DERValue.BIT_STRING);
		assertEquals(BigInteger.valueOf(0x8001), v.getData());
	}

	@Test
	public void encodesAndDecodesValues() throws Exception {
		DERValue v = new DERValue();
		String oid = "1.2.840.113549.1.7.2";
		byte[] encoded = DERUtil.encodeOID(oid);
		assertArrayEquals(b(0x06, 0x09, 0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x07, 0x02), encoded);
		DERUtil.decode(encoded, v, DERValue.OBJECT_ID, DERUtil.LAST);
		OID decoded = (OID) v.getData();
		assertEquals(oid, decoded.oidString);
		assertEquals(102, decoded.oidID);
		// An OID with no known entry keeps its dotted text as name and gets id -1.
		DERUtil.decode(DERUtil.encodeOID("2.999.3"), v, DERValue.OBJECT_ID);
		assertEquals("2.999.3", ((OID) v.getData()).oidName);
		assertEquals(-1, ((OID) v.getData()).oidID);

		// 255 needs a leading zero byte to stay positive, while -128 fits in one byte.
		assertArrayEquals(b(0x02, 0x02, 0x00, 0xff), DERUtil.encodeInteger(255));
		assertArrayEquals(b(0x02, 0x01, 0x80), DERUtil.encodeInteger(-128));
		byte[] seq = DERUtil.encodeSequence(new byte[][] { DERUtil.encodeInteger(1), DERUtil.encodeSet(new byte[0][]) });
		assertArrayEquals(b(0x30, 0x05, 0x02, 0x01, 0x01, 0x31, 0x00), seq);
		// Implicit tag 0 replaces the SEQUENCE tag with a constructed context tag and keeps the
		// content bytes.
		assertArrayEquals(b(0xa0, 0x05, 0x02, 0x01, 0x01, 0x31, 0x00), DERUtil.encodeImplicit(0, seq));
		byte[] big = DERUtil.encodeSequence(new byte[][] { new byte[200] });
		// 200 content bytes need the long form: 0x81 says one length byte follows, and 0xc8 is
		// 200.
		assertArrayEquals(b(0x30, 0x81, 0xc8), java.util.Arrays.copyOf(big, 3));
	}

	@Test
	public void decodesStringsAndTimes() throws Exception {
		DERValue v = new DERValue();
		DERUtil.decode(b(0x0c, 0x02, 0xc3, 0xa9), v, DERValue.STRING);
		assertEquals("\u00e9", v.getData());
		DERUtil.decode(b(0x1e, 0x02, 0x00, 0x41), v, DERValue.STRING);
		assertEquals("A", v.getData());
		// UTCTime: years 50-99 are 19xx, 00-49 20xx; GeneralizedTime has four digits
		DERUtil.decode(time(0x17, "491231235959Z"), v, DERValue.TIME);
		assertEquals(new Date(2524607999000L), v.getData());
		DERUtil.decode(time(0x17, "500101000000Z"), v, DERValue.TIME);
		assertEquals(new Date(-631152000000L), v.getData());
		DERUtil.decode(time(0x18, "20500101000000Z"), v, DERValue.TIME);
		assertEquals(new Date(2524608000000L), v.getData());
	}

	@Test
	public void base64DecodesConcatenatedBlocksAndRefusesOthers() {
		// Two armored blocks in one text; their payloads join into one byte run after the markers
		// are removed.
		byte[] text = Base64.isoLatin1ToByteArray("-----BEGIN X-----\nAQ==\n-----END X-----\n-----BEGIN X-----\nAgM=\n-----END X-----\n");
		assertTrue(Base64.isBase64(text));
		assertArrayEquals(b(1, 2, 3), Base64.decode(Base64.removeMarkers(text)));
		assertArrayEquals(b(1, 2, 3), Base64.decode(Base64.encodeAsByteArray(b(1, 2, 3))));
		// Raw DER starting with a SEQUENCE header must not pass as Base64.
		assertFalse(Base64.isBase64(b(0x30, 0x82, 0x01, 0x00)));
		// Each must be refused: a length not a multiple of four, too much padding, data after
		// padding, a character outside the alphabet.
		String[] bad = { "AQ=", "A===", "AQ=x", "A*==" };
		for (int i = 0; i < bad.length; i++) {
			try {
				Base64.decode(Base64.isoLatin1ToByteArray(bad[i]));
				fail(bad[i]);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}
}
