package com.mellevan.pdf;

import java.awt.Color;
import java.util.Hashtable;

/**
 *  The DeviceRGB colour space: red, green and blue (handed over blue first).
 */
class DeviceRGBColorSpace extends ColorSpace2 {

	DeviceRGBColorSpace(FontMapper resolver, Hashtable dict) {
		super(resolver, dict);
	}

	int getNumComponents() {
		return 3;
	}

	Color toColor(float[] components, float scaleFactor) {
		float[] rgb = new float[3];
		for (int i = 0; i < 3; i++) {
			// The components are divided before normalizing, so the clamp applies to the 0..1
			// value: 255 / 255 gives 1.
			rgb[i] = components[i] / scaleFactor;
		}
		// This also undoes the blue-first order, so rgb[0] is red.
		rgb = normalizeComponents(rgb);
		return new Color(rgb[0], rgb[1], rgb[2]);
	}
}
