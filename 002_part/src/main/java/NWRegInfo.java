/**
 * Exposes get and set access to stored keyboard, video, mouse, screen saver, power management and
 * remote portal settings as static native methods. Each native method is paired with a lower-case
 * static wrapper that forwards its argument and result unchanged. No state is kept on the Java
 * side, so every read goes through to native code. The native methods resolve only once a matching
 * native library has been loaded into the JVM; until then any call, wrapper or not, throws
 * UnsatisfiedLinkError. No setter here needs another to have run first.
 */
class NWRegInfo
{
    // Keyboard Client Registry Info
    // --------------------------------------------------
    static native String GetRegistryKeyboardKeymap();
    static native String GetRegistryKeyboardVersion();
    /**
     * Setters return an int produced by the native side, whose meaning is defined there. Nothing
     * in Java checks it, so a caller that needs to know whether a write took effect must inspect
     * it itself.
     */
    static native int    SetRegistryKeyboardKeymap(String value);

    // Video Config Registry Info
    // --------------------------------------------------
    static native String GetRegistryVideoCard();
    /**
     * Card, resolution and monitor travel as strings, while depth and refresh rate are plain ints
     * with no range check here. Any value, including zero or a negative one, is handed to native
     * code as given.
     */
    static native int    SetRegistryVideoCard(String value);
    static native String GetRegistryVideoResolution();
    static native int    SetRegistryVideoResolution(String value);
    static native int    GetRegistryVideoDepth();
    static native int    SetRegistryVideoDepth(int value);
    static native int    GetRegistryVideoRefreshRate();
    static native int    SetRegistryVideoRefreshRate(int value);
    static native String GetRegistryVideoMonitor();
    static native int    SetRegistryVideoMonitor(String value);
    static native String GetRegistryVideoVersion();

    // Mouse Client Registry Info
    // --------------------------------------------------
    static native String GetRegistryMouseProtocol();
    static native int    SetRegistryMouseProtocol(String value);
    static native String GetRegistryMouseDevice();
    static native int    SetRegistryMouseDevice(String value);
    /**
     * Mouseless and three-button emulation are int flags rather than booleans. Java passes any int
     * through, so the accepted values are set by the native code.
     */
    static native int    GetRegistryMouseMouseless();
    static native int    SetRegistryMouseMouseless(int value);
    static native int    GetRegistryMouseEmulate3Btns();
    static native int    SetRegistryMouseEmulate3Btns(int value);
    static native String GetRegistryMouseVersion();

    // Screen Saver Info
    // --------------------------------------------------
    static native int    GetRegistryScreenSaverMinutes();
    static native int    GetRegistryScreenSaverDisabled();
    static native int    GetRegistryPowerManagementMinutes();
    static native int    GetRegistryPowerManagementEnabled();
    static native int    SetRegistryScreenSaverMinutes(int value);
    static native int    SetRegistryScreenSaverDisabled(int value);
    static native int    SetRegistryPowerManagementMinutes(int value);
    static native int    SetRegistryPowerManagementEnabled(int value);
    static native String GetRegistryScreenSaverVersion();
     
    // Remote Portal Info
    // --------------------------------------------------
    static native int    GetRegistryRemotePortalEnable();
    static native int    SetRegistryRemotePortalEnable(int value);
    static native int    GetRegistryRemotePortalMaxClients();
    static native int    SetRegistryRemotePortalMaxClients(int value);
    static native int    GetRegistryRemotePortalCompression();
    static native int    SetRegistryRemotePortalCompression(int value);
    // Other mouse info in registry
    // --------------------------------------------------
    static native int    GetRegistryMouseWheelDetect();
    static native int    SetRegistryMouseWheelDetect(int value);
    static native int    GetRegistryMouseAccel();
    static native int    SetRegistryMouseAccel(int value);

