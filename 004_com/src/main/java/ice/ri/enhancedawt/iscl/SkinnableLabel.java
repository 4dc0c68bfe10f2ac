package ice.ri.enhancedawt.iscl;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class SkinnableLabel is a component that
 * displays a text label.
 *
 */
public class SkinnableLabel
  extends Canvas
  implements Skinnable{

  /**
   * CENTER, RIGHT and LEFT are alignments, and SkinnableLabelAlignmentEditor indexes its arrays by
   * these exact values. STRETCH and TILE are background display modes.
   */
  public static final int CENTER  = 0;
  public static final int RIGHT   = 1;
  public static final int LEFT    = 2;
  public static final int STRETCH = 3;
  public static final int TILE = 4;
  public static final String BACKGROUND_IMAGE = "background";
  
  protected Skin m_skin = null;
  public static final String DEFAULT_SKIN = "defaultLabel";
  protected String m_skinName = DEFAULT_SKIN;
  
  /**
   * Not serialized, so after readObject it stays null until setSkin or setSkinManager runs.
   */
  private transient Image m_backgroundImage;

  /**
   * To accommodate the laying out of the label component, we allow
   * for a custom preferred size to be set.
   */
  private Dimension m_prefSize = null;

  /**
   * The text of the label.
   */
  private String  m_text;

  /**
   * Where the text is to appear: left/right/center.
   */
  private int     m_alignment;

  /**
   * Whether or not we should allow the background image to show through.
   */
  private boolean m_transparent     = true;

  /**
   * Gap in pixels from the left edge for LEFT and from the right edge for RIGHT. It is also added
   * to the text-based preferred width.
   */
  private int m_indent;

  /**
   * How the image is to be displayed (stretched/tiled).
   */
  private int m_displayMode       = TILE;
  
  private SkinManager m_skinManager;

  /**
   * Fixed so that serialized labels stay readable across recompiles.
   */
  static final long serialVersionUID = -3301935023653523198L;
  
  /**
   * Default constructor. Uses an empty label text and LEFT alignment.
   */
  public SkinnableLabel() {
    this("", DEFAULT_SKIN, LEFT);
  }

  /**
   * Label constructor with text to display and LEFT alignment.
   *
   * @param text - text to display in the label.
   */
  public SkinnableLabel(String text) {
    this(text, DEFAULT_SKIN, LEFT);
  }

  /**
   * Label constructor with text to display and LEFT alignment.
   *
   * @param text - text to display in the label.
   * @param skin - skin to use for border and background
   */
  public SkinnableLabel(String text, String skin) {
    this(text, skin, LEFT);
  }

  /**
   * Label constructor with text to display and alignment to be applied.
   *
   * @param text - text to display in the label.
   * @param skin - skin to use for border and background
   * @param alignment - one of LEFT, CENTER or RIGHT.
   */
  public SkinnableLabel(String text, String skin, int alignment) {
    // Must run first, because setSkin builds a LabelSkin that calls m_skinManager.populateSkin.
    // This call also loads the default skin, which the next line then replaces.
    this.setSkinManager(null);
    this.setSkin(skin);
    this.setText(text);
    super.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.setAlignment(alignment);
    this.m_indent = 0;
  }

  /**
   * Sets the skin manager; null selects the default skin manager.
   */
  public void setSkinManager(SkinManager skinManager) {
    if (skinManager == null)
      skinManager = SkinManager.getDefaultSkinManager();
    this.m_skinManager = skinManager;
    this.setSkin(m_skinName);
  }
  
  /**
   * @return the skin manager
   */
  public SkinManager getSkinManager() {
    return m_skinManager;
  }
  /**
   * Creates a label representation for the graphic argument.
   *
   * @param          p_background
   *					 Image containing the background graphic for the SkinnableLabel
   *
   */
  public SkinnableLabel(Image p_background)
  {
	this("", p_background, SkinnableLabel.LEFT);
  }

  /**
   * Creates a label with the specified text and a background
   * represented by the graphic contained in the Image argument.
   * The text will be aligned to the LEFT.
   *
   * @param          p_text   
   *                 The text to display in the label
   *
   * @param          p_background 
   *                 Image containing the background graphic for the
   *                 SkinnableLabel
   *
   */
  public SkinnableLabel(String p_text, Image p_background)
  {
	this(p_text, p_background, SkinnableLabel.LEFT);
  }

  /**
   * Creates a label with the specified text and a background
   * represented by the graphic contained in the Image argument.
   * The alignment parameter will specify the text alignment.
   *
   * @param          p_text   
   *                 The text to display in the label
   *
   * @param          p_background 
   *                 Image containing the background graphic for the
   *                 SkinnableLabel
   *
   * @param          p_alignment
   *                 The alignment of the text on this SkinnableLabel
   *                 Possible values are
   *                 SkinnableLabel.LEFT
   *                 SkinnableLabel.RIGHT
   *                 SkinnableLabel.CENTER
   *
   */

  public SkinnableLabel(String p_text, Image p_background, int p_alignment)
  {
	// Loading the default skin here sets a skin background, which setBackgroundImage below then
	// overrides with p_background.
	this.setSkinManager(null);
	setText(p_text);
	setBackgroundImage(p_background);
	super.setFont(new Font("Dialog", Font.PLAIN, 12));
	setAlignment(p_alignment);
	this.m_indent = 0;
  }
  
  /**
   * @see ice.ri.enhancedawt.iscl.Skinnable#setSkin(java.lang.String)
   */
  public void setSkin(String skinName) {
    // After this, getSkin returns DEFAULT_SKIN for a null or empty name.
    if (skinName == null || skinName.equals(""))
      skinName = DEFAULT_SKIN;
    this.m_skinName = skinName;
    m_skin = new LabelSkin(this, skinName);
    // Every skin change replaces the background image, including one given to a constructor.
    setBackgroundImage(m_skin.getImage(BACKGROUND_IMAGE));
    invalidateParent();
    repaint();
  }

  private void invalidateParent() {
    Container c = this.getParent();
    if (c != null)
      c.invalidate();
  }

  public String getSkin() {
    return m_skin.getName();
  }

  private void setBackgroundImage(Image img) {
    m_backgroundImage = img;
  }

  /**
   * sets the alignment of this label
   *
   * @param          p_alignment
   *                 One of SkinnableLabel.LEFT,
   *                        SkinnableLabel.RIGHT,
   *                        SkinnableLabel.CENTER
   *
   */
  public void setAlignment(int p_alignment)
  {
    // Any int is accepted. Values outside CENTER, RIGHT and LEFT are reset to LEFT by paint.
    if (p_alignment != m_alignment) {
      m_alignment = p_alignment;
      repaint();
    }
  }

  /**
   * @return the alignment of this label.
   */
  public int getAlignment() {
	return m_alignment;
  }

  /**
   * Sets the text of this label; null is replaced by the class name.
   *
   * @param text
   */
  public void setText(String text) {
    // A null becomes the runtime class name, for example "ice.ri.enhancedawt.iscl.SkinnableLabel".
    if (text == null) { text = this.getClass().getName(); }
    m_text = text;
    repaint();
  }

  /**
   * @return the text of this label.
   */
  public String getText() {
    return m_text;
  }

  /**
   * Sets the display mode of how the image is to be displayed
   * i.e. stretched or tiled
   *
   * @param  p_newMode
   *         the new display mode for the background image.
   *
   */
  public void setDisplayMode(int p_newMode)
  {
    if (p_newMode != m_displayMode) {
    m_displayMode = p_newMode;
    repaint();
  }
  }

  /**
   * @return the display mode of the background image.
   */
  public int getDisplayMode()
  {
    return m_displayMode;
  }
  
  public void setTransparent(boolean p_transparent)
  {
    if (m_transparent != p_transparent) {
      m_transparent = p_transparent;
      repaint();
    }
  }
  
  public boolean isTransparent() {
    return m_transparent;
  }

  public Dimension getPreferredSize() {
    int width;
    int height;
    // A custom size is returned as the same object that was set.
    Dimension retVal = m_prefSize;
    if (retVal == null) {
      // The skin size is used only when the skin has images and they are preloaded. Otherwise the
      // size is measured from the text: a text width of 50 and an indent of 5 give a width of 55.
      if (!m_skin.isEmpty() && m_skin.isPreloaded()) {
        width = m_skin.getWidth();
        height = m_skin.getHeight();
      } else {
        FontMetrics fm = getFontMetrics(getFont());
        width = fm.stringWidth(getText()) + m_indent;
        height = fm.getMaxAscent() + fm.getMaxDescent();
      }
      retVal = new Dimension(width, height);
    }
    return retVal;
  }
  
  public void setPreferredSize(Dimension prefSize) {
    // Compares references, so an equal but new Dimension still invalidates the parent. Passing
    // null restores the computed size.
    if (m_prefSize != prefSize) {
      m_prefSize = prefSize;
      invalidateParent();
      repaint();
    }
  }

  public int getIndent() {
    return m_indent;
  }

  /**
   * Sets the text indent; values below zero become zero.
   */
  public void setIndent(int indent) {
    if (indent <= 0)
      m_indent = 0;
    else
      m_indent = indent;
    Component c = this.getParent();
    if (c != null)
      c.invalidate();
  }

  /**
   * Calls paint() directly to avoid the default AWT implementation
   * of clearing the old shape before drawing the new shape.
   */
  public void update (Graphics g) {
    paint(g);
  }

  /**
   * Paint the background and the label .
   */
  public void paint (Graphics g) {
    int width = getSize().width;
    int height = getSize().height;

    Graphics realG = g;

    //
    // Create a offscreen image to draw on.
    //
    Image offScr = this.createImage(width, height);
    g = offScr.getGraphics();
	
    //
    // The above will have created an offscreen graphics object.
    // this can now be used to do the drawing with, all that
    // remains to be done is to display the offscreen graphics
    // object on the real graphics object.
    //
	
    if(m_backgroundImage != null)
      paintImage(g, m_backgroundImage, m_displayMode, width, height, this);
    //
    // Now that the image has been drawn, add in the text
    //
    realG.drawImage(offScr, 0, 0, null);
    g = realG;

    FontMetrics fm = getFontMetrics(getFont());
    g.setColor(getForeground());
    g.setFont(getFont());

    switch(m_alignment)
      {
      case CENTER:
        // The baseline centres the text vertically. With height 20, ascent 12 and descent 3 it is
        // (20+12-3)/2 = 14. With width 100 and text width 40, x is 30.
        g.drawString(getText(),
                     (width  - fm.stringWidth(getText())) / 2,
                     (height + fm.getMaxAscent() - fm.getMaxDescent()) / 2);
        break;

      case RIGHT:
        g.drawString(getText(),
                     (width  - fm.stringWidth(getText()) - m_indent),
                     (height + fm.getMaxAscent() - fm.getMaxDescent()) / 2);
        break;

      case LEFT:
        g.drawString(getText(),
                     m_indent,
                     (height + fm.getMaxAscent() - fm.getMaxDescent()) / 2);
        break;

      default:
        // Changes the stored alignment while painting, without a further repaint.
        m_alignment = LEFT;
        g.drawString(getText(),
                     m_indent,
                     (height + fm.getMaxAscent() - fm.getMaxDescent()) / 2);
        break;
        
      }
  }

  /**
   * Draws an image over width by height from the top left: stretched in STRETCH
   * display mode, tiled in any other.
   */
  static void paintImage(Graphics g, Image image, int displayMode, int width, int height, ImageObserver observer) {
    if (displayMode == STRETCH) {
      g.drawImage(image, 0, 0, width, height, observer);
      return;
    }
    // Passing a null observer means an unloaded image reports -1. The 40-pixel fallback then keeps
    // the loop from dividing by zero.
    int imageWidth = image.getWidth(null);
    int imageHeight = image.getHeight(null);
    if (imageWidth <= 0)
      imageWidth = 40; // default
    if (imageHeight <= 0)
      imageHeight = 40; // default
    // Rounds up, so a partial tile covers the remainder. Width 100 with 40-pixel tiles gives 2 + 1
    // = 3 columns, and the last one is clipped.
    int cols = (width / imageWidth) + ((width % imageWidth) > 0 ? 1 : 0);
    int rows = (height / imageHeight) + ((height % imageHeight) > 0 ? 1 : 0);
    for (int row = 0; row < rows; row++)
      for (int col = 0; col < cols; col++)
        g.drawImage(image, col * imageWidth, row * imageHeight, imageWidth, imageHeight, observer);
  }

  /**
   * Handles the serializing of SkinnableLabel.
   */
  private void writeObject(ObjectOutputStream s)
    throws IOException {
      s.defaultWriteObject();
  }

 private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException {
    s.defaultReadObject();
  }
  
  protected static class LabelSkin extends Skin {

    private final SkinnableLabel owner;
    
    public LabelSkin(SkinnableLabel owner, String skinName) {
      super(skinName);
      this.owner = owner;
      // The placeholder must exist before populateSkin so the manager has a slot to fill.
      this.addImagePlaceholder(BACKGROUND_IMAGE);
      
      //get the appropriate images and fonts
      owner.m_skinManager.populateSkin(this);
    }
    
  }
}
