package ice.ri.enhancedawt.browser.gui;

import ice.ri.enhancedawt.browser.BrowserPropertyListener;
import ice.ri.enhancedawt.browser.Main;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.IBGestureListener;
import ice.storm.HistoryManager;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The browser's pane: the skinned button bar and the location bar above the tabs of the top
 * level viewports, of which the current one shows. The bars' gestures go on to the
 * IBGestureListeners with the current viewport's id. The history of the current viewport
 * reaches the bars through BrowserPropertyListener, which Main gives the same HistoryManager.
 */
public class BrowserPane extends Panel implements GestureListener {
    private final ButtonContainer m_buttonContainer;
    private final LocationContainer m_locationContainer;
    private final Panel m_viewports = new Panel(new CardLayout());
    private final Vector m_viewportIds = new Vector();
    private final Vector m_listeners = new Vector();
    private String m_currentId;

    static final long serialVersionUID = 1L;

    public BrowserPane(HistoryManager historyManager, Main main) {
        setLayout(new BorderLayout());
        m_buttonContainer = new ButtonContainer();
        m_locationContainer = new LocationContainer(this);
        Panel bars = new Panel(new BorderLayout());
        bars.add(m_buttonContainer, BorderLayout.NORTH);
        bars.add(m_locationContainer, BorderLayout.SOUTH);
        add(bars, BorderLayout.NORTH);
        add(m_viewports, BorderLayout.CENTER);

        m_buttonContainer.addGestureListener(this);
        m_locationContainer.addGestureListener(this);
        BrowserPropertyListener router = BrowserPropertyListener.getInstance();
        router.addNavigationListener(m_buttonContainer);
        router.addLocationListener(m_locationContainer);
        router.addImageLoadingListener(m_locationContainer);
    }

    /**
     * Sets up the dialogs that the engine's reports open: the memory warning.
     */
    public void setupDialogs() {
        Container c = getParent();
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        BrowserPropertyListener.getInstance().setMemoryWarningDialog(new MemoryWarningDialog((Frame) c));
    }

    public void addIBGestureListener(IBGestureListener l) {
        if (!m_listeners.contains(l)) {
            m_listeners.addElement(l);
        }
    }

    public void removeIBGestureListener(IBGestureListener l) {
        m_listeners.removeElement(l);
    }

    public void handleGesture(Gesture g) {
        Enumeration e = m_listeners.elements();
        while (e.hasMoreElements()) {
            ((IBGestureListener) e.nextElement()).handleGesture(m_currentId, g);
        }
    }

    /**
     * Adds the tab of a new top level viewport and shows it.
     */
    public void addTopLevelContainer(Viewport viewport, TopLevelContainer tlc) {
        m_viewports.add(tlc, viewport.getId());
        m_viewportIds.addElement(viewport.getId());
        showViewport(viewport.getId());
    }

    /**
     * Removes the tab of a closed viewport; when it was the current one, the last tab shows.
     */
    public void removeTopLevelContainer(Viewport viewport, TopLevelContainer tlc) {
        m_viewports.remove(tlc);
        m_viewportIds.removeElement(viewport.getId());
        if (viewport.getId().equals(m_currentId) && !m_viewportIds.isEmpty()) {
            showViewport((String) m_viewportIds.lastElement());
        }
    }

    /**
     * Shows the tab after the current one; after the last, the first.
     */
    public void showNextViewport() {
        showViewport((String) m_viewportIds.elementAt((m_viewportIds.indexOf(m_currentId) + 1) % m_viewportIds.size()));
    }

    public String getCurrentViewportId() {
        return m_currentId;
    }

    private void showViewport(String id) {
        m_currentId = id;
        ((CardLayout) m_viewports.getLayout()).show(m_viewports, id);
        BrowserPropertyListener.getInstance().setCurrentViewport(id);
        validate();
    }
}
