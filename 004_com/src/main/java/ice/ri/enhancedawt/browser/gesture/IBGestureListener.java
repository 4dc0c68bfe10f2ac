package ice.ri.enhancedawt.browser.gesture;

/**
 * Hears the gestures of the browser pane, with the id of the viewport they are for.
 */
public interface IBGestureListener {
    void handleGesture(String viewportId, Gesture g);
}
