// Stand-in for the ICE browser engine's ice.dombase.LexCallbackBase (../shared/hosts.md 7): what
// the project's LexBase hands its tokens to. Attributes come before the startElement of their
// element; names and values are slices of the lexer's buffer, valid during the call only.
package ice.dombase;

public abstract class LexCallbackBase {
    public abstract void startDocument();

    public abstract void endDocument();

    public abstract boolean isStopRequested();

    public abstract void textCharacters(char[] buf, int offset, int length);

    /** The raw body of a script, style or textarea element (LexBase's CDATA states). */
    public abstract void cdataBody(char[] buf, int offset, int length);

    public abstract void elementAttribute(char[] buf, int nameOffset, int nameLength, int prefixLength,
                                          int valueOffset, int valueLength);

    public abstract void startElement(LexBase lexer, char[] buf, int offset, int length, int prefixLength,
                                      boolean isEmpty);

    public abstract void endElement(LexBase lexer, char[] buf, int offset, int length, int prefixLength);
}
