package com.mellevan.pdf;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The resolver of a document: keeps every indirect object the parser reads, by its object number,
 *  resolves references and dictionary entries through them, and maps the fonts a document names
 *  to the fonts of this machine.
 */
class FontMapper {

	private Hashtable objects = new Hashtable();

	private Hashtable fonts = new Hashtable();

	private PdfCatalog catalog;

	private boolean interactive = true;

	private static HashSet families;

	/** Machine fonts to try, best first, for the families of the standard PDF fonts. */
	private static final String[][] FAMILIES = {
		{ "Courier", "Nimbus Mono PS", "Liberation Mono", "Courier New", "Monospaced" },
		{ "Times", "Nimbus Roman", "Liberation Serif", "Times New Roman", "Serif" },
		{ "Helvetica", "Nimbus Sans", "Liberation Sans", "Arial", "SansSerif" },
		{ "Symbol", "Standard Symbols PS", "Symbol", "Serif" },
		{ "ZapfDingbats", "D050000L", "Dingbats", "Dialog" },
	};

	void registerObject(Object obj, Float number) {
		objects.put(new Integer(number.intValue()), obj);
		if (obj instanceof PdfCatalog) {
			catalog = (PdfCatalog) obj;
		}
	}

	/** Returns the object a reference stands for (null if it hasn't been read), or the object itself. */
	Object resolve(Object obj) {
		if (obj instanceof PdfReference) {
			return objects.get(new Integer(((PdfReference) obj).objectNumber));
		}
		return obj;
	}

	Object getObject(Hashtable dict, String key) {
		return dict == null ? null : resolve(dict.get(key));
	}

	Object getValue(Hashtable dict, String key) {
		return getObject(dict, key);
	}

	Object resolveEntry(Hashtable dict, String key) {
		return getObject(dict, key);
	}

	boolean hasKey(Hashtable dict, String key) {
		return dict != null && dict.containsKey(key);
	}

	float getNumber(Hashtable dict, String key) {
		Object value = getObject(dict, key);
		return value instanceof Float ? ((Float) value).floatValue() : 0;
	}

	/** Returns the dictionary under the key, whether a plain one or the dictionary of an object. */
	Hashtable resolveDictionary(Hashtable dict, String key) {
		Object value = getObject(dict, key);
		if (value instanceof PdfDictionaryObject) {
			return ((PdfDictionaryObject) value).getDictionary();
		}
		return value instanceof Hashtable ? (Hashtable) value : null;
	}

	Hashtable getDictionary(Hashtable dict, String key) {
		return resolveDictionary(dict, key);
	}

	/** Reads a rectangle [x1 y1 x2 y2] as x, y, width, height. */
	Rectangle2D.Float getRectangle(Hashtable dict, String key) {
		Vector v = (Vector) getObject(dict, key);
		if (v == null) {
			return null;
		}
		float x1 = number(v, 0), y1 = number(v, 1), x2 = number(v, 2), y2 = number(v, 3);
		return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	AffineTransform toAffineTransform(Vector v) {
		return new AffineTransform(number(v, 0), number(v, 1), number(v, 2), number(v, 3), number(v, 4), number(v, 5));
	}

	private float number(Vector v, int i) {
		return ((Float) resolve(v.elementAt(i))).floatValue();
	}

	PdfCatalog getCatalog() {
		return catalog;
	}

	boolean isInteractive() {
		return interactive;
	}

	void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 *  Returns a font of size 1 for a PDF base font name such as "Helvetica-BoldOblique",
	 *  "Times-Roman" or "ABCDEF+Arial,Bold"; the descriptor's flags tell serif and fixed pitch
	 *  faces apart where the name doesn't.
	 */
	Font mapFont(String baseFont, PdfFontDescriptor descriptor) {
		String name = baseFont == null ? "Helvetica" : baseFont.substring(baseFont.indexOf('+') + 1);
		Font font = (Font) fonts.get(name);
		if (font != null) {
			return font;
		}
		String lower = name.toLowerCase();
		int style = Font.PLAIN;
		if (lower.indexOf("bold") >= 0 || lower.indexOf("black") >= 0 || (descriptor != null && descriptor.isBold())) {
			style |= Font.BOLD;
		}
		if (lower.indexOf("italic") >= 0 || lower.indexOf("oblique") >= 0 || (descriptor != null && descriptor.isItalic())) {
			style |= Font.ITALIC;
		}
		String[] candidates = FAMILIES[2];
		if (lower.startsWith("courier") || lower.indexOf("mono") >= 0 || (descriptor != null && descriptor.isFixedPitch())) {
			candidates = FAMILIES[0];
		} else if (lower.startsWith("times") || lower.indexOf("roman") >= 0 || lower.indexOf("serif") >= 0 && lower.indexOf("sans") < 0
				|| (descriptor != null && descriptor.isSerif())) {
			candidates = FAMILIES[1];
		}
		for (int i = 0; i < FAMILIES.length; i++) {
			if (name.startsWith(FAMILIES[i][0])) {
				candidates = FAMILIES[i];
			}
		}
		String family = candidates[candidates.length - 1];
		for (int i = 1; i < candidates.length; i++) {
			if (availableFamilies().contains(candidates[i])) {
				family = candidates[i];
				break;
			}
		}
		font = new Font(family, style, 1);
		fonts.put(name, font);
		return font;
	}

	private static synchronized HashSet availableFamilies() {
		if (families == null) {
			families = new HashSet(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		}
		return families;
	}
}
