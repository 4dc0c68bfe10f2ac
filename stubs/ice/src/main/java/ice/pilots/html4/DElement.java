// Stand-in for the ICE browser engine's HTML element (../shared/hosts.md 7): a name, numbered by
// the HTML 4 element index (body is 13), and attributes, readable by name or by their number in
// the HTML 4 attribute index (href is 46, name is 63). An absent attribute reads as null.
package ice.pilots.html4;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class DElement extends DNode implements Element {
    static final String[] TAGS = (" a abbr acronym address applet area b base basefont bdo big blockquote body br"
        + " button caption center cite code col colgroup dd del dfn dir div dl dt em fieldset font form frame"
        + " frameset h1 h2 h3 h4 h5 h6 head hr html i iframe img input ins isindex kbd label legend li link map"
        + " menu meta noframes noscript object ol optgroup option p param pre q s samp script select small span"
        + " strike strong style sub sup table tbody td textarea tfoot th thead title tr tt u ul var").split(" ");
    static final String[] ATTRIBUTES = (" abbr accept-charset accept accesskey action align alink alt archive"
        + " axis background bgcolor border cellpadding cellspacing char charoff charset checked cite class"
        + " classid clear code codebase codetype color cols colspan compact content coords data datetime"
        + " declare defer dir disabled enctype face for frame frameborder headers height href hreflang hspace"
        + " http-equiv id ismap label lang language link longdesc marginheight marginwidth maxlength media"
        + " method multiple name nohref noresize noshade nowrap object onblur onchange onclick ondblclick"
        + " onfocus onkeydown onkeypress onkeyup onload onmousedown onmousemove onmouseout onmouseover"
        + " onmouseup onreset onselect onsubmit onunload profile prompt readonly rel rev rows rowspan rules"
        + " scheme scope scrolling selected shape size span src standby start style summary tabindex target"
        + " text title type usemap valign value valuetype version vlink vspace width").split(" ");

    final String name;
    final LinkedHashMap attributes = new LinkedHashMap();

    DElement(DDocument doc, String name) {
        super(doc);
        this.name = name;
    }

    public int getNameId() {
        for (int i = 1; i < TAGS.length; i++) if (TAGS[i].equals(name)) return i;
        return 0;
    }

    public String getAttribute(int id) {
        return id > 0 && id < ATTRIBUTES.length ? getAttribute(ATTRIBUTES[id]) : null;
    }

    /**
     * An absent attribute gives null here, whereas the DOM standard's Element.getAttribute gives
     * an empty string; names are lower-cased, so lookups ignore case.
     */
    public String getAttribute(String attrName) {
        return (String) attributes.get(attrName.toLowerCase());
    }

    public void setAttribute(String attrName, String value) {
        attributes.put(attrName.toLowerCase(), value);
        doc.changes++;
    }

    public void removeAttribute(String attrName) {
        attributes.remove(attrName.toLowerCase());
        doc.changes++;
    }

    public boolean hasAttribute(String attrName) {
        return attributes.containsKey(attrName.toLowerCase());
    }

    public boolean hasAttributes() { return !attributes.isEmpty(); }
    public String getTagName() { return name.toUpperCase(); }
    public String getNodeName() { return getTagName(); }
    public short getNodeType() { return ELEMENT_NODE; }

    /**
     * The list is a snapshot filled at the call, not the live NodeList that DOM requires, so
     * elements added afterwards do not appear in it.
     */
    public NodeList getElementsByTagName(String tag) {
        final Vector found = new Vector();
        collect(this, tag.toLowerCase(), found);
        return new NodeList() {
            public Node item(int i) { return i >= 0 && i < found.size() ? (Node) found.elementAt(i) : null; }
            public int getLength() { return found.size(); }
        };
    }

    static void collect(DNode n, String tag, Vector found) {
        for (DNode c = n.firstChild; c != null; c = c.next) {
            if (c instanceof DElement && (tag.equals("*") || ((DElement) c).name.equals(tag))) found.addElement(c);
            collect(c, tag, found);
        }
    }

    Iterator attributeNames() {
        return attributes.keySet().iterator();
    }

    // Element members that no caller of this stand-in uses
    public Attr getAttributeNode(String n) { throw unsupported(); }
    public Attr setAttributeNode(Attr a) { throw unsupported(); }
    public Attr removeAttributeNode(Attr a) { throw unsupported(); }
    /**
     * This and the other NS methods below ignore the namespace argument, unlike DOM, which matches
     * on namespace and local name.
     */
    public String getAttributeNS(String ns, String n) { return getAttribute(n); }
    public void setAttributeNS(String ns, String n, String v) { setAttribute(n, v); }
    public void removeAttributeNS(String ns, String n) { removeAttribute(n); }
    public Attr getAttributeNodeNS(String ns, String n) { throw unsupported(); }
    public Attr setAttributeNodeNS(Attr a) { throw unsupported(); }
    public NodeList getElementsByTagNameNS(String ns, String n) { return getElementsByTagName(n); }
    public boolean hasAttributeNS(String ns, String n) { return hasAttribute(n); }
    public TypeInfo getSchemaTypeInfo() { return null; }
    public void setIdAttribute(String n, boolean isId) { throw unsupported(); }
    public void setIdAttributeNS(String ns, String n, boolean isId) { throw unsupported(); }
    public void setIdAttributeNode(Attr a, boolean isId) { throw unsupported(); }
}
