// Stand-in for the ICE browser engine's ice.storm.ViewportCallback (../shared/hosts.md 7): the
// application's part in making and closing the windows (or tabs) that viewports show in.
package ice.storm;

import java.awt.Container;

public interface ViewportCallback {
    void init(StormBase base);

    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport viewport, String messageName, Object arg, Object value);
}
