/*
 * Describes the SkinnableProgressMeter component to JavaBeans introspection. A static initializer
 * builds fifteen property descriptors and one property-change event set once, when the class
 * loads, and the getters hand those shared arrays to builder tools. Class objects are resolved by
 * name through classForName and cached in static fields, so the meter class is loaded on first use
 * and reused for every later descriptor. getIcon loads an image lazily, and only when a resource
 * name is set for the requested icon kind.
 */
package ice.ri.enhancedawt.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

@SuppressWarnings ( "rawtypes" )
public class SkinnableProgressMeterBeanInfo extends SimpleBeanInfo {
    // Slot numbers into properties. They run from 0 to 14 without gaps, matching the array length
    // of 15, so adding a property needs a new constant and a larger array.
    private static final int PROPERTY_width = 0;
    private static final int PROPERTY_height = 1;
    private static final int PROPERTY_percentage = 2;
    private static final int PROPERTY_enabled = 3;
    private static final int PROPERTY_direction = 4;
    private static final int PROPERTY_preferredSize = 5;
    private static final int PROPERTY_name = 6;
    private static final int PROPERTY_minimumSize = 7;
    private static final int PROPERTY_skin = 8;
    private static final int PROPERTY_visible = 9;
    private static final int PROPERTY_foreground = 10;
    private static final int PROPERTY_skinManager = 11;
    private static final int PROPERTY_background = 12;
    private static final int PROPERTY_font = 13;
    private static final int PROPERTY_maximumSize = 14;

    // Filled in place by the static initializer; any slot whose descriptor is not built stays
    // null.
    @SuppressWarnings ( "synthetic-access" )
    private static PropertyDescriptor[] properties = new PropertyDescriptor[ 15 ];

    // Index of the single event set in eventSets, which the static initializer sizes to 1.
    private static final int EVENT_propertyChangeListener = 0;

    @SuppressWarnings ( "synthetic-access" )
    private static EventSetDescriptor[] eventSets;

    // Cached images that getIcon fills on the first request for each kind.
    private static Image iconColor16 = null;
    private static Image iconColor32 = null;
    private static Image iconMono16 = null;
    private static Image iconMono32 = null;
    // Resource names for each icon kind. All start null and nothing in this class assigns them, so
    // getIcon returns null for every kind.
    private static String iconNameC16 = null;
    private static String iconNameC32 = null;
    private static String iconNameM16 = null;
    private static String iconNameM32 = null;

    // Minus one tells introspection that there is no default property or event.
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    // Class objects shared by every descriptor that the static initializer builds; each is null
    // until its first lookup.
    static Class skinnableProgressMeterClass;
    static Class skinnableMeterDirectionEditorClass;
    static Class propertyChangeListenerClass;

    // Returns the shared static array itself, so a caller that writes into it changes what later
    // callers see.
    @SuppressWarnings ( "synthetic-access" )
    public PropertyDescriptor[] getPropertyDescriptors ( ) {
        return properties;
    }


    @SuppressWarnings ( "synthetic-access" )
    public EventSetDescriptor[] getEventSetDescriptors ( ) {
        return eventSets;
    }


    @SuppressWarnings ( "synthetic-access" )
    public int getDefaultPropertyIndex ( ) {
        return defaultPropertyIndex;
    }


    @SuppressWarnings ( "synthetic-access" )
    public int getDefaultEventIndex ( ) {
        return defaultPropertyIndex;
    }


    // Each case returns null when no resource name is configured for that kind. Otherwise it loads
    // the image through SimpleBeanInfo.loadImage and keeps it in the matching field, so later
    // calls skip loading. Kinds outside the four BeanInfo constants fall to default and get null.
    public Image getIcon ( int iconKind ) {
        switch ( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                if ( iconNameC16 == null )
                    return null;
                else {
                    if ( iconColor16 == null )
                        iconColor16 = loadImage ( iconNameC16 );
                    return iconColor16;
                }
            case BeanInfo.ICON_COLOR_32x32:
                if ( iconNameC32 == null )
                    return null;
                else {
                    if ( iconColor32 == null )
                        iconColor32 = loadImage ( iconNameC32 );
                    return iconColor32;
                }
            case BeanInfo.ICON_MONO_16x16:
                if ( iconNameM16 == null )
                    return null;
                else {
                    if ( iconMono16 == null )
                        iconMono16 = loadImage ( iconNameM16 );
                    return iconMono16;
                }
            case BeanInfo.ICON_MONO_32x32:
                if ( iconNameM32 == null )
                    return null;
                else {
                    if ( iconNameM32 == null )
                        iconMono32 = loadImage ( iconNameM32 );
                    return iconMono32;
                }
            default:
                return null;
        }
    }

