/*
 * Status line with one lowered-bevel label. An empty status string shows the default text instead,
 * and setDefaultString both stores and immediately shows the new default.
 */
package com.novell.application.webbrowser;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class StatusBar extends JPanel
{
	private JLabel label;
   private String defaultString;

   public StatusBar(String initialDefaultString)
   {
		setLayout(new BorderLayout());

      defaultString = initialDefaultString;

		// The label starts empty, not showing the default, until one of the setters runs.
		label = new JLabel("");
		label.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		add("Center", label);
   }

   public void setDefaultString(String s)
   {
      defaultString = s;
      label.setText(s);
   }

   public void setStatusString(String s)
   {
      if (s.equals(""))
         label.setText(defaultString);
      else
         label.setText(s);
   }
}
