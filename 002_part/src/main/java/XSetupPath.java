/*
 * Class:     XSetupPath
 *
 * This class defines the paths to the various directories and files used by
 * this utility.
 */

public interface XSetupPath {

    /*
     * Installation paths and filenames.
     */

    static final String DEFAULT_PATH = "sys:/java";

    // Actual Xaccel.ini
    static final String XACCELINI_FILE = "sys:/etc/Xaccel.ini";

    // Backup Xaccel.ini files.
    static final String XACCELINI_BAK_FILE = "nwgfx/ace/etc/Xaccel.ini";

    /**
     * Versioned backup copies sit in the same directory as the plain backup file.
     */
    static final String XACCEL50INI_BAK_FILE = "nwgfx/ace/etc/Xaccel50.ini";

    static final String XACCEL60INI_BAK_FILE = "nwgfx/ace/etc/Xaccel60.ini";

    // Storage area for internal temporary usage.
    static final String TEMP_XACCELINI_DIR = "sys:/tmp/";

    // Storage area for internal temporary usage.
    static final String TEMP_XACCELINI_FILE = "sys:/etc/origXaccel.ini";

    /**
     * Cache files for boards and monitors.
     */
    static final String BOARDCACHE_FILE = "nwgfx/ace/etc/boardCache";
    /**
     * Entries without the "sys:/" prefix are relative paths; the others name the volume directly.
     */
    static final String MONITORCACHE_FILE = "nwgfx/ace/etc/monitorCache";

    /**
     * Paths to various configuration files and directories.
     */
    static final String VDA_FILE_PATH = "nwgfx/ace/monitors/";
    /**
     * Directory constants here end with a slash, so a file name can be appended directly.
     */
    static final String XTIMING_FILE_PATH = "nwgfx/ace/etc/";
    static final String XQA_FILE_PATH = "nwgfx/ace/boards/";
    static final String XF86CONF_FILE = "nwgfx/xf86conf";
    static final String MOUSE_CFG_FILE = "nwgfx/bin/mouse.cfg";
    static final String XSERVRC_FILE = "nwgfx/bin/xservrc";

    // Keyboard layout directories.
    static final String XKM_KEYBOARDS_DIR_PATH = "nwgfx/lib/X11/xkb/compiled";
    /**
     * The keyboard directory constants have no trailing slash, unlike the directories above.
     */
    static final String XMM_KEYBOARDS_DIR_PATH = "nwgfx/lib/X11/locale/keybrds";

    // pre_srv.ncf file and vesa path.
    static final String PRESRV_FILE = "nwgfx/bin/pre_srv.ncf";
    /**
     * This is a bare name, not a path with a directory part.
     */
    static final String VESA_NLM_PATH = "vesa";

    // Help set file.
    static final String HELPSET_FILE = "XSetupHelp.hs";

    // Xaccel server NLM.
    static final String XACCEL_NLM = "nwgfx/bin/Xaccel.nlm";

    // Default xmodmap file.
    static final String XMODEMAP_DEF = "nwgfx/bin/xmodmap.def";
}
