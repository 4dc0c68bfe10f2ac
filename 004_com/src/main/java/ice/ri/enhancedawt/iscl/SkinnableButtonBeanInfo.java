/*
 * Describes SkinnableButton to JavaBeans introspection by filling static descriptor arrays once,
 * when the class is initialized, and handing out those same arrays from the getters. The static
 * initializer builds fourteen property descriptors and four event set descriptors. Each class it
 * needs is resolved through classForName and cached in a static field. Icons are loaded only when
 * getIcon first asks for a given kind, and then cached.
 */
package ice.ri.enhancedawt.iscl;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo for a SkinnableButton.
 *
 */
public class SkinnableButtonBeanInfo extends SimpleBeanInfo {
   
  /**
   * Slot indices into properties; the values 0 to 13 must stay distinct and below the array length
   * of 14, or a descriptor would overwrite another or fall outside the array.
   */
  private final static int PROPERTY_label = 0;
  private final static int PROPERTY_showingLabel = 1;
  private final static int PROPERTY_skin = 2;
  private final static int PROPERTY_preferredSize = 3;
  private final static int PROPERTY_maximumSize = 4;
  private final static int PROPERTY_minimumSize = 5;
  private final static int PROPERTY_visible = 6;
  private final static int PROPERTY_skinManager = 7;
  private final static int PROPERTY_font = 8;
  private final static int PROPERTY_foreground = 9;
  private final static int PROPERTY_name = 10;
  private final static int PROPERTY_enabled = 11;
  private final static int PROPERTY_background = 12;
  private final static int PROPERTY_actionCommand = 13;

  /**
   * Sized to the fourteen PROPERTY_ indices. All assignments share one try block, so if one
   * descriptor throws IntrospectionException, it and every later slot stay null.
   */
  private static PropertyDescriptor[] properties = new PropertyDescriptor[14];
  
  /**
   * Slot indices 0 to 3 into eventSets, which the initializer creates with length 4.
   */
  private final static int EVENT_mouseMotionListener = 0;
  private final static int EVENT_mouseListener = 1;
  private final static int EVENT_focusListener = 2;
  private final static int EVENT_actionListener = 3;

  private static EventSetDescriptor[] eventSets;
  
  /**
   * Image caches that stay null until getIcon first loads the matching kind.
   */
  private static Image iconColor16 = null;
  private static Image iconColor32 = null;
  private static Image iconMono16 = null;
  private static Image iconMono32 = null;
  /**
   * Resource names handed to SimpleBeanInfo.loadImage, which resolves them relative to this class;
   * a null name makes getIcon return null for that kind.
   */
  private static String iconNameC16 = "icons/button16c.gif";
  private static String iconNameC32 = "icons/button32c.gif";
  private static String iconNameM16 = "icons/button16bw.gif";
  private static String iconNameM32 = "icons/button32bw.gif";
  /**
   * -1 tells introspection there is no default property or event.
   */
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;

  /**
   * Class caches filled on first use; each descriptor expression tests for null, so the lookup by
   * name runs once and later expressions reuse the stored Class.
   */
  static Class skinnableButtonClass;
  static Class mouseMotionListenerClass;
  static Class mouseListenerClass;
  static Class focusListenerClass;
  static Class actionListenerClass;
  
  static {
    // Prepare properties
    try {
      // PropertyDescriptor finds the named getter and setter on the class by reflection and throws
      // IntrospectionException if either is missing.
      properties[PROPERTY_label] = new PropertyDescriptor ("label", skinnableButtonClass == null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass , "getLabel", "setLabel");
      properties[PROPERTY_showingLabel] = new PropertyDescriptor ("showingLabel", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass , "isShowingLabel", "setShowingLabel");
      properties[PROPERTY_skin] = new PropertyDescriptor ("skin", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass , "getSkin", "setSkin");
      properties[PROPERTY_preferredSize] = new PropertyDescriptor ("preferredSize", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass , "getPreferredSize", "setPreferredSize");
      // A null write method name makes this property read-only; minimumSize below is built the
      // same way.
      properties[PROPERTY_maximumSize] = new PropertyDescriptor ("maximumSize", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) :skinnableButtonClass , "getMaximumSize", null );
      properties[PROPERTY_minimumSize] = new PropertyDescriptor ("minimumSize", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass , "getMinimumSize", null );
      properties[PROPERTY_visible] = new PropertyDescriptor ("visible", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass , "isVisible", "setVisible" );
      properties[PROPERTY_skinManager] = new PropertyDescriptor ("skinManager", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "getSkinManager", "setSkinManager");
      properties[PROPERTY_font] = new PropertyDescriptor ("font", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "getFont", "setFont");
      properties[PROPERTY_foreground] = new PropertyDescriptor ("foreground", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "getForeground", "setForeground");
      properties[PROPERTY_name] = new PropertyDescriptor ("name", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "getName", "setName");
      properties[PROPERTY_enabled] = new PropertyDescriptor ("enabled", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "isEnabled", "setEnabled");
      properties[PROPERTY_background] = new PropertyDescriptor ("background", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "getBackground", "setBackground");
      properties[PROPERTY_actionCommand] = new PropertyDescriptor ("actionCommand", skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "getActionCommand", "setActionCommand");
    } catch(IntrospectionException e) {}

