import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Class:     XSetupClosure3
 *
 * Action Listener class for the test mode dialogbox. Derived from 
 * java.awt.ActionListener. Sets the dialog result to 1 and closes the dialog window.
 */

class XSetupClosure3 implements ActionListener {
    XSetupClosure3(XSetup.TestModeDialog tmd) {
	this.testModeDialog = tmd;
    }
    public void actionPerformed(ActionEvent ae) {
	// Result 1 is stored before dispose so it is already set when the dialog closes.
	testModeDialog.ret = 1;
	testModeDialog.dialog.dispose();
    }
    private final XSetup.TestModeDialog testModeDialog;
}
