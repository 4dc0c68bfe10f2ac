/*
 * Builds the tab where the user picks a video board, a screen resolution and a color depth, and
 * keeps the three choices consistent. The constructor reads the board cache file into two parallel
 * vectors, driver strings in xqaVec and display names in videoVec. It then builds the board list,
 * the resolution and color radio groups, and the Probe button. List selection, key presses and
 * setVideoBoard all end in validateRadioButtons, which picks a server type and enables only the
 * depths and resolutions that the chosen driver and the VESA or xqa data allow. The current
 * choices live in listString, resString and colorString, which the getters return and the
 * listeners update.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VideoPanel
    extends JPanel
    implements XSetupPath, ListSelectionListener {

  /**
   * Opened on the board cache file in the constructor; readBoardCacheFile closes it after reading.
   */
  FileReader in;    
  /**
   * xqaVec and videoVec are parallel: index i of both describes list row i, so they must always
   * grow together. The xqaSupported vectors hold the last depths and resolutions taken from
   * xqafile.
   */
  Vector xqaVec, videoVec, xqaSupportedResolutions, xqaSupportedDepths;
  ReadXqaFile xqafile;
  /**
   * Length of the longest board name read from the cache, counting the trailing space that
   * readBoardCacheFile leaves on it.
   */
  int maxLenBoardString;

  JList listbox;
  JRadioButton resolutionButton[], colorButton[];
  /**
   * listString holds the driver string of the current board (an xqaVec entry), and
   * validateRadioButtons picks its branch from it. colorString holds a depth such as "8", and
   * resString holds a resolution such as "800x600".
   */
  String listString, colorString, resString;

  JDialog probeDialog = null;
  JDialog detailDialog = null;
  /**
   * These flags are static, so every VideoPanel shares them. The open actions read them to decide
   * whether an earlier dialog must be disposed before a new one is shown.
   */
  static boolean probeDialogActive = false;
  static boolean detailDialogActive = false;

  ExtendedListModel model;
  XSetup xisetup;

  // first element -> number of colors; second element -> color depth
  String colorChoices[][] = {
      {
      "256", "8"}
      , {
      "True Color", "24"}
      , {
      "True Color", "32"}
  };

  /**
   * Depth strings in the same order as colorButton; setSupportedDepths relies on index i naming
   * the depth of button i.
   */
  Vector colorDepths;

  /**
   * Upper limits passed to VesaInfo.GetResolutionList. MAX_1024 is used for Super VGA and for
   * drivers ending in svga.xqa, and MAX_1280 is used for VESA Super VGA.
   */
  static final int MAX_1024 = 1024;
  static final int MAX_1280 = 1280;

  //Constructor
  public VideoPanel(XSetup xis) throws NullPointerException {

    xisetup = xis;
    
    setBorder(new EmptyBorder(0,0,0,0));


    // Only the labels of the two true-color rows are localized, each with its depth appended.
    // Column 1, which holds the action commands, keeps "8", "24" and "32".
    colorChoices[1][0] = new String(XSetup.I18nObj.getI18nStr(
        "TrueColor")+"(24)"); 	
    colorChoices[2][0] = new String(XSetup.I18nObj.getI18nStr(
        "TrueColor")+"(32)"); 	

	colorDepths = new Vector();

    StringBuffer sb = new StringBuffer();
    
    listString = "";
    resString = "";
    colorString = "";
    xqafile = new ReadXqaFile();	
    xqaSupportedResolutions = new Vector();	
    xqaSupportedDepths = new Vector();
    maxLenBoardString = 0;

    // Without the cache file the panel cannot list boards. The error dialog is shown, and a
    // NullPointerException is thrown out of the constructor so the caller gets no panel.
    try {
      in = new FileReader(XSetup.javaHome + "nwgfx/ace/etc/boardCache");
    } catch (FileNotFoundException e) {
      XSetup.showOkDialog("XAcceleratedFrameStr", "FileNotFoundErrorStr",
                          XSetup.javaHome + "nwgfx/ace/etc/boardCache",
                          "OKDialogButtonStr",
                          JOptionPane.ERROR_MESSAGE);
      throw new NullPointerException();
    }

    // readBoardCacheFile appends "VESA Super VGA" after any lines it reads, so elementAt(0) has an
    // entry even for an empty file. The starting state is the first driver, depth "8" and the last
    // entry of XSetup.resolutionsArray, which match the buttons selected further down.
    try {
      readBoardCacheFile(in);
      listString = (String) xqaVec.elementAt(0);
      colorString = colorChoices[0][1];
      resString = XSetup.resolutionsArray[(XSetup.resolutionsArray.length) - 1];
    } catch (FileFormatException e) {
      XSetup.showOkDialog("XAcceleratedFrameStr", "FileFormatErrorStr",
                          "OKDialogButtonStr",
                          JOptionPane.ERROR_MESSAGE);
      // Returns before any list or radio button has been created.
      return;
    } catch (IOException e) {
      XSetup.showOkDialog("XAcceleratedFrameStr", "IOExceptionErrorStr",
                          "OKDialogButtonStr",
                          JOptionPane.ERROR_MESSAGE);
      // Same early return as for a format error, also before any component exists.
      return;
    }

    // video cards panel
    JPanel videoPanel = new JPanel();

    videoPanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), 
        XSetup.I18nObj.getI18nStr("VideoCardsPanelStr")
        ));

    JPanel detailPanel = new JPanel();
    detailPanel.setLayout(new BorderLayout());
    JButton details = new JButton(XSetup.I18nObj.getI18nStr("Details"));
    details.addActionListener(new DetailAction());
    detailPanel.add(details, BorderLayout.EAST);

    // The model shows the display names in videoVec. Rows can be marked disabled, and every
    // handler checks isElementEnabled before acting on a row.
    model = new ExtendedListModel(videoVec);
    listbox = new JList(model);
    ExtendedListCellRenderer renderer = new ExtendedListCellRenderer();
    listbox.setCellRenderer(renderer);
    VideoPanelClosure selectionModel = 
        new VideoPanelClosure(this);

    listbox.setSelectionModel(selectionModel);
    
    JScrollPane listScroller = new JScrollPane(listbox);
    // Three input paths reach the board choice: the selection listener (this panel), the key
    // adapter and the mouse listener for double-clicks.
    listbox.addListSelectionListener(this);
    listbox.addKeyListener(new ListboxKeyAdapter(this));
    listbox.addMouseListener(new VideoPanelMouseListener(this));

    listScroller.setSize(listScroller.getMinimumSize());

