package ice.ri.enhancedawt.iscl;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A skinnable push button: a SkinnableToggle that shows its pressed image while the mouse
 * button is down on it, and sends its ActionEvent when the mouse button is released on it.
 * Disabled, it shows its disabled image (a gray copy of the released one unless the skin has
 * its own) and takes no clicks.
 */
public class SkinnableButton extends SkinnableToggle {
    private ActionListener m_buttonListeners;

    static final long serialVersionUID = 1L;

    public SkinnableButton(String label, SkinManager skinManager, String skin) {
        super(null, skin);
        setSkinManager(skinManager);
        setLabel(label);
    }

    public synchronized void addActionListener(ActionListener l) {
        m_buttonListeners = AWTEventMulticaster.add(m_buttonListeners, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        m_buttonListeners = AWTEventMulticaster.remove(m_buttonListeners, l);
    }

    public void processMouseEvent(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                setState(true);
                break;
            case MouseEvent.MOUSE_RELEASED:
                boolean fire = getState() && contains(e.getPoint());
                setState(false);
                if (fire && m_buttonListeners != null) {
                    m_buttonListeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
                }
                break;
        }
    }
}
