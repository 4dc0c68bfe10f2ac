package com.mellevan.pdf;

import java.util.Hashtable;

/**
 *  How the document asks to be shown when it opens: the catalog's PageMode (UseNone,
 *  UseOutlines, UseThumbs, FullScreen) and PageLayout (SinglePage, OneColumn, ...).
 */
class PdfPageModel {

	String pageMode;

	String pageLayout;

	PdfPageModel(FontMapper resolver, Hashtable catalog) {
		Object mode = resolver.getObject(catalog, "PageMode");
		Object layout = resolver.getObject(catalog, "PageLayout");
		pageMode = mode == null ? "UseNone" : mode.toString();
		pageLayout = layout == null ? "SinglePage" : layout.toString();
	}
}
