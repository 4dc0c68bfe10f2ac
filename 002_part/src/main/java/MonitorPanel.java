/*
 * Builds a Swing panel where the user picks a monitor from a list loaded from the monitor cache
 * file and a refresh rate from a group of radio buttons. The constructor reads the cache into two
 * parallel vectors, one of VDA file paths and one of display names. When GetEdidVDAValid returns
 * 0, a VESA DDC entry goes first. Changes to the monitor selection, whether by mouse, keys or
 * setMonitorType, go through validateRadioButtons. It reads the chosen VDA file, intersects its
 * resolutions with the video panel's, and enables only the matching refresh buttons. Clicking a
 * refresh button sends that rate's resolutions back to the video panel, and the Probe button opens
 * a dialog of EDID details.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MonitorPanel extends JPanel
                          implements XSetupPath, ListSelectionListener {

    /**
     * Opened by the constructor and closed by readMonitorcacheFile once the cache has been read.
     */
    FileReader monitorcacheReader;
    String refreshString;		// current refresh rate	
    String listString;			// current monitor VDA file
    String interlacedString;
    /**
     * Resolutions the current VDA file offers at the current refresh rate; validateRadioButtons
     * and RefreshListener replace it each time they run.
     */
    Vector vdaSupportedResolutions;
    /**
     * Holds the VDA file last read by validateRadioButtons; setSupportedRefreshRates and
     * RefreshListener query it, so they reflect whichever monitor was validated most recently.
     */
    ReadVdaFile vdafile;
    EdidInfo edidInfo;

    /**
     * Doubles as the action commands of the refresh buttons; the constructor replaces index 8 with
     * the localized interlaced label, so setRefreshRate must be given that localized text to
     * select the last button.
     */
    String[] refreshChoices = {"43", "56", "60", "65", "70", "72","75", "85", "Interlaced"};

    /**
     * Static, so shared by every panel; set after a probe dialog is built and cleared when its OK
     * button closes it.
     */
    static boolean probeDialogActive = false;
    JDialog probeDialog = null;

    JList listbox;
    /**
     * vdaVec and monitorVec stay index-aligned: the list shows monitorVec, and the selected index
     * is looked up in vdaVec to get the VDA path.
     */
    Vector vdaVec;
    Vector monitorVec;
    /**
     * Length of the longest display name, counting the trailing space readMonitorcacheFile
     * appends; sizes the list cells.
     */
    int maxLenMonitorString;
    JRadioButton []refreshButton;
    JButton edidProbe;
    /**
     * When true and GetEdidVDAValid returns 0, setMonitorType leaves the selection on the VESA DDC
     * entry.
     */
    boolean defaultMonitor;
    XSetup xisetup;
    
    /**
     * Shows an error dialog and throws NullPointerException if the cache file cannot be opened or
     * read, so callers must catch it to detect a failed build.
     */
    public MonitorPanel(XSetup xisetup) throws NullPointerException {

        this.xisetup = xisetup;
        maxLenMonitorString = 0;
	edidInfo = null;
	refreshString="";
	listString="";
        refreshChoices[8] = xisetup.I18nObj.getI18nStr("Interlaced");     
	edidInfo = new EdidInfo(xisetup);
	vdafile = new ReadVdaFile();
        vdaSupportedResolutions = new Vector();

        setBorder(new EmptyBorder(0,0,0,0));

        //-----------------
        // Monitor Types
        //-----------------
        JPanel panelList = new JPanel();
        // add title
        panelList.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),
					     xisetup.I18nObj.getI18nStr("MonitorTypesPanelStr")));
        panelList.setLayout(new BorderLayout());
	
        // add list box
	monitorVec = new Vector();
	vdaVec= new Vector();
	
	// The VESA DDC file is inserted before any cache entries, so it takes index 0 and becomes the
	// initial listString.
	if (edidInfo.GetEdidVDAValid() == 0) {
	    // Monitor[0] is the VESA DDC entry
	    String vesaVDA = new String
		("edidvda/vesaddc.vda");
	    
	    ReadVdaFile selectMonitor = new ReadVdaFile();
	    
	    selectMonitor.readVdaFile(vesaVDA);
	    String monitorName = selectMonitor.getManufactuerStr();
	    vdaVec.addElement(vesaVDA);
	    monitorVec.addElement(monitorName);
	    listString=(String)vdaVec.elementAt(0);
	}
	
	try{
	    // The path is appended to javaHome with no separator added, so javaHome must already end
	    // with one.
	    monitorcacheReader = new FileReader(xisetup.javaHome+"nwgfx/ace/etc/monitorCache");
	}
	catch (FileNotFoundException fnfe){
	    xisetup.showOkDialog("XAcceleratedFrameStr",
				 "FileNotFoundErrorStr",
				 (xisetup.javaHome+"nwgfx/ace/etc/monitorCache"),
				 "OKDialogButtonStr",
				 JOptionPane.ERROR_MESSAGE);
	    throw new NullPointerException();
	}
	
	try{
	    readMonitorcacheFile(monitorcacheReader);
	    // Without the VESA entry the first cache record is the default; an empty cache makes
	    // elementAt(0) throw ArrayIndexOutOfBoundsException, which this catch does not cover.
	    if (edidInfo.GetEdidVDAValid() != 0) 
		listString =(String) vdaVec.elementAt(0);
	}
	catch ( IOException IOe) {
	    xisetup.showOkDialog("XAcceleratedFrameStr",
				 "IOExceptionErrorStr",
				 (xisetup.javaHome+"nwgfx/ace/etc/monitorCache"),
				 "OKDialogButtonStr",
				 JOptionPane.ERROR_MESSAGE);
	    throw new NullPointerException();
	}
	
	
	RefreshListener refreshListener = new RefreshListener();
	
	//Create the list.
        listbox = new JList(monitorVec);
	// A string of 'z' as long as the longest name sets the cell width without measuring each
	// entry; a longest name of "Acme 17 " gives "zzzzzzzz".
	StringBuffer prototype = new StringBuffer();
	for (int i=0; i < maxLenMonitorString; i = i + 1) {
	    prototype.append("z");
	}
	listbox.setPrototypeCellValue(prototype);
        // Selecting index 0 matches the listString chosen above.
        listbox.setSelectedIndex(0);
        listbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane listPane = new JScrollPane(listbox);
        
	      //Add listener to list
        listbox.addListSelectionListener(this);
	// Keyboard navigation is handled here, because valueChanged only reacts to adjusting events.
	listbox.addKeyListener(new ListboxKeyAdapter(this));
        
	listPane.setSize( listPane.getMinimumSize() );
        panelList.add( listPane, BorderLayout.CENTER );
	
	panelList.setSize( panelList.getPreferredSize() );
	
        //---------------------
        // Refresh Rate button
        //---------------------
        JPanel panelRR = new JPanel();
        panelRR.setBorder( new TitledBorder(LineBorder.createBlackLineBorder(),
					    xisetup.I18nObj.getI18nStr("RefreshRatePanelStr")));
	refreshButton = new JRadioButton[refreshChoices.length];
        panelRR.setLayout( new BorderLayout() );
        
        Box rrBox = Box.createVerticalBox();
        ButtonGroup group = new ButtonGroup();
        
	rrBox.add( Box.createVerticalGlue() );

	// All buttons except the last get the localized Hz suffix; the interlaced button below is
	// labelled with its text alone.
	for (int i=0; i < (refreshChoices.length - 1); i = i + 1){
	    refreshButton[i] = new JRadioButton( refreshChoices[i] + xisetup.I18nObj.getI18nStr("Hz"));
	    refreshButton[i].addActionListener(refreshListener);
	    refreshButton[i].setActionCommand(refreshChoices[i]);
	    refreshButton[i].setEnabled(true);
	    group.add(refreshButton[i]);
	    rrBox.add(refreshButton[i]);
	    rrBox.add( Box.createVerticalGlue() );
	    
	}
	int i=refreshChoices.length - 1;
	refreshButton[i] = new JRadioButton(refreshChoices[i]);
	refreshButton[i].addActionListener(refreshListener);
	refreshButton[i].setActionCommand(refreshChoices[i]);
	refreshButton[i].setEnabled(true);
	group.add(refreshButton[i]);
	rrBox.add(refreshButton[i]);
	rrBox.add( Box.createVerticalGlue() );
	rrBox.add( Box.createVerticalGlue() );
	

	// Only the button state is set; refreshString stays empty until a button is clicked or
	// setRefreshRate or setSupportedRefreshRates assigns it.
	refreshButton[0].setSelected(true);
	
        Box box = Box.createHorizontalBox();
        box.add( Box.createHorizontalGlue() );
        box.add( rrBox );
        box.add( Box.createHorizontalGlue() );
        
        panelRR.add( Box.createHorizontalGlue(), BorderLayout.WEST );
        panelRR.add( box, BorderLayout.CENTER );
        panelRR.add( Box.createHorizontalGlue(), BorderLayout.EAST );
	
        // Width comes from the title text so the titled border is not clipped; the right column
        // reuses it plus 10 below.
        int w = xisetup.GetWindowWidthWithTitle(xisetup.I18nObj.getI18nStr("RefreshRatePanelStr"));
	xisetup.resizeToIncludeTitle(panelRR, w);
	
	panelRR.invalidate();
	
	Box rightvb = Box.createVerticalBox();
	rightvb.add(panelRR);
	rightvb.add( Box.createVerticalGlue() );
	Box hb1 = Box.createHorizontalBox();
	JButton button1 = new JButton(NW_Mnemonic.cleanString(xisetup.I18nObj.getI18nStr("ProbeButtonStr")));
	button1.addActionListener(new ProbeAction());
	char mnemonic=NW_Mnemonic.getMnemonic(xisetup.I18nObj.getI18nStr("ProbeButtonStr"));
	if (mnemonic != 0 )
	    button1.setMnemonic(mnemonic);
	hb1.add(button1);
	rightvb.add(hb1,BorderLayout.SOUTH);
	rightvb.add( Box.createVerticalGlue() );

	w = w + 10;
	rightvb.setSize(w , rightvb.getPreferredSize().height  );
	
        this.setLayout(new BorderLayout(15,15));
        this.add(panelList, BorderLayout.WEST);
        this.add(rightvb, BorderLayout.CENTER);
        // Compute the size of the whole panel
	
        Dimension d1 = panelList.getSize();
        Dimension d2 = rightvb.getSize();
        
        // Width adds both columns plus 10; height is the taller of the two.
        this.setSize( d1.width + d2.width + 10,
                      (d1.height>d2.height?d1.height:d2.height) );
        this.invalidate();
        this.repaint();
    }
    
    public void setIsDefaultMonitor(boolean value) {
	defaultMonitor = value;
    }

    public String getRefreshRate() {
	return refreshString;
    }
    
    public String getMonitorType() {
	
	// Reads the selection on every call and resyncs listString; with no selection the index is -1
	// and elementAt throws.
	int index = listbox.getSelectedIndex();
	listString = (String) vdaVec.elementAt(index);
	return listString;
    }

    public Vector getSupportedResolutions() {
	// A shallow clone, so callers can reorder or drop entries without touching this panel's
	// vector.
	return (Vector) vdaSupportedResolutions.clone();
    }
    
    public void setMonitorType(String selectedMonitor) {
	if (defaultMonitor){
	    if (edidInfo.GetEdidVDAValid() == 0)
		return;
	}
	// Matches the VDA path exactly; with no match the selection stays put, but
	// validateRadioButtons still runs for the current listString.
	for (int i=0; i < vdaVec.size(); i++) {
	    if ( (((String)vdaVec.elementAt(i)).compareTo(selectedMonitor)) == 0 ) {
		listString = selectedMonitor;
		listbox.setSelectedIndex(i);
		listbox.ensureIndexIsVisible(i);
		break;
	    }
	}
	validateRadioButtons();
    }
    
    public void setRefreshRate(String selectedRR) {
	
	// Stored even when no button matches or the matching button is disabled, so later validation
	// uses this value.
	refreshString = selectedRR;

	for (int i=0; i < refreshChoices.length; i++) {
	    // Case-insensitive comparison: "60" selects the "60" button, and the first match ends the
	    // search whether or not it could be selected.
	    if (refreshButton[i].getActionCommand().toLowerCase().compareTo(selectedRR.toLowerCase()) == 0) {
		if (refreshButton[i].isEnabled() == true)
		    refreshButton[i].setSelected(true);
		break;
	    }
	}
    }
    

