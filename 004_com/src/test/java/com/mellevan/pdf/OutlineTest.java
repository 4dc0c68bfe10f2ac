/*
 * Checks the sample's outline of four page entries and a web link, first as the tree the Document
 * shows, then as HTML from OutlineHtmlWriter.
 */
package com.mellevan.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Bookmarks and the outline as HTML, on the sample's outline (destination, GoTo, named destinations, a web link). */
public class OutlineTest
{
	@BeforeClass
	public static void makeSample() throws Exception
	{
		// Writes the shared sample, because DocumentTest.open reads the static file that only
		// makeSample sets.
		DocumentTest.makeSample();
	}

	@Test
	public void choosingEachBookmarkShowsItsPage() throws Exception
	{
		Document doc = DocumentTest.open();
		doc.setOutlinesVisible(true);
		assertTrue(doc.isOutlinesVisible());
		OutlineTree tree = DocumentTest.pageIndex(doc).getOutlineTree();
		assertEquals(5, tree.getRowCount());
		// Zero-based pages for rows 0..3: destination to page 2, GoTo to page 3, name-tree "first"
		// to page 1, Dests "third" to page 3. Row 4 is the link and opens no page.
		int[] pages = { 1, 2, 0, 2 };
		for (int row = 0; row < pages.length; row++) {
			tree.setSelectionRow(row);
			assertEquals(tree.getPathForRow(row).toString(), pages[row], doc.getCurrentPageNumber());
		}
		assertEquals("Web \u00e9", tree.getPathForRow(4).getLastPathComponent().toString());
		doc.setOutlinesVisible(false);
		assertFalse(doc.isOutlinesVisible());
	}

	@Test
	public void writesTheOutlineAsLinksToPages() throws Exception
	{
		PdfCatalog catalog = DocumentTest.open().getDocumentHolder();
		String html = new OutlineHtmlWriter(catalog.getResolver(), catalog.getOutlines()).toHtml(catalog.getPages());
		// The HTML counts pages from 1 and gives each link an anchor name like P2.
		assertTrue(html, html.startsWith("<ul><li><A name=\"P2\" href=\"javascript:go(2)\">Page 2 by destination</A>"));
		assertTrue(html, html.contains("href=\"javascript:go(3)\">Page 3 by GoTo</A>"));
		assertTrue(html, html.contains("href=\"javascript:go(1)\">Named first</A>"));
		assertTrue(html, html.contains("href=\"javascript:go(3)\">Named third</A>"));
		assertTrue(html, html.contains(">Web \u00e9</A></ul>"));
	}
}
