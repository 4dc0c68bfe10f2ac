/*
 * Splits HTML-like markup read from a Reader into events for a LexCallbackBase: text runs, raw
 * bodies of script, textarea, xml and CDATA sections, start tags with their attributes, and end
 * tags; comments and declarations are skipped without any event. parse wraps do_parse, which loops
 * on lexerState and calls one scanner per state. Each scanner starts at the shared mark in
 * char_buf, pulls more input through ensureAvailable and readAtLeast, then reports what it found,
 * advances mark and picks the next state. Entity references in text, textarea bodies and attribute
 * values are decoded in place through entityToChar. End of input travels as the shared lexer_eof
 * exception, and tag callbacks run while char_buf is swapped for an empty array that restoreBuffer
 * merges back afterwards.
 */
package ice.dombase;

import ice.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The class is abstract, and the InputStream read() that its superclass declares abstract is not
 * defined here, so a subclass must supply it. No constructor here assigns char_buf, yet
 * readAtLeast reads char_buf.length, so char_buf has to be non-null before the first fill. A lexer
 * holds one position, one state and one buffer, so one instance parses one stream at a time;
 * nested parse calls share all of it.
 */
public abstract class LexBase extends InputStream {

    /**
     * Shared zero-length buffer that parseElement installs while tag callbacks run. With mark and
     * bufEnd both 0, a scanner started inside a callback sees no buffered input, and restoreBuffer
     * finds nothing left over to carry back.
     */
    protected final static char[] EMPTY_CHAR_ARRAY = new char[0];
    /**
     * Only tested for null in ensureAvailable, where a non-null value, like a non-null reader,
     * counts as a source from which more input may come; the reads themselves in readAtLeast go
     * through reader.
     */
    protected InputStream sourceInputStream;
    protected Reader reader;
    /**
     * Holds input read so far. Only the range [mark, bufEnd) is still unconsumed, and
     * ensureAvailable may slide that range down to index 0, so any absolute index into this array
     * other than mark goes stale after a fill.
     */
    protected char[] char_buf;
    /**
     * Index of the first character not yet reported or skipped. Scanners start at mark and move it
     * only once a token is complete, so a scanner cut off by end of input leaves mark where the
     * token began and a later call resumes from there.
     */
    protected int mark;
    /**
     * One past the last valid character in char_buf; readAtLeast appends new input at this index
     * and compaction lowers it by the old mark.
     */
    protected int bufEnd;
    /**
     * Receiver of document, text, cdata, element and attribute events; also asked by do_parse
     * before each token whether to stop.
     */
    protected LexCallbackBase callback;
    /**
     * One shared instance used purely as an end-of-input signal and recognized by identity (==) in
     * do_parse and parseComments. A new IOException would not be recognized and would be treated
     * as a real error, passed to Debug.ex and rethrown.
     */
    protected final static java.io.IOException lexer_eof = new java.io.IOException();
    /**
     * Values of lexerState. do_parse calls the scanner for the current value; the four states from
     * SCRIPT_STATE to EMBEDDED_XML_STATE share parseCData and differ only in the end tag that
     * closes their body.
     */
    protected static final int TEXT_STATE = 0;
    protected static final int MARKUP_START_STATE = 1;
    protected static final int META_MARKUP_START_STATE = 2;
    protected static final int IN_XML_COMMENTS_STATE = 3;
    protected static final int SCRIPT_STATE = 4;
    protected static final int TEXTAREA_STATE = 5;
    protected static final int CDATA_STATE = 6;
    protected static final int EMBEDDED_XML_STATE = 7;
    /**
     * Current scanner state; set by the scanners themselves and by the req* methods, and kept
     * between parse calls so an interrupted parse can resume in the same state.
     */
    protected int lexerState;
    /**
     * Sub-states of parseComments, held in commentState: START right after "<!--", BODY inside the
     * text, then one and two '-' seen toward a closing "-->".
     */
    private final static int XML_COMMENTS_START = 0;
    private final static int XML_COMMENTS_BODY = 1;
    private final static int XML_COMMENTS_END_MINUS = 2;
    private final static int XML_COMMENTS_END_MINUS_MINUS = 3;
    /**
     * Lives in a field rather than a local, so comment progress set by parseMetaMarkup is still
     * there when parseComments runs as a separate do_parse step.
     */
    private int commentState;
    /**
     * Set by stopParsing, or by the outermost parse with doFinish once it flushes trailing text at
     * end of input. do_parse leaves its loop when it is true, and parse fires endDocument only if
     * it is true.
     */
    protected boolean done;
    /**
     * Depth of currently active parse calls. Only at level 1 does ensureAvailable read more input,
     * updateLineNumber count lines, parse fire startDocument and endDocument, and do_parse flush
     * the trailing text.
     */
    protected int lexerNestingLevel;
    protected int memoryCheckCounter;
    /**
     * Running total of characters readAtLeast has received from reader; it is only ever increased
     * here.
     */
    protected int inputReadProgress;
    /**
     * Line counter advanced by updateLineNumber at nesting level 1; a "\r\n" pair counts once.
     * Nothing here resets it.
     */
    public int lineNumber;

    /**
     * Stores the callback only; reader, buffer and state keep their defaults (lexerState 0 is
     * TEXT_STATE).
     */
    protected LexBase(LexCallbackBase callback) {
        this.callback = callback;
    }

    /**
     * Supplies the character source read by readAtLeast. With neither reader nor sourceInputStream
     * set, the first fill throws lexer_eof and parsing ends with whatever is already buffered.
     */
    public void setReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Makes the next do_parse step treat what follows as a raw body ending at the first "</" of
     * any kind. A call from a startElement callback takes effect because parseElement has already
     * set TEXT_STATE before the callback runs, so this assignment overrides it.
     */
    public void reqCdata() {
        lexerState = CDATA_STATE;
    }

    /**
     * Raw body mode closed only by "</xml" followed by '>' or whitespace, matched without regard
     * to letter case.
     */
    public void reqEmbeddedXml() {
        lexerState = EMBEDDED_XML_STATE;
    }

    /**
     * Raw body mode closed only by "</script" followed by '>' or whitespace, matched without
     * regard to letter case.
     */
    public void reqScriptCdata() {
        lexerState = SCRIPT_STATE;
    }

    /**
     * Raw body mode closed only by "</textarea" followed by '>' or whitespace; unlike the other
     * raw modes, its body gets entity decoding and newline cleanup before cdataBody.
     */
    public void reqTextareaCdata() {
        lexerState = TEXTAREA_STATE;
    }

    /**
     * Reinstates the buffer saved by parseElement, putting any characters still unconsumed in the
     * current buffer, [mark, bufEnd), in front of the saved unread input so they are scanned next.
     * The saved array is reused when it has room and replaced by a larger one when it does not.
     */
    protected void restoreBuffer(char[] saved_buf, int saved_mark, int saved_bufEnd) {
        // mark == bufEnd means nothing is left over, which is the case for the untouched empty
        // buffer (0, 0); the saved values are then restored as they are.
        if (this.mark != bufEnd) {
            int prefix_length = bufEnd - this.mark;
            // Enough consumed space sits before saved_mark: back saved_mark up and copy the
            // leftovers into that gap. Example: saved_mark 10 and 4 leftovers are copied to
            // indices 6 to 9, and mark becomes 6.
            if (prefix_length <= saved_mark) {
                saved_mark -= prefix_length;
                System.arraycopy(this.char_buf, this.mark, saved_buf, saved_mark, prefix_length);
            } else {
                // Not enough room in front: rebuild the unread data as leftovers at 0 followed by
                // the saved unread characters. Example: saved_mark 2, saved_bufEnd 50 and 5
                // leftovers give saved_length 48 and new_size 53.
                int saved_length = saved_bufEnd - saved_mark;
                int new_size = prefix_length + saved_length;
                int capacity = saved_buf.length;
                if (new_size <= capacity) {
                    // The saved characters are shifted right first; here saved_mark <
                    // prefix_length, so writing the prefix first into 0..prefix_length would
                    // overwrite saved characters that are still unread.
                    System.arraycopy(saved_buf, saved_mark, saved_buf,  prefix_length, saved_length);
                    System.arraycopy(this.char_buf, this.mark, saved_buf, 0, prefix_length);
                } else {
                    // Grow by doubling, or straight to new_size when doubling is still too small;
                    // e.g. capacity 40 and new_size 53 give 80, capacity 20 and new_size 53 give
                    // 53.
                    capacity *= 2;
                    if (new_size > capacity) {
                        capacity = new_size;
                    }
                    char[] tmp = new char[capacity];
                    System.arraycopy(saved_buf, saved_mark, tmp, prefix_length, saved_length);
                    System.arraycopy(this.char_buf, this.mark, tmp, 0, prefix_length);
                    saved_buf = tmp;
                }
                // After the rebuild the unread data starts at 0 and ends at new_size.
                saved_mark = 0;
                saved_bufEnd = new_size;
            }
        }
        this.char_buf = saved_buf;
        this.mark = saved_mark;
        this.bufEnd = saved_bufEnd;
    }

    /**
     * Makes at least one character available at pos; callers must continue with the returned
     * position, since a fill may shift the buffer.
     */
    private int fillBuffer(int pos) throws IOException {
        return ensureAvailable(pos, 1);
    }

    /**
     * Makes the characters [pos, pos+minSize) valid, compacting and reading as needed, and returns
     * pos as shifted by any compaction. Example: bufEnd 100, pos 99, minSize 2 gives requiredChunk
     * 1, so one more character must be read. When the range is already buffered nothing moves and
     * pos returns unchanged.
     */
    private int ensureAvailable(int pos, int minSize) throws IOException {
        int requiredChunk = (pos + minSize) - this.bufEnd;
        if (requiredChunk > 0) {
            // A nested parse (level above 1) receives lexer_eof instead of new input, so it only
            // processes what is already in the buffer; the same signal ends parsing when there is
            // no source at all.
            if (lexerNestingLevel > 1 || (sourceInputStream == null && reader == null)) {
                // no more input can be read here
                throw lexer_eof;
            }
            // Slide the unconsumed range to the front so reading reuses consumed space. pos and
            // bufEnd drop by the old mark and mark becomes 0; e.g. mark 40, pos 99, bufEnd 100
            // become 0, 59, 60.
            if (this.mark != 0) {
                System.arraycopy(this.char_buf, this.mark, this.char_buf, 0, this.bufEnd - this.mark);
                pos -= this.mark;
                this.bufEnd -= this.mark;
                this.mark = 0;
            }
            // requiredChunk was computed before the shift, which is fine because pos and bufEnd
            // move by the same amount, leaving pos+minSize-bufEnd unchanged.
            readAtLeast(requiredChunk);
        }
        return pos;
    }

