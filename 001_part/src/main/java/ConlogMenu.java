/*
 * Builds the Swing menu bar for a Conlog window and turns each menu choice into a call on the
 * Conlog object given to the constructor. The constructor creates the File, Edit, Actions and Help
 * menus, plus a Screens menu only when the native IsLoggerScreenValid check passes, and attaches
 * one small listener class to each item. Those listeners share state kept in this object: the
 * remembered save file name, the enabled states of Save and Search, and two flags recording which
 * screen was last switched to. setScreenRadio and getSelectedScreenName let the owner restore and
 * read the screen choice. The constructor calls a native method, so the native library providing
 * it must already be loaded.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

public class ConlogMenu
{
	/**
	 * Target of every menu action; the listeners below only forward to it.
	 */
	Conlog conlog;
	JMenuBar menuBar;
	JMenu fileMenu, actionMenu, editMenu, screenMenu, helpMenu;
	JMenuItem appendMenuItem, saveMenuItem, saveAsMenuItem, viewMenuItem, 
		exitMenuItem, propMenuItem, clearMenuItem;
	JCheckBoxMenuItem showCmdAreaCheckBox;
	JCheckBoxMenuItem autoScrollCheckBox, stopUpdateCheckBox;
	JRadioButtonMenuItem consoleScreenRB, loggerScreenRB;
	public static final String CONSOLE_ACTION_STR = "Console";
	static final String LOGGER_ACTION_STR = "Logger";
	/**
	 * Mirror the screen last switched to, so RadioListener and setScreenRadio avoid calling the
	 * native switch again for a screen that is already active.
	 */
	boolean consoleScreenSelected = false, loggerScreenSelected = false;
	JMenuItem aboutMenuItem, contentsMenuItem;
	JMenuItem copyMenuItem, searchMenuItem;
	static final String HELPSET_FILE = "Conlog.hs";
	JButton stopButton;
	JPanel panel, fillerPanel;
	ImageIcon greenImage, redImage;
	/**
	 * Null until Save As or Append gets a name from conlog.getFileName; Save, Save As and Append
	 * all share it, so later saves reuse the same file.
	 */
	String saveFileName;
	/**
	 * Native screen switches, called by RadioListener and setScreenRadio.
	 */
	public native void SetConsoleScreen();
	public native void SetLoggerScreen();
	/**
	 * Checked once in the constructor to decide whether the Screens menu is built.
	 */
	public native boolean IsLoggerScreenValid();
	
	//************************************************************************
	//* Constructor. .                                                       *
	//************************************************************************
	public ConlogMenu(Conlog log)
	{
		conlog = log;
		
		menuBar = new JMenuBar();

		// FILE MENU
		
		fileMenu = new JMenu(Conlog.resources.getString("fileStr"));
		
		saveAsMenuItem = 
			new JMenuItem(Conlog.resources.getString("saveAsStr"));
		saveAsMenuItem.addActionListener(new SaveAsAction());
		appendMenuItem = 
			new JMenuItem(Conlog.resources.getString("appendStr"));
		appendMenuItem.addActionListener(new AppendAction());
		saveMenuItem = new JMenuItem(
			Conlog.resources.getString("saveStr"));
		saveMenuItem.addActionListener(new SaveAction());
		// Save starts disabled because no file name is known yet; SaveAsAction enables it after it
		// saves under a chosen name.
		saveMenuItem.setEnabled(false);
		viewMenuItem = new JMenuItem(Conlog.resources.getString("viewStr"));
		viewMenuItem.addActionListener(new ViewAction());
		
		searchMenuItem = 
			new JMenuItem(Conlog.resources.getString("searchStr"));
		searchMenuItem.addActionListener(new SearchAction());
		// Search stays disabled until the auto scroll check box is selected; AutoScrollAction
		// toggles it.
		searchMenuItem.setEnabled(false);
		propMenuItem = new JMenuItem(
			Conlog.resources.getString("propertiesStr"));
		propMenuItem.addActionListener(new PropertiesAction());
		exitMenuItem = new JMenuItem(Conlog.resources.getString("exitStr"));
		exitMenuItem.addActionListener(new ExitAction());
		fileMenu.add(saveAsMenuItem);
		fileMenu.add(appendMenuItem);
		fileMenu.add(saveMenuItem);
		fileMenu.add(viewMenuItem);
		fileMenu.add(searchMenuItem);
		fileMenu.add(propMenuItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(exitMenuItem);

		// EDIT MENU
		
		editMenu = new JMenu(Conlog.resources.getString("editStr"));

		copyMenuItem = new JMenuItem(Conlog.resources.getString("copyStr"));
		copyMenuItem.addActionListener(new CopyAction());
		editMenu.add(copyMenuItem);
		
		// ACTION MENU
		
		actionMenu = new JMenu(Conlog.resources.getString("actionsStr"));
		
		clearMenuItem = 
			new JMenuItem(Conlog.resources.getString("clearStr"));
		clearMenuItem.addActionListener(new ClearAction());
		
		showCmdAreaCheckBox = new JCheckBoxMenuItem(
			Conlog.resources.getString("showCmdAreaStr"));
		showCmdAreaCheckBox.addItemListener(new ShowCmdAreaAction());
		autoScrollCheckBox = new JCheckBoxMenuItem(
			Conlog.resources.getString("autoScrollStr"));
		autoScrollCheckBox.addItemListener(new AutoScrollAction());
		stopUpdateCheckBox = new JCheckBoxMenuItem(
			Conlog.resources.getString("bufferUpdateStr"));
		stopUpdateCheckBox.addItemListener(new StopUpdateAction());

		actionMenu.add(showCmdAreaCheckBox);
		actionMenu.add(autoScrollCheckBox);
		actionMenu.add(stopUpdateCheckBox);
		actionMenu.add(clearMenuItem);
		
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(actionMenu);

		// Without this menu, screenMenu and both radio items stay null, which is why
		// setScreenRadio and getSelectedScreenName test screenMenu before touching them.
		if (IsLoggerScreenValid())
		{
			// SCREENS MENU
			
			screenMenu = new JMenu(Conlog.resources.getString("screensStr"));
			// The group keeps the two items exclusive: selecting one sends DESELECTED to the other
			// and SELECTED to the new one.
			ButtonGroup group = new ButtonGroup();
			consoleScreenRB = new JRadioButtonMenuItem(
				Conlog.resources.getString("consoleStr"));
			loggerScreenRB = new JRadioButtonMenuItem(
				Conlog.resources.getString("loggerStr"));
			group.add(consoleScreenRB);
			group.add(loggerScreenRB);
			screenMenu.add(consoleScreenRB);
			screenMenu.add(loggerScreenRB);
			
			RadioListener myListener = new RadioListener();
			consoleScreenRB.addItemListener(myListener);
			// The fixed action commands, not the resource-based labels, identify each item, so the
			// comparisons below work whatever language the labels use.
			consoleScreenRB.setActionCommand(CONSOLE_ACTION_STR);
			loggerScreenRB.addItemListener(myListener);
			loggerScreenRB.setActionCommand(LOGGER_ACTION_STR);
			
			menuBar.add(screenMenu);
		}
		
		helpMenu = new JMenu(Conlog.resources.getString("helpStr"));

		contentsMenuItem = 
			new JMenuItem(Conlog.resources.getString("contentsHelpStr"));
		contentsMenuItem.addActionListener(new ContentsAction());
			
		aboutMenuItem = 
			new JMenuItem(Conlog.resources.getString("aboutHelpStr"));
		aboutMenuItem.addActionListener(new AboutAction());

		helpMenu.add(contentsMenuItem); 
		helpMenu.add(aboutMenuItem);
		
		menuBar.add(helpMenu);
	}

    /**
     * Returns the bar built in the constructor, the same instance on every call.
     */
    public JMenuBar getMenuBar()
    {
        return menuBar;
    }

	//************************************************************************
	//* Select console screen or logger screen. .                            *
	//************************************************************************
	public class RadioListener implements ItemListener 
	{
		/**
		 * One listener instance serves both radio items; the action command tells them apart.
		 */
		public void itemStateChanged(ItemEvent e) 
		{
			// Skips the DESELECTED event from the item losing the selection, so each switch is
			// handled once, by the newly selected item.
			if(e.getStateChange()!=ItemEvent.SELECTED)
				return;
			JRadioButtonMenuItem rb = (JRadioButtonMenuItem) e.getSource();
			
			// The flag check means that when setScreenRadio has already switched and set the
			// flags, the event from its setSelected call does nothing more.
			if (rb.getActionCommand().equals(CONSOLE_ACTION_STR) && 
				!consoleScreenSelected)
			{
				consoleScreenSelected = true;
				loggerScreenSelected = false;
				SetConsoleScreen();
			}
			if (rb.getActionCommand().equals(LOGGER_ACTION_STR) && 
				!loggerScreenSelected)
			{
				loggerScreenSelected = true;
				consoleScreenSelected = false;
				SetLoggerScreen();
			}
		}
	}

	//************************************************************************
	//* Save log buffer to append file. .                                    *
	//************************************************************************
	public class AppendAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// The first Append asks for a name; if the dialog returns null nothing is written and
			// the name stays null, so the next Append asks again. This path does not enable Save.
			if (saveFileName==null)
			{
				saveFileName = conlog.getFileName();
				if (saveFileName!=null)
					conlog.appendLog(saveFileName);
			}
			else
				conlog.appendLog(saveFileName);
		}
	}

	//************************************************************************
	//* Save log buffer to file. .                                           *
	//************************************************************************
	public class SaveAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// Uses the name remembered by Save As or Append.
			conlog.saveLog(saveFileName);
		}
	}

	//************************************************************************
	//* View a log file. .                                                   *
	//************************************************************************
	public class ViewAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// The archive path is handed to the dialog; a null file name from it means nothing is
			// opened, otherwise the file is shown in the window's screen font.
			String path = conlog.getArchiveFilePath();
			ViewDialog dlg = new ViewDialog(conlog, path);
  		String fileName = dlg.getFileName();
  		if (fileName!=null)
  			new ViewFile(fileName, 80, conlog.screenFont);
		}
	}

	//************************************************************************
	//* Ask for a file name and save log buffer to it. .                     *
	//************************************************************************
	public class SaveAsAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// The dialog's result always replaces the shared name; only a non-null result saves
			// the log and enables Save.
			saveFileName = conlog.getFileName();
			if (saveFileName!=null)
			{
				conlog.saveLog(saveFileName);
				saveMenuItem.setEnabled(true);
			}
		}
	}

	//************************************************************************
	//* Show the properties. .                                               *
	//************************************************************************
	public class PropertiesAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			conlog.showProperties();
		}
	}

	//************************************************************************
	//* Launch the help contents. .                                          *
	//************************************************************************
	public class ContentsAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// When the helpset cannot be launched, an error dialog names the helpset file.
			if (!Help.launchHelp(HELPSET_FILE, null))
			{
				JOptionPane.showMessageDialog(null, 
					Conlog.resources.getString("fileErrorStr")+" "+HELPSET_FILE, 
					Conlog.resources.getString("errorStr"), 
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	//************************************************************************
	//* Close the application. .                                             *
	//************************************************************************
	public class ExitAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			conlog.close();
		}
	}

	//************************************************************************
	//* Send selected text to system clipboard. .                            *
	//************************************************************************
	public class CopyAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			conlog.copy();
		}
	}

	//************************************************************************
	//* Display the About dialog box. .                                      *
	//************************************************************************
	public class AboutAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			AboutBox box = new AboutBox(conlog);
			Dimension size = box.getPreferredSize();
			Dimension menuSize = conlog.getSize();
			Point menuLoc = conlog.getLocation();
			// Centres the box over the main window. Example: window 800x600 at (100,50) and box
			// 300x200 give ((800-300)/2+100, (600-200)/2+50) = (350,250). A box larger than the
			// window gets a negative offset and starts left of or above it.
			box.setLocation(
				(menuSize.width-size.width)/2+menuLoc.x, 
				(menuSize.height-size.height)/2+menuLoc.y);
			// Modal is set before show, so show blocks until the box is closed.
			box.setModal(true);
			box.show();
		}
	}

	//************************************************************************
	//* Set the check box according to status. .                             *
	//************************************************************************
	public void setShowCmdAreaCheckBox(boolean status)
	{
		// Calling with the current state does nothing. A different state makes setState fire an
		// item event, so ShowCmdAreaAction also calls conlog.showCmdArea.
		if (status!=showCmdAreaCheckBox.getState())
			showCmdAreaCheckBox.setState(status);
	}

	//************************************************************************
	//* Set the radio buttons according to status. .                         *
	//************************************************************************
	public void setScreenRadio(String segName)
	{
		// There are no radio items to set without the Screens menu.
		if (screenMenu==null)
			return;
		// Null means the console screen.
		if (segName==null)
			segName = CONSOLE_ACTION_STR;
		// Any name other than the console command selects the logger screen, including an unknown
		// string.
		if (consoleScreenRB.getActionCommand().equals(segName))
		{
			SetConsoleScreen();
			// The flags are set before setSelected, so RadioListener sees the console flag already
			// true and does not call SetConsoleScreen a second time.
			consoleScreenSelected = true;
			loggerScreenSelected = false;
			consoleScreenRB.setSelected(true);
		}
		else
		{
			SetLoggerScreen();
			loggerScreenSelected = true;
			consoleScreenSelected = false;
			loggerScreenRB.setSelected(true);
		}
	}

	//************************************************************************
	//* Return the selected screen name. .                                   *
	//************************************************************************
	public String getSelectedScreenName()
	{
		// Always Console when there is no Screens menu.
		String name = null;
		if (screenMenu==null)
			return CONSOLE_ACTION_STR;
		// Falls back to Console when neither item is selected, for example before any selection
		// has been made, since a ButtonGroup starts empty.
		if (consoleScreenRB.isSelected())
			name = consoleScreenRB.getActionCommand();
		else
		if (loggerScreenRB.isSelected())
			name = loggerScreenRB.getActionCommand();
		else
			name = CONSOLE_ACTION_STR;
		return name;
	}

	//************************************************************************
	//* Set showing or hiding command area. .                                *
	//************************************************************************
	public class ShowCmdAreaAction implements ItemListener
	{
		ShowCmdAreaAction() { }

		public void itemStateChanged(ItemEvent e) 
		{
			
			// Any event other than DESELECTED, that is SELECTED, shows the command area.
			if (e.getStateChange()==ItemEvent.DESELECTED)
				conlog.showCmdArea(false);
			else
				conlog.showCmdArea(true);
		}
	}

	//************************************************************************
	//* Set screen auto scroll on or off. .                                  *
	//************************************************************************
	public class AutoScrollAction implements ItemListener
	{
		AutoScrollAction() { }

		public void itemStateChanged(ItemEvent e) 
		{
			
			// Unchecking turns screen scrolling on, disables Search and hides the caret. Checking
			// turns scrolling off, enables Search and shows the caret.
			if (e.getStateChange()==ItemEvent.DESELECTED)
			{
				conlog.setScreenScroll(true);
				searchMenuItem.setEnabled(false);
				conlog.getTextArea().getCaret().setVisible(false);
			}
			else
			{
				conlog.setScreenScroll(false);
				searchMenuItem.setEnabled(true);
				conlog.getTextArea().getCaret().setVisible(true);
			}
		}
	}

	//************************************************************************
	//* Search log buffer screen for a string.                               *
	//************************************************************************
	public class SearchAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{	
			// Moves the caret to the start of the text before the find dialog opens on the same
			// text area.
			conlog.getTextArea().setCaretPosition(0);
			new FindDialog(conlog, conlog.getTextArea());
		}
	}

	//************************************************************************
	//* Suspend update from shared memory buffer. .                          *
	//************************************************************************
	public class StopUpdateAction implements ItemListener
	{
		StopUpdateAction() { }

		public void itemStateChanged(ItemEvent e) 
		{
			// Checked pauses updates of the screen, unchecked resumes them.
			if (e.getStateChange()==ItemEvent.DESELECTED)
				conlog.pauseUpdate(false);
			else 
				conlog.pauseUpdate(true);
			
		}
	}

	//************************************************************************
	//* Clear the log. .                                                     *
	//************************************************************************
	public class ClearAction implements ActionListener
	{
		ClearAction() { }

		public void actionPerformed(ActionEvent ae)
		{		
			// Clearing is done entirely by Conlog; no menu state changes here.
			conlog.clear();
		}
	}

}
