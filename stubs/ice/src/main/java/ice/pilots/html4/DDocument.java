// Stand-in for the ICE browser engine's HTML document (../shared/hosts.md 7): the root of the node
// tree of one page, always with html, head and body elements, its URL, and its view.
package ice.pilots.html4;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class DDocument extends DNode {
    final ThePilot pilot;
    final URL url;
    final DElement html, head, body;
    int changes; // counts the changes of its tree, so that what a script handler changes is shown

    DDocument(ThePilot pilot, URL url) {
        super(null);
        doc = this;
        this.pilot = pilot;
        this.url = url;
        html = (DElement) appendChild(createElement("html"));
        head = (DElement) html.appendChild(createElement("head"));
        body = (DElement) html.appendChild(createElement("body"));
    }

    DElement createElement(String name) {
        if (name.equals("a")) return new DAnchorElement(this);
        if (name.equals("img")) return new DImageElement(this);
        if (name.equals("input")) return new DInputElement(this);
        return new DElement(this, name);
    }

    public DElement getBody() { return body; }
    public DElement getDocumentElement() { return html; }
    public URL getURL() { return url; }
    public TheView getDefaultView() { return pilot.view; }
    public String getNodeName() { return "#document"; }
    public short getNodeType() { return DOCUMENT_NODE; }

    public String getTitle() {
        Vector titles = new Vector();
        DElement.collect(head, "title", titles);
        return titles.isEmpty() ? null : ((DNode) titles.elementAt(0)).getTextContent().trim();
    }

    public URL resolveURL(String href) throws MalformedURLException {
        return url == null ? new URL(href) : new URL(url, href);
    }

    /** The A element named so, or the element with that id; null when there is none. */
    DElement findTarget(String name) {
        Vector all = new Vector();
        DElement.collect(this, "*", all);
        for (int i = 0; i < all.size(); i++) {
            DElement e = (DElement) all.elementAt(i);
            if (name.equals(e.getAttribute("id")) || e instanceof DAnchorElement && name.equals(e.getAttribute("name"))) return e;
        }
        return null;
    }
}
