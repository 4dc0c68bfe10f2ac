/*
 * Loads a PDF from a file, URL or stream and keeps the catalog found while reading its indirect
 * objects. It then offers navigation, zoom, rotation, toolbar and outline settings, printing, SVG
 * export and rendering, all through the catalog's pages object and its page tree. Loading always
 * runs beginLoading and then parseStream; in interactive mode it also builds or reuses a preview
 * panel that holds the page tree component. Most other methods catch any exception and return 0 or
 * false, so they do nothing visible before a document has loaded. The observer, aspect, image and
 * text methods do not catch exceptions.
 */
package com.mellevan.pdf;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPanel;

public class Document
{
    final static String VERSION = "1.0.7";

    final static boolean DEBUG_ENABLED = false;
    final static boolean ENABLED_DEFAULT = true;

    private PdfParser parser;
    /**
     * Catalog taken from the parsed objects; it stays null until a load finds one, and every page
     * operation goes through it.
     */
    private PdfCatalog documentHolder;
    private PdfPageModel pageModel;
    /**
     * Read by parseStream when it runs, so it must be set before loading for the panel and the
     * FontMapper to follow it.
     */
    private boolean interactive = true;

    private String origin;
    /**
     * Created on the first interactive load and reused on later ones, so a caller holding
     * getPeer() keeps the same component.
     */
    private PdfPreviewPanel peer;

    /**
     * Stores the origin label, with null turned into an empty string, and logs free memory after a
     * GC request, before any parsing starts.
     */
    private void beginLoading(String origin) {
        if(origin == null)
            origin = "";

        this.origin = origin;

        System.gc();
        Debug.info("MEMFREE: " + Runtime.getRuntime().freeMemory() + " of " + Runtime.getRuntime().totalMemory());
        Debug.info("LOADING: " + origin);
    }

    /**
     * Wraps any failure that is not a PDFException, such as a missing file, in a PDFException that
     * carries only the message; PDFExceptions pass through unchanged.
     */
    public void setFile(String fn) throws PDFException {
        try {
            beginLoading(fn);
            parseStream(new FileInputStream(fn));
        } catch (PDFException e) {
            throw e;
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            throw new PDFException(e.getMessage());
        }
    }

    /**
     * Same wrapping as setFile; a null url fails in toString and comes back as a PDFException.
     */
    public void setUrl(URL url) throws PDFException {
        try {
            beginLoading(url.toString());
            parseStream(url.openStream());
        } catch (PDFException e) {
            throw e;
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            throw new PDFException(e.getMessage());
        }
    }

    /**
     * Does no wrapping of its own, and origin is used only as a label for logging.
     */
    public void setInputStream(InputStream in, String origin) throws PDFException {
        beginLoading(origin);
        parseStream(in);
    }

