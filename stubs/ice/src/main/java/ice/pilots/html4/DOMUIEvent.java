// Stand-in for the ICE browser engine's user-interface event (../shared/hosts.md 7): the project's
// DOMEvent with the key code, or the mouse position, of the AWT event that it comes from.
package ice.pilots.html4;

import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.views.AbstractView;

public class DOMUIEvent extends DOMEvent implements MouseEvent {
    int keyCode;
    int screenX, screenY;
    short button;
    java.awt.event.InputEvent awtEvent;

    DOMUIEvent(DDocument doc, int id) {
        super(doc, id);
    }

    public int getKeyCode() { return keyCode; }
    public int getScreenX() { return screenX; }
    public int getScreenY() { return screenY; }
    public int getClientX() { return posX; }
    public int getClientY() { return posY; }
    public boolean getCtrlKey() { return awtEvent != null && awtEvent.isControlDown(); }
    public boolean getShiftKey() { return awtEvent != null && awtEvent.isShiftDown(); }
    public boolean getAltKey() { return awtEvent != null && awtEvent.isAltDown(); }
    public boolean getMetaKey() { return awtEvent != null && awtEvent.isMetaDown(); }
    public short getButton() { return button; }
    public EventTarget getRelatedTarget() { return relatedNode; }
    public AbstractView getView() { return null; }
    public int getDetail() { return 0; }

    public void initUIEvent(String type, boolean canBubble, boolean cancelable, AbstractView view, int detail) {
        initEvent(type, canBubble, cancelable);
    }

    /**
     * Only the type and the two flags are kept; unlike the DOM method, the positions, modifier
     * keys, button and related target are ignored.
     */
    public void initMouseEvent(String type, boolean canBubble, boolean cancelable, AbstractView view, int detail,
                               int screenX, int screenY, int clientX, int clientY, boolean ctrl, boolean alt,
                               boolean shift, boolean meta, short button, EventTarget related) {
        initEvent(type, canBubble, cancelable);
    }
}
