package ice.ri.enhancedawt.browser.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

/**
 * A dialog of the reference browser, shown over the middle of its owner.
 */
public class RIDialog extends Dialog {
    static final long serialVersionUID = 1L;

    public RIDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Lays the dialog out at its preferred size and places it over the middle of its owner.
     */
    protected void refreshScreen() {
        pack();
        Window owner = getOwner();
        if (owner != null) {
            Point p = owner.getLocation();
            Dimension od = owner.getSize();
            Dimension d = getSize();
            setLocation(Math.max(0, p.x + (od.width - d.width) / 2), Math.max(0, p.y + (od.height - d.height) / 2));
        }
    }
}