    static {	
        // Each descriptor names its getter and setter, and PropertyDescriptor looks them up on the
        // meter class by name, throwing IntrospectionException if one is absent. Passing null as
        // the setter, as for width, height, minimumSize and maximumSize, makes the property
        // read-only.
        try {
            // The ternary loads the meter class on first use and stores it, so the remaining
            // fourteen descriptors reuse the same Class object.
            properties[ PROPERTY_width ] = new PropertyDescriptor ( "width", 	(skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getWidth", null );
            properties[ PROPERTY_height ] = new PropertyDescriptor ( "height", 	(skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getHeight", null );
            properties[ PROPERTY_percentage ] = new PropertyDescriptor ( "percentage", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getPercentage", "setPercentage" );
            properties[ PROPERTY_enabled ] = new PropertyDescriptor ( "enabled", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "isEnabled", "setEnabled" );
            properties[ PROPERTY_direction ] = new PropertyDescriptor ( "direction", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getDirection", "setDirection" );
            // Direction is the only property with its own editor class, so builder tools edit it
            // through SkinnableMeterDirectionEditor instead of looking up an editor by type.
            properties[ PROPERTY_direction ].setPropertyEditorClass ( 
				(skinnableMeterDirectionEditorClass==null?
				(skinnableMeterDirectionEditorClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableMeterDirectionEditor" )):skinnableMeterDirectionEditorClass) );
            
            properties[ PROPERTY_preferredSize ] = new PropertyDescriptor ( "preferredSize", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getPreferredSize", "setPreferredSize" );
            properties[ PROPERTY_name ] = new PropertyDescriptor ( "name", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getName", "setName" );
            properties[ PROPERTY_minimumSize ] = new PropertyDescriptor ( "minimumSize", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getMinimumSize", null );
            properties[ PROPERTY_skin ] = new PropertyDescriptor ( "skin", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getSkin", "setSkin" );
            properties[ PROPERTY_visible ] = new PropertyDescriptor ( "visible", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "isVisible", "setVisible" );
            properties[ PROPERTY_foreground ] = new PropertyDescriptor ( "foreground", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getForeground", "setForeground" );
            properties[ PROPERTY_skinManager ] = new PropertyDescriptor ( "skinManager", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getSkinManager", "setSkinManager" );
            properties[ PROPERTY_background ] = new PropertyDescriptor ( "background", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getBackground", "setBackground" );
            properties[ PROPERTY_font ] = new PropertyDescriptor ( "font", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getFont", "setFont" );
            properties[ PROPERTY_maximumSize ] = new PropertyDescriptor ( "maximumSize", (skinnableProgressMeterClass==null?
				(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass), "getMaximumSize", null );
        } 
        catch ( IntrospectionException e ) {}


        try {
            eventSets = new EventSetDescriptor[ 1 ];
            // Declares that PropertyChangeListener instances are attached and detached through
            // addPropertyChangeListener and removePropertyChangeListener on the meter. The empty
            // method-name array lists no listener methods for this event set.
            eventSets[ EVENT_propertyChangeListener ] =
				new EventSetDescriptor (
					(skinnableProgressMeterClass==null?
						(skinnableProgressMeterClass = classForName ( "ice.ri.enhancedawt.iscl.SkinnableProgressMeter" )):skinnableProgressMeterClass),
					"propertyChangeListener", 
					(propertyChangeListenerClass==null?
						(propertyChangeListenerClass = classForName ( "java.beans.PropertyChangeListener" )):propertyChangeListenerClass),
					new String[ ] {},
					"addPropertyChangeListener",
					"removePropertyChangeListener"
				);
        } catch ( IntrospectionException e ) {}
    }

	// Looks up a class by name; a missing class is reported as a NoClassDefFoundError
	static Class classForName(String className ) {
		// Wrapping ClassNotFoundException in an Error lets the static initializer call this inside
		// expressions without handling a checked exception. The class must be reachable through
		// the class loader that Class.forName uses for this class.
		try {
			return Class.forName(className);
		} catch( ClassNotFoundException cnfe ) {
			throw new NoClassDefFoundError( cnfe.getMessage() );
		}		
	}
}
