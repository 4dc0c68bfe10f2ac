package ice.cert;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Makes private keys from PKCS #8 data: a PrivateKeyInfo, or an
 * EncryptedPrivateKeyInfo that the password given at construction decrypts.
 */
public class PKCS8PrivateKeyFactory {

	private final char[] password;

	public PKCS8PrivateKeyFactory(byte[] password) {
		this.password=password==null ? new char[0] : new String(password).toCharArray();
	}

	/**
	 * Decodes the DER bytes of a PKCS #8 key.
	 * @exception IOException if the data is no key, or the password doesn't decrypt it.
	 */
	public PrivateKey generatePrivateKey(byte[] der) throws IOException {
		try {
			DERValue keyInfo=new DERValue();
			DERUtil.decode(der, keyInfo, DERValue.SEQUENCE);
			DERValue first=new DERValue();
			DERUtil.decode((byte[])keyInfo.getData(), first, DERUtil.MORE);
			if (first.getTag()!=DERValue.INTEGER) {
				EncryptedPrivateKeyInfo encrypted=new EncryptedPrivateKeyInfo(der);
				AlgorithmParameters params=encrypted.getAlgParameters();
				// PBES2 parameters name the cipher and key derivation they stand for
				String algorithm=encrypted.getAlgName().equals("PBES2") ? params.toString() : encrypted.getAlgName();
				SecretKeyFactory secretKeys=SecretKeyFactory.getInstance(algorithm);
				Cipher cipher=Cipher.getInstance(algorithm);
				cipher.init(Cipher.DECRYPT_MODE, secretKeys.generateSecret(new PBEKeySpec(password)), params);
				der=encrypted.getKeySpec(cipher).getEncoded();
				DERUtil.decode(der, keyInfo, DERValue.SEQUENCE);
			}
			// version, then the algorithm identifier
			byte[] rest=DERUtil.decode((byte[])keyInfo.getData(), first, DERValue.INTEGER, DERUtil.MORE);
			DERValue algorithm=new DERValue();
			DERUtil.decode(rest, algorithm, DERValue.SEQUENCE, DERUtil.MORE);
			DERValue algorithmOID=new DERValue();
			DERUtil.decode((byte[])algorithm.getData(), algorithmOID, DERValue.OBJECT_ID);
			String keyType=((OID)algorithmOID.getData()).oidName;
			return KeyFactory.getInstance(keyType).generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (CertificateParsingException e) {
			throw new IOException("not a PKCS #8 key: "+e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot read the private key (wrong password?): "+e.getMessage());
		}
	}
}
