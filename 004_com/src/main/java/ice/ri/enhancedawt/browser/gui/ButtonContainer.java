/*
 * Shows a 640 by 53 pixel toolbar of skinned browser buttons and turns each press into a gesture
 * for registered listeners. The constructor builds everything through jbInit: one inner panel
 * holding eleven buttons, each with an action listener that calls fireGesture with its own
 * PrimitiveGesture code. The stop button also calls firePropertyChange before its gesture. Gesture
 * listeners and property listeners are kept in two separate vectors, and both fire methods call
 * their listeners synchronously in registration order. setBackEnabled and setFwdEnabled let
 * outside code enable or disable the two history buttons after construction.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.debug.Debug;
import ice.ri.enhancedawt.browser.event.NavigationListener;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.iscl.SkinManager;
import ice.ri.enhancedawt.iscl.SkinnableButton;
import ice.ri.enhancedawt.iscl.SkinnablePanel;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

public class ButtonContainer extends SkinnablePanel implements
        NavigationListener {
    
    /**
     * Skin manager for the "webtablet" skin pack, shared by this panel, the inner button panel and
     * every button so that all of them draw from the same pack.
     */
    SkinManager iceBrowserSM;
    
    /**
     * The only child of this panel; it holds all eleven buttons.
     */
    SkinnablePanel buttonPanel;
    
    SkinnableButton portalButton;
    
    SkinnableButton bookmarkButton;
    
    SkinnableButton refreshButton;
    
    SkinnableButton stopButton;
    
    SkinnableButton searchButton;
    
    SkinnableButton zoomOutButton;
    
    SkinnableButton zoomInButton;
    
    SkinnableButton backButton;
    
    SkinnableButton forwardButton;
    
    SkinnableButton tabsButton;
    
    SkinnableButton optionsButton;
    
    /**
     * Property change listeners, kept in registration order with no duplicates; firePropertyChange
     * walks this vector.
     */
    Vector m_propertyListeners;
    
    /**
     * Gesture listeners, kept the same way; every button press reaches them through fireGesture.
     */
    Vector m_gestureListeners;
    
    /**
     * Fixed size used for this panel's size, for the inner panel's preferred size and for every
     * getPreferredSize result.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(640, 53);
    
    static final long serialVersionUID = 3744473529195553349L;
    
    public ButtonContainer() {
        // The vectors are created before jbInit, so listener registration and button presses have
        // somewhere to go whatever jbInit does.
        m_propertyListeners = new Vector();
        m_gestureListeners = new Vector();
        
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        
        // Any exception from jbInit is handed to Debug.ex and swallowed, so construction still
        // returns, and fields jbInit had not reached yet stay null.
        try {
            jbInit();
        } catch (Exception ex) {
            Debug.ex(ex);
        }
    }
    
    private void jbInit() throws Exception {
        iceBrowserSM = new SkinManager("webtablet", this);
        
        // A centered flow layout with zero gaps places the single inner panel in the middle with
        // no padding.
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        this.setSize(PREFERRED_SIZE);
        
        buttonPanel = new SkinnablePanel(iceBrowserSM, "buttonPanel", null);
        buttonPanel.setPreferredSize(PREFERRED_SIZE);
        // This panel's own look comes from the "buttonPanelExtended" skin, separate from the
        // "buttonPanel" skin given to the inner panel.
        this.setSkinManager(iceBrowserSM);
        this.setSkin("buttonPanelExtended");
        
        // Each button below follows the same pattern: its skin name and action command are the
        // same word, its bounds are pixels inside the 640 by 53 area, and its listener fires a
        // PrimitiveGesture whose code tells gesture listeners which button was pressed.
        portalButton = new SkinnableButton(null, iceBrowserSM, "portal");
        portalButton.setActionCommand("portal");
        portalButton.setBounds(new Rectangle(300, 11, 40, 40));
        portalButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(7));
            }
        });
        bookmarkButton = new SkinnableButton(null, iceBrowserSM, "bookmark");
        bookmarkButton.setActionCommand("bookmark");
        // The full-height buttons are 48 by 53. In x order, refresh sits at 12, stop at 71, search
        // at 130, bookmark at 462, tabs at 521 and options at 580. Each one starts 11 pixels past
        // the previous one's right edge (12+48+11=71), and the last one ends at 628, leaving 12
        // pixels on the right.
        bookmarkButton.setBounds(new Rectangle(462, 0, 48, 53));
        bookmarkButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(100));
            }
        });
        refreshButton = new SkinnableButton(null, iceBrowserSM, "refresh");
        refreshButton.setActionCommand("refresh");
        refreshButton.setBounds(new Rectangle(12, 0, 48, 53));
        refreshButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(2));
            }
        });
        stopButton = new SkinnableButton(null, iceBrowserSM, "stop");
        stopButton.setActionCommand("stop");
        stopButton.setBounds(new Rectangle(71, 0, 48, 53));
        stopButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Property listeners hear the stop as a "ContentLoadingStop" change from null to
                // "stop" before gesture listeners receive the stop gesture.
                firePropertyChange("ContentLoadingStop", null, "stop");
                fireGesture(new PrimitiveGesture(3));
            }
        });
        searchButton = new SkinnableButton(null, iceBrowserSM, "search");
        searchButton.setSkin("search");
        searchButton.setSkinManager(iceBrowserSM);
        searchButton.setActionCommand("search");
        searchButton.setBounds(new Rectangle(130, 0, 48, 53));
        searchButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(101));
            }
        });
        zoomOutButton = new SkinnableButton(null, iceBrowserSM, "zoomOut");
        zoomOutButton.setActionCommand("zoomOut");
        // The smaller middle buttons start 11 pixels down. Zoom out at 230 is 26 wide, so zoom in
        // starts directly against it at 256 (230+26); forward at 384 likewise touches back, which
        // starts at 350 and is 34 wide.
        zoomOutButton.setBounds(new Rectangle(230, 11, 26, 26));
        zoomOutButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(5));
            }
        });
        zoomInButton = new SkinnableButton(null, iceBrowserSM, "zoomIn");
        zoomInButton.setActionCommand("zoomIn");
        zoomInButton.setBounds(new Rectangle(256, 11, 34, 34));
        zoomInButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(4));
            }
        });
        backButton = new SkinnableButton(null, iceBrowserSM, "back");
        backButton.setActionCommand("back");
        backButton.setBounds(new Rectangle(350, 11, 34, 34));
        backButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(0));
            }
        });
        forwardButton = new SkinnableButton(null, iceBrowserSM, "forward");
        forwardButton.setActionCommand("forward");
        forwardButton.setBounds(new Rectangle(384, 11, 26, 26));
        forwardButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(1));
            }
        });
        tabsButton = new SkinnableButton(null, iceBrowserSM, "tabs");
        tabsButton.setActionCommand("tabs");
        tabsButton.setBounds(new Rectangle(521, 0, 48, 53));
        tabsButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(102));
            }
        });
        optionsButton = new SkinnableButton(null, iceBrowserSM, "options");
        optionsButton.setActionCommand("options");
        optionsButton.setBounds(new Rectangle(580, 0, 48, 53));
        optionsButton.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireGesture(new PrimitiveGesture(105));
            }
        });
        
        
        // The order in which the buttons are added here does not follow their x positions.
        buttonPanel.add(bookmarkButton, null);
        buttonPanel.add(searchButton, null);
        buttonPanel.add(stopButton, null);
        buttonPanel.add(refreshButton, null);
        buttonPanel.add(zoomOutButton, null);
        buttonPanel.add(zoomInButton, null);
        buttonPanel.add(portalButton, null);
        buttonPanel.add(backButton, null);
        buttonPanel.add(forwardButton, null);
        buttonPanel.add(tabsButton, null);
        buttonPanel.add(optionsButton, null);
        add(buttonPanel);
    }
    
    /**
     * Adds a listener for property change events.
     *
     * @param l
     *                The listener to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (!m_propertyListeners.contains(l)) {
            m_propertyListeners.addElement(l);
        }
    } // addPropertyChangeListener
    
    /**
     * Removes a listener for property change events.
     *
     * @param l
     *                The listener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (m_propertyListeners.contains(l)) {
            m_propertyListeners.removeElement(l);
        }
    } // removePropertyChangeListener
    
    /**
     * Fires a property change to any registered listeners.
     */
    protected void firePropertyChange(String propName, Object oldValue,
            Object newValue) {
        // The event is created lazily for the first listener, so nothing is allocated when no
        // listener is registered, and all listeners then receive the same event object.
        PropertyChangeEvent event = null;
        
        Enumeration e = m_propertyListeners.elements();
        
        while (e.hasMoreElements()) {
            PropertyChangeListener l = (PropertyChangeListener) e
                    .nextElement();
            
            if (event == null) {
                event = new PropertyChangeEvent(this, propName, oldValue,
                        newValue);
            }
            
            l.propertyChange(event);
        } // while
    } // firePropertyChange
    
    
    
    /**
     * We override this method just to return a pre-determined preferred size.
     *
     * @see java.awt.Component#getPreferredSize
     * @return a copy of the fixed preferred size
     */
    public Dimension getPreferredSize() {
        // A new Dimension is returned each time, so a caller that changes the result cannot alter
        // PREFERRED_SIZE.
        return new Dimension(PREFERRED_SIZE);
    } // getPreferredSize
    
    /**
     * Adds a listener for gesture events.
     *
     * @param l
     *                The listener to be added.
     */
    public void addGestureListener(GestureListener l) {
        // The same rules apply as for property listeners: contains uses equals, so a listener that
        // is already present is not added twice.
        if (!m_gestureListeners.contains(l)) {
            m_gestureListeners.addElement(l);
        }
    } // addGestureListener
    
    /**
     * Removes a listener for gesture events.
     *
     * @param l
     *                The listener to be removed.
     */
    public void removeGestureListener(GestureListener l) {
        // Removing a listener that was never added does nothing.
        if (m_gestureListeners.contains(l)) {
            m_gestureListeners.removeElement(l);
        }
    } // removeGestureListener
    
    /**
     * Fires a gesture to any registered listeners.
     *
     * @param g
     *                The gesture to fire.
     */
    protected void fireGesture(Gesture g) {
        // Runs synchronously in registration order; each listener receives the same gesture
        // object, and the method returns only after all of them have handled it.
        Enumeration e = m_gestureListeners.elements();
        while (e.hasMoreElements()) {
            GestureListener l = (GestureListener) e.nextElement();
            l.handleGesture(g);
        }
    } // fireGesture
    
    
    /**
     * Enable or disable the BackButton
     */
    public void setBackEnabled(boolean flag) {
        // Relies on jbInit having created backButton; only the button's enabled state changes, and
        // its action listener stays registered.
        backButton.setEnabled(flag);
    }   
    /**
     * Enable or disable the ForwardButton
     */
    
    public void setFwdEnabled(boolean flag) {
        // Same as setBackEnabled, for the forward button.
        forwardButton.setEnabled(flag);
    }
}
