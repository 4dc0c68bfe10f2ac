package com.mellevan.pdf;

import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A simple (one byte a character) PDF font: the machine font that shows it, its encoding
 *  and its glyph widths.
 */
class PdfFont extends PdfDictionaryObject {

	Font baseFont;

	private String name;

	private PdfEncoding encoding;

	private int firstChar;

	private Vector widths;

	PdfFont(FontMapper resolver, Hashtable dict) {
		super(resolver, dict);
	}

	void ensureLoaded() {
		if (loaded) {
			return;
		}
		loaded = true;
		name = String.valueOf(resolver.getObject(dictionary, "BaseFont"));
		Object descriptor = resolver.getObject(dictionary, "FontDescriptor");
		PdfFontDescriptor fd = descriptor instanceof PdfFontDescriptor ? (PdfFontDescriptor) descriptor : null;
		// An embedded TrueType program takes precedence. mapFont is used only when there is none
		// or it cannot be read.
		baseFont = fd == null ? null : fd.createFont();
		if (baseFont == null) {
			baseFont = resolver.mapFont(name, fd);
		}
		Object enc = resolver.getObject(dictionary, "Encoding");
		Vector differences = null;
		if (enc instanceof Hashtable) {
			differences = (Vector) resolver.getObject((Hashtable) enc, "Differences");
			// Differences apply on top of BaseEncoding. Without BaseEncoding, enc becomes null.
			enc = resolver.getObject((Hashtable) enc, "BaseEncoding");
		}
		// Flag 3 is the Symbolic flag. Symbolic fonts without an encoding get "Identity", which
		// getInstance treats as codes standing for themselves.
		if (enc == null && (name.startsWith("Symbol") || name.startsWith("ZapfDingbats") || fd != null && fd.flag(3))) {
			enc = "Identity";
		}
		// With enc still null, the name is "null", which getInstance maps to WinAnsi with
		// StandardEncoding's quotes.
		encoding = PdfEncoding.getInstance(String.valueOf(enc)).withDifferences(differences);
		firstChar = (int) resolver.getNumber(dictionary, "FirstChar");
		widths = (Vector) resolver.getObject(dictionary, "Widths");
	}

	/** Returns the Unicode character that the character code stands for in this font. */
	char encode(char c) {
		return encoding.decode(c);
	}

	/** Returns the width of the code's glyph as a part of the font size, or the default. */
	float glyphWidth(char c, float defaultWidth) {
		// Widths is indexed from FirstChar: with FirstChar 32, code 65 uses element 33.
		int i = c - firstChar;
		if (widths == null || i < 0 || i >= widths.size()) {
			return defaultWidth;
		}
		// Widths are in thousandths of the font size: 500 gives 0.5.
		return ((Float) resolver.resolve(widths.elementAt(i))).floatValue() / 1000f;
	}

	public String toString() {
		return "FONT= " + name;
	}
}
