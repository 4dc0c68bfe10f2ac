package com.mellevan.pdf;

/**
 *  The state of one user's document view, kept in the servlet session (as "JSPNavigatorBeanId"):
 *  the document's page tree and how its pages are to be shown.
 */
public class PdfViewerBean {

	PrintableDocument document;

	private int rotation;

	private int fitMode;

	private int zoomMode;

	/** Takes the pages of a loaded document. */
	public void setDocument(Document doc) {
		document = doc.getDocumentHolder().getPages();
	}

	/** The rotation of the pages, in degrees clockwise. */
	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/** 1 fits the whole page into the image size asked. */
	public int getFitMode() {
		return fitMode;
	}

	public void setFitMode(int fitMode) {
		this.fitMode = fitMode;
	}

	/** 1 fits the page's width into the image width asked. */
	public int getZoomMode() {
		return zoomMode;
	}

	public void setZoomMode(int zoomMode) {
		this.zoomMode = zoomMode;
	}
}
