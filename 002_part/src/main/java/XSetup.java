/*
 * Builds and runs a tabbed Swing window for setting up an X display server, with one panel each
 * for the video board, monitor, input devices, screen saver and advanced options, and each panel
 * receives this object. At startup it reads the server type from the xservrc file and loads the
 * saved video and mouse values from the registry objects into the panels. The Test/Apply button,
 * OK and Cancel share a set of flags (updated, tested, testOver, inputConfChanged). These flags
 * decide whether to test a mode, save the registry, INI, xf86config and xservrc files, offer a GUI
 * restart, or exit. Mode switching goes through VesaInfo, and the "vesa" native library loads when
 * the class is initialized.
 */
import com.novell.application.utilities.StrFormat;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class builds a JPanel that contains all the
 * components and attributes of a X-Accelerated setup
 */

public class XSetup extends JPanel implements XSetupPath {
	public VideoPanel videoPanel;
	public InputPanel inputPanel;
	public MonitorPanel monitorPanel;
	public SSPanel ssPanel;
	public AdvancedPanel advancedPanel;
	static StrFormat strFormat;
	
	public VesaInfo vesaInfo;

	private JScrollPane videoScrollPane;
	private JScrollPane monitorScrollPane;
	private JScrollPane inputScrollPane;
	private JScrollPane ssScrollPane;
	private JScrollPane advancedScrollPane;
	
	/**
	 * True while video settings have changed since the last load or save; set_updated always
	 * leaves tested as its opposite.
	 */
	private boolean updated = true;
	private boolean tested = false;
	/**
	 * When true, the next writeIniFile call writes only the default INI content and clears the
	 * flag, so it covers a single call.
	 */
	private boolean defaultValue = false;
	/**
	 * Holds one of XFVGA16, XFSVGA, XFVESA or ACCELX; if xservrc cannot be read it keeps its
	 * default of 0, which is XFVGA16.
	 */
	private int serverType;
	/**
	 * Set once a test has run and its result has not yet been saved; OkAction then asks whether to
	 * save instead of exiting.
	 */
	private boolean testOver = false;
	
	private InputDeviceData input = new InputDeviceData();


	private XF86ConfFile xf86configFile =  new XF86ConfFile();

	static final int SPACE = 10;	
	static XSetupI18n I18nObj;
	static XSetupI18n keyI18nObj;
	static JFrame frame;
	static HomeDir homeDir;
	static String javaHome;

	final static String resolutionsArray[] = {
		"640x480",  "800x600", "1024x768", "1152x864",  
		"1280x1024", "1600x1200",
	};

	/**
	 * Server type codes, as returned by XservrcFile.readXservrcFile and passed to writeXservrc.
	 */
	public static final int XFVGA16 = 0;
	public static final int XFSVGA = 1;
	public static final int XFVESA = 2;
	public static final int ACCELX = 3;

	JTabbedPane tabs = new JTabbedPane();
	/**
	 * Tab indexes; they match the order in which the constructor adds the tabs.
	 */
	public static final int VIDEO_TAB = 0;
	public static final int MONITOR_TAB = 1;
	public static final int INPUT_TAB = 2;
	public static final int SCREEN_SAVER_TAB = 3;
	public static final int ADVANCED_TAB = 4;
	
 	/**
 	 * b3 serves as both Test and Apply; TabPaneListener swaps its label and listener when the tab
 	 * changes.
 	 */
 	JButton b3 = null;
 	JButton b1 = null;

	TestAction testAction;
	ApplyAction applyAction;

	/**
	 * Set once input, screen saver or advanced settings have been applied. It is never cleared, so
	 * any later OK or Cancel offers a GUI restart.
	 */
	boolean	inputConfChanged = false;

	final static String defaultMouseProtocol = "PS/2"; 
	final static String defaultMouseDevice = "PS/2";
	
	final static String defaultVGAResolution = "640x480";
	final static String defaultSVGAResolution = "800x600";
	
	final static String vga16DefaultDepth = "4";
	final static String svgaDefaultDepth  = "8";
	final static String vesaTrueColorDepth24 = "24";
	final static String vesaTrueColorDepth32 = "32";

	final static String defaultKeyboard = "us";
	
	final static String VGA_ = "Standard VGA";
	final static String SVGA_ = "Super VGA";
	final static String VESA_ = "VESA Super VGA";
	
	/**
	 * Temporary Xaccel.ini written by an accelerated test; window close, Cancel and the exiting
	 * paths of OK delete it.
	 */
	private static File tmpfile = null;
	/**
	 * Cached by TestModeDialog for the icon resource lookup.
	 */
	static Class xSetupClass;


	/** The main function creates the main frame on which the X-Accelerated setup will be
	 *	loaded.  The main frame window does not have a maximize box. 
	 */
	
