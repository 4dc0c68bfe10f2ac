/*
 * Checks the PDF viewer component against a three-page sample made by PdfMaker and written to a
 * temporary file: loading from file, URL and stream, paging, fitting and zoom, rotation, toolbar
 * switches, SVG export, printing, text and image queries, and observer notices. Most tests make a
 * fresh Document with open and reach the page view through getDocumentHolder and the page tree.
 * Pixels of the rendered page are read back from getImage. The last test runs the standalone
 * Viewer frame and checks its controls on the event thread.
 */
package com.mellevan.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicInteger;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The viewer's jobs, through Document as its callers use it (and the Viewer for its own controls). */
public class DocumentTest
{
	static File sample;

	@BeforeClass
	public static void makeSample() throws Exception
	{
		sample = PdfMaker.sample().write(File.createTempFile("sample", ".pdf"));
		// The temp file is removed when the JVM ends.
		sample.deleteOnExit();
	}

	static Document open() throws Exception
	{
		Document doc = new Document();
		doc.setFile(sample.getPath());
		return doc;
	}

	static PageIndex pageIndex(Document doc)
	{
		return doc.getDocumentHolder().getPages().getPageTree();
	}

	/**
	 * Lays out every component down the tree, so the children of a peer with no shown window get
	 * sizes from its setSize.
	 */
	static void layout(Component c)
	{
		c.doLayout();
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				layout(child);
	}

