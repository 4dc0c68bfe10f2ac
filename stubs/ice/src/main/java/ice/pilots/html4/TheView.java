// Stand-in for the ICE browser engine's HTML view (../shared/hosts.md 7): not a renderer, Swing's
// HTML view shows the pilot's document. Each Swing element carries the DOM node it comes from,
// so that mouse moves, clicks and keys become the project's DOM events on the node under them
// (mouseover, mouseout, click, keyup); a click that no listener cancels follows its link. The
// zoom scales every font. The accessible context is the project's AccessibleHyperPanel.
package ice.pilots.html4;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.accessibility.AccessibleContext;
import javax.swing.JEditorPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class TheView extends JEditorPane implements ScreenReaderStatusComponent {
    /** The attribute of a Swing element that holds its DOM node. */
    static final Object NODE = new Object() {
        public String toString() { return "ice-node"; }
    };
    private static final String CONTAINERS = " html head body table tbody thead tfoot tr ul ol dl select ";
    private static final String PLAIN_TEXT = " title style textarea option ";

    private final ThePilot pilot;
    private DNode over;
    private DNode focus;
    private AccessibleHyperPanel accessible;

    TheView(ThePilot pilot) {
        this.pilot = pilot;
        setEditable(false);
        setEditorKit(new HTMLEditorKit());
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mouseMoved(MouseEvent e) { hover(e); }
            public void mouseExited(MouseEvent e) { hover(e); }
            public void mouseClicked(MouseEvent e) { click(e); }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DOMUIEvent ev = new DOMUIEvent(pilot.document, DOMEvent.KEYUP);
                ev.keyCode = e.getKeyCode();
                ev.awtEvent = e;
                (focus != null && focus.doc == pilot.document ? focus : pilot.document.body).dispatchEvent(ev);
            }
        });
    }

    public AccessibleContext getAccessibleContext() {
        if (pilot == null) return super.getAccessibleContext();
        if (accessible == null) accessible = new AccessibleHyperPanel(pilot, super.getAccessibleContext(), this);
        return accessible;
    }

    public void setScreenReaderStatus(String status) {
        firePropertyChange("screenReaderStatus", null, status);
    }

    void render(DDocument doc) {
        final float zoom = pilot.viewport.getZoom() / 256f;
        StyleSheet sheet = new StyleSheet() {
            public Font getFont(AttributeSet a) {
                Font f = super.getFont(a);
                return f.deriveFont(f.getSize2D() * zoom);
            }
        };
        sheet.addStyleSheet(((HTMLEditorKit) getEditorKit()).getStyleSheet());
        HTMLDocument hd = new HTMLDocument(sheet);
        hd.setBase(doc.url);
        hd.putProperty("imageCache", pilot.imageCache);
        HTMLEditorKit.ParserCallback reader = hd.getReader(0);
        emitChildren(reader, doc);
        try {
            reader.flush();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (over != null && over.doc != doc) over = null; // the same document shown again keeps them
        if (focus != null && focus.doc != doc) focus = null;
        setDocument(hd);
    }

    private void emitChildren(HTMLEditorKit.ParserCallback r, DNode n) {
        for (DNode c = n.firstChild; c != null; c = c.next) {
            if (c instanceof DTextNode) emitText(r, (DTextNode) c);
            else if (c instanceof DElement) emitElement(r, (DElement) c);
        }
    }

    private void emitElement(HTMLEditorKit.ParserCallback r, DElement e) {
        if (e instanceof DImageElement && pilot.imageURL((DImageElement) e) == null) {
            String alt = ((DImageElement) e).getAlt();
            if (alt != null) emitSpan(r, e, "[" + alt + "]");
            return;
        }
        HTML.Tag t = HTML.getTag(e.name);
        if (t == HTML.Tag.SCRIPT) return;
        if (t == null) {
            emitChildren(r, e);
            return;
        }
        SimpleAttributeSet a = new SimpleAttributeSet();
        for (Iterator i = e.attributeNames(); i.hasNext();) {
            String name = (String) i.next();
            Object key = HTML.getAttributeKey(name);
            a.addAttribute(key == null ? name : key, e.getAttribute(name));
        }
        a.addAttribute(NODE, e);
        if (DOMBuilder.VOID.indexOf(" " + e.name + " ") >= 0) {
            r.handleSimpleTag(t, a, 0);
        } else {
            r.handleStartTag(t, a, 0);
            emitChildren(r, e);
            r.handleEndTag(t, 0);
        }
    }

    private void emitText(HTMLEditorKit.ParserCallback r, DTextNode t) {
        String parent = ((DElement) t.parent).name;
        if (PLAIN_TEXT.indexOf(" " + parent + " ") >= 0) {
            r.handleText(t.data.toCharArray(), 0);
            return;
        }
        boolean pre = false;
        for (DNode n = t.parent; n instanceof DElement; n = n.parent) pre |= ((DElement) n).name.equals("pre");
        String text = t.data;
        if (!pre) {
            text = text.replaceAll("\\s+", " ");
            if (text.trim().length() == 0) {
                boolean afterInline = t.prev instanceof DTextNode || t.prev instanceof DElement && !isBlock(((DElement) t.prev).name);
                if (CONTAINERS.indexOf(" " + parent + " ") >= 0 && !(afterInline && t.next != null)) return;
            } else {
                if (t.prev == null) text = text.replaceAll("^ ", "");
                if (t.next == null) text = text.replaceAll(" $", "");
            }
        }
        emitSpan(r, t, text);
    }

    private static boolean isBlock(String name) {
        HTML.Tag t = HTML.getTag(name);
        return t != null && (t.isBlock() || t.breaksFlow());
    }

    private void emitSpan(HTMLEditorKit.ParserCallback r, DNode node, String text) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        a.addAttribute(NODE, node);
        r.handleStartTag(HTML.Tag.SPAN, a, 0);
        r.handleText(text.toCharArray(), 0);
        r.handleEndTag(HTML.Tag.SPAN, 0);
    }

    /** The deepest DOM node of a Swing element: that of its text span, its own, or that of its link. */
    private static DNode nodeOf(AttributeSet as) {
        Object n = null;
        if (as.getAttribute(HTML.Tag.SPAN) instanceof AttributeSet) n = ((AttributeSet) as.getAttribute(HTML.Tag.SPAN)).getAttribute(NODE);
        if (n == null && as.isDefined(NODE)) n = as.getAttribute(NODE);
        if (n == null && as.getAttribute(HTML.Tag.A) instanceof AttributeSet) n = ((AttributeSet) as.getAttribute(HTML.Tag.A)).getAttribute(NODE);
        return (DNode) n;
    }

    /** The DOM node shown at the point, or the body. */
    DNode nodeAt(Point p) {
        HTMLDocument hd = (HTMLDocument) getDocument();
        int pos = viewToModel2D(p);
        for (int q = pos; q >= 0 && q >= pos - 1; q--) {
            try {
                Rectangle2D a = modelToView2D(q), b = modelToView2D(Math.min(q + 1, hd.getLength()));
                if (a == null || b == null || p.y < a.getY() || p.y >= a.getMaxY()
                    || p.x < Math.min(a.getX(), b.getX()) || p.x > Math.max(a.getX(), b.getX())) continue;
                for (Element el = hd.getCharacterElement(q); el != null; el = el.getParentElement()) {
                    DNode n = nodeOf(el.getAttributes());
                    if (n != null) return n;
                }
            } catch (BadLocationException e) {
                // outside the text
            }
        }
        return pilot.document.body;
    }

    private boolean send(DNode target, int type, MouseEvent e, DNode related) {
        DOMUIEvent ev = new DOMUIEvent(target.doc, type);
        ev.awtEvent = e;
        ev.posX = e.getX();
        ev.posY = e.getY();
        ev.screenX = e.getXOnScreen();
        ev.screenY = e.getYOnScreen();
        ev.button = (short) Math.max(0, e.getButton() - 1);
        ev.relatedNode = related;
        return target.dispatchEvent(ev);
    }

    private void hover(MouseEvent e) {
        DNode n = e.getID() == MouseEvent.MOUSE_EXITED ? null : nodeAt(e.getPoint());
        if (n == over) return;
        DNode old = over;
        over = n;
        if (old != null) send(old, DOMEvent.MOUSEOUT, e, n);
        if (n != null) send(n, DOMEvent.MOUSEOVER, e, old);
    }

    private void click(MouseEvent e) {
        DNode n = nodeAt(e.getPoint());
        if (!send(n, DOMEvent.CLICK, e, null)) return;
        for (; n != null; n = n.parent) {
            if (n instanceof DAnchorElement && ((DAnchorElement) n).getHref() != null) {
                pilot.follow((DAnchorElement) n);
                return;
            }
        }
    }

    /** Gives the element the focus: it gets a focus event, and is scrolled to. */
    public void processFocusCall(DElement e) {
        focus = e;
        scrollTo(e);
        e.dispatchEvent(new DOMUIEvent(e.doc, DOMEvent.FOCUS));
    }

    public void processBlurCall(DNode n) {
        if (focus == n) focus = null;
        n.dispatchEvent(new DOMUIEvent(n.doc, DOMEvent.BLUR));
    }

    void scrollTo(DNode target) {
        ElementIterator it = new ElementIterator(getDocument());
        for (Element el = it.first(); el != null; el = it.next()) {
            for (DNode n = nodeOf(el.getAttributes()); n != null; n = n.parent) {
                if (n != target) continue;
                try {
                    Rectangle2D r = modelToView2D(el.getStartOffset());
                    if (r != null) scrollRectToVisible(new java.awt.Rectangle((int) r.getX(), (int) r.getY(), 1, getVisibleRect().height));
                } catch (BadLocationException e) {
                    // not shown
                }
                return;
            }
        }
    }
}