/**
 * setSupportedRefreshRates(String)
 *		param:	String resolution - a x b string
 *
 *		purpose:  enables only the refresh rate buttons that the
 *				monitor supports for the given resolution.
 *
 * The current refresh rate stays selected if it is supported; otherwise
 * the first supported refresh rate is selected and becomes the current one.
 */
    
    public void setSupportedRefreshRates(String resolution) {
	// With rates ["60","75","85"] and refreshString "75", j is 1, so 60 is enabled, 75 is enabled
	// and selected, and j becomes -2. With refreshString "70", j is -1 and 60 is selected and
	// stored. Rates not in refreshChoices are skipped, and an empty list leaves every button
	// disabled.
	int refreshIndex = -1;
	Vector refreshRates = vdafile.getVdaRefreshRates(resolution);
	
	for (int i=0; i < refreshButton.length; i++){
	    refreshButton[i].setEnabled(false);
	    refreshButton[i].setSelected(false);
	}
	int j = refreshRates.indexOf(refreshString);
	
	
	
	for (int i=0; i < refreshRates.size(); i++) {
	    String newRate = (String)refreshRates.elementAt(i);
	    for (int k=0; k < refreshChoices.length; k++) {
		if (newRate.equals(refreshChoices[k]) == true){
		    refreshButton[k].setEnabled(true);
		    
		    if( (j == -1) || (j == i) ) {
			refreshButton[k].setSelected(true);
			j = -2;			// a rate has been selected
			refreshString = newRate;
		    }
		    break;
		}
	    }
	}
    }
    
    
    
    /**
     * Appends to the vectors without clearing them, keeping the VESA entry first. For the line
     * "vda/acme.vda Acme  Model 17" it stores the path "vda/acme.vda" and the name "Acme Model 17
     * " (14 characters). A line of only whitespace adds an empty path and an empty name.
     */
    void readMonitorcacheFile(FileReader monitorcacheReader) throws IOException {
	maxLenMonitorString = 0;
	BufferedReader mnBuffReader = new BufferedReader(monitorcacheReader);
	while (true) {
	    String recordStr = mnBuffReader.readLine();
	    if (recordStr == null)
		break;
	    if (recordStr.length() == 0)
		continue;
	    
	    // first field is the VDA file, the rest is the monitor name
	    StringTokenizer st  = new StringTokenizer(recordStr);
	    int fieldNum = 0;
	    StringBuffer vdaname = new StringBuffer();
	    StringBuffer monitorname = new StringBuffer();
	    while (st.hasMoreTokens()) {
		
		if (fieldNum == 0) {
		    vdaname.append((st.nextToken()));
		}
		else {
		    monitorname.append((st.nextToken()));
		    monitorname.append(" ");
		}
		fieldNum = fieldNum +1;
	    }
	    monitorVec.addElement(monitorname.toString());
	    if (monitorname.length() > maxLenMonitorString )
		maxLenMonitorString = monitorname.length();
	    vdaVec.addElement(vdaname.toString());
	}
	mnBuffReader.close();
	monitorcacheReader.close();
    }
    
    
    /**
     * Called when a refresh rate button is selected
     * Updates the Video Panel resolution fields
     */
    class RefreshListener
	implements ActionListener {
	
	/**
	 * Unlike validateRadioButtons, this sends the intersection to the video panel even when it is
	 * empty.
	 */
	public void actionPerformed(ActionEvent e) {
	    refreshString = e.getActionCommand();
	    xisetup.set_updated(true);
	    
	    vdaSupportedResolutions = vdafile.getVdaResolutions(refreshString);
	    Vector intersectVdaStiVector = xisetup.normalize(vdaSupportedResolutions,
							     xisetup.videoPanel.getSupportedResolutions());
	    xisetup.videoPanel.setSupportedResolutions(intersectVdaStiVector);
	}
    }

    /**
     * Keeps listString in step with keyboard selection and rechecks the refresh buttons for the
     * newly chosen monitor.
     */
    static class ListboxKeyAdapter extends KeyAdapter {
	MonitorPanel monitor;
	public ListboxKeyAdapter(MonitorPanel dpanel) {
	    this.monitor = dpanel;
	}
 	/**
 	 * Runs on every typed character and reads whatever index is selected at that moment.
 	 */
 	public void keyTyped(KeyEvent event) {
	    int index = monitor.listbox.getSelectedIndex();
	    monitor.listString = (String) monitor.vdaVec.elementAt(index);
	    monitor.xisetup.set_updated(true);
	    monitor.validateRadioButtons();	    
	}
	
	public void keyReleased(KeyEvent event) {
	    int keyChar = event.getKeyCode();
 
	    int index = monitor.listbox.getSelectedIndex();

	    // On release of these keys the list has already moved its selection, so the index read
	    // above is the new one.
	    if ( (keyChar == event.VK_UP) ||  (keyChar == event.VK_DOWN)|| (keyChar == event.VK_PAGE_UP) || (keyChar == event.VK_PAGE_DOWN)) {
		monitor.listString = (String) monitor.vdaVec.elementAt(index);
		monitor.xisetup.set_updated(true);
		monitor.validateRadioButtons();	    
	    }

	    // VK_A through VK_Z form a contiguous range, so anything else ends the handler here.
	    if ( (keyChar < event.VK_A) || (keyChar > event.VK_Z) )
		return;
	    
	    // jump to the first monitor starting with the typed letter
	    for (int i=0; i < monitor.vdaVec.size(); i++) {
		if ((((String)monitor.monitorVec.elementAt(i)).toLowerCase().startsWith((String.valueOf(event.getKeyChar()).toLowerCase()) )) ) {
		    monitor.listString = (String) monitor.vdaVec.elementAt(i);
		    monitor.listbox.setSelectedIndex(i);
		    monitor.listbox.ensureIndexIsVisible(i);
		    monitor.xisetup.set_updated(true);
		    monitor.validateRadioButtons();
		    break;
		}

	    }
	}
    }
    
    public void valueChanged(ListSelectionEvent e) {
	// Only adjusting events, which mouse presses and drags produce, are handled; keyboard changes
	// are left to ListboxKeyAdapter.
	if (e.getValueIsAdjusting() == true) {
	    
	    if (e.getFirstIndex() == -1)
		return;
	    int index = listbox.getSelectedIndex();
	    
	    listString = (String) vdaVec.elementAt(index);
	    
	    validateRadioButtons();
 	    xisetup.set_updated(true);
	}
    }


    /**
     * Given the monitor selection, check which
     * RefreshRate radio buttons can be enabled for
     * the current resolution.  If the current resolution
     * is not available for that monitor, the first
     * resolution the monitor supports is used instead.
     */
    void validateRadioButtons() {
	
	// If the VDA file cannot be read, every refresh button is disabled, and refreshString and the
	// resolution list keep their old values.
	if (!vdafile.readVdaFile(listString)) {
	    xisetup.showOkDialog("XAcceleratedFrameStr",
				 "VDAFileNotFoundErrorStr",
				 "OKDialogButtonStr",
				 JOptionPane.ERROR_MESSAGE);
	    
	    for (int i=0; i < refreshButton.length; i++) {
		refreshButton[i].setEnabled(false);
	    }
	    
	    return;
	}
	
	String RRate = getRefreshRate();
	vdaSupportedResolutions = vdafile.getVdaResolutions(RRate);
	
	Vector stiSupRes = xisetup.videoPanel.getSupportedResolutions();
	// Keeps only the resolutions both this monitor and the video panel support.
	Vector intersectVdaStiVector = xisetup.normalize(vdaSupportedResolutions, xisetup.videoPanel.getSupportedResolutions());
	
	// resolution currently selected in the video panel
	String currentResolution = xisetup.videoPanel.getResolution();
	
	// If this is an empty set then nothing is changed
	if(!intersectVdaStiVector.isEmpty()) {
	    
	    // Keeping the current resolution lets setSupportedRefreshRates preserve the current rate
	    // if the monitor allows it; otherwise the first common resolution sets the buttons.
	    if (intersectVdaStiVector.contains(currentResolution)) {
		// the monitor supports the current resolution
		setSupportedRefreshRates(currentResolution);
	    }
	    else {	       
		// the monitor does not support the current resolution,
		// use the first supported one
		setSupportedRefreshRates( (String)intersectVdaStiVector.firstElement());
	    }
	    // update the int. Vector with this resolution list
	    xisetup.videoPanel.setSupportedResolutions(intersectVdaStiVector);
	}
    }
	

    class ProbeAction
	implements ActionListener{
	public ProbeAction() {
	}
	
	public void
	    actionPerformed(ActionEvent e) {
	    // Nothing happens unless the user answers yes to the probe warning.
	    if (xisetup.showYesNoDialog("ProbeWarningFrameStr",
					"ProbeWarningDialogStr",
					1) == JOptionPane.YES_OPTION){
		
		// Reuses the EdidInfo built in the constructor and only creates one if the field is null.
		if (edidInfo == null)
		    edidInfo = new EdidInfo(xisetup);
		
		// An earlier probe dialog is disposed before the new one is built, so only one stays open.
		if (probeDialogActive) 
		    probeDialog.dispose();
		new EdidProbeDialog();
		probeDialogActive=true;
	    }
	}	
    }
    /**
     * Fills a read-only monospaced text area with the manufacturer, model name and product ID,
     * each after its localized label, and stores the dialog in probeDialog so it can be disposed
     * later.
     */
    class EdidProbeDialog {
	EdidProbeDialog() {

	    JTextArea probeDialogTA = new JTextArea();
	    probeDialogTA.setBorder(BorderFactory.createLoweredBevelBorder());
	    Font font = new Font("Monospaced", Font.PLAIN,14);
	    probeDialogTA.setFont(font);
	    probeDialogTA.append("\n");
	    String processGstring = new String(edidInfo.GetManufacturer());
	    probeDialogTA.append(new String(xisetup.I18nObj.getI18nStr("ManufacturerStr").concat(processGstring)));
	    probeDialogTA.append("\n");
	    processGstring = new String(edidInfo.GetMonitorName());
	    probeDialogTA.append(new String(xisetup.I18nObj.getI18nStr("ModelNameStr").concat(processGstring)));
	    probeDialogTA.append("\n");

	    probeDialogTA.append(new String(xisetup.I18nObj.getI18nStr("ProductIDStr").concat(edidInfo.GetModelID())));
	    probeDialogTA.append("\n");

	    probeDialogTA.setEditable(false);
	    int w = xisetup.GetWindowWidthWithTitle(xisetup.I18nObj.getI18nStr("MonitorProbeResultsDialogStr"));
	    // Added to the title width when the dialog is resized.
	    int fudgeFactor = 40;
	    JScrollPane scrollPane = new JScrollPane(probeDialogTA);
	    probeDialog = new JDialog(xisetup.frame,
				      xisetup.I18nObj.getI18nStr("MonitorProbeResultsDialogStr"));
	    
	    probeDialog.getContentPane().add(scrollPane);	
	    
      //OK button panel at the bottom
    
	    JPanel btnPanel = new JPanel();
	    JButton OKButton = new JButton(xisetup.I18nObj.getI18nStr("OKDialogButtonStr"));	    
	    btnPanel.add(OKButton);
	    OKButton.addActionListener(new ProbeActionListener());
	    // "South" is the same constraint as BorderLayout.SOUTH for the content pane.
	    probeDialog.getContentPane().add("South",btnPanel);
	    
	    probeDialog.pack();
	    xisetup.resizeToIncludeTitle(probeDialog, w + fudgeFactor);
	    // The dialog is created without the modal flag, so show returns at once and the panel
	    // stays usable.
	    probeDialog.show();
	    
	}
    }
    
    class ProbeActionListener
	implements ActionListener
    {
    	/**
    	 * Closes the probe results dialog
    	 */
	
	public ProbeActionListener() {
	}
	
	/**
	 * Clearing the static flag means the next probe does not try to dispose a dialog that is
	 * already closed.
	 */
	public void actionPerformed(ActionEvent e) {
	    probeDialog.dispose();
	    probeDialogActive=false;
	}
    
    
    }
}
