/*
 * Appends console text to a current log file in a configured directory and rotates it into
 * numbered files named conlogj.N whenever the next write would exceed a size limit, deleting the
 * oldest numbered files once their count exceeds a limit. Settings come from the properties file
 * at construction, are edited through the Swing panel, and are checked and stored by apply, which
 * runs ok, then validate, then saveProperties. The rotation state (next and oldest extension, file
 * count, current size) is shared by the constructor, archiveText, moveTextToNext and
 * cleanOutOldLogs, and saveState hands the two extensions back to conlogState. createArchivePanel
 * must run before ok, validate or apply, because those read the text fields and check boxes that
 * it creates.
 */
import com.novell.application.utilities.StrFormat;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * class ConlogArchive writes console messages to a set of rotating log files.
 */

public class ConlogArchive
{
	Conlog conlog;
	ConlogState conlogState;
	String logFileName;
	int numberOfLogFiles;
	/**
	 * Extension given to the next file rotated out of the current log; it wraps from 999 back to
	 * 0.
	 */
	int nextLogFileExtension;
	/**
	 * Extension of the oldest rotated file still kept; cleanOutOldLogs deletes from here upward.
	 */
	int oldestLogFileExtension;
	/**
	 * Running size of the current log file, counted as the lengths of the strings written rather
	 * than read back from disk, and reset to 0 on each rotation.
	 */
	long currentLogFileSize;
	String logFileNameAndPath;
	int firstID;
	int lastID;
	NumberField maxSize;
	NumberField maxNum;
	JTextField pathName;
	String archiveLogFilePath;
	/**
	 * Size limit in kilobytes, kept as text because this is the form shown in the field and saved
	 * to the properties file.
	 */
	String archiveLogMaxFileSizeStr;
	String archiveLogMaxNumFileStr;
	/**
	 * Size limit in bytes, which is the kilobyte value times 1024 (for example "8" gives 8192).
	 */
	int archiveLogMaxFileSize;
	int archiveLogMaxNumFiles;
	String archiveWhenFullStr;
	boolean archiveWhenFull;
	String archiveOnCloseStr;
	boolean archiveOnClose;
	JButton applyButton;
	JCheckBox fullCheckBox;
	JCheckBox closeCheckBox;

	static final String DEFAULT_LOG_FILE_PATH = "c:/tconlog";
	static final String ARCHIVE_LOG_FILE_PATH = "ArchiveLogFilePath";
	static final String ARCHIVE_LOG_FILE_SIZE = "ArchiveLogFileSize";
	static final String ARCHIVE_LOG_NUM_FILES = "ArchiveLogNumFiles";
	static final String ARCHIVE_WHEN_FULL = "ArchiveWhenFull";
	static final String ARCHIVE_ON_CLOSE = "ArchiveOnClose";


	/**
	 * Restores the rotation position saved in conlogState, then measures the existing log file so
	 * that appending resumes with a correct size count.
	 */
	public ConlogArchive(Conlog conlog, ConlogState conlogState)
	{
		this.conlog = conlog;
		this.conlogState = conlogState;
		loadProperties();

		nextLogFileExtension = conlogState.getLastArchivewFileID();
		oldestLogFileExtension = conlogState.getFirstArchivewFileID();
		logFileName = conlogState.getArchiveLogFileName();
		if (logFileName == null)
			logFileName = new String("conlogj.txt");

		// When no wrap has happened the file count is the gap between the two extensions, e.g.
		// next 5 and oldest 2 give 3 rotated files; the else branch handles next having wrapped
		// below oldest.
		if (nextLogFileExtension >= oldestLogFileExtension)
			numberOfLogFiles = nextLogFileExtension - oldestLogFileExtension;
		else
			numberOfLogFiles = 
						(archiveLogMaxNumFiles - oldestLogFileExtension) + nextLogFileExtension;
		logFileNameAndPath = 
						new String(archiveLogFilePath + "/" + logFileName);
		// File.length returns 0 for a file that does not exist yet, so a fresh directory starts
		// with size 0.
		currentLogFileSize = new File(logFileNameAndPath).length();

		// The first stamp goes into the existing file; when that file is already over the limit it
		// is rotated out and the new current file gets its own stamp before old files are trimmed.
		addTimeStampToLog();

		if (currentLogFileSize > archiveLogMaxFileSize)
		{
			moveTextToNext();
			addTimeStampToLog();
		}

		cleanOutOldLogs();

		addTimeStampToLog();
	}

	public void setApplyButton(JButton applyButton)
	{
		this.applyButton = applyButton;
	}

