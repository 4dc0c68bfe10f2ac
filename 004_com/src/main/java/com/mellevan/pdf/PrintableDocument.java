/*
 * Represents a node of the page tree and serves it to Java printing as both the Pageable and the
 * Printable. ensureLoaded flattens the Kids of this node and of any nested nodes into one ordered
 * page list plus a reference-to-page map. indexOf, getPage and print rely on these, so
 * ensureLoaded must run before them. showPrintDialog and printRange set the page format, the
 * shrink flag and an optional page range, which print reads for each page the printer job asks
 * for.
 */
package com.mellevan.pdf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

class PrintableDocument extends PdfDictionaryObject implements Pageable, Printable {
   /**
    * Maps page references, including those gathered from nested nodes, to their page views.
    */
   Hashtable pageMap = new Hashtable();
   Rectangle2D.Float mediaBox;
   private Vector pages = new Vector();
   PrintableDocument parentDoc;
   boolean loaded;
   protected int currentPage = 0;
   protected float scale = 1.0F;
   boolean shrinkToFit = false;
   int firstPage = -1;
   int lastPage = -1;
   /**
    * firstPage and lastPage are zero-based and inclusive; all three fields are -1 when no range is
    * active.
    */
   int pageCount = -1;
   private PageIndex pageIndex;
   PageFormat pageFormat;

   PrintableDocument(FontMapper resolver, Hashtable dict) {
      super(resolver, dict);
   }

   void ensureLoaded() {
      if (!this.loaded) {
         this.parentDoc = (PrintableDocument)this.resolver.getObject(this.dictionary, "Parent");
         Vector mb = (Vector)this.resolver.getObject(this.dictionary, "MediaBox");
         if (mb != null) {
            // Coordinates are truncated to whole numbers and stored as origin plus width and
            // height, so [0 0 612 792] gives x 0, y 0, width 612, height 792.
            this.mediaBox = new Rectangle2D.Float((float)((Float)mb.elementAt(0)).intValue(), (float)((Float)mb.elementAt(1)).intValue(), (float)(((Float)mb.elementAt(2)).intValue() - ((Float)mb.elementAt(0)).intValue()), (float)(((Float)mb.elementAt(3)).intValue() - ((Float)mb.elementAt(1)).intValue()));
         }

         Vector kids = (Vector)this.resolver.getObject(this.dictionary, "Kids");
         Enumeration e = kids.elements();

         // Direct pages are appended. A nested node is loaded first, and its already flattened
         // pages and map are merged in, so the list holds leaf pages in document order. Kids of
         // any other type are ignored.
         while(e.hasMoreElements()) {
            PdfReference ref = (PdfReference)e.nextElement();
            if (this.resolver.resolve(ref) instanceof PageView) {
               PageView page = (PageView)this.resolver.resolve(ref);
               this.pages.add(page);
               this.pageMap.put(ref, page);
            } else if (this.resolver.resolve(ref) instanceof PrintableDocument) {
               PrintableDocument pd = (PrintableDocument)this.resolver.resolve(ref);
               pd.ensureLoaded();

               for(int i = 0; i < pd.pages.size(); ++i) {
                  this.pages.add(pd.pages.elementAt(i));
               }

               this.pageMap.putAll(pd.pageMap);
            }
         }

         this.loaded = true;
      }
   }

   /**
    * Looks the reference up in the map, then scans the list for that same view object and returns
    * the last matching position. A null or unknown reference gives -1.
    */
   int indexOf(PdfReference ref) {
      int index = -1;
      if (ref == null) {
         return index;
      } else {
         PageView comp = (PageView)this.pageMap.get(ref);

         for(int i = 0; i < this.pages.size(); ++i) {
            PageView comp2 = (PageView)this.pages.elementAt(i);
            if (comp == comp2) {
               index = i;
            }
         }

         return index;
      }
   }

   PageView getCurrentPage() {
      PageView view = (PageView)this.pages.elementAt(this.currentPage);
      view.load();
      return view;
   }

   public int getNumberOfPages() {
      // pageCount is positive only while printRange is running, so during that time the printer
      // job sees just the length of the range.
      return this.pageCount > 0 ? this.pageCount : this.pages.size();
   }

   public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
      // With a range, the printer's zero-based index is offset by firstPage. printRange(3, 5)
      // gives firstPage 2 and lastPage 4, so printer indexes 0 to 2 print pages 2 to 4.
      if (this.firstPage >= 0 && this.lastPage >= 0) {
         pageIndex += this.firstPage;
         if (pageIndex < this.firstPage || pageIndex > this.lastPage) {
            // 1 and 0 are the Printable codes NO_SUCH_PAGE and PAGE_EXISTS.
            return 1;
         }
      }

