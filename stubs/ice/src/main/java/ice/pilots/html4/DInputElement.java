// Stand-in for the ICE browser engine's INPUT element (../shared/hosts.md 7).
package ice.pilots.html4;

public class DInputElement extends DElement {
    DInputElement(DDocument doc) {
        super(doc, "input");
    }

    /** The type attribute, "text" when there is none. */
    public String getType() {
        String type = getAttribute("type");
        return type == null ? "text" : type.toLowerCase();
    }

    public String getAlt() { return getAttribute("alt"); }
}
