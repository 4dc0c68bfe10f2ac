// Stand-in for the ICE browser engine's ice.util.security.SecurityKit (../shared/hosts.md 7).
// This JVM has the Java 2 security model, so the browser keeps the JVM's own security
// manager, if any, and installs none of its own.
package ice.util.security;

public class SecurityKit {
    public static boolean usesJava2Security() {
        return true;
    }

    public static void installDefaultSecurityManager() {
        // the JVM's own (or no) security manager stays
    }
}
