/*
 * Shows a non-resizable about dialog whose texts come from constants on the MainFrame passed in,
 * along with a logo image and an OK button. The constructor builds the components in jbInit and
 * then packs the dialog to fit them. Pressing OK and closing the window both end in cancel, which
 * disposes the dialog.
 */
package com.novell.application.editor;

import java.awt.AWTEvent;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class AboutBox extends javax.swing.JDialog implements java.awt.event.ActionListener
{
	/**
	 * Kept as a field so actionPerformed can pick out clicks on this button by comparing it with
	 * the event source.
	 */
	JButton ok ;

	public AboutBox (MainFrame frame)
	{
		super (frame);

		// Needed so processWindowEvent below is called for window events, since no window listener
		// is registered.
		enableEvents (AWTEvent.WINDOW_EVENT_MASK);

		try
		{
			jbInit ( frame );
		}
		catch ( Exception exception )
		{
			// A failure in jbInit is only printed, and pack still runs on whatever components were
			// added before it.
			exception.printStackTrace ();
		}

		pack();
	}

	private void jbInit (MainFrame frame) throws Exception
	{
		setTitle (frame.ABOUTDLG);
	
		setResizable (false);

		GridBagLayout gblLayout = new GridBagLayout ();
        
        GridBagConstraints gbcConstraints = new GridBagConstraints ();
        
       	gbcConstraints.ipady = 5;
        gbcConstraints.insets = new Insets (3, 10, 3, 10);

		getContentPane().setLayout (gblLayout);
		
		JLabel label1 = new JLabel  (frame.PRODUCT);
		
		JLabel label2 = new JLabel ( frame.VERSION + " " + "1.3" );
		
		JLabel label3 = new JLabel (frame.COPYRIGHT);
		
		JLabel label4 = new JLabel (frame.COPYRIGHT2);
		
		ok = new JButton (frame.OK);
		
		JLabel logoLabel = new JLabel ();
		
		// The logo is loaded relative to the MainFrame class
		URL url = MainFrame.class.getResource("logo.jpg");
		
		// If logo.jpg is not found, getResource returns null and building the ImageIcon fails,
		// which lands in the constructor's catch.
		logoLabel.setIcon( new ImageIcon (url));
		
		gbcConstraints.fill = gbcConstraints.CENTER;
		gbcConstraints.gridwidth = 1;
		// The logo is two rows high, so label1 and label2 stack to its right. The later
		// components, with REMAINDER width, each start a full row below it.
		gbcConstraints.gridheight = 2;
		gbcConstraints.weighty = 1;
		gbcConstraints.weightx = 1;
        
        gblLayout.setConstraints (logoLabel, gbcConstraints);
		getContentPane().add ( logoLabel );
		
		gbcConstraints.fill = gbcConstraints.CENTER;
		gbcConstraints.gridwidth = gbcConstraints.REMAINDER;
		gbcConstraints.weighty = 1;
		gbcConstraints.weightx = 1;
        gbcConstraints.gridheight = 1;
		gbcConstraints.gridwidth = gbcConstraints.REMAINDER;
		
        gblLayout.setConstraints (label1, gbcConstraints);
        getContentPane().add (label1);
        
        gblLayout.setConstraints (label2, gbcConstraints);
        getContentPane().add (label2);
        
		gbcConstraints.weightx = 0;
		gbcConstraints.gridheight = 1;
		gblLayout.setConstraints (label3, gbcConstraints);
		getContentPane().add (label3);		
		
		gblLayout.setConstraints (label4, gbcConstraints);
        getContentPane().add (label4);
		
        gblLayout.setConstraints (ok, gbcConstraints);
        getContentPane().add (ok);
        
        ok.addActionListener (this);
	}

	protected void processWindowEvent (WindowEvent event)
	{
		// Closing the window disposes through cancel, the same path as the OK button, before the
		// default handling runs.
		if (event.getID () == WindowEvent.WINDOW_CLOSING)
			cancel ();

		super.processWindowEvent (event);
	}

	void cancel ()
	{
		dispose ();
	}

	public void actionPerformed (ActionEvent event)
	{
		if ( event.getSource() == ok )
			cancel();
	}

}
