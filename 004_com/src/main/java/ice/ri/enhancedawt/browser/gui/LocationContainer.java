/*
 * Provides a location bar: a text field in the center, with a row of skinned buttons on the east
 * side. Entering text or pressing go passes the text through fixURL and sends the result as a
 * LocationGesture to gesture listeners, while the other buttons send fixed gestures. The button
 * panel and the go button are static, so they are built once and shared by every instance.
 * setDocumentLocation shows a new location and rebinds go to this instance. When the count of
 * images still loading reaches zero, updateButtons pulls the shared panel into this container and
 * lays out the parent again.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.ri.enhancedawt.browser.event.ImageLoadingListener;
import ice.ri.enhancedawt.browser.event.LocationListener;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.iscl.SkinManager;
import ice.ri.enhancedawt.iscl.SkinnableButton;
import ice.ri.enhancedawt.iscl.SkinnablePanel;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class LocationContainer extends Panel implements LocationListener, ImageLoadingListener {
  
  /** Registered GestureListeners */
  private Vector m_listenerList;
  
  /** Location text field */
  private TextField m_locationBar;
  
  private SkinnableButton m_wrlogo;
  
  /**
   * Static, so a single go button, and the panel that holds it, is shared by every instance.
   */
  private static SkinnableButton m_go;
  
  private SkinnableButton m_open;
  
  private SkinnableButton m_close;
  
  private SkinnableButton m_about;
  
  /**
   * The listener currently on the go button; it is static like the button so updateGoAction can
   * remove the previous listener before adding its own.
   */
  private static ActionListener go_action;
  
  /**
   * The container that updateButtons lays out again; it is set only after initUI has returned.
   */
  private Panel parent=null;
  
  private static SkinnablePanel m_panel;
  
  static final long serialVersionUID = -137150605730831800L;
  
  private static LocationContainer app = null;
  
  public LocationContainer (Panel parent) {
    m_listenerList = new Vector ();
    initUI ();
    this.parent=parent;
  }
  
  /**
   * Initialize the GUI elements.
   */
  public void initUI () {
    setLayout (new BorderLayout ());
    
    SkinManager sm = new SkinManager (this);
    sm.setSkinPack("webtablet");
    
    // The button panel is shared by all instances and built only once
    if(m_panel==null){
        m_panel = new SkinnablePanel(sm,null,null);
        m_panel.setDoubleBuffered(true);
        m_panel.setLayout(null);
        m_panel.setBounds(411,0,229,22);
        m_panel.setBackground(getBackground());
        m_go = new SkinnableButton(null,sm,"go");
        m_go.setBounds(new Rectangle(0,2,40,18));
        
        m_wrlogo = new SkinnableButton(null,sm,"logo");
        m_wrlogo.setBounds(new Rectangle(50,1,18,18));
        
        m_open = new SkinnableButton(null,sm,"newTab");
        m_open.setBounds(new Rectangle(78,2,40,18));
        
        m_close = new SkinnableButton(null,sm,"closeTab");
        m_close.setBounds(new Rectangle(128,2,35,18));
        
        m_about = new SkinnableButton(null,sm,"about");
        m_about.setBounds(new Rectangle(173,2,40,18));
        
        m_panel.add(m_go);
        m_panel.add(m_wrlogo);
        m_panel.add(m_open);
        m_panel.add(m_close);
        m_panel.add(m_about);
        
        // These listeners are created once, on the instance that first builds the panel, so their
        // gestures go to that instance's listeners.
        m_wrlogo.addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent e) {
          fireGesture (new LocationGesture (fixURL("http://www.vendor.example")));
        }
      });
      
      
      m_open.addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent e) {
          fireGesture (new PrimitiveGesture(9));
        }
      });
      
      m_close.addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent e) {
          fireGesture (new PrimitiveGesture(8));
        }
      });
      m_about.addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent e) {
             fireGesture (new PrimitiveGesture(12));
        }
      });
    }
    m_locationBar = new TextField ();
    add (m_locationBar ,BorderLayout.CENTER);
    // An AWT component has only one parent, so adding the shared panel here moves it out of any
    // earlier instance.
    add (m_panel,BorderLayout.EAST);

    m_locationBar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireGesture(new LocationGesture(fixURL(m_locationBar.getText())));
      }
    });
    
  }
  
  public void updateButtons(){
       // Removing and re-adding the panel moves it back into this container after another instance
       // has taken it.
       remove(m_panel);
       add(m_panel,BorderLayout.EAST);
       // Growing the size by one pixel and shrinking it back changes the size twice, so this
       // container's layout is redone even though its final size is unchanged.
       this.setSize(getSize().width+1,getSize().height+1);   
    	 this.setSize(getSize().width-1,getSize().height-1);

     parent.invalidate();
     parent.validate();
     updateGoAction();
  }
  
  public void addGestureListener (GestureListener l) {
    if (!m_listenerList.contains (l)) {
      m_listenerList.addElement (l);
    }
  }
  
  public void removeGestureListener (GestureListener l) {
    if (m_listenerList.contains (l)) {
      m_listenerList.removeElement (l);
    }
  }
  
  protected void fireGesture (Gesture g) {
    Enumeration e = m_listenerList.elements ();
    while (e.hasMoreElements ()) {
      GestureListener l = (GestureListener) e.nextElement ();
      l.handleGesture (g);
    }
  }
  
  
  /**
   * Shows the document location in the location bar when a new location has
   * been selected for display.
   *
   * @param location The new location for the document.
   */
  public void setDocumentLocation (String location) {
    m_locationBar.setText (location);
    updateGoAction();
  }
  
  /**
   * Does nothing until the shared panel exists, because m_go is null before then. Each call swaps
   * the listener, so the go button carries one listener from this method, bound to the instance
   * that called last.
   */
  private void updateGoAction(){
        if(m_go!=null){
          if(go_action!=null){
              m_go.removeActionListener(go_action);
          }
          go_action = new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        		  fireGesture(new LocationGesture(fixURL(m_locationBar.getText())));
        		}
        	      };
        	      m_go.addActionListener(go_action);
       }
  }
  
  /**
   * Adds a scheme to the given location when it has none.
   */
   protected String fixURL(String urlString){
       if(urlString.indexOf("://")>0){
    return urlString;
      }
       if(urlString.indexOf("about:")>=0){
           return urlString+"//";
       }
       if(urlString.indexOf("file:/")>-1)
         return urlString;
      return "http://"+urlString;
   }
   
   public void setRemainingImages(int nbr){
      // A count of zero or below means no images are still loading.
      if(nbr<=0){
        updateButtons();
      }
    }
   
}
