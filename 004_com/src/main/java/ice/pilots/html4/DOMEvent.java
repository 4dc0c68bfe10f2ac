/*
 * Models one HTML DOM event and exposes it to a script engine. Type names map to small integer ids
 * and back, and per-id tables decide whether an event bubbles or can be cancelled. Each instance
 * records its id, target, current node, phase, pointer position and stop or cancel flags, and the
 * document's dispatch code fills these in through package-private setters. Script property reads,
 * writes and method calls go through `toDynamicId`, which routes positive ids to field handlers
 * and negative ids to method handlers. Anything it does not recognise falls through to
 * `DynamicObject`.
 */
package ice.pilots.html4;

import ice.storm.DynEnv;
import ice.storm.DynamicObject;
import ice.storm.Viewport;
import ice.util.Defs;

/**
 * The public id constants run from 1 (CLICK) to 30 (GOTO), and NUM_EVENTS is one more than the
 * highest id. Every switch in this class is keyed on these values, so they must not be renumbered.
 */
public class DOMEvent extends DynamicObject implements org.w3c.dom.events.Event {
    /********************************************************
     *
     * Static Helper Methods 
     *
     ********************************************************/
    
    public static final int CLICK=1, DBLCLICK=2, MOUSEDOWN=3, MOUSEUP=4, MOUSEOVER=5, MOUSEMOVE=6, MOUSEOUT=7,
                     KEYPRESS=8, KEYDOWN=9, KEYUP=10, 
                     RESIZE=11, SCROLL=12,
                     LOAD=13, UNLOAD=14, ABORT=15, ERROR=16,
                     SELECT=17, CHANGE=18, SUBMIT=19, RESET=20, FOCUS=21, BLUR=22, HELP=23, CONTEXTMENU=24,
                     DOMSubtreeModified=25, 
                     DOMNodeInserted=26, 
                     DOMNodeRemoved=27, 
                     DOMAttrModified=28,
                     CSSModified=29,
                     GOTO=30, NUM_EVENTS=31
                     ;

