import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Class:     XSetupClosure4
 *
 * Action Listener class for the test mode dialogbox. Derived from 
 * java.awt.ActionListener. Sets the dialog result to 2 and closes the dialog window.
 */

class XSetupClosure4 implements ActionListener {
	 XSetupClosure4(XSetup.TestModeDialog tmd) {
	    this.testModeDialog = tmd;
	 }
	 /**
	  * Result 2 is stored first; dispose then closes the dialog window this listener was built
	  * with.
	  */
	 public void actionPerformed(ActionEvent ae) {
	    testModeDialog.ret = 2;
	    testModeDialog.dialog.dispose();
	 }
	 private final XSetup.TestModeDialog testModeDialog;
}
