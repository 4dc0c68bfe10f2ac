/*
 * Status-bar button with a fixed 100-pixel preferred width that never takes keyboard focus. On
 * mouse release it hands focus back to the active window's text pane. A click on a MyTextAreaCaret
 * opens the go-to-line dialog through the frame's token handler. With no active window, clicks do
 * nothing.
 */
package com.novell.application.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * A class to handle mouse clicks on the status bar
 */
public class StatusButton extends JButton
    {
    MainFrame	frame;

    /**
     * Constructor
     */
    public StatusButton(String name, MainFrame frame)
	{
	super(name);
	this.frame = frame;
	addMouseListener(new MouseAdapter()
	    {
	    public void mouseReleased(MouseEvent event)
		{
		MyInternalFrame window;
		window = StatusButton.this.frame.activeFrame;
		if (window != null)
		    window.textPane.requestFocus();
		}

	    public void mouseClicked(MouseEvent event)
		{
		Component comp;
		comp = event.getComponent();

		if (StatusButton.this.frame.activeFrame == null)
		    return;

		if (comp instanceof MyTextAreaCaret)
		    StatusButton.this.frame.tknHandler.GotoLineDlg();
		else if (comp == StatusButton.this.frame.modifiedBtn)
		    {
		    }
		}
	    });
	}	

    /*
     * hardwire the width
     */
    public Dimension getPreferredSize()
	{
	Dimension d;
	d = super.getPreferredSize();
	// Only the width is fixed; the height stays as JButton computes it for the label.
	d.width = 100;
	return d;
	}

    /*
     * don't allow focus
     */
    public boolean isFocusTraversable()
	{
	return false;
	}

    } //end class StatusButton