    // Keyboard Client Registry Info
    // --------------------------------------------------
    static String getRegistryKeyboardKeymap() { return GetRegistryKeyboardKeymap(); } 
    static String getRegistryKeyboardVersion() { return GetRegistryKeyboardVersion(); } 
    static int    setRegistryKeyboardKeymap(String value) { return SetRegistryKeyboardKeymap(value); } 
    // --------------------------------------------------
    // Video Config Registry Info
    // --------------------------------------------------
    static String getRegistryVideoCard() { return GetRegistryVideoCard(); } 
    static int    setRegistryVideoCard(String value) { return SetRegistryVideoCard(value); } 
    static String getRegistryVideoResolution() { return GetRegistryVideoResolution(); } 
    static int    setRegistryVideoResolution(String value) { return SetRegistryVideoResolution(value); } 
    static int    getRegistryVideoDepth() { return GetRegistryVideoDepth(); } 
    static int    setRegistryVideoDepth(int value) { return SetRegistryVideoDepth(value); } 
    static int    getRegistryVideoRefreshRate() { return GetRegistryVideoRefreshRate(); } 
    static int    setRegistryVideoRefreshRate(int value) { return SetRegistryVideoRefreshRate(value); } 
    static String getRegistryVideoMonitor() { return GetRegistryVideoMonitor(); } 
    static int    setRegistryVideoMonitor(String value) { return SetRegistryVideoMonitor(value); } 
    static String getRegistryVideoVersion() { return GetRegistryVideoVersion(); } 
    // --------------------------------------------------
    // Mouse Client Registry Info
    // --------------------------------------------------
    static String getRegistryMouseProtocol() { return GetRegistryMouseProtocol(); } 
    static int    setRegistryMouseProtocol(String value) { return SetRegistryMouseProtocol(value); } 
    static String getRegistryMouseDevice() { return GetRegistryMouseDevice(); } 
    static int    setRegistryMouseDevice(String value) { return SetRegistryMouseDevice(value); } 
    static int    getRegistryMouseMouseless() { return GetRegistryMouseMouseless(); } 
    /**
     * The parameter is called flag here but is forwarded unchanged as the int the native setter
     * takes.
     */
    static int    setRegistryMouseMouseless(int flag) { return SetRegistryMouseMouseless(flag); } 
    static int    getRegistryMouseEmulate3Btns() { return GetRegistryMouseEmulate3Btns(); } 
    static int    setRegistryMouseEmulate3Btns(int flag) { return SetRegistryMouseEmulate3Btns(flag); } 
    static String getRegistryMouseVersion() { return GetRegistryMouseVersion(); } 
    // --------------------------------------------------
    // Screen Saver Info
    // --------------------------------------------------
    static int getRegistryScreenSaverMinutes() { return GetRegistryScreenSaverMinutes(); } 
    static int getRegistryScreenSaverDisabled() { return GetRegistryScreenSaverDisabled(); } 
    static int getRegistryPowerManagementMinutes() { return GetRegistryPowerManagementMinutes(); } 
    static int getRegistryPowerManagementEnabled() { return GetRegistryPowerManagementEnabled(); } 
    /**
     * Minute counts go through untouched, so a caller working in seconds or hours must convert
     * before calling.
     */
    static int setRegistryScreenSaverMinutes(int minutes) { return SetRegistryScreenSaverMinutes(minutes); } 
    static int setRegistryScreenSaverDisabled(int disabled) { return SetRegistryScreenSaverDisabled(disabled); } 
    static int setRegistryPowerManagementMinutes(int minutes) { return SetRegistryPowerManagementMinutes(minutes); } 
    static int setRegistryPowerManagementEnabled(int enabled) { return SetRegistryPowerManagementEnabled(enabled); } 
    static String getRegistryScreenSaverVersion() { return GetRegistryScreenSaverVersion(); } 
     
    // Remote Portal Info
    // --------------------------------------------------
    static int setRegistryRemotePortalEnable(int value) { return SetRegistryRemotePortalEnable(value); } 
    static int getRegistryRemotePortalEnable() { return GetRegistryRemotePortalEnable(); } 
    static int setRegistryRemotePortalMaxClients(int value ) { return SetRegistryRemotePortalMaxClients(value); } 
    static int getRegistryRemotePortalMaxClients( ) { return GetRegistryRemotePortalMaxClients(); } 
    static int setRegistryRemotePortalCompression(int value ) { return SetRegistryRemotePortalCompression(value); } 
    static int getRegistryRemotePortalCompression( ) { return GetRegistryRemotePortalCompression(); } 
    // --------------------------------------------------
    // Other mouse info: wheel mouse acceleration
    // --------------------------------------------------
    static int setRegistryMouseWheelDetect(int value ) { return SetRegistryMouseWheelDetect(value); } 
    static int getRegistryMouseWheelDetect( ) { return GetRegistryMouseWheelDetect(); } 
    static int setRegistryMouseAccel(int value ) { return SetRegistryMouseAccel(value); } 
    static int getRegistryMouseAccel( ) { return GetRegistryMouseAccel(); } 

}
