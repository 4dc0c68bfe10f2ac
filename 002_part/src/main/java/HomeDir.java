/*
 * Class:     HomeDir
 *
 * The Java home of the server (java.home, else XSetupPath.DEFAULT_PATH), ending
 * with a slash, so that callers append "nwgfx/..." to it.
 */

public class HomeDir implements XSetupPath {

    public String javaHome;

    public HomeDir() {
	String dir = System.getProperty("java.home");
	if (dir == null)
	    dir = DEFAULT_PATH;
	if (!dir.endsWith("/") && !dir.endsWith("\\"))
	    dir = dir + "/";
	javaHome = dir;
    }
}
