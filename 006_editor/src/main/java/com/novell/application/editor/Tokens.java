/*
 * Runs the commands of a multi-document Swing text editor, each acting on frame.activeFrame or on
 * a given MyInternalFrame held in the JDesktopPane that the constructor places in the main frame.
 * Opening a file goes openFile, isFileAlreadyLoaded, a probe call to openFileHandle, New, a second
 * openFileHandle, ReadData, then closeFileHandle. Saving goes Save or SaveAs, openFileHandle for
 * writing, SaveData, then closeFileHandle, so a window's fileHandle holds a reader or writer only
 * between those calls. Dialog answers are read from frame.lastBtnSelected or from the dialog's own
 * fields right after it is shown or built. Search and replace share the caret, the window's
 * lineNumber and searchFoundAtOffset: a search leaves the match selected with the caret at its
 * end, and a replacement counts back from that caret.
 */
package com.novell.application.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

	public class Tokens
	{
		/**
		 * Main window whose shared fields (activeFrame, lastBtnSelected, openFileList, modifiedBtn
		 * and the search settings) the commands read and write.
		 */
		MainFrame frame;
		/**
		 * Desktop pane that holds the document windows; New adds each window here and Exit walks
		 * its frames.
		 */
		JDesktopPane windowsBox = new JDesktopPane();

		static final int ID_OK     = 0;
		static final int ID_YES    = 1;
		static final int ID_NO     = 2;
		static final int ID_CANCEL = 3;

		static final int NORMAL  = 0;
		static final int KEYWORD = 1;
		static final int COMMENT = 2;


		/**
		 * Puts the desktop pane in the centre of the main frame and installs MyDesktopManager,
		 * which MakeWindowActive later casts getDesktopManager back to.
		 */
		public Tokens(MainFrame _frame)
		{
			frame = _frame;
			frame.getContentPane().add(windowsBox, "Center");
			
			windowsBox.setBackground(Color.lightGray);
			windowsBox.setDesktopManager(new
				MyDesktopManager(frame));

			// Swing's outline drag mode draws only a frame outline while a window is dragged.
			windowsBox.putClientProperty("JDesktopPane.dragMode","outline");
			
		}

		/**
		 * Offers to save and closes each window in turn, making it the active frame first because
		 * Close() acts on frame.activeFrame; if any Close returns false (the user cancelled), the
		 * application stays open and false is returned.
		 */
		public boolean Exit()
		{
			JInternalFrame windows[] =
					windowsBox.getAllFrames();
			int componentCount = windowsBox.getComponentCount();
			for (int i = 0; i < componentCount; i++)
			{
    			frame.activeFrame = (MyInternalFrame) windows[i];
				if (!Close())
					return false;
			}
			// Reached only after every Close in the loop has succeeded.
			frame.dispose();
			System.exit(0);
			return true;
		}

		/**
		 * Cut, Copy and Paste act on the active pane only and give focus back to it after the menu
		 * action.
		 */
		public void Cut()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				activeFrame.textPane.cut();
				activeFrame.textPane.requestFocus();
			}
		}

		public void Copy()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				activeFrame.textPane.copy();
				activeFrame.textPane.requestFocus();
			}
		}

		public void Paste()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				activeFrame.textPane.paste();
				activeFrame.textPane.requestFocus();
			}
		}

		public void Wrap(boolean flag)
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				activeFrame.textPane.paste();
				activeFrame.textPane.requestFocus();
			}
		}

		public void Wrap()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
				activeFrame.textPane.requestFocus();
		}

		/**
		 * Builds a Font from name, style and size and applies it to the active window's pane;
		 * nothing happens with no active window.
		 */
		private void setFont(String font, int type, int size)
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				Font ft = new Font(font, type, size);
				activeFrame.textPane.setFont(ft);
			}
		}

		/**
		 * Applies the font size named in frame.lastBtnSelected to the active window, keeping its
		 * fontface and using a plain style.
		 */
		public void FontDlg()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				int fontSize = -1;
				String fontSizeName = new String(
								frame.lastBtnSelected);

				//look for font name in array 
				for (int i = 0; i < MainFrame.intFontSizes.length; i++)
				{
					// strFontSizes and intFontSizes are read as parallel arrays: a label matching
					// strFontSizes[2] selects size intFontSizes[2].
					if (fontSizeName.compareTo(
								MainFrame.strFontSizes[i]) == 0)
					{
						fontSize = MainFrame.intFontSizes[i];
						break;
					}
				}

				//only change font size if chosen item is in array
				if(fontSize > 0 && fontSize != activeFrame.fontsize) 
				{
					// The size is stored on the window before the Font is built from it; an
					// unknown label leaves fontSize at -1 and nothing changes.
					activeFrame.fontsize = fontSize;
					activeFrame.textPane.setFont(new Font(
									activeFrame.fontface,
									Font.PLAIN,
									activeFrame.fontsize));
				}

				// Runs even when the size did not change, so the font menu's check marks are
				// refreshed in every case.
				activeFrame.checkFontMenuItems();
				activeFrame.textPane.requestFocus();
			}
		}

		/**
		 * Closes the active window; with no active window Close(null) simply returns true.
		 */
		public boolean Close()
		{
			return Close(frame.activeFrame);
		} // Close

		/**
		 * Returns false only when the user cancels or a save made while closing backs out; every
		 * other path closes the window and returns true.
		 */
		public boolean Close(MyInternalFrame window)
		{
			if (window != null)
			{
				if (window.modified)
				{
					// The answer is taken from frame.lastBtnSelected right after the dialog is
					// constructed.
					new MessageDialog(frame,
							MainFrame.SAVE_CHANGES +
							" " + window.getTitle(),
							MainFrame.YES,
							MainFrame.NO,
							MainFrame.CANCEL);

					// Yes: isClosing is set before saving so that SaveAs can report a cancelled
					// file chooser by clearing it.
					if (frame.lastBtnSelected != null &&
					    frame.lastBtnSelected.equals(MainFrame.YES))
					{
						window.isClosing = true;
						Save();
						// A cleared isClosing means the save was cancelled, so the window is left
						// open.
						if(!window.isClosing)
							return false;
					}
					else if(frame.lastBtnSelected == null || 
										    frame.lastBtnSelected.equals(MainFrame.CANCEL))
					{
						// A null answer is handled like Cancel.
						window.isClosing = false;
						return false;
					}
					else
					{
						// No: the changes are dropped and the window closes without saving.
						window.modified = false;
					}
				}
				// The file handle is released before the frame is closed.
				closeFileHandle(window);
				try
				{
					// A veto is ignored and Close still returns true.
					window.setClosed(true);
				}
				catch (PropertyVetoException exc)
				{
				}
			}

			return true;
		}

		private void SaveData()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
				SaveData(activeFrame);
		} // SaveData

		/**
		 * Writes the whole pane text through the window's writer; it does nothing unless
		 * openFileHandle has opened the file for writing.
		 */
		private void SaveData(MyInternalFrame window)
		{
			if (window.fileHandle != null)
			{
				
				String fileName = window.getTitle();
				long fileLength  = 0;
				String buffer = window.textPane.getText();
				try
				{
					((OutputStreamWriter)window.fileHandle).write(
								buffer, 0, 	buffer.length());
					// On success the window is marked unchanged, the status button is blanked and
					// the file's time stamp is recorded; closeFileHandle records it again after
					// the close.
					window.modified = false;
					frame.modifiedBtn.setText("       ");
					window.lastModified = new File(fileName).lastModified();
				}
				catch(IOException ioe)
				{
					new MessageDialog(frame,
										MainFrame.READ_ERROR +
													fileName,
										MainFrame.OK,
										null);
				}
			}
		}

		/**
		 * Closes whichever stream fileHandle holds (writer after a save, reader after a load) and
		 * clears it; on an IOException the handle stays set and an error dialog is shown.
		 */
		public void closeFileHandle(MyInternalFrame window)
		{
			if(window == null)
				return;
	 																			
			if (window.fileHandle != null)
			{
				try
				{
					if (window.fileHandle instanceof OutputStreamWriter)  
						((OutputStreamWriter)window.fileHandle).close();
					else
						((InputStreamReader)window.fileHandle).close();
					window.fileHandle = null;
					// The time stamp is read after closing, so it reflects the data just written.
					window.lastModified = new File(window.getTitle()).lastModified();
				}
				catch(IOException ioe)
				{
					String strTitle = window.getTitle();
					new MessageDialog(frame,
						MainFrame.CLOSE_ERROR + " " + strTitle,
						MainFrame.OK,
						null);
				}
			}
		}

		//returns 2 if the file can't be used or is too big,
		//otherwise 1 when a window was given
		int openFileHandle(String fileName, MyInternalFrame windowToUse, 
																boolean label)
		{
			// label true opens fileName for writing and false opens it for reading; with a window
			// the stream is stored in its fileHandle and the window is renamed to fileName, and
			// without one the call only checks that the file can be read.
			long fileLength = 0;
			// Length cap in bytes for files opened for reading; it can be raised below to 51200 *
			// 100 = 5,120,000.
			int MAX_FILE_LENGTH = 51200;

	    	// Parses java.version as major.minor.patch with an optional _NN suffix; for "1.4.2",
	    	// dot1 = 1, dot2 = 3 and there is no underscore, so patch = 2.
	    	String versionString = System.getProperty("java.version");
	    	int dot1 = versionString.indexOf(".");
	    	int dot2 = versionString.indexOf(".", dot1+1);
	    	int dot3 = versionString.indexOf("_", dot2+1);

	    	// if higher than 1.4.1_01 allow 100 times bigger limit
	    	if(dot1 > 0 && dot1 < dot2)
	    	{
	    		try
	    		{
					int major = Integer.parseInt(
											versionString.substring(0,dot1));
					int minor = Integer.parseInt(
											versionString.substring(dot1+1,dot2));
					int patch = 0;
					int subsub = 0;

					// For "1.4.1_02" patch is the text between the second dot and the underscore
					// (1), and subsub is the two characters after the underscore (2).
					if(dot3 > 0)
					{
						patch = Integer.parseInt(
									versionString.substring(dot2+1,dot3));
						subsub = Integer.parseInt(
									versionString.substring(dot3+1,dot3+3));
					}
					else
						patch = Integer.parseInt(
									versionString.substring(dot2+1));

					// "1.4.2" and "1.4.1_02" raise the cap while "1.3.1" does not; a string with
					// no dot, such as "17", skips the whole block and keeps 51200.
					if(		major > 1
						|| (major == 1 && minor > 4)
						|| (major == 1 && minor == 4 && patch > 1)
						|| (major == 1 && minor == 4 && patch == 1 && subsub > 1))
					{
						MAX_FILE_LENGTH *= 100;
					}
				}
				catch(NumberFormatException nfe)
				{}
	    	}

			File fhandle = new File(fileName);
			// Read access and, for writing, write access are checked only when the file already
			// exists; a new file passes straight to opening.
			if(fhandle != null && fhandle.exists())
			{
				fileLength = fhandle.length();
				if(!fhandle.canRead())
				{
					new MessageDialog(frame,
						MainFrame.READ_ACCESS_ERROR,
						MainFrame.OK,
						null);
					return 2;
				}
				// An existing read-only file cannot be opened for saving, so the save is refused
				// here.
				if(!fhandle.canWrite() && label)
				{
					new MessageDialog(frame,
						MainFrame.FILE_READ_ONLY,
						MainFrame.OK,
						null);
					return 2;
				}
			}
	 
			try
			{
				// Both reader and writer use the platform default encoding from the file.encoding
				// property.
				String guessedEncoding =
							System.getProperty("file.encoding");   
			
				// need to limit size of all files opened
				// if open this file would exceed size cap 
				// then inform user   
				if(fileLength > MAX_FILE_LENGTH && !label)
				{
					new MessageDialog(frame,
										MainFrame.MAX_FILE_SIZE_ERROR,
										MainFrame.OK,
										null);
					return 2;
				}

				// FileOutputStream creates the file or truncates it; for reading, a missing file
				// makes FileInputStream throw, which lands in the IOException branch and returns
				// 2.
				Object fileObj = (label)?
  					new OutputStreamWriter(new FileOutputStream(
													fileName),
											guessedEncoding)
  	  							:(Object)new InputStreamReader(
  							   			new FileInputStream(fileName), guessedEncoding);
		        	    
				// A probe call without a window returns 1 or 2 and does not store the stream in a
				// window.
				if(windowToUse == null)
					return (fhandle != null && fhandle.exists())?
																1:2;
				else
				{

					// if file is read only 
					// then make buffer readonly 

					if (fhandle.exists() && !fhandle.canWrite())
					{
						// A file that cannot be written is loaded but made non-editable.
						windowToUse.readonly = true;
						windowToUse.textPane.setEditable(false);
					}

					// Any earlier handle on this window is closed before it is replaced.
					if (windowToUse.fileHandle != null)
					{
						closeFileHandle(windowToUse);
					}

					frame.modifiedBtn.setText((windowToUse.readonly ?
											MainFrame.READ_ONLY : " "));
					// The window is removed from the frame's list before its title changes and
					// added back after, so the list entry carries the new file name.
					frame.removeWindow(windowToUse);
					windowToUse.fileHandle = fileObj;
					windowToUse.setTitle(fileName);
					windowToUse.namedDocument = true;
					frame.addWindow(windowToUse);
					return 1;
				}
			}
			catch(IOException ioe)
			{
				// Each failure shows a dialog and falls through to return 2.
				new MessageDialog(frame,
					MainFrame.READ_ERROR + fileName,
					MainFrame.OK, null);
			}
			catch(IllegalArgumentException iae)
			{
				new MessageDialog(frame, 	MainFrame.READ_ERROR + fileName,
							MainFrame.OK, 	null);
			}
			catch(SecurityException se)
			{
				new MessageDialog(frame,
					MainFrame.SECURITY + " " + fileName,
					MainFrame.OK,
					null);
			}

			return 2;
		}

		/**
		 * Reads the file through the reader left in fileHandle by openFileHandle, sizing the
		 * buffer from the file's length in bytes and making a single read call.
		 */
		public void ReadData(MyInternalFrame window)
		{
			if (window.fileHandle != null)
			{
				String fileName = window.getTitle();
				File fHandle = new File(fileName);
				window.lastModified = fHandle.lastModified();
				long fileLength  = 0;
				fileLength = fHandle.length();
				// The cast limits the file to int range; the cap in openFileHandle keeps it well
				// below that.
				char[] buffer = new char[(int)fileLength];
				int charsRead = 0;
				try
				{
					charsRead = ((InputStreamReader)window.fileHandle).read(
														buffer, 0,
														(int)fileLength);
				}
				catch(IOException ioe)
				{
					new MessageDialog(frame,
					  MainFrame.READ_ERROR + fileName,
					  MainFrame.OK, null);
				}

				// multi-byte encodings decode to fewer chars than the file has bytes
				window.textPane.setText(new String(buffer, 0, Math.max(charsRead, 0)));
				// doc is refreshed after setText, which later commands use as the window's
				// document.
				window.doc = window.textPane.getDocument();
				window.modified = false;
				// A freshly loaded file opens at the top and is marked unchanged.
				window.textPane.setCaretPosition(0);
				frame.modifiedBtn.setText((window.readonly ? 
								MainFrame.READ_ONLY : " "));

				//discard all undoable/redoable
				window.editListener.undo.discardAllEdits();
				// Discarding edits keeps undo from stepping back past the loaded text to an empty
				// pane.
				window.undoDepth = 0;
			}
		}

		/**
		 * An unnamed window goes to SaveAs; a named one is written only when modified and
		 * openFileHandle reopens it for writing; an unmodified named window is left alone.
		 */
		public void Save(MyInternalFrame window)
		{
			if (!window.namedDocument)
			{
				SaveAs(window);
			}
			else if(window.modified &&
						openFileHandle(	window.getTitle(),
										window, true) == 1)
			{
				// openFileHandle returning 1 should leave fileHandle set; otherwise an internal
				// error numbered 1 is shown.
				if (window.fileHandle != null)
				{
					SaveData(window);
					closeFileHandle(window);
				}
				else
				{
					new MessageDialog(frame,
								MainFrame.INTERNAL_ERROR + " 1",
								MainFrame.OK,
								null);
				}
			}
		}

		/**
		 * Saves the active window and gives focus back to its pane.
		 */
		public void Save()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				Save(activeFrame);
				activeFrame.textPane.requestFocus();
			}
		}

		/**
		 * Saves every window in frame.openFileList and returns focus to the window that was
		 * active.
		 */
		public void SaveAll()
		{
			MyInternalFrame current = frame.activeFrame;

			int size = frame.openFileList.size();
			// Save can call removeWindow and addWindow through openFileHandle, so the loop walks a
			// copy of the list taken first.
			Vector tempVector = new Vector(size);
			for (int i = 0; i < size; i++)
				tempVector.addElement(frame.openFileList.elementAt(i));
			for (int i = 0; i < size; i++)
			{
				MyInternalFrame window = (MyInternalFrame)
					tempVector.elementAt(i);
				if(window != null)
					Save(window);
			}								
			if (current != null)
				current.textPane.requestFocus();
		}

		public void SaveAs()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				SaveAs(activeFrame);
			}
		}

		/**
		 * Asks for a file name until one is accepted or the chooser is closed, then writes the
		 * text there and renames the window.
		 */
		public void SaveAs(MyInternalFrame window)
		{
			if(window != null)
			{
				String filePath = null;
	
				if(window.namedDocument)
				{
					// For a named window the chooser starts in the directory of its title; a title
					// such as "/a.txt" has its separator at 0, so it falls back to the last
					// chooser directory.
					int slashPos = window.getTitle().lastIndexOf(File.separator);
					if(slashPos > 0)
						filePath = window.getTitle().substring(0, slashPos);
				}
	
				// Each continue below reopens the chooser; a break ends the loop.
				while(true)
				{
					JFileChooser fileDialog = null;
		
					if(filePath != null)
						fileDialog = new JFileChooser(filePath);
					else if(frame.FileChooserDirectory != null)
						fileDialog = new JFileChooser(frame.FileChooserDirectory);
					else
						fileDialog = new JFileChooser();
		
					int result = fileDialog.showSaveDialog(frame);
					if(result == JFileChooser.APPROVE_OPTION)
					{
						// remember directory location
						frame.FileChooserDirectory = fileDialog.getCurrentDirectory();
		
						String fileName = fileDialog.getSelectedFile().getAbsolutePath();
		
						boolean overwriteFile = false;
						File fhandle = new File(fileName);
						// Only an existing, writable, regular file needs the overwrite question.
						if(fhandle != null)
							overwriteFile =
							fhandle.exists() && fhandle.isFile() && fhandle.canWrite();
		
						// verify user wishes to overwrite existing file
						if(overwriteFile)
						{
							new MessageDialog(frame,
								fileName + "  " + MainFrame.OVERWRITE_FILE,
								MainFrame.YES,
								MainFrame.NO);
							// Any answer other than Yes, including none, goes back to the chooser.
							if(frame.lastBtnSelected == null ||
								!frame.lastBtnSelected.equals(MainFrame.YES))
								continue;
						}

						//existing document had not been previously loaded? 
						if(isFileAlreadyLoaded(fileName, false))
						{
							// A name already open in any window, including this window's own file,
							// is refused and the chooser is shown again.
							new MessageDialog(frame,
								"\"" + fileName + "\" " + MainFrame.SAVE_AS_ERROR2,
								MainFrame.OK);
							continue;
						}
						// A file that cannot be opened for writing (for example read-only) also
						// returns to the chooser.
						if(openFileHandle(fileName, window, true) != 1)
							continue;

						// The caret is saved because the text is set again below.
						int savedCaretPosition =
									window.textPane.getCaretPosition();
						SaveData(window);
						closeFileHandle(window);
						// The text is read back and set again around setEditorType, so the pane is
						// refilled after the editor type is set from the new file name.
						String saveData = window.textPane.getText();
						setEditorType(fileName);
						window.textPane.setText(saveData);
						// modified is cleared after the text is put back, not before.
						window.modified = false;
						frame.modifiedBtn.setText("       ");
						window.textPane.setCaretPosition(savedCaretPosition);
						break;
					}
					else if(result == JFileChooser.CANCEL_OPTION)
						window.isClosing = false;

					// Reached when the chooser is not approved; only a CANCEL_OPTION result clears
					// isClosing, which Close checks to abort.
					break;
				}

				window.textPane.requestFocus();
			}
		}

		public void Open(String fileToOpen)
		{
			openFile(fileToOpen);
		}	                
		/**
		 * Moves the caret to the start of the line chosen in the modal GoToDialog, treating
		 * lineNumber as a zero-based element index; a negative value leaves the caret where it is.
		 */
		public void GotoLineDlg()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;

			GoToDialog gotoDialog = new GoToDialog(frame, MainFrame.GOTO_TITLE, true);
			Dimension dlgSize = gotoDialog.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			// Centres the dialog on the frame: frame width 800 at x 100 and dialog width 300 give
			// x = (800 - 300) / 2 + 100 = 350.
			gotoDialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			gotoDialog.setModal(true);
			gotoDialog.show();

			if (gotoDialog.lineNumber >= 0 && activeFrame != null)
			{
				Document doc = activeFrame.textPane.getDocument();
				Element root = ((AbstractDocument)doc).getDefaultRootElement();
				// elementCount is the index of the last line, not the count.
				int elementCount = root.getElementCount()-1;
				int whichElement = Math.min(elementCount, gotoDialog.lineNumber);
				Element lineElement = root.getElement(whichElement);
				int whereToMove = lineElement.getStartOffset();
				if(elementCount < gotoDialog.lineNumber)
					whereToMove = lineElement.getEndOffset()-1;
				activeFrame.textPane.setCaretPosition(whereToMove);
			}

			activeFrame.textPane.requestFocus();
		}

		/**
		 * Activates the window whose title equals frame.lastBtnSelected, for example a window menu
		 * entry; it needs at least two open windows and does nothing if the title is already
		 * active.
		 */
		public void SelectWindow()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;
			int activeWindowIndex = frame.openFileList.indexOf(activeFrame);
			int arrayLength = frame.openFileList.size() - 1;
			// arrayLength is size minus 1, so below 1 means at most one window.
			if(arrayLength < 1)
				return;
			for (int i = 0; i <= arrayLength; i++)
			{
				MyInternalFrame samePos = (MyInternalFrame)
							frame.openFileList.elementAt(i);
				if(frame.lastBtnSelected != null &&
				  frame.lastBtnSelected.compareTo(samePos.getTitle()) == 0)
				{
					if(activeWindowIndex != i)
						MakeWindowActive(samePos);
					return;
				}
			}
		}

		/**
		 * Activates the next window in openFileList, wrapping from the last to the first: with
		 * three windows, index 2 goes to 0.
		 */
		public void NextWindow()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;
			int indexOfActiveWindow = frame.openFileList.indexOf(activeFrame);
			if(frame.openFileList.isEmpty() || frame.openFileList.size() == 1)
				return;
			// indexOf + 1 equal to size means the active window is last.
			if(frame.openFileList.size() == indexOfActiveWindow + 1)
				indexOfActiveWindow = 0;
			else
				indexOfActiveWindow++;
			MyInternalFrame newActiveFrame = (MyInternalFrame)
				frame.openFileList.elementAt(indexOfActiveWindow);
			if(newActiveFrame == null)
				return;
			MakeWindowActive(newActiveFrame);
		}

		/**
		 * Activates the previous window in openFileList, wrapping from the first to the last.
		 */
		public void PrevWindow()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;
			int indexOfActiveWindow = frame.openFileList.indexOf(activeFrame);
			if(frame.openFileList.isEmpty())
				return;
			// An active window missing from the list (index -1) is treated as index 0 and so goes
			// to the last window.
			if(indexOfActiveWindow < 0)
				indexOfActiveWindow = 0;
			else if(frame.openFileList.size() == 1)
				return;
			if(indexOfActiveWindow == 0)
				indexOfActiveWindow = frame.openFileList.size() - 1;
			else
				--indexOfActiveWindow;
			if(indexOfActiveWindow < 0)
				return;
			MyInternalFrame newActiveFrame = (MyInternalFrame)
							frame.openFileList.elementAt(indexOfActiveWindow);
			if(newActiveFrame == null)
					return;
			MakeWindowActive(newActiveFrame);
		}

		/**
		 * Shows the modal window list centred on the frame and activates the entry at the returned
		 * selection index; a negative selection does nothing.
		 */
		public void ListWindowsDlg()
		{
			ListWindowsDialog listwindows = new ListWindowsDialog(
						frame, MainFrame.SELECT_WINDOW, true);
			Dimension dlgSize = listwindows.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			listwindows.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			listwindows.setModal(true);
			listwindows.show();

			if (listwindows.selection >= 0)
			{
				MyInternalFrame selectWindow = (MyInternalFrame)
										frame.openFileList.elementAt(listwindows.selection);
				if(selectWindow != null)
				{
					MakeWindowActive(selectWindow);
				}
			}
		}

		/**
		 * Drops the first three characters of the selected recent-file label and opens the rest as
		 * a path.
		 */
		public void MRUSelection()
		{
			if(frame.lastBtnSelected != null)
			{
				openFile(frame.lastBtnSelected.substring(3,
					frame.lastBtnSelected.length()));
			}
		}

		//returning false means document had not previously loaded
		//returning true means document had previously loaded so just focus on it 
		private boolean isFileAlreadyLoaded(String fileName, boolean setfocus)
		{
			// Returns false without checking when there is no active window; otherwise it compares
			// fileName with each window title and, when setfocus is true, activates a matching
			// window that is not already active.
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return false;
			int activeWindowIndex = frame.openFileList.indexOf(activeFrame);

			boolean fileAlreadyLoaded = false;
			int arrayLength = frame.openFileList.size();
			Method compareMethod = null;

			File newWindowFile = new File(fileName);
			// java.io.File is loaded once and cached in fileClass for both the argument type and
			// the method lookup.
			Class[] argsClass = new Class[] {
				(fileClass == null)
							? (fileClass = loadClass("java.io.File"))
							: fileClass };

			try
			{
				// File.compareTo(File) is looked up only when the file exists; otherwise titles
				// are compared as lower-case strings.
				if(newWindowFile != null && newWindowFile.exists())
					compareMethod = ((fileClass == null)
							? (fileClass = loadClass("java.io.File"))
							: fileClass).getMethod("compareTo",
												argsClass);
			}
			catch(NoSuchMethodException nsme)
			{
			}

			for (int i = 0; i < arrayLength; i++)
			{
				MyInternalFrame samePos = (MyInternalFrame)
												frame.openFileList.elementAt(i);

				String windowToCheckTitle = samePos.getTitle();
				File samePosFile = new File(windowToCheckTitle);

				// use File compare if avail on version of java
				// else do by using window title
				if(compareMethod != null && samePosFile != null)
				{
					// File.compareTo compares abstract path names, so a result of 0 means the same
					// path.
					Object[] argsCompare = new Object[] {samePosFile};
					try
					{
						// A failed invoke leaves fileAlreadyLoaded false, since any earlier true
						// has already returned.
						fileAlreadyLoaded = ((Integer)
							compareMethod.invoke(newWindowFile, argsCompare))
										.intValue() == 0;
					}
					catch(Exception e)
					{
                    }
				}
				else
				{
					// Fallback: "C:\A.TXT" and "c:\a.txt" count as the same file here.
					fileAlreadyLoaded = fileName.toLowerCase().compareTo(
								windowToCheckTitle.toLowerCase()) == 0;
				}

				if(fileAlreadyLoaded)
				{
					// Returning true tells the caller the file is already open, so it is not
					// loaded a second time.
					if(setfocus && activeWindowIndex != i)
						MakeWindowActive(samePos);
					return true;
				}
			}

			return false;

		}

		/**
		 * Focuses the window already showing the file if there is one; otherwise probes the file,
		 * creates a window with New and reads the file into it.
		 */
		private void openFile(String fileToOpen)
		{
				//existing document has been previously loaded? 
				if(isFileAlreadyLoaded(fileToOpen, true))
					return;
				// The probe rejects missing, unreadable or oversized files before any window is
				// created.
				if(openFileHandle(fileToOpen, null, false) == 2)
					return;
			
				// The new window is then taken from frame.activeFrame, relying on New having
				// activated it.
				New();

				// find frame we just created, we know its empty untitled
				MyInternalFrame newWindow = frame.activeFrame;
	
				if(newWindow != null)
				{
					// On failure the new empty window stays open.
					if(openFileHandle(fileToOpen, newWindow, false) == 1)
					{
						setEditorType(fileToOpen);
						ReadData(newWindow);
						closeFileHandle(newWindow);
						return;
					}
				}
		}
	
		/**
		 * Starts the chooser in the last remembered directory, stores the directory it ends in,
		 * and opens the chosen absolute path.
		 */
		public void Open()
		{
			JFileChooser fileDialog = null;
			if(frame.FileChooserDirectory != null)
				fileDialog = new JFileChooser(frame.FileChooserDirectory);
			else
				fileDialog = new JFileChooser();

			int result = fileDialog.showOpenDialog(frame);
			if(result == JFileChooser.APPROVE_OPTION)
			{
				// remember directory location
				frame.FileChooserDirectory = fileDialog.getCurrentDirectory();
				openFile(fileDialog.getSelectedFile().getAbsolutePath());
			}
		}

		/**
		 * Empty hook called with the file name in openFile and SaveAs; being protected, it can be
		 * overridden by a subclass.
		 */
		protected void setEditorType(String fileToOpen)
		{
		}

		/**
		 * Undo and Redo run the listener's action only when the UndoManager reports something to
		 * undo or redo, then refocus the pane.
		 */
		public void Undo()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				if(activeFrame.editListener.undo.canUndo())
					activeFrame.editListener.undoAction.actionPerformed(null);
				activeFrame.textPane.requestFocus();
			}
		}

		public void Redo()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame != null)
			{
				if(activeFrame.editListener.undo.canRedo())
					activeFrame.editListener.redoAction.actionPerformed(null);
				activeFrame.textPane.requestFocus();
			}
		}

		/**
		 * Activates the window through the desktop manager, selects it, and moves focus to its
		 * text pane; a vetoed selection shows internal error 2 but focus still moves.
		 */
		public void MakeWindowActive(MyInternalFrame selectWindow)
		{
			((MyDesktopManager)windowsBox.getDesktopManager()).activateFrame(selectWindow);
			try
			{
				selectWindow.setSelected(true);
			}
			catch (PropertyVetoException exc)
			{
				new MessageDialog(frame, MainFrame.INTERNAL_ERROR + " 2", MainFrame.OK, null);
			}
			selectWindow.textPane.requestFocus();
		}
     
 
		/**
		 * Creates an empty document window sized from the main frame, wires its listeners, adds it
		 * to the desktop and the frame's list, and activates it.
		 */
		public void New()
		{
			Dimension frmSize = frame.getSize();

			// The size is the frame minus 120 by 150 with minimums 180 and 100: an 800x600 frame
			// gives 680x450 and a 250x200 frame gives 180x100.
			MyInternalFrame newWindow = new MyInternalFrame(
								Math.max(frmSize.width-120, 180),
								Math.max(frmSize.height-150, 100),
								frame);

			newWindow.addInternalFrameListener(new Listener(frame, newWindow));
			// The window does not close itself; the close button is left to the registered
			// Listener.
			newWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			newWindow.setVisible(true);
			newWindow.doc = newWindow.textPane.getDocument();
			newWindow.doc.addDocumentListener(
				new MyDocumentListener(frame, newWindow));
			newWindow.textPane.addCaretListener(frame.rowColumnBtn);

			// editListener is stored on the window before registration because Undo, Redo and
			// ReadData reach the UndoManager through it.
			newWindow.editListener = new MyUndoableEditListener(frame, newWindow);
			newWindow.doc.addUndoableEditListener(
											newWindow.editListener);

			JScrollPane scrollPane = new JScrollPane(newWindow.textPane);
			newWindow.getContentPane().add(scrollPane);
			// The window is added to the desktop before MakeWindowActive selects it.
			windowsBox.add(newWindow);
			frame.addWindow(newWindow);
			MakeWindowActive(newWindow);
	
		}

		/**
		 * Shows the modal About box centred on the frame, then returns focus to the active pane if
		 * there is one.
		 */
		public void AboutDialog()
		{
			AboutBox about = new AboutBox(frame);
			Dimension dlgSize = about.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			about.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			about.setModal(true);
			about.show();
			MyInternalFrame activeFrame = frame.activeFrame;
			if(activeFrame != null)
				activeFrame.textPane.requestFocus();
		}

		/**
		 * Searches forward from the caret, line by line from the window's lineNumber to the last
		 * line without wrapping, selects the first match and stores its in-line index in
		 * searchFoundAtOffset, or -1 when none is found.
		 */
		public void doSearchAgain(boolean showNotFound)
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;
			// Starts at -1 so an empty search string or no match leaves no pending match for
			// ConfirmReplace.
			activeFrame.searchFoundAtOffset = -1;
			if(frame.LastSearchString.length() > 0)
			{
				AbstractDocument	doc =
					(AbstractDocument)activeFrame.textPane.getDocument();
				Element root = doc.getDefaultRootElement();
				int foundPos = -1;
				int startPos = 0;
				int endPos = 0;
				String lineOfText = "";
				int elementCount = root.getElementCount();
				// Each line is searched on its own, so a match cannot span a line break.
				for (int i = activeFrame.lineNumber;
				  i < elementCount && foundPos == -1; i++)
				{
					Element lineElement = root.getElement(i);
					// On the starting line only the text after the caret is searched; later lines
					// are searched from their start.
					if(i == activeFrame.lineNumber)
						startPos = activeFrame.textPane.getCaretPosition();
					else
						startPos = lineElement.getStartOffset();
					endPos = lineElement.getEndOffset();
					try
					{
						// The minus 1 drops the line's trailing newline.
						int len = endPos - startPos - 1;
						lineOfText = (len > 0) ?
								activeFrame.textPane.getText(startPos, len) : "";
					}
					catch(BadLocationException ble)
					{}
					// Case-insensitive search lower-cases both texts; foundPos is -1 here, which
					// indexOf treats as 0.
					if(!frame.bSearchCaseSensitive)
						foundPos = lineOfText.toLowerCase().indexOf(
										frame.LastSearchString.toLowerCase(),
										foundPos);
					else
						foundPos = lineOfText.indexOf(frame.LastSearchString, foundPos);
				}

				if(foundPos >= 0)
				{
					// Line text "abc foo" starting at offset 10 with search "foo": foundPos 4
					// gives offset 14, selection 14 to 17, and the caret ends at 17 so the next
					// search starts after the match.
					int foundOffset = foundPos + startPos;
					activeFrame.textPane.setCaretPosition(foundOffset);
					activeFrame.textPane.select(foundOffset, foundOffset +
												frame.LastSearchString.length());
				}
				else if(showNotFound)
					new MessageDialog(frame,
								"\"" + frame.LastSearchString + "\" " +
										MainFrame.NOT_FOUND,
								MainFrame.OK, null);

				// ConfirmReplace loops on this value.
				activeFrame.searchFoundAtOffset = foundPos;
			}
			activeFrame.textPane.requestFocus();
		}

		public void SearchAgain()
		{
			doSearchAgain(true);
		}

		/**
		 * Shows the modal search dialog and, when it returns operation 1, searches once and
		 * reports a miss.
		 */
		public void SearchDlg()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;

			SearchReplaceDialog getSearchString = new SearchReplaceDialog(
								frame, MainFrame.SEARCH, true);
			Dimension dlgSize = getSearchString.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			getSearchString.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			getSearchString.setModal(true);
			getSearchString.show();
			if(getSearchString.operation == 1)	// search next
			{
				SearchAgain();
			}
			if(activeFrame != null)
				activeFrame.textPane.requestFocus();
		}

		/**
		 * Replaces the match just selected by doSearchAgain, whose start is the caret minus the
		 * search length, with LastReplaceString.
		 */
		private void ReplaceString(MyInternalFrame activeFrame)
		{
			AbstractDocument	doc =
					(AbstractDocument)activeFrame.textPane.getDocument();
			Element root = doc.getDefaultRootElement();
			Element lineElement = root.getElement(
										 activeFrame.lineNumber);
			int startFrom = 0;
			int searchStringLength = frame.LastSearchString.length();
			String lineOfText = "";
			// With the caret at 17 and a 3-character search string, the match starts at 14.
			int location = activeFrame.textPane.getCaretPosition() - searchStringLength;
			// The selection is collapsed before the document is edited.
			activeFrame.textPane.select(location, location);
				try
				{
					doc.remove(location, searchStringLength);
					// An empty replacement string simply deletes the match.
					if(frame.LastReplaceString.length() > 0)
						doc.insertString(location, frame.LastReplaceString, null);
				}
				catch(BadLocationException ble){}
		}

		/**
		 * Asks about each match in turn until cancelled or none remain: 0 replaces and searches
		 * on, 1 skips to the next match, 2 cancels, and 3 replaces all the rest.
		 */
		private void ConfirmReplace()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;

			ConfirmReplaceDialog getConfirmation =
												new ConfirmReplaceDialog(frame,
												MainFrame.REPLACE_OCCURRENCE, true);
			Dimension dlgSize = getConfirmation.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			getConfirmation.setLocation(
					(frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			getConfirmation.setModal(true);

			// Any other operation value shows the dialog again for the same match.
			while(activeFrame.searchFoundAtOffset != -1)
			{
				getConfirmation.show();
				if(getConfirmation.operation == 2)	// cancel
				{
					activeFrame.searchFoundAtOffset = -1;
					break;
				}
				else if(getConfirmation.operation == 0)	// replace
				{
                                          ReplaceString(activeFrame);
					SearchAgain();
				}
				else if(getConfirmation.operation == 1)	// skip to next
				{
					SearchAgain();
				}
				else if(getConfirmation.operation == 3)	// replace all
				{
					int count = 0;
					// Replace all searches without the not-found dialog and counts each
					// replacement for the final message; it ends with searchFoundAtOffset at -1,
					// which also ends the outer loop.
					while(activeFrame.searchFoundAtOffset != -1)
					{
						count++;
						ReplaceString(activeFrame);
						doSearchAgain(false);
					}
					new MessageDialog(frame,
								count + " " +
									MainFrame.OCCURENCES_CHANGED,
								MainFrame.OK);
				}
			}
			activeFrame.textPane.requestFocus();
		}

		/**
		 * Operation 1 searches only; operation 2 finds the next match and starts confirmation only
		 * if one was found.
		 */
		public void SearchReplaceDlg()
		{
			MyInternalFrame activeFrame = frame.activeFrame;
			if (activeFrame == null)
				return;
			
			SearchReplaceDialog getSearchString = new SearchReplaceDialog(
						frame, MainFrame.SEARCH_REPLACE, true);
			Dimension dlgSize = getSearchString.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			getSearchString.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			getSearchString.setModal(true);
			getSearchString.show();
			if(getSearchString.operation == 1)	// search next
			{
				SearchAgain();
			}
			else if(getSearchString.operation == 2)	// replace next
			{
				SearchAgain();
				if(activeFrame.searchFoundAtOffset != -1)
					ConfirmReplace();
			}
			if(activeFrame != null)
				activeFrame.textPane.requestFocus();
		}

		/**
		 * Cached Class for java.io.File, loaded on first use by isFileAlreadyLoaded.
		 */
		static Class fileClass;
		/**
		 * A missing class is rethrown as NoClassDefFoundError, so callers need not catch a checked
		 * exception.
		 */
		static   Class loadClass(String className)
		{
			try
			{
				return Class.forName(className);
			}
			catch(ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

	} // end class Tokens
