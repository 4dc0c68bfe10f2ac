/*
 * Desktop manager that mirrors the focused internal window in MainFrame. It updates the status
 * buttons, the menus and activeFrame when a window is activated, and clears or moves that state
 * when a window closes.
 */
package com.novell.application.editor;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;

public class MyDesktopManager extends DefaultDesktopManager
{
	MainFrame frame;

	public MyDesktopManager (MainFrame frame)
	{
		super();
		this.frame = frame;
	}

	public void activateFrame(JInternalFrame f)
	{
		super.activateFrame(f);
		// Every frame on this desktop must be a MyInternalFrame, or this cast fails.
		MyInternalFrame mf = (MyInternalFrame)f;

		frame.activeFrame = mf;

		// The read-only mark takes priority over the modified mark. A window that is neither shows
		// a blank.
		if (mf.readonly)
			frame.modifiedBtn.setText(MainFrame.READ_ONLY);
		else
			frame.modifiedBtn.setText(mf.modified? MainFrame.MODIFIED: " ");
		frame.rowColumnBtn.displayRowColumn(frame.activeFrame);

	    mf.textPane.requestFocus();
		mf.checkFontMenuItems();
		mf.checkWindowMenuItems();
		frame.enableMenuItems(true);
	}

	public void closeFrame(JInternalFrame f)
	{
		frame.modifiedBtn.setText("  ");
		frame.rowColumnBtn.setText("  ");
		super.closeFrame(f);

		// With no files left, the menus are disabled and activeFrame is cleared. Otherwise, the
		// previous window is activated through the token handler.
		if (frame.openFileList.isEmpty())
		{
			frame.activeFrame = null;
			frame.enableMenuItems(false);
		}
		else
		{
			frame.tknHandler.PrevWindow();
		}
	}
}
