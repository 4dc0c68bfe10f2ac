package ice.ri.enhancedawt.browser.event;

/**
 * Told whether the shown viewport's history can go back and forward.
 */
public interface NavigationListener {
    void setBackEnabled(boolean flag);

    void setFwdEnabled(boolean flag);
}
