package ice.cert;

/**
 * The certificate data could not be decoded.
 */
public class CertificateParsingException extends CertificateException {

	public CertificateParsingException() {
	}

	public CertificateParsingException(String msg) {
		super(msg);
	}
}
