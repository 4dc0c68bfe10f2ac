// Stand-in for the ICE browser engine's ice.pilots.html4.DOM (../shared/hosts.md 7): keeps the
// XSLT transformer factory set for an engine. XSLT is optional, and this stand-in shows XML
// documents without it.
package ice.pilots.html4;

import ice.storm.StormBase;

import java.util.WeakHashMap;

public class DOM {
    private static final WeakHashMap factories = new WeakHashMap();

    public static void setTransformFactory(StormBase base, TransformerFactory factory) {
        factories.put(base, factory);
    }
}
