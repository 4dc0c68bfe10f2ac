/*
 * Runs a desktop AWT browser around a StormBase engine. main parses the command-line size, toolkit
 * and start locations. init builds the configuration and preferences and registers this object as
 * viewport and scripter callback; activateFrame then opens the window, and start renders each
 * start location into a newly named viewport. The engine is held in the static m_base, which is
 * assigned only by init(StormBase), and later work goes through it. Top-level viewports are
 * tracked in m_viewportTable, and removing the last one shuts the program down, while gestures,
 * script requests and the options editor use modal dialogs centred on the enclosing Frame.
 */
package ice.ri.enhancedawt.browser;

import ice.debug.Debug;
import ice.pilots.html4.DOM;
import ice.pilots.html4.TransformerFactory;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.IBGestureListener;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.browser.gui.BrowserPane;
import ice.ri.enhancedawt.browser.gui.MultiLabel;
import ice.ri.enhancedawt.browser.gui.TopLevelContainer;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.util.Defs;
import ice.util.awt.TimedAWTExecutor;
import ice.util.security.SecurityKit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Toplevel class
 */

public class Main implements IBGestureListener, ViewportCallback, ScripterCallback {

    private static final String APP_TITLE="ICEbrowser Enhanced AWT RI";

    /**
     * Shared engine handle, assigned only in init(StormBase) and set back to null by destroy;
     * start, handleGesture and the dialogs dereference it, so they fail with NullPointerException
     * outside that window.
     */
    public static StormBase m_base = null;

    //Data
    ConfigurationManager m_configManager;
    private Preferences m_prefs;
    private Panel m_panel;
    /**
     * Maps each top-level viewport id to its TopLevelContainer; its size decides when closing
     * needs confirmation and when the program exits.
     */
    private Hashtable m_viewportTable = null;
    /**
     * Stays null unless parseArgs found at least one location, which start uses to fall back to
     * the home page.
     */
    private String[] m_startingLocations = null;
    private BrowserPane m_browserPane = null;
    /**
     * Starts true so setLoadImages(true) is a no-op until images have been turned off once.
     */
    private boolean doLoadImages = true;
    private int m_height = 480;
    private int m_width = 640;
    private String m_toolkit;
    /**
     * Source of viewport names: each use yields "ice" plus the next number, so start and the
     * new-window gesture share one sequence (ice0, ice1, ...).
     */
    private int counter = 0;
    private boolean isStarted = false;
    public String okText = "Ok";
    public String cancelText = "Cancel" ;
    private Hashtable windows = new Hashtable();
    private boolean reportScriptExceptions;
    private TimedAWTExecutor timedAWTExecutor = null;

    /**
     * Constructor.
     */
    public Main () {
        m_panel = new Panel();
        m_viewportTable = new Hashtable();
    }

    public void init() {
        StormBase t_base = new StormBase();
        m_configManager = new ConfigurationManager(t_base);
        m_prefs = Preferences.read(m_configManager);

        // The Xalan factory is optional: when the class is absent, or no instance can be made, DOM
        // keeps its existing transform factory.
        if (Defs.getClass("ice.xslt.XalanTransformerFactory") != null) {
            Object factoryObj = Defs.newClassInstance(Defs.getClass("ice.xslt.XalanTransformerFactory"));
            if (factoryObj != null) {
                TransformerFactory factory = (TransformerFactory)factoryObj;
                DOM.setTransformFactory(t_base, factory);
            }
        }

        getPreferences().setAllProps();

        // m_toolkit is filled by parseArgs from a "-t:" argument, so parseArgs must run before
        // init for it to take effect.
        if (m_toolkit != null) {
            if (Debug.trace) Debug.trace("Using TOOLKIT: " + m_toolkit);
            t_base.setComponentToolkitName(m_toolkit);
        }
        t_base.setViewportCallback(this);
        t_base.setScripterCallback(this);
    }

    public ConfigurationManager getConfigManager() {
        return m_configManager;
    }
    public Preferences getPreferences() {
        return m_prefs;
    }
    
