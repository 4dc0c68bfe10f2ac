package ice.ri.enhancedawt.browser.event;

/**
 * Told how many images of the shown viewport's page are still loading.
 */
public interface ImageLoadingListener {
    void setRemainingImages(int nbr);
}
