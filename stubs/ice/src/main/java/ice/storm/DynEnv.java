// Stand-in for the ICE browser engine's ice.storm.DynEnv (../shared/hosts.md 7): converts values
// between a script (Nashorn, org.openjdk.nashorn) and DynamicObjects, which wrap() shows to the
// script as objects whose members and methods go to getDynamicValue, setDynamicValue and
// execDynamicMethod.
package ice.storm;

import org.openjdk.nashorn.api.scripting.AbstractJSObject;

public class DynEnv {
    public Object wrap(final Object value) {
        if (!(value instanceof DynamicObject)) return value;
        final DynamicObject o = (DynamicObject) value;
        return new AbstractJSObject() {
            public Object getMember(String name) { return wrap(o.getDynamicValue(name, DynEnv.this)); }
            public void setMember(String name, Object v) { o.setDynamicValue(name, v, DynEnv.this); }
            public boolean hasMember(String name) { return o.getDynamicValue(name, DynEnv.this) != null; }
        };
    }

    public Object wrapMethod(final DynamicObject o, final String name) {
        return new AbstractJSObject() {
            public boolean isFunction() { return true; }
            public Object call(Object thiz, Object... args) { return wrap(o.execDynamicMethod(name, args, DynEnv.this)); }
        };
    }

    public Object wrapBoolean(boolean b) { return Boolean.valueOf(b); }
    public Object wrapInt(int i) { return Integer.valueOf(i); }
    public Object wrapLong(long l) { return Long.valueOf(l); }
    public Object wrapVoid() { return null; }

    public Object toNative(Object value) { return value; }
    public short toShort(Object value) { return ((Number) value).shortValue(); }

    public boolean toBoolean(Object value) {
        if (value instanceof Boolean) return ((Boolean) value).booleanValue();
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        if (value instanceof String) return ((String) value).length() > 0;
        return value != null;
    }

    public boolean toBoolean(Object[] args, int i) {
        return args != null && i < args.length && toBoolean(args[i]);
    }

    public String toStr(Object[] args, int i) {
        return args != null && i < args.length && args[i] != null ? String.valueOf(args[i]) : null;
    }
}
