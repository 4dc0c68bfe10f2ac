package com.mellevan.pdf;

import java.awt.Color;
import java.util.Hashtable;

/**
 *  A gray color space with a single component.
 */
class PdfGrayColorSpace extends ColorSpace2 {

	PdfGrayColorSpace(FontMapper resolver, Hashtable p) {
		super (resolver, p);
	}
	
	/**
	 * Returns the number of colour states needed to describe a colour in this state.
	 */
	int getNumComponents() {
		return 1;
	}
	
	/**
	 * Turn the given gray level, divided by scale, into a colour.
	 */
	Color toColor (float state[], float scale) {
		// The result must fall in 0..1 or the Color constructor throws; e.g. 128 with scale 255
		// gives about 0.5 gray.
		state[0] /= scale;
		return new Color (state[0], state[0], state[0]);
	}
}
