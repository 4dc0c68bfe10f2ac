/*
 * Keeps one shared listener that the engine reports property changes to. It forwards only the
 * changes of the viewport last passed to setCurrentViewport to the registered location, navigation
 * and image-loading listeners. Switching viewports replays that viewport's location and back and
 * forward state from the history manager, so the listeners match it at once. A low-memory report
 * is handled whatever its source, by showing the warning dialog on the AWT event thread.
 */
package ice.ri.enhancedawt.browser;

import ice.ri.enhancedawt.browser.event.ImageLoadingListener;
import ice.ri.enhancedawt.browser.event.LocationListener;
import ice.ri.enhancedawt.browser.event.NavigationListener;
import ice.storm.HistoryManager;
import ice.storm.Viewport;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Routes the engine's property changes of the current viewport to the location, navigation
 * and image loading listeners, and the engine's low memory report to the memory warning dialog.
 */
public class BrowserPropertyListener implements PropertyChangeListener {
    /**
     * Created lazily on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static BrowserPropertyListener instance;

    /**
     * While null, setCurrentViewport only records the id and pushes no state to the listeners.
     */
    private HistoryManager m_historyManager;
    /**
     * Id of the viewport whose events are forwarded; while it is null, every viewport event is
     * dropped, because no id equals null.
     */
    private String m_currentId;
    private Dialog m_memoryWarningDialog;
    private final Vector m_locationListeners = new Vector();
    private final Vector m_navigationListeners = new Vector();
    private final Vector m_imageLoadingListeners = new Vector();

    public static synchronized BrowserPropertyListener getInstance() {
        if (instance == null) {
            instance = new BrowserPropertyListener();
        }
        return instance;
    }

    public void setHistoryManager(HistoryManager historyManager) {
        m_historyManager = historyManager;
    }

    public void setMemoryWarningDialog(Dialog dialog) {
        m_memoryWarningDialog = dialog;
    }

    public void addLocationListener(LocationListener l) {
        m_locationListeners.addElement(l);
    }

    public void addNavigationListener(NavigationListener l) {
        m_navigationListeners.addElement(l);
    }

    public void addImageLoadingListener(ImageLoadingListener l) {
        m_imageLoadingListeners.addElement(l);
    }

    public void clearListeners() {
        m_locationListeners.removeAllElements();
        m_navigationListeners.removeAllElements();
        m_imageLoadingListeners.removeAllElements();
    }

    /**
     * Makes the viewport the one whose changes are routed, and tells the listeners its state.
     */
    public void setCurrentViewport(String viewportId) {
        m_currentId = viewportId;
        if (m_historyManager != null) {
            String location = m_historyManager.getCurrentLocation(viewportId);
            if (location != null) {
                fireLocation(location);
            }
            // Back and forward are both pushed even when unchanged, so no state from the previous
            // viewport stays on the listeners.
            fireNavigation(true, m_historyManager.canGoBack(viewportId));
            fireNavigation(false, m_historyManager.canGoForward(viewportId));
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        if (name.equals("lowMemory")) {
            // Copied into a final local so the anonymous runnable can use it, and so it shows the
            // dialog that was set when the event arrived.
            final Dialog d = m_memoryWarningDialog;
            if (d != null) {
                // invokeLater moves the show call to the event dispatch thread instead of the
                // thread that fired the change.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        d.show();
                    }
                });
            }
            return;
        }
        // Events from anything other than a Viewport, or from a viewport other than the current
        // one, are ignored.
        if (!(e.getSource() instanceof Viewport) || !((Viewport) e.getSource()).getId().equals(m_currentId)) {
            return;
        }
        Object value = e.getNewValue();
        if (name.equals("location")) {
            fireLocation((String) value);
        } else if (name.equals("canGoBack")) {
            fireNavigation(true, ((Boolean) value).booleanValue());
        } else if (name.equals("canGoForward")) {
            fireNavigation(false, ((Boolean) value).booleanValue());
        } else if (name.equals("imagesRemaining")) {
            // The new value must be an Integer count of images still loading; any other type
            // throws ClassCastException here.
            for (int i = 0; i < m_imageLoadingListeners.size(); i++) {
                ((ImageLoadingListener) m_imageLoadingListeners.elementAt(i)).setRemainingImages(((Integer) value).intValue());
            }
        }
    }

    private void fireLocation(String location) {
        for (int i = 0; i < m_locationListeners.size(); i++) {
            ((LocationListener) m_locationListeners.elementAt(i)).setDocumentLocation(location);
        }
    }

    private void fireNavigation(boolean back, boolean enabled) {
        for (int i = 0; i < m_navigationListeners.size(); i++) {
            NavigationListener l = (NavigationListener) m_navigationListeners.elementAt(i);
            // The back flag picks which of the two button setters each listener gets.
            if (back) {
                l.setBackEnabled(enabled);
            } else {
                l.setFwdEnabled(enabled);
            }
        }
    }
}
