import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * A wrapper around the Java Help API for showing help.
 *
 */

public final class Help {

    /**
     * Cached on the first call and used to locate the help set as a resource.
     */
    private static ClassLoader cl_ = null;

    /**
     * Launches a new help browser.
     *
     * @param url_ The name of the HelpSet file to load.
     * @param id_ The topic to show, or null.
     * @return A boolean flag indicating whether the help was successfully launched.
     */

    public static boolean launchHelp(String url_, String id_) {
        if (cl_ == null) {
            cl_ = new Help().getClass().getClassLoader();
        }

        try {
            URL hsurl = HelpSet.findHelpSet(cl_, url_);
            HelpSet hs = new HelpSet(cl_, hsurl);
            HelpBroker hb = hs.createHelpBroker();

            // show the requested topic, if any
            if (id_ != null) {
                hb.setCurrentID(id_);
            }
            hb.setDisplayed(true);

            return true;
        } catch (Exception e) {
            // Any exception while finding or opening the help set is reported on standard output,
            // and the method returns false.
            System.out.println(Conlog.resources.getString("helpFileErrorStr") + " " + url_);
        }

        return false;
    }

    public static void main(String[] args) {
      // The path is resolved through the class loader, not the file system.
      launchHelp(new String("java/nwgfx/help/Conlog.hs"),
                   null);
    }
}
