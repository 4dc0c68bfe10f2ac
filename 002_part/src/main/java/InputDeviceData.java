import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/*
 * Class:     InputDeviceData
 *
 * Writes the input device files that the X server reads: the mouse settings
 * (nwgfx/bin/mouse.cfg) and the keyboard's key map (nwgfx/bin/xmodmap.def,
 * a copy of nwgfx/lib/X11/locale/keybrds/xmodmap.<keyboard>).
 */

public class InputDeviceData implements XSetupPath {

    /**
     * Creates xmodmap.def for the keyboard when there is none yet.
     */
    public void createDefaultXmodmapFile(String keyboard) {
	if (!new File(XSetup.javaHome + XMODEMAP_DEF).exists())
	    copyXmodmapFile(keyboard);
    }

    /**
     * Makes the keyboard's key map the one the X server loads, and keeps the
     * keyboard in the registry.
     */
    public void copyXmodmapFile(String keyboard) {
	String source = XSetup.javaHome + XMM_KEYBOARDS_DIR_PATH + "/xmodmap." + keyboard;
	FileInputStream in = null;
	FileOutputStream out = null;

	try {
	    in = new FileInputStream(source);
	    out = new FileOutputStream(XSetup.javaHome + XMODEMAP_DEF);
	    byte buffer[] = new byte[4096];
	    int len;
	    while ((len = in.read(buffer)) != -1)
		out.write(buffer, 0, len);
	}
	catch (IOException e) {
	    XSetup.showOkDialog("XAcceleratedFrameStr", "FileNotFoundErrorStr", source,
				"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
	    return;
	}
	finally {
	    try {
		if (in != null)
		    in.close();
		if (out != null)
		    out.close();
	    } catch (IOException e) {}
	}

	XSetupKeyboardReg reg = new XSetupKeyboardReg();
	reg.setKeyMap(keyboard);
	reg.saveKeyboardRegistry();
    }

    /**
     * Writes the mouse settings, one "name = value" a line, and keeps the
     * wheel detection and acceleration in the registry.
     */
    public void writeMouseCfgFile(String protocol, String device, boolean emulate3Buttons,
				  boolean mouseless, boolean wheelDetectDisable, boolean accel) {
	String fileName = XSetup.javaHome + MOUSE_CFG_FILE;
	try {
	    FileWriter out = new FileWriter(fileName);
	    out.write("Protocol = " + protocol + "\n");
	    out.write("Device = " + device + "\n");
	    out.write("Emulate3Buttons = " + (emulate3Buttons ? 1 : 0) + "\n");
	    out.write("Mouseless = " + (mouseless ? 1 : 0) + "\n");
	    out.write("WheelDetectDisable = " + (wheelDetectDisable ? 1 : 0) + "\n");
	    out.write("Acceleration = " + (accel ? 1 : 0) + "\n");
	    out.close();
	}
	catch (IOException e) {
	    XSetup.showOkDialog("XAcceleratedFrameStr", "IOExceptionErrorStr", fileName,
				"OKDialogButtonStr", JOptionPane.ERROR_MESSAGE);
	}
	NWRegInfo.setRegistryMouseWheelDetect(wheelDetectDisable ? 1 : 0);
	NWRegInfo.setRegistryMouseAccel(accel ? 1 : 0);
    }
}
