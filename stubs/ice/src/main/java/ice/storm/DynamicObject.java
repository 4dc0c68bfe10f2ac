// Stand-in for the ICE browser engine's ice.storm.DynamicObject (../shared/hosts.md 7): a Java
// object whose members a script reads, sets and calls by name. The base has none: get answers
// null, set 0 (no such member), a call null.
package ice.storm;

public class DynamicObject {
    public Object getDynamicValue(String name, DynEnv env) {
        return null;
    }

    public int setDynamicValue(String name, Object value, DynEnv env) {
        return 0;
    }

    public Object execDynamicMethod(String name, Object[] args, DynEnv env) {
        return null;
    }
}
