// Stand-in for the ICE browser engine's HTML pilot (../shared/hosts.md 7): the part of a viewport
// that loads its pages (java.net.URL; HTML through the project's LexBase into the D* node tree,
// text/plain and images as such), shows them in its TheView, loads their images, sends the
// document's load, unload and goto events, and runs their scripts with Nashorn, where alert,
// confirm, prompt, window.close and window.print reach the ScripterCallback.
package ice.pilots.html4;

import ice.dombase.Lexer;
import ice.storm.DynEnv;
import ice.storm.ScripterCallback;
import ice.storm.Viewport;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.JSObject;
import org.w3c.dom.events.EventListener;

public class ThePilot {
    final Viewport viewport;
    final TheView view;
    DDocument document;
    final Hashtable imageCache = new Hashtable();
    private final Vector persistentListeners = new Vector();
    private final DynEnv env = new DynEnv();
    private ScriptEngine scripts;
    private int loadGeneration;
    private DOMBuilder builder;
    private InputStream stream;
    private int imagesRemaining;

    public ThePilot(Viewport viewport) {
        this.viewport = viewport;
        this.document = new DDocument(this, null);
        this.view = new TheView(this);
    }

    public Viewport getPilotViewport() { return viewport; }
    public DDocument getDocument() { return document; }
    public TheView getView() { return view; }

    /** A listener that each document of this pilot gets, the present one and those still to come. */
    public void addPersistentDOMEventListener(String type, EventListener listener, boolean useCapture) {
        for (int i = 0; i < persistentListeners.size(); i++) {
            Object[] e = (Object[]) persistentListeners.elementAt(i);
            if (e[0].equals(type) && e[1] == listener && e[2].equals(Boolean.valueOf(useCapture))) return;
        }
        persistentListeners.addElement(new Object[] { type, listener, Boolean.valueOf(useCapture) });
        document.addEventListener(type, listener, useCapture);
    }

    /** True when the URL names a place in the document shown now. */
    public boolean showsDocumentOf(URL url) {
        return document.url != null && url.getRef() != null && url.sameFile(document.url);
    }