    /**
     * Returns the id for an exact, case-sensitive type name, or -1 when the name is not known. A
     * null name throws NullPointerException at `s.length()`.
     */
    static int mapEventTypeToId(String s) {
        // These local ids must equal the public constants with the same suffix, because callers
        // compare the result against CLICK, LOAD and so on.
        final int Id_click=1, Id_dblclick=2, Id_mousedown=3, Id_mouseup=4, Id_mouseover=5, Id_mousemove=6, Id_mouseout=7,
                     Id_keypress=8, Id_keydown=9, Id_keyup=10, 
                     Id_resize=11, Id_scroll=12,
                     Id_load=13, Id_unload=14, Id_abort=15, Id_error=16,
                     Id_select=17, Id_change=18, Id_submit=19, Id_reset=20, Id_focus=21, Id_blur=22, Id_help=23, Id_contextmenu=24,
                     Id_DOMSubtreeModified=25, 
                     Id_DOMNodeInserted=26, 
                     Id_DOMNodeRemoved=27, 
                     Id_DOMAttrModified=28,
                     Id_CSSModified=29,
                     Id_goto=30;

        // An id of 0 with a null candidate means no branch matched the length and key character.
        int id=0;
        String X=null;
        // Pick a candidate by length and one distinguishing character, then confirm with a full compare.
        switch (s.length()) {
        // At length 5 the first letters a, c, e, f, k and r are all distinct, so one character
        // selects the only possible name.
        case 5: switch (s.charAt(0)) {
           case 'a': X="abort"; id=Id_abort; break;
           case 'c': X="click"; id=Id_click; break;
           case 'e': X="error"; id=Id_error; break;
           case 'f': X="focus"; id=Id_focus; break;
           case 'k': X="keyup"; id=Id_keyup; break;
           case 'r': X="reset"; id=Id_reset; break;
           }
           break;
        case 7: switch (s.charAt(0)) {
           case 'k': X="keydown"; id=Id_keydown; break;
           case 'm': X="mouseup"; id=Id_mouseup; break;
           }
           break;
        // At length 6 the first letters clash (submit and select both start with 's'), but index 4
        // differs: resi-z-e, scro-l-l, subm-i-t, chan-g-e, sele-c-t, unlo-a-d.
        case 6: switch (s.charAt(4)) {
           case 'z': X="resize"; id=Id_resize; break;
           case 'l': X="scroll"; id=Id_scroll; break;
           case 'i': X="submit"; id=Id_submit; break;
           case 'g': X="change"; id=Id_change; break;
           case 'c': X="select"; id=Id_select; break;
           case 'a': X="unload"; id=Id_unload; break;
           }
           break;
        // The three names share the prefix "mouse", so index 5 (the letter after it) picks between
        // down, over and move.
        case 9: switch (s.charAt(5)) {
           case 'd': X="mousedown"; id=Id_mousedown; break;
           case 'o': X="mouseover"; id=Id_mouseover; break;
           case 'm': X="mousemove"; id=Id_mousemove; break;
           }
           break;
        case 8: switch (s.charAt(0)) {
           case 'd': X="dblclick"; id=Id_dblclick; break;
           case 'k': X="keypress"; id=Id_keypress; break;
           case 'm': X="mouseout"; id=Id_mouseout; break;
           }
           break;
        case 4: switch (s.charAt(0)) {
           case 'l': X="load"; id=Id_load; break;
           case 'g': X="goto"; id=Id_goto; break;
           case 'h': X="help"; id=Id_help; break;
           case 'b': X="blur"; id=Id_blur; break;
           }
           break;
        // Only one known name has each of these lengths, so no character check is needed before
        // the final compare.
        case 18: X="DOMSubtreeModified"; id=Id_DOMSubtreeModified; break;
        case 14: X="DOMNodeRemoved"; id=Id_DOMNodeRemoved; break;
        case 11: switch (s.charAt(0)) {
           case 'C': X="CSSModified"; id=Id_CSSModified; break;
           case 'c': X="contextmenu"; id=Id_contextmenu; break;
           }
           break;
        // Both names start with "DOM", so index 3 ('N' or 'A') tells them apart.
        case 15: switch (s.charAt(3)) {
           case 'N': X="DOMNodeInserted"; id=Id_DOMNodeInserted; break;
           case 'A': X="DOMAttrModified"; id=Id_DOMAttrModified; break;
           }
           break;
        default:
        }
        // The key character only proposes a candidate, so the full compare rejects look-alikes.
        // For example, "clack" has length 5 and starts with 'c', giving "click", but equals fails
        // and the id is reset to 0. The `X!=s` identity test skips equals when the caller passes
        // the same literal instance.
        if (X!=null && X!=s && !X.equals(s)) id = 0;

        // Both "no candidate" and "candidate rejected" end here, so callers only ever see -1 for
        // unknown names.
        if (id == 0) id = -1;
        return id;
    }

    /**
     * Inverse of mapEventTypeToId for ids 1 to 30. Any other value, including 0, -1 and
     * NUM_EVENTS, yields null.
     */
    static String mapEventIdToType(int id) {
        switch (id) {
            case CLICK: return "click";
            case DBLCLICK: return "dblclick";
            case MOUSEDOWN: return "mousedown";
            case MOUSEUP: return "mouseup";
            case MOUSEOVER: return "mouseover";
            case MOUSEMOVE: return "mousemove";
            case MOUSEOUT: return "mouseout";
            case KEYPRESS: return "keypress";
            case KEYDOWN: return "keydown";
            case KEYUP: return "keyup";
            case RESIZE: return "resize";
            case SCROLL: return "scroll";
            case LOAD: return "load";
            case UNLOAD: return "unload";
            case ABORT: return "abort";
            case ERROR: return "error";
            case SELECT: return "select";
            case CHANGE: return "change";
            case SUBMIT: return "submit";
            case RESET: return "reset";
            case FOCUS: return "focus";
            case BLUR: return "blur";
            case HELP: return "help";
            case CONTEXTMENU: return "contextmenu";
            case DOMSubtreeModified: return "DOMSubtreeModified";
            case DOMNodeInserted: return "DOMNodeInserted";
            case DOMNodeRemoved: return "DOMNodeRemoved";
            case DOMAttrModified: return "DOMAttrModified";
            case CSSModified: return "CSSModified";
            case GOTO: return "goto";
        }
        return null;
    }

