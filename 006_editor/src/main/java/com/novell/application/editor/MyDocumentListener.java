/*
 * Marks a window as modified as soon as its text gets an insertion or a removal, and shows
 * MODIFIED in the status button. Attribute-only changes are ignored.
 */
package com.novell.application.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MyDocumentListener implements DocumentListener
{
	MyInternalFrame window;
	MainFrame frame;

	MyDocumentListener (MainFrame frame,
						MyInternalFrame window)
	{
		this.frame = frame;
		this.window = window;
	}

	public void changedUpdate(DocumentEvent e)
	{
    }

    public void insertUpdate(DocumentEvent e)
	{
        // The flag makes only the first edit update the status button. Later edits do nothing
        // until something else clears modified.
        if (!window.modified)
        {
            window.modified = true;
            frame.modifiedBtn.setText(MainFrame.MODIFIED);
        }
	}

    public void removeUpdate(DocumentEvent e)
	{
        if (!window.modified)
        {
            window.modified = true;
            frame.modifiedBtn.setText(MainFrame.MODIFIED);
        }
    }
}
