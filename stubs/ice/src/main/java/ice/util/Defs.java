// Stand-in for the ICE browser engine's ice.util.Defs (../shared/hosts.md 7): class lookup
// that answers null for an absent class, instancing, integer system properties, and the
// bad-argument check.
package ice.util;

public class Defs {
    public static Class getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Object newClassInstance(Class c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static int sysPropertyInt(String name, int defaultValue) {
        return Integer.getInteger(name, defaultValue);
    }

    public static void badArg() {
        throw new IllegalArgumentException();
    }
}
