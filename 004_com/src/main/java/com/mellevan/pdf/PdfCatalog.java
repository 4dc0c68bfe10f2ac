package com.mellevan.pdf;

import java.util.Hashtable;

/**
 *  The document catalog: the root of the page tree, the outline and the named destinations.
 */
class PdfCatalog extends PdfDictionaryObject {

	private PrintableDocument pages;

	private PdfPageModel pageModel;

	private PdfNameTree destinations;

	PdfCatalog(FontMapper resolver, Hashtable dict) {
		super(resolver, dict);
	}

	/** Called when the whole document has been read: loads the page tree. */
	void finishParsing() {
		pages = (PrintableDocument) resolver.getObject(dictionary, "Pages");
		// The page tree is loaded at once, so getPages() returns a loaded tree.
		pages.ensureLoaded();
		pageModel = new PdfPageModel(resolver, dictionary);
	}

	PrintableDocument getPages() {
		return pages;
	}

	PdfPageModel getPageModel() {
		return pageModel;
	}

	/** Returns the outline dictionary (its First entry is the first bookmark), or null. */
	Hashtable getOutlines() {
		return resolver.resolveDictionary(dictionary, "Outlines");
	}

	/**
	 *  Returns the destination of a name: a name object is looked up in the catalog's Dests,
	 *  a string in the Dests name tree of the Names dictionary.
	 */
	Object getNamedDestination(Object name) {
		Object dest = null;
		if (name instanceof PdfName) {
			dest = resolver.resolveEntry(resolver.resolveDictionary(dictionary, "Dests"), name.toString());
		}
		// The name tree is built on the first lookup that misses Dests and is reused afterwards.
		// If the document has no tree, the lookup is tried again on each call.
		if (dest == null && destinations == null) {
			Hashtable tree = resolver.resolveDictionary(resolver.resolveDictionary(dictionary, "Names"), "Dests");
			if (tree != null) {
				destinations = new PdfNameTree(resolver, tree);
				destinations.ensureLoaded();
			}
		}
		if (dest == null && destinations != null) {
			// A name object that is not found in Dests is also looked up in the name tree by its
			// text.
			dest = destinations.lookup(name.toString());
		}
		return dest;
	}
}