	/**
	 * Only the exact string "true" counts as set; any other stored value reads as false.
	 */
	public boolean getArchiveOnCloseState()
	{
		if (archiveOnCloseStr.equals("true"))
			return true;
		return false;
	}

	public boolean getArchiveWhenFullState()
	{
		if (archiveWhenFullStr.equals("true"))
			return true;
		return false;
	}

	public int getArchiveLogFileMaxSize()
	{
		return archiveLogMaxFileSize;
	}

	public String getArchiveLogFilePathName()
	{
		return archiveLogFilePath;
	}

	public void setArchiveLogFileName(String logFileName)
	{
		this.logFileName = logFileName;
	}

	/**
	 * The flag strings change only after validate succeeds, so a rejected directory leaves both
	 * check-box settings as they were.
	 */
	public synchronized boolean ok()
	{
		if (validate())
		{
			if (fullCheckBox.isSelected())
				archiveWhenFullStr = new String("true");
			else
				archiveWhenFullStr = new String("false");
			if (closeCheckBox.isSelected())
				archiveOnCloseStr = new String("true");
			else
				archiveOnCloseStr = new String("false");
			return true;
		}
		return false;
	}

	/**
	 * Properties are written only when validation passes; the return value tells the caller
	 * whether the dialog values were accepted.
	 */
	public boolean apply()
	{
		if (ok())
		{
			saveProperties();
			return true;
		}
		return false;
	}

