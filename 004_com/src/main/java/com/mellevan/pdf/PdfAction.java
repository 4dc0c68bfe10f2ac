package com.mellevan.pdf;

import java.util.Hashtable;

/**
 *  An action dictionary. A GoTo action (S /GoTo) goes to its destination D; other actions have none.
 */
class PdfAction extends PdfDictionaryObject {

	Destination destination;

	PdfAction(FontMapper resolver, Hashtable dict) {
		super(resolver, dict);
		Object type = resolver.getObject(dictionary, "S");
		// Only GoTo actions get a destination; for other actions it stays null.
		if (type != null && type.equals("GoTo")) {
			destination = new Destination(dictionary.get("D"), resolver);
		}
	}
}
