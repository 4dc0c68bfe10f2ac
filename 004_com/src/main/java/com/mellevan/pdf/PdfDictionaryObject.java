/*
 * Base for PDF objects backed by a dictionary: it holds the Hashtable and the FontMapper that
 * resolves its values, and swaps a null dictionary for an empty one. ensureLoaded does nothing
 * here, which leaves lazy loading to subclasses.
 */
package com.mellevan.pdf;

import java.util.Hashtable;

/**
 *  The superclass of all PDF objects which are stored as dictionaries.
 */
class PdfDictionaryObject {

	protected FontMapper resolver = null;

	protected Hashtable dictionary = null;

	protected boolean loaded = false;

	PdfDictionaryObject(FontMapper resolver, Hashtable dict) {

		this.resolver = resolver;

		this.dictionary = dict;

		if (dictionary == null) {
			dictionary = new Hashtable();
		}
	}

	void ensureLoaded() {
	}

	Hashtable getDictionary() {
		return dictionary;
	}

	FontMapper getResolver() {
		return resolver;
	}

	public String toString() {
		return dictionary.toString();
	}

}
