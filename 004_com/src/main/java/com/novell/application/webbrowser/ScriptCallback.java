package com.novell.application.webbrowser;

import ice.storm.ScripterCallback;
import ice.storm.Viewport;

import javax.swing.JOptionPane;

/**
 * Shows a page script's alert, confirm and prompt dialogs over the active browser window.
 */
public class ScriptCallback implements ScripterCallback {

	public void scriptAlert(Viewport vp, String msg) {
		JOptionPane.showMessageDialog(Browser.activeWindow, msg, Shell.resources.getString("Title"), JOptionPane.WARNING_MESSAGE);
	}

	public boolean scriptConfirm(Viewport vp, String msg) {
		return JOptionPane.showConfirmDialog(Browser.activeWindow, msg, Shell.resources.getString("Title"),
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public String scriptPrompt(Viewport vp, String msg, String defVal) {
		return (String) JOptionPane.showInputDialog(Browser.activeWindow, msg, Shell.resources.getString("Title"),
				JOptionPane.QUESTION_MESSAGE, null, null, defVal);
	}

	// ViewPort has no printing
	public void scriptPrint(Viewport vp) {
	}

	// Only a window that a script opened may be closed by a script
	public boolean allowScriptClose(Viewport vp, boolean openedByScript) {
		return openedByScript;
	}

	public void reportScriptError(Viewport vp, boolean justWarning, String errorMessage, String url,
			int lineNumber, String lineSource, int lineOffset) {
		System.err.println(url + ":" + lineNumber + ": " + errorMessage);
	}
}
