package com.mellevan.pdf;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  A destination: an array [page /XYZ left top zoom] (or /Fit, /FitH, ...), a dictionary holding
 *  one under D, or a name or string naming one in the catalog.
 */
class Destination {

	private PdfReference pageReference;

	Destination(Object dest, FontMapper resolver) {
		dest = resolver.resolve(dest);
		if ((dest instanceof PdfName || dest instanceof PdfString) && resolver.getCatalog() != null) {
			dest = resolver.resolve(resolver.getCatalog().getNamedDestination(dest));
		}
		if (dest instanceof Hashtable) {
			dest = resolver.getObject((Hashtable) dest, "D");
		}
		if (dest instanceof Vector && ((Vector) dest).size() > 0 && ((Vector) dest).elementAt(0) instanceof PdfReference) {
			pageReference = (PdfReference) ((Vector) dest).elementAt(0);
		}
	}

	/** Returns the reference of the destination's page, or null. */
	PdfReference getPageReference() {
		return pageReference;
	}
}
