/*
 * Loads real pages through a StormBase engine into named viewports and checks the
 * AccessibleHyperPanel that the pilot's view returns as its accessible context. The panel shows
 * the page as one flat text made of its lines joined with no separator, with links, images and
 * inputs rendered as 'LINK ...', 'IMAGE ...' and 'INPUT ...' strings; the selected text is the
 * line under the caret. Pages go into a temporary directory once per class. Each test uses its own
 * viewport name so no pilot is shared, except the rebuild test, which loads two pages into one
 * viewport to see the same panel refreshed.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;

import org.junit.BeforeClass;
import org.junit.Test;

/** AccessibleHyperPanel's lines, links, caret and rebuilds, over a page that the engine loaded. */
public class AccessibleHyperPanelTest {
    /**
     * Expected lines: the first paragraph is one line, and the link, the image and the input each
     * make a line of their own; the empty anchor adds no text.
     */
    private static final String PAGE = "<html><head><title>Accessible</title></head><body><p>Hello world</p>"
        + "<p><a href='b.html'>the link</a> <img alt='pic' src='x.png'> <input type=submit alt='send'>"
        + "<a name='end'></a></p></body></html>";
    private static StormBase base;
    private static File dir;

    @BeforeClass
    public static void startEngine() throws Exception {
        dir = Files.createTempDirectory("ahp").toFile();
        Files.write(new File(dir, "a.html").toPath(), PAGE.getBytes("UTF-8"));
        Files.write(new File(dir, "b.html").toPath(), "<title>B</title><p>no links</p>".getBytes("UTF-8"));
        base = new StormBase();
        base.setViewportCallback(new ViewportCallback() {
            public void init(StormBase b) { }
            // A plain Panel is each viewport's top-level container; the callback's other hooks do
            // nothing.
            public Container createTopLevelContainer(Viewport v) { return new Panel(); }
            public void disposeTopLevelContainer(Viewport v) { }
            public void processViewportMessage(Viewport v, String m, Object a, Object b) { }
        });
    }

    static ThePilot load(String viewport, String file, String title) throws Exception {
        // The load is not finished when renderContent returns, so the pilot is looked up by
        // viewport name and its title is polled.
        base.renderContent(new File(dir, file).toURI().toString(), null, viewport);
        ThePilot pilot = base.findViewportByName(viewport).getPilot();
        // The loop polls up to 200 times 50 ms apart; if the title never matches, the method
        // returns anyway and the assertions fail.
        for (int i = 0; i < 200 && !title.equals(pilot.getDocument().getTitle()); i++) Thread.sleep(50);
        // Waiting for an empty task on the event thread lets event work queued during the load run
        // before the checks start.
        EventQueue.invokeAndWait(() -> { });
        return pilot;
    }

    private static AccessibleHyperPanel panel(ThePilot pilot) {
        return (AccessibleHyperPanel) pilot.getView().getAccessibleContext();
    }

    @Test
    public void linesAndLinksOfThePage() throws Exception {
        AccessibleHyperPanel ahp = panel(load("lines", "a.html", "Accessible"));
        assertEquals("Accessible", ahp.getAccessibleName());
        // The count is the lines' lengths added with no separators: 11 + 13 + 9 + 17 = 50.
        assertEquals("Hello worldLINK the linkIMAGE picINPUT submit send".length(), ahp.getCharCount());
        assertEquals(1, ahp.getLinkCount());
        assertEquals("LINK the link", ahp.getLink(0).getAccessibleActionDescription(0));
        assertTrue(ahp.getLink(0).getAccessibleActionObject(0).toString().endsWith("/b.html"));
        // Offsets 0 to 10 hold 'Hello world', so 11 is the first character of the link line and
        // belongs to link 0, while 10 is the final 'd' and belongs to no link.
        assertEquals(0, ahp.getLinkIndex(11));
        assertEquals(-1, ahp.getLinkIndex(10));
        assertEquals("L", ahp.getAtIndex(AccessibleText.CHARACTER, 11));
        assertEquals("Hello", ahp.getAtIndex(AccessibleText.WORD, 1));
        assertEquals(new Rectangle(14, 14, 14, 14), ahp.getCharacterBounds(12));
        assertEquals("Hello world", ahp.getSelectedText());
    }

    @Test
    public void keysMoveTheCaretByLineAndCharacter() throws Exception {
        final ThePilot pilot = load("keys", "a.html", "Accessible");
        AccessibleHyperPanel ahp = panel(pilot);
        // A one-element array lets the listener lambda count caret property changes.
        final int[] changes = { 0 };
        ahp.addPropertyChangeListener(e -> {
            if (e.getPropertyName().equals(AccessibleContext.ACCESSIBLE_CARET_PROPERTY)) changes[0]++;
        });
        // Down moves the caret to the start of the next line, offset 11; Left moves it back one
        // character to offset 10, on the first line. That gives two caret change events.
        key(pilot, KeyEvent.VK_DOWN);
        assertEquals(11, ahp.getCaretPosition());
        assertEquals("LINK the link", ahp.getSelectedText());
        key(pilot, KeyEvent.VK_LEFT);
        assertEquals(10, ahp.getCaretPosition());
        assertEquals("Hello world", ahp.getSelectedText());
        assertEquals(2, changes[0]);
    }

    private static void key(final ThePilot pilot, final int keyCode) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // The key goes in as a DOM KEYUP event dispatched at the body on the event thread, not
            // as an AWT key event.
            DOMUIEvent e = new DOMUIEvent(pilot.getDocument(), DOMEvent.KEYUP);
            e.keyCode = keyCode;
            pilot.getDocument().getBody().dispatchEvent(e);
        });
    }

    @Test
    public void gotoMovesToTheLineOfTheNamedAnchor() throws Exception {
        final ThePilot pilot = load("goto", "a.html", "Accessible");
        AccessibleHyperPanel ahp = panel(pilot);
        // The anchor 'end' has no text, so the caret goes to the start of the INPUT line, at
        // offset 11 + 13 + 9 = 33.
        EventQueue.invokeAndWait(() -> pilot.goTo("end"));
        assertEquals("INPUT submit send", ahp.getSelectedText());
        assertEquals("Hello worldLINK the linkIMAGE pic".length(), ahp.getCaretPosition());
    }

    @Test
    public void aNewPageRebuildsTheLines() throws Exception {
        AccessibleHyperPanel ahp = panel(load("rebuild", "a.html", "Accessible"));
        // The same viewport name reuses the pilot, so the panel fetched before the second load
        // must now show page b: its title, no links and its only line.
        load("rebuild", "b.html", "B");
        assertEquals("B", ahp.getAccessibleName());
        assertEquals(0, ahp.getLinkCount());
        assertEquals("no links", ahp.getSelectedText());
    }
}
