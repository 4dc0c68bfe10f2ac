package ice.cert;

/**
 * The certificate could not be encoded.
 */
public class CertificateEncodingException extends CertificateException {

	public CertificateEncodingException() {
	}

	public CertificateEncodingException(String msg) {
		super(msg);
	}
}
