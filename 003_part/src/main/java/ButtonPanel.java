/*
 * A toolbar of four AWT buttons (previous, next, screen list, emergency) laid out left to right in
 * a GridBagLayout. Each button's listener first makes the browser window navigate through the
 * shared JSObject, then asks the shared SendEvent to request the matching server path. The two
 * localized labels come from a resource bundle loaded once for the class.
 */
import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import netscape.javascript.JSObject;

public class ButtonPanel extends Panel {

	Button nextButton, previousButton, screenListButton, emergencyButton;
	SendEvent sendEvent;
	/**
	 * Loaded when the class initializes; getBundle throws MissingResourceException if no
	 * GUIMirrorStrings bundle is found, so the class cannot be used without it.
	 */
	static ResourceBundle resources =
	     ResourceBundle.getBundle("GUIMirrorStrings", Locale.getDefault());


	JSObject window;
	String serverName;


    /**
     * The SendEvent and JSObject are stored as given and every listener uses these same two
     * objects, so both must be non-null before any button is pressed.
     */
    public ButtonPanel(SendEvent sendEvent, JSObject window, String serverName) {

        this.sendEvent = sendEvent;
        this.window = window;
        this.serverName = serverName;

        GridBagLayout gbLayout  = new GridBagLayout ();
        GridBagConstraints  gbConstraints  = new GridBagConstraints ();
        setLayout (gbLayout);

        gbConstraints.gridx = 0;
        gbConstraints.gridy = 0;
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0 ;
        // One constraints object is reused for every cell, with only gridx and later weightx
        // changing, which works because setConstraints stores a copy.
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.fill = GridBagConstraints.NONE;

        gbConstraints.gridx = 0;
        previousButton = new Button("<<");
        gbLayout.setConstraints(previousButton, gbConstraints);
        add(previousButton);
        previousButton.addActionListener(new ButtonPanel.Previous());

        gbConstraints.gridx = 1;
        nextButton = new Button(">>");
        gbLayout.setConstraints(nextButton, gbConstraints);
        add(nextButton);
        nextButton.addActionListener(new ButtonPanel.Next());

        gbConstraints.gridx = 2;
        screenListButton = new Button(resources.getString("screenListStr"));
        gbLayout.setConstraints(screenListButton, gbConstraints);
        add(screenListButton);
        screenListButton.addActionListener(new ButtonPanel.ScreenList());

        gbConstraints.gridx = 3;
        emergencyButton = new Button(resources.getString("emergencyStr"));
        gbLayout.setConstraints(emergencyButton, gbConstraints);
        add(emergencyButton);
        emergencyButton.addActionListener(new Emergency());

        // create "eat everything else" panel
        Panel dummyPanel = new Panel();
        // Column 4 gets weightx 1.0 while the buttons keep 0.0, so all spare width goes to this
        // empty panel and the buttons stay packed at the west edge.
        gbConstraints.gridx = 4;
        gbConstraints.weightx = 1.0;
        gbLayout.setConstraints(dummyPanel, gbConstraints);
        add(dummyPanel);

  	}


    /**
     * Evaluates a fixed JavaScript assignment to window.location, which sends the browser to the
     * screen root path.
     */
    public void SendWindowCommand() {

       int panelHeight = 1000;
       int panelWidth = 800;
       String url = new String(
           "window.location ='/ServerScreens/NWSCRAPP/0/'"
       );
       window.eval(url);
    }


  	class Previous implements ActionListener {
    	public void actionPerformed (ActionEvent e) {
    	    // Navigation is issued before the server request, and the same order holds in all four
    	    // listeners.
    	    SendWindowCommand();
            sendEvent.SendButtonEvent(SendEvent.PREV_SCREEN_EVENT);
    	}
  	}

  	class Next implements ActionListener {
    	public void actionPerformed (ActionEvent e) {
    	    SendWindowCommand();
            sendEvent.SendButtonEvent(SendEvent.NEXT_SCREEN_EVENT);
    	}
  	}

  	class ScreenList implements ActionListener {
    	public void actionPerformed (ActionEvent e) {
    	    SendWindowCommand();
            sendEvent.SendButtonEvent(SendEvent.LIST_SCREEN_EVENT);
    	}
  	}

  	class Emergency implements ActionListener {
    	public void actionPerformed (ActionEvent e) {
    	    SendWindowCommand();
            sendEvent.SendButtonEvent(SendEvent.EMERGENCY_SCREEN_EVENT);
    	}
  	}


}
