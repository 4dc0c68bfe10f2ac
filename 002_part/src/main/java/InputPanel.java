/*
 * Builds a Swing panel for choosing a keyboard layout and mouse options, and writes the choices to
 * configuration files when applied. The constructor lists keymap files in the xkb compiled
 * directory, turns each into a localized language name through the parallel keymapArray and
 * languageArray tables, and fills a sorted list; the mouse side offers wheel-detection and
 * acceleration check boxes. Listeners, the key adapter and setters store the chosen keyboard,
 * device and protocol in shared fields and set the updated flag, which enables the apply button.
 * apply() then writes mouse, keyboard, xservrc and pre_srv.ncf settings and clears the flag. The
 * apply button must be handed over through applyButton(JButton) before any listener, setDefault or
 * apply runs.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the chosen settings in package fields that its inner listeners and ListboxKeyAdapter
 * update directly, and listens to its own keyboard list's selection.
 */
public class InputPanel extends JPanel implements XSetupPath,ListSelectionListener {
	/**
	 * Current keyboard identifier: a code from column 0 of keymapArray, or a compiled keymap name
	 * from column 1 when the key adapter or valueChanged runs with server type 3.
	 */
	String keyboardString;
	/**
	 * Device and protocol passed on by apply; listeners fill them from a button's action command,
	 * which Swing returns as the button text when no command was set.
	 */
	String deviceString = "";
	String protocolString = "";
	JRadioButton[] protocolButton;
	JCheckBox[] deviceButton;
	JCheckBox wheelCheckBox;
	JCheckBox accelCheckBox;
	JCheckBox emulate3Button;
	JCheckBox mouselessButton;
	JList listbox;
	JButton applyButton;
	/**
	 * Dirty flag: set by every listener and by setDefault, cleared by apply, which writes nothing
	 * while it is false.
	 */
	boolean updated = false;
	private XSetup xisetup;



	/**
	 * PS2_DEVICE and USB_DEVICE follow the order of deviceArray and of the device boxes.
	 */
	private final int MAX_DEVICE_ = 2;
	private final int PS2_DEVICE =0;
	private final int USB_DEVICE =1;


	private final int MAX_PROTOCOL_ = 2;
	private final int PS2_PROTOCOL = 0;
	private final int IMPS2_PROTOCOL = 1;
	private final int PLUG_N_PLAY_PROTOCOL = 2;
 
	String[] choices;
	/**
	 * Static, so all instances share it; listDirectory overwrites it with the accepted file names
	 * before sortArray sorts it in place.
	 */
	private static String[] entries;
	static String[] deviceArray = {"PS/2", "USBMS"};

