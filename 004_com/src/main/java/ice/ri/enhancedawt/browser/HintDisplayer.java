/*
 * Shows the title text of the page element under the mouse pointer in a small window beside it.
 * One shared instance listens to each engine base given to setBase. On each "location" change it
 * hides any visible hint and adds mouseover and mouseout listeners to that viewport's pilot. The
 * window and its label are made on the first hint and reused after that.
 */
package ice.ri.enhancedawt.browser;

import ice.pilots.html4.DOMEvent;
import ice.ri.enhancedawt.browser.gui.MultiLabel;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

/**
 * Shows the hint (title attribute) of the page element under the mouse in a small window
 * beside it, in every viewport of the engine.
 */
public class HintDisplayer implements PropertyChangeListener, EventListener {
    /**
     * One instance for every base, so all viewports share one hint window.
     */
    private static HintDisplayer instance;

    private Window m_window;
    private MultiLabel m_label;

    public static void setBase(StormBase base) {
        if (instance == null) {
            instance = new HintDisplayer();
        }
        base.addPropertyChangeListener(instance, null);
    }

    /**
     * Listens to the page events of each viewport that shows a location; a new location hides
     * the hint.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("location")) {
            if (m_window != null) {
                m_window.setVisible(false);
            }
            Viewport vp = (Viewport) e.getSource();
            vp.getPilot().addPersistentDOMEventListener("mouseover", this, false);
            vp.getPilot().addPersistentDOMEventListener("mouseout", this, false);
        }
    }

    public void handleEvent(Event event) {
        // Every mouse event, mouseout included, first hides the hint shown before.
        if (m_window != null) {
            m_window.setVisible(false);
        }
        if (!event.getType().equals("mouseover")) {
            return;
        }
        String hint = null;
        // Climbs from the target through its ancestors and stops at the nearest non-empty title,
        // so a span inside a titled link shows the link's title.
        for (Node n = (Node) event.getTarget(); n != null && hint == null; n = n.getParentNode()) {
            if (n instanceof Element) {
                String title = ((Element) n).getAttribute("title");
                if (title != null && title.length() > 0) {
                    hint = title;
                }
            }
        }
        Component view = ((DOMEvent) event).getViewport().getPilot().getView();
        // A title of only spaces gets through the loop but is dropped here.
        if (hint == null || hint.trim().length() == 0 || !view.isShowing()) {
            return;
        }
        if (m_window == null) {
            Component c = view;
            // The hint window's owner is the frame holding the view, found by climbing its
            // parents.
            while (!(c instanceof Frame)) {
                c = c.getParent();
            }
            m_window = new Window((Frame) c);
            m_window.setBackground(new Color(0xffffe1));
            m_label = new MultiLabel();
            m_window.add(m_label);
        }
        MouseEvent me = (MouseEvent) event;
        m_label.setText(hint.trim(), true);
        m_window.pack();
        // Offset from the pointer: a pointer at (200,300) puts the hint at (210,315).
        m_window.setLocation(me.getScreenX() + 10, me.getScreenY() + 15);
        m_window.setVisible(true);
    }
}
