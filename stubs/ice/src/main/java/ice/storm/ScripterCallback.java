// Stand-in for the ICE browser engine's ice.storm.ScripterCallback (../shared/hosts.md 7): where a
// page's script asks the user (alert, confirm, prompt), closes its window, prints, or fails.
package ice.storm;

public interface ScripterCallback {
    void scriptAlert(Viewport vp, String msg);

    boolean scriptConfirm(Viewport vp, String msg);

    String scriptPrompt(Viewport vp, String msg, String defVal);

    void scriptPrint(Viewport vp);

    boolean allowScriptClose(Viewport vp, boolean openedByScript);

    void reportScriptError(Viewport vp, boolean justWarning, String errorMessage, String url,
                           int lineNumber, String lineSource, int lineOffset);
}
