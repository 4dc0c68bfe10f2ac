/*
 * Supplies JavaBeans introspection data for SkinnableToggle, so a builder tool sees a fixed set of
 * properties and events instead of the ones it would find by reflection. The static initializer
 * fills two shared arrays once per class load: fifteen property descriptors indexed by the
 * PROPERTY_ constants and two event-set descriptors indexed by the EVENT_ constants. The accessor
 * overrides then hand those arrays back unchanged. Icon lookups are keyed by icon kind, load an
 * image by resource name on first request and keep it in a static field. No icon name is ever set
 * here, so every icon kind yields null.
 */
package ice.ri.enhancedawt.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SkinnableToggleBeanInfo extends SimpleBeanInfo {

    // Property identifiers.

    private static final int PROPERTY_minimumSize = 0;
    /**
     * Each constant is a slot in properties. The values 0 to 14 must stay distinct and below the
     * array length of 15, or one descriptor overwrites another or the static block throws an index
     * exception.
     */
    private static final int PROPERTY_maximumSize = 1;
    private static final int PROPERTY_actionCommand = 2;
    private static final int PROPERTY_font = 3;
    private static final int PROPERTY_skin = 4;
    private static final int PROPERTY_height = 5;
    private static final int PROPERTY_width = 6;
    private static final int PROPERTY_background = 7;
    private static final int PROPERTY_foreground = 8;
    private static final int PROPERTY_preferredSize = 9;
    private static final int PROPERTY_skinManager = 10;
    private static final int PROPERTY_label = 11;
    private static final int PROPERTY_visible = 12;
    private static final int PROPERTY_name = 13;
    private static final int PROPERTY_enabled = 14;

    // Property array.

    private static PropertyDescriptor[] properties =
            new PropertyDescriptor[15];

    // EventSet identifiers.

    private static final int EVENT_actionListener = 0;
    /**
     * Slots in eventSets: 0 and 1 against an array length of 2, under the same rule as the
     * property indices.
     */
    private static final int EVENT_propertyChangeListener = 1;

    // EventSet array.

    private static EventSetDescriptor[] eventSets =
            new EventSetDescriptor[2];

    // Beans information.

    private static Image iconColor16 = null;
    /**
     * Cached icon images, filled lazily by getIcon from the matching name below; a null name means
     * that icon kind has none.
     */
    private static Image iconColor32 = null;
    private static Image iconMono16 = null;
    private static Image iconMono32 = null;
    private static String iconNameC16 = null;
    private static String iconNameC32 = null;
    private static String iconNameM16 = null;
    private static String iconNameM32 = null;

    /**
     * The value -1 is the BeanInfo convention for "no default", so a builder tool preselects
     * nothing.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    //  Set up bean descriptors.

    static Class classSkinnableToggle;
    /**
     * Filled on first use. Each descriptor expression tests for null, calls loadClass once, and
     * reuses the stored Class afterwards.
     */
    static Class classActionListener;
    static Class classPropertyChangeListener;

    static {

        // If a constructor throws IntrospectionException, such as when a named getter or setter is
        // not found, the exception is dropped and that slot and every later one stay null.
        try {

            // Property descriptions.

            properties[PROPERTY_minimumSize] = new PropertyDescriptor("minimumSize", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getMinimumSize",
                    null);
            // A null setter name makes the property read-only; the minimum size above and the
            // height and width below are published the same way.
            properties[PROPERTY_maximumSize] = new PropertyDescriptor("maximumSize", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getMaximumSize",
                    null);
            properties[PROPERTY_actionCommand] = new PropertyDescriptor("actionCommand", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getActionCommand",
                    "setActionCommand");
            properties[PROPERTY_font] = new PropertyDescriptor("font", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getFont",
                    "setFont");
            // Maps to getSkin/setSkin. setSkin turns null or "" into DEFAULT_SKIN, builds a new
            // ToggleSkin, reloads the three state images and resizes.
            properties[PROPERTY_skin] = new PropertyDescriptor("skin", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getSkin",
                    "setSkin");
            properties[PROPERTY_height] = new PropertyDescriptor("height", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getHeight",
                    null);
            properties[PROPERTY_width] = new PropertyDescriptor("width", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getWidth",
                    null);
            properties[PROPERTY_background] = new PropertyDescriptor("background", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getBackground",
                    "setBackground");
            properties[PROPERTY_foreground] = new PropertyDescriptor("foreground", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getForeground",
                    "setForeground");
            properties[PROPERTY_preferredSize] = new PropertyDescriptor("preferredSize", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getPreferredSize",
                    "setPreferredSize");
            // setSkinManager(null) selects the default manager and then reapplies the current skin
            // name through it.
            properties[PROPERTY_skinManager] = new PropertyDescriptor("skinManager", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getSkinManager",
                    "setSkinManager");
            // getLabel falls back to the component name and then to "", so this property never
            // reads as null.
            properties[PROPERTY_label] = new PropertyDescriptor("label", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getLabel",
                    "setLabel");
            properties[PROPERTY_visible] = new PropertyDescriptor("visible", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "isVisible",
                    "setVisible");
            properties[PROPERTY_name] = new PropertyDescriptor("name", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "getName",
                    "setName");
            // The setter is SkinnableToggle's own override of setEnabled, which also repaints so
            // the disabled image or grayed label shows at once.
            properties[PROPERTY_enabled] = new PropertyDescriptor("enabled", 
                    (classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "isEnabled",
                    "setEnabled");

        } catch (IntrospectionException ex) {
        }

        // Event descriptions.

        try {
            // An empty listener-method array describes the set by its add and remove methods only;
            // addActionListener and removeActionListener chain listeners through
            // AWTEventMulticaster.
            eventSets[EVENT_actionListener] = new EventSetDescriptor((classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "actionListener",
                    (classActionListener == null) ? (classActionListener = loadClass ("java.awt.event.ActionListener")) : classActionListener,
                    new String[0],
                    "addActionListener",
                    "removeActionListener");
            // addPropertyChangeListener and removePropertyChangeListener are inherited from
            // java.awt.Component; the toggle does not declare them.
            eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor((classSkinnableToggle == null ? (classSkinnableToggle = loadClass ("ice.ri.enhancedawt.iscl.SkinnableToggle")) : classSkinnableToggle),
                    "propertyChangeListener",
                    (classPropertyChangeListener == null) ? (classPropertyChangeListener = loadClass ("java.beans.PropertyChangeListener")) : classPropertyChangeListener,
                    new String[0],
                    "addPropertyChangeListener",
                    "removePropertyChangeListener");

        } catch (IntrospectionException ex) {
        }

    }

    // Accessor methods.

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returns the shared static array itself, not a copy, including any slots left null by a
        // failed descriptor.
        return properties;
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSets;
    }

    @Override
    public int getDefaultPropertyIndex() {
        // Reports -1, so no property is marked as the default.
        return defaultPropertyIndex;
    }

    @Override
    public int getDefaultEventIndex() {
        return defaultPropertyIndex;
    }

    @Override
    public Image getIcon(int iconKind) {
        // Each recognized kind checks its resource name first and returns null when none is set;
        // otherwise SimpleBeanInfo.loadImage resolves the name as a resource relative to this
        // class.
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                if (iconNameC16 == null) {
                    return null;
                } else {
                    // Loads at most once; later calls return the cached Image from the static
                    // field.
                    if (iconColor16 == null) {
                        iconColor16 = loadImage(iconNameC16);
                    }
                    return iconColor16;
                }

            case BeanInfo.ICON_COLOR_32x32:
                if (iconNameC32 == null) {
                    return null;
                } else {
                    if (iconColor32 == null) {
                        iconColor32 = loadImage(iconNameC32);
                    }
                    return iconColor32;
                }

            case BeanInfo.ICON_MONO_16x16:
                if (iconNameM16 == null) {
                    return null;
                } else {
                    if (iconMono16 == null) {
                        iconMono16 = loadImage(iconNameM16);
                    }
                    return iconMono16;
                }

            case BeanInfo.ICON_MONO_32x32:
                if (iconNameM32 == null) {
                    return null;
                } else {
                    if (iconNameM32 == null) {
                        iconMono32 = loadImage(iconNameM32);
                    }
                    return iconMono32;
                }
        }

        // Reached for any iconKind outside the four BeanInfo constants.
        return null;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error, so the call can
     * sit inside descriptor expressions whose try blocks catch only IntrospectionException. A
     * missing class propagates out of the static initializer and class initialization fails.
     */
    static Class loadClass(String className) {
        try {
            // Resolves the name through the class loader of this BeanInfo class and initializes
            // the class if needed.
            return Class.forName (className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
    }
}