    /**
     * Round-trips a name through its id so the caller gets the class's own string literal for a
     * known type, or null. Because literals are interned, later `==` checks against these
     * constants succeed.
     */
    static String internType(String name) {
        int id = mapEventTypeToId(name);
        return (id != -1) ? mapEventIdToType(id) : null;
    }

    /**
     * Any id not listed here, including CSSModified and unknown ids, falls through to the final
     * false.
     */
    static boolean canBubbleEvent(int type) {
        switch(type) {
// DOM Level 0 events
                case LOAD: return false;
                case UNLOAD: return false;
                case ABORT: return true;
                case ERROR: return true;
                case SELECT: return true;
                case CHANGE: return true;
                case SUBMIT: return true;
                case RESET: return true;

                case RESIZE: return true;
                case SCROLL: return true;
                
                case FOCUS: return false;
                case BLUR: return false;
                case DBLCLICK: return true;
                case HELP: return false;
                case CONTEXTMENU: return false;
// Mutation events
                case DOMSubtreeModified: return true;
                case DOMNodeInserted: return true;
                case DOMNodeRemoved: return true;
                case DOMAttrModified: return true;
 
                case MOUSEDOWN: return true;
                case MOUSEUP: return true;
                case MOUSEOVER: return true;
                case MOUSEMOVE: return true;
                case MOUSEOUT: return true;
                case CLICK: return true;
                case GOTO: return false;
                case KEYDOWN: return true;
                case KEYUP: return true;
                case KEYPRESS: return true;

            }
        return false;
    }
    
    /** Return true if the event with given ID can be canceled. */
    static boolean canCancelEvent(int type) {
        switch(type) {
                case LOAD: return false;
                case UNLOAD: return false;
                case ABORT: return false;
                case ERROR: return false;
                case SELECT: return false;
                case CHANGE: return false;
                case SUBMIT: return true;
                case RESET: return false;

                case RESIZE: return false;
                case SCROLL: return false;
                
                case FOCUS: return false;
                case BLUR: return false;
                case DBLCLICK: return true;
                case HELP: return true;
                case CONTEXTMENU: return true;
// Mutation events
                case DOMSubtreeModified: return false; 
                case DOMNodeInserted: return false; 
                case DOMNodeRemoved: return false;
                case DOMAttrModified: return false;
                case CSSModified: return false;
 
                case MOUSEDOWN: return true;
                case MOUSEUP: return true;
                case MOUSEOVER: return true;
                case MOUSEMOVE: return false;
                case MOUSEOUT: return true;
                case CLICK: return true;
                case GOTO: return false;
                case KEYDOWN: return true;
                case KEYUP: return true;
                case KEYPRESS: return true;

            }
        // Unlisted or unknown ids are treated as not cancelable, so preventDefault ignores them.
        return false;
    }

    public final DDocument getDDocument() { return doc; }
    protected DDocument doc;

    /**
     * Resolves through the owning document's pilot on every call, so it needs a non-null `doc`
     * with a non-null `pilot`.
     */
    public final Viewport getViewport() { return doc.pilot.getPilotViewport(); }
    
    /**
     * Event id from the public constants. It is fixed at construction, and getType, getBubbles and
     * getCancelable all derive from it.
     */
    int typeId;
    
    /**
     * Wall-clock milliseconds taken when the event object is built, not when it is dispatched.
     */
    long timestamp;
    DNode target;
    DNode currentNode;
    DNode nodeAfterMap;
    short eventPhase;
    /**
     * The stop-propagation flag, shared by stopPropagation and the script property cancelBubble.
     */
    boolean cancel;
    /**
     * Set only through preventDefault, and only for cancelable types.
     */
    private boolean canceledDefault;
    protected DNode defaultActionTarget;
    int posX; int posY;
    /**
     * Second node involved in pointer transitions, read by toElement and fromElement.
     */
    DNode relatedNode;
    /**
     * Listener attached at most once through setAction.
     */
    private org.w3c.dom.events.EventListener _eventAction;
    private boolean _defaultDone;
    /**
     * Platform event this DOM event was built from. It is set at most once through setSystemEvent.
     */
    private Object _systemEvent;

