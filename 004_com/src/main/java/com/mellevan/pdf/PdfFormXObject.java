package com.mellevan.pdf;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A form XObject: a content stream with its own resources, drawn by "Do" through its matrix
 *  and clipped to its bounding box.
 */
class PdfFormXObject extends PdfStream {

	private AffineTransform matrix;

	private Shape bBox;

	private PdfOperatorList content;

	PdfFormXObject(FontMapper resolver, Hashtable dict, byte[] data) {
		super(resolver, dict, data);
	}

	void ensureLoaded() {
		// Decodes the data first, since render() reads it below.
		super.ensureLoaded();
		// A non-null content marks the form as parsed, so repeated calls do nothing.
		if (content != null) {
			return;
		}
		Vector v = (Vector) resolver.getObject(dictionary, "Matrix");
		// Without a Matrix, the form is drawn through the identity transform.
		matrix = v != null ? resolver.toAffineTransform(v) : new AffineTransform();
		bBox = resolver.getRectangle(dictionary, "BBox");
		content = new PdfContentRenderer(resolver, new PageResources(resolver, resolver.getDictionary(dictionary, "Resources")))
				.render(getData());
	}

	AffineTransform getMatrix() {
		return matrix;
	}

	Shape getBBox() {
		return bBox;
	}

	PdfOperatorList getContent() {
		return content;
	}
}
