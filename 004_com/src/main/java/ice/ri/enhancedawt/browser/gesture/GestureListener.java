package ice.ri.enhancedawt.browser.gesture;

/**
 * Hears the gestures of a button bar or location bar.
 */
public interface GestureListener {
    void handleGesture(Gesture g);
}