    protected DOMEvent(DDocument doc, int id) {
        this.doc = doc;
        this.typeId = id;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Copies only node and position data. Type, timestamp, phase, the stop and cancel flags, the
     * action and the system event stay as this instance's own values.
     */
    protected void copyUIDataFrom(DOMEvent source) {
        this.target = source.target;
        this.currentNode = source.currentNode;
        this.nodeAfterMap = source.nodeAfterMap;
        this.defaultActionTarget = source.defaultActionTarget;
        this.posX = source.posX;
        this.posY = source.posY;
        this.relatedNode = source.relatedNode;
    }

    
    /** EVENT INTERFACE **/
    
    public int getTypeId() { return typeId; }
    /**
     * Returns null if typeId is outside 1 to 30.
     */
    public String getType() { return mapEventIdToType(this.typeId); }
    
    public org.w3c.dom.events.EventTarget getTarget() {
	return this.target;
    }
    
    public org.w3c.dom.Node getCurrentNode() {
	return currentNode;
    }
    
    /**
     * Current target and current node are the same field, so both views always agree.
     */
    public org.w3c.dom.events.EventTarget getCurrentTarget() {
	return this.currentNode;
    }
    
    public short getEventPhase() {
	return this.eventPhase;
    }
    
    /**
     * Derived from the type on every call rather than stored, so it cannot diverge from the static
     * table.
     */
    public boolean getBubbles() {
	return canBubbleEvent(this.typeId);
    }
    
    public boolean getCancelable() {
	return canCancelEvent(this.typeId);
    }
    
    public void stopPropagation() {
        this.cancel = true;
    }

    /**
     * For a non-cancelable type such as MOUSEMOVE this does nothing, so isDefaultCancelled stays
     * false. For SUBMIT it sets the flag once.
     */
    public void preventDefault() {
        if ( ! this.canceledDefault && this.getCancelable() ) {
            this.canceledDefault = true;
        }
    }
    
    public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
        // not implemented yet
    }
    
    /** INTERNALS **/
    
    void setTarget(DNode node) {
        this.target = node;
    }

    /**
     * The node must be a DNode, or the cast throws ClassCastException.
     */
    void setCurrentNode(org.w3c.dom.Node node) {
        this.currentNode = (DNode) node;
    }

    void setEventPhase(short eventPhase) {
        this.eventPhase = eventPhase;
    }

    public boolean isDefaultCancelled() {
        return this.canceledDefault;
    }
    
    /**
     * Climbs from the target to the nearest DElement ancestor, counting the target itself. For a
     * text-node target this returns its parent element, and if no element is found it returns
     * null.
     */
    private DNode getSrcElement() {
        DNode element = this.target;
        while ( element != null && !(element instanceof DElement) ) {
            element = element.getParentDNode();
        }
        return element;
    }

    /**
     * For MOUSEOUT this answers with the related node. For every other type it answers with the
     * target itself.
     */
    private DNode getToElement() {
        DNode result = this.target;
        if (this.typeId == MOUSEOUT) {
            result = this.relatedNode;
        }
        return result;
    }

    /**
     * For MOUSEOVER this answers with the related node. For every other type it answers with the
     * target.
     */
    private DNode getFromElement() {
        DNode result = this.target;
        if (typeId == MOUSEOVER) {
            result = this.relatedNode;
        }
        return result;
    }

    private void setCancelBubble(boolean flag) {
        this.cancel = flag;
    }

    private boolean getCancelBubble() {
        return this.cancel;
    }

    org.w3c.dom.events.EventListener getAction() {
        return _eventAction;
    }

    /**
     * Rejects both a null listener and a second assignment through Defs.badArg, so the first
     * listener set cannot be replaced.
     */
    void setAction(org.w3c.dom.events.EventListener action) {
        if (action == null) Defs.badArg();
        if (_eventAction != null) Defs.badArg();
        this._eventAction = action;
    }

    public boolean isDefaultDone() {
        return _defaultDone;
    }

    /**
     * One-way flag with no reset, so once set it stays true for this instance.
     */
    public void setDefaultDone() {
        _defaultDone = true;
    }

    public Object getSystemEvent() {
        return this._systemEvent;
    }

    /**
     * Same set-once rule as setAction: null and reassignment are both passed to Defs.badArg.
     */
    public void setSystemEvent(Object event) {
        if (event == null) Defs.badArg();
        if (this._systemEvent != null) Defs.badArg();
        this._systemEvent = event;
    }

