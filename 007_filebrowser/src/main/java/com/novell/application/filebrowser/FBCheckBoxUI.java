package com.novell.application.filebrowser;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/*
 * The check box of an attribute that differs across the files chosen in the
 * attributes dialog: the box is drawn shaded (the mixed state). FBAttributes
 * puts the plain UI back once the user changes the box.
 */
public class FBCheckBoxUI extends MetalCheckBoxUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new FBCheckBoxUI();
	}

	public Icon getDefaultIcon()
	{
		final Icon icon = super.getDefaultIcon();
		return new Icon()
		{
			public void paintIcon(Component c, Graphics g, int x, int y)
			{
				icon.paintIcon(c, g, x, y);
				g.setColor(MetalLookAndFeel.getControlShadow());
				g.fillRect(x + 3, y + 3, getIconWidth() - 6, getIconHeight() - 6);
			}

			public int getIconWidth()
			{
				return icon.getIconWidth();
			}

			public int getIconHeight()
			{
				return icon.getIconHeight();
			}
		};
	}
}