    /** Loads the location on the calling thread, then shows it on the event thread. */
    public void load(String location, String mimeType, boolean reload) {
        final int generation;
        DOMBuilder b = null;
        DDocument d = null;
        boolean memoryLow = false;
        synchronized (this) {
            generation = ++loadGeneration;
        }
        try {
            URL url = new URL(location);
            d = new DDocument(this, url);
            b = new DOMBuilder(d);
            synchronized (this) {
                builder = b;
            }
            URLConnection c = url.openConnection();
            c.setUseCaches(!reload);
            InputStream in = c.getInputStream();
            synchronized (this) {
                stream = in;
            }
            String type = mimeType != null ? mimeType : c.getContentType() != null ? c.getContentType() : "text/html";
            if (b.stopRequested) {
                in.close();
            } else if (type.startsWith("image/")) {
                in.close();
                DElement img = d.createElement("img");
                img.setAttribute("src", location);
                d.body.appendChild(img);
            } else {
                int cs = type.toLowerCase().indexOf("charset=");
                Reader r = new InputStreamReader(in, cs < 0 ? "UTF-8" : type.substring(cs + 8).trim());
                if (type.startsWith("text/plain")) {
                    DElement pre = (DElement) d.body.appendChild(d.createElement("pre"));
                    pre.appendChild(new DTextNode(d, new BufferedReader(r).lines().collect(Collectors.joining("\n"))));
                } else {
                    Lexer lexer = new Lexer(b, r);
                    lexer.parse();
                    memoryLow = lexer.memoryLow;
                    if (memoryLow) d = null; // halted: the page shown stays, the partial one is dropped
                }
                in.close();
            }
        } catch (IOException e) {
            synchronized (this) {
                if (builder == null || !builder.stopRequested) d = errorDocument(location, e);
            }
        }
        synchronized (this) {
            if (builder == b) builder = null;
        }
        final DDocument loaded = d;
        final boolean low = memoryLow;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (generation == loadGeneration) show(loaded, low);
            }
        });
    }

    private DDocument errorDocument(String location, IOException e) {
        DDocument d = new DDocument(this, null);
        DElement h = (DElement) d.body.appendChild(d.createElement("h2"));
        h.appendChild(new DTextNode(d, "Cannot show " + location));
        DElement p = (DElement) d.body.appendChild(d.createElement("p"));
        p.appendChild(new DTextNode(d, e.toString()));
        return d;
    }

    /** Halts the load going on, if any; what it has read so far is shown. */
    public synchronized void stop() {
        if (builder != null) builder.stopRequested = true;
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void show(DDocument d, boolean memoryLow) {
        if (d != null) {
            unload();
            document = d;
            scripts = null;
            for (int i = 0; i < persistentListeners.size(); i++) {
                Object[] e = (Object[]) persistentListeners.elementAt(i);
                d.addEventListener((String) e[0], (EventListener) e[1], ((Boolean) e[2]).booleanValue());
            }
            render();
            Vector all = new Vector();
            DElement.collect(d, "script", all);
            for (int i = 0; i < all.size() && document == d; i++) runScript(scriptText((DElement) all.elementAt(i)));
            d.body.dispatchEvent(new DOMUIEvent(d, DOMEvent.LOAD));
            if (d.url != null && d.url.getRef() != null) goTo(d.url.getRef());
        }
        if (memoryLow) {
            Object[] images = imageCache.values().toArray();
            for (int i = 0; i < images.length; i++) ((Image) images[i]).flush();
            imageCache.clear();
            viewport.firePropertyChange("lowMemory", Boolean.FALSE, Boolean.TRUE);
        }
        viewport.firePropertyChange("contentLoading", "started", "stopped");
    }

    private String scriptText(DElement script) {
        String src = script.getAttribute("src");
        if (src == null) return script.getTextContent();
        try (InputStream in = document.resolveURL(src).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public void unload() {
        document.body.dispatchEvent(new DOMUIEvent(document, DOMEvent.UNLOAD));
    }

    /** Shows the document anew (zoom, image settings), starting the loads of the images it shows. */
    public void render() {
        imagesRemaining = 0;
        Vector images = new Vector();
        DElement.collect(document, "img", images);
        for (int i = 0; i < images.size(); i++) {
            URL u = imageURL((DImageElement) images.elementAt(i));
            if (u == null) continue;
            Image img = (Image) imageCache.get(u);
            if (img == null) {
                img = Toolkit.getDefaultToolkit().createImage(u);
                imageCache.put(u, img);
            }
            if (!Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, new ImageObserver() {
                boolean done;
                public boolean imageUpdate(Image im, int flags, int x, int y, int w, int h) {
                    if ((flags & (ALLBITS | FRAMEBITS | ERROR | ABORT)) == 0) return true;
                    if (!done) {
                        done = true;
                        EventQueue.invokeLater(new Runnable() {
                            public void run() { imageDone(); }
                        });
                    }
                    return false;
                }
            })) imagesRemaining++;
        }
        viewport.firePropertyChange("imagesRemaining", null, Integer.valueOf(imagesRemaining));
        view.render(document);
    }

    private void imageDone() {
        if (imagesRemaining > 0) viewport.firePropertyChange("imagesRemaining", null, Integer.valueOf(--imagesRemaining));
    }

    /** The image's URL when images of its type are enabled, else null. */
    URL imageURL(DImageElement img) {
        try {
            URL u = document.resolveURL(img.getSrc());
            String type = URLConnection.guessContentTypeFromName(u.getPath());
            return type == null || viewport.getBase().isMimeTypeEnabled(type) ? u : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Scrolls to the element that the reference names and sends it a goto event. */
    public void goTo(String ref) {
        DElement target = document.findTarget(ref);
        if (target != null) {
            view.scrollTo(target);
            target.dispatchEvent(new DOMUIEvent(document, DOMEvent.GOTO));
        }
    }

    void follow(DAnchorElement anchor) {
        String href = anchor.getHref();
        if (href == null) return;
        if (href.startsWith("javascript:")) {
            runScript(href.substring(11));
            return;
        }
        try {
            viewport.getBase().renderContent(document.resolveURL(href).toString(), null, viewport.getId());
        } catch (java.net.MalformedURLException e) {
            viewport.getBase().renderContent(href, null, viewport.getId());
        }
    }

    private ScriptEngine scripts() throws ScriptException {
        if (scripts == null) {
            scripts = new ScriptEngineManager().getEngineByName("nashorn");
            scripts.put("window", new Window());
            scripts.put("document", document);
            scripts.eval("var alert = function(m) { window.alert(String(m)) },"
                + " confirm = function(m) { return window.confirm(String(m)) },"
                + " prompt = function(m, d) { return window.prompt(String(m), d === undefined ? '' : String(d)) }");
        }
        return scripts;
    }

    /** Runs a script in the page; its errors go to the ScripterCallback. */
    public Object runScript(String code) {
        try {
            return scripts().eval(code);
        } catch (ScriptException e) {
            reportError(e);
            return null;
        }
    }

    /** Runs an element's on<type> attribute as a function of the event, called on the element; shows what it changed. */
    Object runHandler(String code, DOMEvent event) {
        int changes = document.changes;
        try {
            JSObject f = (JSObject) scripts().eval("(function(event) {" + code + "\n})");
            return f.call(event.getCurrentNode(), env.wrap(event));
        } catch (ScriptException e) {
            reportError(e);
            return null;
        } catch (RuntimeException e) { // the script's TypeError, ReferenceError, or a Java error that it met
            reportError(new ScriptException(e));
            return null;
        } finally {
            if (document.changes != changes) {
                final Rectangle shown = view.getVisibleRect(); // kept, as showing it again scrolls to the top
                render();
                EventQueue.invokeLater(new Runnable() {
                    public void run() { view.scrollRectToVisible(shown); }
                });
            }
        }
    }

    private void reportError(ScriptException e) {
        ScripterCallback cb = viewport.getBase().getScripterCallback();
        if (cb != null) cb.reportScriptError(viewport, false, e.getMessage(), String.valueOf(document.url),
                                             Math.max(0, e.getLineNumber() - 1), null, Math.max(0, e.getColumnNumber()));
    }

    /** The script's window object. */
    public class Window {
        private ScripterCallback callback() { return viewport.getBase().getScripterCallback(); }

        public void alert(String msg) {
            if (callback() != null) callback().scriptAlert(viewport, msg);
        }

        public boolean confirm(String msg) {
            return callback() != null && callback().scriptConfirm(viewport, msg);
        }

        public String prompt(String msg, String defaultValue) {
            return callback() == null ? null : callback().scriptPrompt(viewport, msg, defaultValue);
        }

        public void print() {
            if (callback() != null) callback().scriptPrint(viewport);
        }

        public void close() {
            if (callback() == null || callback().allowScriptClose(viewport, false)) viewport.getBase().closeViewport(viewport.getId());
        }
    }
}