    public void start() {
        // Guarded so repeated calls neither re-render the start pages nor advance the name counter
        // again.
        if (!isStarted) {
            m_panel.setLayout(new GridLayout(1,1));

            Preferences pref = getPreferences();
            setLoadImages(pref.getLoadImages());

            // There are no starting locations, use the default loc
            if (m_startingLocations == null) {
                m_startingLocations = new String[1];
                m_startingLocations[0] = pref.getHomePage();
            }
            // Each location gets its own fresh viewport name, so two command-line URLs open as
            // ice0 and ice1.
            for (int k = 0; k < m_startingLocations.length; k++)
                m_base.renderContent(m_startingLocations[k], null, "ice" + counter++ );
            m_panel.validate();
            isStarted = true;
        }
    }

    /**
     * Stop loading of all top level viewports. This method will also clear the cache
     * and attempt to write out all cached cookies that may be out there.
     */
    public void stop () {
        m_configManager.clearCache();
        m_configManager.writeCookies();
        // Works on a snapshot of ids, so the loop is unaffected if stopping changes the viewport
        // table.
        String[] arr = getTopLevelIds();
        for (int i = 0; i < arr.length; i++) {
            m_base.stopLoading(arr[i]);
        }
    }

    /**
     * After this, m_base is null, so any call that uses the engine must come before destroy, as in
     * disposeTopLevelContainer.
     */
    public void destroy() {
        BrowserPropertyListener.getInstance().clearListeners();
        m_browserPane = null;
        m_base.dispose();
        m_base = null;
    }

    public void topLevelWindowClosing(String viewportId) {
        // Cookies are written before the viewport is closed, so they are saved even if closing
        // ends the program.
        m_configManager.writeCookies();
        m_base.closeViewport(viewportId);
    }

    /**
     * Returns a copy of the table's keys in Hashtable enumeration order, which is unspecified; an
     * empty table gives an empty array, not null.
     */
    public String[] getTopLevelIds() {
        Vector v = new Vector(m_viewportTable.size());
        for (Enumeration e = m_viewportTable.keys(); e.hasMoreElements();) {
            String str = (String)e.nextElement();
            v.addElement(str);
        }
        String[] retValue = new String[v.size()];
        v.copyInto(retValue);
        return retValue;
    }

    public void setLoadImages(boolean doLoad) {
        // Only a real change is applied. When m_base is still null, just the flag is recorded and
        // no MIME types are toggled.
        if (doLoad != doLoadImages) {
            if (m_base != null) {
                m_base.setMimeTypeEnabled("image/gif", doLoad);
                m_base.setMimeTypeEnabled("image/jpeg", doLoad);
                m_base.setMimeTypeEnabled("image/png", doLoad);
            }
            doLoadImages = doLoad;
        }
    }

    /**
     * Type 0 carries a PrimitiveGesture whose primitive type selects the action below, and type 1
     * carries a LocationGesture with a URL to load into the same viewport; other types are
     * ignored.
     */
    public void handleGesture(String viewportId, Gesture g) {
        switch (g.getType()) {
            case 0 : { // primitive gesture
                PrimitiveGesture pg = (PrimitiveGesture)g;
                switch (pg.getPrimitiveType()) {
                    case 0 : // back
                        m_base.getHistoryManager().goBack(viewportId);
                        break;
                    case 1 : // forward
                        m_base.getHistoryManager().goForward(viewportId);
                        break;
                    case 2 : // reload
                        m_base.getHistoryManager().reload(viewportId);
                        break;
                    case 3 : // stop
                        m_base.stopLoading(viewportId);
                        break;
                    case 4 : { // zoom in
                        Viewport vp=m_base.findViewportByName(viewportId);
                        // Zoom moves in steps of 16 around the default of 256 set by case 6, so
                        // one zoom in from the default gives 272.
                        if (vp != null) vp.setZoom(vp.getZoom() + 16);
                    }
                    break;
                    case 5 : { // zoom out
                        Viewport vp=m_base.findViewportByName(viewportId);
                        if (vp != null) vp.setZoom(vp.getZoom() - 16);
                    }
                    break;
                    case 6 : { // default zoom
                        Viewport vp=m_base.findViewportByName(viewportId);
                        if (vp != null) vp.setZoom(256);
                    }
                    break;
                    case 7 : // home
                        m_base.renderContent(getPreferences().getHomePage(), null, viewportId);
                        break;
                    case 8 : { // close, asking first if it is the last window
                        boolean doClose = true;
                        // Only the last open top-level viewport asks first, since closing it leads
                        // disposeTopLevelContainer to exit the program; with two or more open, the
                        // viewport closes at once.
                        if (m_viewportTable.size() == 1) {
                            Viewport vp=m_base.findViewportByName(viewportId);
                            doClose = showConfirmation(vp, APP_TITLE, "Do you wish to close this application?");
                        }
                        if (doClose) m_base.closeViewport(viewportId);
                    }
                    break;
                    case 9 : // new top level window
                        m_base.renderContent(getPreferences().getHomePage(), null, "ice" + counter++ );
                        break;
                    case 10:{ // stop all
                        String vps[] = getTopLevelIds();
                        for (int k = 0; k < vps.length; k++) {
                            m_base.stopLoading(vps[k]);
                        }
                    }
                    break;
                    case 11 : // images setting
                        setLoadImages(getPreferences().getLoadImages());
                        break;
                    case 12 : // about
                        showMessage(m_base.findViewportByName(viewportId), "About", APP_TITLE);
                        break;
                    case 101 : // search
                        m_base.renderContent(getPreferences().getSearchPage(), null, viewportId);
                        break;
                    case 102 : // tabs: the next one
                        // Switches the pane to its next viewport; m_browserPane exists only after
                        // the first createTopLevelContainer call.
                        m_browserPane.showNextViewport();
                        break;
                    case 105 : // options
                        showOptions(m_base.findViewportByName(viewportId));
                        break;
                }
                break;
            }
            case 1 : { // location gesture
                LocationGesture lg = (LocationGesture)g;
                m_base.renderContent(lg.getLocation(), null, viewportId);
                break;
            }
        }
    }

