import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Class:     XSetupClosure2
 *
 * Action Listener class for the test mode dialogbox. Derived from 
 * java.awt.ActionListener. Sets the dialog result to 0 and closes the dialog window.
 */

class XSetupClosure2 implements ActionListener {
         /**
          * Keeps the dialog so the click can store its result there.
          */
         XSetupClosure2(XSetup.TestModeDialog tmd) {
	    this.testModeDialog = tmd;
	 }
	 public void actionPerformed(ActionEvent ae) {
	    // Result 0 is stored before dispose so it is already set when the dialog window closes.
	    testModeDialog.ret = 0;
	    testModeDialog.dialog.dispose();
	 }
	 private final XSetup.TestModeDialog testModeDialog;
}
