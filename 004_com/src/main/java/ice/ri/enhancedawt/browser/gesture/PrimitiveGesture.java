package ice.ri.enhancedawt.browser.gesture;

/**
 * A gesture that carries only its kind: 0 back, 1 forward, 2 reload, 3 stop, 4 zoom in,
 * 5 zoom out, 6 default zoom, 7 home, 8 close, 9 new window, 10 stop all, 11 images setting,
 * 12 about, 101 search, 102 next tab, 105 options (see Main.handleGesture).
 */
public class PrimitiveGesture extends Gesture {
    private final int m_primitiveType;

    public PrimitiveGesture(int primitiveType) {
        m_primitiveType = primitiveType;
    }

    public int getType() {
        return PRIMITIVE;
    }

    public int getPrimitiveType() {
        return m_primitiveType;
    }
}
