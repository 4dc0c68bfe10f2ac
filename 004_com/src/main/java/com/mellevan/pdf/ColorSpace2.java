package com.mellevan.pdf;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A PDF colour space. Colour components are handed over last first (the order in which they come
 *  off the content stream's operand stack); normalizeComponents puts them back in order.
 */
abstract class ColorSpace2 extends PdfDictionaryObject {

	/**
	 * The resolver may be null; create() then uses the colour space as given, without resolving
	 * it.
	 */
	ColorSpace2(FontMapper resolver, Hashtable dict) {
		super(resolver, dict);
	}

	/** Returns the number of components that describe a colour in this space. */
	abstract int getNumComponents();

	/** Turns the components, each divided by scaleFactor, into a colour. */
	abstract Color toColor(float[] components, float scaleFactor);

	/** Returns the components in their order, each clamped to 0..1. */
	static float[] normalizeComponents(float[] components) {
		float[] result = new float[components.length];
		for (int i = 0; i < components.length; i++) {
			// The index runs backwards, so this reverses the order as well as clamping: {b, g, r}
			// comes back as {r, g, b}. Values such as 1.2 or -0.1 become 1 and 0.
			result[components.length - 1 - i] = Math.max(0, Math.min(1, components[i]));
		}
		return result;
	}

	/**
	 *  Creates the colour space that a name (DeviceGray, DeviceRGB, DeviceCMYK, Pattern and their
	 *  inline-image short forms) or an array ([/Indexed ...], [/ICCBased ...], [/Separation ...],
	 *  [/DeviceN ...], [/CalRGB ...], ...) describes.
	 */
	static ColorSpace2 create(FontMapper resolver, Object cs) {
		if (resolver != null) {
			// The reference is resolved first, so the instanceof test below sees the array or name
			// itself.
			cs = resolver.resolve(cs);
		}
		if (cs instanceof Vector) {
			Vector v = (Vector) cs;
			String family = v.elementAt(0).toString();
			if (family.equals("Indexed") || family.equals("I")) {
				return new PdfIndexedColorSpace(resolver, null, v);
			} else if (family.equals("ICCBased")) {
				return new IccColorSpace(resolver, (PdfStream) resolver.resolve(v.elementAt(1)));
			} else if (family.equals("Separation")) {
				Vector names = new Vector();
				names.addElement(v.elementAt(1));
				return new DeviceNColorSpace(resolver, null, names, v.elementAt(2), v.elementAt(3), null);
			} else if (family.equals("DeviceN")) {
				// DeviceN's colourant names are resolved here. The fifth element (attributes) is
				// optional and passed as null when it is absent.
				return new DeviceNColorSpace(resolver, null, resolver.resolve(v.elementAt(1)), v.elementAt(2), v.elementAt(3),
						v.size() > 4 ? v.elementAt(4) : null);
			}
			// Array families not handled above fall through to the name checks, so [/CalRGB ...]
			// becomes DeviceRGB.
			cs = family;
		}
		String name = String.valueOf(cs);
		if (name.equals("DeviceRGB") || name.equals("RGB") || name.equals("CalRGB")) {
			return new DeviceRGBColorSpace(resolver, null);
		} else if (name.equals("DeviceCMYK") || name.equals("CMYK")) {
			return new DeviceCMYKColorSpace(resolver, null);
		} else if (name.equals("Pattern")) {
			return new PdfPatternColorSpace(resolver, null);
		}
		// Everything not named above ends as gray: DeviceGray, its short form, unknown names, and
		// a null space ("null").
		return new PdfGrayColorSpace(resolver, null);
	}
}
