/*
 * Turns button presses into HTTP requests back to the server the applet was loaded from.
 * SendButtonEvent maps an event code to a fixed screen path, builds a URL from the code base
 * protocol, host and port, and opens and closes a stream to fire the request without reading a
 * reply; after that succeeds it calls SendUserCommand, which sends command 0 as an eight-digit hex
 * suffix on the command path. setDebug must be called before SendButtonEvent, which logs through
 * the debug object.
 */
import java.applet.Applet;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SendEvent {

    Applet applet;
    Debug debug;

	/**
	 * Event codes passed by ButtonPanel; any other value is logged and ignored by SendButtonEvent.
	 */
	final static int NEXT_SCREEN_EVENT = 0;
	final static int PREV_SCREEN_EVENT = 1;
	final static int LIST_SCREEN_EVENT = 2;
	final static int EMERGENCY_SCREEN_EVENT = 3;

	/**
	 * Command code sent after each successfully opened button request; it is encoded as 00000000.
	 */
	final static int SWITCH_OUT_GUI_SCREEN = 0;

    String scrListHandlerMethod;
    String prevScreenHandlerMethod;
    String nextScreenHandlerMethod;
    String emergencyHandlerMethod;
	String commandHandlerMethod;

    public SendEvent (Applet applet) {
       this.applet = applet;
       scrListHandlerMethod = new String("/ServerScreens/NWSCRAPP/0/CTRLESC/");
       prevScreenHandlerMethod = new String("/ServerScreens/NWSCRAPP/0/PREV/");
       nextScreenHandlerMethod = new String("/ServerScreens/NWSCRAPP/0/NEXT/");
       emergencyHandlerMethod = new String("/ServerScreens/NWSCRAPP/0/CTRLALTESC/");
	   commandHandlerMethod = new String("/GUIMirror/Command/");
    }

  	public void setDebug( Debug debug ) {
	     this.debug = debug;
  	}

  	public void SendButtonEvent (int action) {
	  	final byte [] emptyByteArray = null;
	  	final URL EMPTY_URL = null;
      	URL url = EMPTY_URL;
       	String methodName;

       	// select URL according to GUI event received
      	debug.append(new String("SendButtonEvent( " + action + " ) "));

       	switch (action) {
            case (LIST_SCREEN_EVENT):
               methodName = scrListHandlerMethod;
               break;
            case (PREV_SCREEN_EVENT):
               methodName = prevScreenHandlerMethod;
               break;
            case (NEXT_SCREEN_EVENT):
               methodName = nextScreenHandlerMethod;
               break;
            case (EMERGENCY_SCREEN_EVENT):
               methodName = emergencyHandlerMethod;
                    break;
            default:
                    debug.append( new String("Unknown button event"));
                    return;  // some other event??
       	}

       // send a URL to the server's URL handler
       try {

			debug.append(new String("codeBase: " + applet.getCodeBase()));
			debug.append(new String("protocol: " + applet.getCodeBase().getProtocol()));
			debug.append(new String("host: " + applet.getCodeBase().getHost()));
			debug.append(new String("port: " + applet.getCodeBase().getPort()));

          	// getPort returns -1 when the code base has no explicit port, and the URL then uses
          	// the protocol's default port.
          	url = new URL(
                       applet.getCodeBase().getProtocol(),
                       applet.getCodeBase().getHost(),
                       applet.getCodeBase().getPort(),
                       methodName
                    );
			debug.append(new String("URL: " + url.toString()));

          	// Opening the stream sends the request; the response is not read and the stream is
          	// closed straight away.
          	url.openStream().close();

          	url = EMPTY_URL;
           	// Reached only when the button request opened without an exception, so a failed
           	// request sends no follow-up command.
           	SendUserCommand( SWITCH_OUT_GUI_SCREEN );
      	} catch (MalformedURLException e) {
      	    debug.append(new String("Bad URL:" + url.toString()));
           	System.out.println("Bad URL:" + url.toString());
      	} catch (IOException e) {
           	System.out.println("Error with output stream." + url.toString());
        }
    }


   public void SendUserCommand( int command ) {
      final byte [] emptyByteArray = null;
      final URL EMPTY_URL = null;
      URL url = EMPTY_URL;

      // send a URL to the server's URL handler
      String hexString = intToHex( command );
      try {
         url = new URL(
                        applet.getCodeBase().getProtocol(),
                        applet.getCodeBase().getHost(),
                        applet.getCodeBase().getPort(),
                        (commandHandlerMethod + hexString)
                     );

         url.openStream().close();

         url = EMPTY_URL;
      } catch (MalformedURLException e) {
           System.out.println("Bad URL:" + url.toString() );
      } catch (IOException e) {
           System.out.println("Error with output stream." + url.toString() );
      }
   }




   // convert byte to hex string
   static String byteToHex( byte aByte ) {

      char[] hexTable = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

      // Masking after the shift drops sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 &
      // 0xF is 0xA, so the result is ab.
      char[] retChar = { hexTable[ (aByte >> 4) & 0xF],
                               hexTable[ (aByte & 0xF)]};
      return(new String(retChar));

   }

   // convert int to unsigned hex string (in hex)
   static String intToHex( int aInt ) {

      // Emits the four bytes high first, always eight lowercase digits; for example -1 gives
      // ffffffff.
      return (
            byteToHex( (byte)(aInt >>> 24) ) +
            byteToHex( (byte)(aInt >>> 16) ) +
            byteToHex( (byte)(aInt >>> 8) ) +
            byteToHex( (byte)(aInt & 0xFF) )
      );
   }


}
