// Stand-in for the ICE browser engine's ice.util.io.DirectoryStorage (../shared/hosts.md 7):
// a DataStorage that keeps each name as a file in one folder.
package ice.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DirectoryStorage implements DataStorage {
    private final File dir;

    public DirectoryStorage(File dir) {
        this.dir = dir;
    }

    /** A storage in the folder of that name under the user's home folder. */
    public static DirectoryStorage inHomeDir(String name) {
        return new DirectoryStorage(new File(System.getProperty("user.home"), name));
    }

    public byte[] get(String name) throws IOException {
        File f = new File(dir, name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public void set(String name, byte[] data) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }
}
