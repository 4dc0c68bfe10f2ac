/*
 * A PDF pattern stream that reads its dictionary entries lazily in ensureLoaded and renders its
 * stream data into an operator list using the pattern's own resources.
 */
package com.mellevan.pdf;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

class PdfPattern extends PdfStream  {

	int patternType, paintType, tilingType;
		
	Rectangle2D boundingBox;
	
	float xStep, yStep;
	
	PageResources Resources;
	
	AffineTransform Matrix;

	private boolean loaded;
	
	PdfOperatorList contents;
	
	PdfPattern (FontMapper resolver, Hashtable p, byte[] data) {
		super (resolver, p, data);
	}
	
	void ensureLoaded () {
		if (loaded) return;
		patternType = (int) resolver.getNumber (dictionary, "PatternType");
		paintType = (int) resolver.getNumber (dictionary, "PaintType");
		tilingType = (int) resolver.getNumber (dictionary, "TilingType");
		
		boundingBox = resolver.getRectangle (dictionary, "BBox");
		
		xStep = resolver.getNumber (dictionary, "XStep");
		yStep = resolver.getNumber (dictionary, "YStep");
		
		Resources = new PageResources (resolver, resolver.getDictionary (dictionary, "Resources"));
		
		// A missing Matrix leaves the identity transform.
		if (resolver.hasKey (dictionary, "Matrix")) {
			Vector v = (Vector) resolver.getValue (dictionary, "Matrix");
			Matrix = resolver.toAffineTransform (v);
		}
		else Matrix = new AffineTransform ();
		
		// The content stream is rendered once, on first load, and reused afterwards.
		contents = new PdfContentRenderer (resolver, Resources).render (getData());
		
		// Set last, so an exception part-way through leaves loaded false and the next call starts
		// over.
		loaded = true;
	}
	
	public String toString () {
		return "PATTERN= "+dictionary.toString ();
	}
}
