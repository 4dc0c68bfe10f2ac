/*
 * Icon JButton reporting Y alignment 0.5, so alignment-aware layouts such as BoxLayout center it
 * vertically.
 */
package com.novell.application.webbrowser;

import javax.swing.Icon;
import javax.swing.JButton;

class Shell$1 extends JButton {
	private final Shell shell;

	Shell$1(Shell shell, Icon icon) {
		super(icon);
		this.shell = shell;
	}

	public float getAlignmentY() {
		return 0.5F;
	}
}
