/*
 * Reads and writes ASN.1 DER values for certificate handling. Every decode goes through
 * readHeader, which finds the content bounds. The identifier byte is then split into class, number
 * and constructed bit, the universal number is mapped to a DERValue tag, and the content is
 * converted to a Java value before the tag and mode checks. The encoders build identifier, DER
 * length and content bytes from already encoded parts.
 */
package ice.cert;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Decodes and encodes ASN.1 DER values.
 * <p>
 * Each decode reads the first value of the given bytes into a DERValue and
 * returns the bytes after it. A tag (a DERValue tag code) makes any other
 * type an error; the mode tells what may follow the value: ANY, LAST (nothing
 * may follow) or MORE (something must follow).
 */
public class DERUtil {

	public static final byte ANY=0;
	public static final byte LAST=1;
	public static final byte MORE=2;

	/**
	 * Matches no DERValue tag, so the tag check is skipped.
	 */
	private static final int NO_TAG=-1;

	public static byte[] decode(byte[] data, DERValue value) throws CertificateParsingException {
		return decode(data, value, NO_TAG, ANY);
	}

	public static byte[] decode(byte[] data, DERValue value, int tag) throws CertificateParsingException {
		return decode(data, value, tag, ANY);
	}

	public static byte[] decode(byte[] data, DERValue value, byte mode) throws CertificateParsingException {
		return decode(data, value, NO_TAG, mode);
	}

	/**
	 * For example, 02 01 05 0A gives an INTEGER with data 5 and returns {0A}; with mode LAST it
	 * throws instead. Content is decoded before the tag check, so bad content is reported even for
	 * an unexpected type.
	 */
	public static byte[] decode(byte[] data, DERValue value, int tag, byte mode)
	throws CertificateParsingException {
		int[] bounds=readHeader(data);
		int end=bounds[1];
		value.content=new byte[end-bounds[0]];
		System.arraycopy(data, bounds[0], value.content, 0, value.content.length);
		value.tagNumber=data[0] & 0x1f;
		value.derClass=(data[0] & 0xff)>>6;
		boolean constructed=(data[0] & 0x20)!=0;
		// Only the universal class is mapped; application, context and private values become
		// OTHER.
		value.tag=value.derClass==0 ? universalTag(value.tagNumber, constructed) : DERValue.OTHER;
		value.data=decodeContent(value);
		if (tag!=NO_TAG && value.tag!=tag)
			throw new CertificateParsingException("unexpected data type ("
				+DERValue.getTagName(value.tag)+" instead of "+DERValue.getTagName(tag)+")");
		byte[] rest=new byte[data.length-end];
		System.arraycopy(data, end, rest, 0, rest.length);
		if (mode==LAST && rest.length>0)
			throw new CertificateParsingException("unexpected data after "+DERValue.getTagName(value.tag));
		if (mode==MORE && rest.length==0)
			throw new CertificateParsingException("data missing after "+DERValue.getTagName(value.tag));
		return rest;
	}

	/** The bytes of the first value, header included. */
	public static byte[] getFirst(byte[] data) throws CertificateParsingException {
		// For example, 30 03 02 01 05 FF returns the first five bytes.
		int end=readHeader(data)[1];
		byte[] first=new byte[end];
		System.arraycopy(data, 0, first, 0, end);
		return first;
	}

	/** Reads the identifier and length; returns where the content starts and ends. */
	private static int[] readHeader(byte[] data) throws CertificateParsingException {
		if (data==null || data.length<2)
			throw new CertificateParsingException("no data to decode");
		// Tag number 31 marks a multi-byte identifier, which is rejected.
		if ((data[0] & 0x1f)==0x1f)
			throw new CertificateParsingException("high tag numbers not supported");
		int pos=2;
		int length=data[1] & 0xff;
		// A length byte below 0x80 is the length itself. Bytes 0x81 to 0x84 give the count of
		// length bytes that follow; indefinite 0x80 and longer forms are rejected. For example, 82
		// 01 00 gives 256, with content starting at offset 4.
		if (length>0x80 && length<=0x84) {
			int n=length & 0x7f;
			if (data.length<2+n)
				throw new CertificateParsingException("truncated length");
			length=0;
			for (int i=0;i<n;i++)
				length=(length<<8)|(data[pos++] & 0xff);
		} else if (length>=0x80) {
			throw new CertificateParsingException("unsupported length encoding");
		}
		// A four-byte length of 0x80000000 or more wraps negative in the int and is caught here.
		if (length<0 || length>data.length-pos)
			throw new CertificateParsingException("value longer than the data");
		return new int[] {pos, pos+length};
	}

