package ice.ri.enhancedawt.browser.gesture;

/**
 * A user's request to the browser, made with a button or the location bar.
 */
public abstract class Gesture {
    public static final int PRIMITIVE = 0;
    public static final int LOCATION = 1;

    /**
     * @return PRIMITIVE or LOCATION
     */
    public abstract int getType();
}