    /**
     * Stores the engine in the static field and attaches the shared property router, fed with the
     * engine's history manager, so the GUI listeners get engine property changes.
     */
    public void init (StormBase base) {
        m_base = base;
        BrowserPropertyListener router = BrowserPropertyListener.getInstance();
        router.setHistoryManager(m_base.getHistoryManager());
        m_base.addPropertyChangeListener(router, null);
        m_base.setScripterCallback(this);
        HintDisplayer.setBase(m_base);
    }

    public Container createTopLevelContainer(Viewport viewport) {
        // The BrowserPane is built lazily for the first viewport and reused for every later one,
        // with this object registered as its gesture listener.
        if (m_browserPane == null) {
            m_browserPane = new BrowserPane(m_base.getHistoryManager(), this);
            m_panel.add(m_browserPane);
            m_browserPane.setupDialogs();
            m_browserPane.addIBGestureListener(this);
        }
        TopLevelContainer tlc = new TopLevelContainer(viewport.getId());
        // Registered before the pane is shown, so the table already counts this viewport when
        // visibility is checked.
        m_viewportTable.put(viewport.getId(), tlc);
        m_browserPane.addTopLevelContainer(viewport, tlc);
        if (!m_viewportTable.isEmpty() && !m_browserPane.isVisible()) {
            m_browserPane.setVisible(true);
        }
        return tlc.getBrowserContainer();
    }

    public void disposeTopLevelContainer(Viewport viewport) {
        // Unknown ids yield null and are ignored, so disposing the same viewport twice does
        // nothing.
        TopLevelContainer tlc = (TopLevelContainer)m_viewportTable.get(viewport.getId());
        if (tlc != null) {
            m_browserPane.removeTopLevelContainer(viewport, tlc);
            m_viewportTable.remove(viewport.getId());
            // The last viewport has gone: stop runs before destroy because stop still needs
            // m_base, which destroy clears.
            if (m_viewportTable.isEmpty()) {
                stop();
                destroy();
                System.exit(0);
            }
        }
    }

    public void processViewportMessage(Viewport view, String messageName, Object addArg, Object value) {
        //NYI
    }

    public boolean allowScriptClose(Viewport vp, boolean openedByScript) {
        boolean retVal = true;
        // A window opened by a script is closed without asking; any other needs the user's OK.
        if (!openedByScript)
            retVal = showConfirmation(vp, "Script Request",
                            "The web page you are viewing is trying to close the window. Do you want to close this window?");
        return retVal;
    }

    public long getMaxScriptRunningTime() {
        // The limit comes from the ice.scripters.timelimit system property through
        // Defs.sysPropertyInt, with 5000 as the default.
        return Defs.sysPropertyInt("ice.scripters.timelimit", 5000);
    }

