/*
 * Builds a panel whose look comes from a Skin with one placeholder that a SkinManager fills. Both
 * setSkin and setSkinManager rebuild the skin, and paint draws its background before the children.
 * A manager must exist before setSkin runs, so the constructor chooses one first. The tabbed panel
 * overrides paintBackground to lay the image out differently.
 */
package ice.ri.enhancedawt.iscl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * A panel whose background is its skin's "background" image (stretched over it) where the skin
 * has one. Double buffered, it paints itself and its lightweight children off the screen first.
 * With no layout manager and no preferred size set, it keeps the size it was given.
 */
public class SkinnablePanel extends Panel implements Skinnable {
    public static final String BACKGROUND_IMAGE = "background";
    public static final String DEFAULT_SKIN = "defaultPanel";

    private SkinManager m_skinManager;
    private Skin m_skin;
    private boolean m_doubleBuffered;

    static final long serialVersionUID = 1L;

    public SkinnablePanel() {
        this(null, null, new java.awt.FlowLayout());
    }

    public SkinnablePanel(SkinManager skinManager, String skin, LayoutManager layout) {
        super(layout);
        // Set before setSkin, which calls populateSkin on it; null falls back to the shared
        // default manager.
        m_skinManager = skinManager != null ? skinManager : SkinManager.getDefaultSkinManager();
        setSkin(skin);
    }

    public void setSkinManager(SkinManager skinManager) {
        m_skinManager = skinManager != null ? skinManager : SkinManager.getDefaultSkinManager();
        // Rebuilds the current skin so its images come from the new manager's pack; m_skin exists
        // because every constructor calls setSkin.
        setSkin(m_skin.getName());
    }

    public SkinManager getSkinManager() {
        return m_skinManager;
    }

    public void setSkin(String skinName) {
        if (skinName == null || skinName.equals("")) {
            skinName = DEFAULT_SKIN;
        }
        // A fresh Skin replaces the old one, so no image of the previous skin lingers where the
        // new pack lacks it.
        m_skin = new Skin(skinName);
        m_skin.addImagePlaceholder(BACKGROUND_IMAGE);
        m_skinManager.populateSkin(m_skin);
        repaint();
    }

    public String getSkin() {
        return m_skin.getName();
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        m_doubleBuffered = doubleBuffered;
    }

    public boolean isDoubleBuffered() {
        return m_doubleBuffered;
    }

    public Dimension getPreferredSize() {
        // With a null layout, the size given by setBounds stands in: a panel set to 200x40 prefers
        // 200x40.
        if (!isPreferredSizeSet() && getLayout() == null) {
            return getSize();
        }
        return super.getPreferredSize();
    }

    public void update(Graphics g) {
        // A panel of zero width or height cannot back an off-screen image, so it paints directly.
        if (!m_doubleBuffered || getWidth() <= 0 || getHeight() <= 0) {
            super.update(g);
            return;
        }
        Image offscreen = createImage(getWidth(), getHeight());
        Graphics og = offscreen.getGraphics();
        og.setColor(getBackground());
        og.fillRect(0, 0, getWidth(), getHeight());
        // Limits the off-screen paint to the area being repainted.
        og.setClip(g.getClip());
        paint(og);
        og.dispose();
        g.drawImage(offscreen, 0, 0, this);
    }

    public void paint(Graphics g) {
        Image background = m_skin.getImage(BACKGROUND_IMAGE);
        if (background != null) {
            paintBackground(g, background);
        }
        // Children paint after the background so they sit on top of it.
        super.paint(g);
    }

    /**
     * Draws the skin's background image over the panel, stretched.
     */
    void paintBackground(Graphics g, Image background) {
        g.drawImage(background, 0, 0, getWidth(), getHeight(), this);
    }
}