    /**
     * Appends at least minSize characters after bufEnd, growing char_buf first when bufEnd+minSize
     * exceeds its length, and throws lexer_eof once the reader reports end of stream.
     */
    protected void readAtLeast(int minSize) throws IOException {
        // Grow the buffer if needed
        int minEnd = this.bufEnd + minSize;
        int capacity = this.char_buf.length;
        if (minEnd > capacity) {
            // Doubling, or jumping to minEnd when doubling is still too small; e.g. length 1024,
            // bufEnd 1000 and minSize 100 give 2048, and an empty array with minSize 1 becomes
            // length 1 because 0 doubled stays 0.
            capacity *= 2;
            if (minEnd > capacity) {
                capacity = minEnd;
            }
            char[] tmp = new char[capacity];
            System.arraycopy(this.char_buf, 0, tmp, 0, this.bufEnd);
            this.char_buf = tmp;
        }
        for (;;) {
            // Each read asks for all free space up to capacity, so one call may deliver far more
            // than minSize; a short read just loops for the rest.
            int nRead = reader.read(this.char_buf, this.bufEnd, capacity - this.bufEnd);
            // A negative count is end of stream; characters delivered by earlier passes of this
            // loop stay counted in bufEnd.
            if (nRead < 0) {
                throw lexer_eof;
            }
            this.bufEnd += nRead;
            inputReadProgress += nRead;
            minSize -= nRead;
            if (minSize <= 0) {
                break;
            }
        }
    }

    /**
     * Sets done, so do_parse leaves its loop at the next check, after the current scanner step
     * finishes; parse then fires endDocument if this is the outermost call with doFinish.
     */
    void stopParsing() {
        done = true;
    }

    /**
     * Complete single-call parse: startDocument first and endDocument at the end, both at the
     * outermost level only.
     */
    final public void parse() throws IOException {
        parse(true, true);
    }

    /**
     * doStart and doFinish let a parse be split across calls: doStart false skips startDocument,
     * and doFinish false at end of input leaves the unconsumed tail buffered, done false and
     * endDocument unsent, so a later call resumes from mark in the same state.
     */
    public void parse(boolean doStart, boolean doFinish) throws IOException {
        try {
            // The increment sits inside try so that the decrement in finally stays paired with it
            // even when a scanner or callback throws.
            ++lexerNestingLevel;
            if (lexerNestingLevel == 1 && doStart) {
                callback.startDocument();
            }
            do_parse(doFinish);
            // endDocument needs done, so a run that ended because isStopRequested() became true,
            // or because input ran out with doFinish false, does not send it.
            if (done && lexerNestingLevel == 1 && doFinish) {
                callback.endDocument();
            }
        } finally {
            --lexerNestingLevel;
        }
    }


    /**
     * Runs scanners until done is set or the callback asks to stop. Each scanner returns after one
     * token or one state change, so stop requests and memory checks take effect between tokens.
     */
    private void do_parse(boolean doFinish) throws IOException {
        // CAREFULLY dance with exceptions in this method. Corrupt
        // 'this.mark' and it is all over.
        try {
            while (!done && !callback.isStopRequested()) {
                // Hook run before every scanner step; an override that throws an IOException other
                // than lexer_eof makes do_parse pass it to Debug.ex and rethrow it.
                checkMemory();
                switch (lexerState) {
                case TEXT_STATE:
                    {
                        parseChars();
                    }
                    break;
                case MARKUP_START_STATE:
                    {
                        parseMarkup();
                    }
                    break;
                case META_MARKUP_START_STATE:
                    {
                        parseMetaMarkup();
                    }
                    break;
                case IN_XML_COMMENTS_STATE:
                    {
                        parseComments();
                    }
                    break;
                case SCRIPT_STATE:
                case TEXTAREA_STATE:
                case CDATA_STATE:
                case EMBEDDED_XML_STATE:
                    {
                        parseCData();
                    }
                    break;
                }
            }
        } catch (java.io.IOException ex) {
            // Identity test separating the end-of-input signal from real I/O errors; only real
            // errors are handed to Debug.ex and propagated.
            if (ex != lexer_eof) {
                Debug.ex(ex);
                throw ex;
            } else {
                // Only the outermost parse with doFinish reports the unconsumed tail [mark,
                // bufEnd) as text, resolving entities from its start. Example: input ending in
                // "abc<p cl" has already reported "abc"; the tag scan hits the end, mark is still
                // after '<', so "p cl" is reported as text. Inside an unterminated comment nothing
                // is reported.
                if (this.lexerNestingLevel == 1 && doFinish) {
                    if (lexerState != IN_XML_COMMENTS_STATE) {
                        onTextChars(this.char_buf, this.mark, this.bufEnd, 0);
                    }
                    done = true;
                }
            }
        }
    }

    /**
     * Default hook does nothing; see the call in do_parse for how a thrown exception is handled.
     */
    protected void checkMemory() throws IOException {
        // Do nothing by default
    }

    /**
     * Counts one line per '\n', per lone '\r', and one for a "\r\n" pair, where the '\r' is
     * skipped and the following '\n' counts. Returns pos, possibly shifted by the lookahead fill.
     * Nested parses count nothing.
     */
    private int updateLineNumber(int c, int pos) throws IOException {
        if (lexerNestingLevel == 1) {
            if (c == '\r') {
                // Lookahead for a '\r' at the buffer end; at end of input this throws lexer_eof
                // before the '\r' is counted.
                if (pos + 1 == this.bufEnd) {
                    pos = ensureAvailable(pos, 2);
                }
                if (this.char_buf[pos + 1] == '\n') {
                    return pos;
                }
            }
            ++lineNumber;
        }
        return pos;
    }

    /**
     * Scans text from mark up to a '<' that opens markup, reports the text, and leaves mark just
     * past that '<' in MARKUP_START_STATE. If input ends first, lexer_eof leaves mark at the start
     * of the text for do_parse to flush or keep.
     */
    private void parseChars() throws IOException {
        int pos = this.mark;
        int first_entity_offset = -1;
        for (;;) {
            if (pos == this.bufEnd) {
                pos = fillBuffer(pos);
            }

            int c = this.char_buf[pos];
            if (c == '\r' || c == '\n') {
                pos = updateLineNumber(c, pos);
            }
            ++pos;
            // A '<' followed by whitespace, '%', '-' or another '<' stays part of the text, e.g.
            // "a < b" or "<<"; any other follower ends the text. The follower is only peeked at,
            // not consumed.
            if (c == '<') {
                if (pos == this.bufEnd) {
                    pos = fillBuffer(pos);
                }
                c = this.char_buf[pos];
                if (c == '\r' || c == '\n') {
                    pos = updateLineNumber(c, pos);
                }
                if (!isWhiteSpace(c)
                    && c != '%' && c != '-' && c != '<')
                {
                    break;
                }
            } else if (c == '&' && first_entity_offset < 0) {
                first_entity_offset = pos - this.mark - 1;
            }
        }
        // The text stops before the '<'. Example: "ab<p" from mark 0 ends with pos 3 on 'p', so
        // the text is [0, 2) and mark becomes 3.
        int text_start = this.mark;
        int text_end = pos - 1;
        this.mark = pos;
        // State and mark change before the callback, so a req* call made inside textCharacters is
        // not overwritten afterwards.
        this.lexerState = MARKUP_START_STATE;
        onTextChars(this.char_buf, text_start, text_end, first_entity_offset);
    }

    /**
     * Empty text fires no callback. When an '&' was seen, entity resolution starts at it, so the
     * prefix is not rescanned, and the end it returns shortens the reported length.
     */
    private void onTextChars(char[] buf, int text_start, int text_end, int first_entity_offset) {
        if (text_start != text_end) {
            if (first_entity_offset >= 0) {
                text_end = resolveEntities(buf, text_start + first_entity_offset, text_end);
            }
            callback.textCharacters(buf, text_start, text_end - text_start);
        }
    }

    /**
     * Collects a raw body up to its end tag and reports it with cdataBody, leaving mark on the '<'
     * of the end tag in TEXT_STATE, so that tag is then parsed as an ordinary end tag. The local
     * state machine skips "<!-- -->" sections, so in a<!--</script>-->b</script> only the second
     * end tag closes script content.
     */
    private void parseCData() throws IOException {
        int pos = this.mark;
        final int INITIAL = 0;
        final int AFTER_LESS = 1;
        final int AFTER_LESS_EXCLAMATION = 2;
        final int AFTER_LESS_EXCLAMATION_MINUS = 3;
        final int COMMENTS_IN_CDATA = 4;
        final int MINUS_IN_COMMENTS = 5;
        final int MINUS_MINUS_IN_COMMENTS = 6;
        int state = INITIAL;

        for (;;) {
            if (pos == this.bufEnd) {
                pos = fillBuffer(pos);
            }

            int c = this.char_buf[pos];
            if (c == '\r' || c == '\n') {
                pos = updateLineNumber(c, pos);
            }
            ++pos;
            switch (state) {
            case INITIAL:
                {
                    if (c == '<') {
                        state = AFTER_LESS;
                    }
                }
                break;
            case AFTER_LESS:
                {
                    // After "</": with no expected name, as in CDATA_STATE, any "</" ends the
                    // body; other states compare the name that follows.
                    if (c == '/') {
                        boolean endIsFound = true;
                        String explicitEnd = null;
                        if (lexerState == EMBEDDED_XML_STATE) {
                             explicitEnd = "xml";
                        } else if (lexerState == SCRIPT_STATE) {
                             explicitEnd = "script";
                        } else if (lexerState == TEXTAREA_STATE) {
                            explicitEnd = "textarea";
                        }
                        if (explicitEnd != null) {
                            int length = explicitEnd.length();
                            // Needs the name plus one more character; ensureAvailable may shift
                            // the buffer, hence the reassigned pos and the fresh read of char_buf
                            // below.
                            pos = ensureAvailable(pos, length + 1);
                            char[] x = this.char_buf;
                            for (int i = 0; i != length; ++i) {
                                c = x[pos + i];
                                int match = explicitEnd.charAt(i);
                                // Accepts each letter in lower case or, through match - 0x20, the
                                // ASCII upper case, so "SCRIPT" and "Script" match too.
                                if (c != match && c != match - 0x20) {
                                    endIsFound = false;
                                    break;
                                }
                            }
                            if (endIsFound) {
                                c = x[pos + length];
                                // The name must end at '>' or whitespace, so "</scripts>" does not
                                // close script content.
                                if (c != '>' && !isWhiteSpace(c)) {
                                    endIsFound = false;
                                }
                            }
                        }
                        // On a mismatch the state stays AFTER_LESS; the next character is then
                        // neither '/' nor '!' and falls into the branch below, which returns to
                        // INITIAL.
                        if (endIsFound) {
                            // Back up over "</" so the body excludes it and mark lands on the '<'.
                            pos -= 2;
                            int cdataStart = this.mark;
                            int cdataEnd = pos;
                            // Only textarea bodies are post-processed: entities first, then
                            // newline cleanup; both work in place and return the new end, which
                            // shortens the reported length.
                            if (lexerState == TEXTAREA_STATE) {
                                cdataEnd = resolveEntities(this.char_buf, cdataStart, cdataEnd);
                                cdataEnd = cleanupTextarea(this.char_buf, cdataStart, cdataEnd);
                            }
                            // Set before cdataBody runs, so a state change made by the callback is
                            // kept.
                            this.lexerState = TEXT_STATE;
                            this.mark = pos;
                            callback.cdataBody(this.char_buf, cdataStart, cdataEnd - cdataStart);
                            return;
                        }
                    } else if (c == '!') {
                        state = AFTER_LESS_EXCLAMATION;
                    } else {
                        // --pos re-examines this character in INITIAL, so the second '<' of "<<"
                        // can still start an end tag.
                        --pos;
                        state = INITIAL;
                    }
                }
                break;
            case AFTER_LESS_EXCLAMATION:
                {
                    if (c == '-') {
                        state = AFTER_LESS_EXCLAMATION_MINUS;
                    } else {
                        --pos;
                        state = INITIAL;
                    }
                }
                break;
            case AFTER_LESS_EXCLAMATION_MINUS:
                {
                    if (c == '-') {
                        state = COMMENTS_IN_CDATA;
                    } else {
                        --pos;
                        state = INITIAL;
                    }
                }
                break;
            // Inside a comment only "-->" returns to INITIAL; extra '-' keep the MINUS_MINUS
            // state, so "--->" also closes it.
            case COMMENTS_IN_CDATA:
                {
                    if (c == '-') {
                        state = MINUS_IN_COMMENTS;
                    }
                }
                break;
            case MINUS_IN_COMMENTS:
                {
                    if (c == '-') {
                        state = MINUS_MINUS_IN_COMMENTS;
                    } else {
                        state = COMMENTS_IN_CDATA;
                    }
                }
                break;
            case MINUS_MINUS_IN_COMMENTS:
                {
                    if (c == '>') {
                        state = INITIAL;
                    } else if (c != '-') {
                        state = COMMENTS_IN_CDATA;
                    }
                }
                break;
            }
        }
    }