	private static int universalTag(int number, boolean constructed) {
		switch (number) {
			case 1: return DERValue.BOOLEAN;
			case 2: return DERValue.INTEGER;
			case 3: return DERValue.BIT_STRING;
			case 4: return DERValue.OCTET_STRING;
			case 5: return DERValue.NULL;
			case 6: return DERValue.OBJECT_ID;
			case 16: return DERValue.SEQUENCE;
			case 17: return DERValue.SET;
			case 23: case 24: return DERValue.TIME;
			// UTF8, Numeric, Printable, T61, IA5, Visible, Universal and BMP strings. A
			// constructed string stays OTHER and keeps its raw content.
			case 12: case 18: case 19: case 20: case 22: case 26: case 28: case 30:
				return constructed ? DERValue.OTHER : DERValue.STRING;
			default: return DERValue.OTHER;
		}
	}

	private static Object decodeContent(DERValue v) throws CertificateParsingException {
		byte[] c=v.content;
		switch (v.tag) {
			case DERValue.BOOLEAN:
				// Any nonzero first byte is true; empty content is false.
				return Boolean.valueOf(c.length>0 && c[0]!=0);
			case DERValue.INTEGER:
				if (c.length==0) throw new CertificateParsingException("empty INTEGER");
				// Read as big-endian two's complement, so content FF gives -1.
				return new BigInteger(c);
			case DERValue.BIT_STRING: {
				if (c.length==0) throw new CertificateParsingException("empty BIT STRING");
				// Drops the first byte, which DER uses for the count of unused bits, and reads the
				// rest as unsigned. For example, content 00 01 02 gives 258.
				byte[] bits=new byte[c.length-1];
				System.arraycopy(c, 1, bits, 0, bits.length);
				return new BigInteger(1, bits);
			}
			case DERValue.NULL:
				return null;
			case DERValue.OBJECT_ID:
				return new OID(decodeOID(c));
			case DERValue.TIME:
				// Tag 23 is UTCTime with a two-digit year; otherwise GeneralizedTime. ISO-8859-1
				// maps each byte to one character.
				return decodeTime(new String(c, StandardCharsets.ISO_8859_1), v.tagNumber==23);
			case DERValue.STRING:
				// Decodes with the charset chosen by the universal tag number, using the table in
				// charset().
				return new String(c, charset(v.tagNumber));
			default:
				// OTHER values, including SEQUENCE and SET, return their raw content for the
				// caller to decode further.
				return c;
		}
	}

	private static Charset charset(int tagNumber) {
		switch (tagNumber) {
			case 12: return StandardCharsets.UTF_8;
			case 28: return Charset.forName("UTF-32BE");
			case 30: return StandardCharsets.UTF_16BE;
			default: return StandardCharsets.ISO_8859_1;
		}
	}

	/**
	 * Arcs are base-128, with the high bit set on every byte but an arc's last. For example, 2A 86
	 * 48 gives 42, which splits as 1.2, then (6<<7)|0x48 = 840, giving 1.2.840.
	 */
	private static String decodeOID(byte[] c) throws CertificateParsingException {
		StringBuffer sb=new StringBuffer();
		long arc=0;
		for (int i=0;i<c.length;i++) {
			arc=(arc<<7)|(c[i] & 0x7f);
			if ((c[i] & 0x80)!=0) continue;
			if (sb.length()==0) {
				// A first value of 80 or more means arc 2, with the remainder taken after
				// subtracting 80.
				int first=arc<80 ? (int)(arc/40) : 2;
				sb.append(first).append('.').append(arc-40*first);
			} else {
				sb.append('.').append(arc);
			}
			arc=0;
		}
		// Empty content, or a final byte that still has its continuation bit set, is rejected.
		if (sb.length()==0 || (c[c.length-1] & 0x80)!=0)
			throw new CertificateParsingException("bad OBJECT IDENTIFIER");
		return sb.toString();
	}

