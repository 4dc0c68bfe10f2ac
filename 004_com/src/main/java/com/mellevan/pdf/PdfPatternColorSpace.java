package com.mellevan.pdf;

import java.awt.Color;
import java.util.Hashtable;

/**
 *  A color space used for those ops which can be painted or filled with patterns.
 */
class PdfPatternColorSpace extends ColorSpace2 {

	private PdfPattern pattern;
	
	PdfPatternColorSpace(FontMapper resolver, Hashtable p) {
		super (resolver, p);
	}

	/** 
	 * Pattern fills are not supported.
	 */
	Color toColor (float state[], float scale) {
		// Always black whatever the state; a pattern, if any, is kept separately via setPattern.
		return Color.black;
	}

	/**
	 * Returns the number of colour states needed to describe a colour in this state.
	 */
	int getNumComponents() {
		return 1;
	}
	
	void setPattern (PdfPattern p){
		pattern = p;
	}
	
	PdfPattern getPattern() {
		return pattern;
	}
}
