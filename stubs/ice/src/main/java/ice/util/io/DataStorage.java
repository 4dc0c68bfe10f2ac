// Stand-in for the ICE browser engine's ice.util.io.DataStorage (../shared/hosts.md 7): named
// blocks of bytes that the browser keeps between runs.
package ice.util.io;

import java.io.IOException;

public interface DataStorage {
    /** The bytes stored under the name, or null when there are none. */
    byte[] get(String name) throws IOException;

    void set(String name, byte[] data) throws IOException;
}
