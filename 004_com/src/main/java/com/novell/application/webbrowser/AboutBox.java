package com.novell.application.webbrowser;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public 	class AboutBox extends JDialog implements ActionListener, MouseListener
	{
	Frame parent;
    JButton ok;
    /**
     * Set by a click with count above two on the title label and cleared by mouseEntered when it
     * opens the EFrame, so each arming opens at most one frame.
     */
    boolean launch = false;

	public AboutBox(Frame parent) 
		{
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	  	try 
			{
			this.parent = parent;
			// Any exception while building the contents is printed and swallowed, so the dialog is
			// still packed and returned, possibly with fewer components.
			jbInit();
	  		}
		catch (Exception e) 
			{
			e.printStackTrace();
			}
    	
    	pack();
    	}

    
   	private void jbInit() throws Exception 
		{
		String app_about_label= Shell.resources.getString("Title");
		String app_version_label= Shell.resources.getString("versionStr");
		String viewportVersionstr = Shell.nonL10NResources.getString("viewportVersion");

		String renderer_version_label= Shell.resources.getString("renderVersionStr");
		String iceBrowserVersionstr = Shell.nonL10NResources.getString("iceBrowserVersion");

		String renderer_ssl_label= Shell.resources.getString("sslVersionStr");
		String iceSSLVersionstr = Shell.nonL10NResources.getString("iceSSLVersion");

		String copyright_text = Shell.resources.getString("copyrightStr");
		String copyright_text2 = Shell.resources.getString("copyright2Str");

		String buttontext = Shell.resources.getString("okStr");

	
		this.setTitle(Shell.resources.getString("aboutStr")+" - "+app_about_label);
	   	this.setResizable(false);
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
	    c.ipady = 5;  
		c.insets = new Insets(3,10,3,10);	//3 top, 10 left, 3 bottom, 10 right

		this.getContentPane().setLayout(gridBagLayout1);

		JLabel label_0 = new JLabel(app_about_label);
		JLabel label_1 = new JLabel(app_version_label+" "+viewportVersionstr);
		JLabel label_2 = new JLabel(renderer_version_label+" "+iceBrowserVersionstr);
		JLabel label_3 = new JLabel(renderer_ssl_label+" "+iceSSLVersionstr);
		// These two labels read system properties that Browser.setupBrowserID sets at startup; if
		// it has not run, string concatenation shows them as "null".
		JLabel label_4 = new JLabel("user-agent: "+System.getProperty("ice.browser.http.agent"));
		JLabel label_5 = new JLabel("appName: "+System.getProperty("ice.browser.appName")+" appVersion: "+System.getProperty("ice.browser.appVersion"));
		JLabel label_6 = new JLabel(copyright_text);
		JLabel label_7 = new JLabel(copyright_text2);
		
		ok = new JButton(buttontext);
		JLabel logolabel = new JLabel();

		Class c1;
		// The Class is looked up by name once and cached in the static field, then used to find
		// logo.jpg relative to this class's package.
		if(aboutBoxClass == null)
			c1 = aboutBoxClass = loadClass("com.novell.application.webbrowser.AboutBox");
    	else
			c1 = aboutBoxClass;

    URL url = c1.getResource("logo.jpg");

		logolabel.setIcon(new ImageIcon (url));
		
		// logo occupies one column spanning two rows
		c.fill = GridBagConstraints.CENTER;
		c.gridwidth = 1;
		// With a height of two rows, the logo sits left of the first two labels; each later
		// component uses REMAINDER, so it ends its own row.
		c.gridheight = 2;
		c.weighty = 1.0;
		c.weightx = 1.0;
		gridBagLayout1.setConstraints(logolabel, c);
		getContentPane().add(logolabel);
		
		c.fill = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;   // end row
		c.weighty = 1.0;
		c.weightx = 1.0;

		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;   // end row
		gridBagLayout1.setConstraints(label_0, c);
		getContentPane().add(label_0);


		gridBagLayout1.setConstraints(label_1, c);
		getContentPane().add(label_1);

		gridBagLayout1.setConstraints(label_4, c);
		getContentPane().add(label_4);

		gridBagLayout1.setConstraints(label_5, c);
		getContentPane().add(label_5);

		// From here on, components are added with zero horizontal weight; every other setting
		// carries over from the reused constraints object.
		c.weightx = 0;
		c.gridheight = 1;
		gridBagLayout1.setConstraints(label_6, c);
		getContentPane().add(label_6);

		gridBagLayout1.setConstraints(label_7, c);
		getContentPane().add(label_7);

		gridBagLayout1.setConstraints(ok, c);
		getContentPane().add(ok);
		ok.addActionListener(this);
		// Only the title label carries the mouse listener, so both the click-count arming and the
		// EFrame launch happen there alone.
		label_0.addMouseListener(this);
		}
   	
    protected void processWindowEvent(WindowEvent WEvent) 
		{
    	if (WEvent.getID() == WindowEvent.WINDOW_CLOSING) 
			{
			cancel ();
    		}
    	super.processWindowEvent(WEvent);
		}
	
	void cancel () 
		{
		dispose ();
		}

  	public void actionPerformed(ActionEvent e) 
		{
   	
    	if (e.getSource() == ok)
			cancel();
    	}

 	public void mouseClicked(MouseEvent e) 
	{
	// A count above two means at least a triple click; single and double clicks leave launch
	// unchanged.
	if (e.getClickCount() > 2)
		launch = true;
	}

	public void mousePressed(MouseEvent e) {
 	}

	public void mouseReleased(MouseEvent e) {
 	}

	public void mouseEntered(MouseEvent e) 
	{
	if (launch == true)
		{
		// The flag is cleared before opening, so later entries do not open another frame; the
		// EFrame copies the parent's size and position.
		launch = false;
		EFrame eframe = new EFrame((Frame) this.getParent());	
		eframe.setModal(true);
		eframe.setSize(this.getParent().getSize());
		eframe.setLocation(this.getParent().getLocation());
		eframe.show();
		}
 	}

	public void mouseExited(MouseEvent e) {
 	}

   static Class aboutBoxClass;

   /**
    * Turns a missing class into NoClassDefFoundError, an Error, so callers need no
    * checked-exception handling.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
         }
      }
}
