// Stand-in for the ICE browser engine's ice.storm.Viewport (../shared/hosts.md 7): one named place
// where pages show, with its history and zoom (256 is 100%). Its page is loaded by its HTML pilot
// on a thread of its own; it tells the StormBase's listeners (the event source is the viewport)
// "location", "canGoBack", "canGoForward", "contentLoading" ("started", "stopped"),
// "imagesRemaining" and "lowMemory".
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URL;
import java.util.Vector;

public class Viewport {
    private final String id;
    private final StormBase base;
    private final ThePilot pilot;
    Container container;
    private int zoom = 256;
    final Vector history = new Vector();
    int index = -1;

    Viewport(StormBase base, String id) {
        this.base = base;
        this.id = id;
        this.pilot = new ThePilot(this);
    }

    public String getId() { return id; }
    public StormBase getBase() { return base; }
    public ThePilot getPilot() { return pilot; }
    public Container getTopLevelContainer() { return container; }
    public Viewport getParent() { return null; }
    public ViewportGuiParams getGuiParams() { return null; }
    public int getZoom() { return zoom; }

    public void setZoom(int zoom) {
        this.zoom = Math.max(16, zoom);
        pilot.render();
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        base.firePropertyChange(this, name, oldValue, newValue);
    }

    boolean canGoBack() {
        return index > 0;
    }

    boolean canGoForward() {
        return index < history.size() - 1;
    }

    void open(final String location, final String mimeType, boolean newEntry, final boolean reload) {
        if (location.startsWith("javascript:")) {
            EventQueue.invokeLater(new Runnable() {
                public void run() { pilot.runScript(location.substring(11)); }
            });
            return;
        }
        pilot.stop();
        if (newEntry) {
            history.setSize(index + 1);
            history.addElement(location);
            index++;
        }
        firePropertyChange("location", null, location);
        firePropertyChange("canGoBack", null, Boolean.valueOf(canGoBack()));
        firePropertyChange("canGoForward", null, Boolean.valueOf(canGoForward()));
        try {
            final URL url = new URL(location);
            if (!reload && pilot.showsDocumentOf(url)) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() { pilot.goTo(url.getRef()); }
                });
                return;
            }
        } catch (java.net.MalformedURLException e) {
            // the pilot shows the error
        }
        firePropertyChange("contentLoading", null, "started");
        new Thread("ice-loader-" + id) {
            public void run() { pilot.load(location, mimeType, reload); }
        }.start();
    }
}
