/*
 * Drives the skinnable widgets through synthetic mouse events and offscreen painting, then checks
 * their state, the actions they fire and the colours of chosen pixels. The helpers feed every
 * test: mouse sends a button-one event straight to a component, paint sizes a component and draws
 * it onto a white RGB image, and solid makes a ten-by-ten image of one colour to use as a
 * background. Listeners append action commands to the fired list. The bean test also goes through
 * the JavaBeans introspector and property editors, as a bean builder would.
 */
package ice.ri.enhancedawt.iscl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules of the skinnable widgets: toggles, buttons, labels, meters, tabbed panels and skins. */
public class SkinnableWidgetsTest {
    /**
     * Action commands in the order the listeners received them; JUnit builds a new test instance
     * for each method, so the list starts empty in every test.
     */
    private final List<String> fired = new ArrayList<String>();

    private static void mouse(Component c, int id, int x, int y) {
        // The event has click count 1 and no modifiers, and dispatchEvent runs the widget's own
        // event handling on this thread, so no window has to be shown.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static BufferedImage paint(Component c, int w, int h) {
        // The size is set before painting because the widgets draw from their bounds, for example
        // 40 by 18 for the button below.
        c.setSize(w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        // Any pixel a widget leaves unpainted stays white, which is what the meter check compares
        // against for its empty half.
        g.fillRect(0, 0, w, h);
        c.paint(g);
        return img;
    }

    private static BufferedImage solid(Color color) {
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 10, 10);
        return img;
    }

    @Test
    public void toggleFlipsAndFiresOnEachPress() {
        SkinnableToggle t = new SkinnableToggle("t");
        t.setActionCommand("flip");
        t.addActionListener(e -> fired.add(e.getActionCommand()));
        // Each press flips the state and fires an action; the release in between does not fire, so
        // two presses give a false state and two recorded commands.
        mouse(t, MouseEvent.MOUSE_PRESSED, 1, 1);
        assertTrue(t.getState());
        mouse(t, MouseEvent.MOUSE_RELEASED, 1, 1);
        mouse(t, MouseEvent.MOUSE_PRESSED, 1, 1);
        assertFalse(t.getState());
        assertEquals(2, fired.size());
        // Once disabled, a press neither flips the state nor fires, so the count stays at two.
        t.setEnabled(false);
        mouse(t, MouseEvent.MOUSE_PRESSED, 1, 1);
        assertFalse(t.getState());
        assertEquals("flip", fired.get(0));
    }

