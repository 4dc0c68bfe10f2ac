/*
 * Builds PDF functions and evaluates the exponential interpolation kind. create reads FunctionType
 * and hands type 0 to SampledFunction, type 2 to this class, and returns null for any other type.
 * The constructor reads Domain and Range, and keeps the defaults C0 {0}, C1 {1} and N 1 unless the
 * dictionary has those keys. sample yields as many outputs as C0 has entries.
 */
package com.mellevan.pdf;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  A PDF function with its Domain and Range. This class computes exponential interpolation
 *  functions (type 2); SampledFunction computes type 0.
 */
class PdfFunction {

	float[] domain;

	float[] range;

	private float[] c0 = { 0 };

	private float[] c1 = { 1 };

	private float exponent = 1;

	PdfFunction(PdfDictionaryObject pseudodict) {
		Hashtable dict = pseudodict.getDictionary();
		FontMapper resolver = pseudodict.getResolver();
		domain = toArray((Vector) resolver.getObject(dict, "Domain"));
		range = toArray((Vector) resolver.getObject(dict, "Range"));
		if (resolver.hasKey(dict, "C0")) {
			c0 = toArray((Vector) resolver.getObject(dict, "C0"));
		}
		if (resolver.hasKey(dict, "C1")) {
			c1 = toArray((Vector) resolver.getObject(dict, "C1"));
		}
		if (resolver.hasKey(dict, "N")) {
			exponent = resolver.getNumber(dict, "N");
		}
	}

	/**
	 * Each element must be a Float or the cast fails. A missing array (null) stays null.
	 */
	private static float[] toArray(Vector v) {
		if (v == null) {
			return null;
		}
		float[] a = new float[v.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ((Float) v.elementAt(i)).floatValue();
		}
		return a;
	}

	/** Creates the function that a stream or dictionary describes; null for the types not computed. */
	static PdfFunction create(FontMapper resolver, Object obj) {
		PdfDictionaryObject pseudodict = obj instanceof PdfDictionaryObject ? (PdfDictionaryObject) obj
				: new PdfDictionaryObject(resolver, (Hashtable) obj);
		switch ((int) resolver.getNumber(pseudodict.getDictionary(), "FunctionType")) {
		case 0:
			return new SampledFunction(pseudodict);
		case 2:
			return new PdfFunction(pseudodict);
		default:
			return null;
		}
	}

	float[] sample(float[] x) {
		// Clamps only the first input into the domain before raising it. For example, with C0 {0},
		// C1 {1}, N 2 and x {0.5}, y is {0.25}.
		float t = Math.min(Math.max(x[0], domain[0]), domain[1]);
		float[] y = new float[c0.length];
		for (int j = 0; j < y.length; j++) {
			y[j] = c0[j] + (float) Math.pow(t, exponent) * (c1[j] - c0[j]);
		}
		return y;
	}
}
