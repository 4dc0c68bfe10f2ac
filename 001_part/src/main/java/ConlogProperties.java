/*
 * Builds and runs a properties dialog with three tabs: general settings (console buffer size,
 * command recall size and an exit warning), an archive tab whose panel and logic come from
 * ConlogArchive, and a choice of console font sizes. The constructor loads the properties file
 * before any tab is built, because the panel builders read the loaded strings to set their initial
 * values. Any edit enables the Apply button. Apply writes the properties file and then asks the
 * archive to apply its changes. OK pushes only the changed sizes and font to the owning Conlog,
 * then disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

public class ConlogProperties extends JDialog
{
	Conlog 				conlog;
	JPanel	  			fontPanel;
	JPanel	  			generalPanel;
	ConlogArchive		conlogArchive;
	JPanel	  			archivePanel;
	JTabbedPane 		jtp;
	JComboBox			jcb;
	Vector    			vec;
	JDialog			  	jd;
    JRadioButton		font10;
    JRadioButton		font12;
    JRadioButton		font13;
    JRadioButton		font14;
    JRadioButton		font18;
    /**
     * Starts at 10, but loadProperties always overwrites it before the font panel reads it.
     */
    int					fontSize 	  			= 10;
    String				fontSizeStr;
    int					historySize;
    String				historySizeStr;
    /**
     * Read from the file and written back unchanged, since no control in this dialog edits it.
     */
    String				cmdAreaStr				= "false";
    String				logFileNameStr			= "sys:\\etc\\conlogj.log";
    /**
     * Set only by RadioListener; OK calls conlog.newFont only when this is true, so an untouched
     * font tab does not reload the font.
     */
    boolean				consoleFontSizeChanged;
    JButton				okButton, cancelButton, applyButton;
    JPanel				buttonPanel;
    /**
     * Keys shared by loadProperties and saveProperties; a renamed key would read back as its
     * default.
     */
    final static String	FONT_SIZE				= "FontSize";
    final static String	HISTORY_SIZE			= "HistorySize";
    final static String	CMD_HISTORY_SIZE		= "CommandHistorySize";
    final static String SHOW_CMD_AREA			= "ShowCommandArea";
    final static String EXIT_WARNING			= "WarnOnExit";
    final static String LOG_FILE_NAME			= "LogFileName";
	JDialog				jDialog;
	NumberField			historySizeField;
	NumberField			cmdHistorySizeField;
	String				cmdHistorySizeStr;
	int					cmdHistorySize;
	JScrollPane			js;
	String				exitWarningsStr;
	JCheckBox			exitWarningsCheckBox;
	JPanel				warningsPanel;
	JPanel 				theMainPanel;

	public ConlogProperties(Conlog parent, ConlogArchive ca)
	{
		super(parent, Conlog.resources.getString("propertiesStr"));

		conlog = parent;
		conlogArchive = ca;		
		jDialog = this;
		
		// Must run before the panels are built, because createGeneralPanel,
		// createWarningsCheckBoxs and createFontPanel read the strings loaded here.
		loadProperties();	

		// Create the tabbed pane	    
	    jtp = new JTabbedPane();

	    // Create the General tab and place items into it.
	    createGeneralPanel();
		jtp.addTab(Conlog.resources.getString("generalTabStr"), generalPanel);

	    // Create the Archive Log tab and place items into it.
		archivePanel = conlogArchive.createArchivePanel();
		jtp.addTab(Conlog.resources.getString("archiveTabStr"), archivePanel);

	    // Create the Screen Fonts tab and place items into it.
	    consoleFontSizeChanged = false;
		createFontPanel();
		jtp.addTab(Conlog.resources.getString("fontsTabStr"), fontPanel);

		// create OK, Cancel, Apply buttons.
		createButtonPanel();

		// Called after createButtonPanel so that applyButton exists when the archive panel is
		// given it.
		conlogArchive.setApplyButton(applyButton);
		
		// The scroll pane lets the tabs scroll when setSize clamps the dialog to the screen.
		js = new JScrollPane(jtp);

		theMainPanel = new JPanel();
		theMainPanel.setLayout(new BorderLayout());
		theMainPanel.add(js, "Center");
		theMainPanel.add(buttonPanel, "South");
		getContentPane().add(theMainPanel);
		
		setSize();
	}

	/**
	 * Sizes the dialog from its preferred size plus room for borders, capped at the screen size.
	 * For a preferred size of 400x300 the result is 430x335. For a preferred width of 1100 on a
	 * 1024-wide screen, the width becomes 1024 and the height gains another 30 for the horizontal
	 * scroll bar.
	 */
	public void setSize()
	{
		Dimension dim = new Dimension();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension prefs = getPreferredSize();

		// add space for borders
		prefs.width += 30;
		prefs.height += 35;
		
		dim.width = prefs.width;

		if (prefs.width > d.width)
		{
			dim.width = d.width;
			prefs.height += 30;
		}

		dim.height = prefs.height;

		if (prefs.height > d.height)
			dim.height = d.height-30;          // 30 is guess for border and title

		this.setSize(dim);
    }

	public int		getFontSize() { return fontSize; }
	public int		getHistorySize() { return historySize; }

	/**
	 * Only the exact lowercase string "true" gives true; any other value gives false.
	 */
	public boolean 	getCommandAreaPropertyState()
	{
		// true if set to true, default to false
		if (cmdAreaStr.equals("true") == true)
			return true;
		else
			return false;
	}

	/*
		Load up the properties
	 */
	public void 	loadProperties()
	{
		// A missing key falls back to its default through getProperty. If the file cannot be
		// opened or read, every value is set to the same defaults in the catch block: size 10,
		// buffer 256, recall 64, exit warning on, command area off.
		Properties	props = new Properties();

		try
		{
			FileInputStream		fis;
			fis = new FileInputStream(ConlogPath.PROPERTIES_FILE);
			props.load(fis);
			cmdAreaStr = props.getProperty(SHOW_CMD_AREA, "false");
			fontSizeStr = props.getProperty(FONT_SIZE, "10");	
			fontSize = Integer.parseInt(fontSizeStr);
			historySizeStr = props.getProperty(HISTORY_SIZE, "256");	
			historySize = Integer.parseInt(historySizeStr);
			exitWarningsStr = props.getProperty(EXIT_WARNING, "true");	
			cmdHistorySizeStr = props.getProperty(CMD_HISTORY_SIZE, "64");
			cmdHistorySize = Integer.parseInt(cmdHistorySizeStr);
		}
		catch (IOException err)
		{
			fontSizeStr = new String("10");
			fontSize = Integer.parseInt(fontSizeStr);
			historySizeStr = new String("256");
			historySize = Integer.parseInt(historySizeStr);
			exitWarningsStr = new String("true");
			cmdAreaStr = new String("false");
			cmdHistorySizeStr = new String("64");
			cmdHistorySize = Integer.parseInt(cmdHistorySizeStr);
		}
	}
	
	/*
		Save the properties.
	 */
	public void 	saveProperties()
	{
		Properties		ps;
		FileOutputStream pfos;
		FileInputStream	  pfis;

		// Loads the existing file first so that keys not set here survive the rewrite. If that
		// load fails, the method starts from an empty set.
		ps = new Properties();
		try
		{
			pfis = new FileInputStream(ConlogPath.PROPERTIES_FILE);
			ps.load(pfis);
		}
		catch (IOException ioe) { }

		try
		{
			ps.put(FONT_SIZE, fontSizeStr);
			
			// Takes the sizes from the text fields, not from historySizeStr and cmdHistorySizeStr,
			// so Apply saves what is typed even before OK applies it.
			ps.put(HISTORY_SIZE, historySizeField.getText());
			ps.put(CMD_HISTORY_SIZE, cmdHistorySizeField.getText());
			
			ps.put(SHOW_CMD_AREA, cmdAreaStr);			// always stored the same
			ps.put(EXIT_WARNING, exitWarningsStr);

			pfos = new FileOutputStream(ConlogPath.PROPERTIES_FILE);
			// A null comment argument writes no comment header line.
			ps.save(pfos, null);

			pfos.flush();
			pfos.close();
		}
		catch (IOException prop)
		{
		}
		
		// Runs whether or not the main write succeeded.
		conlogArchive.saveProperties();		// save properties for Archive dialog
	}

    /**
     * Preselects the radio button whose size equals fontSizeStr. If the stored size is not 10, 12,
     * 13, 14 or 18, no button starts selected.
     */
    public void createFontPanel()
    {
    	JLabel 	l = new JLabel(Conlog.resources.getString("consoleFontsStr"));
    	
		JPanel	fp = new JPanel();
		String	monoSpaced = Conlog.resources.getString("monoSpaced");

		font10 = new JRadioButton(monoSpaced + " 10");
		// Each action command is the bare size, which RadioListener parses into fontSize.
		font10.setActionCommand("10");
		if (fontSizeStr.equals("10"))
    		font10.setSelected(true);
			    	
		font12 = new JRadioButton(monoSpaced + " 12");
		font12.setActionCommand("12");
		if (fontSizeStr.equals("12"))
    		font12.setSelected(true);

		font13 = new JRadioButton(monoSpaced + " 13");
		font13.setActionCommand("13");
		if (fontSizeStr.equals("13"))
    		font13.setSelected(true);

		font14 = new JRadioButton(monoSpaced + " 14");
		font14.setActionCommand("14");
		if (fontSizeStr.equals("14"))
    		font14.setSelected(true);

		font18 = new JRadioButton(monoSpaced + " 18");
		font18.setActionCommand("18");
		if (fontSizeStr.equals("18"))
    		font18.setSelected(true);

		// The group keeps at most one size selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(font10);
		group.add(font12);
		group.add(font13);
		group.add(font14);
		group.add(font18);
		
		RadioListener myListener = new RadioListener();
		font10.addActionListener(myListener);
		font12.addActionListener(myListener);
		font13.addActionListener(myListener);
		font14.addActionListener(myListener);
		font18.addActionListener(myListener);

		GridBagLayout  	gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		fp.setLayout(gb);

		// select header
		c.insets.top = 10;
		c.insets.left = 5;
		c.insets.right = 5;
		c.insets.bottom = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(l, c);
		fp.add(l);
		
		// set select button group.
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(5, 1));
		p.add(font10);
		p.add(font12);
		p.add(font13);
		p.add(font14);
		p.add(font18);

		// Row 1 holds the five buttons unstretched and indented 25 pixels under the header.
		c.insets.top = 0;
		c.insets.left = 25;
		c.insets.right = 5;
		c.insets.bottom = 10;
		c.gridy = 1;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		gb.setConstraints(p, c);
		fp.add(p);
		
		fontPanel = new JPanel();
		fontPanel.setLayout(new BorderLayout());
		// Glue on both sides centres the grid horizontally inside the tab.
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createGlue());
		buttonBox.add(fp);
		buttonBox.add(Box.createGlue());

	    fontPanel.add("Center", buttonBox);
    }
    
    public void createButtonPanel()
    {
		// OK button
		okButton = new JButton(Conlog.resources.getString("okStr"));
		okButton.addActionListener(new OkAction());
		
		// cancel button
		cancelButton = new JButton(Conlog.resources.getString("cancelStr"));
		cancelButton.addActionListener(new CancelAction());
		
		// apply button
		applyButton = new JButton(Conlog.resources.getString("applyStr"));
		applyButton.addActionListener(new ApplyAction());
		// Starts disabled until a control or the archive panel enables it.
		applyButton.setEnabled(false);
		
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createGlue());
		buttonBox.add(okButton);
		buttonBox.add(Box.createGlue());
		buttonBox.add(cancelButton);
		buttonBox.add(Box.createGlue());
		buttonBox.add(applyButton);
		buttonBox.add(Box.createGlue());

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		buttonPanel.add("Center", buttonBox);
    }

    /**
     * Stacks three titled panels in a single column: command recall size in row 0, buffer size in
     * row 1 and warnings in row 2.
     */
    public void createGeneralPanel()
    {
		JLabel l;

		JPanel gp = new JPanel();

		//
		// Create history Size Panel		
		//
		historySizeField = new NumberField(4);
		historySizeField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The null check guards events that fire while the panel is being built, before
				// createButtonPanel has created the button.
				if (applyButton != null)
            		applyButton.setEnabled(true);
			}
		});

		// Seeded from the loaded string so that OkAction can detect a change by comparing the two
		// strings.
		historySizeField.setText(historySizeStr);
		l = new JLabel(Conlog.resources.getString("bufferSizeStr"));

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createGlue());
		buttonBox.add(l);
		buttonBox.add(Box.createGlue());
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(historySizeField);
		buttonBox.add(Box.createGlue());

		JPanel sizePanel = new JPanel();
		sizePanel.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("layoutStr")));
		sizePanel.add(buttonBox);

		//
		// Create command history buffer size panel
		//

		cmdHistorySizeField = new NumberField(3);
		cmdHistorySizeField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (applyButton != null)
            		applyButton.setEnabled(true);
			}
		});

		cmdHistorySizeField.setText(cmdHistorySizeStr);
		l = new JLabel(Conlog.resources.getString("cmdBufferSizeStr"));

		buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createGlue());
		buttonBox.add(l);
		buttonBox.add(Box.createGlue());
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(cmdHistorySizeField);
		buttonBox.add(Box.createGlue());

		JPanel cmdSizePanel = new JPanel();
		cmdSizePanel.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("recallStr")));
		cmdSizePanel.add(buttonBox);

		warningsPanel = createWarningsCheckBoxs();

		GridBagLayout  gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		gp.setLayout(gb);
		c.insets.left = 5;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		gb.setConstraints(cmdSizePanel, c);
		gp.add(cmdSizePanel);

		c.gridy = 1;
		gb.setConstraints(sizePanel, c);
		gp.add(sizePanel);

		c.gridy = 2;
		gb.setConstraints(warningsPanel, c);
		gp.add(warningsPanel);

		generalPanel = gp;
    }
    
    /**
     * Builds the warnings panel holding the single exit-warning check box.
     */
    private JPanel createWarningsCheckBoxs()
	{
		GridBagLayout  gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		exitWarningsCheckBox = new JCheckBox(Conlog.resources.getString("warnOnExitStr"));
		// The listener is added before setSelected. When the saved value is "true", the initial
		// selection fires an event while applyButton is still null, so the null check is needed
		// there; exitWarningsStr is reassigned to the value it already holds.
		exitWarningsCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent itemEvent)
			{
				if (applyButton != null)
            		applyButton.setEnabled(true);

				if (itemEvent.getStateChange() == ItemEvent.SELECTED)
					exitWarningsStr = new String("true");
				else if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
					exitWarningsStr = new String("false");
			}
		});
		exitWarningsCheckBox.setSelected(exitWarningsStr.equals("true"));

		JPanel wp = new JPanel();
    	wp.setBorder(BorderFactory.createTitledBorder(Conlog.resources.getString("warningsStr")));
		
		wp.setLayout(gb);

		c.insets.left = 5;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(exitWarningsCheckBox, c);
		wp.add(exitWarningsCheckBox);
		return wp;
	}

	class RadioListener implements ActionListener
	{
		/**
		 * Parses the chosen button's action command (for example "14") into fontSize, keeps the
		 * string form for saveProperties, and marks the font as changed.
		 */
		public void actionPerformed(ActionEvent e)
		{
			applyButton.setEnabled(true);
			fontSize = Integer.parseInt(e.getActionCommand());
			fontSizeStr = e.getActionCommand();
			consoleFontSizeChanged = true;
		}
	}
	
    public class OkAction implements ActionListener
    {
        OkAction()
        {
        }
        /**
         * Applies only what differs from the values recorded at load or at the last OK. OK writes
         * nothing to the properties file itself; only Apply calls saveProperties.
         */
        public void actionPerformed(ActionEvent e)
        {
	        // always check for a new history log file list
            conlogArchive.ok();

			// test if history log size has changed.
        	if (historySizeStr.equals(historySizeField.getText()) == false)
        	{
        		// Recording the new text means a later OK with the same text skips conlog.setSize.
        		historySizeStr = historySizeField.getText();
        		int	num = Integer.parseInt(historySizeStr);
        		conlog.setSize(num);
	        }

        	// test if command history size has changed.
        	if (cmdHistorySizeStr.equals(cmdHistorySizeField.getText()) == false)
        	{
        		cmdHistorySizeStr = cmdHistorySizeField.getText();
        		int	num = Integer.parseInt(cmdHistorySizeStr);
        		conlog.setCmdHistorySize(num);
	        }

            // only if console font has changed, apply the changes.
        	if (consoleFontSizeChanged == true)
            	conlog.newFont(fontSize);

            jDialog.dispose();
        }
    }
    
    public class CancelAction implements ActionListener
    {
        CancelAction()
        {
        }
        
        public void actionPerformed(ActionEvent e)
        {
            jDialog.dispose();
        }
    }

    public class ApplyAction implements ActionListener
    {
        ApplyAction()
        {
        }
        
        /**
         * If the archive reports failure, the method returns early and Apply stays enabled so the
         * user can retry; the properties file has already been written by then.
         */
        public void actionPerformed(ActionEvent e)
        {
			// save any changes
    		saveProperties();
        
            if (conlogArchive.apply() == false)
            {
	            return;
            }

            applyButton.setEnabled(false);  	
        }
    }

    // warn on exit (action done in main program) 
	public boolean warnOnExit()
	{
		// Reads the check box directly rather than exitWarningsStr, so it reflects the box as it
		// is now.
		if (exitWarningsCheckBox.isSelected())
			return true;
		else
			return false;
	}
}
