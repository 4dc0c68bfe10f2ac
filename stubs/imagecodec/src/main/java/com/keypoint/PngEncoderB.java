/*
 * Stand-in (stubs/imagecodec) for com.keypoint.PngEncoderB, the BufferedImage flavour of the PNG
 * encoder, which no registry serves. The encoding is handed on to the served com.keypoint.PngEncoder
 * (org.jfree:jcommon).
 */
package com.keypoint;

import java.awt.image.BufferedImage;

public class PngEncoderB extends PngEncoder
{
	public PngEncoderB(BufferedImage image)
	{
		super(image);
	}
}