	public static void main(String args[]) {
		
		// The constructor and the static dialog helpers read these statics, so they must be set
		// before new XSetup().
		homeDir = new HomeDir();
		javaHome = new String(homeDir.javaHome);	
		I18nObj = new XSetupI18n("XSetupRes");
		keyI18nObj = new XSetupI18n("KeySetRes");
 		strFormat = new StrFormat();

		OneInstance oneInstance = new OneInstance(); 

		// Only one copy may run; a second copy prints the localized message and exits with status
		// 0.
		if(oneInstance.IsInstanceRunning("XSetup")) {
			System.out.print(I18nObj.getI18nStr("XAcceleratedFrameStr") + ": ");
			System.out.println(I18nObj.getI18nStr("AlreadyRunningStr"));
			System.exit(0);
		}
	        frame = new JFrame(I18nObj.getI18nStr("XAcceleratedFrameStr"));
		frame.addWindowListener(new WindowAdapter() {
	            public void windowClosing(WindowEvent e) {
                        // Closing the window removes any test INI file before the process ends.
                        if(tmpfile != null) 
                                tmpfile.delete();
                        System.exit(0);
                        } 
                });

		XSetup x = new XSetup();
		frame.setContentPane(x);

	// set default size ourselves.
	 Dimension d = x.getSize();
	 // d comes from the overridden getSize, which includes the scroll bar width; it is then
	 // clamped to the screen, e.g. 700x470 on a 640x480 screen becomes 640x470.
	 frame.getContentPane().setSize(d.width, d.height); 
		
	 	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		frame.getPreferredSize();
		if(d.height > scrSize.height) { 
			d.height = scrSize.height;
		}
		if(d.width > scrSize.width) {
			d.width = scrSize.width;
		}
		frame.setSize(d.width, d.height); 
		frame.repaint();

	 	frame.setResizable(false);
		frame.setVisible(true);
		// Loads the registry values into the panels again, now that the frame is visible; the
		// constructor has already done this once.
		x.setInitialValues(x.getServerType());
	}