    public boolean interruptLongRunningScript(Viewport vp, long scriptRunningTime) {
        // Returns true, meaning terminate, only when the user presses OK; Cancel leaves the script
        // running.
        return showConfirmation(vp,
            "Script Problem",
            "A very long running script has been detected (run time = "+scriptRunningTime+" ms). Do you want to terminate it?");
    }

    public void reportScriptError(final Viewport vp,
        final boolean justWarning,
        final String errorMessage, final String url,
        final int lineNumber, final String lineSource,
        final int lineOffset) {

        // Builds "url:line:offset: message", with the line shown one-based. For url "a.html",
        // lineNumber 4, lineOffset 3 and message "x", this gives "a.html:5:3: x". When source is
        // given, it is followed by that line and a marker row of lineOffset-1 dots plus a caret,
        // here "..^", so the caret sits under column 3.
        final String title = justWarning ? "SCRIPT WARNING" : "SCRIPT ERROR";
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append(':');
        sb.append(lineNumber+1);
        sb.append(':');
        sb.append(lineOffset);
        sb.append(": ");
        sb.append(errorMessage);
        if (lineSource != null) {
            sb.append('\n');
            sb.append(lineSource);
            sb.append('\n');
            for (int i = 0; i < lineOffset-1; i++) {
                sb.append('.');
            }
            sb.append('^');
        }

        final String message = sb.toString();
        if (Debug.trace) Debug.trace(title+": "+message);
        // The trace is written whenever tracing is on, but the dialog appears only when
        // reportScriptExceptions is true.
        if (reportScriptExceptions) showMessage(vp, title, message);

    }

    public void scriptAlert(Viewport vp, String msg) {
        showMessage(vp, "Script Alert", msg);
    }
    public boolean scriptConfirm(Viewport vp, String msg) {
        return showConfirmation(vp, "Script Confirm", msg);
    }
    public String scriptPrompt(Viewport vp, String msg, String defVal) {
        return showPrompt(vp, "Script Prompt", msg, defVal);
    }

    public void scriptPrint(Viewport view) {
        // Print preview is opened as a dialog owned by the viewport's enclosing Frame.
        Dialog d = new PrintPreview(findFrame(view), m_base, view.getId());
        d.setVisible(true);
        if (Debug.trace) Debug.trace("window.print is called from script");
    }

    static final int ACTION_CLOSE = 1;
    static final int ACTION_SET_TRUE = 2;

    /**
     * Button and text-field handler for the dialogs: ACTION_CLOSE only hides the dialog, while
     * ACTION_SET_TRUE first writes true into element 0 of the caller's boolean array. Hiding a
     * modal dialog ends its blocking show, so the caller reads the array right after.
     */
    private static final class Action implements ActionListener {
        private Dialog dialog;
        private int actionId;
        private Object result;
        Action(Dialog dialog, int actionId, Object result) {
            this.dialog = dialog;
            this.actionId = actionId;
            this.result = result;
        }
        public void actionPerformed(ActionEvent e) {
            switch (actionId) {
                case ACTION_CLOSE:
                    dialog.setVisible(false);
                    break;

                case ACTION_SET_TRUE:
                    boolean[] results = (boolean[])result;
                    results[0] = true;
                    dialog.setVisible(false);
                    break;
            }
        }
    }

    /**
     * First climbs the AWT parent chain from the viewport's container. When no Frame is found, it
     * walks viewport parents to the root and tries the root's container, returning null if that is
     * not a Frame either.
     */
    private Frame findFrame(Viewport vp) {
        Container x = vp.getTopLevelContainer();
        while (x != null && !(x instanceof Frame)) x = x.getParent(); // BrowserPane nests the viewport's container
        if (x instanceof Frame) return (Frame)x;

        Viewport vp_top = null;
        Viewport vp_parent = vp.getParent();
        while (vp_parent != null) {
            vp_top = vp_parent;
            vp_parent = vp_top.getParent();
        }
        x = vp_top.getTopLevelContainer();
        if (x instanceof Frame) return (Frame)x;
        
        return null;
    }
    private Dialog createDialog(Frame top, String title) {
        // The third argument makes the dialog modal, which is what lets packAndShow block until a
        // button hides it.
        Dialog dlg = new Dialog(top, title, true);
        return dlg;
    }
    /**
     * Centres the dialog over the frame and clamps negative coordinates to 0. For a frame at
     * (100,50) of size 640x480 and a dialog of 200x100, it is placed at (320,240). show blocks
     * until the dialog is hidden, and then the dialog is disposed.
     */
    private void packAndShow(Dialog d, Frame f) {
        d.pack();
        Point p = f.getLocation();
        Dimension fd = f.getSize();
        Dimension dd = d.getSize();
        int x = p.x + (fd.width-dd.width)/2;
        if(x<0)x = 0;
        int y = p.y + (fd.height-dd.height)/2;
        if(y<0)y = 0;
        d.setLocation(x, y);
        d.show();
        d.dispose();
    }
    
    
    /**
     * Same centring and show-then-dispose as packAndShow, packaged as a Runnable so it can be
     * scheduled for later instead of blocking the caller.
     */
    static class ShowThread implements Runnable {
        Dialog d = null;
        Frame f = null;
        
