/*
 * Holds the state of one negotiated session: session ID, 48-byte master secret, server key, and
 * the cipher and MAC parameters derived from a numeric suite id. setupCipherSpec is the entry
 * point for those parameters. It records the suite, writes a key-exchange code into the given
 * HandshakeState, sets MAC and hash size, and for most ids hands the cipher fields to setParams.
 * Cipher fields hold their NULL defaults until setupCipherSpec runs. The copy constructor gives
 * the copy its own arrays so the two instances can change independently.
 */
package ice.ssl;

import java.security.Key;

/**
 * Fields have package access and no accessors, so code in the package reads and sets them
 * directly.
 */
final class SessionState {

	/* cipher algorithms:	*/
	static final int 	CIPHER_NULL = 0;
	/**
	 * Numeric codes stored in bulkCipherAlgorithm and switched on by setParams.
	 */
	static final int	CIPHER_IC4 = 1;
	static final int	CIPHER_IC2 = 2;
	static final int	CIPHER_DES = 3;
	static final int	CIPHER_3DES = 4;
	static final int	CIPHER_DES40 = 5;

	/* MAC algorithms:	*/
	static final int	MAC_NULL = 0;
	/**
	 * Codes stored in MACAlgorithm; setupCipherSpec pairs MAC_NULL with hashSize 0, MAC_MD5 with
	 * 16 and MAC_SHA with 20.
	 */
	static final int	MAC_MD5 = 1;
	static final int	MAC_SHA = 2;

	/**
	 * Starts as an empty array rather than null, so cloning a fresh instance in the copy
	 * constructor does not hit a null.
	 */
	byte[] sessionID = new byte[0];
	Object serverCertificate = null;
	Key serverPublicKey = null;
	int compressionMethod = 0;
        /**
         * Allocated at 48 bytes here; a copy clones the source array, so its length follows the
         * source.
         */
        byte[] masterSecret = new byte[48];
	boolean isResumable = false;
	/* Cipher Information */
	int cipherSuite = 0;
	/**
	 * These defaults describe a NULL cipher with no MAC, giving zero hash, key and IV sizes until
	 * setupCipherSpec is called.
	 */
	int bulkCipherAlgorithm = CIPHER_NULL;
	String bulkCipherAlgorithmName = "NULL";
	int MACAlgorithm = MAC_NULL;
	boolean blockCipher = false;
	boolean isExportable = true;
	int hashSize = 0;
	/**
	 * keyMaterial can be smaller than keySize for exportable suites, for example 5 against 16 for
	 * IC4.
	 */
	int keyMaterial = 0;
	int keySize = 0;
	int IVSize = 0;
        /**
         * Both IVs stay null until assigned elsewhere; IVSize gives their expected length, 0 or 8.
         */
        byte[] clientWriteIV;		/* client block cipher IV */
	byte[] serverWriteIV;

  int nowProto; /* protocol version */

	SessionState() {
	}

        /** Returns a copy of another, with its own separate state.
         * The server certificate is not copied; the server public key is shared.
         */
	SessionState(SessionState anotherSS) {
		// The session ID and master secret are cloned, so a later change to either instance's
		// arrays does not reach the other.
		sessionID = (byte[])anotherSS.sessionID.clone();
		if (anotherSS.serverPublicKey != null)
                    serverPublicKey = anotherSS.serverPublicKey;
		compressionMethod = anotherSS.compressionMethod;
                masterSecret = (byte[])anotherSS.masterSecret.clone();
		isResumable = anotherSS.isResumable;
		cipherSuite = anotherSS.cipherSuite;
		bulkCipherAlgorithm = anotherSS.bulkCipherAlgorithm;
		bulkCipherAlgorithmName = anotherSS.bulkCipherAlgorithmName;
		MACAlgorithm = anotherSS.MACAlgorithm;
		blockCipher = anotherSS.blockCipher;
		isExportable = anotherSS.isExportable;
		hashSize = anotherSS.hashSize;
		keyMaterial = anotherSS.keyMaterial;
                keySize = anotherSS.keySize;
		IVSize = anotherSS.IVSize;
		// Each IV is copied only when present; a null IV in the source stays null in the copy.
		if (anotherSS.clientWriteIV != null) {
                    clientWriteIV = new byte[anotherSS.clientWriteIV.length];
                    System.arraycopy(anotherSS.clientWriteIV, 0,
                                     clientWriteIV, 0,
                                     anotherSS.clientWriteIV.length);
                }
		if (anotherSS.serverWriteIV != null) {
                    serverWriteIV = new byte[anotherSS.serverWriteIV.length];
                    System.arraycopy(anotherSS.serverWriteIV, 0,
                                     serverWriteIV, 0,
                                     anotherSS.serverWriteIV.length);
                }
                nowProto = anotherSS.nowProto;
	}

