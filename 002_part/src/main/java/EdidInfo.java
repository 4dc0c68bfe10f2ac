import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/*
 * Class:     EdidInfo
 *
 * Probes the monitor (VESA DDC) for its EDID block, decodes its maker, name,
 * product code, frequency ranges and timings, and writes them as the VDA file
 * nwgfx/ace/monitors/edidvda/vesaddc.vda, the probed monitor that MonitorPanel
 * lists first.
 */

public class EdidInfo implements XSetupPath {

    static final String EDID_VDA_FILE = "edidvda/vesaddc.vda";

    // the established timings: byte, bit, resolution, refresh rate
    static final Object establishedTimings[][] = {
	{ 35, 5, "640x480", "60" }, { 35, 3, "640x480", "72" }, { 35, 2, "640x480", "75" },
	{ 35, 1, "800x600", "56" }, { 35, 0, "800x600", "60" }, { 36, 7, "800x600", "72" },
	{ 36, 6, "800x600", "75" }, { 36, 3, "1024x768", "60" }, { 36, 2, "1024x768", "70" },
	{ 36, 1, "1024x768", "75" }, { 36, 0, "1280x1024", "75" }
    };

    private int vdaValid = 1;
    private String manufacturer, monitorName, modelID;
    private int minH, maxH, minV, maxV;
    private Vector resolutions = new Vector();	// resolutions, in the order found
    private Vector rates = new Vector();	// for each, a Vector of its refresh rates

    native int GetEDID(byte[] block);

    public EdidInfo(XSetup xisetup) {
	manufacturer = monitorName = modelID = XSetup.I18nObj.getI18nStr("UnknownStr");

	byte edid[] = new byte[128];
	if (GetEDID(edid) != 0 || !isValid(edid))
	    return;
	decode(edid);
	if (writeVdaFile())
	    vdaValid = 0;
    }

    // 0 when the monitor answered and its VDA file was written
    public int GetEdidVDAValid() {
	return vdaValid;
    }

    public String GetManufacturer() {
	return manufacturer;
    }

    public String GetMonitorName() {
	return monitorName;
    }

    public String GetModelID() {
	return modelID;
    }

    static boolean isValid(byte edid[]) {
	int sum = 0;
	for (int i = 0; i < 128; i++)
	    sum += edid[i] & 0xFF;
	return (sum & 0xFF) == 0 && (edid[0] & 0xFF) == 0 && (edid[1] & 0xFF) == 0xFF
	    && (edid[7] & 0xFF) == 0;
    }

    private void decode(byte edid[]) {
	int id = ((edid[8] & 0xFF) << 8) | (edid[9] & 0xFF);
	manufacturer = "" + (char) ('A' - 1 + ((id >> 10) & 0x1F)) + (char) ('A' - 1 + ((id >> 5) & 0x1F))
	    + (char) ('A' - 1 + (id & 0x1F));
	modelID = Integer.toHexString(0x10000 | ((edid[11] & 0xFF) << 8) | (edid[10] & 0xFF)).substring(1).toUpperCase();

	for (int i = 0; i < establishedTimings.length; i++) {
	    int b = ((Integer) establishedTimings[i][0]).intValue();
	    int bit = ((Integer) establishedTimings[i][1]).intValue();
	    if ((edid[b] & (1 << bit)) != 0)
		addTiming((String) establishedTimings[i][2], (String) establishedTimings[i][3]);
	}

	// standard timings: width/8 - 31, then aspect ratio (bits 7-6) and refresh rate - 60
	for (int i = 38; i < 54; i += 2) {
	    int x = edid[i] & 0xFF, y = edid[i + 1] & 0xFF;
	    if (x == 1 && y == 1)
		continue;
	    int width = (x + 31) * 8, aspect = y >> 6, height;
	    if (aspect == 0)
		height = width * 10 / 16;
	    else if (aspect == 1)
		height = width * 3 / 4;
	    else if (aspect == 2)
		height = width * 4 / 5;
	    else
		height = width * 9 / 16;
	    addTiming(width + "x" + height, String.valueOf((y & 0x3F) + 60));
	}

	// display descriptors: FC monitor name, FD range limits
	for (int d = 54; d < 126; d += 18) {
	    if (edid[d] != 0 || edid[d + 1] != 0)
		continue;
	    int tag = edid[d + 3] & 0xFF;
	    if (tag == 0xFC) {
		StringBuffer sb = new StringBuffer();
		for (int i = d + 5; i < d + 18 && edid[i] != 0x0A; i++)
		    sb.append((char) edid[i]);
		monitorName = sb.toString().trim();
	    } else if (tag == 0xFD) {
		minV = edid[d + 5] & 0xFF;
		maxV = edid[d + 6] & 0xFF;
		minH = edid[d + 7] & 0xFF;
		maxH = edid[d + 8] & 0xFF;
	    }
	}
    }

    private void addTiming(String resolution, String rate) {
	int index = resolutions.indexOf(resolution);
	if (index == -1) {
	    resolutions.addElement(resolution);
	    rates.addElement(new Vector());
	    index = resolutions.size() - 1;
	}
	((Vector) rates.elementAt(index)).addElement(rate);
    }

    // in the layout that ReadVdaFile reads, the timings grouped by resolution
    private boolean writeVdaFile() {
	File file = new File(XSetup.javaHome + VDA_FILE_PATH + EDID_VDA_FILE);
	file.getParentFile().mkdirs();
	try {
	    FileWriter out = new FileWriter(file);
	    out.write("// Written by XSetup from the monitor's EDID (VESA DDC)\n");
	    out.write("[MONITOR]\n");
	    out.write("    Manufacturer    = \"" + manufacturer + "\";\n");
	    out.write("    ModelNumber     = \"" + monitorName + "\";\n");
	    out.write("    PNPID           = \"" + manufacturer + modelID + "\";\n");
	    out.write("    MinHorFrequency = " + minH + ".0;\n");
	    out.write("    MaxHorFrequency = " + maxH + ".0;\n");
	    out.write("    MinVerFrequency = " + minV + ".0;\n");
	    out.write("    MaxVerFrequency = " + maxV + ".0;\n");
	    out.write("[ESTABLISHED_TIMINGS]\n");
	    for (int i = 0; i < resolutions.size(); i++) {
		Vector v = (Vector) rates.elementAt(i);
		for (int j = 0; j < v.size(); j++)
		    out.write("    \"" + resolutions.elementAt(i) + " @ " + v.elementAt(j) + "Hz\"\n");
	    }
	    out.close();
	    return true;
	}
	catch (IOException e) {
	    return false;
	}
    }
}
