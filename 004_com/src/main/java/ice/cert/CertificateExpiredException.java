package ice.cert;

/**
 * The certificate is used after its validity period.
 */
public class CertificateExpiredException extends CertificateException {

	public CertificateExpiredException() {
	}

	public CertificateExpiredException(String msg) {
		super(msg);
	}
}
