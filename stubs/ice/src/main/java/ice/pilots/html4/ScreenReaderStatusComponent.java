// Stand-in for the ICE browser engine's ice.pilots.html4.ScreenReaderStatusComponent
// (../shared/hosts.md 7): where the accessible page says which line a screen reader is on.
package ice.pilots.html4;

public interface ScreenReaderStatusComponent {
    void setScreenReaderStatus(String status);
}
