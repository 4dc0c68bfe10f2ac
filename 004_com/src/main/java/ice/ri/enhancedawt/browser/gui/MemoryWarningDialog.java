/*
 * Shows a fixed four-line low-memory warning with an OK button that hides it. init stacks the
 * labels and the button in one column, and show calls refreshScreen before the normal show.
 */
package ice.ri.enhancedawt.browser.gui;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MemoryWarningDialog extends RIDialog implements ActionListener {
    private Button ok;
    
    private Label label0;
    private Label label1;
    private Label label2;
    private Label label3;
    
    private static final String warning0 = "---------  LOW MEMORY ! -----------  ";
    private static final String warning1 = "Current loading has been halted.     ";
    private static final String warning2 = "The image cache has been cleared.    ";
    private static final String warning3 = "Try closing one or more browser tabs.";
    
    
    MemoryWarningDialog (Frame p_frame) {
        super(p_frame, "Warning! Low Memory!", true);
        init();
    }
    
    protected void init () {
        this.setLayout(new GridBagLayout());
        
        label0 = new Label(warning0);
        label1 = new Label(warning1);
        label2 = new Label(warning2);
        label3 = new Label(warning3);
        
        GridBagConstraints constraints = new GridBagConstraints();
        // gridx 0 with the default relative gridy puts each added component on a new row of a
        // single column, so the four labels and then OK stack from top to bottom.
        constraints.gridx = 0;
        
        this.add(label0, constraints);
        this.add(label1, constraints);
        this.add(label2, constraints);
        this.add(label3, constraints);
        
        ok = new Button("OK");
        ok.addActionListener(this);
        
        this.add(ok, constraints);
        
        this.setResizable(false);
    }
    
    public final void actionPerformed(ActionEvent e) {
        // OK only hides the dialog, so the same instance can be shown again.
        this.setVisible(false);
    }
    
    public void show(){
        refreshScreen();
        super.show();
    }
    
    
}