    @Test
    public void buttonFiresWhenReleasedOnItOnly() {
        // The button is built with a null first argument and a skin manager on the named pack; its
        // state is true only while it is held pressed.
        SkinnableButton b = new SkinnableButton(null, new SkinManager("webtablet", null), "go");
        b.setActionCommand("go");
        // The 40 by 18 size matters: a release at x = 100 falls outside the button.
        b.setSize(40, 18);
        b.addActionListener(e -> fired.add(e.getActionCommand()));
        mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
        assertTrue(b.getState());
        mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5);
        assertFalse(b.getState());
        mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
        // Released at x = 100, past the 40 pixel width: the state clears but no action fires, so
        // the count stays at 1.
        mouse(b, MouseEvent.MOUSE_RELEASED, 100, 5);
        assertEquals(1, fired.size());
        b.setEnabled(false);
        mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5);
        assertEquals(1, fired.size());
    }

    @Test
    public void disabledButtonShowsAGrayCopyOfItsImage() {
        SkinnableButton b = new SkinnableButton(null, new SkinManager("webtablet", null), "go");
        // Pixel (20, 9) is the centre of the 40 by 18 button; while enabled, its red and blue
        // differ there, so the image is coloured.
        Color enabled = new Color(paint(b, 40, 18).getRGB(20, 9));
        assertFalse(enabled.getRed() == enabled.getBlue());
        b.setEnabled(false);
        Color disabled = new Color(paint(b, 40, 18).getRGB(20, 9));
        // Once disabled, all three channels are equal at the same pixel, which is what a gray copy
        // gives.
        assertTrue(disabled.getRed() == disabled.getGreen() && disabled.getGreen() == disabled.getBlue());
    }

    @Test
    public void labelDrawsItsTextAtItsAlignmentOverItsBackground() {
        Frame f = new Frame();
        SkinnableLabel label = new SkinnableLabel("WWWW", solid(Color.blue), SkinnableLabel.LEFT);
        label.setForeground(Color.black);
        f.add(label);
        // addNotify creates peers, which give the label its font metrics, without showing the
        // frame; dispose at the end releases them.
        f.addNotify();
        int[] starts = new int[3];
        int[] alignments = { SkinnableLabel.LEFT, SkinnableLabel.CENTER, SkinnableLabel.RIGHT };
        for (int i = 0; i < 3; i++) {
            label.setAlignment(alignments[i]);
            BufferedImage img = paint(label, 200, 30);
            // For every alignment the top-right pixel is blue, so the background reaches the right
            // edge at x = 199.
            assertEquals(Color.blue.getRGB(), img.getRGB(199, 0));
            starts[i] = -1;
            // Scans the columns from the left for the first black pixel, which is where the text
            // starts; it stays at -1 if no text is drawn.
            for (int x = 0; x < 200 && starts[i] < 0; x++) {
                for (int y = 0; y < 30; y++) if (img.getRGB(x, y) == Color.black.getRGB()) { starts[i] = x; break; }
            }
        }
        f.dispose();
        // With a width of 200: left-aligned text starts in the first 5 columns, centred text
        // between 50 and 100, and right-aligned text past 120.
        assertTrue(starts[0] < 5);
        assertTrue(starts[1] > 50 && starts[1] < 100);
        assertTrue(starts[2] > 120);
    }

    /** Sets a bean's property as a bean builder does: through its BeanInfo and its editor's tag. */
    private static void set(Object bean, String property, String tag) throws Exception {
        // Each matching descriptor gets its own editor; setAsText parses the tag and the resulting
        // value goes through the write method. A property name that matches nothing is skipped
        // without any error.
        for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            if (pd.getName().equals(property)) {
                PropertyEditor editor = pd.createPropertyEditor(bean);
                editor.setAsText(tag);
                pd.getWriteMethod().invoke(bean, editor.getValue());
            }
        }
    }

    @Test
    public void progressMeterAndTabbedPanelAreBeansThatPaint() throws Exception {
        for (Class<?> bean : new Class<?>[] { SkinnableProgressMeter.class, SkinnableTabbedPanel.class }) {
            // Loads the hand-written BeanInfo by the name-plus-BeanInfo convention. Each property
            // it lists must have the same getter the introspector finds, and each event set it
            // lists must have an add-listener method.
            BeanInfo listed = (BeanInfo) Class.forName(bean.getName() + "BeanInfo").getDeclaredConstructor().newInstance();
            Map<String, PropertyDescriptor> found = new HashMap<String, PropertyDescriptor>();
            for (PropertyDescriptor pd : Introspector.getBeanInfo(bean).getPropertyDescriptors()) found.put(pd.getName(), pd);
            for (PropertyDescriptor pd : listed.getPropertyDescriptors()) assertEquals(pd.getReadMethod(), found.get(pd.getName()).getReadMethod());
            for (EventSetDescriptor es : listed.getEventSetDescriptors()) assertTrue(es.getAddListenerMethod() != null);
        }
        SkinnableProgressMeter meter = new SkinnableProgressMeter();
        meter.setForeground(Color.black);
        set(meter, "direction", "SkinnableProgressMeter.RIGHT_TO_LEFT");
        // Going right to left at 50 percent fills the right half: at width 100, x = 80 is the
        // black foreground and x = 20 is still the white background.
        meter.setPercentage(50);
        BufferedImage img = paint(meter, 100, 10);
        assertEquals(Color.black.getRGB(), img.getRGB(80, 5));
        assertEquals(Color.white.getRGB(), img.getRGB(20, 5));

        // This 10 by 10 image is blue in columns 0 to 4 and red in columns 5 to 9, so the check
        // can see where each half lands once it is stretched.
        BufferedImage halves = solid(Color.blue);
        Graphics g = halves.getGraphics();
        g.setColor(Color.red);
        g.fillRect(5, 0, 5, 10);
        // An anonymous manager that ignores any pack and puts that image in as the panel
        // background image.
        SkinnableTabbedPanel panel = new SkinnableTabbedPanel(new SkinManager(null) {
            public void populateSkin(Skin skin) {
                skin.putImage(SkinnablePanel.BACKGROUND_IMAGE, halves);
            }
        }, "tabs");
        panel.setForeground(Color.black);
        Panel a = new Panel(), b = new Panel();
        panel.add("a", a);
        panel.add("b", b);
        set(panel, "displayMode", "SkinnableLabel.STRETCH");
        // In stretch mode the 10 pixel image is scaled to the 100 pixel width, so at the bottom
        // row x = 20 is blue and x = 80 is red.
        img = paint(panel, 100, 60);
        assertEquals(Color.blue.getRGB(), img.getRGB(20, 50));
        assertEquals(Color.red.getRGB(), img.getRGB(80, 50));
        // Column 0 at row 10 is black, so the panel draws in its foreground colour near the top.
        assertEquals(Color.black.getRGB(), img.getRGB(0, 10));
        // A press at (25, 5) in the top strip selects the second tab: its panel becomes visible
        // and the first is hidden.
        mouse(panel, MouseEvent.MOUSE_PRESSED, 25, 5);
        assertFalse(a.isVisible());
        assertTrue(b.isVisible());
    }

    @Test
    public void skinManagerFillsTheSkinFromItsPack() {
        Skin skin = new Skin("back");
        skin.addImagePlaceholder("released");
        skin.addImagePlaceholder("pressed");
        new SkinManager("webtablet", null).populateSkin(skin);
        // Populating from the pack fills the skin, marks it preloaded and gives it a width of 34.
        // It leaves pressed null, so a pack need not supply every placeholder.
        assertFalse(skin.isEmpty());
        assertTrue(skin.isPreloaded());
        assertEquals(34, skin.getWidth());
        assertNull(skin.getImage("pressed"));
        Skin none = new Skin("back");
        none.addImagePlaceholder("released");
        // The default manager supplies nothing for the same skin name, so that skin stays empty.
        SkinManager.getDefaultSkinManager().populateSkin(none);
        assertTrue(none.isEmpty());
    }

    @Test
    public void grayscaleKeepsBrightnessAndTransparency() {
        // The alpha byte 0x80 passes through unchanged, and pure red comes out with three equal
        // colour bytes.
        assertEquals(0x804c4c4c, new GrayscaleImageFilter().filterRGB(0, 0, 0x80ff0000));
    }
}
