// Stand-in for ICE's SSL engine (../shared/hosts.md 7): one thing found wrong with a server's
// certificate chain, as a line of text.
package ice.ssl;

public class CertificateErrorInfo {
    private final String message;

    CertificateErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message + "\n";
    }
}
