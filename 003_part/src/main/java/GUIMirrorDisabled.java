/*
 * Shows a fixed localized message under the shared button bar, either inside a browser page as an
 * applet or in a standalone frame started from main. The no-argument constructor marks applet mode
 * and the Frame constructor marks standalone mode; init then picks size, host and debug owner for
 * that mode and builds the panels. The button bar, its SendEvent and the page's JSObject window
 * are all wired together in init.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import netscape.javascript.JSObject;

public class GUIMirrorDisabled extends Applet {

   Dimension dim;
   Frame frame;
   TextArea textArea;
   ScrollPane scrollPane;
   Panel mainPanel;
   ButtonPanel buttonPanel;
   String host;
   boolean isApplet;
   String message;
   int width, height;
   SendEvent sendEvent;
   Debug debug;
   JSObject window;
   JSObject document;
   String serverName;

   static ResourceBundle resources =
     ResourceBundle.getBundle("GUIMirrorStrings", Locale.getDefault());


   public GUIMirrorDisabled() {
    super ();
    isApplet = true;
   }

   public GUIMirrorDisabled(Frame frame, int width, int height) {
    this.frame = frame;
    this.width = width;
    this.height = height;
    this.isApplet = false;
   }

   /**
    * Applet mode only: takes width and height from the applet's current size, host from the code
    * base URL and serverName from the page parameter. Returns 0 on success and -1 to make init
    * stop early.
    */
   private int SetAppletParameters() {

     dim = getSize();
     this.height = dim.height;
     this.width = dim.width;
     this.host = new String(getCodeBase().getHost());
     if(this.host == null)
     {
        System.out.println("Error: can not get remote host address");
        return -1;
     }

     serverName = getParameter("serverName");

     return 0;
   }

   public void init() {

    // On an early return nothing below runs, so sendEvent, buttonPanel and textArea stay unset.
    if (isApplet) {
       if ( SetAppletParameters() == -1)
            return;
       debug = new Debug(this);
    } else {
       debug = new Debug( frame );
    }
	debug.append(new String("init"));
	debug.append(new String("width: " + width + " height: " + height));
	debug.append(new String("host: " + host));

	 // ButtonPanel needs the browser window object to navigate the page; document is read but only
	 // kept in this field.
	 window = JSObject.getWindow(this);
	 document = (JSObject)window.getMember("document");

     // create main panel that will hold 2 panels (buttons and textArea)
	 mainPanel = new Panel();
     // Buttons go North and the message Center, with 2 pixel horizontal and 1 pixel vertical gaps.
     mainPanel.setLayout(new BorderLayout(2,1));

    sendEvent = new SendEvent(this);
  	sendEvent.setDebug( debug );

    // Create a panel for buttons
    buttonPanel = new ButtonPanel(sendEvent, window, serverName);
    mainPanel.add("North", buttonPanel);

    // create a textArea for the data entry
    textArea = new TextArea(resources.getString("enableStr"), 25, 80);

    if (isApplet) {
        setLayout (new GridLayout (1,1));
        mainPanel.add("Center", textArea);
        add (mainPanel);
    } else {
        frame.setLayout (new GridLayout (1,1));
        mainPanel.add("Center", textArea);
        frame.add (mainPanel);
        frame.setSize (width, height);
    }
   }


   public void start() {

     // Sizes the applet to what a 25 row by 80 column text area prefers, matching the area built
     // in init.
     setSize( textArea.getPreferredSize(25, 80) );

   }


   public void stop() {
    System.out.println ("stopping... ");
   }


   public static void main (String args[]) {
     Frame f = new Frame("NetWare Remote GUI Viewer");
     GUIMirrorDisabled scr = new GUIMirrorDisabled(f, 800, 600);

     if (args.length > 0) {
        // Set before init, which in standalone mode does not overwrite host, so the argument shows
        // in the debug log.
        scr.host = new String(args[0]);
     }
     scr.init();
     f.show();
     scr.start();

     // Closing the frame ends the whole process.
     f.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) { System.exit(0); }
     });
   }

}