        /**
         * Built once when the class is initialized, so XSetup.keyI18nObj must be ready before
         * InputPanel is first used; entry j names the keyboard whose code and compiled name sit in
         * keymapArray row j.
         */
        static String[] languageArray = { 
	     XSetup.keyI18nObj.getI18nStr("BelgiumI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("BrazilI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("CanadianFrenchI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("ChineseI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("CzechI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("DanishI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("DutchI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("EnglishI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("FinnishI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("FrenchI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("GermanI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("German-austrianI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("GreekI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("HungarianI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("IcelandicI18nStr"), 
	     XSetup.keyI18nObj.getI18nStr("ItalianI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("JapaneseI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("KoreanI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("LatinAmericaI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("NetherlandsI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("NorwegianI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("PolishI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("PortugueseI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("RussianI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("SlovakI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("SpanishI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("SwedishI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("SwissFrenchI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("Swiss-GermanI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("Swedish-swedenI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("TurkishI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("UnitedKingdomI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("USEnglishI18nStr"),
	     XSetup.keyI18nObj.getI18nStr("USInternationalI18nStr")
       };

// 	column of keymapArray used as the keyboard type
	private static final int KEY_I18N = 0;

// 	keyboard code, compiled keymap name; rows follow the order of languageArray
	String [] [] keymapArray =
                {       { "be",		"XKM.BE"	},
			{ "br",		"XKM.BR"	},
			{ "cf",		"XKM.CF"	},
			{ "zh",         "zh_ZH.xkm"	},

                        { "cs",         "cs_CS.xkm"     },      // Czech
                        { "dk",		"XKM.DK"	},      // Danish
                        { "nl",         "nl_NL.xkm"     },      // Dutch
                        { "en",         "en_EN.xkm"     },      // English
                        { "fj",         "fi_FI.xkm"     },	

			{ "fr",         "XKM.FR"	},
			{ "gr",         "XKM.GR"	},	// German
			{ "de",         "de_AT.xkm"     },	// German-austrian

			{ "el",         "el_GR.xkm"	},	// Greek
			{ "hu",         "hu_HU.xkm"	},	// Hungarian
			{ "is",         "is_IS.xkm"	},	// Icelandic
			{ "it",         "XKM.IT"	},      // Italian

			{ "jp",	        "XKM.JP"	},	// Japanese
                        { "ko",         "ko_KO.xkm"     },	// Korean
			{ "la",         "XKM.LA"	},	// Latin America
			{ "nl",         "XKM.NL"	},	// Netherlands
			{ "no",         "XKM.NO"	},	// Norwegian

                        { "pl",         "pl_PL.xkm"     },      // Polish
			{ "pt",         "XKM.PT"	},	// Portuguese
                        { "ru",         "XKM.RU"	},	// Russian
                        { "sk",         "sk_SK.xkm"     },      // Slovak
			{ "es",         "XKM.ES"	},	// Spanish

			{ "sw",         "XKM.SW"	},	// Swedish
			{ "sf",         "XKM.SF"	},	// Swiss french
			{ "sg",         "XKM.SG"	},	// Swiss german

			{ "wv",         "wv_WV.xkm"	},	// Swedish (Sweden)
                        { "tr",         "tr_TR.xkm"	},	// Turkish
			{ "uk",   	"XKM.UK"	},	// United Kingdom

			{ "us",         "XKM.US"	},	// US English
			{ "ui",         "XKM.UI"	}	// US International
                };

        /**
         * Character length of the longest name listDirectory put in the list; the constructor
         * turns it into the list's prototype width.
         */
        int maxLenKeyboardString = 0;

	/**
	 * Declared native, so a library providing it must be loaded before any call.
	 */
	native int IsUSBMousePresent();

	public InputPanel(XSetup obj) throws NullPointerException {
		int i;
		Vector listData;
		Box contentpanel;
		JPanel keyboardpanel;
		TitledBorder tborder1;
		Box vpanel;
		Box keylistpanel;
		JPanel mousepanel;
		JPanel accelpanel;
		JPanel wheelpanel;
		TitledBorder tborder2;
		GridBagLayout layout;
                GridBagConstraints constraints;
                Insets insets;


		xisetup = obj;
		updated = false;
		this.setBorder(new EmptyBorder(0,0,0,0));

		keyboardpanel = new JPanel(new BorderLayout());
		tborder1 =  new TitledBorder(LineBorder.createBlackLineBorder(),XSetup.I18nObj.getI18nStr("KeyboardsPanelStr"));
		keyboardpanel.setBorder(tborder1);

		// Starts as the first row's code until a selection handler or setter replaces it.
		keyboardString = keymapArray[0][KEY_I18N];
		// Fills maxLenKeyboardString as a side effect, so the prototype loop below must come after
		// this call.
		listData = listDirectory(XSetup.javaHome + "nwgfx/lib/X11/xkb/compiled");

		if (!listData.isEmpty()) {
			listbox = new JList(listData);
                        StringBuffer strb = new StringBuffer();

			/* Prototype as wide as the longest keyboard name */
                        for (i =0 ; i < maxLenKeyboardString ; i++)
			   strb.append("5");
			// With a prototype value JList sizes every cell from this one string instead of
			// measuring each entry; one digit repeated maxLenKeyboardString times gives a width
			// near the longest name.
			listbox.setPrototypeCellValue(strb);

			// Index 0 is the first name in collator order.
			listbox.setSelectedIndex(0);
			listbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


			keyboardpanel.add(new JScrollPane(listbox),BorderLayout.CENTER);
			// Registered after the initial selection, so that selection is not reported to
			// valueChanged.
			listbox.addListSelectionListener(this);
			listbox.addKeyListener(new ListboxKeyAdapter(this));


			// choices[1] becomes the starting protocol below; the same strings label the protocol
			// radio buttons.
			choices = new String[2];
			choices[0] = XSetup.I18nObj.getI18nStr("ProtocolName1RadioButtonStr");
			choices[1] = XSetup.I18nObj.getI18nStr("ProtocolName2RadioButtonStr");

			String[] deviceNames	= {"", ""};
                        deviceNames[1] = XSetup.I18nObj.getI18nStr("DeviceName4RadioButtonStr");
			deviceNames[0] = XSetup.I18nObj.getI18nStr("DeviceName1RadioButtonStr");
			// Starting device is the PS/2 entry of deviceArray; deviceNames only hold the
			// localized labels.
			deviceString = deviceArray[0];

			protocolString = choices[1];

			mousepanel = new JPanel();
			tborder2 =  new TitledBorder(LineBorder.createBlackLineBorder(),XSetup.I18nObj.getI18nStr("MousePanelStr"));
			mousepanel.setBorder(tborder2);

// Wheel Detection Detect
                 	wheelCheckBox = new JCheckBox(XSetup.I18nObj.getI18nStr("wDetectionCheckBoxStr"), false);
                 	wheelCheckBox.setActionCommand(XSetup.I18nObj.getI18nStr("wDetectionCheckBoxStr"));
                        WheelDetectionListener wDetectionListener = new WheelDetectionListener();
                        wheelCheckBox.addActionListener(wDetectionListener);
			wheelpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
                        wheelpanel.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0),XSetup.I18nObj.getI18nStr("wDetectionStr")));

			// One GridBagLayout and one constraints object serve both the wheel and acceleration
			// panels; each box sits at row 0, left-aligned with a 10-pixel left inset.
			layout = new GridBagLayout();
        		constraints = new GridBagConstraints();
			wheelpanel.setLayout(layout);
			insets = new Insets(0, 10, 0, 0);
        		constraints.gridy = 0;
        		constraints.weightx = 1;
        		constraints.insets = insets;
        		constraints.anchor = GridBagConstraints.WEST;
        		constraints.fill = GridBagConstraints.NONE ;
        		layout.setConstraints(wheelCheckBox, constraints);
			wheelpanel.add(wheelCheckBox);

// Mouse-Acceleration Detect
                 	accelCheckBox = new JCheckBox(XSetup.I18nObj.getI18nStr("mAccelerationCheckBoxStr"), false);
                 	accelCheckBox.setActionCommand(XSetup.I18nObj.getI18nStr("mAccelerationCheckBoxStr"));
                        MouseAccelListener accelerationListener = new MouseAccelListener();
                        accelCheckBox.addActionListener(accelerationListener);
			accelpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
                        accelpanel.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0),XSetup.I18nObj.getI18nStr("mAccelerationStr")));

			accelpanel.setLayout(layout);
        		constraints.gridy = 0;
        		constraints.weightx = 1;
        		constraints.insets = insets;
        		constraints.anchor = GridBagConstraints.WEST;
        		constraints.fill = GridBagConstraints.NONE ;
        		layout.setConstraints(accelCheckBox, constraints);
			accelpanel.add(accelCheckBox);


                       	// Created unchecked; setMouselessMode and the emulate-3 setters read and
                       	// change them.
                       	mouselessButton = new JCheckBox(XSetup.I18nObj.getI18nStr("MouselessButtonCheckboxStr"),false);
                        emulate3Button = new JCheckBox(XSetup.I18nObj.getI18nStr("Emulate3ButtonCheckboxStr"),false);

			int devCount = deviceNames.length;
                        deviceButton = new JCheckBox[devCount];


			// Boxes follow deviceNames order, so index 1 is the box DeviceListener treats as USB.
			for (i = 0; i < devCount; i++) {
                 	   deviceButton[i] = new JCheckBox(deviceNames[i], false);
                        }

			int count = choices.length;
                        protocolButton = new JRadioButton[count];

			for (i = 0; i < count; i++) {
                 	   protocolButton[i] = new JRadioButton(choices[i]);
                        }

			// Glue above, between and below centers the two option panels; the horizontal box then
			// centers that column in the mouse panel.
			vpanel = Box.createVerticalBox();
			vpanel.add(Box.createVerticalGlue());
			vpanel.add(wheelpanel);
			vpanel.add(Box.createVerticalGlue());
			vpanel.add(accelpanel);
			vpanel.add(Box.createVerticalGlue());

			keylistpanel = Box.createHorizontalBox();
			keylistpanel.add(Box.createHorizontalGlue());
			keylistpanel.add(vpanel);
			keylistpanel.add(Box.createHorizontalGlue());

			mousepanel.setLayout(new BorderLayout());
			mousepanel.add(keylistpanel, BorderLayout.NORTH);

			contentpanel = Box.createHorizontalBox();
			contentpanel.add(Box.createGlue());
			contentpanel.add(keyboardpanel);
			contentpanel.add(Box.createGlue());
			contentpanel.add(mousepanel);
			contentpanel.add(Box.createGlue());

			setLayout(new BorderLayout(15, 15));
			add(contentpanel, BorderLayout.CENTER);
        	}
		else {
			// An empty list means the directory was missing or held no accepted keymap, so
			// construction fails instead of building a panel without a list; callers must catch
			// this.
			throw new NullPointerException();
		}
	}

 
	/**
	 * Restores defaults: US keyboard, emulate-3 unchecked, wheel box checked, acceleration
	 * checked, then marks the panel changed so the next apply writes them.
	 */
	public void setDefault() {
	        XSetup setup = xisetup;

		// Matched against column 0 because the value has no "xkm." prefix.
		setKeyboardType("us");

                setEmulate3Button(false);
                setWheelDetectDisable(true);
                setMouseAccel(true);

		// Emulate-3 stays selectable only for server type 3; its check state was cleared just
		// above.
		if (xisetup.getServerType() == 3)
                  toggleEmulate3Button(true);

		else
                  toggleEmulate3Button(false);

		updated = true;
		applyButton.setEnabled(true);
	}


	/**
	 * Brings the apply button in line with the dirty flag, for example right after the button is
	 * handed over.
	 */
	public void setApplyButton() {
		applyButton.setEnabled(updated);
	}


	/**
	 * Must be called before setDefault, apply or any listener fires, since all of them enable or
	 * disable this button.
	 */
	public void applyButton(JButton button) {
		applyButton = button;
		return;
	}


	public void apply() {
		String device;
		int serverType;

                InputDeviceData obj = new InputDeviceData();

                // Returns with nothing written when no change is pending; the flag and button are
                // cleared before writing, so a second call before another edit also returns here.
                if (!updated)
                        return;

                updated = false;
                applyButton.setEnabled(false);

		obj.writeMouseCfgFile(getProtocol(), getDevice(), false, false, getWheelDetectDisable(), getMouseAccel() );
		serverType = xisetup.getServerType();
		// copyXmodmapFile runs while xisetup reports server type 0, and the earlier type is put
		// back right after, so later code sees it unchanged.
		xisetup.setServerType(0);
		obj.copyXmodmapFile(getKeyboardType());
		xisetup.setServerType(serverType);

                device = getDevice();

		XaccelIni ini = new XaccelIni();
		ini.writeMouse(getProtocol(), device, getEmulate3Button() );
		ini.writeKeyboard(getKeyboardType() );


           	/* Updates the devices used in xservrc file. */
		try {
 	  		// If reading fails, a dialog is shown and serverType keeps the value taken from
 	  		// xisetup above, which then decides whether xservrc is written.
 	  		serverType = XservrcFile.readXservrcFile();
		}
		catch(FileNotFoundException e) {
                  	XSetup.showOkDialog("XAcceleratedFrameStr",
				"FileNotFoundErrorStr",
                                 XSetup.javaHome + "nwgfx/bin/xservrc",
				"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
		}
		catch(IOException e) {
                  	XSetup.showOkDialog("XAcceleratedFrameStr",
				"IOExceptionErrorStr",
                                 XSetup.javaHome + "nwgfx/bin/xservrc",
				"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
		}

		// xservrc is rewritten only for server types 0 and 1; any other type leaves it untouched.
		if ((serverType == 0) || (serverType == 1) ) {

		  try {
			XservrcFile.writeXservrc(serverType, getProtocol(), device);
		  }
		  catch(IOException e) {
                  	XSetup.showOkDialog("XAcceleratedFrameStr",
				"IOExceptionErrorStr",
                                 XSetup.javaHome + "nwgfx/bin/xservrc",
				"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
		  }

		}


	           /* Updates the devices used in pre_srv.ncf file. */
		try {
		   // Runs whatever happened with xservrc; each file write fails on its own with its own
		   // dialog.
		   XpresrvFile.writeXpresrvFile(getProtocol(), getDevice() );
		}
		catch(IOException e) {
                  	XSetup.showOkDialog("XAcceleratedFrameStr",
				"IOExceptionErrorStr",
                                 XSetup.javaHome + "nwgfx/bin/pre_srv.ncf",
				"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
		}

	}

        /**
         * Looks up the selected name case-insensitively in languageArray and returns column 0 of
         * that row; with no match row 0 is used, giving "be". A selection must exist, since a null
         * name cannot be lowercased. The result also replaces keyboardString, dropping any
         * compiled name stored there.
         */
        public String getKeyboardType() {
           int i = 0;
           String name = (String) listbox.getSelectedValue();
           for (int j = 0; j < languageArray.length ; j++) {
              if (name.toLowerCase().compareTo(languageArray[j].toLowerCase()) == 0) {
                 i = j;
                 break;
              }
           }
           keyboardString =  keymapArray[i][KEY_I18N];
           return keyboardString;
        }

        /**
         * A value starting with "xkm." is compared with column 1, anything else with column 0;
         * "XKM.US" and "us" both hit the US English row and select its localized name.
         * keyboardString takes the argument even when no row matches, and the list selection then
         * stays as it was.
         */
        public void setKeyboardType(String type) {
           int i;
           String name;
           int length = -1;

           keyboardString = type;

           if (type.toLowerCase().startsWith("xkm.")) {
		length = 1;
	   } else {
		length = 0;
	   }

	   for (i = 0; i < keymapArray.length; i++) {
	      if (keymapArray[i][length].toLowerCase().compareTo(type.toLowerCase()) == 0) {
                 name = languageArray[i];
                 listbox.setSelectedValue(name, true);
                 listbox.ensureIndexIsVisible(listbox.getSelectedIndex());
                 break;
              }
           }

        }


        /**
         * Only scrolls the current selection into view.
         */
        public void setKeyboardType() {
           listbox.ensureIndexIsVisible(listbox.getSelectedIndex());
        }

        public boolean getUpdated() {
           return updated;
        }


        public String getProtocol() {
                return protocolString;
        }

        public String getDevice() {
                return deviceString;
        }

        public boolean getEmulate3Button() {
           return emulate3Button.isSelected();
        }

        /**
         * Changes only whether the box can be used; its checked state is set by setEmulate3Button.
         */
        public void toggleEmulate3Button(boolean mode) {
           emulate3Button.setEnabled(mode);
        }

        public boolean isMouselessMode() {
           return mouselessButton.isSelected();
        }

	public void enableMouselessButton() {
           mouselessButton.setEnabled(true);
	}

	public void disableMouselessButton() {
           mouselessButton.setEnabled(false);
	}

	/**
	 * Checking mouseless disables emulate-3, protocol and device buttons; unchecking re-enables
	 * them and reloads deviceString and protocolString from the first checked button of each
	 * group. If none is checked the strings keep their old values.
	 */
	public void setMouselessMode(boolean mode) {
                mouselessButton.setSelected(mode);

               if (mode) {
                   emulate3Button.setEnabled(false);

		   for (int i = 0; i < protocolButton.length; i++) {
			protocolButton[i].setEnabled(false);
		   }

		   disableDevices();
	       }

               else {
                   emulate3Button.setEnabled(true);

		   for (int i = 0; i < protocolButton.length; i++) {
			protocolButton[i].setEnabled(true);
		   }

		   enableDevices();

		   for (int i = 0; i < deviceButton.length; i++) {
			if (deviceButton[i].isSelected()) {
			       deviceString = deviceButton[i].getActionCommand();
			       break;
			   }
		   }

		   // MAX_PROTOCOL_ equals the two entries of choices, so this covers every protocol
		   // button.
		   for (int i = 0; i < MAX_PROTOCOL_;  i++) {
			if (protocolButton[i].isSelected()) {
			       protocolString = protocolButton[i].getActionCommand();
			       break;
			}
	           }

		}

	}

	private void disableDevices() {
		for (int i = 0; i < deviceButton.length; i++) {
			deviceButton[i].setEnabled(false);
		}
	}

	private void enableDevices() {
		for (int i = 0; i < deviceButton.length; i++) {
			deviceButton[i].setEnabled(true);
		}
	}

	/**
	 * Called by DeviceListener before re-checking the clicked box, which leaves that box as the
	 * only checked one.
	 */
	private void unSelectDevices() {
		for (int i = 0; i < deviceButton.length; i++) {
			deviceButton[i].setSelected(false);
		}
	}


        public void setEmulate3Button(boolean mode) {
           emulate3Button.setSelected(mode);
        }

        public void setWheelDetectDisable(boolean mode) {
           wheelCheckBox.setSelected(mode);
        }
        /**
         * A disabled wheel box reports true whatever its checked state; enableComponents sets
         * that.
         */
        public boolean getWheelDetectDisable() {
	   if (wheelCheckBox.isEnabled() == false)
              return true;
           return wheelCheckBox.isSelected();
        }

        public void setMouseAccel(boolean mode) {
           accelCheckBox.setSelected(mode);
        }
        public boolean getMouseAccel() {
           return accelCheckBox.isSelected();
        }

        /**
         * Stores the string as given; the first button whose action command equals it, case
         * ignored, is checked, and the others are not unchecked here.
         */
        public void setProtocol(String str) {
                protocolString = str;

                for (int i = 0; i < protocolButton.length; i++) {
                   if (protocolButton[i].getActionCommand().toLowerCase().compareTo(str.toLowerCase()) == 0) {
                        protocolButton[i].setSelected(true);
                        break;
                   }
                }
        }

        /**
         * Works like setProtocol: stored as given, first case-insensitive match checked, others
         * left as they are.
         */
        public void setDevice(String str) {
                deviceString = str;

                for (int i = 0; i < deviceButton.length; i++) {
                   if (deviceButton[i].getActionCommand().toLowerCase().compareTo(str.toLowerCase()) == 0) {
                        deviceButton[i].setSelected(true);
                        break;
                   }
                }
        }

        /**
         * Selects the entry whose column-0 code equals the registry keymap after lowercasing; an
         * unknown keymap leaves the selection alone. For a code listed in two rows, such as "nl",
         * the earlier row's name is chosen.
         */
        public void setCurrentKeyboard() {
	   int i;

	   String currentKey = new XSetupKeyboardReg().getKeyMap().toLowerCase();

           for( i=0; i < keymapArray.length ; i++) {
              if (keymapArray[i][0].equals(currentKey)) {
                  listbox.setSelectedValue(languageArray[i], true);
		  break;
	      }
	   }

	}

	/**
	 * Both branches set the wheel box's enabled state to mode.
	 */
	public void enableComponents(boolean mode) {
		if (mode == false)
                    wheelCheckBox.setEnabled(mode);
		else
                    wheelCheckBox.setEnabled(mode);
		
	}

	/**
	 * Exchange sort of the static entries in place, case ignored: every out-of-order pair i < j is
	 * swapped, so ["xmodmap.us", "be.xkm"] becomes ["be.xkm", "xmodmap.us"]. Time grows with the
	 * square of the file count.
	 */
	private void sortArray() {
		int i,j;
		String str1, str2;
		int size = entries.length;

		for (i = 0; i < size; i++) {
			for (j = i + 1; j < size; j++) {
                                str1 = entries[i];
                                str2 = entries[j];
				if (str1.toLowerCase().compareTo(str2.toLowerCase()) > 0) {
					entries[i] = str2;
					entries[j] = str1;
				}
			}
		}
		return;
	}



	/**
	 * Orders the names by the default locale's collator. A swap uses two inserts and two removes:
	 * for [A, B] with A after B, inserting gives [B, A, A, B], then removing index 1 and then
	 * index 2 leaves [B, A].
	 */
	private void sortVector(Vector vector) {
		int i,j;
		String str1 , str2;
		int size = vector.size();
                Collator collator = Collator.getInstance(Locale.getDefault());
                CollationKey key1, key2;


		for (i = 0; i < size; i++) {
			for (j = i + 1; j < size; j++) {
                                str1 = (String) vector.elementAt(i);

                                str2 = (String) vector.elementAt(j);
                                key1 = collator.getCollationKey(str1);
                                key2 = collator.getCollationKey(str2);

				if (key1.compareTo(key2) > 0) {
					vector.insertElementAt(str2,i);
					vector.insertElementAt(str1,j);
					vector.removeElementAt(i+1);
					vector.removeElementAt(j+1);
				}
			}
		}
		return;
	}



	/**
	 * Returns display names for the keymap files in dirstr, or an empty vector after an error
	 * dialog when dirstr is not a directory. Each file takes the name of the first keymapArray row
	 * whose code starts or ends its name, case ignored: "de_AT.xkm" gives the German-austrian
	 * name, "xmodmap.us" the US English one. Two files for one row give that name twice.
	 */
	private Vector listDirectory(String dirstr) {
		File dir = new File(dirstr);
		Vector vector = new Vector();
                maxLenKeyboardString = 0;

		if (!dir.isDirectory()) {
                  	XSetup.showOkDialog("XAcceleratedFrameStr",
					"NoKeyMapsErrorStr",
					dirstr,
					"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
			return vector;
		}

		entries = dir.list(new KeyboardNameFilter());

		sortArray();

		for (int i =0; i < entries.length; i++) {

		   for (int j=0; j < keymapArray.length; j++) {
		      if (entries[i].toLowerCase().startsWith(keymapArray[j][0].toLowerCase())  ||
                          entries[i].toLowerCase().endsWith(keymapArray[j][0].toLowerCase())) {

                          String str = new String (languageArray[j]);

                          if (str.length() > maxLenKeyboardString) {
                               maxLenKeyboardString = str.length();
                          }

			  vector.addElement(str);
		          break;
		      }
		   }
		}

		// The list shows this collator order, not the case-insensitive file order used while
		// matching.
		sortVector(vector);

		return vector;
	}


	class ProtocolListener implements ActionListener {

	  public ProtocolListener() {
	  }

	  /**
	   * Stores the clicked button's action command as the protocol and marks the panel changed.
	   */
	  public void actionPerformed(ActionEvent e) {
	        JComponent obj = (JComponent) e.getSource();
		protocolString = e.getActionCommand();
		updated = true;
		applyButton.setEnabled(true);
	  }

	}



	class DeviceListener implements ActionListener {

	  public DeviceListener() {
	  }

	  /**
	   * Makes the device boxes act as a single choice. Unchecking a box while the second (USB) box
	   * stays checked keeps USB with the first protocol; otherwise all boxes are cleared and the
	   * clicked one is checked again, so clicking a checked USB box leaves it checked.
	   */
	  public void actionPerformed(ActionEvent e) {
		 deviceString = e.getActionCommand();
		 updated = true;
		 applyButton.setEnabled(true);
		 JCheckBox chk = (JCheckBox) e.getSource();

		 if (!(chk.isSelected())) {
			if (deviceButton[1].isSelected()) {
				/* The USB device is still checked, so keep it
				   as the device with the first protocol */
				deviceString = deviceButton[1].getActionCommand();
				protocolString = protocolButton[0].getActionCommand();
				return;
			}
		 }
		
		 unSelectDevices();
		 chk.setSelected(true);

	  }
	}



	// Marks the settings changed when the Emulate 3 Button check box is toggled
	class Emulate3ButtonListener implements ActionListener {

	  public Emulate3ButtonListener() {
	  }

	  public void actionPerformed(ActionEvent e) {
	  	updated = true;
		applyButton.setEnabled(true);
	  }
	}


	// Marks the settings changed when the Wheel Detection check box is toggled
	class WheelDetectionListener implements ActionListener {

	  public WheelDetectionListener() {
	  }

	  public void actionPerformed(ActionEvent e) {
	  	updated = true;
		applyButton.setEnabled(true);
	  }
	}


	// Marks the settings changed when the Mouse-Acceleration check box is toggled
	class MouseAccelListener implements ActionListener {

	  public MouseAccelListener() {
	  }

	  public void actionPerformed(ActionEvent e) {
	  	updated = true;
		applyButton.setEnabled(true);
	  }
	}



	class MouselessButtonListener implements ActionListener {

	  public MouselessButtonListener() {
	  }

	  /**
	   * Applies the new check state to the other controls before flagging the change.
	   */
	  public void actionPerformed(ActionEvent e) {
	         setMouselessMode(isMouselessMode());
	  	 updated = true;
		 applyButton.setEnabled(true);
	  }

	}



       /**
        * Static, so it reaches the panel through owner; each handled key sets keyboardString to
        * column 1 of a keymapArray row for server type 3, otherwise column 0, and flags the
        * change.
        */
       static class ListboxKeyAdapter extends KeyAdapter {
                private StringBuffer searchString;
		private final InputPanel owner;

                ListboxKeyAdapter(InputPanel obj) {
			owner = obj;
                        searchString = new StringBuffer("");
                }

	        public void keyTyped(KeyEvent e) {
		  // Uses the list index directly as the keymapArray row.
		  int selected = owner.listbox.getSelectedIndex();

		  if (owner.xisetup.getServerType() == 3)
		     owner.keyboardString = owner.keymapArray[selected][1];
		  else
		     owner.keyboardString = owner.keymapArray[selected][0];

		  owner.updated = true;
		  owner.applyButton.setEnabled(true);


                }


                public void keyReleased(KeyEvent e) {
                     int keyCode = e.getKeyCode();
		     int selected = owner.listbox.getSelectedIndex();


		     // The list moves its selection on key press, so on release the index read above is
		     // already the new one.
		     if (keyCode == KeyEvent.VK_UP ||
		 	 keyCode == KeyEvent.VK_DOWN ||
			 keyCode == KeyEvent.VK_PAGE_UP ||
			 keyCode == KeyEvent.VK_PAGE_DOWN) {

			  if (owner.xisetup.getServerType() == 3)
			     owner.keyboardString = owner.keymapArray[selected][1];
			  else
			     owner.keyboardString = owner.keymapArray[selected][0];
	
		          owner.updated = true;
		          owner.applyButton.setEnabled(true);

		     }

                     // The buffer is cleared for each letter or digit, so the search is always one
                     // character: typing "g" jumps to the first name beginning with g, and that
                     // name's languageArray row, or 0 if absent, picks the keymap.
                     if ( (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) ||
                          (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) ) {
                               searchString.setLength(0);

                               char ch1 = e.getKeyChar();
                               searchString.append(String.valueOf(ch1).toLowerCase());

                               for (int i = 0; i < owner.listbox.getModel().getSize(); i++) {
				    String name = (String) owner.listbox.getModel().getElementAt(i);
				    if (name.toLowerCase().startsWith(searchString.toString()) ) {

					    int row = 0;
					    for (int j = 0; j < languageArray.length; j++) {
						if (languageArray[j].equals(name)) {
						    row = j;
						    break;
						}
					    }

					    if (owner.xisetup.getServerType() == 3)
						owner.keyboardString = owner.keymapArray[row][1];
					    else
						owner.keyboardString = owner.keymapArray[row][0];

					    owner.listbox.setSelectedIndex(i);
					    owner.listbox.ensureIndexIsVisible(i);

                                            owner.updated = true;
                                            owner.applyButton.setEnabled(true);
					    break;
				    }
			       }
                       }
                }
        }


	 /**
	  * Computes a 16-bit rotating checksum of a file and counts its bytes in length.
	  */
	 private class Sum {

		String fileName;
		int sum;
		int length;

		Sum(String str) {
			fileName = new String(str);
			sum = 0;
			length = 0;
		}


		/**
		 * Reads 512-byte blocks; for each byte the sum is rotated right one bit within 16 bits,
		 * the byte added and the result masked. For bytes 0x41, 0x42: 0 becomes 0x41, which is
		 * odd, so 0x20 + 0x8000 + 0x42 gives 0x8062. Bytes are signed, so 0x80 to 0xFF add as
		 * negatives before the mask. A file that cannot be opened or read returns 0, like a real
		 * sum of 0.
		 */
		int CalcSum() {
	        	FileInputStream   fis;
			byte  [] buf = new byte [512];
			int n;
			int i;

	        	try {
				fis = new  FileInputStream (fileName);
	        	}
			catch(Exception e) {
	                	return (0);
	        	}

	        	try {
				DataInputStream fstream = new  DataInputStream (fis);

				while (true) {
				    // Stops once no more bytes are reported available, or after a block shorter
				    // than the buffer.
				    if (fstream.available() == 0)
					break;

				    n = fstream.read(buf);
				    length =  length + n ;

				    for (i = 0; i < n; i++) {
					if ((sum & 0x1) == 0x1)
		    			       sum =  (sum >> 1) +  0x8000;
					else
		    			       sum =  (sum >> 1);

					sum +=  buf[i] ;
					sum &=  0xffff;
				    }

				    if (n < buf.length)
					  break;
				 }
			}
			catch(Exception e) {
	               		return (0);
			}

	                 return (sum);
		}
	 }




   /**
    * Handles only events with getValueIsAdjusting true, which the list sends while a mouse press
    * or drag is under way; the final non-adjusting event returns without effect.
    */
   public void valueChanged(ListSelectionEvent e) {

       if (e.getValueIsAdjusting() && e.getFirstIndex() != -1) {
	  // The selected list index is used as the keymapArray row.
	  int selected = listbox.getSelectedIndex();

	  if (xisetup.getServerType() == 3)
	     keyboardString = keymapArray[selected][1];
	  else
	     keyboardString = keymapArray[selected][0];

	  updated = true;
	  applyButton.setEnabled(true);

      } else {
          return;
      }
   }



   private class KeyboardNameFilter implements FilenameFilter {

	public KeyboardNameFilter() {
	}

	/**
	 * Accepts names that start with "xmodmap" and end in a keymap code, or start with a code and
	 * end in "xkm", case ignored; "xmodmap.fr" and "de_AT.xkm" pass, "readme.txt" does not.
	 */
	public boolean accept(File dir, String fname) {
		String strname = fname.toLowerCase();
		String str2;

		for (int i = 0; i < keymapArray.length; i++ ) {
		   str2 = keymapArray[i][0];
		   str2 = str2.toLowerCase();

		   if (strname.endsWith(str2) && strname.startsWith("xmodmap"))
			return true;

		   else if (strname.startsWith(str2) &&  strname.endsWith("xkm"))
			return true;
               }

		return false;
	}
   }

}
