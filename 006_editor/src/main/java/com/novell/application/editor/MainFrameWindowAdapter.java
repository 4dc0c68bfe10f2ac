/*
 * Reselects the active internal window whenever the main window is activated, and deselects it
 * when the main window is deactivated. Each activation also queues an UpdateTester over the open
 * file list.
 */
package com.novell.application.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class MainFrameWindowAdapter extends WindowAdapter
{
    private final MainFrame frame;

	MainFrameWindowAdapter (MainFrame frame)
	{
		this.frame = frame;
	}

	public void windowActivated (WindowEvent e)
	{
		if (frame.openFileList.size() >= 0)
		{
			try
			{
				// setSelected can throw, for example when a listener vetoes the change, and such
				// failures are ignored.
				if (frame.activeFrame != null)
					frame.activeFrame.setSelected(true);
			} catch ( Exception ex ) { }
		}

		Runnable runTester = new UpdateTester(frame.openFileList);

		// Run the check of the open files later on the event dispatch thread
		SwingUtilities.invokeLater(runTester);
	}

	public void windowDeactivated(WindowEvent e)
	{
		try
		{
			if (frame.activeFrame != null)
				frame.activeFrame.setSelected(false);
		} catch ( Exception ex ) { }
	}
}