      if (pageIndex >= 0 && pageIndex < this.pages.size()) {
         PageView view = (PageView)this.pages.elementAt(pageIndex);
         // Interactive mode is switched off for the render and restored at the end.
         boolean initial = this.resolver.isInteractive();
         this.resolver.setInteractive(false);
         view.load();
         float saveScale = this.scale;
         Dimension d = view.getSize();
         float offsetX;
         float offsetY;
         float width;
         float height;
         // Shrinking fits the page into the imageable area; otherwise the page is fitted to the
         // whole sheet from its corner.
         if (this.shrinkToFit) {
            offsetX = (float)pageFormat.getImageableX();
            offsetY = (float)pageFormat.getImageableY();
            width = (float)pageFormat.getImageableWidth();
            height = (float)pageFormat.getImageableHeight();
         } else {
            offsetX = 0.0F;
            offsetY = 0.0F;
            width = (float)pageFormat.getWidth();
            height = (float)pageFormat.getHeight();
         }

         int origPDFWidth = view.getPdfWidth();
         int origPDFHeight = view.getPdfHeight();
         float fx = width / (float)origPDFWidth;
         float fy = height / (float)origPDFHeight;
         // The smaller factor keeps the aspect ratio and fits both sides. A 612 by 792 page in a
         // 468 by 648 area gives fx 0.765 and fy 0.818, so scale is 0.765.
         if (fx < fy) {
            this.scale = fx;
         } else {
            this.scale = fy;
         }

         view.setZoom(this.scale);
         g.translate((int)offsetX, (int)offsetY);
         view.setSize((int)((float)origPDFWidth * this.scale), (int)((float)origPDFHeight * this.scale));
         view.paintComponent(g);
         // Scale, zoom and size are put back so the on-screen view is unchanged after printing.
         this.scale = saveScale;
         view.setZoom(saveScale);
         view.setSize(d);
         this.resolver.setInteractive(initial);
         view.invalidate();
         return 0;
      } else {
         return 1;
      }
   }

   public Printable getPrintable(int i) {
      return this;
   }

   /**
    * The same format is used for every page; it is null until showPrintDialog or printRange sets
    * it.
    */
   public PageFormat getPageFormat(int i) {
      return this.pageFormat;
   }

   void showPrintDialog() {
      PrinterJob pj = PrinterJob.getPrinterJob();
      PageFormat pf = pj.defaultPage();
      Paper paper = pf.getPaper();
      // The imageable area is widened to the full paper before the page dialog, so unshrunk
      // printing starts at the corner of the sheet.
      paper.setImageableArea(0.0D, 0.0D, paper.getWidth(), paper.getHeight());
      pf.setPaper(paper);
      this.pageFormat = pj.pageDialog(pj.validatePage(pf));
      pj.setPageable(this);
      // Shrinking is the default, and the user is asked only in interactive mode. NO is the
      // initial option, and closing the dialog also turns shrinking off.
      this.shrinkToFit = true;
      if (this.resolver.isInteractive()) {
         Object[] options = {"YES", "NO"};
         int option = JOptionPane.showOptionDialog(null, "Shrink to printable area ?", "DocViewer.example Print Dialog", -1, 3, null, options, options[1]);
         this.shrinkToFit = option == 0;
      }

      // Printing happens only if the user confirms the print dialog; failures are printed, not
      // thrown.
      if (pj.printDialog()) {
         try {
            pj.print();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   void printRange(int start, int endPage, boolean scale) {
      PrinterJob pj = PrinterJob.getPrinterJob();
      PageFormat pf = pj.defaultPage();
      Paper paper = pf.getPaper();
      paper.setImageableArea(0.0D, 0.0D, paper.getWidth(), paper.getHeight());
      pf.setPaper(paper);
      this.pageFormat = pj.validatePage(pf);
      pj.setPageable(this);
      this.shrinkToFit = scale;
      // start and endPage are one-based and inclusive.
      this.firstPage = start - 1;
      this.lastPage = endPage - 1;
      this.pageCount = this.lastPage - this.firstPage + 1;

      try {
         pj.print();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The range and shrink settings are reset so that later printing and getNumberOfPages cover
      // the whole document again.
      this.shrinkToFit = false;
      this.firstPage = -1;
      this.lastPage = -1;
      this.pageCount = -1;
   }

   PageView getPage(int index) {
      PageView page = (PageView)this.pages.elementAt(index);
      page.load();
      return page;
   }

   int countPages() {
      return this.pages.size();
   }

   PageIndex getPageTree() {
      // Built lazily and only in interactive mode; otherwise this returns null until a later
      // interactive call builds it.
      if (this.pageIndex == null && this.resolver.isInteractive()) {
         this.pageIndex = new PageIndex(this);
         this.pageIndex.initialize();
         this.pageIndex.load();
      }

      return this.pageIndex;
   }

   public String toString() {
      return "PAGES= " + this.dictionary.toString();
   }
}
