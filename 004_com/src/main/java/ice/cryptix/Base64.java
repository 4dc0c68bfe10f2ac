package ice.cryptix;

import java.io.ByteArrayOutputStream;

/**
 * Base64 (RFC 1521) for PEM text: encoding in lines of 64 characters,
 * decoding that skips white space and takes padding at the end of each
 * quantum, so that several PEM blocks decode as one run of bytes.
 */
public class Base64 {

	private static final String ALPHABET=
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private static final int LINE=64;

	/** The characters of the string as bytes (ISO Latin 1). */
	public static byte[] isoLatin1ToByteArray(String s) {
		byte[] b=new byte[s.length()];
		for (int i=0;i<b.length;i++)
			b[i]=(byte)s.charAt(i);
		return b;
	}

	/** Encodes the data in lines of 64 characters, each ended by a new line. */
	public static byte[] encodeAsByteArray(byte[] data) {
		byte[] text=java.util.Base64.getMimeEncoder(LINE, new byte[] {'\n'}).encode(data);
		if (text.length==0) return text;
		byte[] lines=java.util.Arrays.copyOf(text, text.length+1);
		lines[text.length]='\n';
		return lines;
	}

	/**
	 * True if the data is Base64 text: once the marker lines are taken out,
	 * nothing but Base64 characters, padding and white space is left.
	 */
	public static boolean isBase64(byte[] data) {
		byte[] text=removeMarkers(data);
		int chars=0;
		for (int i=0;i<text.length;i++) {
			int c=text[i] & 0xff;
			if (ALPHABET.indexOf(c)>=0 || c=='=') chars++;
			else if (!Character.isWhitespace((char)c)) return false;
		}
		return chars>0;
	}

	/** Takes out the lines that start with "-----", such as BEGIN and END lines. */
	public static byte[] removeMarkers(byte[] data) {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		int i=0;
		while (i<data.length) {
			int end=i;
			while (end<data.length && data[end]!='\n') end++;
			boolean marker=end-i>=5;
			for (int k=i;marker && k<i+5;k++)
				marker=data[k]=='-';
			if (!marker) out.write(data, i, Math.min(end+1, data.length)-i);
			i=end+1;
		}
		return out.toByteArray();
	}

	/**
	 * Decodes Base64 text; white space is skipped.
	 * @exception IllegalArgumentException if the text is not Base64.
	 */
	public static byte[] decode(byte[] text) {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		int bits=0, n=0, pad=0;
		for (int i=0;i<text.length;i++) {
			char c=(char)(text[i] & 0xff);
			if (Character.isWhitespace(c)) continue;
			int v;
			if (c=='=') {
				if (n<2) throw new IllegalArgumentException("misplaced padding");
				v=0;
				pad++;
			} else {
				v=ALPHABET.indexOf(c);
				if (v<0 || pad>0) throw new IllegalArgumentException("not a Base64 character: "+c);
			}
			bits=(bits<<6)|v;
			if (++n==4) {
				out.write(bits>>16);
				if (pad<2) out.write(bits>>8);
				if (pad<1) out.write(bits);
				bits=n=pad=0;
			}
		}
		if (n!=0) throw new IllegalArgumentException("incomplete Base64 quantum");
		return out.toByteArray();
	}
}
