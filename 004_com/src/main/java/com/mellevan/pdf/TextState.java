package com.mellevan.pdf;

import java.awt.Font;
import java.awt.geom.AffineTransform;

/**
 *  The text parameters of the graphics state (Tc, Tw, Tz, TL, Tf, Tr, Ts) and the text matrices.
 */
class TextState implements Cloneable {

	float charSpacing;

	float wordSpacing;

	float horizontalScaling = 100;

	float leading;

	PdfFont font;

	Font scaledFont;

	int renderMode;

	float rise;

	AffineTransform textMatrix = new AffineTransform();

	AffineTransform textLineMatrix = new AffineTransform();

	TextState copy() {
		try {
			return (TextState) clone();
		} catch (CloneNotSupportedException e) {
			return this;
		}
	}
}
