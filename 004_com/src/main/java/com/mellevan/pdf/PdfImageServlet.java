/*
 * Renders one page of the PDF document held by a viewer bean in the HTTP session and sends it as
 * PNG, JPEG or SVG. doGet reads its request parameters, keeping each at a default when it is
 * absent or unparsable. It then takes the page from the bean's page tree, applies the bean's
 * rotation and fit or zoom mode to choose a scale, paints the page into a BufferedImage and
 * encodes it. doGet is synchronized, so one instance renders one request at a time. Rendering
 * failures, including running out of memory, are answered with 404.
 */
package com.mellevan.pdf;

import com.keypoint.PngEncoder;
import com.keypoint.PngEncoderB;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 *  This is a simple servlet which turns a PDF page into an image on the fly.
 */
public class PdfImageServlet extends HttpServlet {

    private static final String MIME_PNG = "image/png";

    public void init(ServletConfig config) throws ServletException {

        super.init(config);
    }

    /**
	 *  Constructor for the PdfImageServlet object
	 */
    public PdfImageServlet() {

        super();
    }
    
    /**
	 *  Handles a GET request. The document comes from the viewer bean stored in the session.
	 *  Allowed parameters are URL (must be present), page (for the page number to show),
	 *  w (image width in pixels), h (image height in pixels), z (zoom), format (type of image
	 *  to return; 0 for PNG, 1 for JPEG and 2 for SVG (vector graphics)). bw (returns a grayscale image).
	 */
    public synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        Debug.init();
        Debug.setDebugLevel();

        // A missing URL parameter makes getParameter return null, and that skips rendering
        // entirely; the value is not otherwise used, since the document comes from the session.
        String url = "";

        try {
            url = request.getParameter("URL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        int page = 1;

        try {
            // Page numbers are one-based; a missing or non-numeric value makes parseInt throw, and
            // the default 1 stays.
            page = Integer.parseInt(request.getParameter("page"));
        } catch (Exception e) {

        }

        int w = 420;

        try {
            w = Integer.parseInt(request.getParameter("w"));
        } catch (Exception e) {

        }

        int h = 594;

        try {
            h = Integer.parseInt(request.getParameter("h"));
        } catch (Exception e) {

        }

        // This zoom is replaced when the bean is in fit mode or width-zoom mode.
        float z = 0.5f;

        try {
            z = Float.parseFloat(request.getParameter("z"));
        } catch (Exception e) {

        }

        // 0 selects PNG, 1 JPEG and 2 SVG; any other value matches no case and writes no body.
        int format = 0;

        try {
            format = Integer.parseInt(request.getParameter("format"));
        } catch (Exception e) {

        }

        boolean bw = false;

        try {
            // Without a bw parameter the call on null throws and is swallowed, so only the exact
            // value 1 turns on grayscale.
            if (request.getParameter("bw").equals("1")) {
                bw = true;
            }
        } catch (Exception e) {

        }
        
        if (url != null) {

            try {

                // If the session holds no bean under this attribute, the dereference below throws
                // and the request ends in a 404.
                PdfViewerBean bean = (PdfViewerBean) request.getSession().getAttribute("JSPNavigatorBeanId");
                com.mellevan.pdf.PageView v = bean.document.getPageTree().getPages().getPage(page - 1);
                v.rotation = bean.getRotation();
                
                float width = v.pageSize.width;
	            float height = v.pageSize.height;
	
	            // Quarter-turn rotations swap the page sides so the scale is worked out on the
	            // shape as shown; a 595 by 842 page at 90 degrees is treated as 842 by 595.
	            if (v.rotation == 90 || v.rotation == 270) {
	                float t = width;
	
	                width = height;
	                height = t;
	            }

	            // Fit mode takes the smaller of the two ratios so the whole page fits the box; for
	            // 595 by 842 in 420 by 594 the ratios are about 0.7059 and 0.7055, so z is 0.7055.
	            if (bean.getFitMode() == 1) {
	                if (((float) w) / width < ((float) h) / height) {
	                    z = ((float) w) / width;
	                } else {
	                    z = ((float) h) / height;
	                }
	            } else if (bean.getZoomMode() == 1) {
	                z = ((float) w) / width;
	            } 
	
	            v.setZoom(z);
	            
	            // Casting truncates, so 595 at zoom 0.5 gives 297 pixels.
	            int realW = (int) (width * z);
	            int realH = (int) (height * z);
	            
        		v.setSize(new Dimension(realW, realH));
        		
                // this prevents browsers from caching the images you fling at them
                response.addDateHeader("Expires", System.currentTimeMillis());

                // Uses grayscale bytes when bw is set, otherwise RGB without alpha; the image is
                // one pixel wider and taller than the page size set above.
                BufferedImage bi = new BufferedImage(realW + 1, realH + 1, bw ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
                v.paintComponent(bi.createGraphics());

                OutputStream out;

                byte[] b;

                switch (format) {
                case 0:
                    response.setContentType(MIME_PNG);
                    PngEncoder pngPng = new PngEncoderB(bi);
                    pngPng.setCompressionLevel(9);
                    pngPng.setEncodeAlpha(false);
                    pngPng.setFilter(0);

                    b = pngPng.pngEncode();

                    out = response.getOutputStream();
                    out.write(b);
                    out.close();

                    break;

                case 1:
                    response.setContentType("image/jpeg");
                    out = response.getOutputStream();

                    JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam(bi);
                    // Quality 0.2 on the encoder's 0 to 1 scale favours small output over detail;
                    // baseline is not forced.
                    param.setQuality(0.2f, false);

                    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out, param);
                    encoder.encode(bi);
                    out.close();

                    break;

                case 2:
                    response.setContentType("image/svg+xml");
                    Writer asw = response.getWriter();

                    // SVG is written from the page view itself, not from the raster painted above.
                    SvgExporter.writeSvg(v, new BufferedWriter(asw));

                    asw.close();
                    break;

                }

            } catch (Exception e) {

                Debug.warnWithCause(this, e);
                response.sendError(HttpServletResponse.SC_NOT_FOUND);

            } catch (OutOfMemoryError e) {

                // OutOfMemoryError is not an Exception, so it needs its own catch; large w, h or z
                // values can make the image too big.
                response.sendError(HttpServletResponse.SC_NOT_FOUND);

            }
        }
    }

    /**
	 *  Logs that a HEAD request was received.
	 */
    public void logHeadRequest(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        System.err.println("HEAD called.");

    }

    public void destroy() {
    }
}
