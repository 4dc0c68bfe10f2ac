// Stand-in for the ICE browser engine's ice.storm.HistoryManager (../shared/hosts.md 7): each
// viewport's list of visited locations, walked back and forward, and reloaded past the cache.
package ice.storm;

public class HistoryManager {
    private final StormBase base;

    HistoryManager(StormBase base) {
        this.base = base;
    }

    public void goBack(String viewportId) {
        Viewport vp = base.findViewportByName(viewportId);
        if (vp != null && vp.canGoBack()) vp.open((String) vp.history.elementAt(--vp.index), null, false, false);
    }

    public void goForward(String viewportId) {
        Viewport vp = base.findViewportByName(viewportId);
        if (vp != null && vp.canGoForward()) vp.open((String) vp.history.elementAt(++vp.index), null, false, false);
    }

    public void reload(String viewportId) {
        Viewport vp = base.findViewportByName(viewportId);
        if (vp != null && vp.index >= 0) vp.open((String) vp.history.elementAt(vp.index), null, false, true);
    }

    public boolean canGoBack(String viewportId) {
        Viewport vp = base.findViewportByName(viewportId);
        return vp != null && vp.canGoBack();
    }

    public boolean canGoForward(String viewportId) {
        Viewport vp = base.findViewportByName(viewportId);
        return vp != null && vp.canGoForward();
    }

    public String getCurrentLocation(String viewportId) {
        Viewport vp = base.findViewportByName(viewportId);
        return vp == null || vp.index < 0 ? null : (String) vp.history.elementAt(vp.index);
    }
}
