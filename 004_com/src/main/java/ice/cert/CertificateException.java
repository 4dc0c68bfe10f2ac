package ice.cert;

import java.security.GeneralSecurityException;

/**
 * A problem with a certificate: its encoding, parsing or validity.
 */
public class CertificateException extends GeneralSecurityException {

	public CertificateException() {
	}

	public CertificateException(String msg) {
		super(msg);
	}
}
