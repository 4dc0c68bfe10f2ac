package ice.ri.enhancedawt.iscl;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SkinnableTabbedPanelBeanInfo extends SimpleBeanInfo
{
  // Lazily resolved classes used by the descriptors below
  static Class skinnableTabbedPanelClass;
  static Class skinnablePanelModeEditorClass;
  static Class mouseMotionListenerClass;
  static Class focusListenerClass;
  static Class mouseListenerClass;
  static Class propertyChangeListenerClass;
  static Class keyListenerClass;
  static Class containerListenerClass;

  //Properties
  private static final int PROPERTY_displayMode = 0;
  private static final int PROPERTY_width = 1;
  private static final int PROPERTY_skinManager = 2;
  private static final int PROPERTY_preferredSize = 3;
  private static final int PROPERTY_height = 4;
  private static final int PROPERTY_font = 5;
  private static final int PROPERTY_enabled = 6;
  private static final int PROPERTY_visible = 7;
  private static final int PROPERTY_maximumSize = 8;
  private static final int PROPERTY_minimumSize = 9;
  private static final int PROPERTY_background = 10;
  private static final int PROPERTY_skin = 11;
  private static final int PROPERTY_layout = 12;
  private static final int PROPERTY_foreground = 13;
  private static final int PROPERTY_name = 14;
  
  /**
   * Each slot must sit at the index named by its PROPERTY_ constant, because
   * getDefaultPropertyIndex reports positions in this array. An IntrospectionException stops the
   * block, leaving that slot and every later slot null.
   */
  private static PropertyDescriptor[] properties = new PropertyDescriptor[15];
  static 
  {
    try
    {
      // The first use loads the bean class and caches it in the static field, so later descriptors
      // reuse the same Class object instead of calling loadClass again.
      properties[0] = new PropertyDescriptor("displayMode", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getDisplayMode", "setDisplayMode");
      // Design tools edit displayMode with SkinnablePanelModeEditor rather than a default editor
      // found by type.
      properties[0].setPropertyEditorClass(skinnablePanelModeEditorClass == null ? (skinnablePanelModeEditorClass = loadClass("ice.ri.enhancedawt.iscl.SkinnablePanelModeEditor")) : skinnablePanelModeEditorClass);
      // A null write method makes width read-only. height, maximumSize and minimumSize are built
      // the same way.
      properties[1] = new PropertyDescriptor("width", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getWidth", null);
      properties[2] = new PropertyDescriptor("skinManager", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getSkinManager", "setSkinManager");
      properties[3] = new PropertyDescriptor("preferredSize", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getPreferredSize", "setPreferredSize");
      properties[4] = new PropertyDescriptor("height", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getHeight", null);
      properties[5] = new PropertyDescriptor("font", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getFont", "setFont");
      properties[6] = new PropertyDescriptor("enabled", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "isEnabled", "setEnabled");
      properties[7] = new PropertyDescriptor("visible", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "isVisible", "setVisible");
      properties[8] = new PropertyDescriptor("maximumSize", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getMaximumSize", null);
      properties[9] = new PropertyDescriptor("minimumSize", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getMinimumSize", null);
      properties[10] = new PropertyDescriptor("background", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getBackground", "setBackground");
      properties[11] = new PropertyDescriptor("skin", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getSkin", "setSkin");
      properties[12] = new PropertyDescriptor("layout", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getLayout", "setLayout");
      properties[13] = new PropertyDescriptor("foreground", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getForeground", "setForeground");
      properties[14] = new PropertyDescriptor("name", skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "getName", "setName");
    }
    catch(IntrospectionException e) 
    {
    }
  }

  //Events
  private static final int EVENT_mouseMotionListener = 0;
  private static final int EVENT_focusListener = 1;
  private static final int EVENT_mouseListener = 2;
  private static final int EVENT_propertyChangeListener = 3;
  private static final int EVENT_keyListener = 4;
  private static final int EVENT_containerListener = 5;

  /**
   * Each slot must sit at the index named by its EVENT_ constant, because getDefaultEventIndex
   * reports positions in this array. A failed descriptor leaves its slot and later slots null.
   */
  private static EventSetDescriptor[] eventSets = new EventSetDescriptor[6];
  /**
   * Static blocks run in textual order, so skinnableTabbedPanelClass is already resolved by the
   * property block unless that block stopped before its first descriptor.
   */
  static 
  {
    try
    {
      // The empty array gives this descriptor no listener method names. Only the add and remove
      // method names are looked up on the bean class.
      eventSets[0] = new EventSetDescriptor(skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "mouseMotionListener", mouseMotionListenerClass == null ? (mouseMotionListenerClass = loadClass("java.awt.event.MouseMotionListener")) : mouseMotionListenerClass, new String[0], "addMouseMotionListener", "removeMouseMotionListener");
      eventSets[1] = new EventSetDescriptor(skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "focusListener", focusListenerClass == null ? (focusListenerClass = loadClass("java.awt.event.FocusListener")) : focusListenerClass, new String[0], "addFocusListener", "removeFocusListener");
      eventSets[2] = new EventSetDescriptor(skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "mouseListener", mouseListenerClass == null ? (mouseListenerClass = loadClass("java.awt.event.MouseListener")) : mouseListenerClass, new String[0], "addMouseListener", "removeMouseListener");
      eventSets[3] = new EventSetDescriptor(skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "propertyChangeListener", propertyChangeListenerClass == null ? (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")) : propertyChangeListenerClass, new String[0], "addPropertyChangeListener", "removePropertyChangeListener");
      eventSets[4] = new EventSetDescriptor(skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "keyListener", keyListenerClass == null ? (keyListenerClass = loadClass("java.awt.event.KeyListener")) : keyListenerClass, new String[0], "addKeyListener", "removeKeyListener");
      eventSets[5] = new EventSetDescriptor(skinnableTabbedPanelClass == null ? (skinnableTabbedPanelClass = loadClass("ice.ri.enhancedawt.iscl.SkinnableTabbedPanel")) : skinnableTabbedPanelClass, "containerListener", containerListenerClass == null ? (containerListenerClass = loadClass("java.awt.event.ContainerListener")) : containerListenerClass, new String[0], "addContainerListener", "removeContainerListener");
    }
    catch(IntrospectionException e)
    {
    }
  }

  /**
   * The value -1 means there is no default. Set either field to a PROPERTY_ or EVENT_ constant to
   * pick a default, and keep it inside the matching array's bounds.
   */
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;

  /**
   * Gets the bean's <code>PropertyDescriptor</code>s.
   * 
   * @return An array of PropertyDescriptors describing the editable
   * properties supported by this bean.  May return null if the
   * information should be obtained by automatic analysis.
   */
  public PropertyDescriptor[] getPropertyDescriptors() 
  {
    // This returns the shared static array itself, so a caller that writes into it changes what
    // every later caller sees.
    return properties;
  }

  /**
   * Gets the bean's <code>EventSetDescriptor</code>s.
   * 
   * @return An array of EventSetDescriptors describing the kinds of 
   * events fired by this bean.  May return null if the information
   * should be obtained by automatic analysis.
   */
  public EventSetDescriptor[] getEventSetDescriptors() 
  {
    // This returns the shared static array itself, the same as getPropertyDescriptors.
    return eventSets;
  }

  /**
   * A bean may have a "default" property that is the property that will
   * mostly commonly be initially chosen for update by human's who are 
   * customizing the bean.
   * 
   * @return  Index of default property in the PropertyDescriptor array
   * 		returned by getPropertyDescriptors <P>.  Returns -1 if there 
   * 		is no default property.
   */
  public int getDefaultPropertyIndex() 
  {
    return defaultPropertyIndex;
  }

  /**
   * A bean may have a "default" event that is the event that will
   * mostly commonly be used by human's when using the bean. 
   * @return Index of default event in the EventSetDescriptor array
   *		returned by getEventSetDescriptors.  Returns -1 if there 
   *		is no default event.
   */
  public int getDefaultEventIndex() 
  {
    return defaultEventIndex;
  }

  private static Image iconColor16 = null;
  private static Image iconColor32 = null;
  private static Image iconMono16 = null;
  private static Image iconMono32 = null;
  /**
   * These names are null and nothing in this class assigns them, so getIcon returns null for every
   * kind. Set a name to a resource path to enable that icon.
   */
  private static String iconNameC16 = null;
  private static String iconNameC32 = null;
  private static String iconNameM16 = null;
  private static String iconNameM32 = null;

  /**
   * This method returns an image object that can be used to
   * represent the bean in toolboxes, toolbars, etc.   Icon images
   * will typically be GIFs, but may in future include other formats.
   * <p>
   * Beans aren't required to provide icons and may return null from
   * this method.
   * <p>
   * There are four possible flavors of icons (16x16 color,
   * 32x32 color, 16x16 mono, 32x32 mono).  If a bean choses to only
   * support a single icon we recommend supporting 16x16 color.
   * <p>
   * We recommend that icons have a "transparent" background
   * so they can be rendered onto an existing background.
   *
   * @param  iconKind  The kind of icon requested.  This should be
   *    one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32, 
   *    ICON_MONO_16x16, or ICON_MONO_32x32.
   * @return  An image object representing the requested icon.  May
   *    return null if no suitable icon is available.
   */
  public Image getIcon(int iconKind) 
  {
    // Each case follows the same rule. A null name gives null, otherwise the image is loaded on
    // first request and cached in the matching static field.
    switch(iconKind) 
    {
      case ICON_COLOR_16x16:
      if(iconNameC16 == null)
      {
        return null;
      }
      else
      {
        // SimpleBeanInfo.loadImage returns null when the resource cannot be read, so a failed load
        // is tried again on the next call.
        if(iconColor16 == null)
        {
          iconColor16 = loadImage(iconNameC16);
        }
        return iconColor16;
      }

      case ICON_COLOR_32x32:
      if(iconNameC32 == null)
      {
        return null;
      }
      else
      {
        if(iconColor32 == null)
        {
          iconColor32 = loadImage(iconNameC32);
        }
        return iconColor32;
      }

      case ICON_MONO_16x16:
      if(iconNameM16 == null)
      {
        return null;
      }
      else
      {
        if(iconMono16 == null)
        {
          iconMono16 = loadImage(iconNameM16);
        }
        return iconMono16;
      }

      case ICON_MONO_32x32:
      if(iconNameM32 == null)
      {
        return null;
      }
      else
      {
        if(iconMono32 == null)
        {
          iconMono32 = loadImage(iconNameM32);
        }
        return iconMono32;
      }
    }
    // Any iconKind other than the four ICON_ constants gets null.
    return null;
  }

  /**
   * Class.forName throws a checked exception, which the static initializers cannot pass on. As a
   * NoClassDefFoundError it is not caught by their IntrospectionException handlers, so a missing
   * class aborts initialization of this BeanInfo.
   */
  static Class loadClass(String name) 
  {
    try 
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