    public long getTimeStamp() { return timestamp; }

    /**
     * Shows "[event null]" when the id has no type name.
     */
    public String toString() {
        return "[event "+getType()+"]";
    }
    

    /** DYNAMIC PART **/

    public Object getDynamicValue(String name, DynEnv env) {
        
        // Negative ids are method names, which come back as wrapped callables. Positive ids are
        // fields, and 0 means the name is not one of this class's, so the superclass handles it.
        int id = toDynamicId(name);
        if (id < 0) return env.wrapMethod(this,name);
        if (id > 0) return getDynamicValue(id,env);
        return super.getDynamicValue(name,env);
    }

    public int setDynamicValue(String name, Object value, DynEnv env) {
        
        int id = toDynamicId(name);
        // Assigning to a method name returns 2 without changing anything.
        if (id < 0) return 2;
        if (id > 0) return setDynamicValue(id,value,env);
        return super.setDynamicValue(name,value,env);
    }

    public Object execDynamicMethod(String name, Object[] args, DynEnv env) {
        
        int id = toDynamicId(name);
        // Only negative (method) ids are handled here. Field names and unknown names go to the
        // superclass, so calling a property as a method is left to the superclass.
        if (id < 0) return execDynamicMethod(id,args,env);
        return super.execDynamicMethod(name,args,env);
    }
    
    /**
     * The Field_ numbers must match the Id_ numbers in toDynamicId, since the id passed in comes
     * from there.
     */
    private Object getDynamicValue(int key_id, DynEnv env) {
        final int                       Field_bubbles=1;
        final int                    Field_cancelable=2;
        final int                    Field_cancelBubble=3;
        final int                    Field_currentNode=4;
        final int                    Field_currentTarget=5;
        final int                    Field_eventPhase=6;
        final int                    Field_fromElement=7;
        final int                    Field_srcElement=8;
        final int                    Field_target=9;
        final int                    Field_timeStamp=10;
        final int                    Field_toElement=11;
        final int                    Field_type=12;
        Object val=null;
        switch(key_id){
            case Field_type: val=getType(); break;
            case Field_bubbles: val=env.wrapBoolean(getBubbles()); break;
            case Field_cancelable: val=env.wrapBoolean(getCancelable()); break;
            case Field_currentNode: val=getCurrentNode(); break;
            case Field_currentTarget: val=getCurrentTarget(); break;
            case Field_eventPhase: val=env.wrapInt(getEventPhase()); break;
            case Field_srcElement: val=getSrcElement(); break;
            case Field_toElement: val=getToElement(); break;
            case Field_fromElement: val=getFromElement(); break;
            case Field_target: val=getTarget(); break;
            case Field_timeStamp: val=env.wrapLong(getTimeStamp()); break;

            // Returns straight away because val would otherwise be returned unchanged anyway. The
            // result is the flag shared with stopPropagation.
            case Field_cancelBubble:
                return env.wrapBoolean(getCancelBubble());
            
            // Only positive ids reach here from the public overload, so this catches positive
            // values with no field.
            default:
                return null;
        }
        return val;
    }
    
    /**
     * Returns 1 when the property name is one of this class's fields, and 2 for any positive id it
     * does not know.
     */
    private int setDynamicValue(int key_id, Object value, DynEnv env) {
        final int    Field_bubbles=1;
        final int    Field_cancelable=2;
        final int    Field_cancelBubble=3;
        final int    Field_currentNode=4;
        final int    Field_currentTarget=5;
        final int    Field_eventPhase=6;
        final int    Field_fromElement=7;
        final int    Field_srcElement=8;
        final int    Field_target=9;
        final int    Field_timeStamp=10;
        final int    Field_toElement=11;
        final int    Field_type=12;

        switch(key_id){
            // eventPhase and target are writable from script, and the target is unwrapped with
            // env.toNative and cast to DNode.
            case Field_eventPhase: setEventPhase(env.toShort(value)); return 1;
            case Field_target: setTarget((DNode)env.toNative(value)); return 1;
        
            case Field_cancelBubble:
                // Writing true here has the same effect as calling stopPropagation. Writing false
                // clears that flag.
                setCancelBubble(env.toBoolean(value));
                return 1;

            // Read-only properties: the assignment is accepted but ignored.
            case Field_bubbles:
            case Field_cancelable:
            case Field_currentNode:
            case Field_currentTarget:
            case Field_fromElement:
            case Field_srcElement:
            case Field_timeStamp:
            case Field_toElement:
            case Field_type:
                return 1;
        }
        return 2;
    }