        ShowThread(Dialog dia, Frame fra){
            f = fra; 
            d = dia;
        } 
        public void run() {
            d.pack();
            Point p = f.getLocation();
            Dimension fd = f.getSize();
            Dimension dd = d.getSize();
            int x = p.x + (fd.width-dd.width)/2;

            if(x<0)x = 0;
            int y = p.y + (fd.height-dd.height)/2;
            if(y<0)y = 0;
            d.setLocation(x, y);
            d.show();         
            d.dispose();

        }  
    }
    
    /**
     * Only an OK button is offered; its handler just hides the dialog, and nothing is returned to
     * the caller.
     */
    void showMessage(Viewport vp, String title, String message) {
        Frame f = findFrame(vp);
        Dialog dlg = createDialog(f, title);         
        Panel body = new Panel();
        body.add(new MultiLabel(message, 100));

        Button btn_ok = new Button(okText);
        btn_ok.addActionListener(new Action(dlg, ACTION_CLOSE, null));
        dlg.add(body, "North");
        dlg.add(btn_ok, "South");
        // The dialog is shown later on the event thread, so this call does not block
        m_base.runOnEventThreadLater(new ShowThread(dlg, f), 500);
    }
    boolean showConfirmation(Viewport vp, String title, String message) {
        // Starts false, so Cancel, or any close that does not go through OK, counts as a refusal.
        boolean[] result = new boolean[] { false };
        Frame f = findFrame(vp);
        Dialog dlg = createDialog(f, title);
        Panel body = new Panel();
        body.add(new MultiLabel(message, 100));

        Button btn_ok = new Button(okText);
        btn_ok.addActionListener(new Action(dlg, ACTION_SET_TRUE, result));

        Button btn_cancel = new Button(cancelText);
        btn_cancel.addActionListener(new Action(dlg, ACTION_CLOSE, null));

        Panel buttons = new Panel();
        buttons.add(btn_ok);
        buttons.add(btn_cancel);

        dlg.add(body, "North");
        dlg.add(buttons, "South");
        packAndShow(dlg, f);
        return result[0];
    }
    
    String showPrompt(Viewport vp, String title, String message, String defaultValue) {
        boolean[] result = new boolean[] { false };
        Frame f = findFrame(vp);
        Dialog dlg = createDialog(f, title);
        
        Panel body = new Panel();
        body.setLayout(new GridLayout(2, 1));
        body.add(new MultiLabel(message, 100));

        TextField text = new TextField(defaultValue, 30);
        // Pressing Enter in the field accepts the input just like OK.
        text.addActionListener(new Action(dlg, ACTION_SET_TRUE, result));
        body.add(text);

        Button btn_ok = new Button(okText);
        btn_ok.addActionListener(new Action(dlg, ACTION_SET_TRUE, result));


        Button btn_cancel = new Button(cancelText);
        btn_cancel.addActionListener(new Action(dlg, ACTION_CLOSE, null));
        
        Panel buttons = new Panel();
        buttons.add(btn_ok);
        buttons.add(btn_cancel);

        dlg.add(body, "North");
        dlg.add(buttons, "South");

        packAndShow(dlg, f);
        
        // Cancel returns the default value unchanged, not null or the edited text.
        return result[0] ? text.getText() : defaultValue;
    }

