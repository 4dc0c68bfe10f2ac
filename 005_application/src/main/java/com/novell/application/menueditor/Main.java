/*
 * Creates, sizes, centres and shows the MenuEditor frame, both from applet init and from main. On
 * NetWare, main first asks ProcessManager how many instances are running, and if more than one it
 * shows a message and exits.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.ProcessManager;
import com.novell.application.utilities.StrFormat;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Applet and standalone entry point of the menu editor.
 * When packFrame is true the frame is packed, otherwise it is validated.
 */
public class Main extends Applet {
    /**
     * Stays false here, so myInit validates the frame instead of packing it.
     */
    boolean packFrame = false;

    /**Construct the application*/
    public Main() {
    }
    /**Initialize the applet*/
    public void init() {
        myInit();
    }

    public MenuEditor myInit() {
		MenuEditor menuEditor = new MenuEditor();

    	if(packFrame) {
    	    menuEditor.pack();
    	}
    	else {
    	    menuEditor.validate();
    	}
    	//Center the window
    	Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
    	// The fixed 560x470 size is clamped to the screen and then centred; on a 1024x768 screen
    	// the frame is placed at (232, 149).
    	menuEditor.setSize(560, 470);
    	Dimension fs = menuEditor.getSize();
    	if (fs.height > ss.height) {
    	    fs.height = ss.height;
    	}
    	if (fs.width > ss.width) {
    	    fs.width = ss.width;
		}
		menuEditor.setLocation((ss.width - fs.width) / 2, (ss.height - fs.height) / 2);

		menuEditor.setVisible(true);

		return menuEditor;
	}

	// Main method
	public static void main(String args[]) {
		String osName = (System.getProperties()).getProperty("os.name");
		if (osName != null && osName.equalsIgnoreCase("NetWare")) {
			// A count above 1 is treated as another editor already running.
			int instanceCount = ProcessManager.getInstanceCount("com.novell.application.menueditor.Main");
			if (instanceCount > 1) {
				ResourceBundle res = null;
				try {
					res = ResourceBundle.getBundle(	"com.novell.application.menueditor.menuStrings",
														Locale.getDefault());
					String errorMsg = res.getString("menuEditorAlreadyRunningStr");
					String appTitle = res.getString("productStr");
					errorMsg = new StrFormat().formatLine(errorMsg);
					JOptionPane.showMessageDialog(null, errorMsg, appTitle, JOptionPane.INFORMATION_MESSAGE);
				} catch (MissingResourceException e) {
					;
				}
				System.exit(0);
			}
		}

	    Main menuEditorApp = new Main();
	    MenuEditor frame = menuEditorApp.myInit();
		frame.setVisible(true);
	}
}