	public XSetup() {
		vesaInfo = new VesaInfo();

		try {

			//Sequence for calling these objects is important
			inputPanel = new InputPanel(this);
			monitorPanel = new MonitorPanel(this);

			videoPanel = new VideoPanel(this);
			ssPanel = new SSPanel(this);
			advancedPanel = new AdvancedPanel(this);
		} catch (NullPointerException e) {
			// A NullPointerException while building any panel ends the process with status 1.
			System.exit(1);
		}

		videoScrollPane = new JScrollPane(videoPanel);
	    tabs.addTab(I18nObj.getI18nStr("VideoBoardTabStr"), null, videoScrollPane);

		monitorScrollPane = new JScrollPane(monitorPanel);
	    tabs.addTab(I18nObj.getI18nStr("MonitorTabStr"), null, monitorScrollPane);

		inputScrollPane = new JScrollPane(inputPanel);
	    tabs.addTab(I18nObj.getI18nStr("InputDeviceTabStr"), null, inputScrollPane);

		ssScrollPane = new JScrollPane(ssPanel);
	    tabs.addTab(I18nObj.getI18nStr("ScreenSaverStr"), null, ssScrollPane);

		advancedScrollPane = new JScrollPane(advancedPanel);
	    tabs.addTab(I18nObj.getI18nStr("AdvancedTabStr"), null, advancedScrollPane);

		tabs.setSelectedIndex(0); 

		Dimension videoDimension = videoPanel.getSize();
		Dimension inputDimension = inputPanel.getSize();
		Dimension monitorDimension = monitorPanel.getSize();
		Dimension tabsDimension = new Dimension();		

		 // The tab area takes the largest width and height of the video, input and monitor panels,
		 // with SPACE added to the width. For example, 500x300, 450x350 and 520x320 give 530x350.
		 // The screen saver and advanced panels are not measured.
		 tabsDimension.width = Math.max(videoDimension.width, inputDimension.width);
		 tabsDimension.height = Math.max(videoDimension.height, inputDimension.height);

		tabsDimension.width = Math.max(tabsDimension.width, monitorDimension.width) + SPACE;
		tabsDimension.height = tabsDimension.height > monitorDimension.height ? tabsDimension.height : monitorDimension.height;

		tabs.setSize(tabsDimension);
		tabs.revalidate();
 
		try {
			// On either exception the error dialog shows the xservrc path under the Java home, and
			// serverType keeps its default.
			serverType = XservrcFile.readXservrcFile();
		} catch (FileNotFoundException e) {
			String errStr = javaHome + "nwgfx/bin/xservrc";
			showOkDialog("XAcceleratedFrameStr", "FileNotFoundErrorStr", errStr, "OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
		        String errStr = javaHome + "nwgfx/bin/xservrc";
		        showOkDialog("XAcceleratedFrameStr", "IOExceptionErrorStr", errStr, "OKDialogButtonStr",
		            JOptionPane.ERROR_MESSAGE);
		}

		// After the panels are filled, set_updated(false) makes the loaded values count as saved,
		// which also sets tested to true.
		setInitialValues(serverType);
		set_updated(false);	

		// Each label is shown with its mnemonic marker removed, and a mnemonic is set only when
		// getMnemonic returns a non-zero char.
		b1 = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("OKButtonStr")));
		b1.addActionListener(new OkAction());
		char mnemonic;
		mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("OKButtonStr"));
		if(mnemonic != (char)0) 
			b1.setMnemonic(mnemonic);

		JButton b2 = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("CancelButtonStr")));
		b2.addActionListener(new CancelAction());
		mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("CancelButtonStr"));
		if(mnemonic != (char)0) 
			b2.setMnemonic(mnemonic);

 		b3 = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("TestButtonStr")));
 		b3.addActionListener(testAction = new TestAction());
		mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("TestButtonStr"));
		if(mnemonic != (char)0) 
			b3.setMnemonic(mnemonic);

		applyAction = new ApplyAction();

		// The three panels that apply their own changes get the shared Test/Apply button.
		ssPanel.applyButton(b3);
		inputPanel.applyButton(b3);
		advancedPanel.applyButton(b3);

		JButton b4 = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("DefaultButtonStr")));
		b4.addActionListener(new DefaultAction());
		mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("DefaultButtonStr"));
		if(mnemonic != (char)0) 
			b4.setMnemonic(mnemonic);

		JButton b5 = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("HelpButtonStr")));
		b5.addActionListener(new HelpAction());
		mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("HelpButtonStr"));
		if(mnemonic != (char)0) 
			b5.setMnemonic(mnemonic);

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createGlue());
		buttonBox.add(b1);
		buttonBox.add(Box.createGlue());
		buttonBox.add(b2);
		buttonBox.add(Box.createGlue());
		buttonBox.add(b3);
		buttonBox.add(Box.createGlue());
		buttonBox.add(b4);
		buttonBox.add(Box.createGlue());
		buttonBox.add(b5);		
		buttonBox.add(Box.createGlue());

	    	Box tabbed = Box.createVerticalBox();
	  	tabbed.add(tabs);
		tabbed.add(Box.createVerticalStrut(5));		
	    	tabbed.add(buttonBox);

		JScrollPane pane = new JScrollPane(tabbed);
		
		setLayout(new BorderLayout(1,1));
	    	add(Box.createVerticalStrut(2), BorderLayout.NORTH);
	    	add(Box.createHorizontalStrut(2), BorderLayout.WEST);
		add(pane, BorderLayout.CENTER);
	    	add(Box.createHorizontalStrut(2), BorderLayout.EAST);
	
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The height is capped at 480, so the panel is at most 470 high. The width is the tab
		// width plus 2*SPACE, e.g. 530 becomes 550.
		if(scrSize.height > 480)
			scrSize.height = 480;
	
		setSize(tabs.getSize().width + SPACE+SPACE, scrSize.height-SPACE);

		//disable Monitor Tab for these Server types
		if(serverType == XFVGA16 || serverType == XFSVGA || serverType == XFVESA)   
			setMonitorTab(false);
	
		// The listener is added after setSelectedIndex(0), so building the panel does not count as
		// a tab change.
		tabs.addChangeListener(new TabPaneListener());
		
		/* 
		 * need to create a default Xmodmap file
		 * based on what Keyboard type is used.
		 */

		input.createDefaultXmodmapFile(inputPanel.getKeyboardType());

	}
	
	/**
	 * Adds the maximum width of the video tab's vertical scroll bar to the real width, and main
	 * sizes the frame from this result. It needs videoScrollPane, which the constructor sets.
	 */
	public Dimension getSize() { 
			Dimension d = super.getSize();
			Dimension vsbSize = videoScrollPane.getVerticalScrollBar().getMaximumSize();
			d.width += vsbSize.width;
			return d; 
	 } 	


	/**
	 * Switches b3 between Test and Apply as the tab changes, and runs a one-time refresh on the
	 * first change.
	 */
	class TabPaneListener implements ChangeListener {
		boolean actionChanged = false;
		boolean beenHere = false;
		public void stateChanged(ChangeEvent e) {
			char mnemonic;
			JTabbedPane sourceTabbedPane = (JTabbedPane)e.getSource();
			int index = sourceTabbedPane.getSelectedIndex();
			// The input, screen saver and advanced tabs turn b3 into Apply and let that tab's
			// panel set the button's state.
			if(index == INPUT_TAB || index == SCREEN_SAVER_TAB  
					|| index == ADVANCED_TAB) {
				b3.setText(NW_Mnemonic.cleanString(I18nObj.getI18nStr("ApplyButtonStr")));
				mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("ApplyButtonStr"));
				if(mnemonic != (char)0)
					b3.setMnemonic(mnemonic);
				b3.removeActionListener(testAction);
				b3.addActionListener(applyAction);
				actionChanged = true;
				if(index == INPUT_TAB)
					inputPanel.setApplyButton();
				else if(index == SCREEN_SAVER_TAB)
					ssPanel.setApplyButton();
				else
					if(index == ADVANCED_TAB) 
						advancedPanel.setApplyButton();
			} else {
				// Leaving those tabs restores Test only if Apply had been installed, and
				// re-enables the button.
				if(actionChanged == true) {
					b3.setText(NW_Mnemonic.cleanString(I18nObj.getI18nStr("TestButtonStr")));
					mnemonic = NW_Mnemonic.getMnemonic(I18nObj.getI18nStr("TestButtonStr"));
					if(mnemonic != (char)0)
						b3.setMnemonic(mnemonic);
					b3.removeActionListener(applyAction);
					b3.addActionListener(testAction);
					b3.setEnabled(true);
					actionChanged = false;
				}	
			}
			// On the first tab change only, the monitor type is set to its own current value and
			// the keyboard type is refreshed.
			if(!beenHere) {
				monitorPanel.setMonitorType(monitorPanel.getMonitorType());
				inputPanel.setKeyboardType();
				beenHere = true;
			}
		} //end stateChanged	
	} //End TabPaneListner implements ChangeListener

	/**
	 * Handles OK in two stages: first the input, screen saver and advanced panels, then the video
	 * settings, which may be tested before they are saved.
	 */
	class OkAction implements ActionListener {
		public OkAction() {}

		public void actionPerformed(ActionEvent e) {

			int serverType = getServerType();

			// With video unchanged, each changed side panel is applied. The input panel is applied
			// only after a Yes, because the braceless if governs the dialog that follows it.
			if(!get_updated()) {
				//check if One of the panels are updated
				if(inputPanel.getUpdated()) 
				
				if(showYesNoDialog("SaveInputConfirmFrameStr", "SaveInputConfirmDialogStr", JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
					inputPanel.apply();
					inputConfChanged = true;
				}
				if(ssPanel.getUpdated()) {
					ssPanel.apply();
					inputConfChanged = true;
				}
				if(advancedPanel.getUpdated()) {
					advancedPanel.apply();
					inputConfChanged = true;
				}
				// If the user accepts a restart, success exits and failure shows an error and
				// keeps the window open; No carries on to the video stage.
				if(inputConfChanged == true) {
		
					if(showYesNoDialog("RestartGUIFrameStr", "RestartGuiDialogStr", JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
		
					    if(vesaInfo == null)
						vesaInfo = new VesaInfo();
					    if(vesaInfo.RestartGUI() == false) {
			 	 		showOkDialog("XAcceleratedFrameStr", "RestartErrorDialogStr", "OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
					 	return;
					    }
					    System.exit(0);
					}
				}
			}

			//if one of the panels are updated and not tested then invoke testmode dialog.
			if(get_updated() && !get_tested()) {
 				TestModeDialog testModeDialog = new TestModeDialog(XSetup.this);
				int ret = testModeDialog.showTestModeDialog();	
				// WinListener sets ret to 2 when the dialog window is closed. Both 2 and
				// CLOSED_OPTION cancel OK, 1 saves without testing, and any other value runs a
				// test.
				if(ret == 2 || ret == JOptionPane.CLOSED_OPTION) {
					return;
				} else if(ret == 1) {
					//NoTest Option(Its not really a test, so no 'testOver'
				 testOver = false;
				 writeConfiguration(serverType);
				} else {
					// Accelerated servers get an extra warning first; index 1 is the Cancel button
					// of showOkCancelDialog.
					if(serverType == ACCELX){
			 	 	if(showOkCancelDialog("TestModeFrameStr", "TestWarningDialogStr", JOptionPane.WARNING_MESSAGE) == 1 /*Cancel*/)
							return;   
					}
				 	testConfiguration(serverType);
					set_tested(true);
					testOver = true;
			
					// After a test, No keeps the window open with testOver still set, and Yes
					// saves and clears testOver.
					int option = showYesNoDialog("SaveConfirmFrameStr", "SaveConfirmDialogStr", JOptionPane.INFORMATION_MESSAGE);
					if(option == JOptionPane.NO_OPTION) {
						return;	
					} else if(option == JOptionPane.YES_OPTION) {
						testOver = false;
						writeConfiguration(serverType);
					}
				}
	
			} else {
				// If nothing is pending and no test result is waiting, OK just exits.
				if(!testOver) {
					if(tmpfile != null) 
						tmpfile.delete();
					System.exit(0);
				}
			}
			
			// Reached after a run started from the Test button, so the save question is asked
			// here.
			if(testOver) {
				int option = showYesNoDialog("SaveConfirmFrameStr", "SaveConfirmDialogStr", JOptionPane.INFORMATION_MESSAGE);
				if(option == JOptionPane.NO_OPTION) {
					return;	
				} else if(option == JOptionPane.YES_OPTION) {
					writeConfiguration(serverType);
				}
			} 
			

			// A successful restart leaves the window open; No removes the test INI and exits.
			if(showYesNoDialog("RestartGUIFrameStr", "RestartGuiDialogStr", JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {

				if(vesaInfo == null)
					vesaInfo = new VesaInfo();
				if(vesaInfo.RestartGUI() == false) {
		 	 		showOkDialog("XAcceleratedFrameStr", "RestartErrorDialogStr", "OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
				 	return;
				}
			} else {	
				if(tmpfile != null) 
					tmpfile.delete();
				System.exit(0);
			}

		}
	}

	/**
	 * Applies all three side panels, whichever tab is shown, and records that a restart should be
	 * offered.
	 */
	class ApplyAction implements ActionListener {
		public ApplyAction() {}

		public void actionPerformed(ActionEvent e) {
			ssPanel.apply();
			inputPanel.apply();
			advancedPanel.apply();
			inputConfChanged = true;
		}
	}

	class HelpAction implements ActionListener {
		public HelpAction() {}

		public void actionPerformed(ActionEvent e) {
			
			// When launchHelp returns false, the error message names the help set file.
			if(Help.launchHelp("XSetupHelp.hs", null) == false)
				showOkDialog("XAcceleratedFrameStr", "FileNotFoundErrorStr", "XSetupHelp.hs", "OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);

		}
	}

	class TestAction implements ActionListener {
		public TestAction() {}

		public void actionPerformed(ActionEvent e) {

	 	 	// The test needs two confirmations; Cancel (index 1) or closing either dialog stops
	 	 	// it.
	 	 	int option = showOkCancelDialog("TestModeFrameStr", "TestWarningDialogStr", JOptionPane.WARNING_MESSAGE);
			if(option == 1 /*Cancel*/ || option ==  JOptionPane.CLOSED_OPTION)
			    return;

			option = showOkDialog("TestModeFrameStr", "TestConfirmDialogStr", "TestDialogButtonStr", JOptionPane.INFORMATION_MESSAGE);
			if(option ==  JOptionPane.CLOSED_OPTION)
			    return;

			// Marks the result as tested and testOver, so OK will then ask whether to save the
			// tested values.
			testConfiguration(getServerType());
			set_tested(true);
			testOver = true;
		}
	}

	class DefaultAction implements ActionListener {	
		public DefaultAction() {}

		public void actionPerformed(ActionEvent e) {
			// The video and monitor tabs both reset the video panel. Afterwards updated is true
			// and tested is false, so OK will offer a test.
			int index = tabs.getSelectedIndex();
			if(index == INPUT_TAB)
				inputPanel.setDefault();
			else if(index == SCREEN_SAVER_TAB)
				ssPanel.setDefault();
			else if(index == ADVANCED_TAB)
				advancedPanel.setDefault();
			else
				videoPanel.setDefault();

			set_updated(true);
		}
	}

	class CancelAction implements ActionListener {	
		public CancelAction() {}

		/**
		 * Always exits. If settings were applied earlier the user may restart the GUI first, and a
		 * failed restart shows an error before the exit.
		 */
		public void actionPerformed(ActionEvent e) {

			if(tmpfile != null) 
				tmpfile.delete();

			if(inputConfChanged == true) {
		
				if(showYesNoDialog("RestartGUIFrameStr", "RestartGuiDialogStr", JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
		
				    if(vesaInfo == null)
					vesaInfo = new VesaInfo();
				    if(vesaInfo.RestartGUI() == true) {
					System.exit(0);
				    } else {
			 	 		showOkDialog("XAcceleratedFrameStr", "RestartErrorDialogStr", "OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
				    }
				}
			}
		
			System.exit(0);
		}
	}
	
	/**
	 * Writes the registry from the current panels and the Xmodmap file for the current keyboard.
	 * It also writes an INI with defaults only (via defaultValue), xservrc for VGA16 with the
	 * default PS/2 mouse, and the mouse config file.
	 */
	private void writeDefaultConfiguration() {
		defaultValue = true;	
		writeRegistry();
		input.copyXmodmapFile(inputPanel.getKeyboardType());
		writeIniFile("sys:/etc/Xaccel.ini");
		try {
			XservrcFile.writeXservrc(XFVGA16, defaultMouseProtocol, defaultMouseDevice);
		} catch (IOException e) {
		        String errStr = javaHome + "nwgfx/bin/xservrc";
		        showOkDialog("XAcceleratedFrameStr", "IOExceptionErrorStr", errStr, "OKDialogButtonStr",
		            JOptionPane.ERROR_MESSAGE);
		}
		input.writeMouseCfgFile(defaultMouseProtocol, defaultMouseProtocol, false, false, false, true);
		

	}

	/**
	 * inputPanel.apply runs first so that the registry and xservrc receive the current input
	 * values.
	 */
	private void writeConfiguration(int serverType) {
		// Apply the input panel settings
		inputPanel.apply();	
		writeRegistry();

		// Only XFSVGA writes xf86config and only ACCELX writes Xaccel.ini; VGA16 and VESA update
		// just the registry and xservrc.
		if(serverType == XFSVGA) { // Write xf86config file	
			xf86configFile.writeXf86confFile(videoPanel.getResolution());
		}
		else 
			if(serverType == ACCELX)
				writeIniFile("sys:/etc/Xaccel.ini"); // Write xaccel.ini file
		// If writeXservrc throws, the screen saver and advanced panels are not applied, but
		// updated is still cleared below.
		try {
		 	XservrcFile.writeXservrc(serverType, inputPanel.getProtocol(), inputPanel.getDevice());
			ssPanel.apply();
			advancedPanel.apply();	
		} catch (IOException e) {
		        String errStr = javaHome + "nwgfx/bin/xservrc";
		        showOkDialog("XAcceleratedFrameStr", "IOExceptionErrorStr", errStr, "OKDialogButtonStr",
		            JOptionPane.ERROR_MESSAGE);
		}
		set_updated(false);
	}

	/**
	 * Splits the resolution at 'x', so "1024x768" gives x=1024 and y=768. A value without two
	 * numeric parts throws from nextToken or parseInt, and the depth must also be numeric.
	 */
	private void testConfiguration(int serverType) {

		String strResolution = new String(videoPanel.getResolution());
		StringTokenizer st = new StringTokenizer(strResolution, "x", false);

		int x = Integer.parseInt(st.nextToken());
		int y = Integer.parseInt(st.nextToken());

		int depth = Integer.parseInt(videoPanel.getDepth());

		// VGA16, SVGA and VESA switch the mode through VesaInfo; every other type writes a
		// temporary INI and loads testpat.
		if(serverType == XFVGA16 || serverType == XFSVGA) { // Run with Testmode option
		
			testXfree86Servers(x, y, depth);
		} 
		else if(serverType == XFVESA) { 
			
			testXfree86Servers(x, y, depth);

		} else {
		
			// call testpat for default 

			File tdir = new File("sys:/tmp/");
			if(tdir.isDirectory() == false)
				tdir.mkdir();

			// tmpfile is kept so that window close, Cancel and OK can delete it later.
			String fileName = "sys:/tmp/Xaccel.ini";
			tmpfile = new File(fileName);
			writeIniFile(fileName);
                       
			try {
                        	Runtime run = Runtime.getRuntime();
                               run.exec("load testpat -display 127.0.0.1:1 -w " + x + " -h " + y +
 		 				" -hz " + monitorPanel.getRefreshRate());
                        }
                        catch (IOException e) {
				showOkDialog("XAcceleratedFrameStr", "TestPatErrorDialogStr", "OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
				return;
                        }
		}

	}

	private void testXfree86Servers(int x, int y, int depth) {
		// VesaInfo is created here if it is null.
		if(vesaInfo == null)
			vesaInfo = new VesaInfo();
		vesaInfo.SetResolution(x, y, depth);
	}

        /**
         * Shows a one-button dialog and returns 0 for the button or CLOSED_OPTION if the dialog is
         * closed. The title, message and button keys are all localized through I18nObj.
         */
        public static int showOkDialog(String frameStr, String msgStr, String btnStr, int frameType) {

		Object[] options = { NW_Mnemonic.cleanString(I18nObj.getI18nStr(btnStr)) };
		return JOptionPane.showOptionDialog(frame, 
										strFormat.formatLine(I18nObj.getI18nStr(msgStr)),
						   				I18nObj.getI18nStr(frameStr),
										JOptionPane.YES_NO_OPTION,
										frameType, 
										null,    //no custom icon
										options, //the titles of buttons
					options[0]); //default button title
	}
        
				
	/**
	 * Same as the four-argument form, but appends detailsStr (such as a file path) unlocalized to
	 * the message before formatting.
	 */
	public static int showOkDialog(String frameStr, String msgStr, String detailsStr, String btnStr, int frameType) {
        	Object[] options = { NW_Mnemonic.cleanString(I18nObj.getI18nStr(btnStr)) };
		return JOptionPane.showOptionDialog(frame,
                                                        strFormat.formatLine((I18nObj.getI18nStr(msgStr)) + detailsStr),
									                    I18nObj.getI18nStr(frameStr),
                                                        JOptionPane.YES_NO_OPTION,
                                                        frameType,
                                                        null,    //no custom icon
                                                        options, //the titles of buttons
                                        options[0]); //default button title
        }
					
	/**
	 * Returns 0 for OK, 1 for Cancel, or CLOSED_OPTION; callers compare the result with 1 rather
	 * than with a JOptionPane constant.
	 */
	public static int showOkCancelDialog(String frameStr, String msgStr, int frameType) {
		Object[] options = { I18nObj.getI18nStr("OKDialogButtonStr"), I18nObj.getI18nStr("CancelDialogButtonStr") };
		return JOptionPane.showOptionDialog(frame, 
                                                        strFormat.formatLine(I18nObj.getI18nStr(msgStr)),
			                                            I18nObj.getI18nStr(frameStr),
                                                        JOptionPane.YES_NO_OPTION,
                                                        frameType,
                                                        null,    //no custom icon
                                                        options, //the titles of buttons
                                        options[0]); //default button title
	}


	/**
	 * Indexes 0 and 1 equal JOptionPane.YES_OPTION and NO_OPTION, which callers test for. Closing
	 * the dialog returns CLOSED_OPTION, which matches neither.
	 */
	public static int showYesNoDialog(String frameStr, String msgStr, int frameType) {
		Object[] options = { I18nObj.getI18nStr("YesButtonStr"), I18nObj.getI18nStr("NoButtonStr")}; 
		
		return 	JOptionPane.showOptionDialog(frame,
						strFormat.formatLine(I18nObj.getI18nStr(msgStr)),
						I18nObj.getI18nStr(frameStr) ,
						JOptionPane.YES_NO_OPTION,
						frameType,
						null,
						options,
						options[0]);
	}
		

	/**
	 * Returns 0, 1 or 2 for Yes, No and Cancel, or CLOSED_OPTION if closed.
	 */
	public static int showYesNoCancelDialog(String frameStr, String msgStr, int frameType) {
		Object[] options = { I18nObj.getI18nStr("YesButtonStr"), I18nObj.getI18nStr("NoButtonStr"),I18nObj.getI18nStr("CancelDialogButtonStr")}; 
		
		return 	JOptionPane.showOptionDialog(frame,
						strFormat.formatLine(I18nObj.getI18nStr(msgStr)),
						I18nObj.getI18nStr(frameStr) ,
						JOptionPane.YES_NO_CANCEL_OPTION,
						frameType,
						null,
						options,
						options[0]);
	}

	/**
	 * Reads the saved values through XSetupVideoReg and XSetupMouseReg and pushes them into the
	 * panels. The video board name comes from the registry only for ACCELX; other types get the
	 * fixed name for their type.
	 */
	public void setInitialValues(int serverType) {
		
		XSetupVideoReg testVideo = new XSetupVideoReg();
		XSetupMouseReg testMouse = new XSetupMouseReg();		

             videoPanel.setResolution(testVideo.getResolution());
             videoPanel.setSelectedDepth(testVideo.getDepth());
	
	 monitorPanel.setIsDefaultMonitor(testVideo.isDefaultMonitor());
             monitorPanel.setMonitorType(testVideo.getMonitor());
              monitorPanel.setRefreshRate(testVideo.getRefreshRate());

	    if(serverType == ACCELX) 
                   videoPanel.setVideoBoard(testVideo.getVideoBoard());
             else
       		if(serverType == XFSVGA) 
                     videoPanel.setVideoBoard(SVGA_);
      		else
			if(serverType == XFVGA16)    
                     		videoPanel.setVideoBoard(VGA_);
			else 
				if(serverType == XFVESA)    
	                     		videoPanel.setVideoBoard(VESA_);

	inputPanel.setCurrentKeyboard();
        
	inputPanel.setProtocol(testMouse.getProtocol());
	inputPanel.setDevice(testMouse.getDevice());
	inputPanel.setEmulate3Button(testMouse.getEmulate3Buttons());
	inputPanel.setWheelDetectDisable(testMouse.getWheelDetectDisable());
	inputPanel.setMouseAccel(testMouse.getAccel());
	// Mouseless mode is cleared first and set only when the registry reports it.
	inputPanel.setMouselessMode(false);
	if(testMouse.getMouseless() == true)
	    inputPanel.setMouselessMode(true);

	// Marks the loaded values as unchanged, which also sets tested to true.
	set_updated(false);
 
	}

	private void writeIniFile(String filename) {
		   
		XaccelIni xaccelIni = new XaccelIni();
		xaccelIni.iniFile = filename;
		String videoType, refreshRate, monitorType;
		String resolution;
		String depth;

		// The default INI is written on every call, before the panel sections below.
		xaccelIni.writeDefaultIniFile();

		// With defaultValue set, only the default content is written and the flag is cleared.
		if(defaultValue == true) {
			defaultValue = false;
			return;
		}

		videoType = videoPanel.getVideoDriver();
		monitorType = monitorPanel.getMonitorType();

		resolution = videoPanel.getResolution();
		refreshRate = monitorPanel.getRefreshRate();
		depth = (videoPanel.getDepth());
	
		// The depth string must be numeric, or parseInt throws.
		xaccelIni.writeScreen(videoType,
				      monitorPanel.getMonitorType(), 
				      resolution, 
				      refreshRate, 
				      Integer.parseInt(depth));

	      /*Keyboard section of INI file */
		xaccelIni.writeKeyboard(inputPanel.getKeyboardType());

	     /*Mouse section of INI file */
	        String mouseType;
		String mouseDevice;

		mouseType = inputPanel.getProtocol();	
		mouseDevice = inputPanel.getDevice();	

               // In mouseless mode the device is written as "MOUSELESS", while the protocol stays
               // as the panel gives it.
               if(inputPanel.isMouselessMode() == true) {
			mouseDevice = "MOUSELESS";	
               }
		xaccelIni.writeMouse(mouseType, mouseDevice, inputPanel.getEmulate3Button());

	}

	/**
	 * Saves the video and mouse settings from the panels through the registry objects. The depth
	 * and refresh rate must be numeric strings, and strResolution is reused to hold the mouse
	 * device.
	 */
	public void writeRegistry() {
		String videoName, strResolution, strRefreshRate, strDepth, strMonitor, strName;

		videoName = videoPanel.getVideoInfo();
		monitorPanel.getMonitorType();
		strResolution = videoPanel.getResolution();
		strRefreshRate = monitorPanel.getRefreshRate();
		strDepth = videoPanel.getDepth();
		strMonitor = monitorPanel.getMonitorType();
		XSetupVideoReg vreg = new XSetupVideoReg(videoName, strResolution, Integer.parseInt(strDepth), Integer.parseInt(strRefreshRate), strMonitor);

     		vreg.saveVideoRegistry();

		strName = inputPanel.getProtocol();
		strResolution = inputPanel.getDevice();
		XSetupMouseReg mreg = new XSetupMouseReg(strName,strResolution, inputPanel.getEmulate3Button(), inputPanel.isMouselessMode(), inputPanel.getWheelDetectDisable(), inputPanel.getMouseAccel());
		mreg.saveRegistry();
	}

	public boolean get_updated() {
		return updated;
	}

	/**
	 * Both branches set tested to !flag, so updated true leaves tested false and updated false
	 * leaves tested true.
	 */
	public void set_updated(boolean flag) {
		updated = flag;
		if(updated)
			set_tested(!updated);
		else 
			set_tested(!updated);
	}
	
	public boolean get_tested() {
		return tested;
	}

	public void set_tested(boolean flag) {
		tested = flag;
	}

	/**
	 * Returns the pixel width of the title in 14-point Monospaced plus 30, capped at the screen
	 * width minus 40. A 200-pixel title gives 230, and the cap on a 1024-wide screen is 984.
	 */
	public int GetWindowWidthWithTitle(String title) 
	{
		int GET_WINWIDTH_MAX = 40;
		int GET_WINWIDTH_MIN = 30;

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		int winwidth = GET_WINWIDTH_MIN;
		int buttonwidth;

		Font font = new Font("Monospaced",Font.PLAIN,14);

		//Determine best window width
		buttonwidth = getToolkit().getFontMetrics(font).stringWidth(title) + GET_WINWIDTH_MIN;
		
		if(buttonwidth > size.width - GET_WINWIDTH_MAX) 
			winwidth = size.width - GET_WINWIDTH_MAX;
		else
			winwidth = buttonwidth;

		return winwidth;

	}

	/**
	 * Only ever widens b, keeps its preferred height, and invalidates it so the layout is redone.
	 */
	public void resizeToIncludeTitle(Component b, int buttonwidth) 
	{
		Dimension size = b.getPreferredSize();
		if(buttonwidth > size.width) {
			b.setSize(buttonwidth, size.height);
			b.invalidate();
		}
	}
	
	/* Return common elments in Arrays */
	public Vector normalize(Vector v1, Vector v2) {

		// Returns the elements of v1 that v2 contains (by equals), in v1's order and with v1's
		// duplicates, so [a,b,c,b] and [b,c] give [b,c,b]. If one argument is null the other
		// vector itself is returned; if both are null, an empty Vector.
		if(v1 != null  && v2 == null)
			return v1;

		if(v1 == null  && v2 != null)
			return v2;

		if(v1 == null  && v2 == null)
			return new Vector();

		Vector retVector = new Vector();

		for(int i=0, count =0; i< v1.size(); i++) {
			Object obj = v1.elementAt(i);
			if(v2.contains(obj))
				retVector.addElement(obj);
		}
		return retVector;
	}

	public void setServerType(int num) {
		serverType = num;
	}
	
	public int getServerType() {
		return serverType;
	}

	/**
	 * Enables or disables the monitor tab and does the opposite to the advanced and input
	 * components; the constructor passes false for VGA16, SVGA and VESA.
	 */
	public void setMonitorTab(boolean flag) {
		advancedPanel.enableComponents(!flag);
		inputPanel.enableComponents(!flag);
		tabs.setEnabledAt(MONITOR_TAB, flag);
	}

	/**
	 * Modal three-button dialog that asks whether to test the settings; ret holds the outcome and
	 * is read after show returns.
	 */
	public static class TestModeDialog {

		JDialog dialog;
        	int ret;
        	JButton[] buttons;
		private final XSetup xSetup;
        
		public TestModeDialog(XSetup xSetup) {

			this.xSetup = xSetup;
		
			dialog = new JDialog(XSetup.frame, I18nObj.getI18nStr("TestModeFrameStr"), true);
			JPanel btnPanel = new JPanel();

			////////////create the buttons///////////////////
			buttons = new JButton[3];
			buttons[0] = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("TestButtonStr")));
			buttons[1] = new JButton(I18nObj.getI18nStr("NoTestButtonStr"));
			buttons[2] = new JButton(NW_Mnemonic.cleanString(I18nObj.getI18nStr("CancelButtonStr")));
        
			btnPanel.add(buttons[0]);
			btnPanel.add(buttons[1]);
			btnPanel.add(buttons[2]);

			addActionListeners();

			///////create "inform.gif" panel////////////////////////////
			JPanel infoPanel = new JPanel();
			Class clsc;
			// The Class for "XSetup" is looked up once and cached in xSetupClass, and Inform.gif
			// is loaded as a resource relative to it.
			if(XSetup.xSetupClass != null) {
                                clsc = XSetup.xSetupClass;
			}else {
				clsc = XSetup.xSetupClass = XSetup.classForName("XSetup");
			}
			
			java.net.URL myURL = clsc.getResource("Inform.gif");
			ImageIcon myIcon = new ImageIcon(myURL);
			
			JLabel l = new JLabel(myIcon);
			JTextArea txtArea = new JTextArea(I18nObj.getI18nStr("TestConfirmDialogStr"));
			txtArea.setBackground(infoPanel.getBackground());
			txtArea.setEditable(false);
			txtArea.setFont(buttons[0].getFont());
			
			infoPanel.add(l, BorderLayout.WEST);
			infoPanel.add(txtArea, BorderLayout.CENTER);
			////////////////////////////////////////////
			
			/////////Add the panel//////////////////////
			JPanel superPanel = new JPanel();
			superPanel.setLayout(new BorderLayout());
			superPanel.add(btnPanel, BorderLayout.SOUTH);
			superPanel.add(infoPanel, BorderLayout.CENTER);
		
			//add scroll pane around the dialog contents
			JScrollPane sp = new JScrollPane(superPanel);
			dialog.getContentPane().add(sp);
			dialog.pack();

			////////deal with the window ///////////
			dialog.addWindowListener(new WinListener(this));
			dialog.setLocationRelativeTo(XSetup.frame);
		} //Constructor
		
		public int showTestModeDialog() {
			// The dialog is modal, so show blocks until it is disposed, and only then is ret
			// returned.
			dialog.show();
			return ret;
		}
    
		private void addActionListeners() {
			// Each button listener gets this dialog, and whatever it leaves in ret decides
			// OkAction's branch.
			buttons[0].addActionListener(new XSetupClosure2(this));
			buttons[1].addActionListener(new XSetupClosure3(this));
			buttons[2].addActionListener(new XSetupClosure4(this));
		}
		static class WinListener extends WindowAdapter {
			
			private final TestModeDialog testModeDialog;

			WinListener(TestModeDialog testModeDialog) {
				this.testModeDialog = testModeDialog;
			}

			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel, giving ret 2.
				testModeDialog.ret = 2;
				testModeDialog.dialog.dispose();
			} 
		} //WinListener extends WindowAdapter
	}  //testModeDialog

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError with the same message.
	 */
	static Class classForName(String className) {
        	try {
                	return Class.forName(className);
        	}
        	catch(ClassNotFoundException exp) {
                	throw new NoClassDefFoundError(exp.getMessage());
        	}
	}
	static{
        	// Runs when XSetup is initialized; if the library cannot be loaded, loadLibrary throws
        	// UnsatisfiedLinkError.
        	System.loadLibrary("vesa");
	}
    
}