    /**
     * mark sits just after '<'. A '!' moves mark past it and switches to META_MARKUP_START_STATE;
     * anything else, including '/' and '?', goes to the element scanner.
     */
    private void parseMarkup() throws IOException {
        int pos = this.mark;
        if (pos == this.bufEnd) {
            pos = fillBuffer(pos);
        }
        int c = this.char_buf[pos];
        if (c == '!') {
            this.mark = pos + 1;
            this.lexerState = META_MARKUP_START_STATE;
        } else {
            parseElement();
        }
    }

    /**
     * Needs two characters at once. "<!--" starts comment scanning with commentState reset;
     * anything else is a declaration that parseMetaMarkup2 skips without a callback.
     */
    private void parseMetaMarkup() throws IOException {

        int pos = ensureAvailable(this.mark, 2);
        if (this.char_buf[pos] == '-' && this.char_buf[pos+1] == '-') {
            this.mark = pos + 2;
            this.lexerState = IN_XML_COMMENTS_STATE;
            this.commentState = XML_COMMENTS_START;
            return;
        }

        pos = parseMetaMarkup2(pos);
        this.mark = pos;
        this.lexerState = TEXT_STATE;
    }

    /**
     * Finds the '>' that closes a declaration and returns the index after it. A '>' counts only
     * outside an internal subset in brackets and outside "-- --" comments; e.g. in <!DOCTYPE d
     * [<!ENTITY e 'x'>]> the '>' inside the brackets is skipped and the last one ends the scan.
     */
    private int parseMetaMarkup2(int pos) throws IOException {
        final int LOOK_FOR_COMMENTS = 0;
        final int AFTER_STARTING_MINUS = 1;
        final int AFTER_STARTING_MINUS_MINUS = 2;
        final int INSIDE_SGML_COMMENTS = 3;
        final int AFTER_ENDING_MINUS = 4;
        final int AFTER_ENDING_MINUS_MINUS = 5;
        int state = LOOK_FOR_COMMENTS;
        boolean isInsideInternalSubset = false;
        loop:
        for (;;) {
            if (pos == this.bufEnd) {
                pos = fillBuffer(pos);
            }
            int c = this.char_buf[pos];
            if (c == '\r' || c == '\n') {
                pos = updateLineNumber(c, pos);
            }
            ++pos;
            switch (state) {
            case LOOK_FOR_COMMENTS:
                {
                    if (c == '>' && !isInsideInternalSubset) {
                        break loop;
                    }
                    if (c == '-') {
                        state = AFTER_STARTING_MINUS;
                    }
                }
                break;
            case AFTER_STARTING_MINUS:
                {
                    if (c == '>' && !isInsideInternalSubset) {
                        break loop;
                    }
                    if (c == '-') {
                        state = AFTER_STARTING_MINUS_MINUS;
                    } else {
                        state = LOOK_FOR_COMMENTS;
                    }
                }
                break;
            case AFTER_STARTING_MINUS_MINUS:
                {
                    // "<!-->" style: a '>' right after the opening "--" still ends the
                    // declaration.
                    if (c == '>' && !isInsideInternalSubset) {
                        break loop;
                    }
                    if (c != '-') {
                        state = INSIDE_SGML_COMMENTS;
                    }
                }
                break;
            case INSIDE_SGML_COMMENTS:
                {
                    if (c == '-') {
                        state = AFTER_ENDING_MINUS;
                    }
                }
                break;
            case AFTER_ENDING_MINUS:
                {
                    if (c == '-') {
                        state = AFTER_ENDING_MINUS_MINUS;
                    } else {
                        state = INSIDE_SGML_COMMENTS;
                    }
                }
                break;
            case AFTER_ENDING_MINUS_MINUS:
                {
                    if (c == '>' && !isInsideInternalSubset) {
                        break loop;
                    }
                    if (c != '-') {
                        state = LOOK_FOR_COMMENTS;
                    }
                }
                break;
            }

            // Brackets inside an SGML comment leave the subset flag alone; the flag is a boolean
            // rather than a depth, so the first ']' clears it.
            if (state != INSIDE_SGML_COMMENTS) {
                // Check for internal subset start or end markers
                if (c == '[') {
                    isInsideInternalSubset = true;
                } else if (c == ']') {
                    isInsideInternalSubset = false;
                }
            }
        }
        return pos;
    }

    /**
     * Scans an XML comment body, with progress in commentState. At end of input an unterminated
     * comment is cut right after the first '>' of its body, so "<!-- a > b" later yields text "
     * b"; with no such '>', lexer_eof propagates and do_parse reports nothing of the comment.
     */
    private void parseComments() throws IOException {
        int pos = this.mark;
        int firstCloseBracket_offset = -1;
        try {
            for (;;) {
                // Reset on every pass; records mark just before a call that may compact the
                // buffer.
                int saved_mark = 0;
                if (pos == this.bufEnd) {
                    try {
                        saved_mark = this.mark;
                        pos = fillBuffer(pos);
                    } finally {
                        // firstCloseBracket_offset is an absolute index, so it must drop by
                        // however far the buffer slid; e.g. mark 100 becoming 0 turns 130 into 30.
                        // This sits in finally because compaction can happen and readAtLeast can
                        // then throw lexer_eof, and the catch below still uses the offset.
                        if (firstCloseBracket_offset != -1) {
                            if (this.mark != saved_mark) {
                                firstCloseBracket_offset -= saved_mark - this.mark;
                            }
                        }
                    }
                }
                int c = this.char_buf[pos];
                if (c == '\r' || c == '\n') {
                    try {
                        saved_mark = this.mark;
                        pos = updateLineNumber(c, pos);
                    } finally {
                        if (firstCloseBracket_offset != -1) {
                            if (this.mark != saved_mark) {
                                firstCloseBracket_offset -= saved_mark - this.mark;
                            }
                        }
                    }
                }
                ++pos;
                switch (this.commentState) {
                case XML_COMMENTS_START:
                    // '<!--' comes
                    if (c == '>') {
                        // just '<!-->', end of comment
                        this.mark = pos;
                        this.lexerState = TEXT_STATE;
                        return;
                    }
                    // A '-' right after "<!--" keeps the start state, so "<!--->" also closes the
                    // comment.
                    if (c != '-') {
                        this.commentState = XML_COMMENTS_BODY;
                    }
                    break;
                case XML_COMMENTS_BODY:
                    if (c == '-') {
                        this.commentState = XML_COMMENTS_END_MINUS;
                    } else if (c == '>') {
                        // Records the position after the first '>' in the body; it is used only as
                        // the fallback end when input runs out.
                        if (firstCloseBracket_offset == -1) {
                            firstCloseBracket_offset = pos;
                        }
                    }
                    break;
                case XML_COMMENTS_END_MINUS:
                    if (c == '-') {
                        this.commentState = XML_COMMENTS_END_MINUS_MINUS;
                    } else {
                        if (c == '>') {
                            if (firstCloseBracket_offset == -1) {
                                firstCloseBracket_offset = pos;
                            }
                        }
                        this.commentState = XML_COMMENTS_BODY;
                    }
                    break;
                case XML_COMMENTS_END_MINUS_MINUS:
                    // Must appear '<!--text-->'
                    if (c == '>') {
                        // Normal close: mark moves past "-->" and text scanning resumes.
                        this.mark = pos;
                        this.lexerState = TEXT_STATE;
                        return;
                    }
                    if (c != '-') {
                        this.commentState = XML_COMMENTS_BODY;
                    }
                    break;
                }
            } // end for(;;)
        } catch (java.io.IOException ex) {
            // At end of input close the unterminated comment
            // at the first '>' seen inside it, if any
            if (ex != lexer_eof)
                throw ex;
            // No fallback '>' was seen: rethrow, leaving IN_XML_COMMENTS_STATE, so do_parse drops
            // the comment tail.
            if (firstCloseBracket_offset == -1) {
                throw ex;
            }
            pos = firstCloseBracket_offset;
        }
        this.mark = pos;
        this.lexerState = TEXT_STATE;
    }

