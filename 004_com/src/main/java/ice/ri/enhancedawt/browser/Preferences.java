package ice.ri.enhancedawt.browser;

import ice.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The user's preferences, kept in preferences.properties of the browser's settings folder:
 * homePage, searchPage, loadImages, and any other entry, which setAllProps makes a system
 * property (such as ice.scripters.timelimit or http.proxyHost). The defaults: the home page
 * shipped with the browser, a search page, images on.
 */
public class Preferences {
    static final String PREFERENCES_FILE = "preferences.properties";
    private static final String HOME_PAGE = "homePage";
    private static final String SEARCH_PAGE = "searchPage";
    private static final String LOAD_IMAGES = "loadImages";

    private final Properties m_props;
    private final Properties m_defaults;

    private Preferences(Properties props, Properties defaults) {
        m_props = props;
        m_defaults = defaults;
    }

    public static Preferences read(ConfigurationManager configManager) {
        Properties defaults = new Properties();
        defaults.setProperty(HOME_PAGE, String.valueOf(Preferences.class.getResource("home.html")));
        defaults.setProperty(SEARCH_PAGE, "http://www.search.example/");
        defaults.setProperty(LOAD_IMAGES, "true");
        Properties props = new Properties(defaults);
        try {
            byte[] data = configManager.getStorage().get(PREFERENCES_FILE);
            if (data != null) {
                props.load(new ByteArrayInputStream(data));
            }
        } catch (IOException e) {
            if (Debug.ex) Debug.ex(e);
        }
        return new Preferences(props, defaults);
    }

    public String getHomePage() {
        return m_props.getProperty(HOME_PAGE);
    }

    public String getSearchPage() {
        return m_props.getProperty(SEARCH_PAGE);
    }

    public boolean getLoadImages() {
        return Boolean.valueOf(m_props.getProperty(LOAD_IMAGES)).booleanValue();
    }

    /**
     * Sets the browser's own entries and writes all entries to preferences.properties; the
     * shipped home page, a path of this installation, is left to the default.
     */
    public void save(ConfigurationManager configManager, String homePage, String searchPage, boolean loadImages) {
        if (homePage.equals(m_defaults.getProperty(HOME_PAGE))) {
            m_props.remove(HOME_PAGE);
        } else {
            m_props.setProperty(HOME_PAGE, homePage);
        }
        m_props.setProperty(SEARCH_PAGE, searchPage);
        m_props.setProperty(LOAD_IMAGES, String.valueOf(loadImages));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            m_props.store(out, null);
            configManager.getStorage().set(PREFERENCES_FILE, out.toByteArray());
        } catch (IOException e) {
            if (Debug.ex) Debug.ex(e);
        }
    }

    /**
     * Makes each entry other than the browser's own a system property.
     */
    public void setAllProps() {
        for (Enumeration e = m_props.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (!name.equals(HOME_PAGE) && !name.equals(SEARCH_PAGE) && !name.equals(LOAD_IMAGES)) {
                System.setProperty(name, m_props.getProperty(name));
            }
        }
    }
}
