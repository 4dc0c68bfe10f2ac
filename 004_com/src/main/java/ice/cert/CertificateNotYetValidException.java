package ice.cert;

/**
 * The certificate is used before its validity period.
 */
public class CertificateNotYetValidException extends CertificateException {

	public CertificateNotYetValidException() {
	}

	public CertificateNotYetValidException(String msg) {
		super(msg);
	}
}
