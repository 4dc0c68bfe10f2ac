import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Class:      XSetupI18n  
 *
 * This class loads a resource bundle and looks up i18n strings in it.
 * A missing bundle or a missing key terminates the application.
 */
  
public class XSetupI18n {

    private ResourceBundle rb;
    private String resBundleStr;

    XSetupI18n (String file) {
	this.resBundleStr = new String (file);

	try {
	    rb = ResourceBundle.getBundle(resBundleStr);
        }
	catch (MissingResourceException mre) {
	    System.out.println("Missing Resource bundle : " + resBundleStr);
	    System.out.println("Exiting.");
	    // A missing bundle ends the process with status 1, so rb is never null once the
	    // constructor returns.
	    System.exit(1);
	}
    }


    /**
     * Returns the i18n string that corresponds to the key.
     *
     * @param key String
     * @return str String
     */
    public String getI18nStr(String key) {
	String str = new String();

	try {
	    str = rb.getString(key);
        }
	catch (MissingResourceException mre) {
	    System.out.println("Resource not found : " + key);
	    System.out.println("Exiting.");
	    // An unknown key also ends the process with status 1, so the initial value of str is never
	    // returned.
	    System.exit(1);
	}

	return( str );
    } // end of getI18nStr
    

} // end of XSetupI18n class
