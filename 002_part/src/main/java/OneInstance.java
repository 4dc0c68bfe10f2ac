import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/*
 * Class:     OneInstance
 *
 * Tells whether another copy of a program is running: each copy holds a lock
 * on the file nwgfx/tmp/<program>.lck under the Java home while it runs.
 */

public class OneInstance {

    // held until the program exits
    private static FileLock lock;

    public boolean IsInstanceRunning(String procName) {
	File file = new File(new HomeDir().javaHome + "nwgfx/tmp/" + procName + ".lck");
	try {
	    FileLock l = new RandomAccessFile(file, "rw").getChannel().tryLock();
	    if (l == null)
		return true;
	    lock = l;
	    return false;
	}
	catch (OverlappingFileLockException e) {
	    return true;
	}
	catch (IOException e) {
	    return false;
	}
    }
}
