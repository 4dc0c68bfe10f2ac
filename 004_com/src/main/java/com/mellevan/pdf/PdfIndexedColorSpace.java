/*
 * Maps a one-component index to a colour through a lookup table. The constructor reads the base
 * colour space, the highest index and the table from a PDF array. ensureLoaded turns every table
 * entry into a Color once, on the first toColor call.
 */
package com.mellevan.pdf;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  An indexed color space is a lookup table.
 */
class PdfIndexedColorSpace extends ColorSpace2 {

	ColorSpace2 baseSpace;

	int hival;

	byte[] lookup = { (byte) 255, (byte) 255, (byte) 255, 0, 0, 0 };

	private boolean loaded;

	private Color[] palette;

	PdfIndexedColorSpace(FontMapper resolver, Hashtable p, Vector V) {
		super(resolver, p);
		loaded = false;
		baseSpace = ColorSpace2.create(resolver, V.elementAt(1));
		hival = (int) ((Float) V.elementAt(2)).floatValue();
		if (V.elementAt(3) instanceof PdfString) {
			lookup = ((PdfString) V.elementAt(3)).toString().getBytes(StandardCharsets.ISO_8859_1);
		}
		else {
			lookup = ((PdfStream) resolver.resolve((PdfReference) V.elementAt(3))).getData();
		}
	}
	
	/**
	 * Returns the number of colour states needed to describe a colour in this state.
	 */
	int getNumComponents() {
		return 1;
	}
	
	void ensureLoaded() {
		if (loaded) {
			return;
		}
		loaded = true;
		palette = new Color[hival + 1];
		for (int i = 0;i <= hival;i++) {
			float[] state = new float[baseSpace.getNumComponents()];
			for (int j = 0;j < baseSpace.getNumComponents();j++) {
				// Entries lie back to back, one byte per base component, and are copied into state
				// in reverse order; with three components, index 2 reads bytes 6, 7 and 8 into
				// state[2], state[1] and state[0].
				state[baseSpace.getNumComponents() - 1 - j] = (lookup[i * baseSpace.getNumComponents() + j] & (int) 0xff);
			}
			palette[i] = baseSpace.toColor(state, 255);
		}
	}

	Color toColor(float[] state, float scale) {
		ensureLoaded();
		// The index is truncated, so 2.9 selects entry 2.
		return palette[(int) state[0]];
	}
}