    /**
     * Reads indirect objects until the parser returns null, passing the same FontMapper to each
     * read, then finishes the catalog and takes its page model.
     */
    private void parseStream(InputStream in) throws PDFException {
        try {
            FontMapper reader = new FontMapper();
            reader.setInteractive(isInteractive());

            if(isInteractive()) {
                if (peer == null) {
                    peer = new PdfPreviewPanel();
                } else {
                    // Clears the page tree left by an earlier document, so the panel shows only
                    // the new one.
                    peer.removeAll();
                }
                parser = new PdfParser(in);
            }
            else {
                parser = new PdfParser(in);
            }

            Object obj;
            while ((obj = parser.readIndirectObject(reader)) != null) {
                Debug.debug(obj.getClass().getName() + " " + obj);

                if(obj instanceof PdfIndirectObject) {
                    PdfIndirectObject pob = (PdfIndirectObject)obj;
                    // When more than one catalog appears, the last one read is kept.
                    if(pob.object instanceof PdfCatalog) {
                        documentHolder = (PdfCatalog)pob.object;
                    }
                }
            }

            // finishParsing must run before getPageModel and before the page tree is used below.
            documentHolder.finishParsing();
            pageModel = documentHolder.getPageModel();

            if(isInteractive()) {
                // Fill BOTH with weights of 1.0 makes the page tree take up all the space in the
                // panel.
                GridBagLayout layout = new GridBagLayout();
                GridBagConstraints gc = new GridBagConstraints();
                gc.fill = gc.BOTH;
                gc.weightx = 1.0;
                gc.weighty = 1.0;

                layout.setConstraints(documentHolder.getPages().getPageTree(), gc);
                peer.add(documentHolder.getPages().getPageTree());

                peer.setLayout(layout);
                peer.doLayout();
            }
        } catch (PDFException e) {
            Debug.warnWithCause(origin, e);
            throw e;
        } catch (Exception e) {
            Debug.warnWithCause(origin, e);
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public JPanel getPeer() {
        return peer;
    }

    protected PdfCatalog getDocumentHolder() {
        return documentHolder;
    }

    protected PdfPageModel getPageModel() {
        return pageModel;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Returns 0 when nothing has loaded, because the null catalog throws and is caught.
     */
    public int getNumberOfPages() {
        try {
            return documentHolder.getPages().getNumberOfPages();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return 0;
        }
    }

    /**
     * Returns currentPage as stored, on the same scale that showPage takes, so it is not the
     * 1-based number that goToPage expects.
     */
    public int getCurrentPageNumber() {
        try {
            return documentHolder.getPages().currentPage;
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return 0;
        }
    }

    /**
     * pn is 1-based: goToPage(1) shows index 0.
     */
    public void goToPage(int pn) {
        try {
            documentHolder.getPages().getPageTree().showPage(pn - 1);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void goToFirstPage() {
        try {
            documentHolder.getPages().getPageTree().showPage(0);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    /**
     * For a 10-page document this calls showPage(9).
     */
    public void goToLastPage() {
        try {
            documentHolder.getPages().getPageTree().showPage(getNumberOfPages() - 1);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    /**
     * Does no bounds check; stepping before the first page is left to showPage, and any exception
     * is only logged.
     */
    public void goToPreviousPage() {
        try {
            PrintableDocument dp = documentHolder.getPages();
            dp.getPageTree().showPage(dp.currentPage - 1);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void goToNextPage() {
        try {
            PrintableDocument dp = documentHolder.getPages();
            dp.getPageTree().showPage(dp.currentPage + 1);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void fitWidth() {
        try {
            documentHolder.getPages().getPageTree().fitWidth();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public boolean isFitToWidth() {
        try {
            return documentHolder.getPages().getPageTree().isFitToWidth();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return false;
        }
    }

    public void fitPage() {
        try {
            documentHolder.getPages().getPageTree().fitPage();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public boolean isFitToPage() {
        try {
            return documentHolder.getPages().getPageTree().isFitToPage();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return false;
        }
    }

    public void zoomIn() {
        try {
            documentHolder.getPages().getPageTree().zoomIn();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void zoomOut() {
        try {
            documentHolder.getPages().getPageTree().zoomOut();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void rotateLeft() {
        try {
            documentHolder.getPages().getPageTree().getView().rotateLeft();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void rotateRight() {
        try {
            documentHolder.getPages().getPageTree().getView().rotateRight();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void setToolbarVisible(boolean v) {
        try {
            documentHolder.getPages().getPageTree().setToolbarVisible(v);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public boolean isToolbarVisible() {
        try {
            return documentHolder.getPages().getPageTree().isToolbarVisible();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return false;
        }
    }

    public void setButtonTextVisible(boolean v) {
        try {
            documentHolder.getPages().getPageTree().setButtonTextVisible(v);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public boolean isButtonTextVisible() {
        try {
            return documentHolder.getPages().getPageTree().isButtonTextVisible();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return false;
        }
    }

    /**
     * pn goes straight to getPage; errors while writing to out are logged and not reported to the
     * caller.
     */
    public void exportSVG(int pn, Writer out) {
        try {
            SvgExporter.writeSvg(documentHolder.getPages().getPage(pn), out);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public void print(int numberOfCopies, int first, boolean pageRange) {
        try {
            documentHolder.getPages().printRange(numberOfCopies, first, pageRange);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    /**
     * Unlike the methods above, this throws if no document has loaded, because documentHolder is
     * null.
     */
    public void addDocumentObserver(DocumentObserver o) {
        documentHolder.getPages().getPageTree().addDocumentObserver(o);
    }

    public void deleteDocumentObserver(DocumentObserver o) {
        documentHolder.getPages().getPageTree().deleteDocumentObserver(o);
    }

    /**
     * prepare must run before pageSize is read. The ratio is width over height, flipped when the
     * rotation is 90 or 270: a 612x792 page gives about 0.773, or about 1.294 when rotated by 90.
     */
    public double getAspect() {
        PageView pv = documentHolder.getPages().getCurrentPage();
        pv.prepare();
        RectangularShape rs = pv.pageSize;
        return pv.rotation % 180 == 0 ? rs.getWidth() / rs.getHeight() : rs.getHeight() / rs.getWidth();
    }

    /**
     * Renders the current page into an RGB image of exactly width by height, scaled uniformly so
     * that the whole page fits.
     */
    public Image getImage(int width, int height) {
        PageView pv = documentHolder.getPages().getCurrentPage();
        pv.prepare();

        float w = pv.getPdfWidth();
        float h = pv.getPdfHeight();

        float scale = 0;

        // Picks the smaller of the two factors: for a 612x792 page in a 300x300 image, 300/612 is
        // about 0.490 and 300/792 is about 0.379, so the scale is 0.379 and the page is drawn at
        // 231x300.
        if (width / w < height / h) {
            scale = ((float) width) / w;
        } else {
            scale = ((float) height) / h;
        }

        pv.setZoom(scale);
        // The view's size is set to the scaled page size, not to the image size; any strip not
        // covered by the page keeps the new image's zero pixels, which are black.
        pv.setSize(new Dimension((int) (w * scale), (int) (h * scale)));

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        pv.paintComponent(image.createGraphics());
        return image;
    }

    public void setOutlinesVisible(boolean v) {
        try {
            documentHolder.getPages().getPageTree().setOutlinesVisible(v);
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
        }
    }

    public boolean isOutlinesVisible() {
        try {
            return documentHolder.getPages().getPageTree().isOutlinesVisible();
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return false;
        }
    }

    /**
     * Covers the current page only, and prepare must run first so the view has content to return.
     */
    public Vector getText() {
        PageView pv = documentHolder.getPages().getCurrentPage();
        pv.prepare();
        return pv.getText();
    }

    /**
     * Like getText, this reads only the current page after preparing it.
     */
    public Vector getImages() {
        PageView pv = documentHolder.getPages().getCurrentPage();
        pv.prepare();
        return pv.getImages();
    }
}
