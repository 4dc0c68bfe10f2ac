/*
 * Shows a console's screen output in a scrolling, read-only Swing window and lets the user type
 * commands back to it. The constructor builds the window from saved state and properties, then
 * starts two threads. Server listens on a local port it reports to the native side, and each line
 * a client sends unparks Updater, which pulls screen lines through GetNextScreenLine and appends
 * them to textArea. When the text reaches historyLines, the oldest part goes to the archive before
 * it is removed. Closing the window archives the text, may prompt the user, saves state and exits.
 */
import com.novell.application.utilities.StrFormat;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.TextAction;

public class Conlog extends JFrame {

	/**
	 * Updater's byte and char buffers are allocated with screenWidth entries when it is created,
	 * so changing screenWidth afterwards does not resize them.
	 */
	int screenWidth  =  80;
	int screenHeight =  25;
	/**
	 * Row count at which updateTextArea trims old text; the constructor replaces it with the
	 * properties value, and setSize(int) changes it later.
	 */
	int historyLines = 256;

	JFrame    frame;
	Container contentPane;
	ConlogMenu   menu;
	CmdArea    cmdArea;
	JTextArea  textArea;
	JScrollPane scrollPane;
	Dimension  scrollPaneDimension;
	public	Font	   screenFont;
	       FontMetrics fontMetrics;
	       int    fontWidth;
	       int    fontHeight;

	/**
	 * Refers to this same frame, as frame does; both are assigned in the constructor.
	 */
	Conlog   conlog;

	String saveFileName = null;
	/**
	 * logSaved goes false whenever a line is appended and true after saveLog or appendLog;
	 * autoSave makes trimmed lines also be appended to saveFileName when that is set.
	 */
	boolean  logSaved = true;
	boolean  autoSave = false;

	public  Updater  updater;
	Thread   updateThread = null;
	public  Server   server;
	int      serverPort;
	/**
	 * Written by the Server thread once the native side has the port; the constructor spins on it
	 * before starting the Updater.
	 */
	boolean  serverPortSet = false;
	/**
	 * When true, each appended line moves the caret to the end so the view follows new output.
	 */
	boolean  scrollScreen = true;

	/**
	 * Native methods from the conlogj library, which the constructor loads only outside test mode.
	 */
	public 	native void     SetClientActive(boolean active);
	public 	native void     SetConlogServerPort(int serverPort);
	public 	native int      GetNextScreenLine(byte[] lineData);
	public 	native int      IsInstanceRunning(String procName);
	public 	native int      SendCommand(byte[] cmd, int len);
	public 	native int	GetOSCodePage();

	ConlogPath     	conlogPaths;
	ConlogArchive  	conlogArchive;
	ConlogProperties  conlogProps;
	CmdHistory	cmdHistory;
	static ResourceBundle  resources = ResourceBundle.getBundle("ConlogStrings", Locale.getDefault());
        StrFormat        strFormat = new StrFormat();
	ConlogState	conlogState = new ConlogState();

        /**
         * When true, the constructor skips the library load and the single-instance check, the
         * debug log goes to a fixed path, and commands are not sent to the native side.
         */
        static boolean   ntTestRun = false;

	/**
	 * The frame uses DO_NOTHING_ON_CLOSE, so the window only goes away through windowClosing,
	 * which ends with System.exit.
	 */
	static class MyWindowListener extends WindowAdapter {

		Conlog outer;
		public MyWindowListener (Conlog outer) {
			this.outer = outer;
		}

		public void windowClosed(WindowEvent e) {
			System.out.println(" windowClosed: ");
		}

