/*
 * Top-level window for one viewport, titled from the shared resource bundle. A close request
 * leaves the window as it is and asks the StormBase to close the viewport by its id.
 */
package com.novell.application.webbrowser;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.AWTEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The window of one viewport; closing it closes the viewport.
 */
public class BrowserFrame extends JFrame {
	private StormBase stormbase;
	private Viewport viewport;

	public BrowserFrame(StormBase stormbase, Viewport viewport) {
		super(Shell.resources.getString("Title"));
		this.stormbase = stormbase;
		this.viewport = viewport;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Makes processWindowEvent receive window events even when no listener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			stormbase.closeViewport(viewport.getId());
		}
	}
}
