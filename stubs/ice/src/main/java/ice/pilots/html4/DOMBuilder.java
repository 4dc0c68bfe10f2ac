// Stand-in for the ICE browser engine's tree builder (../shared/hosts.md 7): takes the tokens of
// the project's LexBase and builds the DDocument's node tree, as forgiving as HTML needs: head
// elements go to head and everything else to body, an open p closes before a block, li, dt, dd,
// option, tr, td and th close their open sibling, and an end tag closes up to its element.
package ice.pilots.html4;

import ice.dombase.LexBase;
import ice.dombase.LexCallbackBase;

import java.util.LinkedHashMap;

class DOMBuilder extends LexCallbackBase {
    static final String VOID = " area base br col hr img input link meta param ";
    private static final String HEAD = " title meta link style script base ";
    private static final String CLOSES_P = " p div h1 h2 h3 h4 h5 h6 ul ol dl pre table blockquote form hr center address ";
    private static final String SIBLINGS = " li dt dd option tr td th ";

    private final DDocument doc;
    private DNode current;
    private LinkedHashMap attributes = new LinkedHashMap();
    volatile boolean stopRequested;

    DOMBuilder(DDocument doc) {
        this.doc = doc;
        this.current = doc.head;
    }

    public void startDocument() { }
    public void endDocument() { }
    public boolean isStopRequested() { return stopRequested; }

    public void elementAttribute(char[] buf, int nameOffset, int nameLength, int prefixLength,
                                 int valueOffset, int valueLength) {
        attributes.put(new String(buf, nameOffset, nameLength).toLowerCase(), new String(buf, valueOffset, valueLength));
    }

    public void startElement(LexBase lexer, char[] buf, int offset, int length, int prefixLength, boolean isEmpty) {
        String name = new String(buf, offset, length).toLowerCase();
        LinkedHashMap attrs = attributes;
        attributes = new LinkedHashMap();
        if (name.equals("html") || name.equals("body") || name.equals("head")) {
            DElement e = name.equals("html") ? doc.html : name.equals("body") ? doc.body : doc.head;
            e.attributes.putAll(attrs);
            current = name.equals("head") ? doc.head : doc.body;
            return;
        }
        if (current == doc.head && HEAD.indexOf(" " + name + " ") < 0) current = doc.body;
        if (CLOSES_P.indexOf(" " + name + " ") >= 0) closeOpen("p", null);
        if (SIBLINGS.indexOf(" " + name + " ") >= 0) {
            closeOpen(name, name.equals("tr") ? "table" : name.startsWith("t") ? "tr" : null);
            if (name.equals("td") || name.equals("th")) closeOpen(name.equals("td") ? "th" : "td", "tr");
        }
        DElement e = doc.createElement(name);
        e.attributes.putAll(attrs);
        current.appendChild(e);
        if (!isEmpty && VOID.indexOf(" " + name + " ") < 0) current = e;
        if (name.equals("script")) lexer.reqScriptCdata();
        else if (name.equals("style")) lexer.reqCdata();
        else if (name.equals("textarea")) lexer.reqTextareaCdata();
    }

    /** Closes the open element of that name, looking no further up than the stop element. */
    private void closeOpen(String name, String stop) {
        for (DNode n = current; n instanceof DElement && n != doc.body && n != doc.head; n = n.parent) {
            String open = ((DElement) n).name;
            if (open.equals(name)) {
                current = n.parent;
                return;
            }
            if (open.equals(stop)) return;
        }
    }

    public void endElement(LexBase lexer, char[] buf, int offset, int length, int prefixLength) {
        String name = new String(buf, offset, length).toLowerCase();
        if (name.equals("head")) current = doc.body;
        else closeOpen(name, null);
    }

    public void textCharacters(char[] buf, int offset, int length) {
        String text = new String(buf, offset, length);
        if (current == doc.head) {
            if (text.trim().length() == 0) return;
            current = doc.body;
        }
        if (current.lastChild instanceof DTextNode) ((DTextNode) current.lastChild).data += text;
        else current.appendChild(new DTextNode(doc, text));
    }

    public void cdataBody(char[] buf, int offset, int length) {
        current.appendChild(new DTextNode(doc, new String(buf, offset, length)));
    }
}