	/**
	 * Reads the path, size and count fields, creating the directory if needed, and replaces an
	 * empty or zero size or count with 1 so that the limits are never zero.
	 */
	public boolean validate()
	{
		String text;

		text = pathName.getText();
		File dir = new File(text);
		if (! dir.isDirectory())
		{
			// File.mkdir creates only the last directory level, so a path whose parent is missing
			// fails here and shows the error dialog.
			if (!dir.mkdir())
			{
				StrFormat str = new StrFormat();
				String title = 
						conlog.resources.getString("titleStr") + " " +
								conlog.resources.getString("errorStr");
				JOptionPane.showMessageDialog(null, 
							str.formatLine(conlog.resources.getString("unableToCreateDirStr")), 
									title, 
										JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// The path and full file name are updated only after the directory exists, so a failure
		// leaves the old location in use.
		archiveLogFilePath = pathName.getText();
		logFileNameAndPath = new String(archiveLogFilePath + "/" + logFileName);

		text = maxSize.getText();
		if (text == null)
			text = new String("1");
		if (text.length() == 0)
			text = new String("1");
		if (Integer.parseInt(text) == 0)
			text = new String("1");
		maxSize.setText(text);
		archiveLogMaxFileSizeStr = text;
		// For example an entry of "0" is replaced by "1", written back to the field, and gives a
		// limit of 1024 bytes.
		archiveLogMaxFileSize = Integer.parseInt(archiveLogMaxFileSizeStr)*1024;

		text = maxNum.getText();
		if (text == null)
			text = new String("1");
		if (text.length() == 0)
			text = new String("1");
		if (Integer.parseInt(text) == 0)
			text = new String("1");
		maxNum.setText(text);
		archiveLogMaxNumFileStr = text;
		archiveLogMaxNumFiles = Integer.parseInt(archiveLogMaxNumFileStr);
		return true;
	}


	// loads preferences from ConlogPath.PROPERTIES_FILE
	public void loadProperties()
	{
		// Each missing key falls back to its default; if the file cannot be read at all, every
		// setting gets the same defaults from the catch block.
		Properties properties = new Properties();
		try
		{
			properties.load(new FileInputStream(ConlogPath.PROPERTIES_FILE));

			archiveLogFilePath = properties.getProperty(ARCHIVE_LOG_FILE_PATH, "sys:/java/nwgfx/tmp");
			archiveLogMaxFileSizeStr = properties.getProperty(ARCHIVE_LOG_FILE_SIZE, "8");
			archiveLogMaxNumFileStr = properties.getProperty(ARCHIVE_LOG_NUM_FILES, "10");
			archiveLogMaxNumFiles = Integer.parseInt(archiveLogMaxNumFileStr);
			archiveLogMaxFileSize = Integer.parseInt(archiveLogMaxFileSizeStr);
			// The file stores kilobytes, so the default "8" becomes 8192 bytes here.
			archiveLogMaxFileSize *= 1024;
			archiveWhenFullStr = properties.getProperty(ARCHIVE_WHEN_FULL, "false");
			archiveOnCloseStr = properties.getProperty(ARCHIVE_ON_CLOSE, "false");
		}
		catch (IOException e)
		{
			archiveLogFilePath = new String("sys:/java/nwgfx/tmp");
			archiveLogMaxFileSizeStr = new String("8");
			archiveLogMaxFileSize = Integer.parseInt(archiveLogMaxFileSizeStr);
			archiveLogMaxFileSize *= 1024;
			archiveLogMaxNumFileStr = new String("10");
			archiveLogMaxNumFiles = Integer.parseInt(archiveLogMaxNumFileStr);
			archiveWhenFullStr = new String("false");
			archiveOnCloseStr = new String("false");
		}
	}

	// saves preferences to ConlogPath.PROPERTIES_FILE
	public void saveProperties()
	{
		// Failures to read or write the file are ignored, so a failed save leaves the settings in
		// memory only.
		Properties properties = new Properties();

		// load previous properties so other settings in the file are kept
		try
		{
			properties.load(new FileInputStream(ConlogPath.PROPERTIES_FILE));
		}
		catch (IOException e)
		{
		}

		try
		{
			properties.put(ARCHIVE_LOG_FILE_PATH, archiveLogFilePath);
			// The kilobyte strings are saved, not the byte values, which keeps the file in the
			// same units loadProperties expects.
			properties.put(ARCHIVE_LOG_FILE_SIZE, archiveLogMaxFileSizeStr);
			properties.put(ARCHIVE_LOG_NUM_FILES, archiveLogMaxNumFileStr);
			properties.put(ARCHIVE_WHEN_FULL, archiveWhenFullStr);
			properties.put(ARCHIVE_ON_CLOSE, archiveOnCloseStr);

			FileOutputStream file = new FileOutputStream(ConlogPath.PROPERTIES_FILE);
			properties.save(file, null);
			file.flush();
			file.close();
		}
		catch (IOException e)
		{
		}
	}

	// save conlog state
	public void saveState()
	{
		// Storing both extensions lets the next constructor continue the numbering and compute the
		// file count instead of starting over.
		conlogState.setLastArchivewFileID(nextLogFileExtension);
		conlogState.setFirstArchivewFileID(oldestLogFileExtension);
	}

	/**
	 * Builds the size, count and path controls and the two check boxes, and assigns the fields
	 * that validate and ok later read.
	 */
	public JPanel createArchivePanel()
	{
		JPanel archivePanel = new JPanel();

		Box savePanel = Box.createVerticalBox();
		savePanel.add(Box.createGlue());
		savePanel.add(createArchiveFreqPanel());
		savePanel.add(Box.createVerticalStrut(5));
		savePanel.add(Box.createGlue());
		savePanel.add(createArchiveCheckBoxs());
		archivePanel.add(savePanel);
		return archivePanel;
	}

	private JPanel createArchiveFreqPanel()
	{
		// create log size archive panel components
		GridBagLayout archiveFreqLayout = new GridBagLayout();
		GridBagConstraints archiveFreqConstraints = new GridBagConstraints();

		JLabel maxSizeLabel = new JLabel(
					conlog.resources.getString("archiveMaxSizeStr"));
		maxSize = new NumberField(3);
		maxSize.setText(archiveLogMaxFileSizeStr);
		maxSize.addCaretListener
		(
			new CaretListener()
			{
				public void caretUpdate(CaretEvent e)
				{
					// A caret position past the start, as after typing, enables Apply; a caret at
					// position 0 does not.
					if (e.getDot() > 0)
					{
						if (applyButton != null)
						{
							applyButton.setEnabled(true);
						}
					}
				}
			}
		);
		JLabel kiloBytesLabel = new JLabel(
						conlog.resources.getString("kiloBytesStr"));
		Box maxSizePanel = Box.createHorizontalBox();
		maxSizePanel.add(Box.createGlue());
		maxSizePanel.add(maxSizeLabel);
		maxSizePanel.add(Box.createGlue());
		maxSizePanel.add(Box.createHorizontalStrut(5));
		maxSizePanel.add(maxSize);
		maxSizePanel.add(Box.createGlue());
		maxSizePanel.add(Box.createHorizontalStrut(5));
		maxSizePanel.add(kiloBytesLabel);

		JLabel maxNumLabel = new JLabel(
					conlog.resources.getString("archiveMaxNumStr"));
		maxNum = new NumberField(3);
		maxNum.setText(archiveLogMaxNumFileStr);
		maxNum.addCaretListener
		(
			new CaretListener()
			{
				public void caretUpdate(CaretEvent e)
				{
					if (e.getDot() > 0)
					{
						if (applyButton != null)
						{
							applyButton.setEnabled(true);
						}
					}
				}
			}
		);
		Box maxNumPanel = Box.createHorizontalBox();
		maxNumPanel.add(Box.createGlue());
		maxNumPanel.add(maxNumLabel);
		maxNumPanel.add(Box.createGlue());
		maxNumPanel.add(Box.createHorizontalStrut(5));
		maxNumPanel.add(maxNum);

		JLabel pathNameLabel = new JLabel(
				conlog.resources.getString("archiveStr"));
		pathName = new JTextField(archiveLogFilePath);
		pathName.addCaretListener
		(
			new CaretListener()
			{
				public void caretUpdate(CaretEvent e)
				{
					if (e.getDot() > 0)
					{
						if (applyButton != null)
						{
							applyButton.setEnabled(true);
						}
					}
				}
			}
		);
		JButton browseButton = new JButton(
								conlog.resources.getString("browseStr"));
		browseButton.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					// The chooser starts from the last accepted path rather than the text in the
					// field, and a null or empty result leaves the field unchanged.
					String text = conlog.getDirName(archiveLogFilePath);

					if (text != null && text.length() > 0)
					{
						pathName.setText(text);
					}
				}
			}
		);
		// create log size archive panel
		JPanel archiveFreqPanel = new JPanel();
		archiveFreqPanel.setBorder(BorderFactory.createTitledBorder(
								conlog.resources.getString("archiveLogStr")));
		archiveFreqPanel.setLayout(archiveFreqLayout);

		// Rows are laid out top to bottom: size, count, path label, then the path field, with the
		// browse button placed after it on the same row.
		archiveFreqConstraints.insets.left = 5;
		archiveFreqConstraints.anchor = GridBagConstraints.WEST;
		archiveFreqConstraints.fill = GridBagConstraints.NONE;
		archiveFreqConstraints.weightx = 1.0;
		archiveFreqConstraints.gridy = 0;
		archiveFreqLayout.setConstraints(maxSizePanel, archiveFreqConstraints);
		archiveFreqPanel.add(maxSizePanel);
		++archiveFreqConstraints.gridy;
		archiveFreqLayout.setConstraints(maxNumPanel, archiveFreqConstraints);
		archiveFreqPanel.add(maxNumPanel);
		++archiveFreqConstraints.gridy;
		archiveFreqConstraints.insets.top = 5;
		archiveFreqLayout.setConstraints(pathNameLabel, archiveFreqConstraints);
		archiveFreqPanel.add(pathNameLabel);
		archiveFreqConstraints.insets.top = 0;
		archiveFreqConstraints.fill = GridBagConstraints.BOTH;
		++archiveFreqConstraints.gridy;
		archiveFreqConstraints.insets.left = 20;
		archiveFreqLayout.setConstraints(pathName, archiveFreqConstraints);
		archiveFreqPanel.add(pathName);
		archiveFreqConstraints.insets.left = 0;
		archiveFreqConstraints.fill = GridBagConstraints.NONE;
		archiveFreqLayout.setConstraints(browseButton, archiveFreqConstraints);
		archiveFreqPanel.add(browseButton);

		return archiveFreqPanel;
	}