		public void windowClosing(WindowEvent e) {
			int choice = 0;
			boolean archivedOK = false;
			try {
				// Takes the whole text, from offset 0 to the end of the last line; a
				// BadLocationException leaves archivedOK false, which can lead to the prompt.
				String logData = outer.textArea.getText(0, outer.textArea.getLineEndOffset(outer.textArea.getLineCount()-1));
				archivedOK = outer.conlogArchive.archiveText(logData, true);
			} catch (BadLocationException ex) {
			}

			// Cancel returns and leaves the application running, Yes retries archiving through the
			// one-argument archiveText, and No goes on to exit without saving.
			if (!archivedOK && outer.conlogProps.warnOnExit()) {
				choice = JOptionPane.showConfirmDialog(outer.conlog, outer.strFormat.formatLine(resources.getString("unsavedStr")), 
								resources.getString("titleStr") + " " + 
								resources.getString("messageStr"), 
								JOptionPane.YES_NO_CANCEL_OPTION);

				if (choice == JOptionPane.CANCEL_OPTION) {
					return;
				}

				if (choice == JOptionPane.YES_OPTION) {
					try {
						String logData = outer.textArea.getText(0, outer.textArea.getLineEndOffset(outer.textArea.getLineCount()-1));
						outer.conlogArchive.archiveText(logData);
					} catch (BadLocationException ex) {
					}
				}
			}
			// Shutdown order: hide, clear the updater's thread reference so its loop ends at its
			// next check, save the profile, close the debug log, save archive state, store screen
			// name, location, size and command history, then exit.
			outer.setVisible(false);
			outer.updater.stop();
			outer.profile.save(ConlogPath.PROFILE_LOG);
			outer.db.debugClose();
			outer.conlogArchive.saveState();

			/*
 			 * Save the final state, size, location.
 			 */
			outer.conlogState.setScreenName(outer.menu.getSelectedScreenName());
			outer.conlogState.setLocation(outer.frame.getLocation());  
			outer.conlogState.setSize(outer.frame.getSize());
		        outer.cmdHistory.saveState();

			System.exit(0);

                }
	}

        public static Debug     db;
        public static Profile   profile;

