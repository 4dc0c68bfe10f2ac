// Stand-in for the ICE browser engine's ice.pilots.html4.TransformerFactory (../shared/hosts.md 7):
// the type of an optional XSLT plug-in (ice.xslt.XalanTransformerFactory, absent here).
package ice.pilots.html4;

public interface TransformerFactory {
}
