package com.mellevan.pdf;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  A character encoding: the Unicode character of each of the 256 codes. The named encodings
 *  are WinAnsiEncoding, MacRomanEncoding, StandardEncoding and (getInstance()) PDFDocEncoding,
 *  which text strings outside content streams use; a font's Differences replace codes by glyph name.
 */
class PdfEncoding {

	/** The glyph names of WinAnsiEncoding from code 32 on ("-" where it has none); letters are named by themselves. */
	private static final String WIN_ANSI_NAMES = "space exclam quotedbl numbersign dollar percent ampersand quotesingle "
			+ "parenleft parenright asterisk plus comma hyphen period slash zero one two three four five six seven eight nine "
			+ "colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V W X Y Z "
			+ "bracketleft backslash bracketright asciicircum underscore grave a b c d e f g h i j k l m n o p q r s t u v w x y z "
			+ "braceleft bar braceright asciitilde - Euro - quotesinglbase florin quotedblbase ellipsis dagger daggerdbl "
			+ "circumflex perthousand Scaron guilsinglleft OE - Zcaron - - quoteleft quoteright quotedblleft quotedblright "
			+ "bullet endash emdash tilde trademark scaron guilsinglright oe - zcaron Ydieresis nbspace exclamdown cent "
			+ "sterling currency yen brokenbar section dieresis copyright ordfeminine guillemotleft logicalnot sfthyphen "
			+ "registered macron degree plusminus twosuperior threesuperior acute mu paragraph periodcentered cedilla "
			+ "onesuperior ordmasculine guillemotright onequarter onehalf threequarters questiondown Agrave Aacute "
			+ "Acircumflex Atilde Adieresis Aring AE Ccedilla Egrave Eacute Ecircumflex Edieresis Igrave Iacute Icircumflex "
			+ "Idieresis Eth Ntilde Ograve Oacute Ocircumflex Otilde Odieresis multiply Oslash Ugrave Uacute Ucircumflex "
			+ "Udieresis Yacute Thorn germandbls agrave aacute acircumflex atilde adieresis aring ae ccedilla egrave eacute "
			+ "ecircumflex edieresis igrave iacute icircumflex idieresis eth ntilde ograve oacute ocircumflex otilde odieresis "
			+ "divide oslash ugrave uacute ucircumflex udieresis yacute thorn ydieresis";

	/** PDFDocEncoding's characters for the codes 0x18-0x1F and 0x80-0xA0, where it differs from Latin-1. */
	private static final String PDF_DOC_18 = "\u02d8\u02c7\u02c6\u02d9\u02dd\u02db\u02da\u02dc";

	private static final String PDF_DOC_80 = "\u2022\u2020\u2021\u2026\u2014\u2013\u0192\u2044\u2039\u203a\u2212\u2030"
			+ "\u201e\u201c\u201d\u2018\u2019\u201a\u2122\ufb01\ufb02\u0141\u0152\u0160\u0178\u017d\u0131\u0142\u0153\u0161\u017e\u0000\u20ac";

	private static Hashtable unicodeByName;

	private static Hashtable encodings = new Hashtable();

	private char[] table = new char[256];

	/** Returns the Unicode character of a glyph name ("A", "eacute", "uni20AC"), or -1. */
	static synchronized int codeForName(String name) {
		if (name == null) {
			return -1;
		}
		if (unicodeByName == null) {
			unicodeByName = new Hashtable();
			char[] winAnsi = charset("windows-1252");
			String[] names = WIN_ANSI_NAMES.split(" ");
			for (int i = 0; i < names.length; i++) {
				if (!names[i].equals("-") && !unicodeByName.containsKey(names[i])) {
					unicodeByName.put(names[i], new Integer(winAnsi[32 + i]));
				}
			}
		}
		Integer code = (Integer) unicodeByName.get(name);
		if (code != null) {
			return code.intValue();
		}
		if (name.startsWith("uni") && name.length() == 7) {
			try {
				return Integer.parseInt(name.substring(3), 16);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	private static char[] charset(String name) {
		byte[] codes = new byte[256];
		for (int i = 0; i < 256; i++) {
			codes[i] = (byte) i;
		}
		try {
			return new String(codes, name).toCharArray();
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(codes, java.nio.charset.StandardCharsets.ISO_8859_1).toCharArray();
		}
	}

	/** Returns PDFDocEncoding. */
	static PdfEncoding getInstance() {
		return getInstance("PDFDocEncoding");
	}

	/** Returns the named encoding; codes stand for themselves under any other name. */
	static synchronized PdfEncoding getInstance(String name) {
		PdfEncoding encoding = (PdfEncoding) encodings.get(name);
		if (encoding == null) {
			encoding = new PdfEncoding();
			if (name.equals("WinAnsiEncoding") || name.equals("StandardEncoding") || name.equals("null")) {
				encoding.table = charset("windows-1252");
				if (!name.equals("WinAnsiEncoding")) {
					// StandardEncoding's quotes; its upper half is read as WinAnsi's
					encoding.table['\''] = '\u2019';
					encoding.table['`'] = '\u2018';
				}
			} else if (name.equals("MacRomanEncoding")) {
				encoding.table = charset("x-MacRoman");
			} else {
				encoding.table = charset("ISO-8859-1");
				if (name.equals("PDFDocEncoding")) {
					PDF_DOC_18.getChars(0, 8, encoding.table, 0x18);
					PDF_DOC_80.getChars(0, PDF_DOC_80.length(), encoding.table, 0x80);
				}
			}
			encodings.put(name, encoding);
		}
		return encoding;
	}

	/** Returns a copy of this encoding with the Differences array ([code /name /name ... code /name ...]) applied. */
	PdfEncoding withDifferences(Vector differences) {
		if (differences == null) {
			return this;
		}
		PdfEncoding encoding = new PdfEncoding();
		encoding.table = (char[]) table.clone();
		int code = 0;
		for (int i = 0; i < differences.size(); i++) {
			Object item = differences.elementAt(i);
			if (item instanceof Float) {
				code = ((Float) item).intValue();
			} else if (code < 256) {
				int unicode = codeForName(item.toString());
				if (unicode >= 0) {
					encoding.table[code] = (char) unicode;
				}
				code++;
			}
		}
		return encoding;
	}

	/** Returns the Unicode character of a code. */
	char decode(char c) {
		return c < 256 ? table[c] : c;
	}
}