	public Conlog() {
 
        	// The native library must load before IsInstanceRunning is called; a result of 1 means
        	// another instance exists, so an error is shown and the process exits with status 0.
        	if (!ntTestRun) {
        	        System.loadLibrary("conlogj");
			db = new Debug(ConlogPath.DEBUG_LOG);
               		/*
               		 * if there's another Conlog, complain and exit.
               		 */
	               	OneInstance oneInstance = new OneInstance();
               		if (IsInstanceRunning("Conlog") == 1) {
                      	 	JOptionPane.showMessageDialog(null, 
					strFormat.formatLine(resources.getString("alreadyRunningStr")),
					resources.getString("titleStr") + " " + 
					resources.getString("errorStr"), 
					JOptionPane.ERROR_MESSAGE);
				System.exit(0);
               		}
               	
		} else {
			db = new Debug("c:\\debug.log");
		}

                profile = new Profile();

		setTitle(resources.getString("titleStr"));
		frame = this;
		conlog = this;
		MyWindowListener    con_winlstn = new MyWindowListener(this);
		frame.addWindowListener(con_winlstn);
          	// Leaves the decision to close to MyWindowListener, so choosing Cancel in its prompt
          	// keeps the window open.
          	frame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// The archive is created first because ConlogProperties takes it, and the font size and
		// history size below are read from those properties.
		conlogArchive = new ConlogArchive(conlog, conlogState);
		conlogProps   = new ConlogProperties(this, conlogArchive);

		fontSize = conlogProps.getFontSize();
		screenFont = new Font("Monospaced", Font.PLAIN, fontSize);
		fontMetrics = getFontMetrics(screenFont);
		fontWidth = fontMetrics.getMaxAdvance();
		// This value replaces the maximum advance from the line above; for a monospaced font the
		// width of 'X' is one column, which setScrollPaneSize multiplies by the column count.
		fontWidth = fontMetrics.charWidth('X');
		// Height of one text row, used for the visible screen height and for the command area
		// allowance.
		fontHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();

		menu = new ConlogMenu(this);
		frame.setJMenuBar(menu.getMenuBar());

		historyLines = conlogProps.getHistorySize();
		// The rows and columns here only set the area's own preferred size; the visible size comes
		// from setScrollPaneSize.
		textArea = new JTextArea(historyLines, screenWidth);
		textArea.setEditable(false);
		textArea.setFont(screenFont);
		scrollPane = new JScrollPane(textArea, 
					      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        	setScrollPaneSize();

		cmdArea = new CmdArea(this);

		contentPane = frame.getContentPane();
		contentPane.add(scrollPane, BorderLayout.CENTER); 
		// Packs once with the text pane in place and again after the menu is set from saved state.
		frame.pack();

		menu.setShowCmdAreaCheckBox(conlogState.getShowCmdArea());
		menu.setScreenRadio(conlogState.getScreenName());
		
		frame.pack();

		// A negative width, height or coordinate counts as no saved value, so the packed size or
		// default location is kept.
		Dimension size = conlogState.getSize();
		if ((size.width >= 0) && (size.height >=0)) {
			frame.setSize(size);
		}

		Point location = conlogState.getLocation();
		if ((location.x >= 0) && (location.y >=0)) {
			frame.setLocation(location);
		}

		frame.show();

		// The Server constructor replaces this with the port the system chose for a socket bound
		// to port 0.
		serverPort = 0;
		server = new Server();
		server.start();
		/*
		 * wait until the server thread has passed its port to the native side
		 */
		while (!serverPortSet) {
			Thread.currentThread().yield();
		}
		updater = new Updater();
		updater.start();
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	/*
 	 * set number of lines 
 	 */
	public void setSize(int size) {
		textArea.setRows(size);
		historyLines = size;
	}

	public void pauseUpdate(boolean state) {
		updater.pause(state);
	}

	/**
	 * If the text cannot be read, it returns without writing and without a message.
	 */
	public void saveLogToFile(String filename, boolean append) {
		FileWriter fw = null;
		String     logData = null;
		try {
			logData = textArea.getText(0, textArea.getLineEndOffset(textArea.getLineCount()-1));
		} catch (BadLocationException ex) {
			return;
		}
		saveTextToFile(filename, append, logData);

	}

	/**
	 * Opens the file for appending or truncating; a failure to open and a failure to write each
	 * show an error dialog naming the file.
	 */
	public void saveTextToFile(String filename, boolean append, String logData) {
		FileWriter fw = null;

		try {
			fw = new FileWriter(filename, append); 
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, 
					resources.getString("fileOpenErrorStr") + " " + filename,
					resources.getString("errorStr"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(logData, 0, logData.length());
			bw.flush();
			bw.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, 
					resources.getString("fileWriteErrorStr") + " " + filename,
					resources.getString("errorStr"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	public void appendLog(String filename) {
		saveFileName = filename;
		saveLogToFile(filename, true);
		logSaved = true;
	}

	/**
	 * Unlike appendLog, this also stores the name in conlogState, so getFileName and
	 * autoSaveLogData start from it later.
	 */
	public void saveLog(String filename) {
		saveFileName = filename;
		saveLogToFile(filename, false);
		conlogState.setLogFileName(saveFileName);
		logSaved = true;
	}

	public void clear() {
		/* 
		 * remove all lines from textArea
		 */
		textArea.replaceRange(null, 0, textArea.getDocument().getLength());
	}

	public void copy() {
		StringSelection ss = new StringSelection(textArea.getSelectedText()); 
		Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The selection serves as both the clipboard contents and its owner.
		cp.setContents(ss, ss); 
	}

	public void autoSaveLogData(boolean status) {
		autoSave = status;
		// With no name chosen yet, it falls back to the last saved file from state; if that is
		// null too, updateTextArea skips the file append.
		if (saveFileName == null && autoSave) {
			saveFileName = conlogState.getLogFileName();
		}
	}

	public void showProperties() {
		conlogProps.show(); 
	}

	/**
	 * Keeps the width from before the toggle and takes only the new packed height, so adding or
	 * removing the command row changes just the height.
	 */
	public void showCmdArea(boolean state) {

		Dimension dim = getPreferredSize();

		if (state) {
			contentPane.add(cmdArea, BorderLayout.SOUTH); 
			conlogState.setShowCmdArea(true);
		} else {
			contentPane.remove(cmdArea); 
			conlogState.setShowCmdArea(false);
		}
		frame.pack();

		Dimension dim2 = getPreferredSize();
		dim2.width = dim.width;
		setSize(dim2);
	}

	public void setScreenScroll(boolean state) {
		scrollScreen = state;
	}

	public void close() {
		// Sends the same event as the title-bar close, so menu exits go through the same archive,
		// prompt and save steps.
		WindowEvent we = new WindowEvent(conlog, WindowEvent.WINDOW_CLOSING);
		conlog.dispatchEvent(we); 
	}

	public String getArchiveFilePath() {
		return conlogArchive.getArchiveLogFilePathName();
	}


	public class Updater implements Runnable {
		int    times = 0;
		boolean   pauseThread = false;
		byte[] lineData = new byte[screenWidth];
		char[] lineCharData = new char[screenWidth];

		public native int GetNextScreenLine(byte[] lineData);

		Updater() {
		}

		/**
		 * Pausing only sets the flag, which the thread checks after draining lines; resuming
		 * clears it and unparks the thread.
		 */
		public void pause(boolean pause) {

			if (pause) {
				pauseThread = true;
			} else {
				pauseThread = false;
				LockSupport.unpark(updateThread);
			}
		}

		/**
		 * The loop sees the null reference only after park returns, so a parked thread ends at its
		 * next wake-up.
		 */
		public void stop() {
			if (updateThread != null) {
				updateThread = null; 
			}
		}

		public void start() {
			if (updateThread == null) {
				updateThread = new Thread (this, "Conlog Updater");
				updateThread.start();
			}
		}

		/**
		 * Each pass parks until unparked, then reads lines while GetNextScreenLine returns 1. A
		 * spurious wake-up just finds no lines. When paused it parks a second time; Server skips
		 * unparks while paused, so the unpark from pause(false) is what resumes it.
		 */
		public void run() {
			int linesRead = 0;

			conlog.SetClientActive(true);

			while (updateThread != null) {

				LockSupport.park();

				while (conlog.GetNextScreenLine(lineData) == 1) {

					translateBytesToUnicode(lineData, lineCharData);
					int i;
					// The line ends at the first NUL char, or at the full buffer if there is none;
					// for example "ABC" followed by NULs yields "ABC".
					for (i = 0; i < lineCharData.length; i++) {
						if (lineCharData[i] == 0x00) {
							break;
						}
					}
					updateTextArea(new String(lineCharData, 0, i));
				}
				Thread.yield();
				if (updateThread == null) {
					break;
				}
				if (pauseThread) {
					LockSupport.park();
					if (updateThread == null) {
						break;
					}
				}

			}

			// In test mode the client is not reported inactive when the loop ends.
			if (!ntTestRun) {
				conlog.SetClientActive(false);
			}

		}
		private void translateBytesToUnicode(byte[] lineData, char[] lineCharData) {

			try {
			    	ByteArrayInputStream bais = new ByteArrayInputStream(lineData);
			    	// With no charset given, InputStreamReader decodes with the platform default.
			    	InputStreamReader    isr = new InputStreamReader(bais);

			    	isr.read(lineCharData,0,lineCharData.length);
	            	    	bais.close();
	            	    	isr.close();
			} catch (java.io.IOException ioe) {
			    	System.out.println("InputStreamReader Exception"+ioe);
			}
			ByteArrayInputStream bais = null; 
			InputStreamReader    isr = null;
		}

		public void updateTextArea(String text) {
			textArea.append(text);
			logSaved = false;

		    	if (text.indexOf('\n') == -1) {
				textArea.append("\n");
			}
	
		    	if (textArea.getLineCount() >= historyLines) {

				int archiveLines = historyLines/10;
				try {
					int offset = textArea.getLineEndOffset(archiveLines);
					conlogArchive.archiveText(textArea.getText(0, offset), false);
					if (autoSave && saveFileName != null) {
						String logData = textArea.getText(0, offset);
						saveTextToFile(saveFileName, true, logData);
					}
			        	textArea.replaceRange(null, 0, offset);
				} catch (BadLocationException ex) {
					System.out.println(" ble: " + ex);
				}
		    	}
	
		    	if (conlog.scrollScreen) {
		    		textArea.setCaretPosition(textArea.getDocument().getLength());
			}
		}				
	}

	/**
	 * Turns the native 0 or 1 result into a boolean.
	 */
	class OneInstance {

                public OneInstance() {
                }

                public boolean IsInstanceRunning(String procName) {
			if (conlog.IsInstanceRunning(procName) == 1) {
                              	return true;
                      	} else {
                          	return false;
                      	}
                }
        }

	public class Server implements Runnable {
		Thread	  	  serverThread = null;
		ServerSocket      serverSocket = null;
		Socket            clientSocket = null;
		
		
		Server() {

			try {
				// Port 0 lets the system pick a free port; if binding fails, the process exits
				// with status 1 before the window's threads start.
				serverSocket = new ServerSocket(0);
				serverPort = serverSocket.getLocalPort();
		    	} catch (IOException e) {
				System.out.println(resources.getString("socketErrorStr"));
				System.exit(1);
		    	}
		}

		/**
		 * Closing the socket makes a blocked accept throw; run then continues and finds
		 * serverThread null.
		 */
		public void stop() {
			if (serverThread != null) {
				serverThread = null; 
				try {
					serverSocket.close();
				} catch (IOException ex) {
				}
			}
		}

		public void start() {
			if (serverThread == null) {
				serverThread = new Thread (this, "Conlog Server");
				serverThread.start();
			}
		}


		/*
   	 	* Wait for a client connection; every line the client
   		* sends wakes up the updater thread.
   		*/
		public void run() {

    			// The port goes to the native side before the flag is set, because the constructor
    			// starts the Updater as soon as it sees the flag.
    			conlog.SetConlogServerPort(serverPort);
    			serverPortSet = true;

		    	while (serverThread != null) {

                		try { 
				    // One client is served at a time; accept is called again only after that
				    // client's stream ends or fails.
				    clientSocket = serverSocket.accept();
                		} catch (IOException e) {
				    System.out.println(resources.getString("acceptErrorStr") + 
				    		" " + serverPort);
			        	continue;
                		}

				try {
					BufferedReader in = new BufferedReader(
				     		new InputStreamReader(clientSocket.getInputStream()));

				    		while (serverThread != null) {
							try {
					   			// The content of each line is ignored; a line only signals that
					   			// screen data is ready, and while paused lines are consumed
					   			// without waking the Updater.
					   			if (in.readLine() == null) {
					   				break;
					   			}
					   			if (!updater.pauseThread) {
					   				LockSupport.unpark(updateThread);
					   			}
							} catch (IOException e) {
					   			break;
							} 
				    		}
				} catch (IOException e) {
			    	}
	   	 	}  // while
		}
	}


  	/**
  	 * The threads started by the constructor keep the process alive after main returns.
  	 */
  	public static void main(String[] args) {
		if (!ntTestRun) {
	        	ConlogPath.setPaths();
		} else {
	        	ConlogPath.setPaths("c\\:");
		}
          
		resources  =  ResourceBundle.getBundle("ConlogStrings", Locale.getDefault());
		Conlog conlog = new Conlog();
	}

	/*
 	 * change size of font
 	 */
	public void newFont(int size) {
		// Applies the new font to the text and command areas, recomputes the pane size for 80 by
		// 25 columns and rows, and packs the frame.
		screenFont = new Font("Monospaced", Font.PLAIN, size);
		fontMetrics = getFontMetrics(screenFont);
		fontWidth = fontMetrics.getMaxAdvance();
		fontHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
		textArea.setFont(screenFont);
		cmdArea.setFont(screenFont);
        	setScrollPaneSize();
		frame.pack();
	}

	/**
	 * Width is fontWidth times the 80 columns plus three spare ones, plus the scrollbar width, and
	 * height is 25 rows; each is capped at the screen size less the allowances below. Example:
	 * fontWidth 8, fontHeight 16 gives 664 plus scrollbar width by 400; on a 768-high screen the
	 * cap is 688, or 672 with the command row, so nothing is cut.
	 */
	private void setScrollPaneSize() {
        	int	extra = 3;
		JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
		scrollPaneDimension = 
	   			new Dimension(fontWidth*screenWidth+scrollBar.getWidth()+fontWidth*extra,
							fontHeight*screenHeight);
		
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

		/*
 		* to get size to fit on screen we need to subtract size of window
 		* border, title bar, menu bar, report area, etc. 
 		*/
        	screenDimension.height -= 80;
		if (conlogState.getShowCmdArea()) {
			screenDimension.height -= fontHeight;
		}

		if (screenDimension.width < scrollPaneDimension.width) {
			scrollPaneDimension.width = screenDimension.width; 
		}

		if (screenDimension.height < scrollPaneDimension.height) {
			scrollPaneDimension.height = screenDimension.height; 
		}
		scrollPane.setPreferredSize(scrollPaneDimension);
	}

	public void setCmdHistorySize(int size) {
		cmdHistory.setMaxHistorySize(size);
	}


        /**
         * Stores commands oldest first; cmdIndex points at the entry on display, and
         * history.size() means past the newest. The limit is 64 until setCmdHistorySize changes
         * it.
         */
        public class CmdHistory { 
                Vector history = new Vector();
		int    cmdIndex;
		int    maxHistory;

                public CmdHistory() {
			/*
 			 * Retrieve history saved from previous session	
 			 */ 
			conlogState.getCmdHistory(history);
			cmdIndex = history.size();
			maxHistory = 64;
		}

		public void saveState() {
			/* 
 			 * Save cmd history for future session	
 			 */ 
			conlogState.saveState(history);
		}


		public void setMaxHistorySize(int max) {
			maxHistory = max;
		}

                /**
                 * Ignores empty commands and does not repeat the newest entry; when full, the
                 * oldest is dropped. Either way cmdIndex ends at size, so Up gives the newest.
                 * Example: [a,b] plus "b" stays [a,b] with index 2; plus "c" gives [a,b,c] with
                 * index 3.
                 */
                public void addCmd(String cmd) {
			if (cmd.length() == 0) {
				return;
			}

			if (history.size() == 0 || !cmd.equals(history.lastElement())) {
				if (history.size() >= maxHistory) {
					history.removeElementAt(0);
				}
				history.addElement(cmd);
				cmdIndex = history.size();
			}

			/*
 			 * A cmd in the history has been executed,
 			 * prepare to go get next one.
 			 */
			if (cmd.equals(history.lastElement())) {
				cmdIndex = history.size();
			}

		}

                /**
                 * At index 0 it returns null and stays at 0, and the caller beeps.
                 */
                public String getPrevCmd() {
			if (cmdIndex > 0) {
				cmdIndex--;
				return (String)history.elementAt(cmdIndex);  
			}
			return null;
		}

                /**
                 * At or past the newest it resets to size and returns null, which clears the
                 * field. Example: size 3 and index 1 gives index 2 and the third entry; a second
                 * call gives null with index 3.
                 */
                public String getNextCmd() {
			if (cmdIndex == -1 || cmdIndex >= history.size()-1) {
				cmdIndex = history.size();
				return null;
			} else {
				cmdIndex++;
			}
			return (String)history.elementAt(cmdIndex); 
		}

                public String getCurrentCmd() {
			if (cmdIndex == -1) {
				return null;
			} else {
				return (String)history.elementAt(cmdIndex); 
			}
		}
        }

	public class CmdAction implements ActionListener {
		public void actionPerformed (ActionEvent e) {
		}
	}

	static public class CmdField extends JTextField {

		String    codePage = null;	
		byte[]    singleByteCmd;
		private final Conlog owner;

		public CmdField (Conlog conlog) {
			owner = conlog;
			// Creates the owner's shared CmdHistory here, so cmdHistory exists only once the
			// command area is built, which happens in Conlog's constructor.
			conlog.cmdHistory = conlog. new CmdHistory();
			conlog. new UpAction (this);
			codePage = Integer.toString(conlog.conlog.GetOSCodePage());
			singleByteCmd = new byte[2];
		}

		/**
		 * Handles key presses before default processing. Escape sends a single byte and clears the
		 * field; Enter sends the text's bytes in the default encoding and records it in history;
		 * Up and Down walk the history and beep at the ends. Handled keys return without calling
		 * super, so the field never sees them.
		 */
		public void processComponentKeyEvent(KeyEvent keyEvent) {


			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE && 
					keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				if (!ntTestRun) {
					singleByteCmd[0] = 0x08; /* bs-2-del back ONE char */
					singleByteCmd[1] = 0x00;
					owner.conlog.SendCommand(singleByteCmd, 1);
				}
	    			setText("");
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER && 
					keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				byte[] cmd = getText().getBytes();
				if (!ntTestRun) {
                                        owner.conlog.SendCommand(cmd, cmd.length);
				}
				owner.cmdHistory.addCmd(getText());
	    			setText("");
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN && 
					keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				String cmd = owner.cmdHistory.getNextCmd();
	    			setText(cmd);
				if (cmd == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_UP && 
					keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				String cmd = owner.cmdHistory.getPrevCmd();
				if (cmd != null) {
	    				setText(cmd);
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
				return;
			}

			super.processComponentKeyEvent(keyEvent);
		}
	}

	/**
	 * Lays the label and field out in one GridBag row; the field takes all extra width with
	 * weightx 1 and horizontal fill.
	 */
	static public class CmdArea extends JPanel {
		CmdField cmdField;

		public CmdArea (Conlog conlog) {
			
			JLabel cmdLabel = new JLabel(resources.getString("commandStr"));	
			cmdField = new CmdField(conlog);
			cmdField.setFont(conlog.screenFont);
			cmdField.addActionListener(conlog. new CmdAction());

			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			setLayout(gridbag);

			c.fill = GridBagConstraints.NONE;
			c.weightx = 0.0;
			gridbag.setConstraints(cmdLabel, c);
			// setConstraints copies the constraints, so changing fill after the label's call
			// affects only the field.
			c.fill = GridBagConstraints.HORIZONTAL;
			add(cmdLabel);  	
			
			c.weightx = 1.0;
			gridbag.setConstraints(cmdField, c);
			add(cmdField);  	

		}

		public void setFont(Font font) {
			super.setFont(font);
			// The null check covers setFont calls made while the panel is still being constructed,
			// before cmdField is assigned.
			if (cmdField != null) {
				cmdField.setFont(font);
			}
		}
	}

	/**
	 * Binds Up in the field's keymap to an empty action; the actual history step is done in
	 * CmdField.processComponentKeyEvent.
	 */
	public class UpAction {

                public UpAction(JTextField field) {
        		field.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                    		new TextAction("UpArrow") {
                                          public void actionPerformed(ActionEvent e) {
						/*
 						 * if we need to intercept the use of the up
 						 * arrow key
 						 */
					}
				});
                }
        }

        int      fontSize;

	/**
	 * Opens a save dialog starting from the last saved log file's path and returns its directory,
	 * separator and file name, or null if cancelled; no file is written here.
	 */
	public String getFileName() {
		String     fileName = null;
	    	String     filePath = conlogState.getLogFileName();
		JFileChooser fileChooser = null;

		if (filePath != null) {

			File lastFileUsed = new File(filePath);

	    		String lastDir = lastFileUsed.getPath();

			fileChooser = new JFileChooser(lastDir);
		} else {
			fileChooser = new JFileChooser();
		}
		
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle(resources.getString("saveDialogTitleStr"));
		if (fileChooser.showSaveDialog(conlog) ==  JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			fileName = new String(fileChooser.getCurrentDirectory() + 
				File.separator + file.getName());
		}
		return fileName; 
	}

	/**
	 * Returns the chosen folder built from the chooser's current directory and the selected name,
	 * or null if the dialog is cancelled.
	 */
	public String getDirName(String lastDir) {

	  	JFileChooser	fileChooser = null;
		String		dirName = null;

		if (lastDir != null) {
			fileChooser = new JFileChooser(lastDir);
		} else {
			fileChooser = new JFileChooser();
		}
		
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fileChooser.showOpenDialog(conlog) == JFileChooser.APPROVE_OPTION) {
        	        File file = fileChooser.getSelectedFile();
			dirName = new String(fileChooser.getCurrentDirectory() + 
				File.separator + file.getName());
	  	}
		return dirName;
	}

}
