package com.mellevan.pdf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
 *  The graphics state of a content stream being rendered. Each change of the transformation or
 *  the clip is written to the operator list, and restore() writes back those of the saved state.
 */
class GraphicsState implements Cloneable {

	private PdfOperatorList operators;

	private GraphicsState saved;

	AffineTransform transform = new AffineTransform();

	/** The clip, in the space in which the transformation is the identity. */
	private Shape clip;

	Color fillColor = Color.black;

	Color strokeColor = Color.black;

	ColorSpace2 fillColorSpace = new PdfGrayColorSpace(null, null);

	ColorSpace2 strokeColorSpace = fillColorSpace;

	float lineWidth = 1;

	int lineCap = BasicStroke.CAP_BUTT;

	int lineJoin = BasicStroke.JOIN_MITER;

	float miterLimit = 10;

	TextState textState = new TextState();

	GraphicsState(PdfOperatorList operators) {
		this.operators = operators;
	}

	/** Returns a copy of this state, to which restore() comes back. */
	GraphicsState save() {
		try {
			GraphicsState copy = (GraphicsState) clone();
			copy.saved = this;
			copy.transform = new AffineTransform(transform);
			copy.textState = textState.copy();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** Returns the saved state, its clip, transformation and stroke written back; null if none was saved. */
	GraphicsState restore() {
		if (saved == null) {
			return null;
		}
		operators.resetClip();
		if (saved.clip != null) {
			operators.setTransform(new AffineTransform());
			operators.setShape(saved.clip);
			operators.clip();
		}
		operators.setTransform(saved.transform);
		operators.setStroke(new BasicStroke(saved.lineWidth, saved.lineCap, saved.lineJoin, saved.miterLimit));
		return saved;
	}

	void setTransform(AffineTransform at) {
		transform = new AffineTransform(at);
		operators.setTransform(transform);
	}

	void scale(double sx, double sy) {
		transform.scale(sx, sy);
		operators.setTransform(transform);
	}

	void translate(double tx, double ty) {
		transform.translate(tx, ty);
		operators.setTransform(transform);
	}

	/** Intersects the clip with the shape, given in the current user space. */
	void clip(Shape shape) {
		Area area = new Area(transform.createTransformedShape(shape));
		if (clip != null) {
			area.intersect(new Area(clip));
		}
		clip = area;
		operators.setShape(shape);
		operators.clip();
	}
}
