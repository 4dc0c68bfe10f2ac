package ice.ri.enhancedawt.iscl;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Enumeration;

/**
 * Fills skins from a skin pack: the image "name" of the skin "skin" in the pack "pack" is the
 * resource skins/pack/skin/name.png beside this class. The default skin manager's pack,
 * "default", has no images.
 */
public class SkinManager {
    private static SkinManager defaultSkinManager;
    private static final Image EMPTY_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    private String m_skinPack;

    /**
     * @param owner the component whose skins this manager fills (their images load without it)
     */
    public SkinManager(Component owner) {
        this("default", owner);
    }

    public SkinManager(String skinPack, Component owner) {
        m_skinPack = skinPack;
    }

    public static synchronized SkinManager getDefaultSkinManager() {
        if (defaultSkinManager == null) {
            defaultSkinManager = new SkinManager(null);
        }
        return defaultSkinManager;
    }

    public void setSkinPack(String skinPack) {
        m_skinPack = skinPack;
    }

    /**
     * Puts in each of the skin's places the pack's image for it, if the pack has one.
     */
    public void populateSkin(Skin skin) {
        for (Enumeration e = skin.getImagePlaceholders(); e.hasMoreElements();) {
            String imageName = (String) e.nextElement();
            URL url = SkinManager.class.getResource("skins/" + m_skinPack + "/" + skin.getName() + "/" + imageName + ".png");
            if (url != null) {
                skin.putImage(imageName, Toolkit.getDefaultToolkit().createImage(url));
            }
        }
    }

    /**
     * @return a transparent image of one pixel
     */
    public Image getEmptyImage() {
        return EMPTY_IMAGE;
    }
}
