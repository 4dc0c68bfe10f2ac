/*
 * Reads an INI-style configuration file into fields for keyboard, mouse, screen, font and colour
 * settings, falling back to built-in defaults. readIniFile walks the file through the shared
 * cursor CurrentLine. It finds the first section header and dispatches on its lowercased name to a
 * section reader. Each reader consumes key lines up to the next line containing '[' and leaves
 * that header in CurrentLine for the dispatcher. After the last section, missing values are
 * defaulted and [input]/[channel] entries are mapped onto the keyboard and mouse fields, which the
 * getters then expose.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReadIniFile {
	private BufferedReader IniBuffer;
	/**
	 * Cursor shared by every reader: after a section reader returns true it holds the next header
	 * line, which the dispatch loop in readIniFile tokenizes next.
	 */
	private String CurrentLine;
	private String HotKeyVt=null;
	/**
	 * Empty per instance until a [fontpath] section adds to it; if it is still empty it is
	 * replaced by the static DEFAULT_FONTPATH, so getFontpath may then return a Vector shared by
	 * all instances.
	 */
	private Vector Fontpath=new Vector();
	private String RGBpath=null;
	private String KeyboardLayout=null;
	private String MouseProtocol=null;
	private String MouseDevice=null;
	private String Emulate3Buttons=null;
	private String Board=null;
	private String Monitor=null;
	private String Depth=null;
	/**
	 * Same sharing rule as Fontpath, with DEFAULT_RESOLUTIONS as the fallback.
	 */
	private Vector Resolutions=new Vector();
	private String RefreshRate=null;
	private String MouseXIC=null;
	private String KeyboardXIC=null;
	private String MouseChannelDevice=null;
	private static final String SETTINGS = "settings";
	private static final String FONTPATH = "fontpath";
	private static final String RGBPATH = "rgbpath";
	private static final String KEYBOARD = "keyboard";
	private static final String MOUSE = "mouse";
	private static final String SCREEN = "screen";
	private static final String RESOLUTIONS = "resolutions";
	private static final String INPUT = "input";
	private static final String CHANNEL = "channel";
	private static final String YES = "yes";
	private static final String HOTKEYVT = "hotkeyvt";
	private static final String LAYOUT = "layout";
	private static final String PROTOCOL = "protocol";
	private static final String DEVICE = "device";
	private static final String EMULATE3BUTTONS = "emulate3buttons";
	private static final String BOARD = "board";
	private static final String MONITOR = "monitor";
	private static final String DEPTH = "depth";


	private static final String DEFAULT_HOTKEYVT = "YES";
	private static final Vector DEFAULT_FONTPATH = new Vector();
	private static final String DEFAULT_RGBPATH = "rgb.txt";
	private static final String DEFAULT_KEYBOARD_LAYOUT = "XKM.US";
	private static final String DEFAULT_MOUSE_PROTOCOL = "PS/2";
	private static final String DEFAULT_MOUSE_DEVICE = "PS/2";
	private static final String DEFAULT_EMULATE3BUTTONS ="YES";
	private static final String DEFAULT_BOARD = "vbe/svga.xqa";
	private static final String DEFAULT_MONITOR = "sony/17sf.vda";
	private static final String DEFAULT_DEPTH = "8";
	private static final Vector DEFAULT_RESOLUTIONS = new Vector();
	private static final String DEFAULT_REFRESH_RATE = "60";
	private static final String DEFAULT_KEYBOARD_XIC = "uskbd.xic";
	private static final String DEFAULT_MOUSE_XIC = "ps2.xic";
	private static final String DEFAULT_MOUSE_CHANNEL_DEVICE = "PS/2";
	/**
	 * Two slots, one per [input] section; inputDeviceIndex advances when an [input] section
	 * reaches a following header, and it bounds the loops in printData and convert60to50.
	 */
	InputDevice[] inputDevices;
	int inputDeviceIndex;
	/**
	 * Set by convert60to50 when at least one counted [input] entry exists; read through
	 * is60XaccelIni.
	 */
	boolean xaccel60Ini;

	static {
		// Fills the default vectors once at class load; every instance that falls back to them
		// shares these same objects.
		DEFAULT_FONTPATH.addElement("\"misc/");
		DEFAULT_FONTPATH.addElement("\"75dpi/");
		DEFAULT_FONTPATH.addElement("\"100dpi/");
		DEFAULT_FONTPATH.addElement("\"sys:/java/nwgfx/ace/fonts/misc/");
		DEFAULT_RESOLUTIONS.addElement("640x480");
	}


	public ReadIniFile() {}

	/**
	 * Reads from the fixed default path, with the same result rules as readIniFile(String).
	 */
	public boolean readIniFile() {

		return(readIniFile("sys:/etc/Xaccel.ini"));
	
	}

	/**
	 * Returns true once the file is opened and read to its end. Returns false when the file is
	 * missing, has no header, or an IOException occurs, and in those cases every setting is reset
	 * by setDefaultValues. The input device table is reset first, so entries from an earlier call
	 * do not carry over.
	 */
	public boolean readIniFile(String path) {
		String Section=null;

		inputDeviceIndex=0;
		inputDevices = new InputDevice[2];
		inputDevices[0] = inputDevices[1] = null;
		FileReader IniFile=null;

		try {
			IniFile = new FileReader(path);
		}
		catch(FileNotFoundException e) {
			setDefaultValues();
			return false;	
		}
		
		this.IniBuffer = new BufferedReader(IniFile);

		// Skips leading lines until one holds '[' and no '//', so a commented-out header such as
		// '// [mouse]' is not taken as the first section; reaching end of file here means there
		// are no sections.
		try {
			while ((CurrentLine=IniBuffer.readLine())!=null && (CurrentLine.indexOf("//")!= -1 || CurrentLine.indexOf("[")== -1));

			if(CurrentLine == null) {
				IniBuffer.close();
				IniFile.close();
				setDefaultValues();
				return false;
			}

			boolean retVal=false;

			while (true) {
				// Splitting on tab, space and brackets turns '[ Mouse ]' into the single token
				// 'Mouse', which is matched below case-insensitively.
				StringTokenizer CurrentTokens = new StringTokenizer(CurrentLine,"\t []",false);
				Section = CurrentTokens.nextToken();
				if(Section.toLowerCase().compareTo(SETTINGS) == 0) {
					retVal=readSettingsSection();
				}
				else if (Section.toLowerCase().compareTo(FONTPATH) == 0) {
					retVal=readFontpathSection();
				}
				else if (Section.toLowerCase().compareTo(RGBPATH) == 0) {
					retVal=readRGBpathSection();
				}
				else if (Section.toLowerCase().compareTo(KEYBOARD) == 0) {
					retVal=readKeyboardSection();
				}
				else if (Section.toLowerCase().compareTo(MOUSE) == 0 ) {
					retVal=readMouseSection();
				}
				else if (Section.toLowerCase().compareTo(SCREEN)==0 ) {
					retVal=readScreensSection();
				}
				else if (Section.toLowerCase().compareTo(RESOLUTIONS) == 0 ) {
					retVal=readResolutionsSection();
				}
				else if(Section.toLowerCase().compareTo(INPUT)== 0 ) {
					retVal=readInputSection();
				}	
				else if(Section.toLowerCase().compareTo(CHANNEL)== 0 ) {
					retVal=readChannelSection();
				}
				else {
					// skip a section that isn't read
					while ((CurrentLine=IniBuffer.readLine())!=null && CurrentLine.indexOf("[")== -1);
					retVal = CurrentLine != null;
				}

				// Each reader returns true when it stopped at another header and false at end of
				// file, so the loop ends only when the file is exhausted.
				if(retVal) continue;
				break;
			}
			IniBuffer.close();
			IniFile.close();
			// Defaults are filled before convert60to50 so that values taken from [input] and
			// [channel] sections override them.
			fillMissingDefaults();
			convert60to50();
			return true;			
		}
		catch(IOException e) {
			// Close errors are ignored here because defaults are applied either way.
			try {
				IniBuffer.close();
				IniFile.close();
			}
			catch(IOException t) {}
			setDefaultValues();
			return false;
		}
		
	}

	/**
	 * Reads 'HotKeyVT = value' lines. Splitting on space, tab and '=' yields the key and then the
	 * value, so 'hotkeyvt=no' stores 'no'. Unknown keys and blank lines are ignored.
	 */
	private boolean readSettingsSection() throws IOException {

		while ((this.CurrentLine = this.IniBuffer.readLine())!= null) {
			if (this.CurrentLine.indexOf("[")!= -1) {
				if(HotKeyVt == null)
					HotKeyVt = DEFAULT_HOTKEYVT;
				return true;		
			}
			else {
				StringTokenizer LineTokens = new StringTokenizer(CurrentLine," \t=",false);
				if(LineTokens.hasMoreTokens()) {
					if (((LineTokens.nextToken()).toLowerCase()).compareTo(HOTKEYVT)==0) {
						this.HotKeyVt = LineTokens.nextToken();
					}
				}
			}
		}
	return false;
	}

	private void fillMissingDefaults() {
		if(this.HotKeyVt == null) this.HotKeyVt = DEFAULT_HOTKEYVT;
		if(this.Fontpath.isEmpty()) this.Fontpath = DEFAULT_FONTPATH;
		if(this.RGBpath == null) this.RGBpath = DEFAULT_RGBPATH;
		if(this.KeyboardLayout == null) this.KeyboardLayout = DEFAULT_KEYBOARD_LAYOUT;
		if(this.MouseProtocol == null) this.MouseProtocol = DEFAULT_MOUSE_PROTOCOL;
		if(this.MouseDevice == null) this.MouseDevice = DEFAULT_MOUSE_DEVICE;
		if(this.Emulate3Buttons == null) this.Emulate3Buttons = DEFAULT_EMULATE3BUTTONS;
		if(this.Board == null) this.Board = DEFAULT_BOARD;
		if(this.Monitor == null) this.Monitor = DEFAULT_MONITOR;
		if(this.Depth == null) this.Depth = DEFAULT_DEPTH;
		if(this.Resolutions.isEmpty()) this.Resolutions = DEFAULT_RESOLUTIONS;
		if(this.RefreshRate == null) this.RefreshRate = DEFAULT_REFRESH_RATE;
		if(this.MouseXIC == null) this.MouseXIC = DEFAULT_MOUSE_XIC;
		if(this.MouseChannelDevice == null) this.MouseChannelDevice = DEFAULT_MOUSE_CHANNEL_DEVICE;
		if(this.KeyboardXIC == null) this.KeyboardXIC = DEFAULT_KEYBOARD_XIC;
	}

	/**
	 * Each non-blank line adds its first token with quotes, spaces and tabs stripped, so '"misc/"'
	 * adds misc/, and entries keep file order.
	 */
	private boolean readFontpathSection() throws IOException {
		while((this.CurrentLine = this.IniBuffer.readLine())!= null) {
			if(this.CurrentLine.indexOf("[") != -1 ) {
				if(this.Fontpath.isEmpty())
					this.Fontpath = DEFAULT_FONTPATH;
				return true;
			}
			else {
				StringTokenizer CurrentTokens = new StringTokenizer(CurrentLine," \"\t",false);
				if(CurrentTokens.hasMoreTokens()) {
					String token = CurrentTokens.nextToken();
					this.Fontpath.addElement(token);
				}
			}
		}
	return false;
	}
	
	/**
	 * Takes the first token of each non-blank line, so the last such line in the section wins.
	 */
	private boolean readRGBpathSection() throws IOException {
		while((this.CurrentLine = this.IniBuffer.readLine())!= null) {
			if(this.CurrentLine.indexOf("[") != -1) {
				if(this.RGBpath == null)
					this.RGBpath = new String(DEFAULT_RGBPATH);
				return true;
			}

			else {
				StringTokenizer CurrentTokens =  new StringTokenizer(CurrentLine," \"\t",false);
				if(CurrentTokens.hasMoreTokens())
					this.RGBpath = CurrentTokens.nextToken();
			}
		}
	return false;
	}

	/**
	 * Sets KeyboardLayout from a 'layout' key matched case-insensitively; a layout still unset at
	 * the next header gets the default.
	 */
	private boolean readKeyboardSection() throws IOException {
		while((this.CurrentLine = this.IniBuffer.readLine())!= null) {
			if(this.CurrentLine.indexOf("[") != -1) {
				if(this.KeyboardLayout == null) 
					this.KeyboardLayout = DEFAULT_KEYBOARD_LAYOUT;
				return true;
			}
			else {
				StringTokenizer CurrentTokens = new StringTokenizer(CurrentLine," \"\t=",false);
				if(CurrentTokens.hasMoreTokens()) {
					if(((CurrentTokens.nextToken()).toLowerCase()).compareTo(LAYOUT)==0)
						this.KeyboardLayout = CurrentTokens.nextToken();
				}
			}

		}
	return false;
	}

	/**
	 * Handles the protocol, device and emulate3buttons keys. ';' is also a delimiter, so 'Device =
	 * COM1;' stores COM1. Values still unset at the next header get their defaults.
	 */
	private boolean readMouseSection() throws IOException {
		while((this.CurrentLine = this.IniBuffer.readLine()) != null) {

			if(this.CurrentLine.indexOf("[") != -1) {

				if(this.MouseProtocol == null)
					this.MouseProtocol=DEFAULT_MOUSE_PROTOCOL;
				if(this.MouseDevice == null)
					this.MouseDevice =DEFAULT_MOUSE_DEVICE;
				if(this.Emulate3Buttons == null)
					this.Emulate3Buttons = DEFAULT_EMULATE3BUTTONS;
				return true;
			}

			else {
				StringTokenizer CurrentTokens = new StringTokenizer(this.CurrentLine," ;\"\t=",false);

				if(CurrentTokens.hasMoreTokens()) {
					String token = CurrentTokens.nextToken();
					if ((token.toLowerCase()).compareTo(PROTOCOL)==0) {

					    this.MouseProtocol = CurrentTokens.nextToken();

					}
					else if ((token.toLowerCase()).compareTo(DEVICE)==0)
						this.MouseDevice = CurrentTokens.nextToken();

					else if ((token.toLowerCase()).compareTo(EMULATE3BUTTONS)==0)
						this.Emulate3Buttons = CurrentTokens.nextToken();
				}
			}
		}
	return false;
	}

	/**
	 * Creates the device for the current slot before reading, so device lines and a following
	 * [channel] section both fill the same slot. If the next header is [channel], that section is
	 * read here before the index advances, which ties the channel to this input. An [input]
	 * section that runs to end of file does not advance the index.
	 */
	private boolean readInputSection() throws IOException {
		inputDevices[inputDeviceIndex]=new InputDevice(null);
		while((this.CurrentLine = this.IniBuffer.readLine()) != null) {
			if(this.CurrentLine.indexOf("[") != -1) {

				boolean retVal=true;
				StringTokenizer CurrentTokens = new StringTokenizer(this.CurrentLine,"\t []",false);
				String token = CurrentTokens.nextToken();

				if(token.toLowerCase().compareTo(CHANNEL)==0)
					retVal=readChannelSection();
			
				inputDeviceIndex++;
				return retVal; 
			}
			else {
				StringTokenizer CurrentTokens = new StringTokenizer(this.CurrentLine," ;\"\t=",false);
				if(CurrentTokens.hasMoreTokens()) {
					String token = CurrentTokens.nextToken();
					if ((token.toLowerCase()).compareTo(DEVICE) == 0) 
						this.inputDevices[inputDeviceIndex].setDevice(CurrentTokens.nextToken());
				}
			}
		}
	return false;
	}

	/**
	 * Stores a 'device' value as the channel device of the input at inputDeviceIndex, which
	 * convert60to50 later treats as a mouse entry. It is reached from readInputSection or from the
	 * dispatcher for a [channel] header.
	 */
	private boolean readChannelSection() throws IOException {

			while((this.CurrentLine = this.IniBuffer.readLine()) != null) {
				if(this.CurrentLine.indexOf("[") != -1) 
					return true;
		
				else {
					StringTokenizer CurrentTokens = new StringTokenizer (this.CurrentLine," ;\"\t=",false);
					if(CurrentTokens.hasMoreTokens()) {
						String token = CurrentTokens.nextToken();
						if ((token.toLowerCase()).compareTo(DEVICE)== 0 ) 
							this.inputDevices[inputDeviceIndex].setChannelDevice(CurrentTokens.nextToken());
					}
				}
		}
	return false;
	}

	/**
	 * Reads the board, monitor and depth keys. When the file ends inside this section, the
	 * resolution and refresh defaults are also filled before returning false.
	 */
	private boolean readScreensSection() throws IOException {
		while((this.CurrentLine = this.IniBuffer.readLine()) != null) {

			if(this.CurrentLine.indexOf("[") != -1) {
				if(this.Board == null) 
					this.Board = DEFAULT_BOARD;
				if(this.Monitor == null) 
					this.Monitor = DEFAULT_MONITOR;
				if(this.Depth == null) 
					this.Depth = DEFAULT_DEPTH;
				return true;
			}

			else {		 
				StringTokenizer CurrentTokens = new StringTokenizer (this.CurrentLine," ;\"\t=",false);
				if(CurrentTokens.hasMoreTokens()) {
					String token = CurrentTokens.nextToken();
					if ((token.toLowerCase()).compareTo(BOARD) == 0 ) 
						Board = CurrentTokens.nextToken();
					else if ((token.toLowerCase()).compareTo(MONITOR) == 0 ) 
						Monitor = CurrentTokens.nextToken();
					else if ((token.toLowerCase()).compareTo(DEPTH) == 0 ) 
						Depth = CurrentTokens.nextToken();
				}
			}
		}
		if(this.Resolutions.isEmpty())
			this.Resolutions = DEFAULT_RESOLUTIONS;
		if(this.RefreshRate==null)
			this.RefreshRate = DEFAULT_REFRESH_RATE;
	return false;
	}

	private boolean readResolutionsSection() throws IOException {
		String res;
		while((this.CurrentLine = this.IniBuffer.readLine()) != null) {
			if(this.CurrentLine.indexOf("[") != -1 ) {
				if(this.Resolutions.isEmpty())
					this.Resolutions = DEFAULT_RESOLUTIONS;
				if(this.RefreshRate==null)
					this.RefreshRate = DEFAULT_REFRESH_RATE;
				return true;
			}
			else {
				StringTokenizer CurrentTokens = new StringTokenizer(this.CurrentLine," ;,\t",false);
				if(CurrentTokens.hasMoreTokens()) {
					String token = CurrentTokens.nextToken();
					try {
						// '800x600@75' splits into '800x600' and '75'. For '1024x768' the second
						// nextToken throws, so the whole token becomes the resolution and the rate
						// falls back to the default. RefreshRate therefore comes from the last
						// line read.
						StringTokenizer refreshTokens = new StringTokenizer(token,"@",false);
						res = refreshTokens.nextToken();
						RefreshRate=refreshTokens.nextToken();
					}
					catch(NoSuchElementException e) {
						res = token;
						RefreshRate=DEFAULT_REFRESH_RATE;
					}
					this.Resolutions.addElement(res);
				}
			}
		}
		if(this.Resolutions.isEmpty())
			this.Resolutions = DEFAULT_RESOLUTIONS;
		if(this.RefreshRate==null)
			this.RefreshRate = DEFAULT_REFRESH_RATE;
	return false;
	}

	/**
	 * Overwrites every plain setting, including values read earlier; the input device table and
	 * xaccel60Ini are left unchanged.
	 */
	public void setDefaultValues() {
		this.HotKeyVt = DEFAULT_HOTKEYVT;
		this.Fontpath = DEFAULT_FONTPATH;
		this.RGBpath = DEFAULT_RGBPATH;
		this.KeyboardLayout = DEFAULT_KEYBOARD_LAYOUT;
		this.MouseProtocol = DEFAULT_MOUSE_PROTOCOL;
		this.MouseDevice = DEFAULT_MOUSE_DEVICE;
		this.Emulate3Buttons = DEFAULT_EMULATE3BUTTONS;
		this.Board = DEFAULT_BOARD;
		this.Monitor = DEFAULT_MONITOR;
		this.Depth = DEFAULT_DEPTH;
		this.Resolutions = DEFAULT_RESOLUTIONS;
		this.RefreshRate = DEFAULT_REFRESH_RATE;
		this.MouseXIC = DEFAULT_MOUSE_XIC;
		this.MouseChannelDevice = DEFAULT_MOUSE_CHANNEL_DEVICE;
		this.KeyboardXIC = DEFAULT_KEYBOARD_XIC; 
	}

	/**
	 * Prints only the first inputDeviceIndex slots, the ones counted by readInputSection.
	 */
	public void printData() {

		System.out.println("Xaccel.ini file data in ReadIniFile Object");
		System.out.println("==========================================");
		System.out.println("HotKeyVT :"+ this.HotKeyVt);
		System.out.println("FontPath :");
		Enumeration e1=this.Fontpath.elements();
		while(e1.hasMoreElements())
			System.out.println(e1.nextElement());
		System.out.println("RGBPath :\n"+this.RGBpath);
		System.out.println("KeyboardLayout :"+this.KeyboardLayout);
		System.out.println("MouseProtocol :"+this.MouseProtocol);
		System.out.println("MouseDevice :"+this.MouseDevice);
		System.out.println("Emulate3Buttons :"+this.Emulate3Buttons);
		System.out.println("Board :"+this.Board);
		System.out.println("Monitor :"+this.Monitor);
		System.out.println("Depth :"+this.Depth);	
		System.out.println("Resolutions :");
		Enumeration e2=this.Resolutions.elements();
		while(e2.hasMoreElements())
			System.out.println(e2.nextElement());
		System.out.println("Refresh Rate :"+this.RefreshRate);

		for(int i=0;i<inputDeviceIndex;i++) {
			System.out.println("INPUT: "+inputDevices[i].getDevice());
			System.out.println(" CHANNEL: "+inputDevices[i].getChannelDevice());
		}
	}


	/**
	 * True only for 'yes' in any letter case; any other value, such as 'NO' or '1', gives false.
	 */
	public boolean getHotKeyVt() {
		if(HotKeyVt.toLowerCase().compareTo("yes")==0)
		    return true;
		return false;
	}

	public Vector getFontpath() {
		return Fontpath;
	}

	public String getRGBpath() {
		return RGBpath;
	}


	public String getKeyboardLayout() {
		return KeyboardLayout;
	}	

	public String getMouseProtocol() {
		return MouseProtocol;
	}

	public String getMouseDevice() {
		return MouseDevice;
	}

	/**
	 * Uses the same 'yes' test as getHotKeyVt; convert60to50 stores 'NO' for channel-backed
	 * devices, so in that case this returns false.
	 */
	public boolean getEmulate3Buttons() {
		if(Emulate3Buttons.toLowerCase().compareTo("yes")==0)
			return true;
		return false;
	}

	public String getBoard() {
		return Board;
	}

	public String getMonitor() {
		return Monitor;
	}

	public String getDepth() {
		return Depth;
	}


	public Vector getResolutions() {
		return Resolutions;
	}

	public String getRefreshRate() {
		return RefreshRate;
	}

	// Maps [input]/[channel] entries onto the keyboard and mouse settings.
	private void convert60to50() {
		// An entry without a channel device counts as a keyboard, and its device name becomes
		// KeyboardLayout. An entry with a channel device supplies MouseDevice, picks the protocol
		// from the device name ('ps2.xic' gives 'PS/2', and other names leave it unchanged) and
		// turns off three-button emulation. Later entries overwrite earlier ones.
		xaccel60Ini=false;
		for(int i=0;i<inputDeviceIndex;i++) {
				
			if(inputDevices[i].getChannelDevice() == null) {
				KeyboardLayout = inputDevices[i].getDevice();
				xaccel60Ini = true;
			}
			else {
				String device = inputDevices[i].getDevice();
				MouseDevice = inputDevices[i].getChannelDevice();
				if(device.equals("ms.xic"))
					MouseProtocol = "Microsoft";
				if(device.equals("ps2.xic"))
					MouseProtocol = "PS/2";
				Emulate3Buttons = new String("NO");
			        xaccel60Ini = true;	
			}
		}
	}

	public boolean is60XaccelIni() {
		return this.xaccel60Ini;
	}

	/**
	 * Holds one [input] section's device and its channel. The channel starts with a null device,
	 * which convert60to50 reads as meaning no [channel] section followed.
	 */
	public class InputDevice {
		String device;
		Channel channel;

		public InputDevice(String device) {
			this.device=device;
			channel=new Channel(null);	
		}

		public String getDevice() {
			return device;
		}

		public String getChannelDevice() {
			return channel.getDevice();
		}

		public void setDevice(String s) {
			device = s;
		}

		public void setChannelDevice(String s) {
			channel.setDevice(s);
		}

	}

	/**
	 * Holds the device name read from a [channel] section.
	 */
	public class Channel {
		String device;

		public Channel(String device) {
			this.device=device;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String s) {
			device=s;
		}
	}

	/**
	 * Parses the file named by the first argument and prints the result.
	 */
	public static void main(String args[]) {
		ReadIniFile r = new ReadIniFile();
		r.readIniFile(args[0]);
		r.printData();
	}

}
