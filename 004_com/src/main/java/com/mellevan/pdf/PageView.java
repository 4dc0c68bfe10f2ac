package com.mellevan.pdf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *  A page of the document, and the component that shows it: its content is rendered once into
 *  an operator list, which paints the page at the zoom and rotation asked.
 */
class PageView extends JPanel {

	private FontMapper resolver;

	private Hashtable dictionary;

	/** The page's media box, in default user space units. */
	Rectangle2D.Float pageSize;

	/** Clockwise rotation in degrees: 0, 90, 180 or 270. */
	int rotation;

	private float zoom = 1.0f;

	private PdfOperatorList operators;

	private boolean loaded;

	PageView(FontMapper resolver, Hashtable dict) {
		this.resolver = resolver;
		dictionary = dict;
		setOpaque(false);
	}

	/** Reads the page's size and rotation; where the page has none, its page tree's apply. */
	void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		pageSize = resolver.getRectangle(dictionary, "MediaBox");
		// Climbs the page tree only while no MediaBox has been found. Each ancestor is loaded
		// before its mediaBox is read.
		for (PrintableDocument parent = (PrintableDocument) resolver.getObject(dictionary, "Parent"); pageSize == null && parent != null; parent = parent.parentDoc) {
			parent.ensureLoaded();
			pageSize = parent.mediaBox;
		}
		if (pageSize == null) {
			// When no MediaBox is found, 612 x 792 points is used, which is US Letter (8.5 x 11
			// inches at 72 points an inch).
			pageSize = new Rectangle2D.Float(0, 0, 612, 792);
		}
		Object rotate = getInherited("Rotate");
		// Any multiple of 90 is brought into 0..359, negative ones too: -90 gives (-90 % 360 +
		// 360) % 360 = 270.
		rotation = rotate == null ? 0 : ((((Float) rotate).intValue() % 360) + 360) % 360;
	}

	private Object getInherited(String key) {
		Hashtable dict = dictionary;
		// Stops at the nearest dictionary that has the key. When no ancestor has it, dict ends as
		// null.
		while (dict != null && !dict.containsKey(key)) {
			dict = resolver.resolveDictionary(dict, "Parent");
		}
		return resolver.getObject(dict, key);
	}

	/** Renders the page's content (once). */
	void prepare() {
		load();
		// A non-null operator list marks the content as rendered. load() runs before it, so
		// pageSize is always set.
		if (operators != null) {
			return;
		}
		Object contents = resolver.getObject(dictionary, "Contents");
		Vector streams = new Vector();
		if (contents instanceof Vector) {
			streams = (Vector) contents;
		} else if (contents != null) {
			streams.addElement(contents);
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (int i = 0; i < streams.size(); i++) {
			byte[] data = ((PdfStream) resolver.resolve(streams.elementAt(i))).getData();
			content.write(data, 0, data.length);
			// The newline keeps an operator at the end of one stream from running into the first
			// token of the next.
			content.write('\n');
		}
		Object resources = getInherited("Resources");
		PageResources pageResources = new PageResources(resolver, resources instanceof Hashtable ? (Hashtable) resources : null);
		operators = new PdfContentRenderer(resolver, pageResources).render(content.toByteArray());
	}

	Vector getText() {
		prepare();
		return operators.getText();
	}

	Vector getImages() {
		prepare();
		return operators.getImages();
	}

	float getZoom() {
		return zoom;
	}

	void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/** The page's width in points, as rotated. */
	int getPdfWidth() {
		load();
		return (int) (rotation % 180 == 0 ? pageSize.width : pageSize.height);
	}

	int getPdfHeight() {
		load();
		return (int) (rotation % 180 == 0 ? pageSize.height : pageSize.width);
	}

	void rotateLeft() {
		// Adding 270 turns left by 90 degrees while the value stays non-negative.
		setRotation(rotation + 270);
	}

	void rotateRight() {
		setRotation(rotation + 90);
	}

	private void setRotation(int degrees) {
		int old = rotation;
		// Keeps the value in 0..359: 270 + 90 gives 0.
		rotation = degrees % 360;
		revalidate();
		repaint();
		// Fires only when the value has changed.
		firePropertyChange("rotation", old, rotation);
	}

	public Dimension getPreferredSize() {
		load();
		float w = rotation % 180 == 0 ? pageSize.width : pageSize.height;
		float h = rotation % 180 == 0 ? pageSize.height : pageSize.width;
		return new Dimension((int) Math.ceil(w * zoom), (int) Math.ceil(h * zoom));
	}

	/** The transformation from the page's user space to the component's, at the zoom and rotation. */
	AffineTransform getPageTransform() {
		// Points pass through these steps in reverse. They are shifted so the box origin is 0,0,
		// flipped because PDF y runs upwards, rotated and moved back into view, then zoomed. At 90
		// degrees, (0,0) flips to (0,h), rotates to (-h,0) and is moved to (0,0).
		AffineTransform at = AffineTransform.getScaleInstance(zoom, zoom);
		float w = pageSize.width, h = pageSize.height;
		if (rotation == 90) {
			at.translate(h, 0);
			at.rotate(Math.PI / 2);
		} else if (rotation == 180) {
			at.translate(w, h);
			at.rotate(Math.PI);
		} else if (rotation == 270) {
			at.translate(0, w);
			at.rotate(-Math.PI / 2);
		}
		at.translate(0, h);
		at.scale(1, -1);
		at.translate(-pageSize.x, -pageSize.y);
		return at;
	}

	/** Paints the page, white, at the top left corner; the component's size doesn't matter. */
	public void paintComponent(Graphics g) {
		prepare();
		// Works on a copy, so the clip, colour and stroke set here stay off the caller's Graphics.
		// The copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		Dimension d = getPreferredSize();
		g2.setColor(Color.white);
		// Fills the preferred size, not the component's size.
		g2.fillRect(0, 0, d.width, d.height);
		g2.clipRect(0, 0, d.width, d.height);
		g2.setColor(Color.black);
		// Width 1, butt caps, miter joins and miter limit 10 are PDF's initial line settings.
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10));
		operators.paint(g2, getPageTransform());
		g2.dispose();
	}

	public String toString() {
		return "PAGE= " + dictionary;
	}
}