    /**
     * Finds the '>' that ends the tag, then reports an end tag or a start tag with its attributes.
     * A quote hides '>' only when it opens a value, i.e. follows whitespace or '='; e.g. <a
     * title="x>y"> ends at its last '>', while in <p don't> the apostrophe follows 'n' and opens
     * nothing.
     */
    private void parseElement() throws IOException {
        int pos = this.mark;
        int quoteChar = 0;
    tag:
        for (;;) {
            if (pos == this.bufEnd) {
                pos = fillBuffer(pos);
            }
            int c = this.char_buf[pos];
            if (c == '\r' || c == '\n') {
                pos = updateLineNumber(c, pos);
            }
            // The matching quote closes the quoted part; the other quote character inside it is
            // ordinary text.
            if (c == '\'' || c == '"') {
                if (quoteChar == c) {
                    quoteChar = 0;
                } else if (quoteChar == 0) {
                    int t = this.char_buf[pos - 1];
                    // Only a quote at the start of an attribute value
                    // opens a quoted section
                    if (isWhiteSpace(t) || t == '=') {
                        quoteChar = c;
                    }
                }
            } else if (c == '>' && quoteChar == 0) {
                break tag;
            }
            ++pos;
        }
        // Step past '>'; the tag text spans [elemNameStart, pos-1).
        ++pos;
        int elemNameStart = this.mark;
        // State and mark change before the callbacks, so req* calls made by startElement override
        // TEXT_STATE.
        this.mark = pos;
        this.lexerState = TEXT_STATE;
        // The tag text stays readable in tmp_buf for the callbacks while char_buf is swapped for
        // the empty array; the finally block restores it even if a callback throws, putting any
        // characters left unconsumed in the swapped-in buffer in front of the saved input.
        char[] tmp_buf = this.char_buf;
        int saved_mark = this.mark;
        int saved_bufEnd = this.bufEnd;
        this.char_buf = EMPTY_CHAR_ARRAY;
        this.mark = 0;
        this.bufEnd = 0;
        // Version based on '==' and '!=' relies that
        // all operations should be ok if char_buf == EMPTY_CHAR_ARRAY
        // That is why 'this.bufEnd = 0' but not 'this.mark = this.bufEnd'.
        try {
            // End tag: prefixLength counts up to and including the last ':', so </svg:g> gives
            // name length 5 and prefixLength 4. The scan passes the '>', which the -1 below
            // removes; with whitespace, as in </p >, it stops after the space and the -1 removes
            // that instead.
            if (tmp_buf[elemNameStart] == '/') {
                ++elemNameStart;
                int prefixLength = 0;
                // find the end of the name and the length of its prefix, if present
                int t = elemNameStart;
                while (t < pos) {
                    int c = tmp_buf[t++];
                    if (c == ':') {
                        prefixLength = t - elemNameStart;
                    }
                    if (isWhiteSpace(c)) {
                        break;
                    }
                }
                callback.endElement(this, tmp_buf, elemNameStart, t - elemNameStart - 1,
                        prefixLength);
            } else {
                // The length excludes the closing '>'.
                doElementCallback(tmp_buf, elemNameStart, pos - elemNameStart - 1);
            }
        } finally {
            restoreBuffer(tmp_buf, saved_mark, saved_bufEnd);
        }
    }

    /**
     * Splits the tag text, which excludes '<' and '>', into a name and attributes, reports each
     * attribute with elementAttribute and then the element with startElement. Values are trimmed
     * or rewritten in place in chars, so reported ranges may be shorter than the source text.
     */
    private void doElementCallback(char[] chars, int offset, int length) {
        char c = '\0';
        boolean isEmpty = false;
        // The last character decides: a '/' marks an empty element and is dropped, and a '?' as in
        // "<?xml ... ?>" is dropped too without marking anything.
        c = chars[offset + length - 1];
        if (c == '/') {
            isEmpty = true;
            --length;
            // For tags like A, BASE, OPTION and FORM a trailing '/'
            // is kept as part of the last attribute value
            c = chars[offset];
            char c1 = chars[offset + 1];
            // Example: for <a href=x/> the first character is 'a' and the second a space, so the
            // tag is not empty and href keeps the value "x/". The other names are recognized only
            // by their first two letters and a space at a fixed index.
            if (c == 'a' || c == 'A') {
                if (c1 == ' ' ) {
                    isEmpty = false; ++length;
                }
            } else if (c == 'b' || c == 'B') {
                if ((c1 == 'a' || c1 == 'A')) {
                    if (chars[offset + 4] == ' ') {
                        isEmpty = false; ++length;
                    }
                }
            } else if (c == 'o' || c == 'O') {
                if ((c1 == 'p' || c1 == 'P')) {
                    if (chars[offset + 6] == ' ') {
                        isEmpty = false; ++length;
                    }
                }
            } else if (c == 'f' || c == 'F') {
                if ((c1 == 'o' || c1 == 'O')) {
                    if (chars[offset + 4] == ' ') {
                        isEmpty = false; ++length;
                    }
                }
            }
        } else if (c == '?') {
            // processing instruction: drop the trailing '?'
            --length;
        }
        // The name runs to the first whitespace; prefixLength covers the name up to and including
        // its last ':'.
        int p = offset;
        int endp = offset + length;
        int prefixLength = 0;
        // find the tag name within attribute list
        for (; p < endp; ++p) {
            c = chars[p];
            if (isWhiteSpace(c)) {
                break;
            }
            if (c == ':') {
                prefixLength = p - offset + 1;
            }
        }
        int tagNameOffset = offset;
        int tagNameLength = p - offset;

        // Each pass reads one attribute: its name, optional '=' and optional value.
        while (p < endp) {
            // skip whitespace
            for (;p < endp; ++p) {
                c = chars[p];
                if (!isWhiteSpace(c)) {
                    break;
                }
            }
            int nameStart = p;
            int attrPrefixLength = 0;
            // find end of attr name or start of value
            for (; p < endp; ++p) {
                c = chars[p];
                if (isWhiteSpace(c) || c == '=') {
                    break;
                }
                if (c == ':') attrPrefixLength = p - nameStart + 1;
            }
            int nameLength = p - nameStart;
            // skip WS before '='
            boolean equalFound = false;
            // Skips whitespace and any number of '=' signs, so "a = b" and "a==b" both find a
            // value, while "a b" reports a without a value and continues at b.
            for (; p < endp; ++p) {
                c = chars[p];
                if (c == '=') {
                    equalFound = true;
                } else {
                    if (!isWhiteSpace(c)) {
                        break;
                    }
                }
            }
            // A valueless attribute reports its name as its value as well, so <input checked>
            // gives checked with the value "checked".
            if (!equalFound) {
                if (nameLength > 0) {
                    // There are attributes without values
                    callback.elementAttribute(chars, nameStart, nameLength,
                                              attrPrefixLength,
                                              nameStart, nameLength);
                }
                continue;
            }
            int valueStart = p;
            int weirdChars = 0;
            int qchar = 0;
            if (c == '\'' || c == '"') {
                qchar = c;
            }
            // Unquoted values end at whitespace; only '&' needs rewriting, since line breaks and
            // tabs end the value anyway.
            if (qchar == 0) {
                for (; p < endp; ++p) {
                    c = chars[p];
                    if (isWhiteSpace(c)) break;
                    if (c == '&') weirdChars = 1;
                }
            } else {
                // Quoted values run to the matching quote, which is included in the range; an
                // unclosed quote runs to the end of the tag. '&', '\n', '\r' and '\t' mark the
                // value for rewriting.
                ++p;
                for (; p < endp; ++p) {
                    c = chars[p];
                    if (c == qchar) {
                        ++p;
                        break;
                    }
                    if (c == '&' || c == '\n' || c == '\r' || c == '\t') weirdChars = 1;
                }
            }

            boolean isEventHandler = false;
            // nameLength > 2 keeps a bare "on" attribute from counting; entities are still decoded
            // for handler values.
            if (weirdChars > 0 && nameLength > 2) {
                if (chars[nameStart] == 'o' || chars[nameStart] == 'O') {
                    if (chars[nameStart + 1] == 'n' || chars[nameStart + 1] == 'N') {
                        // We probably got a javascript event handler.
                        // Do not convert '\r','\n' to spaces
                        // for those handlers.
                        isEventHandler = true;
                    }
                }
            }

            int valueLength = p - valueStart;

            if (qchar != 0) {
                // remove quotes
                if (valueLength >= 2) {
                    if (weirdChars > 0) {
                        weirdChars = substWeirdChars(chars, valueStart + 1,
                                                     valueLength - 2,
                                                     isEventHandler);
                    }
                    callback.elementAttribute(chars, nameStart, nameLength,
                                              attrPrefixLength,
                                              valueStart + 1,
                                              valueLength - 2 - weirdChars);
                }
            } else {
                if (weirdChars > 0) {
                    weirdChars = substWeirdChars(chars, valueStart,
                                                 valueLength ,
                                                 isEventHandler);
                }
                callback.elementAttribute(chars, nameStart, nameLength,
                                          attrPrefixLength,
                                          valueStart, valueLength - weirdChars);
            }
        }
        // Sent after the attributes, with isEmpty from the trailing '/' check.
        callback.startElement(this, chars, tagNameOffset, tagNameLength,
                              prefixLength, isEmpty);
    }

    /**
     * Rewrites chars[pos, pos+len) in place and returns how many characters it became shorter. It
     * reads from a copy because the write position lags behind the read position once anything is
     * removed.
     */
    private int substWeirdChars(char[] chars, int pos, int len, boolean isEventHandler) {
        char[] src = new char[len];
        System.arraycopy(chars, pos, src, 0, len);
        int removedChars = 0;
        for (int i = 0; i < len; ++i) {
            char t = src[i];
            // Outside event handlers '\r' and '\n' are deleted and tabs become spaces.
            if (!isEventHandler) {
                if (t == '\r' || t == '\n') {
                    ++removedChars;
                    continue;
                }
                if (t == '\t') {
                    chars[pos++] = ' ';
                    continue;
                }
            }
            // The entity name runs from after '&' to a ';' or to the end of the value. Each ';' is
            // tried in turn and then the end; if none resolves, the '&' is copied literally and
            // the following characters are processed normally. Example: "x&amp" has no ';',
            // resolves "amp" at the end and gives "x&" with 3 removed.
            if (t == '&') {
                int j = i + 1;
                for (;;++j) {
                    if (j > len) {
                        break;
                    }
                    if (j == len || src[j] == ';') {
                        int entity_len = j - i - 1;
                        int tmp = entityToChar(src, i + 1, entity_len);
                        if (tmp >= 0) {
                            // i = j together with the loop's ++i skips the ';'; the count removed
                            // is the name length plus 1 for the ';' when present.
                            i = j;
                            chars[pos++] = (char) tmp;
                            removedChars += entity_len;
                            if (j < len) ++removedChars;
                            break;
                        }
                    }
                }
                if (j > len) {
                    chars[pos++] = t;
                }
            } else {
                chars[pos++] = t;
            }
        }
        return removedChars;
    }

