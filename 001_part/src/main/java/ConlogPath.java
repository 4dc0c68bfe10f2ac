import java.io.File;

public class ConlogPath 
{
    public static String STATE_SAVE_FILE;
    public static String PROPERTIES_FILE;
    public static String DEBUG_LOG;
    public static String PROFILE_LOG;

    public static void setPaths()
    {
            // get the absolute paths of the files we need to use in nwgfx
        String dir = System.getProperty("java.home");
        // This fallback is used when java.home is not set.
        if (dir==null)
            dir = new String("sys:\\java");
            // trim a trailing backslash or slash
        if (dir.endsWith("\\")||dir.endsWith("/"))
            dir = new String(dir.substring(0, dir.length()-1));
        // With "/" as separator, "/opt/java/" becomes "/opt/java/nwgfx/tmp/".
        dir = dir+File.separator+"nwgfx"+File.separator+"tmp"+File.separator;
        setPaths(dir);
    }

    /**
     * dir must end with a separator, because the file names are appended directly.
     */
    public static void setPaths(String dir)
    {
        STATE_SAVE_FILE = new String(dir+"conlogj.dat");
        PROPERTIES_FILE = new String(dir+"conlogj.properties");
        DEBUG_LOG = new String(dir+"cdebug.log");
        PROFILE_LOG = new String(dir+"cprofile.log");
    }
}
