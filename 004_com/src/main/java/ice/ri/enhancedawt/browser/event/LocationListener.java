package ice.ri.enhancedawt.browser.event;

/**
 * Told the location of the shown viewport's document.
 */
public interface LocationListener {
    void setDocumentLocation(String location);
}