// video_Box without ResolutionPanel.
    videoPanel.setLayout(new BorderLayout());
      videoPanel.add (detailPanel, BorderLayout.NORTH);
      videoPanel.add (listScroller, BorderLayout.CENTER);
      videoPanel.setSize(videoPanel.getPreferredSize());

    JPanel resPanel = new JPanel();
    
    resPanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), 
        XSetup.I18nObj.getI18nStr("ResolutionsPanelStr")
        ));
    resolutionButton = new JRadioButton[XSetup.resolutionsArray.length];
    ResListener resListener = new ResListener();
    Box resBox = Box.createVerticalBox();
    
    ButtonGroup resGroup = new ButtonGroup();
    for (int i = 0; i < XSetup.resolutionsArray.length; i++) {
      resolutionButton[i] = new JRadioButton(XSetup.resolutionsArray[i]);
      resolutionButton[i].addActionListener(resListener);
      // The action command equals the label, so ResListener receives the resolution string
      // directly.
      resolutionButton[i].setActionCommand(XSetup.resolutionsArray[i]);
      resolutionButton[i].setEnabled(true);
      resGroup.add(resolutionButton[i]);
      resBox.add(resolutionButton[i]);
    }
    // Selects the last button to match the resString set above.
    resolutionButton[(XSetup.resolutionsArray.length) - 1].setSelected(true);
    resPanel.add(resBox);

    int oldMax = xisetup.GetWindowWidthWithTitle(XSetup.I18nObj.getI18nStr(
        "ResolutionsPanelStr"));

    JPanel colorPanel = new JPanel();
    colorButton = new JRadioButton[colorChoices.length];
    ColorListener colorListener = new ColorListener();
    
    colorPanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), 
        XSetup.I18nObj.getI18nStr("NumberOfColorsPanelStr")
        ));
    Box colorBox = Box.createVerticalBox();
    ButtonGroup colorGroup = new ButtonGroup();
    for (int i = 0; i < colorChoices.length; i++) {

      // The button label comes from column 0 and the action command from column 1. colorDepths is
      // filled in the same order so that its indexes line up with colorButton.
      colorButton[i] = new JRadioButton(colorChoices[i][0]);
      colorButton[i].addActionListener(colorListener);
      colorButton[i].setActionCommand(colorChoices[i][1]);
      colorGroup.add(colorButton[i]);
      colorBox.add(colorButton[i]);
      colorDepths.addElement(colorChoices[i][1]);
    }
    colorButton[0].setSelected(true);
    colorPanel.add(colorBox);

    // adjust width
    int newMax = Math.max(Math.max(Math.max(oldMax, xisetup.GetWindowWidthWithTitle(
        XSetup.I18nObj.getI18nStr("NumberOfColorsPanelStr"))),
        resPanel.getPreferredSize().width), 
        colorPanel.getPreferredSize().width);

    // newMax is the widest of the two panel titles and the two panels' preferred widths. Both
    // panels are resized to it so that they stack with equal width.
    xisetup.resizeToIncludeTitle(resPanel, newMax);
    resPanel.invalidate();
    xisetup.resizeToIncludeTitle(colorPanel, newMax);
    colorPanel.invalidate();
    
    Box probeBox = Box.createHorizontalBox();
    JButton probe = new JButton(NW_Mnemonic.cleanString(XSetup.I18nObj.
                                getI18nStr("ProbeButtonStr")));
    probe.addActionListener(new ProbeAction());

    // The localized label may carry a mnemonic marker. The shown text is cleaned, and a returned
    // char of 0 means no mnemonic, so none is set.
    char mnemonic = NW_Mnemonic.getMnemonic(
        XSetup.I18nObj.getI18nStr("ProbeButtonStr"));
    if (mnemonic != 0) {
      probe.setMnemonic(mnemonic);
    }
    probeBox.add(probe);

    Box all = Box.createVerticalBox();
    all.add(resPanel);
    all.add(Box.createVerticalGlue());
    all.add(colorPanel);

    all.add(Box.createVerticalGlue()); 
    all.add(probeBox);
    all.add(Box.createVerticalGlue());

    // Resize to the widest panel.
    all.setSize(newMax + 10, all.getPreferredSize().height);
    
    //--- compose layout for tab
    setLayout(new BorderLayout(15,15));
    add(videoPanel, BorderLayout.WEST);
    add(all, BorderLayout.CENTER);

      Dimension videoSize = videoPanel.getSize();
      Dimension allSize = all.getSize();
      setSize(videoSize.width + allSize.width + 10, 
          (videoSize.height > allSize.height) ? videoSize.height : allSize.height);

      invalidate();
      repaint();

  }

  /**
   * Picks a default board and resolution by Java version. A version string without "1.1." gives
   * Super VGA at 800x600, and any other gives Standard VGA at 640x480.
   */
  public void setDefault() {
      String defaultResString = null;

      String ver = System.getProperty("java.version");

      Vector defaultStringVector = new Vector();
	
      if (ver.indexOf("1.1.") == -1) {
          defaultResString = "800x600";
          defaultStringVector.addElement(defaultResString);
          setVideoBoard("Super VGA");
      } else {
          defaultResString = "640x480";
          defaultStringVector.addElement(defaultResString);
          setVideoBoard("Standard VGA");
      }
      
      // This must come after setVideoBoard. Choosing the board runs validateRadioButtons, which
      // re-enables and reselects resolution buttons and can overwrite resString.
      setResolution(defaultStringVector);

  }

  public String getVideoBoard() {

    // Uses the first selected row. With no selection the array is empty and index[0] throws
    // ArrayIndexOutOfBoundsException.
    int index[] = listbox.getSelectedIndices();
    return (new String((String) videoVec.elementAt(index[0])));

  }

  public String getVideoDriver() {    
    int index[] = listbox.getSelectedIndices();
    // As a side effect, listString is updated to the driver of the selected row.
    listString =  (String) xqaVec.elementAt(index[0]);
    return listString;
  }

  public String getVideoInfo() {
        // The driver string and the board name joined by one space.
        return(new String(getVideoDriver()+" "+getVideoBoard()));
  }

  public String getNumberOfColors() {
        // The same depth string that getDepth returns, such as "8" or "24".
        return(colorString);
  }

  public String getDepth() {
    return (colorString);
  }

  public String getResolution() {
    return (resString);
  }

  public Vector getSupportedResolutions() {
      return(xqaSupportedResolutions);
  }

  public void setVideoBoard (String boardName) {

    // Looks for an exact, case-sensitive match on the display name. If no row matches, the
    // selection is left as it was, but the buttons are still revalidated for the current
    // listString.
    for (int i=0; i < videoVec.size(); i++) {
      if ((((String)videoVec.elementAt(i)).compareTo(boardName)) == 0) {
	listString = (String)xqaVec.elementAt(i);
	listbox.setSelectedIndex(i);
	break;
      }
    }
    validateRadioButtons();
    listbox.ensureIndexIsVisible(listbox.getSelectedIndex());
  }

  public void setResolution(Vector resVec) {
      
    // Only the first element is used. resString takes this value even when no button matches.
    // Matching ignores case, so "800X600" selects the 800x600 button while resString keeps the
    // uppercase X.
    String res = (String)resVec.elementAt(0);
    int i;
    resString = res;
    for (i=0; i<XSetup.resolutionsArray.length; i++) {
        if ((resolutionButton[i].getActionCommand().toLowerCase().compareTo(res.toLowerCase())) == 0) {
            resolutionButton[i].setSelected(true);
            break;
        }
    }
  }

  // This version does not set supported resolutions.
  public void setResolution(String res) {
      int i;
      resString = res;
      // Same case-insensitive match as the Vector overload, and resString is likewise set even
      // without a match.
      for (i=0; i<XSetup.resolutionsArray.length; i++) {
          if ((resolutionButton[i].getActionCommand().toLowerCase().compareTo(res.toLowerCase())) == 0) {
              resolutionButton[i].setSelected(true);
              break;
          }
      }
  }

  public void setDepth(String str) {
      int i;
      boolean flag = false;
 
      // An unknown depth falls back to "8". Resolutions then come from xqafile for the resulting
      // depth, whether or not the matching button could be selected.
      for (i=0; i<colorChoices.length; i++) {
          if (str.compareTo(colorChoices[i][1]) == 0) {
                flag = true;
          }
      }
      if (flag == false) {
          str = new String("8");
      }
      setSelectedDepth(str);
      xqaSupportedResolutions = xqafile.getResolutions(str);
  }

  public void enableDepth(String str) {
      int i;
      // Enables the first button whose depth equals str; no other button is changed.
      for (i=0; i<colorChoices.length; i++) {
         if (str.compareTo(colorChoices[i][1]) == 0) {
            colorButton[i].setEnabled(true);
            break;
         }
      }
  }