	private static java.util.Date decodeTime(String s, boolean utc) throws CertificateParsingException {
		try {
			// Strips the trailing Z and any fractional seconds, so seconds must be present for the
			// pattern to match.
			if (s.endsWith("Z")) s=s.substring(0, s.length()-1);
			int dot=s.indexOf('.');
			if (dot>=0) s=s.substring(0, dot);
			SimpleDateFormat f=new SimpleDateFormat(utc ? "yyMMddHHmmss" : "yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			if (utc) {
				// two-digit years 50 to 99 are 19xx, the others 20xx
				java.util.Calendar c=java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				c.clear();
				// With this pivot, 49 parses as 2049 and 50 as 1950.
				c.set(1950, 0, 1);
				f.set2DigitYearStart(c.getTime());
			}
			// Strict parsing rejects out-of-range fields such as month 13.
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			throw new CertificateParsingException("bad time: "+s);
		}
	}

	public static byte[] encodeSequence(byte[][] values) {
		// 0x30 and 0x31 are the constructed SEQUENCE and SET identifiers; parts are joined in the
		// order given.
		return encode(0x30, concat(values));
	}

	public static byte[] encodeSet(byte[][] values) {
		return encode(0x31, concat(values));
	}

	/** Gives an encoded value the context tag [number] in place of its own. */
	public static byte[] encodeImplicit(int number, byte[] encoded) {
		byte[] out=(byte[])encoded.clone();
		// Sets the context class and keeps the constructed bit; number must be below 31 to fit the
		// low five bits. For example, 02 01 05 with number 0 becomes 80 01 05.
		out[0]=(byte)(0x80 | (encoded[0] & 0x20) | number);
		return out;
	}

	/** Wraps an encoded value in the constructed context tag [number]. */
	public static byte[] encodeExplicit(int number, byte[] encoded) {
		// 0xA0 is context class plus constructed. For example, number 0 around 02 01 05 gives A0
		// 03 02 01 05.
		return encode(0xa0 | number, encoded);
	}

	public static byte[] encodeOID(String oid) {
		String[] arcs=oid.split("\\.");
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		for (int i=1;i<arcs.length;i++) {
			long arc=Long.parseLong(arcs[i]);
			// The first two arcs share one subidentifier, 40 times the first plus the second.
			if (i==1) arc+=40*Long.parseLong(arcs[0]);
			int n=0;
			// n counts the 7-bit groups above the lowest one; those are written first, with the
			// continuation bit set.
			for (long a=arc>>7;a>0;a>>=7) n++;
			for (int k=n;k>0;k--)
				out.write((int)(0x80 | ((arc>>(7*k)) & 0x7f)));
			out.write((int)(arc & 0x7f));
		}
		return encode(0x06, out.toByteArray());
	}

	public static byte[] encodeInteger(int value) {
		// Minimal two's complement, so 128 encodes as 02 02 00 80.
		return encode(0x02, BigInteger.valueOf(value).toByteArray());
	}

	private static byte[] concat(byte[][] values) {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		for (int i=0;i<values.length;i++)
			out.write(values[i], 0, values[i].length);
		return out.toByteArray();
	}

	private static byte[] encode(int identifier, byte[] content) {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.write(identifier);
		int length=content.length;
		if (length<0x80) {
			out.write(length);
		} else {
			// Long form counts the bytes needed for the length. For example, 300 needs two bytes
			// and is written as 82 01 2C.
			int n=length>0xffffff ? 4 : length>0xffff ? 3 : length>0xff ? 2 : 1;
			out.write(0x80 | n);
			for (int k=n-1;k>=0;k--)
				out.write(length>>(8*k));
		}
		out.write(content, 0, length);
		return out.toByteArray();
	}
}
