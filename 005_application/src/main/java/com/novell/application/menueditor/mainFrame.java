/*
 * AWT frame titled by its argument, showing Main.myInit()'s component centred.
 */
package com.novell.application.menueditor;

import java.awt.BorderLayout;
import java.awt.Frame;

class mainFrame extends Frame{

	public mainFrame(String str){
		super(str);
		Main main = new Main();
		add(main.myInit(), BorderLayout.CENTER);
	}
}