    /**
     * Space, tab, newline, carriage return and form feed.
     */
    private static boolean isWhiteSpace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
    }

    /**
     * Characters that end an entity name in text when no ';' comes first; e.g. "&lt b" resolves
     * "lt" and keeps the space.
     */
    private boolean isBadEntityTerminator(int c) {
        return isWhiteSpace(c) || c == '&' || c == '<'
            || c == '"' || c == '\'' || c == '(' || c == ')';
    }

    /**
     * Cleans a textarea body in place and returns its new end. Example: "\r\nab\r\ncd" drops both
     * leading characters (a newline at the start, then a '\n' after '\r'), keeps "ab", turns the
     * next '\r' into '\n', drops the '\n' after it, and yields "ab\ncd".
     */
    private static int cleanupTextarea(char[] chars, int begin, int end) {
        // replace '\f' and '\r' with '\n'
        // and remove a newline right after the '<textarea>' element.
        int destinationIndex = begin;
        // Starts at -2 so that carriageReturnPosition + 1 cannot equal an index before any '\r' is
        // seen.
        int carriageReturnPosition = -2;
        for (int charIndex = begin; charIndex < end; ++charIndex) {
            int currentChar = chars[charIndex];
            if (currentChar == '\f') {
                currentChar = '\n';
            } else if (currentChar == '\r') {
                currentChar = '\n';
                carriageReturnPosition = charIndex;
            }
            // Collapse '\r\n' into a single '\n'
            if (!(currentChar == '\n' && charIndex == begin)
                    && !(currentChar == '\n' && carriageReturnPosition + 1 == charIndex)) {
                // Writing behind the read index is fine since destinationIndex never exceeds
                // charIndex.
                chars[destinationIndex] = (char) currentChar;
                ++destinationIndex;
            }
        }
        return destinationIndex;
    }

    /**
     * Two passes: the first only looks for the first entity that resolves, so text without one is
     * left untouched and end comes back unchanged; the second rewrites from that entity onward,
     * compacting in place. Unresolved '&' sequences are copied literally. Example: "a &lt; b"
     * becomes "a < b" and end drops by 3.
     */
    private int resolveEntities(char[] chars, int begin, int end) {
        // Check for entities and resolve their values inplace.
        // Return the new end value for resolved value inside chars
        int destination = -1;
        int entity_char = -1;
        int i = begin;
        while (i != end) {
            int c = chars[i];
            ++i;
            if (c == '&') {
                int entity_end = end;
                int j;
                // The name ends at ';', which is consumed, at a bad terminator, which is not, or
                // at the end of the range.
                for (j = i; j != end; ++j) {
                    c = chars[j];
                    if (c == ';') {
                        // Just encountered ';'
                        entity_end = j;
                        ++j;
                        break;
                    }
                    if (isBadEntityTerminator(c)) {
                        // Just encountered one of '&', '<',
                        // white space, etc.
                        entity_end = j;
                        break;
                    }
                }
                entity_char = entityToChar(chars, i, entity_end - i);
                if (entity_char >= 0) {
                    // destination is where the '&' was, the first character to overwrite.
                    destination = i - 1;
                    i = j;
                    break;
                }
            }
        }
        if (entity_char >= 0) {
            // Convert string inplace and update resulting desination
            // ptr.
            chars[destination] = (char) entity_char;
            ++destination;
            while (i != end) {
                int c = chars[i];
                ++i;
                if (c == '&') {
                    int entity_end = end;
                    int j;
                    for (j = i; j != end; ++j) {
                        c = chars[j];
                        if (c == ';') {
                            entity_end = j;
                            ++j;
                            break;
                        }
                        if (isBadEntityTerminator(c)) {
                            entity_end = j;
                            break;
                        }
                    }
                    // A negative result keeps the '&' and leaves i just after it, so the name
                    // characters are copied unchanged on the following passes.
                    c = entityToChar(chars, i, entity_end - i);
                    if (c < 0) {
                        // Do not treat it as entity
                        c = '&';
                    } else {
                        i = j;
                    }
                }
                chars[destination] = (char) c;
                ++destination;
            }
            // The new end is where writing stopped; characters after it are leftovers the caller
            // ignores.
            end = destination;
        }
        return end;
    }

    /**
     * Converts the text after '&' (without ';') to a character value, or -1. Names shorter than 2
     * characters never resolve. "#65" parses as decimal 65 and "#x41" as hex 65. "#x" leaves an
     * empty string, so parseInt throws and the result stays -1, as it does for non-digits or
     * overflow. A negative number such as "#-5" comes back as is, and callers treat it as
     * unresolved.
     */
    private int entityToChar(char[] chars, int offset, int length) {
        int c = -1;
        if (length >= 2) {
            if (chars[offset] != '#') {
                c = entityNameToChar(chars, offset, length);
            } else {
                ++offset; --length;
                int base = 10;
                int firstDigitChar = chars[offset];
                if (firstDigitChar == 'X' || firstDigitChar == 'x') {
                    base = 16;
                    ++offset; --length;
                }
                String s = new String(chars, offset, length);
                try {
                    c = Integer.parseInt(s, base);
                } catch (Exception ex) {
                }
                // Numeric values from 0x80 to 0x9F go through mapWin1252_128_159_toUnicode; a
                // numeric tab becomes a space.
                if (0x80 <= c && c <= 0x9F) {
                    c = mapWin1252_128_159_toUnicode(c);
                } else if (c == 0x9) {
                    // replace TAB with single space
                    c = ' ';
                }
            }
        }
        return c;
    }

    /**
     * Looks up c - 0x80 in a 32-entry table; values outside 0x80 to 0x9F come back unchanged.
     */
    private static int mapWin1252_128_159_toUnicode(int c) {
        String s = "\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f"
                 + "\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178";
        int index = c - 0x80;
        if (index < 0 || index >= s.length()) {
            return c;
        }
        return s.charAt(index);
    }

    /**
     * Case-sensitive lookup: switch on the name length, then on the first character, then compare
     * the rest. Example: "amp" has length 3, first 'a', c2 'p' and c1 'm', giving '&'. Lengths
     * outside 2 to 8 and unknown names give -1.
     */
    private static int entityNameToChar(final char[] buf, int offset, int length) {
        // Determine a named character entity, -1 if unknown
        switch (length) {
        // Two-character names: only c1 is left to compare.
        case 2:
            {
                int c1 = buf[offset + 1];
                switch (buf[offset]) {
                default:
                    break;
                case 'M':
                    if (c1 == 'u')
                        return 924; // Mu
                    break;
                case 'N':
                    if (c1 == 'u')
                        return 925; // Nu
                    break;
                case 'P':
                    if (c1 == 'i')
                        return 928; // Pi
                    break;
                case 'X':
                    if (c1 == 'i')
                        return 926; // Xi
                    break;
                case 'g':
                    if (c1 == 'e')
                        return 8805; // ge
                    if (c1 == 't')
                        return '>'; // gt
                    break;
                case 'l':
                    if (c1 == 'e')
                        return 8804; // le
                    if (c1 == 't')
                        return '<'; // lt
                    break;
                case 'm':
                    if (c1 == 'u')
                        return 956; // mu
                    break;
                case 'n':
                    if (c1 == 'e')
                        return 8800; // ne
                    if (c1 == 'i')
                        return 8715; // ni
                    if (c1 == 'u')
                        return 957; // nu
                    break;
                case 'o':
                    if (c1 == 'r')
                        return 8744; // or
                    break;
                case 'p':
                    if (c1 == 'i')
                        return 960; // pi
                    break;
                case 'x':
                    if (c1 == 'i')
                        return 958; // xi
                    break;
                }
            }
            break;
        // Three-character names; the test 0 == (c1 ^ 'h' | c2 ^ 'i') holds only when every XOR is
        // 0, i.e. each character matches, so one comparison replaces a chain of ==. For "Cha", 'a'
        // ^ 'i' is nonzero, so no match.
        case 3:
            {
                int c1 = buf[offset + 1];
                int c2 = buf[offset + 2];
                switch (buf[offset]) {
                default:
                    break;
                case 'C':
                    if (0 == (c1 ^ 'h' | c2 ^ 'i'))
                        return 935; // Chi
                    break;
                case 'E':
                    if (c1 == 'T') {
                        if (c2 == 'H')
                            return 208; // ETH
                    } else if (c1 == 't') {
                        if (c2 == 'a')
                            return 919; // Eta
                    }
                    break;
                case 'P':
                    if (c2 == 'i') {
                        if (c1 == 'h')
                            return 934; // Phi
                        if (c1 == 's')
                            return 936; // Psi
                    }
                    break;
                case 'R':
                    if (0 == (c1 ^ 'h' | c2 ^ 'o'))
                        return 929; // Rho
                    break;
                case 'T':
                    if (0 == (c1 ^ 'a' | c2 ^ 'u'))
                        return 932; // Tau
                    break;
                case 'a':
                    if (c2 == 'p') {
                        if (c1 == 'm')
                            return '&'; // amp
                    } else if (c2 == 'd') {
                        if (c1 == 'n')
                            return 8743; // and
                    } else if (c2 == 'g') {
                        if (c1 == 'n')
                            return 8736; // ang
                    }
                    break;
                case 'c':
                    if (c1 == 'a') {
                        if (c2 == 'p')
                            return 8745; // cap
                    } else if (c1 == 'h') {
                        if (c2 == 'i')
                            return 967; // chi
                    } else if (c1 == 'u') {
                        if (c2 == 'p')
                            return 8746; // cup
                    }
                    break;
                case 'd':
                    if (0 == (c1 ^ 'e' | c2 ^ 'g'))
                        return 176; // deg
                    break;
                case 'e':
                    if (c1 == 't') {
                        if (c2 == 'a')
                            return 951; // eta
                        if (c2 == 'h')
                            return 240; // eth
                    }
                    break;
                case 'i':
                    if (0 == (c1 ^ 'n' | c2 ^ 't'))
                        return 8747; // int
                    break;
                case 'l':
                    if (c1 == 'o') {
                        if (c2 == 'z')
                            return 9674; // loz
                    } else if (c1 == 'r') {
                        if (c2 == 'm')
                            return 8206; // lrm
                    }
                    break;
                case 'n':
                    if (0 == (c1 ^ 'o' | c2 ^ 't'))
                        return 172; // not
                    break;
                case 'p':
                    if (c1 == 'h') {
                        if (c2 == 'i')
                            return 966; // phi
                    } else if (c1 == 'i') {
                        if (c2 == 'v')
                            return 982; // piv
                    } else if (c1 == 's') {
                        if (c2 == 'i')
                            return 968; // psi
                    }
                    break;
                case 'r':
                    if (c1 == 'e') {
                        if (c2 == 'g')
                            return 174; // reg
                    } else if (c1 == 'h') {
                        if (c2 == 'o')
                            return 961; // rho
                    } else if (c1 == 'l') {
                        if (c2 == 'm')
                            return 8207; // rlm
                    }
                    break;
                case 's':
                    if (c1 == 'h') {
                        if (c2 == 'y')
                            return 173; // shy
                    } else if (c1 == 'i') {
                        if (c2 == 'm')
                            return 8764; // sim
                    } else if (c1 == 'u') {
                        if (c2 == 'b')
                            return 8834; // sub
                        if (c2 == 'm')
                            return 8721; // sum
                        if (c2 == 'p')
                            return 8835; // sup
                    }
                    break;
                case 't':
                    if (0 == (c1 ^ 'a' | c2 ^ 'u'))
                        return 964; // tau
                    break;
                case 'u':
                    if (0 == (c1 ^ 'm' | c2 ^ 'l'))
                        return 168; // uml
                    break;
                case 'y':
                    if (0 == (c1 ^ 'e' | c2 ^ 'n'))
                        return 165; // yen
                    break;
                case 'z':
                    if (0 == (c1 ^ 'w' | c2 ^ 'j'))
                        return 8205; // zwj
                    break;
                }
            }
            break;
        // Four-character names; where several share a first letter, a later character is switched
        // on first to pick the candidate.
        case 4:
            {
                int c1 = buf[offset + 1];
                int c2 = buf[offset + 2];
                int c3 = buf[offset + 3];

                switch (buf[offset]) {
                default:
                    break;
                case 'A':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 196; // Auml
                    break;
                case 'B':
                    if (0 == (c1 ^ 'e' | c2 ^ 't' | c3 ^ 'a'))
                        return 914; // Beta
                    break;
                case 'E':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 203; // Euml
                    break;
                case 'I':
                    if (c1 == 'o') {
                        if (0 == (c2 ^ 't' | c3 ^ 'a'))
                            return 921; // Iota
                    } else if (c1 == 'u') {
                        if (0 == (c2 ^ 'm' | c3 ^ 'l'))
                            return 207; // Iuml
                    }
                    break;
                case 'O':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 214; // Ouml
                    break;
                case 'U':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 220; // Uuml
                    break;
                case 'Y':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 376; // Yuml
                    break;
                case 'Z':
                    if (0 == (c1 ^ 'e' | c2 ^ 't' | c3 ^ 'a'))
                        return 918; // Zeta
                    break;
                case 'a':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 228; // auml
                    break;
                case 'b':
                    if (c1 == 'e') {
                        if (0 == (c2 ^ 't' | c3 ^ 'a'))
                            return 946; // beta
                    } else if (c1 == 'u') {
                        if (0 == (c2 ^ 'l' | c3 ^ 'l'))
                            return 8226; // bull
                    }
                    break;
                case 'c':
                    // For 'c' the last character picks the candidate.
                    switch (c3) {
                    default: break;
                    case 'c':
                        if (0 == (c1 ^ 'i' | c2 ^ 'r'))
                            return 710; // circ
                        break;
                    case 'g':
                        if (0 == (c1 ^ 'o' | c2 ^ 'n'))
                            return 8773; // cong
                        break;
                    case 't':
                        if (0 == (c1 ^ 'e' | c2 ^ 'n'))
                            return 162; // cent
                        break;
                    case 'y':
                        if (0 == (c1 ^ 'o' | c2 ^ 'p'))
                            return 169; // copy
                        break;
                    }
                    break;
                case 'd':
                    if (0 == (c2 ^ 'r' | c3 ^ 'r')) {
                        if (c1 == 'A')
                            return 8659; // dArr
                        if (c1 == 'a')
                            return 8595; // darr
                    }
                    break;
                case 'e':
                    if (c1 == 'm') {
                        if (0 == (c2 ^ 's' | c3 ^ 'p'))
                            return 8195; // emsp
                    } else if (c1 == 'n') {
                        if (0 == (c2 ^ 's' | c3 ^ 'p'))
                            return 8194; // ensp
                    } else if (c1 == 'u') {
                        if (c2 == 'm') {
                            if (c3 == 'l')
                                return 235; // euml
                        } else if (c2 == 'r' && c3 == 'o') {
                            return 8364; // euro
                        }
                    }
                    break;
                case 'f':
                    if (0 == (c1 ^ 'n' | c2 ^ 'o' | c3 ^ 'f'))
                        return 402; // fnof
                    break;
                case 'h':
                    if (0 == (c2 ^ 'r' | c3 ^ 'r')) {
                        if (c1 == 'A')
                            return 8660; // hArr
                        if (c1 == 'a')
                            return 8596; // harr
                    }
                    break;
                case 'i':
                    if (c1 == 'o') {
                        if (0 == (c2 ^ 't' | c3 ^ 'a'))
                            return 953; // iota
                    } else if (c1 == 's') {
                        if (0 == (c2 ^ 'i' | c3 ^ 'n'))
                            return 8712; // isin
                    } else if (c1 == 'u') {
                        if (0 == (c2 ^ 'm' | c3 ^ 'l'))
                            return 239; // iuml
                    }
                    break;
                case 'l':
                    if (c3 == 'r') {
                        if (c2 == 'r') {
                            if (c1 == 'A')
                                return 8656; // lArr
                            if (c1 == 'a')
                                return 8592; // larr
                        }
                    } else if (c3 == 'g') {
                        if (0 == (c1 ^ 'a' | c2 ^ 'n'))
                            return 9001; // lang
                    }
                    break;
                case 'm':
                    if (0 == (c1 ^ 'a' | c2 ^ 'c' | c3 ^ 'r'))
                        return 175; // macr
                    break;
                case 'n':
                    if (c1 == 'b') {
                        if (0 == (c2 ^ 's' | c3 ^ 'p'))
                            return 160; // nbsp
                    } else if (c1 == 's') {
                        if (0 == (c2 ^ 'u' | c3 ^ 'b'))
                            return 8836; // nsub
                    }
                    break;
                case 'o':
                    if (c3 == 'f') {
                        if (0 == (c1 ^ 'r' | c2 ^ 'd'))
                            return 170; // ordf
                    } else if (c3 == 'l') {
                        if (0 == (c1 ^ 'u' | c2 ^ 'm'))
                            return 246; // ouml
                    } else if (c3 == 'm') {
                        if (0 == (c1 ^ 'r' | c2 ^ 'd'))
                            return 186; // ordm
                    }
                    break;
                case 'p':
                    if (c1 == 'a') {
                        if (c2 == 'r') {
                            if (c3 == 'a')
                                return 182; // para
                            if (c3 == 't')
                                return 8706; // part
                        }
                    } else if (c1 == 'e') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'p'))
                            return 8869; // perp
                    } else if (c1 == 'r') {
                        if (c2 == 'o') {
                            if (c3 == 'd')
                                return 8719; // prod
                            if (c3 == 'p')
                                return 8733; // prop
                        }
                    }
                    break;
                case 'q':
                    if (0 == (c1 ^ 'u' | c2 ^ 'o' | c3 ^ 't'))
                        return '"'; // quot
                    break;
                case 'r':
                    if (c1 == 'A') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'r'))
                            return 8658; // rArr
                    } else if (c1 == 'a') {
                        if (c2 == 'n') {
                            if (c3 == 'g')
                                return 9002; // rang
                        } else if (c2 == 'r') {
                            if (c3 == 'r')
                                return 8594; // rarr
                        }
                    } else if (c1 == 'e') {
                        if (0 == (c2 ^ 'a' | c3 ^ 'l'))
                            return 8476; // real
                    }
                    break;
                case 's':
                    // For 's' the third character picks the candidate.
                    switch (c2) {
                    default:
                        break;
                    case 'b':
                        if (0 == (c1 ^ 'u' | c3 ^ 'e'))
                            return 8838; // sube
                        break;
                    case 'c':
                        if (0 == (c1 ^ 'e' | c3 ^ 't'))
                            return 167; // sect
                        break;
                    case 'o':
                        if (0 == (c1 ^ 'd' | c3 ^ 't'))
                            return 8901; // sdot
                        break;
                    case 'p':
                        if (c1 == 'u') {
                            switch (c3) {
                            default: break;
                            case '1':
                                return 185;  // sup1
                            case '2':
                                return 178;  // sup2
                            case '3':
                                return 179;  // sup3
                            case 'e':
                                return 8839; // supe
                            }
                        }
                        break;
                    }
                    break;
                case 'u':
                    if (c1 == 'A') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'r'))
                            return 8657; // uArr
                    } else if (c1 == 'a') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'r'))
                            return 8593; // uarr
                    } else if (c1 == 'u') {
                        if (0 == (c2 ^ 'm' | c3 ^ 'l'))
                            return 252; // uuml
                    }
                    break;
                case 'y':
                    if (0 == (c1 ^ 'u' | c2 ^ 'm' | c3 ^ 'l'))
                        return 255; // yuml
                    break;
                case 'z':
                    if (c1 == 'e') {
                        if (0 == (c2 ^ 't' | c3 ^ 'a'))
                            return 950; // zeta
                    } else if (c1 == 'w') {
                        if (0 == (c2 ^ 'n' | c3 ^ 'j'))
                            return 8204; // zwnj
                    }
                    break;
                }
            }
            break;
        // Five-character names, same scheme with c1 to c4.
        case 5:
            {
                int c1 = buf[offset + 1];
                int c2 = buf[offset + 2];
                int c3 = buf[offset + 3];
                int c4 = buf[offset + 4];
                switch (buf[offset]) {
                default:
                    break;
                case 'A':
                    switch (c1) {
                    default:
                        break;
                    case 'E':
                        if (0 == (c2 ^ 'l' | c3 ^ 'i' | c4 ^ 'g'))
                            return 198; // AElig
                        break;
                    case 'c':
                        if (0 == (c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                            return 194; // Acirc
                        break;
                    case 'l':
                        if (0 == (c2 ^ 'p' | c3 ^ 'h' | c4 ^ 'a'))
                            return 913; // Alpha
                        break;
                    case 'r':
                        if (0 == (c2 ^ 'i' | c3 ^ 'n' | c4 ^ 'g'))
                            return 197; // Aring
                        break;
                    }
                    break;
                case 'D':
                    if (0 == (c1 ^ 'e' | c2 ^ 'l' | c3 ^ 't' | c4 ^ 'a'))
                        return 916; // Delta
                    break;
                case 'E':
                    if (0 == (c1 ^ 'c' | c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                        return 202; // Ecirc
                    break;
                case 'G':
                    if (0 == (c1 ^ 'a' | c2 ^ 'm' | c3 ^ 'm' | c4 ^ 'a'))
                        return 915; // Gamma
                    break;
                case 'I':
                    if (0 == (c1 ^ 'c' | c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                        return 206; // Icirc
                    break;
                case 'K':
                    if (0 == (c1 ^ 'a' | c2 ^ 'p' | c3 ^ 'p' | c4 ^ 'a'))
                        return 922; // Kappa
                    break;
                case 'O':
                    if (c1 == 'E') {
                        if (0 == (c2 ^ 'l' | c3 ^ 'i' | c4 ^ 'g'))
                            return 338; // OElig
                    } else if (c1 == 'c') {
                        if (0 == (c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                            return 212; // Ocirc
                    } else if (c1 == 'm') {
                        if (0 == (c2 ^ 'e' | c3 ^ 'g' | c4 ^ 'a'))
                            return 937; // Omega
                    }
                    break;
                case 'P':
                    if (0 == (c1 ^ 'r' | c2 ^ 'i' | c3 ^ 'm' | c4 ^ 'e'))
                        return 8243; // Prime
                    break;
                case 'S':
                    if (0 == (c1 ^ 'i' | c2 ^ 'g' | c3 ^ 'm' | c4 ^ 'a'))
                        return 931; // Sigma
                    break;
                case 'T':
                    if (c1 == 'H') {
                        if (0 == (c2 ^ 'O' | c3 ^ 'R' | c4 ^ 'N'))
                            return 222; // THORN
                    } else if (c1 == 'h') {
                        if (0 == (c2 ^ 'e' | c3 ^ 't' | c4 ^ 'a'))
                            return 920; // Theta
                    }
                    break;
                case 'U':
                    if (0 == (c1 ^ 'c' | c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                        return 219; // Ucirc
                    break;
                case 'a':
                    // For 'a' the fourth character picks the candidate.
                    switch (c3) {
                    default:
                        break;
                    case 'h':
                        if (0 == (c1 ^ 'l' | c2 ^ 'p' | c4 ^ 'a'))
                            return 945; // alpha
                        break;
                    case 'i':
                        if (0 == (c1 ^ 'e' | c2 ^ 'l' | c4 ^ 'g'))
                            return 230; // aelig
                        break;
                    case 'm':
                        if (0 == (c1 ^ 's' | c2 ^ 'y' | c4 ^ 'p'))
                            return 8776; // asymp
                        break;
                    case 'n':
                        if (0 == (c1 ^ 'r' | c2 ^ 'i' | c4 ^ 'g'))
                            return 229; // aring
                        break;
                    case 'r':
                        if (0 == (c1 ^ 'c' | c2 ^ 'i' | c4 ^ 'c'))
                            return 226; // acirc
                        break;
                    case 't':
                        if (0 == (c1 ^ 'c' | c2 ^ 'u' | c4 ^ 'e'))
                            return 180; // acute
                        break;
                    }
                    break;
                case 'b':
                    if (0 == (c1 ^ 'd' | c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                        return 8222; // bdquo
                    break;
                case 'c':
                    if (c1 == 'e') {
                        if (0 == (c2 ^ 'd' | c3 ^ 'i' | c4 ^ 'l'))
                            return 184; // cedil
                    } else if (c1 == 'l') {
                        if (0 == (c2 ^ 'u' | c3 ^ 'b' | c4 ^ 's'))
                            return 9827; // clubs
                    } else if (c1 == 'r') {
                        if (0 == (c2 ^ 'a' | c3 ^ 'r' | c4 ^ 'r'))
                            return 8629; // crarr
                    }
                    break;
                case 'd':
                    if (c1 == 'e' && 0 == (c2 ^ 'l' | c3 ^ 't' | c4 ^ 'a'))
                        return 948; // delta
                    if (c1 == 'i' && 0 == (c2 ^ 'a' | c3 ^ 'm' | c4 ^ 's'))
                        return 9830; // diams
                    break;
                case 'e':
                    switch (c1) {
                    default:
                        break;
                    case 'c':
                        if (0 == (c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                            return 234; // ecirc
                        break;
                    case 'm':
                        if (0 == (c2 ^ 'p' | c3 ^ 't' | c4 ^ 'y'))
                            return 8709; // empty
                        break;
                    case 'q':
                        if (0 == (c2 ^ 'u' | c3 ^ 'i' | c4 ^ 'v'))
                            return 8801; // equiv
                        break;
                    case 'x':
                        if (0 == (c2 ^ 'i' | c3 ^ 's' | c4 ^ 't'))
                            return 8707; // exist
                        break;
                    }
                    break;
                case 'f':
                    if (0 == (c1 ^ 'r' | c2 ^ 'a' | c3 ^ 's' | c4 ^ 'l'))
                        return 8260; // frasl
                    break;
                case 'g':
                    if (0 == (c1 ^ 'a' | c2 ^ 'm' | c3 ^ 'm' | c4 ^ 'a'))
                        return 947; // gamma
                    break;
                case 'i':
                    switch (c1) {
                    default:
                        break;
                    case 'c':
                        if (0 == (c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                            return 238; // icirc
                        break;
                    case 'e':
                        if (0 == (c2 ^ 'x' | c3 ^ 'c' | c4 ^ 'l'))
                            return 161; // iexcl
                        break;
                    case 'm':
                        if (0 == (c2 ^ 'a' | c3 ^ 'g' | c4 ^ 'e'))
                            return 8465; // image
                        break;
                    case 'n':
                        if (0 == (c2 ^ 'f' | c3 ^ 'i' | c4 ^ 'n'))
                            return 8734; // infin
                        break;
                    }
                    break;
                case 'k':
                    if (0 == (c1 ^ 'a' | c2 ^ 'p' | c3 ^ 'p' | c4 ^ 'a'))
                        return 954; // kappa
                    break;
                case 'l':
                    switch (c1) {
                    default:
                        break;
                    case 'a':
                        if (0 == (c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                            return 171; // laquo
                        break;
                    case 'c':
                        if (0 == (c2 ^ 'e' | c3 ^ 'i' | c4 ^ 'l'))
                            return 8968; // lceil
                        break;
                    case 'd':
                        if (0 == (c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                            return 8220; // ldquo
                        break;
                    case 's':
                        if (0 == (c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                            return 8216; // lsquo
                        break;
                    }
                    break;
                case 'm':
                    if (c2 == 'a') {
                        if (0 == (c1 ^ 'd' | c3 ^ 's' | c4 ^ 'h'))
                            return 8212; // mdash
                    } else if (c2 == 'c') {
                        if (0 == (c1 ^ 'i' | c3 ^ 'r' | c4 ^ 'o'))
                            return 181; // micro
                    } else if (c2 == 'n') {
                        if (0 == (c1 ^ 'i' | c3 ^ 'u' | c4 ^ 's'))
                            return 8722; // minus
                    }
                    break;
                case 'n':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'b' | c3 ^ 'l' | c4 ^ 'a'))
                            return 8711; // nabla
                    } else if (c1 == 'd') {
                        if (0 == (c2 ^ 'a' | c3 ^ 's' | c4 ^ 'h'))
                            return 8211; // ndash
                    } else if (c1 == 'o') {
                        if (0 == (c2 ^ 't' | c3 ^ 'i' | c4 ^ 'n'))
                            return 8713; // notin
                    }
                    break;
                case 'o':
                    switch (c1) {
                    default:
                        break;
                    case 'c':
                        if (0 == (c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                            return 244; // ocirc
                        break;
                    case 'e':
                        if (0 == (c2 ^ 'l' | c3 ^ 'i' | c4 ^ 'g'))
                            return 339; // oelig
                        break;
                    case 'l':
                        if (0 == (c2 ^ 'i' | c3 ^ 'n' | c4 ^ 'e'))
                            return 8254; // oline
                        break;
                    case 'm':
                        if (0 == (c2 ^ 'e' | c3 ^ 'g' | c4 ^ 'a'))
                            return 969; // omega
                        break;
                    case 'p':
                        if (0 == (c2 ^ 'l' | c3 ^ 'u' | c4 ^ 's'))
                            return 8853; // oplus
                        break;
                    }
                    break;
                case 'p':
                    if (c1 == 'o') {
                        if (0 == (c2 ^ 'u' | c3 ^ 'n' | c4 ^ 'd'))
                            return 163; // pound
                    } else if (c1 == 'r') {
                        if (0 == (c2 ^ 'i' | c3 ^ 'm' | c4 ^ 'e'))
                            return 8242; // prime
                    }
                    break;
                case 'r':
                    switch (c1) {
                    default:
                        break;
                    case 'a':
                        if (c2 == 'q') {
                            if (0 == (c3 ^ 'u' | c4 ^ 'o'))
                                return 187; // raquo
                        } else if (c2 == 'd') {
                            if (0 == (c3 ^ 'i' | c4 ^ 'c'))
                                return 8730; // radic
                        }
                        break;
                    case 'c':
                        if (0 == (c2 ^ 'e' | c3 ^ 'i' | c4 ^ 'l'))
                            return 8969; // rceil
                        break;
                    case 'd':
                        if (0 == (c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                            return 8221; // rdquo
                        break;
                    case 's':
                        if (0 == (c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                            return 8217; // rsquo
                        break;
                    }
                    break;
                case 's':
                    if (c1 == 'b') {
                        if (0 == (c2 ^ 'q' | c3 ^ 'u' | c4 ^ 'o'))
                            return 8218; // sbquo
                    } else if (c1 == 'i') {
                        if (0 == (c2 ^ 'g' | c3 ^ 'm' | c4 ^ 'a'))
                            return 963; // sigma
                    } else if (c1 == 'z') {
                        if (0 == (c2 ^ 'l' | c3 ^ 'i' | c4 ^ 'g'))
                            return 223; // szlig
                    }
                    break;
                case 't':
                    switch (c2) {
                    default:
                        break;
                    case 'a':
                        if (0 == (c1 ^ 'r' | c3 ^ 'd' | c4 ^ 'e'))
                            return 8482; // trade
                        break;
                    case 'e':
                        if (0 == (c1 ^ 'h' | c3 ^ 't' | c4 ^ 'a'))
                            return 952; // theta
                        break;
                    case 'l':
                        if (0 == (c1 ^ 'i' | c3 ^ 'd' | c4 ^ 'e'))
                            return 732; // tilde
                        break;
                    case 'm':
                        if (0 == (c1 ^ 'i' | c3 ^ 'e' | c4 ^ 's'))
                            return 215; // times
                        break;
                    case 'o':
                        if (0 == (c1 ^ 'h' | c3 ^ 'r' | c4 ^ 'n'))
                            return 254; // thorn
                        break;
                    }
                    break;
                case 'u':
                    if (c1 == 'c') {
                        if (0 == (c2 ^ 'i' | c3 ^ 'r' | c4 ^ 'c'))
                            return 251; // ucirc
                    } else if (c1 == 'p') {
                        if (0 == (c2 ^ 's' | c3 ^ 'i' | c4 ^ 'h'))
                            return 978; // upsih
                    }
                    break;
                }
            }
            break;
        // Six-character names, same scheme with c1 to c5.
        case 6:
            {
                int c1 = buf[offset + 1];
                int c2 = buf[offset + 2];
                int c3 = buf[offset + 3];
                int c4 = buf[offset + 4];
                int c5 = buf[offset + 5];
                switch (buf[offset]) {
                default:
                    break;
                case 'A':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 193; // Aacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 192; // Agrave
                    } else if (c1 == 't') {
                        if (0 == (c2 ^ 'i' | c3 ^ 'l' | c4 ^ 'd' | c5 ^ 'e'))
                            return 195; // Atilde
                    }
                    break;
                case 'C':
                    if (0 == (c1 ^ 'c' | c2 ^ 'e' | c3 ^ 'd' | c4 ^ 'i' | c5 ^ 'l'))
                        return 199; // Ccedil
                    break;
                case 'D':
                    if (0 == (c1 ^ 'a' | c2 ^ 'g' | c3 ^ 'g' | c4 ^ 'e' | c5 ^ 'r'))
                        return 8225; // Dagger
                    break;
                case 'E':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 201; // Eacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 200; // Egrave
                    }
                    break;
                case 'I':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 205; // Iacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 204; // Igrave
                    }
                    break;
                case 'L':
                    if (0 == (c1 ^ 'a' | c2 ^ 'm' | c3 ^ 'b' | c4 ^ 'd' | c5 ^ 'a'))
                        return 923; // Lambda
                    break;
                case 'N':
                    if (0 == (c1 ^ 't' | c2 ^ 'i' | c3 ^ 'l' | c4 ^ 'd' | c5 ^ 'e'))
                        return 209; // Ntilde
                    break;
                case 'O':
                    switch (c1) {
                    default:
                        break;
                    case 'a':
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 211; // Oacute
                        break;
                    case 'g':
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 210; // Ograve
                        break;
                    case 's':
                        if (0 == (c2 ^ 'l' | c3 ^ 'a' | c4 ^ 's' | c5 ^ 'h'))
                            return 216; // Oslash
                        break;
                    case 't':
                        if (0 == (c2 ^ 'i' | c3 ^ 'l' | c4 ^ 'd' | c5 ^ 'e'))
                            return 213; // Otilde
                        break;
                    }
                    break;
                case 'S':
                    if (0 == (c1 ^ 'c' | c2 ^ 'a' | c3 ^ 'r' | c4 ^ 'o' | c5 ^ 'n'))
                        return 352; // Scaron
                    break;
                case 'U':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 218; // Uacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 217; // Ugrave
                    }
                    break;
                case 'Y':
                    if (0 == (c1 ^ 'a' | c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                        return 221; // Yacute
                    break;
                case 'a':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 225; // aacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 224; // agrave
                    } else if (c1 == 't') {
                        if (0 == (c2 ^ 'i' | c3 ^ 'l' | c4 ^ 'd' | c5 ^ 'e'))
                            return 227; // atilde
                    }
                    break;
                case 'b':
                    if (0 == (c1 ^ 'r' | c2 ^ 'v' | c3 ^ 'b' | c4 ^ 'a' | c5 ^ 'r'))
                        return 166; // brvbar
                    break;
                case 'c':
                    if (c1 == 'c') {
                        if (0 == (c2 ^ 'e' | c3 ^ 'd' | c4 ^ 'i' | c5 ^ 'l'))
                            return 231; // ccedil
                    } else if (c1 == 'u') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'r' | c4 ^ 'e' | c5 ^ 'n'))
                            return 164; // curren
                    }
                    break;
                case 'd':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'g' | c3 ^ 'g' | c4 ^ 'e' | c5 ^ 'r'))
                            return 8224; // dagger
                    } else if (c1 == 'i') {
                        if (0 == (c2 ^ 'v' | c3 ^ 'i' | c4 ^ 'd' | c5 ^ 'e'))
                            return 247; // divide
                    }
                    break;
                case 'e':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 233; // eacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 232; // egrave
                    }
                    break;
                case 'f':
                    // For 'f' the last character picks between the name ending in 'l' and the
                    // fractions ending in a digit.
                    if (c5 == 'l') {
                        if (0 == (c1 ^ 'o' | c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'l'))
                            return 8704; // forall
                    } else if (c5 == '2') {
                        if (0 == (c1 ^ 'r' | c2 ^ 'a' | c3 ^ 'c' | c4 ^ '1'))
                            return 189; // frac12
                    } else if (c5 == '4') {
                        if (0 == (c1 ^ 'r' | c2 ^ 'a' | c3 ^ 'c')) {
                            if (c4 == '1')
                                return 188; // frac14
                            if (c4 == '3')
                                return 190; // frac34
                        }
                    }
                    break;
                case 'h':
                    if (c2 == 'a') {
                        if (0 == (c1 ^ 'e' | c3 ^ 'r' | c4 ^ 't' | c5 ^ 's'))
                            return 9829; // hearts
                    } else if (c2 == 'l') {
                        if (0 == (c1 ^ 'e' | c3 ^ 'l' | c4 ^ 'i' | c5 ^ 'p'))
                            return 8230; // hellip
                    }
                    break;
                case 'i':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 237; // iacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 236; // igrave
                    } else if (c1 == 'q') {
                        if (0 == (c2 ^ 'u' | c3 ^ 'e' | c4 ^ 's' | c5 ^ 't'))
                            return 191; // iquest
                    }
                    break;
                case 'l':
                    switch (c1) {
                    default:
                        break;
                    case 'a':
                        if (0 == (c2 ^ 'm' | c3 ^ 'b' | c4 ^ 'd' | c5 ^ 'a'))
                            return 955; // lambda
                        break;
                    case 'f':
                        if (0 == (c2 ^ 'l' | c3 ^ 'o' | c4 ^ 'o' | c5 ^ 'r'))
                            return 8970; // lfloor
                        break;
                    case 'o':
                        if (0 == (c2 ^ 'w' | c3 ^ 'a' | c4 ^ 's' | c5 ^ 't'))
                            return 8727; // lowast
                        break;
                    case 's':
                        if (0 == (c2 ^ 'a' | c3 ^ 'q' | c4 ^ 'u' | c5 ^ 'o'))
                            return 8249; // lsaquo
                        break;
                    }
                    break;
                case 'm':
                    if (0 == (c1 ^ 'i' | c2 ^ 'd' | c3 ^ 'd' | c4 ^ 'o' | c5 ^ 't'))
                        return 183; // middot
                    break;
                case 'n':
                    if (0 == (c1 ^ 't' | c2 ^ 'i' | c3 ^ 'l' | c4 ^ 'd' | c5 ^ 'e'))
                        return 241; // ntilde
                    break;
                case 'o':
                    switch (c1) {
                    default:
                        break;
                    case 'a':
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 243; // oacute
                        break;
                    case 'g':
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 242; // ograve
                        break;
                    case 's':
                        if (0 == (c2 ^ 'l' | c3 ^ 'a' | c4 ^ 's' | c5 ^ 'h'))
                            return 248; // oslash
                        break;
                    case 't':
                        if (c5 == 'e') {
                            if (0 == (c2 ^ 'i' | c3 ^ 'l' | c4 ^ 'd'))
                                return 245; // otilde
                        } else if (c5 == 's') {
                            if (0 == (c2 ^ 'i' | c3 ^ 'm' | c4 ^ 'e'))
                                return 8855; // otimes
                        }
                        break;
                    }
                    break;
                case 'p':
                    if (c1 == 'e') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'm' | c4 ^ 'i' | c5 ^ 'l'))
                            return 8240; // permil
                    } else if (c1 == 'l') {
                        if (0 == (c2 ^ 'u' | c3 ^ 's' | c4 ^ 'm' | c5 ^ 'n'))
                            return 177; // plusmn
                    }
                    break;
                case 'r':
                    if (c1 == 'f') {
                        if (0 == (c2 ^ 'l' | c3 ^ 'o' | c4 ^ 'o' | c5 ^ 'r'))
                            return 8971; // rfloor
                    } else if (c1 == 's') {
                        if (0 == (c2 ^ 'a' | c3 ^ 'q' | c4 ^ 'u' | c5 ^ 'o'))
                            return 8250; // rsaquo
                    }
                    break;
                case 's':
                    if (c1 == 'c') {
                        if (0 == (c2 ^ 'a' | c3 ^ 'r' | c4 ^ 'o' | c5 ^ 'n'))
                            return 353; // scaron
                    } else if (c1 == 'i') {
                        if (0 == (c2 ^ 'g' | c3 ^ 'm' | c4 ^ 'a' | c5 ^ 'f'))
                            return 962; // sigmaf
                    } else if (c1 == 'p') {
                        if (0 == (c2 ^ 'a' | c3 ^ 'd' | c4 ^ 'e' | c5 ^ 's'))
                            return 9824; // spades
                    }
                    break;
                case 't':
                    if (c5 == '4') {
                        if (0 == (c1 ^ 'h' | c2 ^ 'e' | c3 ^ 'r' | c4 ^ 'e'))
                            return 8756; // there4
                    } else if (c5 == 'p') {
                        if (0 == (c1 ^ 'h' | c2 ^ 'i' | c3 ^ 'n' | c4 ^ 's'))
                            return 8201; // thinsp
                    }
                    break;
                case 'u':
                    if (c1 == 'a') {
                        if (0 == (c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                            return 250; // uacute
                    } else if (c1 == 'g') {
                        if (0 == (c2 ^ 'r' | c3 ^ 'a' | c4 ^ 'v' | c5 ^ 'e'))
                            return 249; // ugrave
                    }
                    break;
                case 'w':
                    if (0 == (c1 ^ 'e' | c2 ^ 'i' | c3 ^ 'e' | c4 ^ 'r' | c5 ^ 'p'))
                        return 8472; // weierp
                    break;
                case 'y':
                    if (0 == (c1 ^ 'a' | c2 ^ 'c' | c3 ^ 'u' | c4 ^ 't' | c5 ^ 'e'))
                        return 253; // yacute
                    break;
                }
            }
            break;
        // Seven-character names, same scheme with c1 to c6.
        case 7:
            {
                int c1 = buf[offset + 1];
                int c2 = buf[offset + 2];
                int c3 = buf[offset + 3];
                int c4 = buf[offset + 4];
                int c5 = buf[offset + 5];
                int c6 = buf[offset + 6];
                switch (buf[offset]) {
                default:
                    break;
                case 'E':
                    if (0 == (c1 ^ 'p' | c2 ^ 's' | c3 ^ 'i' | c4 ^ 'l' | c5 ^ 'o' | c6 ^ 'n'))
                        return 917; // Epsilon
                    break;
                case 'O':
                    if (0 == (c1 ^ 'm' | c2 ^ 'i' | c3 ^ 'c' | c4 ^ 'r' | c5 ^ 'o' | c6 ^ 'n'))
                        return 927; // Omicron
                    break;
                case 'U':
                    if (0 == (c1 ^ 'p' | c2 ^ 's' | c3 ^ 'i' | c4 ^ 'l' | c5 ^ 'o' | c6 ^ 'n'))
                        return 933; // Upsilon
                    break;
                case 'a':
                    if (0 == (c1 ^ 'l' | c2 ^ 'e' | c3 ^ 'f' | c4 ^ 's' | c5 ^ 'y' | c6 ^ 'm'))
                        return 8501; // alefsym
                    break;
                case 'e':
                    if (0 == (c1 ^ 'p' | c2 ^ 's' | c3 ^ 'i' | c4 ^ 'l' | c5 ^ 'o' | c6 ^ 'n'))
                        return 949; // epsilon
                    break;
                case 'o':
                    if (0 == (c1 ^ 'm' | c2 ^ 'i' | c3 ^ 'c' | c4 ^ 'r' | c5 ^ 'o' | c6 ^ 'n'))
                        return 959; // omicron
                    break;
                case 'u':
                    if (0 == (c1 ^ 'p' | c2 ^ 's' | c3 ^ 'i' | c4 ^ 'l' | c5 ^ 'o' | c6 ^ 'n'))
                        return 965; // upsilon
                    break;
                }
            }
            break;
        // Eight characters: a single name is recognized.
        case 8:
            {
                int c1 = buf[offset + 1];
                int c2 = buf[offset + 2];
                int c3 = buf[offset + 3];
                int c4 = buf[offset + 4];
                int c5 = buf[offset + 5];
                int c6 = buf[offset + 6];
                int c7 = buf[offset + 7];
                switch (buf[offset]) {
                default:
                    break;
                case 't':
                    if (0 == (c1 ^ 'h' | c2 ^ 'e' | c3 ^ 't' | c4 ^ 'a' | c5 ^ 's' | c6 ^ 'y' | c7 ^ 'm'))
                        return 977; // thetasym
                    break;
                }
            }
            break;
        }
        // Any case that breaks out without a match ends here as unknown.
        return -1;
     }
 }