	@Test
	public void opensFromFileUrlAndStreamAndShowsThePage() throws Exception
	{
		Document byUrl = new Document();
		byUrl.setUrl(sample.toURI().toURL());
		Document byStream = new Document();
		byStream.setInputStream(new ByteArrayInputStream(PdfMaker.sample().toBytes()), "sample");
		// The URL and the stream both give the same three pages as the file.
		assertEquals(3, byUrl.getNumberOfPages());
		assertEquals(3, byStream.getNumberOfPages());
		File missing = new File(sample.getPath() + ".missing");
		// A missing file throws PDFException naming its path.
		try {
			new Document().setFile(missing.getPath());
			fail("a missing file loaded");
		} catch (PDFException expected) {
			assertTrue(expected.getMessage().contains(missing.getPath()));
		}
		try {
			new Document().setUrl(missing.toURI().toURL());
			fail("a missing file URL loaded");
		} catch (PDFException expected) {
		}

		// The page's aspect is 612 to 792, so this size draws one pixel per point and page
		// coordinates map straight to pixels; & 0xffffff drops alpha.
		BufferedImage page = (BufferedImage) open().getImage(612, 792);
		assertEquals(0xff0000, page.getRGB(150, 142) & 0xffffff);    // the filled rectangle
		assertEquals(0xff0000, page.getRGB(380, 462) & 0xffffff);    // the image's red pixel...
		assertEquals(0x0000ff, page.getRGB(440, 462) & 0xffffff);    // ...and its blue one
		assertEquals(0xffffff, page.getRGB(20, 20) & 0xffffff);
		// Counts pixels in a 250 by 30 band whose blue value is under 128; more than 300 of them
		// means text was drawn there.
		int dark = 0;
		for (int x = 50; x < 300; x++)
			for (int y = 30; y < 60; y++)
				dark += (page.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
		assertTrue("text drawn: " + dark, dark > 300);
	}

	@Test
	public void pagesThroughTheDocument() throws Exception
	{
		Document doc = open();
		doc.goToNextPage();
		// Page numbers start at 0.
		assertEquals(1, doc.getCurrentPageNumber());
		doc.goToLastPage();
		doc.goToNextPage();
		// Next on the last page stays at index 2.
		assertEquals(2, doc.getCurrentPageNumber());
		doc.goToPreviousPage();
		assertEquals(1, doc.getCurrentPageNumber());
		doc.goToFirstPage();
		assertEquals(0, doc.getCurrentPageNumber());
		doc.goToPage(3);
		doc.goToPage(9);
		// Neither call leaves the current page past the last one.
		assertEquals(2, doc.getCurrentPageNumber());
		// getText follows the current page.
		assertEquals("Third page", doc.getText().get(0));
	}

	@Test
	public void fitsAndZooms() throws Exception
	{
		Document doc = open();
		// The peer is in no window, so it is sized and laid out by hand before fitting.
		doc.getPeer().setSize(1000, 600);
		layout(doc.getPeer());
		doc.fitPage();
		PageView view = pageIndex(doc).getView();
		float fitPage = view.getZoom();
		assertTrue(doc.isFitToPage());
		// 600/792 is about 0.76 while 1000/612 is about 1.63, so the height limits the page fit.
		assertTrue("" + fitPage, fitPage > 0.5 && fitPage < 0.75);
		doc.fitWidth();
		assertTrue(doc.isFitToWidth() && !doc.isFitToPage());
		// Fitting the width of 612 points into 1000 pixels zooms past 1.4.
		assertTrue("" + view.getZoom(), view.getZoom() > 1.4);
		doc.zoomIn();
		// A zoom step clears fit-to-width.
		assertFalse(doc.isFitToWidth());
		float zoomed = view.getZoom();
		doc.zoomOut();
		doc.zoomOut();
		// Each zoomOut divides by 1.25: from 2.0, two steps give 1.28.
		assertEquals(zoomed / 1.25f / 1.25f, view.getZoom(), 0.001);
	}

	@Test
	public void rotatesLeftAndRight() throws Exception
	{
		Document doc = open();
		doc.rotateRight();
		assertEquals(90, pageIndex(doc).getView().rotation);
		// A quarter turn swaps width and height: 792/612 is about 1.29.
		assertEquals(792.0 / 612, doc.getAspect(), 0.001);
		BufferedImage rotated = (BufferedImage) doc.getImage(792, 612);
		// A quarter turn right moves page point (x, y) to (792 − y, x), so the rectangle's (150,
		// 142) lands at (650, 150).
		assertEquals(0xff0000, rotated.getRGB(650, 150) & 0xffffff);  // the rectangle turned a quarter right
		doc.rotateLeft();
		doc.rotateLeft();
		// Two left turns from 90 pass 0 and wrap to 270, not −90.
		assertEquals(270, pageIndex(doc).getView().rotation);
	}

	@Test
	public void showsAndHidesTheInternalToolbarAndItsLabels() throws Exception
	{
		Document doc = open();
		// Found by tooltip, since the label text is cleared below.
		AbstractButton first = findButton(doc.getPeer(), "First");
		assertEquals("First", first.getText());
		doc.setButtonTextVisible(false);
		assertEquals("", first.getText());
		assertFalse(doc.isButtonTextVisible());
		doc.setToolbarVisible(false);
		// Hiding the toolbar hides the button's container.
		assertFalse(first.getParent().isVisible());
		assertFalse(doc.isToolbarVisible());
	}

	/**
	 * Depth-first search by tooltip; returns null if no button has it.
	 */
	static AbstractButton findButton(Container c, String tip)
	{
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && tip.equals(((AbstractButton) child).getToolTipText()))
				return (AbstractButton) child;
			if (child instanceof Container && findButton((Container) child, tip) != null)
				return findButton((Container) child, tip);
		}
		return null;
	}

	@Test
	public void exportsThePageAsSvg() throws Exception
	{
		StringWriter svg = new StringWriter();
		open().exportSVG(0, svg);
		assertTrue(svg.toString(), svg.toString().contains("<svg") && svg.toString().contains("fill:red"));
		assertTrue(svg.toString().contains("<image"));
		StringWriter rotated = new StringWriter();
		open().exportSVG(2, rotated);    // the /Rotate 90 page: landscape
		// (?s) lets .* cross line breaks; width and height follow the page's rotation.
		assertTrue(rotated.toString().matches("(?s).*<svg[^>]* width=\"792\" height=\"612\".*"));
	}

	@Test
	public void printsEveryPage() throws Exception
	{
		PrintableDocument pages = open().getDocumentHolder().getPages();
		ByteArrayOutputStream postscript = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		// A PostScript stream service prints into memory rather than to a printer.
		job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
			"application/postscript")[0].getPrintService(postscript));
		pages.pageFormat = job.defaultPage();
		job.setPageable(pages);
		job.print();
		// ISO-8859-1 keeps each byte as one character, and splitting on the page marker gives one
		// piece more than there are pages.
		assertEquals(3, postscript.toString("ISO-8859-1").split("%%Page: ").length - 1);
	}

	@Test
	public void answersImageAspectTextImagesAndTellsObservers() throws Exception
	{
		Document doc = open();
		assertEquals(612.0 / 792, doc.getAspect(), 0.001);
		assertEquals("Hello PDF World", doc.getText().get(0));
		assertEquals(1, doc.getImages().size());
		AtomicInteger told = new AtomicInteger();
		// The observer counts notices; one page change gives exactly one.
		DocumentObserver observer = source -> told.incrementAndGet();
		doc.addDocumentObserver(observer);
		doc.goToNextPage();
		assertEquals(1, told.get());
		assertEquals("Second page", doc.getText().get(0));
		doc.deleteDocumentObserver(observer);
		// Once removed, the observer gets no more notices.
		doc.goToNextPage();
		assertEquals(1, told.get());
	}

	@Test
	public void viewerOpensItsArgumentTogglesItsToolbarAndCloses() throws Exception
	{
		Viewer.main(new String[] { sample.getPath() });
		Viewer viewer = null;
		// Viewer.main has opened a visible Viewer on the sample; it is picked out from all frames.
		for (Frame f : Frame.getFrames())
			if (f instanceof Viewer && f.isVisible())
				viewer = (Viewer) f;
		Viewer v = viewer;
		try {
			// A failed assertion on the event thread ends invokeAndWait with an exception, which
			// fails the test.
			SwingUtilities.invokeAndWait(() -> {
				assertEquals(3, v.pageSelector.getItemCount());
				v.nextButton.doClick();
				// Page labels count from 1.
				assertEquals("2", v.pageSelector.getSelectedItem());
				v.toggleExternalToolbarItem.doClick();
				assertFalse(v.toolbarPanel.isVisible());
				assertEquals("Show External Toolbar", v.toggleExternalToolbarItem.getText());
				// Close drops the document and disables printing.
				v.closeItem.doClick();
				assertNull(v.document);
				assertFalse(v.printItem.isEnabled());
			});
		} finally {
			// Disposed even when a check fails, so the frame does not outlive the test.
			v.dispose();
		}
	}
}
