package ice.ri.enhancedawt.iscl;

import ice.debug.Debug;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A skinnable toggle. Uses {@link Skin} class to manage release, pressed, and 
 * disabled images. This component sends ActionEvents to engage listeners.
 *
 */
public class SkinnableToggle extends LightweightBase implements Skinnable
//------------------------------------------------------------------------------------------------
{

  ////////////////////////////////////////////////////////////////////////////////////////////////
  // 
  // Class Constants

  protected static final String RELEASED_IMAGE = "released";
  protected static final String PRESSED_IMAGE  = "pressed";
  protected static final String DISABLED_IMAGE = "disabled";

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Private Fields

  protected Skin    m_skin = null;
  public static final String DEFAULT_SKIN = "defaultToggle";
  protected String  m_skinName = DEFAULT_SKIN;
  protected boolean m_state;
  private transient Image   m_releasedImage;
  private transient Image   m_pressedImage;
  private transient Image   m_disabledImage;

  /** Default padding for text horizontally. */
  private static final int TEXT_XPAD = 12;
  /** Default padding for text vertically. */
  private static final int TEXT_YPAD = 8;

  /** Action events delegate. */
  private ActionListener    m_actionListeners;
  private Dimension         m_prefSize;

  //////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Static fields

  /** Count of number of skinnable toggles created. */
  private static int count = 0;

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Private Fields

  /** Command to be used when button is pressed. */
  private String m_actionCommand = null;
  /** Label to be used for this toggle when it is rendered. */
  private String m_label = null;
  /** Indicates whether or not the label is being used. */
  private boolean m_showingLabel = false;
  private SkinManager m_skinManager;

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Static Construction
  
  static final long serialVersionUID = 4668336083922299142L;

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Life-Cycle

  /**
   * Creates a SkinnableToggle with a default name.
   */
  public SkinnableToggle()
  //-----------------------------------------------------------------------------------
  {
    // The static counter gives each no-argument toggle its own name in creation order, so the
    // first is "SkinnableToggle0" and the next "SkinnableToggle1".
    this("SkinnableToggle" + count++, DEFAULT_SKIN);
  }

  /**
   * Creates a SkinnableToggle with a specified name.
   *
   * @param p_name toggle name
   */
  public SkinnableToggle(String p_name)
  //-----------------------------------------------------------------------------------
  {
    this(p_name, DEFAULT_SKIN);
  }

  /**
   * Creates a SkinnableToggle with a specified name and skin.
   *
   * @param p_name toggle name
   * @param p_skin skin name
   */
  public SkinnableToggle(String p_name, String p_skin)
  //-----------------------------------------------------------------------------------
  {
    // This must come first, because building a ToggleSkin reads m_skinManager. It also loads
    // DEFAULT_SKIN through setSkin; the next line then replaces that skin with p_skin.
    setSkinManager(null);
    setName(p_name);
    setSkin(p_skin);
    super.setFont(new Font("Dialog",Font.PLAIN,12));
    // Without this, processMouseEvent would not receive mouse events unless a MouseListener
    // happened to be registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // skinnable

  /**
   * Sets the skin manager; null selects the default skin manager. The current
   * skin is reloaded from the new manager.
   */
  public void setSkinManager(SkinManager p_skinManager)
  //--------------------------------------------------------------------------------------------
  {
    if (p_skinManager == null)
    {
      p_skinManager = SkinManager.getDefaultSkinManager();
    }
    m_skinManager = p_skinManager;
    // Rebuild the current skin by name, because a ToggleSkin takes its images from the manager
    // only when it is constructed.
    setSkin(m_skinName);
  }

  public SkinManager getSkinManager()
  //--------------------------------------------------------------------------------------------
  {
    return m_skinManager;
  }

  /**
   * Sets this toggle's skin.
   * 
   * @param p_skin skin to set
   */
  public void setSkin(String p_skin)
  //-----------------------------------------------------------------------------------
  {
    // A null or empty name falls back to DEFAULT_SKIN, so a skin name is always set.
    if (p_skin == null || p_skin.equals(""))
    {
      p_skin = DEFAULT_SKIN;
    }
    m_skinName = p_skin;
    // Each call builds a fresh skin and copies its three images into the fields that paint reads.
    m_skin = new ToggleSkin(this, p_skin);
    this.setReleasedImage(m_skin.getImage(RELEASED_IMAGE));
    this.setPressedImage(m_skin.getImage(PRESSED_IMAGE));
    this.setDisabledImage(m_skin.getImage(DISABLED_IMAGE));
    // This does nothing while there is no peer, so a skin set from the constructor leaves the size
    // unchanged.
    this.sizeToFit();
    this.invalidate();
    this.repaint();
  }

  private void sizeToFit()
  //-----------------------------------------------------------------------------------
  {
    // first make sure our peer is up and running
    if (this.getPeer() != null)
    {
      Dimension d = this.figureMySize(this.getGraphics());
      // A zero or negative size is ignored and the current size kept. Image.getWidth and getHeight
      // return -1 while the size is still unknown.
      if (d.width > 0 && d.height > 0)
      {
        this.setSize(d.width, d.height);
        this.invalidate();
        this.repaint();
      }
    }
  }

  /**
   * Size of the current state image, or of the label plus padding when the
   * skin has no preloaded images.
   */
  protected Dimension figureMySize(Graphics g)
  //--------------------------------------------------------------------------------------------
  {
    int width, height;

    // The size comes from the label when the skin is empty or its images are not preloaded. For
    // example, a 50 px label with ascent 12 and descent 3 gives 62 x 23.
    if (m_skin.isEmpty() || !m_skin.isPreloaded())
    {
      FontMetrics fm = this.getFontMetrics(this.getFont());
      width  = fm.stringWidth(this.getLabel()) + TEXT_XPAD;
      height = fm.getMaxAscent() + fm.getMaxDescent() + TEXT_YPAD;
    }
    else  // get from the image
    {
      // Only the released and pressed images set the size; the disabled image is never measured.
      Image img = null;
      if (this.getState())
      {
        img = this.m_pressedImage;
      }
      else
      {
        img = this.m_releasedImage;
      }
      width  = img.getWidth(this);
      height = img.getHeight(this);
    }

    return new Dimension(width, height);
  }

  public String getSkin()
  //--------------------------------------------------------------------------------------------
  {
    return m_skin.getName();
  }

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // user API

  /**
   * This specified value will be used as the action command when this button is pressed. 
   * If this is null then the label will be the value that is returned as the action 
   * command.
   *
   * @param p_command action command to send
   */
  public void setActionCommand(String p_command)
  //-----------------------------------------------------------------------------------
  {
    m_actionCommand = p_command;
  }

  /**
   * A String command value is sent as part of this component's ActionEvents. If no action
   * command value has been set, then simply the button's label is used as the default.
   *
   * @return action command
   */
  public String getActionCommand()
  //-----------------------------------------------------------------------------------
  {
    // With no command set, the command is the label, which in turn falls back to the name and then
    // to "".
    if ( m_actionCommand == null )
    {
      return getLabel();
    }
    return m_actionCommand;
  }

  /**
   * A String label to be used in rendering of this toggle. If no label has been 
   * set then simply the button's name is used instead.
   *
   * @param p_label label to use
   */
  public void setLabel(String p_label)
  //-----------------------------------------------------------------------------------
  {
    // The label is not repainted or resized here; new text appears on the next paint.
    m_label = p_label;
  }

  /**
   * A String label to be used in rendering of this toggle. If no label has been 
   * set then simply the button's name is used instead.
   *
   * @return label
   */
  public String getLabel()
  //-----------------------------------------------------------------------------------
  {
    // The result is never null: the label, else the name, else "".
    String ret = m_label;
    if (ret == null)
    {
      ret = this.getName();
    }
    if (ret == null)
    {
      ret = "";
    }
    return ret;
  }

  /**
   * This property controls the state of the toggle.
   *
   * @param p_state new state
   */
  public void setState(boolean p_state)
  //-----------------------------------------------------------------------------------
  {
    // A change repaints the toggle but sends no ActionEvent; only a mouse press notifies
    // listeners.
    if (p_state != m_state)
    {
      this.m_state = p_state;
      this.repaint();
    }
  }

  /**
   * Returns the state of the toggle; true means pressed.
   *
   * @return state
   */
  public boolean getState()
  //-----------------------------------------------------------------------------------
  {
    return m_state;
  }

  /**
   * Whether or not to show the text label for this button.
   *
   * @param p_show show label
   */
  public void setShowingLabel(boolean p_show)
  //-----------------------------------------------------------------------------------
  {
    if (p_show != m_showingLabel)
    {
      m_showingLabel = p_show;
      this.repaint();
    }
  }

  /**
   * Whether or not to show the text label for this button.
   *
   * @return showing label
   */
  public boolean isShowingLabel()
  //-----------------------------------------------------------------------------------
  {
    return m_showingLabel;
  }

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Event delegation

  /**
   * Add an action listener to the button.<p>
   *
   * @param p_newListener action listener to be added
   */
  public synchronized void addActionListener(ActionListener p_newListener)
  //-----------------------------------------------------------------------------------
  {
    // This is synchronized because the listener chain is read and replaced in one step. Adding
    // null leaves the chain unchanged.
    m_actionListeners = AWTEventMulticaster.add(m_actionListeners, p_newListener);
  }

  /**
   * Removes an action listener that was previously added through addActionListener().<p>
   *
   * @param p_oldListener action listener to be removed
   */
  public synchronized void removeActionListener(ActionListener p_oldListener)
  //-----------------------------------------------------------------------------------
  {
    m_actionListeners = AWTEventMulticaster.remove(m_actionListeners, p_oldListener);
  }

  
  /**
   * Sets the image to be used when the toggle button is pressed in.
   * @param  img The image to be used when the toggle button is pressed in.
   */
  protected void setPressedImage( Image img )
  //------------------------------------------------------------------
  {
    m_pressedImage = img;
  }

  /**
   * Sets the image to be used when the toggle button is pressed out.
   * @param  img The image to be used when the toggle button is pressed out.
   */
  protected void setReleasedImage( Image img )
  //------------------------------------------------------------------
  {
    m_releasedImage = img;
  }

  /** 
   * Sets image to be used when the toggle is in a disabled state.
   * @param  img The image to be used in a disabled state.
   */
  protected void setDisabledImage(Image img)
  //------------------------------------------------------------------
  {
    m_disabledImage = img;
  }
  
  
  
  /**
   * Enables or disables this component to accept input events such as
   * mouse clicks and key presses.  A disabled component appears grayed
   * out and will not respond to input. A component is enabled by default.
   * @param enabled new state of this component
   * @see Component#setEnabled
   */
  public void setEnabled(boolean enabled)
  //----------------------------------------------------------------------
  {
    super.setEnabled (enabled);
    this.repaint(); // object to be redrawn with new color
  }


  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // AWTEvents

  /**
   * Watches for press events and flips the toggle state accordingly.<p>
   *
   * @param e Event to be handled
   */
  @Override
  public void processMouseEvent(MouseEvent e)
  //----------------------------------------------------------------------
  {
    // A disabled toggle ignores all mouse events, so its state stays the same and no event is
    // sent.
    if (!this.isEnabled())
    {
      return;
    }

    // Only the press flips the state; release and click are ignored, so one press gives exactly
    // one toggle.
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
    {

      // Both branches send the same ActionEvent after updating m_state. Listeners learn the
      // direction by calling getState, which already returns the new value.
      if (!m_state)  // was not in pushed state before
      {
        m_state = true;
        repaint();

        // notify listeners of the state change
        if (m_actionListeners != null)
        {
          m_actionListeners.actionPerformed(new ActionEvent(SkinnableToggle.this, ActionEvent.ACTION_PERFORMED, this.getActionCommand()));
        }
      }
      else  // must have been in pushed state before
      {
        m_state = false;
        repaint();

        // notify listeners of the state change
        if (m_actionListeners != null)
        {
          m_actionListeners.actionPerformed(new ActionEvent(SkinnableToggle.this, ActionEvent.ACTION_PERFORMED, this.getActionCommand()));
        }
      }
    }
  }

  /**
   * Update overrides base method to remove awful clearing.
   * @param g graphics context to use for painting.
   */
  public void update(Graphics g)
  //----------------------------------------------------------------------
  {
    // The background is not cleared before painting. Both paint paths cover the whole area, with
    // stretched images or the filled rectangle in drawButton.
    paint(g);
  }

  /**
   * Paints itself using various images if defined.
   * @param g graphics context to use for painting.
   */
  public void paint(Graphics g)
  //----------------------------------------------------------------------
  {
    // Without a released image the toggle falls back to the drawn bevel.
    if (m_releasedImage != null)
    {
      int wd = this.getSize().width;
      int ht = this.getSize().height;

      // Order is important. First we look for a disabled image next
      // to see if we're just released or pressed
      if (!this.isEnabled())
      {
        // Images are stretched to the current size. A missing disabled or pressed image falls back
        // to the released image.
        g.drawImage(m_disabledImage == null ? m_releasedImage : m_disabledImage, 0, 0, wd, ht, this);
      }
      else if (!m_state)
      {
        g.drawImage(m_releasedImage, 0, 0, wd, ht, this);
      }
      else
      {
        g.drawImage(m_pressedImage == null ? m_releasedImage : m_pressedImage, 0, 0, wd, ht, this);
      }
 
      // Over images the label is drawn only on request, while drawButton always draws it.
      if (m_showingLabel)
      {
        drawLabel(g);
      }
    }
    else
    {
      drawButton(g);
    }

  }

  /**
   * Repaints the button label.
   * @param g graphics context to use for painting.
   */
  public void drawLabel(Graphics g)
  //----------------------------------------------------------------------
  {
    FontMetrics fm = this.getFontMetrics(this.getFont());
    int width      = this.getSize().width;
    int height     = this.getSize().height;

    if (isEnabled())
    {
      g.setColor(getForeground());
    }
    else
    {
      Color background = getBackground();
      Color foreground = getForeground();

      // gray mid-way between the background and foreground colors
      int red   = (background.getRed()   + foreground.getRed())  / 2;
      int blue  = (background.getBlue()  + foreground.getBlue()) / 2;
      int green = (background.getGreen() + foreground.getGreen())/ 2;
      int midColor = (red+blue+green) / 3;

      // Set the color
      g.setColor(new Color(midColor, midColor, midColor));
    }

    g.setFont(getFont());
    // The text is centered on both axes. With height 23, ascent 12 and descent 3, the baseline is
    // at 16 and the text spans 4..19, leaving 4 px above and 4 px below.
    g.drawString(getLabel(),
      (width-fm.stringWidth(getLabel()))/2,
      (height+fm.getMaxAscent()-fm.getMaxDescent())/2
    );
  }

  /**
   * If no images provided, this method delegates drawing of the button.
   * @param g graphics context to use for painting.
   */
  public void drawButton(Graphics g)
  //----------------------------------------------------------------------
  {
    int width = this.getSize().width;
    int height = this.getSize().height;

    // The fill is needed here because update does not clear the background.
    g.setColor(this.getBackground());
    g.fillRect(0, 0, width, height);

    // A disabled toggle gets no bevel, only the background and the gray label.
    if (isEnabled())
    {
      // // // // // //
      // Outer frame //
      // // // // // //
          
      // Left vert
      g.setColor(m_state ?  Color.black: Color.white);
      g.drawLine(0, 0, 0, height - 1);

      // Top horiz 
      g.drawLine(0, 0, width - 1, 0);
          
      // // // // // // //
      // Upper Contour   //
      // // // // // // //
          
      // Left vert 
      g.setColor(m_state ?  Color.black: Color.lightGray);
      g.drawLine(1, 1, 1, height - 2);
          
      // Top horiz 
      g.drawLine(1, 1, width - 2, 1);
          
      // // // // // // //
      // Lower Contour   //
      // // // // // // //
          
      // Bottom horiz 
      g.setColor(m_state ?  Color.white:Color.black);
      g.drawLine(1, height - 1, width - 1, height - 1);

      // Right vert 
      g.drawLine(width - 1, 0, width - 1, height - 1 );
          
      // // // // // //
      // Inner Frame //
      // // // // // //
          
      // Bottom horiz 
      g.setColor(m_state ?  Color.lightGray:Color.black);
      g.drawLine(2, height - 2, width - 2, height - 2);

      // Right vert 
      g.drawLine(width - 2, 0, width - 2, height - 2 );
    }
    drawLabel(g);
  }

  /*
   * writeObject
   */
  private void writeObject(ObjectOutputStream out)
      throws IOException
  {
    // The image fields are transient and not written.
    out.defaultWriteObject();
  }

  /*
   * readObject
   */
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
  {
    // After reading, the three image fields are null, so paint draws the bevel until setSkin runs
    // again.
    in.defaultReadObject();
  }

  /////////////////////////////////////////////////////////////////////////////////////////////
  //
  // ToggleSkin

  /**
   * Skin holding the released, pressed and disabled images of a toggle.
   */
  protected static class ToggleSkin extends Skin
  //============================================================================================
  {

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Fields
  
    private final SkinnableToggle toggle;

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Life-Cycle

    public ToggleSkin(SkinnableToggle p_toggle, String p_skinName)
    //------------------------------------------------------------------------------------------
    {
      super(p_skinName);

      this.toggle = p_toggle;

      // The three image names are registered before the manager fills the skin.
      super.addImagePlaceholder(DISABLED_IMAGE);
      super.addImagePlaceholder(PRESSED_IMAGE);
      super.addImagePlaceholder(RELEASED_IMAGE);
      
      // This reads the toggle's manager, so setSkinManager must have run before any ToggleSkin is
      // built.
      toggle.m_skinManager.populateSkin(this);

      validateImages();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // implementationn

    /**
     * Fills in missing images (empty released image, pressed from released,
     * grayscale disabled from released) and preloads them.
     */
    private void validateImages()
    //------------------------------------------------------------------------------------------
    {
      Image releasedImg = super.getImage(RELEASED_IMAGE);
      Image pressedImg  = super.getImage(PRESSED_IMAGE);
      Image disabledImg = super.getImage(DISABLED_IMAGE);

      // A missing released image becomes the manager's empty image, and a missing pressed image
      // reuses the released one.
      if (releasedImg == null)
      {
        releasedImg = toggle.m_skinManager.getEmptyImage();
      }
      if (pressedImg == null)
      {
        pressedImg = releasedImg;
      }
      // The disabled image is a gray-filtered copy of the released image. If there is still no
      // released image, it stays null and paint falls back to the released image.
      if (disabledImg == null && releasedImg != null)
      {
        Toolkit tk = Toolkit.getDefaultToolkit();
        RGBImageFilter filter = new GrayscaleImageFilter();
        disabledImg = tk.createImage(new FilteredImageSource(releasedImg.getSource(), filter));
      }

      // Auto-preload is off while the three images are stored, so one preload call below loads
      // them all; it is switched back on afterwards.
      super.setAutoPreload(false);
      super.putImage(RELEASED_IMAGE, releasedImg);
      super.putImage(PRESSED_IMAGE,  pressedImg);
      super.putImage(DISABLED_IMAGE, disabledImg);

      try
      {
        super.preload();
      }
      catch (InterruptedException ex)
      {
        // An interrupt is logged and construction goes on. The skin may then not be preloaded, and
        // figureMySize sizes from the label.
        Debug.ex(ex);
      }
      super.setAutoPreload(true);
    }
    
  }
  
}
