/*
 * An internal editor window that holds one document's text area, font settings and status, such as
 * modified, read-only, caret line and column, and closing state. Other classes read and change
 * these fields directly. Its methods sync the font and Window menus with this window, and reload
 * or save the file when it has changed on disk.
 */
package com.novell.application.editor;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class MyInternalFrame extends JInternalFrame
{
	// Object on which I/O handling is based
	Object fileHandle = null;

	/**
	 * Shared by all windows and raised by each construction. It numbers both the default title and
	 * the cascade position.
	 */
	static int openFrameCount = 0;
	static final int xOffset = 30, yOffset = 30;

	MainFrame frame;

	int searchFoundAtOffset = -1;

	JTextArea textPane = new MyJTextArea();

	boolean namedDocument = false, modified = false;
	int undoDepth;

	/**
	 * Zero-based, and written by the caret listener.
	 */
	int lineNumber = 0, columnNumber = 0;

	boolean readonly = false;
	/**
	 * Zero means the reload check in testForReload is skipped.
	 */
	long lastModified = 0;

	Document doc;
	String fontface = "Monospaced";
	int fontsize = 14;
	boolean wrapLines = false;
	DefaultEditorKit kit = null;

	MyUndoableEditListener editListener;

	boolean isClosing = false;

	public MyInternalFrame(int aWidth, int aHeight, MainFrame frame)
	{
		// The nth window created is titled DOCUMENT_NUM followed by n.
		super(MainFrame.DOCUMENT_NUM + (++openFrameCount), true, true,
																true, true);
		this.frame = frame;
		setSize(aWidth, aHeight);

		// cascade new frames by the offsets, in groups of four
		int tmp = openFrameCount - 1;
		// Frame 1 is placed at (0,0), frame 4 at (120,90) and frame 5 at (30,0), so each group of
		// four starts a little further to the right.
		setLocation(xOffset * ((tmp % 4) + ( openFrameCount/4)),
					yOffset * (tmp % 4) );

		wrapLines = true;
		if (wrapLines)
			kit = new StyledEditorKit();
		else
			kit = new DefaultEditorKit();

        textPane.setBackground(Color.white);
        textPane.setEditable(true);

		setFontStyles();
	}

	public void setFontStyles()
	{
		this.textPane.setFont(new Font(
						this.fontface, Font.PLAIN, this.fontsize));
	}

	public void checkFontMenuItems()
	{
		String strMenuItemText;
		JCheckBoxMenuItem menuItem;
		int fontSize;
		// Menu item i is matched to intFontSizes[i], so the font menu must list its items in the
		// same order as that array.
		int count = frame.menuFont.getItemCount();

		for (int i = 0; i < count; i++)
		{
			menuItem = (JCheckBoxMenuItem) frame.menuFont.getItem(i);
			strMenuItemText = menuItem.getText();
			fontSize = MainFrame.intFontSizes[i];
			if (fontSize == this.fontsize)
				menuItem.setState(true);
			else
				menuItem.setState(false);
		}
	}

	public void testForReload(MyInternalFrame tmp)
	{
		// The window title is treated as the file's path.
		File source = new File(this.getTitle());
		if (source != null)
		{
			// Prompts only when both timestamps are known and they differ. Zeroing lastModified
			// first stops the prompt from being repeated.
			if (this.lastModified != 0  &&  source.lastModified() != 0  &&
					source.lastModified() != this.lastModified)
			{
				this.lastModified = 0;
				String fileName = this.getTitle();
				// the prompt, Save As and the status bar are about this window
				frame.tknHandler.MakeWindowActive(tmp);
				new MessageDialog(frame,
						"\"" + fileName + "\" " + MainFrame.RELOAD_ERROR2,
						MainFrame.SAVE_AS, MainFrame.RELOAD);
				if (frame.lastBtnSelected != null && 
					frame.lastBtnSelected.equals(MainFrame.SAVE_AS))
				{
					frame.tknHandler.SaveAs();
				}
				else
				{
					// The file is reread into tmp only when openFileHandle returns 1.
					if(frame.tknHandler.openFileHandle(fileName,tmp,false) == 1)
					{
						frame.tknHandler.setEditorType(fileName);
						frame.tknHandler.ReadData(tmp);
						frame.tknHandler.closeFileHandle(tmp);
					}
				}
			}
		}
	}

	public void checkWindowMenuItems()
	{
		String strMenuItemText;
		JCheckBoxMenuItem menuItem;
		// Skips the first three and the last two Window menu items, and ticks the one whose text
		// equals the active window's title. activeFrame must not be null.
		int count = frame.menuWindow.getItemCount() - 2;
		String str = new String(frame.activeFrame.getTitle());

		for (int i = 3; i < count; i++)
		{
			menuItem = (JCheckBoxMenuItem) frame.menuWindow.getItem(i);
			strMenuItemText = menuItem.getText();
			if (strMenuItemText.compareTo(str) == 0)
				menuItem.setState(true);
			else
				menuItem.setState(false);
		}
	}
}