    // Prepare event set descriptors
    eventSets = new EventSetDescriptor[4];
    try {
      // Passing an empty listener method name array gives a descriptor that lists no listener
      // methods; only the add and remove methods are looked up.
      eventSets[EVENT_mouseMotionListener] = new EventSetDescriptor( skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "mouseMotionListener", mouseMotionListenerClass==null ? (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")) : mouseMotionListenerClass, new String[] {}, "addMouseMotionListener", "removeMouseMotionListener"  );
      eventSets[EVENT_mouseListener] = new EventSetDescriptor( skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "mouseListener", mouseListenerClass==null ? (mouseListenerClass = classForName("java.awt.event.MouseListener")) : mouseListenerClass, new String[] {}, "addMouseListener", "removeMouseListener" );
      eventSets[EVENT_focusListener] = new EventSetDescriptor( skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "focusListener", focusListenerClass==null ? (focusListenerClass = classForName("java.awt.event.FocusListener")) : focusListenerClass, new String[] {}, "addFocusListener", "removeFocusListener" );
      eventSets[EVENT_actionListener] = new EventSetDescriptor( skinnableButtonClass== null ? (skinnableButtonClass = classForName("ice.ri.enhancedawt.iscl.SkinnableButton")) : skinnableButtonClass, "actionListener", actionListenerClass==null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, new String[] {}, "addActionListener", "removeActionListener" );
    } catch(IntrospectionException e) {}

  }

  /**
   * @see java.beans.SimpleBeanInfo#getPropertyDescriptors()
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
      // Returns the shared static array itself, so every instance hands out the same array object.
      return properties;
  }
  
  /**
   * @see java.beans.SimpleBeanInfo#getEventSetDescriptors()
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
      return eventSets;
  }

  /**
   * @see java.beans.SimpleBeanInfo#getDefaultPropertyIndex()
   */
  public int getDefaultPropertyIndex() {return defaultPropertyIndex;}

  /**
   * @see java.beans.SimpleBeanInfo#getDefaultEventIndex()
   */
  public int getDefaultEventIndex() {return defaultPropertyIndex;}

  /**
   * @see java.beans.BeanInfo#getIcon(int)
   */
  public Image getIcon(int iconKind) {
    // Each case caches its image. For example, the first ICON_COLOR_32x32 request loads the color
    // 32x32 file, and later requests return the stored image. If loading yields null, the next
    // call tries again.
    switch (iconKind) {
      case ICON_COLOR_16x16:
        if (iconNameC16 == null)
          return null;
        else {
          if (iconColor16 == null)
            iconColor16 = loadImage(iconNameC16);
          return iconColor16;
        }

      case ICON_COLOR_32x32:
        if (iconNameC32 == null)
          return null;
        else {
          if (iconColor32 == null)
            iconColor32 = loadImage(iconNameC32);
          return iconColor32;
        }

      case ICON_MONO_16x16:
        if (iconNameM16 == null)
          return null;
        else {
          if (iconMono16 == null)
            iconMono16 = loadImage(iconNameM16);
          return iconMono16;
        }

      case ICON_MONO_32x32:
        if (iconNameM32 == null)
          return null;
        else {
          if (iconMono32 == null)
            iconMono32 = loadImage(iconNameM32);
          return iconMono32;
        }

      // Any icon kind other than the four BeanInfo constants yields null.
      default:
        return null;
    }
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an Error, so the static initializer
   * can call this inside expressions. The error is not caught by the IntrospectionException
   * handlers and escapes class initialization.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