    void showOptions(Viewport vp) {
        boolean[] result = new boolean[] { false };
        Frame f = findFrame(vp);
        Dialog dlg = createDialog(f, "Options");
        Preferences pref = getPreferences();

        Panel body = new Panel();
        // Five components fill the 3x2 grid, leaving the last cell empty.
        body.setLayout(new GridLayout(3, 2));
        TextField home = new TextField(pref.getHomePage(), 30);
        TextField search = new TextField(pref.getSearchPage(), 30);
        Checkbox images = new Checkbox("Load images", pref.getLoadImages());
        body.add(new Label("Home page"));
        body.add(home);
        body.add(new Label("Search page"));
        body.add(search);
        body.add(images);

        Button btn_ok = new Button(okText);
        btn_ok.addActionListener(new Action(dlg, ACTION_SET_TRUE, result));

        Button btn_cancel = new Button(cancelText);
        btn_cancel.addActionListener(new Action(dlg, ACTION_CLOSE, null));

        Panel buttons = new Panel();
        buttons.add(btn_ok);
        buttons.add(btn_cancel);

        dlg.add(body, "North");
        dlg.add(buttons, "South");
        packAndShow(dlg, f);

        if (result[0]) {
            // Preferences are saved only on OK. A gesture of primitive type 11 is then sent
            // through the pane; handleGesture maps that type to reapplying the image preference.
            pref.save(m_configManager, home.getText(), search.getText(), images.getState());
            m_browserPane.handleGesture(new PrimitiveGesture(11));
        }
    }
    
    
    /**
     * Entry point.
     */
    public static void main (String[] args) {
        // A default security manager is installed only when Java 2 security is not already in use.
        if (!SecurityKit.usesJava2Security()) {
            SecurityKit.installDefaultSecurityManager();
        }
        Main instance = new Main();
        // The order matters: parseArgs fills size, toolkit and locations before init and
        // activateFrame use them, and start renders last.
        instance.parseArgs(args);
        instance.init();
        instance.activateFrame();
        instance.start();
    }

    public void parseArgs (String[] args) {
        Vector locs = new Vector();
        String arg = null;
        for (int i = 0; i < args.length; i++) {
            arg = args[i];
            // Any argument beginning with "-h" or "-w" is read as a number after those two
            // characters, so "-h600" sets height 600 and a non-numeric rest such as "-help" throws
            // NumberFormatException.
            if (arg.startsWith("-h")) {
                m_height = Integer.parseInt(arg.substring(2));
                continue;
            } else if (arg.startsWith("-w")) {
                m_width = Integer.parseInt(arg.substring(2));
                continue;
            } else if (arg.startsWith("-t:")) {
                m_toolkit = arg.substring(3);
            } else {

                String url;
                // URLs with the http, https, ftp or file scheme are kept as typed; everything else
                // is tried as a local file.
                if (arg.startsWith("http:"))
                    locs.addElement(arg);
                else if (arg.startsWith("https:"))
                    locs.addElement(arg);
                else if (arg.startsWith("ftp:"))
                    locs.addElement(arg);
                else
                    // it's very likely that arg represents a path
                    if (arg.startsWith("file:"))
                        locs.addElement(arg);

            else {
                File f = new File(arg);
                if (f.exists()) {
                    String path = f.getAbsolutePath();
                    path = path.replace('\\', '/');
                    if (path.startsWith("/"))
                        url = "file:" + path;
                    else
                        url = "file:/" + path;
                } else {
                    // as fallback - make it act as it was an url
                    url = "http://" + arg;
                }
                locs.addElement(url);
            }
            }
        }
        // With no locations the field stays null, letting start fall back to the home page.
        if (locs.size() > 0) {
            m_startingLocations = new String[locs.size()];
            locs.copyInto(m_startingLocations);
        }
    }
    public void activateFrame() {
        Frame f = new Frame(APP_TITLE);
        Insets frameInsets = f.getInsets();	//Don't draw off window edges
        // Insets are added so the content area, not the outer frame, measures m_width by m_height,
        // and the negative location places that content area at the screen origin.
        f.setSize(m_width + frameInsets.left + frameInsets.right,
                  m_height + frameInsets.top + frameInsets.bottom);
        f.setLocation(0-frameInsets.left, 0-frameInsets.top);
        f.setResizable(true);
        f.addWindowListener(new WindowAdapter() {
            // Closing the frame saves cookies and exits directly, without stop or destroy.
            public void windowClosing(WindowEvent e) {
                m_configManager.writeCookies();
                System.exit(0);
            }
        });
        f.add(m_panel);
        f.show();
    }
}
