// Stand-in for the ICE browser engine's ice.storm.StormBase (../shared/hosts.md 7): the engine's
// front. It keeps the named viewports, asks the ViewportCallback for a container for each new one
// and shows the viewport's page there, hands scripts' requests to the ScripterCallback, and tells
// property change listeners (of one viewport, or of all for a null id) what its viewports do, on
// the AWT event thread.
package ice.storm;

import ice.util.awt.TimedAWTExecutor;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;

public class StormBase {
    private final Hashtable viewports = new Hashtable();
    private final Vector listeners = new Vector();
    private final HashSet disabledMimeTypes = new HashSet();
    private final HistoryManager historyManager = new HistoryManager(this);
    private final TimedAWTExecutor executor = new TimedAWTExecutor();
    private ViewportCallback viewportCallback;
    private ScripterCallback scripterCallback;
    private String componentToolkitName = "swing";

    public void setViewportCallback(ViewportCallback callback) {
        viewportCallback = callback;
        callback.init(this);
    }

    public void setScripterCallback(ScripterCallback callback) { scripterCallback = callback; }
    public ScripterCallback getScripterCallback() { return scripterCallback; }
    public HistoryManager getHistoryManager() { return historyManager; }

    /** The stand-in shows pages with Swing whatever toolkit is named. */
    public void setComponentToolkitName(String name) { componentToolkitName = name; }

    /**
     * Shows the location in the viewport of that name, made first when there is none, on the
     * event thread. A null mime type takes the one the server reports.
     */
    public void renderContent(final String location, final String mimeType, final String viewportName) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() { renderContent(location, mimeType, viewportName); }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        Viewport vp = findViewportByName(viewportName);
        if (vp == null) {
            vp = new Viewport(this, viewportName);
            viewports.put(viewportName, vp);
            vp.container = viewportCallback.createTopLevelContainer(vp);
            vp.container.setLayout(new BorderLayout());
            vp.container.add(new JScrollPane(vp.getPilot().getView()), BorderLayout.CENTER);
            vp.container.validate();
        }
        vp.open(location, mimeType, true, false);
    }

    public Viewport findViewportByName(String name) {
        return name == null ? null : (Viewport) viewports.get(name);
    }

    public void stopLoading(String viewportId) {
        Viewport vp = findViewportByName(viewportId);
        if (vp != null) vp.getPilot().stop();
    }

    public void closeViewport(String viewportId) {
        Viewport vp = (Viewport) viewports.remove(viewportId);
        if (vp != null) {
            vp.getPilot().stop();
            vp.getPilot().unload();
            viewportCallback.disposeTopLevelContainer(vp);
        }
    }

    public void dispose() {
        Object[] all = viewports.values().toArray();
        for (int i = 0; i < all.length; i++) ((Viewport) all[i]).getPilot().stop();
        viewports.clear();
        listeners.clear();
    }

    public void runOnEventThreadLater(Runnable task, long delayMillis) {
        executor.execute(task, delayMillis);
    }

    public void setMimeTypeEnabled(String mimeType, boolean enabled) {
        if (enabled) disabledMimeTypes.remove(mimeType);
        else disabledMimeTypes.add(mimeType);
    }

    public boolean isMimeTypeEnabled(String mimeType) {
        return !disabledMimeTypes.contains(mimeType);
    }

    public void addPropertyChangeListener(PropertyChangeListener l, String viewportId) {
        listeners.addElement(new Object[] { l, viewportId });
    }

    public void removePropertyChangeListener(PropertyChangeListener l, String viewportId) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Object[] e = (Object[]) listeners.elementAt(i);
            if (e[0] == l && (viewportId == null ? e[1] == null : viewportId.equals(e[1]))) listeners.removeElementAt(i);
        }
    }

    void firePropertyChange(final Viewport vp, String name, Object oldValue, Object newValue) {
        final PropertyChangeEvent event = new PropertyChangeEvent(vp, name, oldValue, newValue);
        Runnable fire = new Runnable() {
            public void run() {
                Object[] all = listeners.toArray();
                for (int i = 0; i < all.length; i++) {
                    Object[] e = (Object[]) all[i];
                    if (e[1] == null || e[1].equals(vp.getId())) ((PropertyChangeListener) e[0]).propertyChange(event);
                }
            }
        };
        if (EventQueue.isDispatchThread()) fire.run();
        else EventQueue.invokeLater(fire);
    }
}
