/*
 * Stand-in (stubs/imagecodec) for com.sun.image.codec.jpeg.JPEGCodec, which left the JDK and no
 * registry serves: only the members that com.mellevan.pdf.PdfImageServlet calls; javax.imageio
 * does the encoding.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return new JPEGEncodeParam();
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out, JPEGEncodeParam param)
	{
		return new JPEGImageEncoder(out, param);
	}
}
