// Stand-in for the ICE browser engine's DOM text node (../shared/hosts.md 7).
package ice.pilots.html4;

/**
 * Extends only DNode, so it does not implement org.w3c.dom.Text as a DOM text node does.
 */
public class DTextNode extends DNode {
    String data;

    DTextNode(DDocument doc, String data) {
        super(doc);
        this.data = data;
    }

    public String getData() { return data; }
    public String getNodeName() { return "#text"; }
    public String getNodeValue() { return data; }
    public short getNodeType() { return TEXT_NODE; }
    public String getTextContent() { return data; }

    public void setData(String data) {
        this.data = data;
        doc.changes++;
    }
}
