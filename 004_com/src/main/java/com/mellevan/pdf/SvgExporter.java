package com.mellevan.pdf;

import java.awt.Dimension;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;

/**
 * Utility class providing an encapsulated way to export a page to SVG format.
 */
class SvgExporter
{
   /**
    * Writes the contents of the specified PageView component as SVG
    * @param pageView the page component to export; it is painted at its page size with zoom 1
    * @param out a Writer to where the SVG output will be dumped
    */
   static void writeSvg(PageView pageView, Writer out)
   {
      // Any failure is only logged, and the caller gets no sign of it.
      try {
         // Create an SVG DOM document to paint into
         org.w3c.dom.Document domFactory = GenericDOMImplementation.getDOMImplementation().createDocument(null, "svg", null);
         SVGGraphics2D svgGenerator = new SVGGraphics2D(domFactory);
         svgGenerator.setSVGCanvasSize(new Dimension(pageView.getPdfWidth(), pageView.getPdfHeight()));
         // The component is sized to the page and zoomed to 1 so that the drawing matches the SVG
         // canvas size. The earlier zoom is put back after painting.
         pageView.setSize(pageView.getPdfWidth(), pageView.getPdfHeight());
         float savedZoom = pageView.getZoom();
         pageView.setZoom(1.0f);
         pageView.paintComponent(svgGenerator);
         pageView.setZoom(savedZoom);
         // The second argument asks Batik to write CSS style attributes.
         svgGenerator.stream(out, true);
      }
      catch (Exception ex) { Debug.debug(ex); }
   }
}
