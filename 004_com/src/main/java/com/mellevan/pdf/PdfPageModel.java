package com.mellevan.pdf;

import java.util.Hashtable;

/**
 *  How the document asks to be shown when it opens (the catalog's PageMode and PageLayout).
 *  Nothing reads them yet, so nothing is kept.
 */
class PdfPageModel {

	PdfPageModel(FontMapper resolver, Hashtable catalog) {
	}
}
