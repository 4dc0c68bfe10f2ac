/*
 * Feeds HTML strings through Lexer and writes each callback as a compact token, so each test
 * compares what the lexer reported, in order, with one expected string. The callback asks for raw
 * script and textarea bodies at their start tags. The last test calls restoreBuffer directly on
 * the lexer's buffer fields.
 */
package ice.dombase;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/** LexBase's tokens, entities and line count, through the engine's concrete lexer. */
public class LexBaseTest {
    private int lines;

    /**
     * The tokens are { and } for the document, T for text, C for a raw body, A for name=value,
     * <name> or <name/> for an empty element, and </name>. An element's attributes come before its
     * start tag. The lexer's line count is kept in lines.
     */
    private String tokens(String html) throws IOException {
        final StringBuilder sb = new StringBuilder();
        LexCallbackBase cb = new LexCallbackBase() {
            public void startDocument() { sb.append('{'); }
            public void endDocument() { sb.append('}'); }
            public boolean isStopRequested() { return false; }
            public void textCharacters(char[] b, int o, int l) { sb.append("T(").append(b, o, l).append(')'); }
            public void cdataBody(char[] b, int o, int l) { sb.append("C(").append(b, o, l).append(')'); }
            public void elementAttribute(char[] b, int no, int nl, int p, int vo, int vl) {
                sb.append("A(").append(b, no, nl).append('=').append(b, vo, vl).append(')');
            }
            public void startElement(LexBase lx, char[] b, int o, int l, int p, boolean empty) {
                String name = new String(b, o, l);
                sb.append('<').append(name).append(empty ? "/>" : ">");
                // Requested here, at the start tag, so the lexer reads everything up to the
                // matching end tag as one C token.
                if (name.equals("script")) lx.reqScriptCdata();
                if (name.equals("textarea")) lx.reqTextareaCdata();
            }
            public void endElement(LexBase lx, char[] b, int o, int l, int p) { sb.append("</").append(b, o, l).append('>'); }
        };
        Lexer lexer = new Lexer(cb, new StringReader(html));
        lexer.parse();
        lines = lexer.lineNumber;
        return sb.toString();
    }

    @Test
    public void elementsAttributesAndText() throws IOException {
        // Unquoted, single-quoted and double-quoted values all work, and a bare attribute gets its
        // own name as its value.
        assertEquals("{A(class=a)A(id=b)A(title=c d)A(hidden=hidden)<p>T(Hi)</p>}",
                     tokens("<p class=a id='b' title=\"c d\" hidden>Hi</p>"));
        assertEquals("{T(a)<br/>T(b)A(src=x.png)<img/>}", tokens("a<br/>b<img src=x.png />"));
        assertEquals("{<ns:tag>T(v)</ns:tag>}", tokens("<ns:tag>v</ns:tag>"));
    }

    @Test
    public void lessThanNotStartingATagIsText() throws IOException {
        // A < followed by a space is text, and the unclosed p gives no end tag.
        assertEquals("{T(a < b )<p>T(c)}", tokens("a < b <p>c"));
    }

    @Test
    public void commentsAndDoctypeGiveNoTokens() throws IOException {
        // The <p> inside the comment is not an element.
        assertEquals("{<p>T(after)</p>}", tokens("<!DOCTYPE html><!-- comment <p> --><p>after</p>"));
    }

    @Test
    public void scriptBodyIsRawUpToItsEndTag() throws IOException {
        assertEquals("{<script>C(if (a < b && c) x = '</p>';)</script><p>T(z)</p>}",
                     tokens("<script>if (a < b && c) x = '</p>';</script><p>z</p>"));
    }

    @Test
    public void entitiesInTextTextareaAndAttributes() throws IOException {
        assertEquals("{T(x & y <> \"q\" AB \u00a9 \u00a0| &bogus; &)}",
                     tokens("x &amp; y &lt;&gt; &quot;q&quot; &#65;&#x42; &copy; &nbsp;| &bogus; &amp"));
        // References 150 and 146 come out as U+2013 and U+2019, the Windows-1252 meaning of those
        // codes.
        assertEquals("{T(\u2013\u2019 \u20ac \u03b5)}", tokens("&#150;&#146; &euro; &epsilon;"));
        // Inside textarea the body is raw, yet entities are still decoded.
        assertEquals("{<textarea>C(a < b)</textarea>}", tokens("<textarea>a &lt; b</textarea>"));
        assertEquals("{A(href=?a=1&b=2)<a>T(t)</a>}", tokens("<a href=\"?a=1&amp;b=2\">t</a>"));
    }

    @Test
    public void lineBreaksInAttributesDropUnlessInEventHandlers() throws IOException {
        assertEquals("{A(title=l1l2)<a>T(t)</a>}", tokens("<a title='l1\nl2'>t</a>"));
        // The line break is dropped from title but kept in onclick.
        assertEquals("{A(onclick=a()\nb())<p>T(x)</p>}", tokens("<p onclick=\"a()\nb()\">x</p>"));
    }

    @Test
    public void crLfCountsAsOneLine() throws IOException {
        tokens("<html>\n<body>\r\ntext\n</body></html>");
        // Three line breaks, one of them CR LF, count as 3.
        assertEquals(3, lines);
    }

    @Test
    public void restoringAShorterSavedBufferPutsTheNestedTextFirst() {
        // No callback is needed, since parse is never called.
        Lexer lexer = new Lexer(null, new StringReader(""));
        // The live text is char_buf from mark to bufEnd: "nested", from 10 to 16.
        lexer.char_buf = "0123456789nested".toCharArray();
        lexer.mark = 10;
        lexer.bufEnd = 16;
        // Puts the saved array's "<p>", positions 2 to 5, after the live text; the saved array is
        // shorter than char_buf.
        lexer.restoreBuffer("ab<p>".toCharArray(), 2, 5);
        assertEquals("nested<p>", new String(lexer.char_buf, lexer.mark, lexer.bufEnd - lexer.mark));
    }
}