	private JPanel createArchiveCheckBoxs()
	{
		GridBagLayout archiveCheckBoxLayout = new GridBagLayout();
		GridBagConstraints archiveCheckBoxConstraints = new GridBagConstraints();

		fullCheckBox = new JCheckBox(
					conlog.resources.getString("archiveWhenFullStr"));
		// Each check box starts from the loaded string flag, and ok copies its state back only
		// when the user confirms.
		fullCheckBox.setSelected(archiveWhenFullStr.equals("true"));
		fullCheckBox.addItemListener
		(
			new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (applyButton != null)
					{
						applyButton.setEnabled(true);
					}
				}
			}
		);

		closeCheckBox = new JCheckBox(
					conlog.resources.getString("archiveOnCloseStr"));
		closeCheckBox.setSelected(archiveOnCloseStr.equals("true"));
		closeCheckBox.addItemListener
		(
			new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (applyButton != null)
					{
						applyButton.setEnabled(true);
					}
				}
			}
		);

		JPanel archiveCheckBoxPanel = new JPanel();
		archiveCheckBoxPanel.setBorder(BorderFactory.createTitledBorder(
				conlog.resources.getString("archiveFreqStr")));
		archiveCheckBoxPanel.setLayout(archiveCheckBoxLayout);

		archiveCheckBoxConstraints.insets.left = 5;
		archiveCheckBoxConstraints.weightx = 1.0;
		archiveCheckBoxConstraints.anchor = GridBagConstraints.WEST;
		archiveCheckBoxConstraints.fill = GridBagConstraints.NONE;
		archiveCheckBoxConstraints.gridy = 1;
		archiveCheckBoxLayout.setConstraints(fullCheckBox, archiveCheckBoxConstraints);
		archiveCheckBoxPanel.add(fullCheckBox);
		archiveCheckBoxConstraints.gridy = 2;
		archiveCheckBoxLayout.setConstraints(closeCheckBox, archiveCheckBoxConstraints);
		archiveCheckBoxPanel.add(closeCheckBox);

		return archiveCheckBoxPanel;
	}


    /**
     * On thread exit, text is written only when archive-on-close is set, and false reports that
     * nothing was written; otherwise text is written only when archive-when-full is set, and the
     * result is true either way.
     */
    public synchronized boolean archiveText(String logText, boolean threadExit)
	{
		if (threadExit)
		{
			if (getArchiveOnCloseState() == true)
			{
				archiveText(logText);
				return true;
			}
			return false;
		}
		else
		{
			if (!threadExit)
			{
				if (getArchiveWhenFullState() == true)
					archiveText(logText);
			}
		}

		return true;
	}

	// appends text to the log, splitting it at a newline when the current file would overflow
	public void archiveText(String logText)
	{
		if (logText.length() + currentLogFileSize > archiveLogMaxFileSize)
		{
			// A size already past the limit, for example after a long unsplittable write, is
			// rotated first so that the split offset is measured against a fresh file.
			if (currentLogFileSize > archiveLogMaxFileSize) {
				moveTextToNext();
				addTimeStampToLog();
			}

			int lastNewline =  
				logText.indexOf("\n", 
					(int)(archiveLogMaxFileSize - currentLogFileSize) - 1);
			// With no newline after the offset, the whole text goes into the current file and the
			// recursive call receives an empty string.
			if (lastNewline < 0)
				lastNewline = logText.length();
			String firstPart = new String(logText.substring(0, lastNewline));

			conlog.saveTextToFile(logFileNameAndPath, true, firstPart);

			String remainingPart =
				new String(logText.substring(lastNewline, logText.length())); 

			// The size is not increased for firstPart because moveTextToNext resets it to 0
			// straight away.
			moveTextToNext();
			addTimeStampToLog();
			cleanOutOldLogs();
			archiveText(remainingPart);
		}
		else
		{
			currentLogFileSize += logText.length();
			conlog.saveTextToFile(logFileNameAndPath, true, logText); 
		}
	}

	/**
	 * Renames the current log to conlogj.N in the same directory, so the next append creates a new
	 * current file, and counts one more rotated file.
	 */
	private void moveTextToNext()
	{
		File oldFile = new File(logFileNameAndPath);

		String file = 
					"conlogj." + String.valueOf(nextLogFileExtension);
		String fileNameAndPath = 
					new String(archiveLogFilePath + "/" + file);
		File newFile = new File(fileNameAndPath);

		oldFile.renameTo(newFile);
		nextLogFileExtension++;
		if (nextLogFileExtension > 999)
		{
			nextLogFileExtension = 0;
		}
		currentLogFileSize = 0;
		numberOfLogFiles++;
	}

	/**
	 * Deletes rotated files from the oldest extension upward until the count is within the limit,
	 * e.g. a count of 12 with a limit of 10 deletes two files and moves the oldest extension on by
	 * 2.
	 */
	private void cleanOutOldLogs()
	{
		while (numberOfLogFiles > archiveLogMaxNumFiles)
		{
			String file = 
					"conlogj." + String.valueOf(oldestLogFileExtension);
			String fileNameAndPath = 
					new String(archiveLogFilePath + "/" + file);
			File oldFile = new File(fileNameAndPath);

			oldFile.delete();
			numberOfLogFiles--;
			oldestLogFileExtension++;
			if (oldestLogFileExtension > 999)
			{
				oldestLogFileExtension = 0;
			}
		}
	}

	/**
	 * Appends a label, the time and date and a newline, and adds their character counts to the
	 * size; the pattern always yields 20 characters and the newline adds 1.
	 */
	private void addTimeStampToLog()
	{
		SimpleDateFormat timeDateArg = new SimpleDateFormat(" HH:mm:ss dd.MM.yyyy");
		Date date = new Date();
		String timeDateArgStr = timeDateArg.format(date);

		conlog.saveTextToFile(logFileNameAndPath, true, conlog.resources.getString("logFileDate"));
		conlog.saveTextToFile(logFileNameAndPath, true, timeDateArgStr);
		conlog.saveTextToFile(logFileNameAndPath, true, "\n");
		currentLogFileSize += conlog.resources.getString("logFileDate").length();
		currentLogFileSize += timeDateArgStr.length();
		currentLogFileSize++;
	}
}