        /**
         * Stores c as cipherSuite before switching, so an unknown id still replaces cipherSuite.
         * In that case every other field, and hs.keyExchange, keeps its earlier value. For ids
         * below 0x010000, each case sets the key-exchange code, MAC and hash size, then calls
         * setParams with an export flag. For example, 0x000003 gives MAC_MD5, hashSize 16, IC4,
         * keySize 16 and, being exportable, keyMaterial 5.
         */
        void setupCipherSpec(int c, HandshakeState hs) {
            cipherSuite = c;
            switch (cipherSuite) {
                case 0x000000:
			hs.keyExchange = 0;
			MACAlgorithm = MAC_NULL;
			hashSize = 0;
			setParams(CIPHER_NULL, true);
		    break;
                case 0x000001:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			setParams(CIPHER_NULL, true);
		    break;
		case 0x000002:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_NULL, true);
		    break;
		case 0x000003:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			setParams(CIPHER_IC4, true);
		    break;
		case 0x000004:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			setParams(CIPHER_IC4, false);
		    break;
		case 0x000005:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_IC4, false);
		    break;
		case 0x000006:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			setParams(CIPHER_IC2, true);
		    break;
		case 0x000008:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, true);
		    break;
		case 0x000009:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, false);
		    break;
                case 0x00000A:
			hs.keyExchange = 1;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_3DES, false);
		    break;
		case 0x00000B:
			hs.keyExchange = 2;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, true);
		    break;
		case 0x00000C:
			hs.keyExchange = 3;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, false);
		    break;
		case 0x00000D:
			hs.keyExchange = 3;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_3DES, false);
		    break;
		case 0x00000E:
			hs.keyExchange = 4;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, true);
		    break;
		case 0x00000F:
			hs.keyExchange = 5;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, false);
		    break;
                case 0x00000010:
			hs.keyExchange = 5;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_3DES, false);
		    break;
		case 0x00000011:
			hs.keyExchange = 6;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, true);
		    break;
		case 0x00000012:
			hs.keyExchange = 7;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, false);
		    break;
		case 0x00000014:
			hs.keyExchange = 7;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_3DES, false);
		    break;
		case 0x00000015:
			hs.keyExchange = 8;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, true);
		    break;
		case 0x00000016:
			hs.keyExchange = 9;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_DES, false);
		    break;
		case 0x00000017:
			hs.keyExchange = 9;
			MACAlgorithm = MAC_SHA;
			hashSize = 20;
			setParams(CIPHER_3DES, false);
		    break;
                // The six larger ids set every cipher field inline instead of calling setParams.
                // 0x010080 and 0x020080 differ only in isExportable and keyMaterial (16 against
                // 5), while keySize stays 16 for both.
                case 0x010080:
			hs.keyExchange = 1;
			bulkCipherAlgorithm = CIPHER_IC4;
			bulkCipherAlgorithmName = "IC4";
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			blockCipher = false;
			isExportable = false;
			IVSize = 0;
			keyMaterial = 16;
                        keySize = 16;
		    break;
		case 0x020080:
			hs.keyExchange = 1;
			bulkCipherAlgorithm = CIPHER_IC4;
			bulkCipherAlgorithmName = "IC4";
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			blockCipher = false;
			isExportable = true;
			IVSize = 0;
			keyMaterial = 5;
                        keySize = 16;
		    break;
		case 0x030080:
			hs.keyExchange = 1;
			bulkCipherAlgorithm = CIPHER_IC2;
			bulkCipherAlgorithmName = "IC2";
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			blockCipher = true;
			isExportable = false;
			IVSize = 8;
			keyMaterial = 16;
                        keySize = 16;
		    break;
		case 0x040080:
			hs.keyExchange = 1;
			bulkCipherAlgorithm = CIPHER_IC2;
			bulkCipherAlgorithmName = "IC2";
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			blockCipher = true;
			isExportable = true;
			IVSize = 8;
			keyMaterial = 5;
                        keySize = 16;
		    break;
		// Non-exportable DES, with keyMaterial and keySize both 8, matching what setParams would
		// set for the same cipher.
		case 0x060040:
			hs.keyExchange = 1;
			bulkCipherAlgorithm = CIPHER_DES;
			bulkCipherAlgorithmName = "DES";
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			blockCipher = true;
			isExportable = false;
			IVSize = 8;
			keyMaterial = 8;
                        keySize = 8;
		    break;
		case 0x0700C0:
			hs.keyExchange = 1;
			bulkCipherAlgorithm = CIPHER_3DES;
			bulkCipherAlgorithmName = "DES-EDE3";
			MACAlgorithm = MAC_MD5;
			hashSize = 16;
			blockCipher = true;
			isExportable = false;
			IVSize = 8;
			keyMaterial = 24;
                        keySize = 24;
		    break;
                // No field besides cipherSuite is touched here.
                default:
		    // unknown cipher suite id
		    break;
            }
	}
        
        /**
         * Sets the cipher fields; used in setupCipherSpec().
         */
        private void setParams(int algo, boolean exportable) {
            // Assigned before the switch because the keyMaterial rule at the end reads
            // isExportable.
            isExportable = exportable;
            // Each case sets the algorithm code, its name, whether it is a block cipher, IV size
            // and full key size.
            switch (algo) {
                case CIPHER_NULL:
                    bulkCipherAlgorithm = CIPHER_NULL;
                    bulkCipherAlgorithmName = "NULL";
                    blockCipher = false;
                    IVSize = 0;
                    keySize = 0;
                    break;
                case CIPHER_IC4:
                    bulkCipherAlgorithm = CIPHER_IC4;
                    bulkCipherAlgorithmName = "IC4";
                    blockCipher = false;
                    IVSize = 0;
                    keySize = 16;
                    break;
                case CIPHER_IC2:
                    bulkCipherAlgorithm = CIPHER_IC2;
                    bulkCipherAlgorithmName = "IC2";
                    blockCipher = true;
                    IVSize = 8;
                    keySize = 16;
                    break;
                case CIPHER_DES:
                    bulkCipherAlgorithm = CIPHER_DES;
                    bulkCipherAlgorithmName = "DES";
                    blockCipher = true;
                    IVSize = 8;
                    keySize = 8;
                    break;
                case CIPHER_3DES:
                    bulkCipherAlgorithm = CIPHER_3DES;
                    bulkCipherAlgorithmName = "DES-EDE3";
                    blockCipher = true;
                    IVSize = 8;
                    keySize = 24;
                    break;
                // An unrecognised algo code leaves all cipher fields unchanged, and only
                // isExportable has been updated.
                default:
                    break;
            }
            // For non-exportable suites keyMaterial equals keySize, for example 24 for 3DES. For
            // exportable IC4, IC2 or DES it is 5; 0x00000B gives DES with keySize 8 but
            // keyMaterial 5. An exportable NULL cipher keeps its previous keyMaterial.
            if (!isExportable) 
                keyMaterial = keySize;
	    else {
                // export ciphers use 5 bytes of key material
                if ((bulkCipherAlgorithm == CIPHER_IC4) ||
                    (bulkCipherAlgorithm == CIPHER_IC2) ||
                    (bulkCipherAlgorithm == CIPHER_DES))
                    keyMaterial = 5;
	    }
	}

}