/* Vector v contains a list of depths that we will support */  

  public void setSupportedDepths(Vector v) {
      int i,j;
      boolean check = false;
      String str;
      // Every button is enabled first, then each depth that is absent from v is disabled again.
      // For v = ["8"], the 24 and 32 buttons end up disabled. A v holding only "4" matches no
      // button and disables all three.
      for (i=0;i<colorButton.length;i++) {
          colorButton[i].setEnabled(true);
      }
      for (i=0;i<colorDepths.size();i++) {
          check = false;
          str = (String)colorDepths.elementAt(i);
          for (j=0;j<v.size();j++) {
              if (str.equals((String)v.elementAt(j))){
                check = true;
                break;
              }
          }
          if (check != true) {
             colorButton[i].setEnabled(false); 
          }
      }
  } 

  public void clearSelectedDepth() {
      for (int i=0; i<colorButton.length; i++) {
          colorButton[i].setSelected(false);
      }
  }  

  public void setSelectedDepth(String str) {
      int i;
      // Selects a button only if its depth matches and it is enabled. colorString changes only on
      // a match, so a value such as "NONE" leaves it as it was.
      clearSelectedDepth();
      for (i=0; i<colorChoices.length; i++) {
         if ((str.compareTo(colorChoices[i][1]) == 0) && 
             (colorButton[i].isEnabled()==true)){
            colorButton[i].setSelected(true);
            colorString = new String(str);
            break;
         }
      }
  } 

  public String getSelectedDepth() {
      int i;
      // Returns the depth of the first selected button, or null when no button reports itself
      // selected.
      for (i=0; i<colorChoices.length; i++) {
         if (colorButton[i].isSelected()) {
            return(colorChoices[i][1]);
         }
      }
      return(null);
  }


  public void setSupportedResolutions(Vector v) {
    
      int i,j;
      String str1,str2;
      int setSel=-1,resIndex=-1;
      

      // Every resolution button starts disabled and unselected. Then only entries of v that match
      // a button, ignoring case, are enabled again.
      for (i=0; i< resolutionButton.length;i++) {
          resolutionButton[i].setEnabled(false);
          resolutionButton[i].setSelected(false);
      }

      // resIndex is the position of resString, lowercased, in v, or -1. This lookup uses exact
      // equals, unlike the button match.
      resIndex = v.indexOf(resString.toLowerCase());
      
      for (i=0;i<v.size();i++) {
          str2 = (String)v.elementAt(i);
          for (j=0;j<XSetup.resolutionsArray.length;j++) {
              str1 = XSetup.resolutionsArray[j];
              if (str2.toLowerCase().equals(str1.toLowerCase())) {
	         resolutionButton[j].setEnabled(true);
                 // Selects the entry at resIndex, or the first matching entry when resString is
                 // not in v. Setting resIndex to -2 then stops any later selection. Example: for v
                 // = ["640x480","800x600"] and resString "1024x768", 640x480 is selected and
                 // resString becomes "640x480". If the entry at resIndex has no button, nothing is
                 // selected.
                 if ((resIndex == -1) || (resIndex == i)) { 
                    resIndex = -2;
                    resolutionButton[j].setSelected(true);
                    resString = str2;
                 }
                 break;
              }
          }
      }
    }

  /**
   * After the user confirms the warning, any probe dialog still open is disposed so that only one
   * is shown.
   */
  class ProbeAction
      implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
      if (XSetup.showYesNoDialog("ProbeWarningFrameStr", "ProbeWarningDialogStr",
                                 JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
	
	if (probeDialogActive) {
	  probeDialog.dispose();
	}
	new ProbeDialog();
	probeDialogActive = true;
      }
    }
  }


  /**
   * Builds and shows a read-only report of the VESA data and a hex and ASCII dump of the video
   * BIOS bytes.
   */
  class ProbeDialog {
    ProbeDialog() {

      VesaInfo vesaInfo = xisetup.vesaInfo;
      byte VideoBIOS[];
      String OEMString, MemSize, VesaVersion;

      VideoBIOS = vesaInfo.GetVideoBIOS();

      // get VESA info
      if (vesaInfo.IsVesaAvailable()) {
	OEMString = vesaInfo.GetOEMString();
	MemSize = new String(String.valueOf(vesaInfo.GetMemSize()));
	VesaVersion = vesaInfo.GetVesaVersion();
      } else {
	// Without VESA data, all three fields show the localized unknown text.
	OEMString = new String(XSetup.I18nObj.getI18nStr("UnknownStr"));
	MemSize = new String(XSetup.I18nObj.getI18nStr("UnknownStr"));
	VesaVersion = new String(XSetup.I18nObj.getI18nStr("UnknownStr"));
      }
      String oem = new String(XSetup.I18nObj.getI18nStr("ManufacturerStr")+OEMString);
      String vesa = new String(XSetup.I18nObj.getI18nStr("VesaVersionStr")+VesaVersion);
      String mem = new String(XSetup.I18nObj.getI18nStr("TotalMemoryStr")+MemSize);

      // string format for OUTPUT...
      String strArray[] = {
	  "\n",
	  XSetup.I18nObj.getI18nStr("VesaInfoStr"),
	  "\n",
	  "\t",
	  oem,
	  "\n",
	  "\t",
	  vesa,
	  "\n",
	  "\t",
	  mem,
	  "\n",
	  "\n",
	  XSetup.I18nObj.getI18nStr("VideoBIOSStr"),
	  "\n"  };
	
      //special font, so log information is columnized
      JTextArea ta = new JTextArea(10, 67);
      ta.setBorder(BorderFactory.createLoweredBevelBorder());
      ta.setFont(new Font("Monospaced", Font.PLAIN, 14));
      for (int i=0; i<strArray.length; i++) {
	ta.append(strArray[i]);
      }
      
      // The dump prints whole rows of 16 bytes only. A 40-byte BIOS gives two rows covering 32
      // bytes, and the last 8 bytes are not shown.
      for (int j = 0; j < ((VideoBIOS.length / 16) * 16); j+=16) {
	
	int k, len;
	StringBuffer s = new StringBuffer();
	StringBuffer s1 = new StringBuffer();

	// generate hex dump part of string
	for (k = 0; k < 16; k++) {
	  // Masking with 0xFF turns the signed byte into 0 to 255. Byte -1 becomes "ff", and byte 10
	  // becomes "a", which is padded to "0a".
	  s1 = new StringBuffer((Integer.toHexString(VideoBIOS[j+k] & 0xFF)));
	  if ((len = s1.length()) == 1) {
	    s.append("0");
	    s.append(s1);
	  } else {
	    // toHexString of 0 to 255 gives at most two digits, so this length keeps the value as it
	    // is.
	    s1.setLength(2);
	    s.append(s1);
	  }
	  s.append(" ");
	}
	s.append("  ");
	
	// generate ASCII dump part of string
	char c[] = new char[1];
	int b;
	for (k = 0; k < 16; k++) {
	  b = VideoBIOS[j+k];
	  // The range starts at 0x30, the digit zero. Bytes below it, which include space and most
	  // punctuation, and negative bytes above 0x7F, all print as ".".
	  if (b >= 0x30 && b <= 0x7E) {
	    c[0] = (char) b;
	    s.append(new String(c));
	  } else {
	    s.append(".");
	  }
	}
	
	// append generated line to main string
	ta.append(new String(s));
	ta.append("\n");
      }
      
      ta.setEditable(false);
      // Moves the caret to the start so the scroll pane opens at the top of the report.
      ta.setCaretPosition(0);

      
      JScrollPane sp = new JScrollPane(ta);
      
      // resize panel to title length
      int minSize = xisetup.GetWindowWidthWithTitle(
          XSetup.I18nObj.getI18nStr("ProbeResultsDialogStr"));

      probeDialog = new JDialog(xisetup.frame, XSetup.I18nObj.getI18nStr("ProbeResultsDialogStr"));
      
      probeDialog.getContentPane().add(sp);
      
      JPanel okPanel = new JPanel();
      
      JButton okButton = new JButton(NW_Mnemonic.cleanString(
          XSetup.I18nObj.getI18nStr("OKButtonStr")));
      
      okPanel.add(okButton);
      okButton.addActionListener(new ProbeActionListener());
      
      probeDialog.getContentPane().add("South", okPanel);

      // The dialog is given the title width plus 40 before pack, so that the title is not cut off.
      xisetup.resizeToIncludeTitle(probeDialog, minSize + 40);
      
      probeDialog.pack();
      
      probeDialog.show();
    }
  }
  
  class ProbeActionListener
      implements ActionListener {
    
    /**
     * Closes the probe dialog and clears the shared flag, so the next probe does not dispose it
     * again.
     */
    public void actionPerformed(ActionEvent e) {
      probeDialog.dispose();
      probeDialogActive = false;
    }
  }
  
  class DetailAction
      implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
      int index = listbox.getSelectedIndex();
      
      // Rows that validateRadioButtons has disabled show no details.
      if (model.isElementEnabled(index) == false) return;
      
      if (detailDialogActive) {
	detailDialog.dispose();
      }
      new DetailDialog();
      detailDialogActive = true;
    }
  }

  
  class DetailDialog {

    /**
     * Builds the detail text for the selected driver. The three built-in entries get only a vendor
     * line, and other drivers get five fields read from their xqa file.
     */
    DetailDialog() {
      String videoType;
      String vendor;
      String board;
      String graphicsChip;
      String ramdac;
      String videoMemory;
      
      vendor = null;
      board = null;
      graphicsChip = null;
      ramdac = null;
      videoMemory = null;
      
      videoType = XSetup.I18nObj.getI18nStr("VideoBoardInformation");
      videoType += ":\n";
      videoType = getVideoDriver();
      
      if (videoType == null) return;
      
      if ((videoType.compareTo("Standard VGA")) == 0) {
        StringBuffer sb = new StringBuffer();
	sb.append(
            XSetup.I18nObj.getI18nStr("Vendor")+": ");
	sb.append(
            XSetup.I18nObj.getI18nStr("XFree86StandardVGAdriver")+"\n");
	vendor = new String(sb.toString());
	
	} else if ((videoType.compareTo("Super VGA")) == 0) {
	
        StringBuffer sb = new StringBuffer();
	sb.append(
					XSetup.I18nObj.getI18nStr("Vendor")+": ");
			sb.append(
					XSetup.I18nObj.getI18nStr("XFree86SuperVGA,VESAdriver")+"\n");
		vendor = new String(sb.toString());
		
	} else if ((videoType.compareTo("VESA Super VGA")) == 0) {
	
		    StringBuffer sb1 = new StringBuffer();
		sb1.append(XSetup.I18nObj.getI18nStr("Vendor")+": ");
		sb1.append("XFree86 4.0, KDrive VESA");
		sb1.append("\n");
		vendor = new String(sb1.toString());
	} else {
	    // Uses a new ReadXqaFile rather than the panel's xqafile field, so opening details does
	    // not replace the depths and resolutions the panel holds.
	    ReadXqaFile f = new ReadXqaFile();
	    f.readXqaFile(videoType);
	    
        StringBuffer sb1 = new StringBuffer();
	    sb1.append(XSetup.I18nObj.getI18nStr("Vendor")+": ");
	    // Each of the five fields falls back to the localized unknown text when the file gives
	    // null, and is trimmed in both cases. Lines end with three spaces and a newline; the last
	    // field has no newline.
	    if (f.getXqaVendor() == null) {
	      vendor = XSetup.I18nObj.getI18nStr("UnknownStr");
	      vendor = vendor.trim();
	    } else {
		vendor = f.getXqaVendor();
		vendor = vendor.trim();	
	    }
	    sb1.append(vendor);
	    sb1.append("   \n");
	    vendor = new String(sb1.toString());
	  
        StringBuffer sb2 = new StringBuffer();

            sb2.append(XSetup.I18nObj.getI18nStr("Board")+": ");
            if (f.getXqaBoard() == null) {
              board = XSetup.I18nObj.getI18nStr("UnknownStr");
              board = board.trim();
            } else {
                board = f.getXqaBoard();
                board = board.trim();
            }
            sb2.append(board);
            sb2.append("   \n");
            board = new String(sb2.toString());

        StringBuffer sb3 = new StringBuffer();

	    sb3.append(XSetup.I18nObj.getI18nStr("GraphicsChip")+": ");
	    if (f.getXqaGraphicsChip() == null) {
	      graphicsChip = XSetup.I18nObj.getI18nStr("UnknownStr");
	      graphicsChip = graphicsChip.trim();
	    } else {
		graphicsChip = f.getXqaGraphicsChip();
		graphicsChip = graphicsChip.trim();	
	    }
	    sb3.append(graphicsChip);
	    sb3.append("   \n");
	    graphicsChip = new String(sb3.toString());
	  
        StringBuffer sb4 = new StringBuffer();
	    sb4.append(XSetup.I18nObj.getI18nStr("Ramdac")+": ");
	    if (f.getXqaRamDac() == null) {
	      ramdac = XSetup.I18nObj.getI18nStr("UnknownStr");
	      ramdac = ramdac.trim();
	    } else {
		ramdac = f.getXqaRamDac();
		ramdac = ramdac.trim();	
	    }
	    sb4.append(ramdac);
	    sb4.append("   \n");
	    ramdac = new String(sb4.toString());
	  
        StringBuffer sb5 = new StringBuffer();
	    sb5.append(XSetup.I18nObj.getI18nStr("VideoMemory")+": ");
	    if (f.getXqaVideoMemory() == null) {
	      videoMemory = XSetup.I18nObj.getI18nStr("UnknownStr");
	      videoMemory = videoMemory.trim();
	    } else {
		videoMemory = f.getXqaVideoMemory();
		videoMemory = videoMemory.trim();
	    }
	    sb5.append(videoMemory);
	    sb5.append("   ");
	    videoMemory = new String(sb5.toString());
	  }
	      	
	    JTextArea ta = new JTextArea();
	    ta.setBorder(BorderFactory.createLoweredBevelBorder());
	    
	    // Fields that were never set for the built-in entries stay null and are skipped.
	    if (vendor != null) {
	      ta.append(vendor);
	    }
	    
	    if (board != null) {
	      ta.append(board);
	    }
	    
	    if (graphicsChip != null) {
	      ta.append(graphicsChip);
	    }
	    
	    if (ramdac != null) {
	      ta.append(ramdac);
	    }
	    
	    if (videoMemory != null) {
	      ta.append(videoMemory);
	    }
	    ta.setEditable(false);
	    
	      detailDialog = new JDialog(xisetup.frame, XSetup.I18nObj.getI18nStr("VideoBoardInformation"));
	    JScrollPane sp = new JScrollPane(ta);
	    detailDialog.getContentPane().add(sp);
	    
	    JButton okButton = new JButton(NW_Mnemonic.cleanString(
                XSetup.I18nObj.getI18nStr("OKButtonStr")));
	    okButton.addActionListener(new DetailActionListener());
	    JPanel p = new JPanel();
	    p.add(okButton);
	    detailDialog.getContentPane().add("South", p);

		int minSize = xisetup.GetWindowWidthWithTitle(
            XSetup.I18nObj.getI18nStr("VideoBoardInformation"));

		// Widens the text area to at least the title width plus 40 before pack. A title 200 wide
		// gives an area at least 240 wide.
		Dimension d = ta.getPreferredSize();
		if (d.width < minSize + 40) {
			d.width = minSize + 40;
			ta.setPreferredSize(d);
		}
		detailDialog.pack(); 
	    detailDialog.show();

  }
}
  
  class DetailActionListener
      implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
      // Closes the detail dialog and clears the shared flag.
      detailDialog.dispose();
      detailDialogActive = false;
    }
  }
  
  static class FileFormatException
      extends Exception {

    /**
     * Holds the panel passed in; the message goes to Exception.
     */
    private final VideoPanel videoPanel;
    
    public FileFormatException(VideoPanel videoPanel, String s) {
      super(s);
      this.videoPanel = videoPanel;
    }
  }
  
  class ResListener
      implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
      
     String command;
    
      command = e.getActionCommand();
      // The action command is the resolution string. The monitor panel is told to offer the
      // refresh rates for it, and the setup is marked changed.
      resString = command;
      xisetup.set_updated(true);
      xisetup.monitorPanel.setSupportedRefreshRates(resString);
    }
  }
  
  class ColorListener
      implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
      
      String command;
    
      command = e.getActionCommand();
      // The action command is a depth such as "24".
      colorString = command;
      
      // Revalidating makes the resolution list follow the new depth: VESA Super VGA reads
      // getSelectedDepth, and xqa drivers use colorString.
      validateRadioButtons();
      
      xisetup.set_updated(true);
    }
  }
  
  void readBoardCacheFile(FileReader in)
      throws IOException, FileFormatException {
    
    boolean jdk12;
    
    videoVec = new Vector();
    xqaVec = new Vector();
    
    String jversion = System.getProperty("java.version");
    
    
    // Any version string without "1.1." counts as the newer runtime. That choice decides both the
    // "Generic VGA" filter and whether "Standard VGA" is added.
    if (jversion.indexOf("1.1.") == -1) {
      jdk12 = true;
    } else {
      jdk12 = false;
    }

    maxLenBoardString = 0;
    
    BufferedReader ins = new BufferedReader(in);
    
    while (true) {
      String line = ins.readLine();
      if (line == null) break;
      
      if (line.length() == 0) continue; // skip empty lines
      
      StringTokenizer st = new StringTokenizer(line);
      boolean VendorType = false;
      
      StringBuffer tempStr = new StringBuffer();
      StringBuffer xqaStr = new StringBuffer();
      
      // The first whitespace token of a line becomes the driver string, and the remaining tokens
      // are joined with single spaces into the board name. For "a.xqa My Board", the driver is
      // "a.xqa" and tempStr is "My Board " with 9 characters.
      while (st.hasMoreTokens()) {
	
	if (VendorType == true) {
	  tempStr.append(st.nextToken());
      tempStr.append(" ");
	} else {
	  xqaStr.append(st.nextToken());
	}
	VendorType = true;
      } //end of while loop
      
      String uiStr = tempStr.toString();
      
      
      
      // On the newer runtime, lines whose board name contains "Generic VGA" are left out of both
      // vectors.
      if (jdk12 && (uiStr.indexOf("Generic VGA") != -1) ) {
      } else {
	xqaVec.addElement(xqaStr.toString());
	videoVec.addElement(uiStr.trim());
	// This compares untrimmed lengths, so the trailing space is counted.
	if (tempStr.length() > maxLenBoardString)
	  maxLenBoardString = tempStr.length();
      }
    }
    
    ins.close();
    in.close();
    
    // Add "Standard VGA" to list if JDK1.1.x -- do not add if JDK1.2.
    if (jdk12 != true) {
      videoVec.addElement("Standard VGA");
      xqaVec.addElement("Standard VGA");
    }
	// Added for every runtime, so the list ends with this entry and is never empty after a
	// successful read.
	videoVec.addElement("VESA Super VGA");
	xqaVec.addElement("VESA Super VGA");
    
  } // end readBoardCacheFile()

  /**
   * A double-click on the list opens details for the selected row, just as the Details button
   * does.
   */
  static class VideoPanelMouseListener
      extends MouseAdapter {
    
    private final VideoPanel videoPanel;

    public VideoPanelMouseListener(final VideoPanel videoPanel) {
        super();
        this.videoPanel = videoPanel;
    }
    public void mouseClicked(MouseEvent e) {

      if (e.getSource() == videoPanel.listbox) {
	if (e.getClickCount() == 2) {
	  
	  int index = videoPanel.listbox.getSelectedIndex();
	  
	  if (videoPanel.model.isElementEnabled(index) == false) return;
	  
	  if (VideoPanel.detailDialogActive) {
	    videoPanel.detailDialog.dispose();
	  }
	  videoPanel.new DetailDialog();
	  VideoPanel.detailDialogActive = true;
	}
      }
    }
  }

  static class ListboxKeyAdapter extends KeyAdapter {

      private final VideoPanel videoPanel;

      public ListboxKeyAdapter(final VideoPanel videoPanel) {

          super();
          this.videoPanel = videoPanel;
      }
      /**
       * Takes the driver of the row the list has already selected, then marks the setup changed
       * and revalidates the buttons.
       */
      public void keyTyped(KeyEvent e) {
          int index = videoPanel.listbox.getSelectedIndex();

          if (videoPanel.model.isElementEnabled(index) == false) return;

          videoPanel.listString = (String) videoPanel.xqaVec.elementAt(index);
          videoPanel.xisetup.set_updated(true);
          videoPanel.validateRadioButtons();
      }
      
      public void keyReleased(KeyEvent e) {
          
          int index = videoPanel.listbox.getSelectedIndex();
          
          if (videoPanel.model.isElementEnabled(index) == false) return;
          
          int keyCode = e.getKeyCode();
          
          // The navigation keys move the selection inside JList, so the new row is read here on
          // release.
          if (keyCode == KeyEvent.VK_UP || 
                  keyCode == KeyEvent.VK_DOWN ||
                  keyCode == KeyEvent.VK_PAGE_UP ||
                  keyCode == KeyEvent.VK_PAGE_DOWN) {

              videoPanel.listString = (String) videoPanel.xqaVec.elementAt(index);

              videoPanel.xisetup.set_updated(true);
              videoPanel.validateRadioButtons();
          }
          
          // A letter selects the first board, in list order, whose display name starts with that
          // letter, ignoring case. xqaVec and videoVec are the same size, so bounding the loop by
          // xqaVec is safe for videoVec.
          if(keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) {
              for (int i = 0; i < videoPanel.xqaVec.size(); i++) {
                  String str = ((String)videoPanel.videoVec.elementAt(i)).toLowerCase();
                  if(str.startsWith(String.valueOf(e.getKeyChar()).toLowerCase())) {
                      videoPanel.listString = (String) videoPanel.xqaVec.elementAt(i);
                      videoPanel.listbox.setSelectedIndex(i);
                      videoPanel.listbox.ensureIndexIsVisible(i);
                      videoPanel.xisetup.set_updated(true);
                      videoPanel.validateRadioButtons();
                      break;
                  }
              }
          }
      }
  }
      
  public void valueChanged(ListSelectionEvent e) {

    if (e.getValueIsAdjusting() == false) return;

    // The event's first index is used only to reject -1; the row used is the list's current
    // selection.
    int index = e.getFirstIndex();
    if (index == -1) return;
	index = listbox.getSelectedIndex();

    if (model.isElementEnabled(index) == false) return;
    listString = (String) xqaVec.elementAt(index);
    validateRadioButtons();
    xisetup.set_updated(true);

    
  }
  
  /**
   * Applies the current listString. It sets the server type (0 to 3) and the monitor tab, decides
   * which depths and resolutions are enabled and selected, and for xqa drivers updates the monitor
   * refresh rates. v stays empty for the three built-in entries, so the code after the branches
   * acts only for xqa drivers.
   */
  void validateRadioButtons() {
    int i;
    Vector v = new Vector();
    boolean needToSetSelection = false;
    // The mouseless and emulate-3-button controls are reset first; each branch enables them again
    // as needed.
    xisetup.inputPanel.disableMouselessButton();
    xisetup.inputPanel.toggleEmulate3Button(false);
    
    if (listString.compareTo("Standard VGA") == 0) {
        needToSetSelection = true;
      xisetup.inputPanel.enableMouselessButton();
        xisetup.setServerType(0);
	xisetup.setMonitorTab(false);
        Vector resv = new Vector();
        Vector depthv = new Vector();
	resv.addElement("640x480");
        depthv.addElement("4");
	// "4" is not one of the color buttons' depths. Every color button is therefore disabled, no
	// depth gets selected, and 640x480 is the only resolution offered.
	setSupportedDepths(depthv);
	setSelectedDepth("4");
	setSupportedResolutions(resv);
    } else if (listString.compareTo("Super VGA") == 0) {
        needToSetSelection = true;
	xisetup.inputPanel.enableMouselessButton();
        xisetup.setServerType(1);
	xisetup.setMonitorTab(false);
	VesaInfo v_info = xisetup.vesaInfo;
	Vector v_vect = new Vector();
	ResObject robj = new ResObject();
	Vector resv = new Vector();
	Vector depthv = new Vector();
        depthv.addElement("8");
        Vector supportedResolutions = new Vector();
	// Each ResObject becomes a string in WIDTHxHEIGHT form, such as 800x600, so that
	// setSupportedResolutions can match it against the button commands.
	supportedResolutions = v_info.GetResolutionList(8,
				MAX_1024);
	if (!supportedResolutions.isEmpty()) {
	    String resolutionString;
	    for (int index = 0; index < supportedResolutions.size(); index++) {
		robj = (ResObject) supportedResolutions.elementAt(index);
		resolutionString = robj.GetWidthString() + "x" +
		    robj.GetHeightString();
		resv.addElement(resolutionString);
	    }
	}
	setSupportedDepths(depthv);
	setSelectedDepth("8");
	setSupportedResolutions(resv);

	
    } else if (listString.compareTo("VESA Super VGA") == 0) {
	needToSetSelection = true;
	xisetup.inputPanel.enableMouselessButton();
	xisetup.setServerType(2);
	xisetup.setMonitorTab(false);
	VesaInfo v_info = xisetup.vesaInfo;
	Vector v_vect = new Vector();
	ResObject robj = new ResObject();
	Vector resv = new Vector();
	Vector depthv = new Vector();
	// Only depths that VesaInfo reports as valid stay enabled.
	if (v_info.IsColorDepthValid(8)) {
	    depthv.addElement("8");
	}
	if (v_info.IsColorDepthValid(24)) {
	    depthv.addElement("24");
	}
	if (v_info.IsColorDepthValid(32)) {
	    depthv.addElement("32");
	}

	Vector supportedResolutions = new Vector();
	// Resolutions follow the depth the user has selected when it is 8, 24 or 32. Otherwise they
	// follow the depth VesaInfo reports as current, and that depth is also selected.
	String selectedDepth = getSelectedDepth();
	if (selectedDepth != null && (selectedDepth.equals("32") ||
				      selectedDepth.equals("24") ||
				      selectedDepth.equals("8"))) {
	    supportedResolutions = v_info.GetResolutionList(Integer.parseInt(selectedDepth),
							    MAX_1280);
	} else {
	    int currentDepth = v_info.GetCurrentDepth();
	    supportedResolutions = v_info.GetResolutionList(currentDepth, MAX_1280);
	    setSelectedDepth(String.valueOf(currentDepth));
	}
	if (!supportedResolutions.isEmpty()) {
	    String resolutionString;
	    for (int index = 0; index < supportedResolutions.size(); index++) {
		robj = (ResObject) supportedResolutions.elementAt(index);
		resolutionString = robj.GetWidthString() + "x" +
		    robj.GetHeightString();
		resv.addElement(resolutionString);
	    }
	}
	setSupportedDepths(depthv);
	setSupportedResolutions(resv);
    } else { // non-generic vga
	xisetup.inputPanel.enableMouselessButton();
	xisetup.inputPanel.toggleEmulate3Button(true);
        xisetup.setMonitorTab(true);
        xisetup.setServerType(3);
	// If the driver's xqa file cannot be read, an error is shown and every resolution and color
	// button is disabled.
	if (!xqafile.readXqaFile(listString)) {
	    XSetup.showOkDialog("XAcceleratedFrameStr",
				"XQAFileNotFoundErrorStr",
				"OKDialogButtonStr",
				JOptionPane.ERROR_MESSAGE);

	    for (i=0; i<resolutionButton.length; i++) {
		resolutionButton[i].setEnabled(false);
	    }
	    for (i=0; i<colorButton.length; i++) {
		colorButton[i].setEnabled(false);
	    }
	    return;
            
	}
        // The driver's depths replace the enabled set. The old colorString is kept if the driver
        // supports it; otherwise the first listed depth is taken.
        xqaSupportedDepths = xqafile.getDepths();
        clearSelectedDepth();
        setSupportedDepths(xqaSupportedDepths);
        // Check to see if the old depth string exists.
	if (!(xqaSupportedDepths.isEmpty())) {
           boolean contained = false;
           for (int i1 = 0; i1 < xqaSupportedDepths.size(); i1++) {
              if (((String)xqaSupportedDepths.elementAt(i1)).equals(colorString)) {
                   contained = true;
                   setSelectedDepth(colorString);
                   break;
              }
           }
           if (!contained) {
                colorString = (String)xqaSupportedDepths.elementAt(0);
                setSelectedDepth(colorString);
           }
        } 
	xqaSupportedResolutions = xqafile.getResolutions(colorString);
	// For svga drivers, also normalize against the VESA resolution list.
	if (listString.endsWith("svga.xqa")) {
	    // For drivers whose name ends in svga.xqa, the xqa resolutions are passed through
	    // xisetup.normalize together with the VESA list at depth 8, limited by MAX_1024.
	    VesaInfo v_info = xisetup.vesaInfo;
	    Vector v_vect = new Vector();
	    ResObject robj = new ResObject();
	    Vector resolutionNames = new Vector();
	    Vector dv = new Vector();
	    dv.addElement("8");
	    Vector supportedResolutions = new Vector();
	    supportedResolutions = v_info.GetResolutionList(8,
				    MAX_1024);
	    if (!supportedResolutions.isEmpty()) {
		String rString;
		for (int index = 0; index < supportedResolutions.size(); index++) {
		    robj = (ResObject) supportedResolutions.elementAt(index);
		    rString = robj.GetWidthString() + "x" + robj.GetHeightString();
		    resolutionNames.addElement(rString);
		}
	    }
	    xqaSupportedResolutions = xisetup.normalize(xqaSupportedResolutions, resolutionNames);
	}
	
	// With no resolution list, all buttons are disabled and the list row is marked disabled, so
	// the handlers ignore it from then on.
	if (xqaSupportedResolutions == null) {
	    for (i=0; i<resolutionButton.length; i++) {
		resolutionButton[i].setEnabled(false);
	    }
            for (i=0; i<colorButton.length; i++) {
                colorButton[i].setEnabled(false);
            }
	    int index = listbox.getSelectedIndex();
	    if (index != -1) {
		model.setElementEnabled(index, false);
	    }
	    return;
            
	}
	// Resolutions offered are the driver's list run through normalize with the monitor panel's
	// supported resolutions.
	v = xisetup.normalize(xqaSupportedResolutions,
			      xisetup.monitorPanel.getSupportedResolutions());
        setSupportedDepths(xqafile.getDepths());
        setSelectedDepth("NONE");
    }
    String currentDefault = resString;
    if (!(v.isEmpty())) {
	if (needToSetSelection == false) {
	    // The refresh rates follow the current resolution if v contains it exactly, and otherwise
	    // the first entry of v. setSupportedResolutions then makes the same choice for the
	    // buttons.
	    if (v.contains(currentDefault)) {
		xisetup.monitorPanel.setSupportedRefreshRates(
                    currentDefault);
	    } else {
		xisetup.monitorPanel.setSupportedRefreshRates(
                    (String)v.firstElement());
	    }
	}
	setSupportedResolutions(v);
    }
  }

} // end class videoPanel
