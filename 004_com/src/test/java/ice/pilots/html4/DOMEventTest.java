/*
 * Builds a small DOM by hand (document, body, a p, and a text node in the p) and dispatches
 * DOMUIEvents through it, logging each listener call as who:type:phase. Phases appear as the DOM
 * Events numbers: 1 capturing, 2 at target, 3 bubbling. JUnit creates a new instance for each test
 * method, so the tree, the listeners and the log start fresh every time. Further checks cover the
 * tables between event type names and ids, and the members that scripts read, set and call through
 * getDynamicValue, setDynamicValue and execDynamicMethod.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ice.storm.DynEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.events.EventListener;

/** DOMEvent's type tables, its dispatch (capture, bubbling, cancel) and its members for scripts. */
public class DOMEventTest {
    private final DDocument doc = new DDocument(null, null);
    private final DElement p = (DElement) doc.body.appendChild(doc.createElement("p"));
    private final DTextNode text = (DTextNode) p.appendChild(new DTextNode(doc, "x"));
    private final List<String> log = new ArrayList<String>();

    private EventListener record(final String who) {
        // Each listener made here logs its label, the event type and the numeric phase at the time
        // of the call.
        return e -> log.add(who + ":" + e.getType() + ":" + e.getEventPhase());
    }

    @Test
    public void typeNamesAndIdsMapBothWays() {
        // Ids from 1 to NUM_EVENTS - 1 must survive the trip id to name to id; id 0 is not
        // checked.
        for (int id = 1; id < DOMEvent.NUM_EVENTS; id++) {
            assertEquals(id, DOMEvent.mapEventTypeToId(DOMEvent.mapEventIdToType(id)));
        }
        assertEquals(-1, DOMEvent.mapEventTypeToId("clack"));
        // A name that only begins with a known name gives -1, so lookup matches the whole string.
        assertEquals(-1, DOMEvent.mapEventTypeToId("mouseoverx"));
        // internType accepts a distinct String object equal to a known name and gives null for an
        // unknown one.
        assertEquals("mouseover", DOMEvent.internType(new String("mouseover")));
        assertNull(DOMEvent.internType("hover"));
    }

    @Test
    public void bubblingEventGoesDownInCaptureThenUpFromTheTarget() {
        doc.addEventListener("click", record("doc-capture"), true);
        doc.body.addEventListener("click", record("body"), false);
        text.addEventListener("click", record("text"), false);
        // The body listener is not capturing, so on a click aimed at the text node it runs in
        // phase 3, after the target; dispatchEvent returns true because nothing cancelled.
        assertTrue(text.dispatchEvent(new DOMUIEvent(doc, DOMEvent.CLICK)));
        assertEquals(Arrays.asList("doc-capture:click:1", "text:click:2", "body:click:3"), log);
    }

    @Test
    public void nonBubblingEventReachesCaptureListenersAndTargetOnly() {
        doc.addEventListener("focus", record("doc-capture"), true);
        doc.body.addEventListener("focus", record("body"), false);
        p.addEventListener("focus", record("p"), false);
        // Focus does not bubble, so the body listener stays silent while the document's capturing
        // listener still runs.
        p.dispatchEvent(new DOMUIEvent(doc, DOMEvent.FOCUS));
        assertEquals(Arrays.asList("doc-capture:focus:1", "p:focus:2"), log);
    }

    @Test
    public void stopPropagationEndsTheDispatch() {
        // stopPropagation in the document's capture phase ends dispatch before the event reaches
        // p, so nothing is logged.
        doc.addEventListener("keyup", e -> e.stopPropagation(), true);
        p.addEventListener("keyup", record("p"), false);
        p.dispatchEvent(new DOMUIEvent(doc, DOMEvent.KEYUP));
        assertTrue(log.isEmpty());
    }

    @Test
    public void preventDefaultCancelsOnlyCancelableEvents() {
        doc.addEventListener("click", e -> e.preventDefault(), false);
        doc.addEventListener("load", e -> e.preventDefault(), true);
        // A cancelled click makes dispatchEvent return false; load is not cancelable, so its
        // preventDefault is ignored and dispatch returns true.
        assertFalse(text.dispatchEvent(new DOMUIEvent(doc, DOMEvent.CLICK)));
        assertTrue(doc.body.dispatchEvent(new DOMUIEvent(doc, DOMEvent.LOAD)));
    }

    @Test
    public void scriptsReadSetAndCallItsMembers() {
        DynEnv env = new DynEnv();
        DOMUIEvent over = new DOMUIEvent(doc, DOMEvent.MOUSEOVER);
        // relatedNode is set before dispatch; fromElement reads it, toElement gives the text
        // target, and srcElement gives p, the element that holds the text node.
        over.relatedNode = doc.body;
        text.dispatchEvent(over);
        assertEquals("mouseover", over.getDynamicValue("type", env));
        assertEquals(Boolean.TRUE, over.getDynamicValue("bubbles", env));
        assertSame(p, over.getDynamicValue("srcElement", env));
        assertSame(doc.body, over.getDynamicValue("fromElement", env));
        assertSame(text, over.getDynamicValue("toElement", env));
        // setDynamicValue returns 1 for a member it knows and 0 for an unknown one; 'type' returns
        // 1 yet getType stays unchanged.
        assertEquals(1, over.setDynamicValue("cancelBubble", Boolean.TRUE, env));
        assertEquals(Boolean.TRUE, over.getDynamicValue("cancelBubble", env));
        assertEquals(1, over.setDynamicValue("type", "click", env));
        assertEquals("mouseover", over.getType());
        assertEquals(0, over.setDynamicValue("nosuch", "x", env));
        // preventDefault called by name with no arguments marks the mouseover's default as
        // cancelled.
        over.execDynamicMethod("preventDefault", new Object[0], env);
        assertTrue(over.isDefaultCancelled());
    }
}
