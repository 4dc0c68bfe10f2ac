package com.novell.application.menueditor;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.apache.commons.imaging.Imaging;

/**
 * An XPM icon file (the icewm icons), read by Apache Commons Imaging.
 */
class Xpm
{
	Image image;

	public Xpm(File file)
	{
		try {
			image = Imaging.getBufferedImage(file);
		}
		catch(IOException e) {
			throw new IllegalArgumentException(file + ": " + e.getMessage());
		}
	}

	public Image getImage()
	{
		return image;
	}

	public ImageIcon getImageIcon()
	{
		return new ImageIcon(image);
	}
}
