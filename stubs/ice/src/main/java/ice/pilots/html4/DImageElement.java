// Stand-in for the ICE browser engine's IMG element (../shared/hosts.md 7).
package ice.pilots.html4;

public class DImageElement extends DElement {
    DImageElement(DDocument doc) {
        super(doc, "img");
    }

    public String getAlt() { return getAttribute("alt"); }
    public String getSrc() { return getAttribute("src"); }
}
