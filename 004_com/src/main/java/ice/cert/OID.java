package ice.cert;

import java.io.Serializable;

/**
 * An ASN.1 object identifier, with the number and name the certificate code
 * knows it by: signature algorithms are named as the JDK's Signature takes
 * them, key algorithms as its KeyFactory does, name attributes by their
 * short keys (CN, O, ...). Unknown identifiers have the number -1 and
 * their dotted form as name.
 */
public class OID implements Serializable {

	static final long serialVersionUID = 3395232478921739451L;

	private static final Object[][] known={
		// name attributes
		{ Integer.valueOf(3), "2.5.4.3", "CN" },
		{ Integer.valueOf(5), "2.5.4.5", "SERIALNUMBER" },
		{ Integer.valueOf(6), "2.5.4.6", "C" },
		{ Integer.valueOf(7), "2.5.4.7", "L" },
		{ Integer.valueOf(8), "2.5.4.8", "ST" },
		{ Integer.valueOf(9), "2.5.4.9", "STREET" },
		{ Integer.valueOf(10), "2.5.4.10", "O" },
		{ Integer.valueOf(11), "2.5.4.11", "OU" },
		{ Integer.valueOf(40), "1.2.840.113549.1.9.1", "EMAILADDRESS" },
		{ Integer.valueOf(41), "0.9.2342.19200300.100.1.25", "DC" },
		// certificate extensions
		{ Integer.valueOf(14), "2.5.29.14", "SubjectKeyIdentifier" },
		{ Integer.valueOf(15), "2.5.29.15", "KeyUsage" },
		{ Integer.valueOf(19), "2.5.29.19", "BasicConstraints" },
		{ Integer.valueOf(35), "2.5.29.35", "AuthorityKeyIdentifier" },
		// key algorithms
		{ Integer.valueOf(21), "1.2.840.113549.1.1.1", "RSA" },
		{ Integer.valueOf(22), "1.2.840.10040.4.1", "DSA" },
		{ Integer.valueOf(23), "1.2.840.10046.2.1", "DH" },
		{ Integer.valueOf(24), "1.2.840.113549.1.3.1", "DH" },
		{ Integer.valueOf(25), "1.2.840.10045.2.1", "EC" },
		// signature algorithms
		{ Integer.valueOf(50), "1.2.840.113549.1.1.4", "MD5withRSA" },
		{ Integer.valueOf(51), "1.2.840.113549.1.1.5", "SHA1withRSA" },
		{ Integer.valueOf(52), "1.2.840.113549.1.1.11", "SHA256withRSA" },
		{ Integer.valueOf(53), "1.2.840.113549.1.1.12", "SHA384withRSA" },
		{ Integer.valueOf(54), "1.2.840.113549.1.1.13", "SHA512withRSA" },
		{ Integer.valueOf(55), "1.2.840.10040.4.3", "SHA1withDSA" },
		{ Integer.valueOf(56), "2.16.840.1.101.3.4.3.2", "SHA256withDSA" },
		{ Integer.valueOf(57), "1.2.840.10045.4.3.2", "SHA256withECDSA" },
		{ Integer.valueOf(58), "1.2.840.10045.4.3.3", "SHA384withECDSA" },
		// certificate chains
		{ Integer.valueOf(92), "2.16.840.1.113730.2.5", "NetscapeCertSequence" },
		{ Integer.valueOf(101), "1.2.840.113549.1.7.1", "data" },
		{ Integer.valueOf(102), "1.2.840.113549.1.7.2", "signedData" },
	};

	public final int oidID;
	public final String oidString;
	public final String oidName;

	public OID(String oidString) {
		this.oidString=oidString;
		for (int i=0;i<known.length;i++) {
			if (known[i][1].equals(oidString)) {
				oidID=((Integer)known[i][0]).intValue();
				oidName=(String)known[i][2];
				return;
			}
		}
		oidID=-1;
		oidName=oidString;
	}

	public boolean equals(Object other) {
		return other instanceof OID && ((OID)other).oidString.equals(oidString);
	}

	public int hashCode() {
		return oidString.hashCode();
	}

	public String toString() {
		return oidName+" ("+oidString+")";
	}
}
