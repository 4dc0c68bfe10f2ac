/*
 * Keeps MainFrame's activeFrame in step with the internal window that gains focus, and runs the
 * close sequence when that window is being closed. Events other than activation and closing are
 * ignored.
 */
package com.novell.application.editor;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class Listener implements InternalFrameListener
{
	private MainFrame frame;
	private MyInternalFrame window;

	public Listener (MainFrame frame,
					MyInternalFrame window)
	{
		this.frame = frame;
		this.window = window;
	}

	public void internalFrameActivated(InternalFrameEvent e)
	{
		frame.activeFrame = window;
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
	}

	public void internalFrameClosing(InternalFrameEvent e)
	{
		// The flag is set before Close is called, so repeated closing events call Close only once.
		// It is checked again afterwards, so the window is removed only if the flag is still set
		// after Close returns.
		if (! window.isClosing)
		{
			window.isClosing = true;
			frame.tknHandler.Close(window);
		}
		if (window.isClosing)
			frame.removeWindow(window);
	}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}

	public void internalFrameDeiconified(InternalFrameEvent e)
	{
	}

	public void internalFrameIconified(InternalFrameEvent e)
	{
	}

	public void internalFrameOpened(InternalFrameEvent e)
	{
	}
}
