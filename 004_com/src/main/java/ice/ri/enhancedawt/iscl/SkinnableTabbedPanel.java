package ice.ri.enhancedawt.iscl;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;

/**
 * A skinnable panel that shows one of its components at a time (a CardLayout), below a row of
 * tabs: one for each component, holding its name (add(name, component) names it), the shown
 * one open towards it. Pressing a tab shows its component. The skin's background image is drawn
 * in the panel's display mode, SkinnableLabel.STRETCH or SkinnableLabel.TILE, as a
 * SkinnableLabel draws its own.
 */
public class SkinnableTabbedPanel extends SkinnablePanel {
    private static final int TAB_XPAD = 6;
    private static final int TAB_YPAD = 4;

    private int m_displayMode = SkinnableLabel.TILE;

    static final long serialVersionUID = 1L;

    public SkinnableTabbedPanel() {
        this(null, null);
    }

    public SkinnableTabbedPanel(SkinManager skinManager, String skin) {
        super(skinManager, skin, new CardLayout());
        super.setFont(new Font("Dialog", Font.PLAIN, 12));
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * @param displayMode SkinnableLabel.STRETCH or SkinnableLabel.TILE
     */
    public void setDisplayMode(int displayMode) {
        m_displayMode = displayMode;
        repaint();
    }

    public int getDisplayMode() {
        return m_displayMode;
    }

    /**
     * @return room at the top for the tabs
     */
    public Insets getInsets() {
        return new Insets(getFontMetrics(getFont()).getHeight() + 2 * TAB_YPAD, 0, 0, 0);
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints instanceof String) {
            comp.setName((String) constraints);
        }
        super.addImpl(comp, constraints, index);
    }

    /**
     * @return where tab i ends; each is as wide as its component's name and the padding
     */
    private int tabEnd(int i) {
        FontMetrics fm = getFontMetrics(getFont());
        int x = 0;
        for (int j = 0; j <= i; j++) {
            x += fm.stringWidth(getComponent(j).getName()) + 2 * TAB_XPAD;
        }
        return x;
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getY() < getInsets().top) {
            int count = getComponentCount();
            for (int i = 0; i < count; i++) {
                if (e.getX() < tabEnd(i)) {
                    for (int j = 0; j < count; j++) {
                        getComponent(j).setVisible(j == i);
                    }
                    validate();
                    repaint();
                    break;
                }
            }
        }
        super.processMouseEvent(e);
    }

    void paintBackground(Graphics g, Image background) {
        SkinnableLabel.paintImage(g, background, m_displayMode, getWidth(), getHeight(), this);
    }

    public void paint(Graphics g) {
        super.paint(g);
        int top = TAB_YPAD / 2;
        int bottom = getInsets().top - 1;
        int x = 0;
        g.setColor(getForeground());
        g.setFont(getFont());
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            int end = tabEnd(i);
            g.drawLine(x, bottom, x, top);
            g.drawLine(x, top, end - 1, top);
            g.drawLine(end - 1, top, end - 1, bottom);
            if (!c.isVisible()) {
                g.drawLine(x, bottom, end - 1, bottom);
            }
            g.drawString(c.getName(), x + TAB_XPAD, TAB_YPAD + getFontMetrics(getFont()).getAscent());
            x = end;
        }
        g.drawLine(x, bottom, getWidth() - 1, bottom);
    }
}
