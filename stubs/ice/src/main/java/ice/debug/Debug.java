// Stand-in for the ICE browser engine's ice.debug.Debug (../shared/hosts.md 7): the trace and
// exception switches that the project's code tests, and the two reports; -Dice.debug=true
// turns both on.
package ice.debug;

public class Debug {
    public static boolean trace = Boolean.getBoolean("ice.debug");
    public static boolean ex = trace;

    public static void trace(String message) {
        if (trace) System.err.println("[ice] " + message);
    }

    public static void ex(Throwable t) {
        if (ex) t.printStackTrace();
    }
}
