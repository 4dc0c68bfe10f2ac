// Stand-in for the ICE browser engine's A element (../shared/hosts.md 7): click() sends a click
// event to it, and unless a listener cancels it, its page follows the href.
package ice.pilots.html4;

public class DAnchorElement extends DElement {
    DAnchorElement(DDocument doc) {
        super(doc, "a");
    }

    public String getHref() {
        return getAttribute("href");
    }

    public void click() {
        if (dispatchEvent(new DOMUIEvent(doc, DOMEvent.CLICK))) doc.pilot.follow(this);
    }
}
