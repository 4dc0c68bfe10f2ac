/*
 * Stand-in (stubs/imagecodec) for com.sun.image.codec.jpeg.JPEGEncodeParam: holds the quality
 * that JPEGImageEncoder hands to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
	float quality = 0.75f;

	/**
	 * This stub ignores forceBaseline, unlike the Sun codec, which with true keeps quantization
	 * table entries within baseline 8-bit range.
	 */
	public void setQuality(float quality, boolean forceBaseline)
	{
		this.quality = quality;
	}
}
