package com.mellevan.pdf;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;

/**
 *  A font descriptor: the flags and weight that tell what kind of face a font is,
 *  and the font program when the document embeds a TrueType font (FontFile2).
 */
class PdfFontDescriptor extends PdfDictionaryObject {

	PdfFontDescriptor(FontMapper resolver, Hashtable dict) {
		super(resolver, dict);
	}

	boolean flag(int bit) {
		// Bits are numbered from 1 as in the Flags entry: bit 1 is the value 1, bit 19 is 0x40000.
		return ((int) resolver.getNumber(dictionary, "Flags") & (1 << (bit - 1))) != 0;
	}

	boolean isFixedPitch() {
		return flag(1);
	}

	boolean isSerif() {
		return flag(2);
	}

	boolean isItalic() {
		// Any non-zero ItalicAngle counts as italic, whatever its sign.
		return flag(7) || resolver.getNumber(dictionary, "ItalicAngle") != 0;
	}

	boolean isBold() {
		// A FontWeight of 600 or more counts as bold, even without the ForceBold flag.
		return flag(19) || resolver.getNumber(dictionary, "FontWeight") >= 600;
	}

	/** Returns the embedded TrueType font, or null when there is none or it can't be read. */
	Font createFont() {
		Object file = resolver.getObject(dictionary, "FontFile2");
		// Only FontFile2 is read; fonts embedded any other way give null here.
		if (!(file instanceof PdfStream)) {
			return null;
		}
		try {
			return Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(((PdfStream) file).getData()));
		} catch (Exception e) {
			Debug.warnWithCause(this, e);
			return null;
		}
	}
}
