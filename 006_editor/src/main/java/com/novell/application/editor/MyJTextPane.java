package com.novell.application.editor;

import java.awt.event.KeyEvent;

import javax.swing.JTextPane;

public class MyJTextPane extends JTextPane
{
    MyJTextPane()
	{ }

	protected void processKeyEvent(KeyEvent e)
	{
		// This applies only while Alt is held. All other keys go through unchanged.
		if ((e.getModifiers() & e.ALT_MASK) !=0)
		{
			// With Alt held, swallow backspace key events so they are not
			// handled twice.
			if(e.getID() != e.KEY_TYPED && e.getKeyCode() == 8)
				return;
			if (8 == e.getKeyChar())
				return;
		}
		super.processKeyEvent(e);
	}
}
