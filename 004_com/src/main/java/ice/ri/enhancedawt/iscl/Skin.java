package ice.ri.enhancedawt.iscl;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named set of images (such as released, pressed, disabled) for one skinnable component.
 * The component names the images it uses as placeholders; its SkinManager fills them. Images
 * put while auto preload is on are loaded at once.
 */
public class Skin {
    private static final Canvas TRACKER_COMPONENT = new Canvas();

    private final String m_name;
    private final Vector m_placeholders = new Vector();
    private final Hashtable m_images = new Hashtable();
    private boolean m_autoPreload = true;
    private boolean m_preloaded = true;

    public Skin(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public void addImagePlaceholder(String imageName) {
        if (!m_placeholders.contains(imageName)) {
            m_placeholders.addElement(imageName);
        }
    }

    public Enumeration getImagePlaceholders() {
        return m_placeholders.elements();
    }

    public Image getImage(String imageName) {
        return (Image) m_images.get(imageName);
    }

    /**
     * Puts an image in its place; null empties the place.
     */
    public void putImage(String imageName, Image image) {
        if (image == null) {
            m_images.remove(imageName);
            return;
        }
        m_images.put(imageName, image);
        m_preloaded = false;
        if (m_autoPreload) {
            try {
                preload();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setAutoPreload(boolean autoPreload) {
        m_autoPreload = autoPreload;
    }

    /**
     * Waits until all the skin's images are loaded (or have failed).
     */
    public void preload() throws InterruptedException {
        MediaTracker tracker = new MediaTracker(TRACKER_COMPONENT);
        for (Enumeration e = m_images.elements(); e.hasMoreElements();) {
            tracker.addImage((Image) e.nextElement(), 0);
        }
        tracker.waitForAll();
        m_preloaded = true;
    }

    public boolean isPreloaded() {
        return m_preloaded;
    }

    /**
     * @return true when none of the skin's places holds an image
     */
    public boolean isEmpty() {
        return m_images.isEmpty();
    }

    /**
     * @return the width of the skin's widest image
     */
    public int getWidth() {
        int w = 0;
        for (Enumeration e = m_images.elements(); e.hasMoreElements();) {
            w = Math.max(w, ((Image) e.nextElement()).getWidth(null));
        }
        return w;
    }

    /**
     * @return the height of the skin's tallest image
     */
    public int getHeight() {
        int h = 0;
        for (Enumeration e = m_images.elements(); e.hasMoreElements();) {
            h = Math.max(h, ((Image) e.nextElement()).getHeight(null));
        }
        return h;
    }
}
