package com.mellevan.pdf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 *  The drawing list of a page, form or pattern cell, as the content renderer writes it: colours,
 *  shapes, strokes, transformations, clips, images and other lists. paint() plays it on a Graphics2D.
 *  The text and images drawn are kept for getText and getImages.
 */
class PdfOperatorList {

	private static final int COLOR = 0, SHAPE = 1, STROKE = 2, FILL = 3, CLIP = 4, RESET_CLIP = 5,
			TRANSFORM = 6, APPEND = 7, IMAGE = 8, SET_STROKE = 9;

	private Vector codes = new Vector();

	private Vector arguments = new Vector();

	private Vector text = new Vector();

	private Vector images = new Vector();

	private void add(int code, Object argument) {
		codes.addElement(new Integer(code));
		arguments.addElement(argument);
	}

	void setColor(Color color) {
		add(COLOR, color);
	}

	void setShape(Shape shape) {
		add(SHAPE, shape);
	}

	void setStroke(BasicStroke stroke) {
		add(SET_STROKE, stroke);
	}

	void stroke() {
		add(STROKE, null);
	}

	void fill() {
		add(FILL, null);
	}

	/** Intersects the clip with the current shape. */
	void clip() {
		add(CLIP, null);
	}

	/** Brings back the clip that was in force when the list began to paint. */
	void resetClip() {
		add(RESET_CLIP, null);
	}

	void setTransform(AffineTransform transform) {
		add(TRANSFORM, new AffineTransform(transform));
	}

	/** Plays another list in the current transformation. */
	void append(PdfOperatorList list) {
		if (list == null) {
			return;
		}
		add(APPEND, list);
		text.addAll(list.text);
		images.addAll(list.images);
	}

	/** Draws the image on the unit square of the current transformation. */
	void drawImage(Image image) {
		if (image == null) {
			return;
		}
		add(IMAGE, image);
		images.addElement(image);
	}

	void addText(String s) {
		text.addElement(s);
	}

	Vector getText() {
		return text;
	}

	Vector getImages() {
		return images;
	}

	/**
	 *  Plays the list.
	 *  @param base the transformation from the list's space to the user space of g
	 */
	void paint(Graphics2D g, AffineTransform base) {
		AffineTransform device = g.getTransform();
		AffineTransform origin = new AffineTransform(device);
		origin.concatenate(base);
		Shape startClip = g.getClip();
		Stroke startStroke = g.getStroke();
		AffineTransform current = new AffineTransform();
		Shape shape = null;
		g.setTransform(origin);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < codes.size(); i++) {
			Object argument = arguments.elementAt(i);
			switch (((Integer) codes.elementAt(i)).intValue()) {
			case COLOR:
				g.setColor((Color) argument);
				break;
			case SHAPE:
				shape = (Shape) argument;
				break;
			case SET_STROKE:
				g.setStroke((Stroke) argument);
				break;
			case STROKE:
				if (shape != null) {
					g.draw(shape);
				}
				break;
			case FILL:
				if (shape != null) {
					g.fill(shape);
				}
				break;
			case CLIP:
				if (shape != null) {
					g.clip(shape);
				}
				break;
			case RESET_CLIP:
				g.setTransform(device);
				g.setClip(startClip);
				g.setTransform(concatenate(origin, current));
				break;
			case TRANSFORM:
				current = (AffineTransform) argument;
				g.setTransform(concatenate(origin, current));
				break;
			case APPEND:
				Stroke stroke = g.getStroke();
				g.setTransform(device);
				((PdfOperatorList) argument).paint(g, concatenate(base, current));
				g.setTransform(concatenate(origin, current));
				g.setStroke(stroke);
				break;
			case IMAGE:
				Image image = (Image) argument;
				g.drawImage(image, AffineTransform.getScaleInstance(1.0 / image.getWidth(null), 1.0 / image.getHeight(null)), null);
				break;
			}
		}
		g.setTransform(device);
		g.setClip(startClip);
		g.setStroke(startStroke);
	}

	private static AffineTransform concatenate(AffineTransform a, AffineTransform b) {
		AffineTransform result = new AffineTransform(a);
		result.concatenate(b);
		return result;
	}
}
