// Stand-in for the ICE browser engine's DOM node (../shared/hosts.md 7): a plain tree of nodes
// that take event listeners. dispatchEvent sends the project's DOMEvent through the capture
// phase (document down to the parent), the target, and, when DOMEvent's table says that the type
// bubbles, back up; stopPropagation ends it. An element's "on<type>" attribute runs as a script
// handler; its false result cancels the default action.
package ice.pilots.html4;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public abstract class DNode implements Node, EventTarget {
    DDocument doc;
    DNode parent, firstChild, lastChild, prev, next;
    private Vector listeners;

    DNode(DDocument doc) {
        this.doc = doc;
    }

    /** The HTML 4 element id of this node's name (body is 13); 0 for other nodes. */
    public int getNameId() { return 0; }

    public DNode getParentDNode() { return parent; }

    public Node getParentNode() { return parent; }
    public Node getFirstChild() { return firstChild; }
    public Node getLastChild() { return lastChild; }
    public Node getPreviousSibling() { return prev; }
    public Node getNextSibling() { return next; }
    public boolean hasChildNodes() { return firstChild != null; }

    /**
     * Returns a snapshot rather than DOM's live list, so children added or removed later are not
     * reflected in it.
     */
    public NodeList getChildNodes() {
        final Vector v = new Vector();
        for (DNode n = firstChild; n != null; n = n.next) v.addElement(n);
        return new NodeList() {
            public Node item(int i) { return i >= 0 && i < v.size() ? (Node) v.elementAt(i) : null; }
            public int getLength() { return v.size(); }
        };
    }

    /**
     * Nothing stops a node from being appended under its own descendant, where DOM throws
     * HIERARCHY_REQUEST_ERR; as in DOM, the child is first detached from its old parent.
     */
    public Node appendChild(Node child) {
        DNode c = (DNode) child;
        if (c.parent != null) c.parent.removeChild(c);
        c.parent = this;
        c.prev = lastChild;
        if (lastChild != null) lastChild.next = c; else firstChild = c;
        lastChild = c;
        doc.changes++;
        return c;
    }

    public Node removeChild(Node child) {
        DNode c = (DNode) child;
        if (c.parent != this) throw new DOMException(DOMException.NOT_FOUND_ERR, "not a child");
        if (c.prev != null) c.prev.next = c.next; else firstChild = c.next;
        if (c.next != null) c.next.prev = c.prev; else lastChild = c.prev;
        c.parent = c.prev = c.next = null;
        doc.changes++;
        return c;
    }

    public String getTextContent() {
        StringBuffer sb = new StringBuffer();
        for (DNode n = firstChild; n != null; n = n.next) sb.append(n.getTextContent());
        return sb.toString();
    }

    public String getNodeValue() { return null; }
    /**
     * DElement does not override this, so elements also give null here instead of the NamedNodeMap
     * that DOM gives for an element.
     */
    public NamedNodeMap getAttributes() { return null; }
    public boolean hasAttributes() { return false; }
    public String getLocalName() { return getNodeName(); }
    public boolean isSameNode(Node other) { return this == other; }
    public String getNamespaceURI() { return null; }
    public String getPrefix() { return null; }

    // DOM members that no caller of this stand-in uses
    static DOMException unsupported() { return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not in the ICE stand-in"); }
    public void setNodeValue(String v) { throw unsupported(); }
    /**
     * Throws here, though DOM's getOwnerDocument returns the owning document, which the doc field
     * holds.
     */
    public Document getOwnerDocument() { throw unsupported(); }
    public Node insertBefore(Node a, Node b) { throw unsupported(); }
    public Node replaceChild(Node a, Node b) { throw unsupported(); }
    public Node cloneNode(boolean deep) { throw unsupported(); }
    public void normalize() { throw unsupported(); }
    /**
     * Reports every feature as unsupported, whatever the arguments.
     */
    public boolean isSupported(String f, String v) { return false; }
    public void setPrefix(String p) { throw unsupported(); }
    public String getBaseURI() { throw unsupported(); }
    public short compareDocumentPosition(Node o) { throw unsupported(); }
    public void setTextContent(String t) { throw unsupported(); }
    public String lookupPrefix(String ns) { return null; }
    public boolean isDefaultNamespace(String ns) { return ns == null; }
    public String lookupNamespaceURI(String p) { return null; }
    public boolean isEqualNode(Node o) { throw unsupported(); }
    public Object getFeature(String f, String v) { return null; }
    public Object setUserData(String k, Object d, UserDataHandler h) { throw unsupported(); }
    public Object getUserData(String k) { return null; }

    // Events

    public void addEventListener(String type, EventListener listener, boolean useCapture) {
        if (listeners == null) listeners = new Vector();
        Object[] entry = findListener(type, listener, useCapture);
        if (entry == null) listeners.addElement(new Object[] { type, listener, Boolean.valueOf(useCapture) });
    }

    public void removeEventListener(String type, EventListener listener, boolean useCapture) {
        Object[] entry = findListener(type, listener, useCapture);
        if (entry != null) listeners.removeElement(entry);
    }

    private Object[] findListener(String type, EventListener listener, boolean useCapture) {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            Object[] e = (Object[]) listeners.elementAt(i);
            if (e[0].equals(type) && e[1] == listener && ((Boolean) e[2]).booleanValue() == useCapture) return e;
        }
        return null;
    }

    /** Dispatches the event with this node as its target; false when its default action was cancelled. */
    public boolean dispatchEvent(Event evt) {
        DOMEvent e = (DOMEvent) evt;
        e.setTarget(this);
        Vector path = new Vector();
        for (DNode n = parent; n != null; n = n.parent) path.addElement(n);
        e.setEventPhase(Event.CAPTURING_PHASE);
        for (int i = path.size() - 1; i >= 0 && !e.cancel; i--) ((DNode) path.elementAt(i)).fire(e, Event.CAPTURING_PHASE);
        if (!e.cancel) fire(e, Event.AT_TARGET);
        if (e.getBubbles()) {
            for (int i = 0; i < path.size() && !e.cancel; i++) ((DNode) path.elementAt(i)).fire(e, Event.BUBBLING_PHASE);
        }
        return !e.isDefaultCancelled();
    }

    private void fire(DOMEvent e, short phase) {
        e.setEventPhase(phase);
        e.setCurrentNode(this);
        Object[] snapshot = listeners == null ? new Object[0] : listeners.toArray();
        for (int i = 0; i < snapshot.length; i++) {
            Object[] l = (Object[]) snapshot[i];
            boolean capture = ((Boolean) l[2]).booleanValue();
            if (l[0].equals(e.getType()) && (phase == Event.AT_TARGET || capture == (phase == Event.CAPTURING_PHASE))) {
                ((EventListener) l[1]).handleEvent(e);
            }
        }
        if (phase != Event.CAPTURING_PHASE && this instanceof DElement) {
            String handler = ((DElement) this).getAttribute("on" + e.getType());
            if (handler != null && Boolean.FALSE.equals(doc.pilot.runHandler(handler, e))) e.preventDefault();
        }
    }
}
