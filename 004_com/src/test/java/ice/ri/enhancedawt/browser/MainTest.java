/*
 * Starts the reference browser once for the whole class and runs its jobs in name order, job01 to
 * job13; later tests depend on the tabs, pages and preferences that earlier ones leave behind.
 * Pages and a preferences file go into a temporary directory that is also set as user.home, so the
 * browser reads its home page, search page and image setting from there. Clicks, typed locations
 * and dialog buttons are sent as AWT events on the event queue, and every result is awaited with
 * waitFor, which tests its condition on the event thread. Tabs are viewports found by id (ice0,
 * ice1, ...) in the engine held by Main.m_base.
 */
package ice.ri.enhancedawt.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ice.ri.enhancedawt.browser.gui.ButtonContainer;
import ice.ri.enhancedawt.browser.gui.LocationContainer;
import ice.ri.enhancedawt.browser.gui.TopLevelContainer;
import ice.ri.enhancedawt.iscl.SkinnableButton;
import ice.storm.Viewport;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Each job of the reference browser, driven through its button bar, location bar and dialogs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {
    private static File dir;
    /**
     * The browser window, found by the start of its title once the browser has started.
     */
    private static Frame frame;

    @BeforeClass
    public static void startBrowser() throws Exception {
        dir = Files.createTempDirectory("ri").toFile();
        page("a.html", "<title>A</title><p><a href='b.html'>to b</a> <img src='pic.png' alt='pic'></p>");
        page("b.html", "<title>B</title><p>page b</p>");
        page("home.html", "<title>Home</title><p>home</p>");
        page("search.html", "<title>Search</title><p>search</p>");
        // The preferences file sits under .icebrowser in the directory that becomes user.home;
        // loadImages=false is what job07 checks and job12 changes.
        new File(dir, ".icebrowser").mkdir();
        page(".icebrowser/preferences.properties", "homePage=" + url("home.html") + "\nsearchPage=" + url("search.html")
             + "\nloadImages=false\n");
        // user.home must be set before Main is created and started, or the preferences would come
        // from the real home directory.
        System.setProperty("user.home", dir.getPath());
        Main main = new Main();
        // The two locations, one a file path and one a file URL, open in viewports ice0 and ice1;
        // startup waits until both show their titles.
        main.parseArgs(new String[] { "-w600", "-h400", new File(dir, "a.html").getPath(), url("b.html") });
        main.init();
        main.activateFrame();
        main.start();
        // If several frames match, the last one is kept; if none match, frame stays null and later
        // lookups fail.
        for (Frame f : Frame.getFrames()) if (f.getTitle().startsWith("ICEbrowser")) frame = f;
        waitFor(() -> title("ice0").equals("A") && title("ice1").equals("B"));
    }

    private static void page(String name, String html) throws Exception {
        Files.write(new File(dir, name).toPath(), html.getBytes("UTF-8"));
    }

    private static String url(String name) {
        return new File(dir, name).toURI().toString();
    }

    /** Waits until the condition, tested on the event thread, holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A one-element array carries the result out of the event-thread lambda. There are up to
        // 200 tries 50 ms apart, about 10 seconds, before an AssertionError.
        final boolean[] holds = { false };
        for (int i = 0; i < 200; i++) {
            EventQueue.invokeAndWait(() -> {
                try {
                    holds[0] = condition.call();
                } catch (Exception e) {
                    // An exception from the condition is thrown on the event thread, so
                    // invokeAndWait passes it back wrapped and waitFor ends at once.
                    throw new IllegalStateException(e);
                }
            });
            if (holds[0]) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static String title(String id) {
        Viewport vp = Main.m_base.findViewportByName(id);
        // A closed tab gives "" so conditions compare false instead of throwing; String.valueOf
        // turns a null title into "null".
        return vp == null ? "" : String.valueOf(vp.getPilot().getDocument().getTitle());
    }

    private static Viewport vp1() {
        return Main.m_base.findViewportByName("ice1");
    }

    /**
     * Depth-first search that returns the first component of the type in component order, or null.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SkinnableButton button(Container c, String skin) {
        for (Component child : c.getComponents()) {
            // Buttons are matched by skin name, which is how every click in these tests names its
            // target.
            if (child instanceof SkinnableButton && ((SkinnableButton) child).getSkin().equals(skin)) return (SkinnableButton) child;
            if (child instanceof Container) {
                SkinnableButton found = button((Container) child, skin);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The button is looked up on the calling thread, and press and release are only queued, so
     * click returns before the button acts; callers follow it with waitFor.
     */
    private static void click(final String skin) {
        final SkinnableButton b = button(frame, skin);
        EventQueue.invokeLater(() -> {
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        });
    }

    private static String location() {
        return find(find(frame, LocationContainer.class), TextField.class).getText();
    }

    private static String current() {
        TopLevelContainer shown = null;
        // The tab containers are siblings and the visible one is the current tab; if none is
        // visible, getId throws a NullPointerException.
        for (Component c : find(frame, TopLevelContainer.class).getParent().getComponents()) if (c.isVisible()) shown = (TopLevelContainer) c;
        return shown.getId();
    }

    private static Dialog dialog(final String title) throws Exception {
        final Dialog[] found = { null };
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only a showing Dialog with exactly this title counts, so a dialog that has
                // closed is not found again.
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals(title)) found[0] = (Dialog) w;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void press(Dialog d, String label) {
        for (final Button b : buttons(d)) {
            // Every button with the label gets an ActionEvent, queued with invokeLater so the
            // caller does not wait for the dialog's work.
            if (b.getLabel().equals(label)) EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
        }
    }

    private static java.util.List<Button> buttons(Container c) {
        java.util.List<Button> all = new java.util.ArrayList<Button>();
        for (Component child : c.getComponents()) {
            if (child instanceof Button) all.add((Button) child);
            else if (child instanceof Container) all.addAll(buttons((Container) child));
        }
        return all;
    }

    private static void go(String location) throws Exception {
        final TextField field = find(find(frame, LocationContainer.class), TextField.class);
        EventQueue.invokeAndWait(() -> {
            // Setting the text and firing an ActionEvent on the field is the same path as pressing
            // Enter in the location bar.
            field.setText(location);
            field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, location));
        });
    }

    /** Sends the view a mouse event of the type on the second letter of the text shown. */
    private static void mouse(final JEditorPane view, final int id, final String text) throws Exception {
        EventQueue.invokeAndWait(() -> {
            try {
                // The point is the second character of the first match of text in the view's text,
                // one pixel right of its left edge at mid-height; if text is missing, indexOf
                // gives -1 and the point falls on position 0.
                Rectangle2D r = view.modelToView2D(view.getDocument().getText(0, view.getDocument().getLength()).indexOf(text) + 1);
                view.dispatchEvent(new MouseEvent(view, id, 0, 0, (int) r.getX() + 1, (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void job01StartShowsTheBarsAndEachLocationInItsOwnViewport() throws Exception {
        assertNotNull(find(frame, ButtonContainer.class));
        // One top-level container per start location, both under the same parent.
        assertEquals(2, Main.m_base.findViewportByName("ice1").getTopLevelContainer().getParent().getComponentCount());
        // ice1 is current after startup, so the location bar shows its URL.
        assertEquals(url("b.html"), location());
    }

    @Test
    public void job02TypedLocationShowsWithEnterOrGo() throws Exception {
        go(url("a.html"));
        waitFor(() -> title("ice1").equals("A"));
        final TextField field = find(find(frame, LocationContainer.class), TextField.class);
        EventQueue.invokeAndWait(() -> field.setText(url("b.html")));
        // The field is filled without Enter, so only the go button can start this load.
        click("go");
        waitFor(() -> title("ice1").equals("B") && location().equals(url("b.html")));
    }

    @Test
    public void job03BackForwardReloadAndStopFollowTheHistory() throws Exception {
        go(url("a.html"));
        waitFor(() -> title("ice1").equals("A"));
        // After one more page in ice1, back is enabled and forward is not.
        assertTrue(button(frame, "back").isEnabled());
        assertFalse(button(frame, "forward").isEnabled());
        click("back");
        waitFor(() -> title("ice1").equals("B") && location().equals(url("b.html")) && button(frame, "forward").isEnabled());
        click("forward");
        waitFor(() -> title("ice1").equals("A") && !button(frame, "forward").isEnabled());
        // a.html is rewritten on disk, so refresh must load it again and show the new title.
        page("a.html", "<title>A2</title>");
        click("refresh");
        waitFor(() -> title("ice1").equals("A2"));

        // A local server on a free port sends headers and part of a page, then holds the
        // connection for 30 seconds; stop must end the load and keep what has arrived, the title
        // and the text 'first'.
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = server.accept()) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<title>Slow</title><p>first</p><p>".getBytes());
                out.flush();
                Thread.sleep(30000);
            } catch (Exception e) {
                // the browser hung up
            }
        }).start();
        go("127.0.0.1:" + server.getLocalPort() + "/slow.html");
        Thread.sleep(500);
        click("stop");
        waitFor(() -> title("ice1").equals("Slow") && vp1().getPilot().getDocument().getBody().getTextContent().equals("first"));
        // Closing the listening socket does not end the accept thread, which ends when its
        // connection is dropped or its sleep runs out.
        server.close();
    }

    @Test
    public void job04ZoomInAndOutScalesTheText() throws Exception {
        final Viewport vp = Main.m_base.findViewportByName("ice1");
        final JEditorPane view = vp.getPilot().getView();
        final int[] height = { 0 };
        EventQueue.invokeAndWait(() -> height[0] = view.getPreferredSize().height);
        click("zoomIn");
        // The zoom values must be exact, and the view's preferred height must rise above, then
        // fall below, its height before the first zoom.
        waitFor(() -> vp.getZoom() == 272 && view.getPreferredSize().height > height[0]);
        click("zoomOut");
        click("zoomOut");
        click("zoomOut");
        waitFor(() -> vp.getZoom() == 224 && view.getPreferredSize().height < height[0]);
    }

    @Test
    public void job05HomeSearchAndLogo() throws Exception {
        // The portal and search buttons open the homePage and searchPage from the preferences
        // file; logo puts a fixed site in the location bar.
        click("portal");
        waitFor(() -> title("ice1").equals("Home"));
        click("search");
        waitFor(() -> title("ice1").equals("Search"));
        click("logo");
        waitFor(() -> location().equals("http://www.vendor.example"));
    }

    @Test
    public void job06NewTabAndCloseTabTheLastAfterAsking() throws Exception {
        click("newTab");
        // A new tab takes the next id, opens the home page and becomes current.
        waitFor(() -> title("ice2").equals("Home") && current().equals("ice2"));
        click("closeTab");
        waitFor(() -> Main.m_base.findViewportByName("ice2") == null && current().equals("ice1"));
        click("closeTab");
        // Closing a tab makes the tab before it current: ice2 goes to ice1, and ice1 to ice0.
        waitFor(() -> Main.m_base.findViewportByName("ice1") == null && current().equals("ice0"));
        click("closeTab");
        // Closing the last tab asks for confirmation first; Cancel must leave ice0 showing its
        // page.
        press(dialog("ICEbrowser Enhanced AWT RI"), "Cancel");
        Thread.sleep(300);
        assertEquals("A", title("ice0"));
    }

    @Test
    public void job07ImagesAsPreferencesSay() throws Exception {
        // loadImages=false disables image/png, so the image appears as its alt text in brackets.
        assertFalse(Main.m_base.isMimeTypeEnabled("image/png"));
        page("a.html", "<title>A3</title><p><img src='pic.png' alt='pic'></p>");
        go(url("a.html"));
        waitFor(() -> title("ice0").equals("A3"));
        JEditorPane view = Main.m_base.findViewportByName("ice0").getPilot().getView();
        assertTrue(view.getDocument().getText(0, view.getDocument().getLength()).contains("[pic]"));
    }

    @Test
    public void job08ScriptsReachTheDialogs() throws Exception {
        final Viewport vp = Main.m_base.findViewportByName("ice0");
        final Object[] result = { null };
        // runScript is queued with invokeLater, and the dialog it opens is answered from this
        // thread; confirm with Ok must give TRUE.
        EventQueue.invokeLater(() -> vp.getPilot().runScript("alert('hi')"));
        press(dialog("Script Alert"), "Ok");
        EventQueue.invokeLater(() -> result[0] = vp.getPilot().runScript("confirm('sure?')"));
        press(dialog("Script Confirm"), "Ok");
        waitFor(() -> Boolean.TRUE.equals(result[0]));
        EventQueue.invokeLater(() -> result[0] = vp.getPilot().runScript("prompt('name?', 'bob')"));
        Dialog prompt = dialog("Script Prompt");
        // Text typed into the prompt's field and confirmed with Ok becomes prompt's result.
        EventQueue.invokeAndWait(() -> find(prompt, TextField.class).setText("alice"));
        press(prompt, "Ok");
        waitFor(() -> "alice".equals(result[0]));
        EventQueue.invokeLater(() -> vp.getPilot().runScript("window.print()"));
        press(dialog("Print Preview"), "Close");
        click("newTab");
        // Ids are not reused: ice2 was closed in job06, yet this tab is ice3.
        waitFor(() -> title("ice3").equals("Home"));
        // window.close asks through a Script Request dialog, and Ok removes the tab.
        EventQueue.invokeLater(() -> Main.m_base.findViewportByName("ice3").getPilot().runScript("window.close()"));
        press(dialog("Script Request"), "Ok");
        waitFor(() -> Main.m_base.findViewportByName("ice3") == null);
    }

    @Test
    public void job09LowMemoryShowsTheWarning() throws Exception {
        // A lowMemory property change from a viewport must bring up the warning, and OK must close
        // it.
        EventQueue.invokeLater(() -> Main.m_base.findViewportByName("ice0").firePropertyChange("lowMemory", Boolean.FALSE, Boolean.TRUE));
        Dialog d = dialog("Warning! Low Memory!");
        press(d, "OK");
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void job10ScriptHandlersShowTheirChangesAndTheirErrorsLeaveTheDefaultAction() throws Exception {
        // The first paragraph changes its own text on click, the second on mouse over and mouse
        // out, and the link's onclick calls an undefined function.
        page("s.html", "<title>S</title><p onclick=\"this.firstChild.data = 'changed'\">click me</p>"
             + "<p onmouseover=\"this.firstChild.data = 'over'\" onmouseout=\"this.firstChild.data = 'left'\">hover</p>"
             + "<p><a href='b.html' onclick='nowhere()'>to b</a></p>");
        go(url("s.html"));
        waitFor(() -> title("ice0").equals("S"));
        final JEditorPane view = Main.m_base.findViewportByName("ice0").getPilot().getView();
        mouse(view, MouseEvent.MOUSE_CLICKED, "click me");
        waitFor(() -> view.getDocument().getText(0, view.getDocument().getLength()).contains("changed"));
        // Moving onto 'hover' changes it to 'over', and leaving 'over' must change it to 'left'.
        mouse(view, MouseEvent.MOUSE_MOVED, "hover");
        mouse(view, MouseEvent.MOUSE_EXITED, "over");
        waitFor(() -> view.getDocument().getText(0, view.getDocument().getLength()).contains("left"));
        // The handler's script error must not stop the link from being followed to page b.
        mouse(view, MouseEvent.MOUSE_CLICKED, "to b");
        waitFor(() -> title("ice0").equals("B"));
    }

    @Test
    public void job11TabsShowsTheNextTabAfterTheLastTheFirst() throws Exception {
        click("newTab");
        // Only ice0 and ice4 are open now; a fresh tab has no history, so back is disabled.
        waitFor(() -> title("ice4").equals("Home") && current().equals("ice4") && !button(frame, "back").isEnabled());
        click("tabs");
        // Tabs moves to the next tab and wraps from the last to the first, bringing back that
        // tab's location and history.
        waitFor(() -> current().equals("ice0") && location().equals(url("b.html")) && button(frame, "back").isEnabled());
        click("tabs");
        waitFor(() -> current().equals("ice4") && location().equals(url("home.html")) && !button(frame, "back").isEnabled());
    }

    @Test
    public void job12OptionsSavesThePreferencesAndImagesFollow() throws Exception {
        click("options");
        Dialog d = dialog("Options");
        // The first Checkbox in the Options dialog is ticked; Ok must enable images at once and
        // write loadImages=true to the preferences file, keeping homePage.
        EventQueue.invokeAndWait(() -> find(d, Checkbox.class).setState(true));
        press(d, "Ok");
        waitFor(() -> Main.m_base.isMimeTypeEnabled("image/png"));
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(dir, ".icebrowser/preferences.properties"))) {
            saved.load(in);
        }
        assertEquals("true", saved.getProperty("loadImages"));
        assertEquals(url("home.html"), saved.getProperty("homePage"));
    }

    @Test
    public void job13AboutShowsTheTitle() throws Exception {
        // The About dialog must open and close again on Ok.
        click("about");
        Dialog d = dialog("About");
        press(d, "Ok");
        waitFor(() -> !d.isShowing());
    }
}
