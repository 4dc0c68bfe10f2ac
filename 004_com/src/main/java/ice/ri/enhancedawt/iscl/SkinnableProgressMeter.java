package ice.ri.enhancedawt.iscl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A lightweight progress meter: its percentage of it is filled, from the side its direction
 * names. The skin's "background" image is the empty meter and its "meter" image the full one,
 * both stretched over the meter; where the skin lacks them, the meter is outlined and filled in
 * its foreground color. Setting the percentage fires a "percentage" property change.
 */
public class SkinnableProgressMeter extends LightweightBase implements Skinnable {
    public static final int LEFT_TO_RIGHT = 0;
    public static final int RIGHT_TO_LEFT = 1;
    public static final int TOP_TO_BOTTOM = 2;
    public static final int BOTTOM_TO_TOP = 3;
    public static final String BACKGROUND_IMAGE = "background";
    public static final String METER_IMAGE = "meter";
    public static final String DEFAULT_SKIN = "defaultProgressMeter";

    private SkinManager m_skinManager = SkinManager.getDefaultSkinManager();
    private Skin m_skin;
    private int m_percentage;
    private int m_direction = LEFT_TO_RIGHT;

    static final long serialVersionUID = 1L;

    public SkinnableProgressMeter() {
        setSkin(null);
    }

    public void setSkinManager(SkinManager skinManager) {
        m_skinManager = skinManager != null ? skinManager : SkinManager.getDefaultSkinManager();
        setSkin(m_skin.getName());
    }

    public SkinManager getSkinManager() {
        return m_skinManager;
    }

    public void setSkin(String skinName) {
        if (skinName == null || skinName.equals("")) {
            skinName = DEFAULT_SKIN;
        }
        m_skin = new Skin(skinName);
        m_skin.addImagePlaceholder(BACKGROUND_IMAGE);
        m_skin.addImagePlaceholder(METER_IMAGE);
        m_skinManager.populateSkin(m_skin);
        invalidate();
        repaint();
    }

    public String getSkin() {
        return m_skin.getName();
    }

    public void setPercentage(int percentage) {
        int old = m_percentage;
        m_percentage = percentage;
        firePropertyChange("percentage", old, percentage);
        repaint();
    }

    public int getPercentage() {
        return m_percentage;
    }

    /**
     * @param direction LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM or BOTTOM_TO_TOP
     */
    public void setDirection(int direction) {
        m_direction = direction;
        repaint();
    }

    public int getDirection() {
        return m_direction;
    }

    /**
     * @return the size set, else the skin's size where it has images
     */
    public Dimension getPreferredSize() {
        if (!isPreferredSizeSet() && !m_skin.isEmpty()) {
            return new Dimension(m_skin.getWidth(), m_skin.getHeight());
        }
        return super.getPreferredSize();
    }

    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        int filledWidth = width * m_percentage / 100;
        int filledHeight = height * m_percentage / 100;
        Graphics filled = g.create();
        switch (m_direction) {
            case RIGHT_TO_LEFT:
                filled.clipRect(width - filledWidth, 0, filledWidth, height);
                break;
            case TOP_TO_BOTTOM:
                filled.clipRect(0, 0, width, filledHeight);
                break;
            case BOTTOM_TO_TOP:
                filled.clipRect(0, height - filledHeight, width, filledHeight);
                break;
            default:
                filled.clipRect(0, 0, filledWidth, height);
                break;
        }
        Image background = m_skin.getImage(BACKGROUND_IMAGE);
        if (background != null) {
            g.drawImage(background, 0, 0, width, height, this);
        } else {
            g.setColor(getForeground());
            g.drawRect(0, 0, width - 1, height - 1);
        }
        Image meter = m_skin.getImage(METER_IMAGE);
        if (meter != null) {
            filled.drawImage(meter, 0, 0, width, height, this);
        } else {
            filled.setColor(getForeground());
            filled.fillRect(0, 0, width, height);
        }
        filled.dispose();
    }
}
