package ice.ri.enhancedawt.browser.gesture;

/**
 * A gesture asking for a location to be shown.
 */
public class LocationGesture extends Gesture {
    private final String m_location;

    public LocationGesture(String location) {
        m_location = location;
    }

    public int getType() {
        return LOCATION;
    }

    public String getLocation() {
        return m_location;
    }
}
