/*
 * Runs PdfImageServlet in an embedded Jetty server on a free local port. A filter stores a
 * PdfViewerBean holding the sample Document in each request's session under "JSPNavigatorBeanId",
 * where the servlet finds it. The test then fetches pages 1 to 3 as PNG, JPEG and SVG, and page 4,
 * which the sample lacks, and expects a 404.
 */
package com.mellevan.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;

import javax.imageio.ImageIO;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/** The page-image servlet in a Jetty container; a filter puts the viewer bean into each session, as the viewer's page would. */
public class PdfImageServletTest
{
	@Test
	public void servesAPageAsPngJpegAndSvgAndAnErrorForAMissingPage() throws Exception
	{
		DocumentTest.makeSample();
		PdfViewerBean bean = new PdfViewerBean();
		bean.setDocument(DocumentTest.open());
		// The width check below expects this mode to fit the page to the requested w.
		bean.setFitMode(1);
		// Port 0 lets the system choose a free port, which is read back from the connector to
		// build the URLs.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(PdfImageServlet.class, "/page");
		context.addFilter(new FilterHolder(new Filter() {
			public void init(FilterConfig config) {}
			public void destroy() {}
			// The filter runs before the servlet on every request, so even the first request of a
			// new session finds the bean.
			public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
			{
				((HttpServletRequest) req).getSession().setAttribute("JSPNavigatorBeanId", bean);
				chain.doFilter(req, res);
			}
		}), "/*", EnumSet.of(DispatcherType.REQUEST));
		server.setHandler(context);
		server.start();
		try {
			// Page numbers here count from 1. The format parameter picks PNG with 0, JPEG with 1
			// and SVG with 2.
			String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/page?URL=sample&w=306&h=600&page=";
			HttpURLConnection png = (HttpURLConnection) new URL(base + "1&format=0").openConnection();
			assertEquals("image/png", png.getContentType());
			BufferedImage page = ImageIO.read(png.getInputStream());
			assertEquals(307, page.getWidth());                              // fit to 306 wide: zoom 0.5
			// At zoom 0.5 the rectangle covers pixels x 25..125 and y 46..96.
			assertEquals(0xff0000, page.getRGB(75, 70) & 0xffffff);          // the red rectangle
			HttpURLConnection jpeg = (HttpURLConnection) new URL(base + "2&format=1").openConnection();
			assertEquals("image/jpeg", jpeg.getContentType());
			assertEquals(307, ImageIO.read(jpeg.getInputStream()).getWidth());
			HttpURLConnection svg = (HttpURLConnection) new URL(base + "3&format=2").openConnection();
			assertTrue(svg.getContentType().startsWith("image/svg+xml"));
			assertTrue(new String(svg.getInputStream().readAllBytes(), "UTF-8").contains("<svg"));
			assertEquals(404, ((HttpURLConnection) new URL(base + "4&format=0").openConnection()).getResponseCode());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
