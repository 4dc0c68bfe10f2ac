/*
 * A debug log that writes lines to a text area inside its own 400 by 200 dialog, optionally
 * echoing them to standard output. Output is gated by an enabled flag that starts false, so
 * nothing is recorded until enableOutput(true) is called.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Debug {

  Dialog dialog;
  TextArea textArea;
  boolean doSystemOut;
  boolean enabled;

  Debug (Frame frame) {
    dialog = new Dialog (frame, "Applet Debug Dialog");
    textArea = new TextArea ();
    dialog.add (textArea);
    dialog.resize (400, 200);
    doSystemOut = false;
  }

  Debug (Panel panel) {
    Container container = panel;
    // Climbs the parent chain to the nearest enclosing Frame, which the dialog needs as its owner;
    // the panel must already sit inside a Frame.
    while (!(container instanceof Frame))
        container = ((Component) container).getParent();

    dialog = new Dialog ((Frame) container, "Applet Debug Dialog");
    textArea = new TextArea ();
    dialog.add (textArea);
    dialog.resize (400, 200);
    doSystemOut = false;
    enabled = false;
  }

  public void show () {
    dialog.show ();
  }


  public void enableOutput( boolean enableOutput ) {
     enabled = enableOutput;
  }


  public void hide () {
    dialog.hide ();
  }

  public void clear () {
    textArea.setText ("");
  }

  public void setSystemOutPrint (boolean doSystemOut) {
    this.doSystemOut = doSystemOut;
  }

  /**
   * Each string becomes its own line because a newline is appended after it.
   */
  public void append (String string) {
    if ( enabled ) {
        if (doSystemOut)
          System.out.println (string);
        textArea.append (string);
        textArea.append ("\n");
    }
  }

  public void append (Exception e) {
   if ( enabled ) {
    StringWriter sw = new StringWriter();
    PrintWriter Pn = new PrintWriter(sw);

    // The stack trace is captured as text first so it passes through the string append and obeys
    // the same flags.
    e.printStackTrace (Pn);
    append ("----------- Stack Trace -----------");
    append ( sw.toString() );
   }
  }


  public void printStackTrace() {
    // A new Exception records the current call stack, so this logs where it was called from.
    Exception ex = new Exception();
    append( ex );
  }

  public void sleep (int seconds) {
    try {
        // Interruption is swallowed, so the sleep may end early without notice.
        Thread.sleep (seconds*1000);
    } catch (InterruptedException e) {}
  }

  public void msSleep (int milliseconds) {
    try {
        Thread.sleep (milliseconds);
    } catch (InterruptedException e) {}
  }

}