    /**
     * Method ids are negative and must equal the negative Id_ values in toDynamicId. Every branch
     * returns a wrapped void except isDefaultCancelled.
     */
    private Object execDynamicMethod(int key_id, Object[] args, DynEnv env) {
        final int    Method_initEvent=-1;
        final int    Method_isDefaultCancelled=-2;
        final int    Method_preventDefault=-3;
        final int    Method_stopPropagation=-4;

        switch (key_id) {
            case Method_initEvent: {
                // Arguments are read by position: type string at 0, bubbles at 1, cancelable at 2.
                String eventTypeArg = env.toStr(args,0);
                boolean canBubbleArg = env.toBoolean(args,1);
                boolean cancelableArg = env.toBoolean(args,2);
                initEvent(eventTypeArg,canBubbleArg,cancelableArg);
            } break;
            case Method_isDefaultCancelled: return env.wrapBoolean(isDefaultCancelled());
            case Method_preventDefault: preventDefault(); break;
            case Method_stopPropagation: stopPropagation(); break;
            default: return env.wrapVoid();
        }
        return env.wrapVoid();
    }

    /**
     * Maps a script member name to a positive field id, a negative method id, or 0 when unknown.
     * The numbers are shared with the three handler methods above.
     */
    private static int toDynamicId(String s) {
            final int                        Id_target=9;
            final int                        Id_bubbles=1;
            final int                        Id_cancelable=2;
            final int                        Id_eventPhase=6;
            final int                        Id_currentTarget=5;
            final int                        Id_currentNode=4;
            final int                        Id_timeStamp=10;
            final int                        Id_srcElement=8;
            final int                        Id_toElement=11;
            final int                        Id_initEvent=-1;            
            final int                        Id_isDefaultCancelled=-2;
            final int                        Id_preventDefault=-3;
            final int                        Id_stopPropagation=-4;
            final int                        Id_cancelBubble=3;       
            final int                        Id_fromElement=7;
            final int                        Id_type=12;
        String X=null;
        int id=0;
        // Where several names share a length, a key character picks one. Lengths 6, 7, 12, 13, 14,
        // 15 and 18 each hold only one candidate.
        switch (s.length()) {
        case 12: X="cancelBubble";id=Id_cancelBubble;break;
        case 6: X="target";id=Id_target;break;
        case 7: X="bubbles";id=Id_bubbles;break;
        case 10: switch (s.charAt(0)) {
           case 'c': X="cancelable";id=Id_cancelable; break;
           case 'e': X="eventPhase";id=Id_eventPhase; break;
           case 's': X="srcElement";id=Id_srcElement; break;
           }
           break;
        case 13: X="currentTarget";id=Id_currentTarget;break;
        case 11: switch (s.charAt(0)) {
           case 'c': X="currentNode";id=Id_currentNode; break;
           case 'f': X="fromElement";id=Id_fromElement; break;
           }
           break;
        case 18: X="isDefaultCancelled";id=Id_isDefaultCancelled; break;
        // The three nine-letter names are told apart by their second letter: i-n-itEvent,
        // t-i-meStamp, t-o-Element.
        case 9: switch (s.charAt(1)) {
           case 'n': X="initEvent"; id=Id_initEvent; break;
           case 'i': X="timeStamp"; id=Id_timeStamp; break;
           case 'o': X="toElement"; id=Id_toElement; break;
           }
           break;
        case 15: X="stopPropagation"; id=Id_stopPropagation; break;
        case 14: X="preventDefault"; id=Id_preventDefault; break;
        case 4:X="type";id=Id_type;break;
        }
        // Unlike mapEventTypeToId, a rejected or unmatched name leaves 0 rather than -1, and
        // callers read 0 as "defer to the superclass".
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        return id;
    }
    
    private final static boolean ENABLE_FROM_TO_ELEM_SUPPORT=true;
}
