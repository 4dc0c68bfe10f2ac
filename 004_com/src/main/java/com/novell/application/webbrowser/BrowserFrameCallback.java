/*
 * Viewport callback that gives each new viewport a BrowserFrame holding a Shell, and tracks the
 * frames by viewport id. Each frame is sized and placed from the viewport's GUI parameters or from
 * Browser's stored geometry. When a viewport is disposed, its frame's bounds are written back to
 * Browser and saved, and the process exits once no frames remain.
 */
package com.novell.application.webbrowser;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.storm.ViewportGuiParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.util.Hashtable;

public class BrowserFrameCallback implements ViewportCallback 
{
private StormBase stormbase;
private Hashtable windows = new Hashtable();

public void init(StormBase stormbase) {
	this.stormbase = stormbase;
}
public Container createTopLevelContainer(Viewport vport) 
	{
	ViewportGuiParams gparams = vport.getGuiParams();
	BrowserFrame browser = new BrowserFrame (stormbase, vport);
	Shell shell = new Shell(browser, stormbase, vport);
	shell.setTooltip(new Tooltip(browser, stormbase));	

	browser.setBackground (Color.lightGray);
	browser.getContentPane ().setLayout (new BorderLayout ());
	browser.getContentPane ().add ("Center", shell);

	if (gparams == null) 
		{
		browser.setSize (Browser.width, Browser.height);
		browser.setLocation (Browser.left, Browser.top);		
		} 
	else 
		{
		// A zero or negative width or height falls back to the stored size, but the position comes
		// from the parameters either way.
		if (gparams.width > 0 && gparams.height > 0) 
			{
			browser.setSize (gparams.width, gparams.height);
			} 
		else 
			{
			browser.setSize (Browser.width, Browser.height);
			}
		browser.setLocation (gparams.left, gparams.top);
		}

	browser.show();

	windows.put(vport.getId(), browser);
	// The viewport gets the Shell's renderer pane as its container, not the frame.
	return shell.getRendererPane();
	}

public void disposeTopLevelContainer(Viewport vport) 
	{
	Window browser = (Window) windows.get (vport.getId());
    if (browser != null) 
		{
      	Browser.width = browser.getWidth();
      	Browser.height = browser.getHeight ();
      	Browser.left = browser.getX ();
      	Browser.top = browser.getY ();

		// The closing window's bounds are saved, so the last window closed sets the geometry used
		// at the next start.
		Browser.saveAppSettings ();

      	windows.remove(vport.getId());

		browser.setVisible (false);
		browser.dispose ();
      	if (windows.isEmpty ()) {
        	System.exit(0);
      	}
    }
  }	
public void processViewportMessage(Viewport vport, String msg, Object arg1, Object arg2) 
  {
  }

}
