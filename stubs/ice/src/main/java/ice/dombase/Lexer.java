// Stand-in for the ICE browser engine's concrete HTML lexer (../shared/hosts.md 7): the project's
// LexBase over a Reader. Every 1024 tokens it checks that the heap keeps a tenth of its maximum
// free; when it does not, parsing halts and memoryLow tells the engine.
package ice.dombase;

import java.io.IOException;
import java.io.Reader;

public class Lexer extends LexBase {
    public boolean memoryLow;

    public Lexer(LexCallbackBase callback, Reader reader) {
        super(callback);
        setReader(reader);
        char_buf = new char[4096];
    }

    protected void checkMemory() {
        if ((++memoryCheckCounter & 1023) != 0) return;
        Runtime rt = Runtime.getRuntime();
        if (rt.maxMemory() - rt.totalMemory() + rt.freeMemory() < rt.maxMemory() / 10) {
            System.gc();
            if (rt.maxMemory() - rt.totalMemory() + rt.freeMemory() < rt.maxMemory() / 10) {
                memoryLow = true;
                stopParsing();
            }
        }
    }

    /** The next character not yet lexed, or -1 at the end of the input. */
    public int read() throws IOException {
        if (mark == bufEnd) {
            int n = reader == null ? -1 : reader.read(char_buf, 0, char_buf.length);
            if (n < 0) return -1;
            mark = 0;
            bufEnd = n;
        }
        return char_buf[mark++];
    }
}
