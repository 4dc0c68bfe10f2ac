package ice.ri.enhancedawt.browser.gui;

import java.awt.Container;
import java.awt.Panel;

/**
 * The tab of one top level viewport in the BrowserPane; the engine shows the viewport's page
 * in its browser container.
 */
public class TopLevelContainer extends Panel {
    private final String m_id;

    static final long serialVersionUID = 1L;

    public TopLevelContainer(String viewportId) {
        m_id = viewportId;
    }

    public String getId() {
        return m_id;
    }

    public Container getBrowserContainer() {
        return this;
    }
}
