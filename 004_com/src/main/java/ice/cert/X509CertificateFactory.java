/*
 * Reads a whole input stream into memory and turns it into X509Certificate objects, one or many.
 * The public generate methods only buffer the bytes. parseCertificateChain and parseCertificate
 * then strip markers and base64-decode where Base64 detects it, and walk the DER elements with
 * DERUtil one after another. Each step consumes one element and passes the returned remainder on,
 * so the decode calls must run in encoding order. A chain is parsed by picking one of three
 * layouts from its first inner element and then calling parseCertificate on each element of a
 * list. Each certificate's public key is built by parsePublicKey as an RSA, DSA or DH key, chosen
 * by the algorithm OID id.
 */
package ice.cert;

import cryptix.provider.rsa.CryptixRSAPublicKeyPatch;
import cryptix.provider.rsa.RawRSAPublicKey;

import ice.cryptix.Base64;
import ice.crypto.DHParameterSpec;
import ice.crypto.DHPublicKey;
import ice.crypto.DSAParams;
import ice.crypto.DSAPublicKeyImpl;
import ice.crypto.ICEsoft;
import ice.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This X.509 certificate factory can generate X509Certificate objects from
 * input streams, supporting DER or base64 encoded certificates.
 * <p>
 * This class delivers parsed certificates as soon as possible (no parsing on
 * demand) and lacks many checks.
 *
 */
public class X509CertificateFactory {

    /**
     * The factory holds no fields; every call builds new DERValue and certificate objects.
     */
    public X509CertificateFactory() {
    }

    /**
     * Parses a base64 or DER encoded certificate.
     *
     * @param   inStream  an input stream containing a base64 or DER encoded
     *                    X.509 certificate (any mark like "begin certificate"
     *                    and "end certificate" is ignored).
     * @return  a X509Certificate object parsed from the input stream.
     * @exception   CertificateException  if a parsing error occurs while
     *              decoding the certificate.
     */
    public X509Certificate generateCertificate(InputStream inStream)
                                            throws CertificateException {

        // The whole stream is copied byte by byte until read returns -1, because base64 detection
        // and DER decoding both need the complete array; the stream itself is left open.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            int value;
            while ((value = inStream.read()) != -1) {
                buffer.write(value);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            buffer.close();
        } catch (IOException e) {
            // Only the message of the I/O failure is kept, so callers deal with a single exception
            // type.
            throw new CertificateParsingException(
                                "I/O error while parsing: " + e.getMessage());
        }
        // The raw bytes go through unchanged; parseCertificate itself decides whether they are
        // base64 or DER.
        return parseCertificate(buffer.toByteArray());
    }

    /**
     * Parses a base64 or DER encoded certificate chain or a single certificate.
     *
     * @param   inStream  an input stream containing a base64 or DER encoded
     *                    X.509 certificate or certificate chain (any mark like
     *                    "begin certificate", "end certificate", "begin all
     *                    certificates" and "end all certificates" is ignored).
     * @return  an array of X509Certificate objects if the input stream
     *          contains a valid certificate or certificate chain. The array is
     *          empty if the input stream contains no certificate.
     * @exception   CertificateException  if a parsing error occurs while
     *              decoding the certificate.
     */
    public X509Certificate[] generateCertificates(InputStream inStream)
                                            throws CertificateException {

        // The buffering is the same as in generateCertificate; only the parser called at the end
        // differs.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            int value;
            while ((value = inStream.read()) != -1) {
                buffer.write(value);
            }
            buffer.close();
        } catch (IOException e) {
            throw new CertificateParsingException(
                                "I/O error while parsing: " + e.getMessage());
        }
        // A recognised envelope with no certificates gives an empty array rather than null.
        return parseCertificateChain(buffer.toByteArray());
    }

    /*
     * Returns the Provider ICEsoft.
     *
     * @return  a new ICEsoft provider.
     */
    public Provider getProvider() {
        // Each call creates a separate provider object, so two results are never the same
        // instance.
        return new ICEsoft();
    }

    /*
     * Returns "X.509" as the type of this certificate factory.
     *
     * @return  a string containing "X.509".
     */
    public String getType() {
        return "X.509";
    }

    private X509Certificate[] parseCertificateChain(byte[] chainArray)
                                            throws CertificateParsingException {
        // Marker lines are removed before decoding; a malformed encoding shows up as
        // IllegalArgumentException and is rethrown as a parsing exception.
        if (Base64.isBase64(chainArray)) {
            try {
                chainArray = Base64.decode(Base64.removeMarkers(chainArray));
            } catch (IllegalArgumentException e) {
                throw new CertificateParsingException(
                                "Wrong base64 encoding: " + e.getMessage());
            }
        }
        // a chain is either a certificate list, a PKCS7 signed data envelope
        // or a certificate sequence identified by its OID
        DERValue chainData = new DERValue();
        // The outer element is decoded, then the first element inside its content is read; that
        // element's tag and OID id choose which chain layout follows, and rest holds the bytes
        // after it.
        DERUtil.decode(chainArray, chainData, 1);
        DERValue firstValue = new DERValue();
        byte[] rest = DERUtil.decode((byte[]) chainData.getData(), firstValue);
        // For a plain certificate the first inner element is its tag-1 TBS part, so the whole
        // original array is treated as a list of top-level certificates: one certificate gives an
        // array of length 1, three concatenated ones an array of length 3.
        if (firstValue.getTag() == 1) {
            return parseCertificateList(chainArray);
        } else if (firstValue.getTag() == 3
                    && ((OID) firstValue.getData()).oidID == 102) {
            // try parsing a PKCS7 enveloped chain
            DERValue signedDataSeq = new DERValue();
            // The element after OID 102 is unwrapped twice, first the outer wrapper and then the
            // sequence inside it, leaving the signed-data fields in signedDataSeq.
            DERUtil.decode(rest, signedDataSeq, 0);
            DERUtil.decode((byte[]) signedDataSeq.getData(), signedDataSeq);
            DERValue ignored = new DERValue();
            // The first two signed-data fields (tags 7 and 2) are skipped, and the content-info
            // element comes next; its inner OID must have id 101 or the data is rejected.
            rest = DERUtil.decode((byte[]) signedDataSeq.getData(), ignored,
                                                7,
                                        (byte) 2);
            rest = DERUtil.decode(rest, ignored, 2,
                                        (byte) 2);
            DERValue contentInfo = new DERValue();
            rest = DERUtil.decode(rest, contentInfo, 1,
                                        (byte) 2);
            DERValue oidData = new DERValue();
            DERUtil.decode((byte[]) contentInfo.getData(), oidData,
                                        3);
            if (((OID) oidData.getData()).oidID != 101) {
                throw new CertificateParsingException(
                        "Wrong data or encoding not supported.");
            }
            DERValue certSeq = new DERValue();
            // The element after the content info is taken as the certificate set when either its
            // tag or its tag number is 0; a zero length, or any other element, gives an empty
            // array instead of an error.
            DERUtil.decode(rest, certSeq);
            if (certSeq.getTag() == 0 || certSeq.getTagNumber() == 0) {
                if (certSeq.getLength() == 0) {
                    return new X509Certificate[0];
                }
                return parseCertificateList((byte[]) certSeq.getData());
            } else {
                return new X509Certificate[0];
            }
        } else if (firstValue.getTag() == 3
                    && ((OID) firstValue.getData()).oidID == 92) {
            // For OID 92 the next element must have tag number 0, and inside it a tag-1 element
            // holds the certificates; a zero length gives an empty array.
            DERValue certSeq = new DERValue();
            DERUtil.decode(rest, certSeq, 0);
            if (certSeq.getTagNumber() != 0) {
                throw new CertificateParsingException();
            }
            DERUtil.decode((byte[]) certSeq.getData(), certSeq, 1);
            if (certSeq.getLength() == 0) {
                return new X509Certificate[0];
            }
            return parseCertificateList((byte[]) certSeq.getData());
        } else {
            // Any other first element, including an OID with a different id, is refused.
            throw new CertificateParsingException(
                            "Wrong data or encoding not supported.");
        }
    }

    private X509Certificate[] parseCertificateList(byte[] derCertList)
                                            throws CertificateParsingException {
        Vector certList = new Vector();
        DERValue ignored = new DERValue();
        // Each pass parses the bytes of the leading element as one certificate, then decodes that
        // element with tag 1 only to drop it and keep the remainder; empty input gives an empty
        // array.
        while (derCertList.length > 0) {
            byte[] derCert = DERUtil.getFirst(derCertList);
            certList.addElement(parseCertificate(derCert));
            derCertList = DERUtil.decode(derCertList, ignored, 1);
        }
        // The Vector is copied into a typed array in insertion order, so certificates keep their
        // order in the input.
        X509Certificate[] toReturn = new X509Certificate[certList.size()];
        Enumeration enumeration = certList.elements();
        int i = 0;
        while (enumeration.hasMoreElements()) {
            toReturn[i++] = (X509Certificate) enumeration.nextElement();
        }
        return toReturn;
    }

    private X509Certificate parseCertificate(byte[] certArray)
                                            throws CertificateParsingException {
        // Base64 is checked again here, so certificates reached through generateCertificate also
        // accept marker-wrapped base64 text.
        if (Base64.isBase64(certArray)) {
            try {
                certArray = Base64.decode(Base64.removeMarkers(certArray));
            } catch (IllegalArgumentException e) {
                throw new CertificateParsingException(
                                "Wrong base64 encoding: " + e.getMessage());
            }
        }

        X509Certificate certObject = new X509Certificate();
        DERValue certData = new DERValue();

        // rest is whatever follows the first top-level element, so encoded keeps exactly that
        // element: with 1000 input bytes and 100 left over, encoded gets the first 900.
        byte[] rest = DERUtil.decode(certArray, certData, 1);
        // encoded cert
        certObject.encoded = new byte[certArray.length - rest.length];
        System.arraycopy(certArray, 0, certObject.encoded, 0, certObject.encoded.length);

        DERValue tbsCert = new DERValue();
        // The TBS bytes are kept on the certificate as getFirst returns them, separately from the
        // fields decoded from them below.
        byte[] tbsCertData = DERUtil.getFirst((byte[]) certData.getData());
        certObject.tbsCertificate = tbsCertData;
        byte[] remCert = DERUtil.decode((byte[]) certData.getData(), tbsCert,
                                         1,
                                        (byte) 2);
        DERValue sigAlgo = new DERValue();
        // The signature algorithm element starts with its OID; any bytes after the OID are kept
        // raw as sigAlgParams, and an empty remainder becomes null.
        remCert = DERUtil.decode(remCert, sigAlgo, 1,
                                        (byte) 2);
        DERValue sigAlgoOID = new DERValue();
        byte[] remSigAlgo = DERUtil.decode((byte[]) sigAlgo.getData(), sigAlgoOID,
                                         3);
        // sigAlgorithm
        certObject.sigOID = (OID) sigAlgoOID.getData();
        // sigAlgParams
        certObject.sigAlgParams = remSigAlgo.length > 0 ? remSigAlgo : null;
        // signature
        DERValue sigData = new DERValue();
        DERUtil.decode(remCert, sigData, 4,
                                        (byte) 1);
        // the signature bytes are the bit string's, after its unused-bits byte:
        // an integer's bytes would lose leading zero bytes or gain a sign byte
        certObject.signature = java.util.Arrays.copyOfRange(sigData.content, 1, sigData.content.length);
        // version
        DERValue versionOrSerial = new DERValue();
        // The first TBS element is either a context-class wrapper (class 2, tag number 0) holding
        // the version, or already the serial number.
        byte[] remTbsCert = DERUtil.decode((byte[]) tbsCert.getData(), versionOrSerial,
                                        (byte) 2);
        if (versionOrSerial.getDerClass() == 2
                && versionOrSerial.getTagNumber() == 0) {
            DERValue version = new DERValue();
            DERUtil.decode((byte[]) versionOrSerial.getData(), version,
                                            7, (byte) 1);
            // The stored number is one more than the encoded one, so an encoded 2 becomes version
            // 3; the following element is then read as the serial.
            certObject.version = ((BigInteger) version.getData()).intValue() + 1;
            remTbsCert = DERUtil.decode(remTbsCert, versionOrSerial,
                                        (byte) 2);
        } else {
            // Without the wrapper the version defaults to 1, and the element just read must have
            // tag 7, because it is used directly as the BigInteger serial.
            certObject.version = 1;
            if (versionOrSerial.getTag() != 7) {
                throw new CertificateParsingException("unexpected data type ("
                                    + DERValue.getTagName(7)
                                    + ") in certificate.");
            }
        }
        // serialNumber
        certObject.serialNumber = (BigInteger) versionOrSerial.getData();
        DERValue tbsSig = new DERValue();
        remTbsCert = DERUtil.decode(remTbsCert, tbsSig, 1,
                                        (byte) 2);
        // DERValue.equals compares the algorithm in the TBS part with the outer one; a mismatch
        // stops parsing before the issuer is read.
        if (!tbsSig.equals(sigAlgo)) {
            throw new CertificateParsingException("signature algorithms inside and "
                                    + "outside certificate data don't match.");
        }
        // issuer
        DERValue issuer = new DERValue();
        remTbsCert = DERUtil.decode(remTbsCert, issuer, 1,
                                        (byte) 2);
        // Only the issuer's content bytes are passed to X500Name.parseName; the subject is handled
        // the same way below.
        certObject.issuerDN = X500Name.parseName((byte[]) issuer.getData());

        // validity period
        DERValue validity = new DERValue();
        remTbsCert = DERUtil.decode(remTbsCert, validity, 1,
                                        (byte) 2);
        DERValue notBefore = new DERValue();
        // The validity content holds two tag-8 elements read as Date values, notBefore first and
        // notAfter second.
        byte[] remValid = DERUtil.decode((byte[]) validity.getData(), notBefore,
                                        8,
                                        (byte) 2);
        certObject.notBefore = (Date) notBefore.getData();
        DERValue notAfter = new DERValue();
        DERUtil.decode(remValid, notAfter, 8,
                                        (byte) 1);
        certObject.notAfter = (Date) notAfter.getData();
        // subject
        DERValue subject = new DERValue();
        remTbsCert = DERUtil.decode(remTbsCert, subject, 1,
                                        (byte) 2);
        certObject.subjectDN = X500Name.parseName((byte[]) subject.getData());

        // public key info
        DERValue pkInfo = new DERValue();
        remTbsCert = DERUtil.decode(remTbsCert, pkInfo, 1);
        // parsePublicKey returns null for an algorithm id it does not handle, and that null is
        // stored without complaint.
        certObject.publicKey = parsePublicKey((byte[]) pkInfo.getData());

        // X.509 v3 extensions, each one in turn
        byte[] remExts = new byte[0];
        // remExts holds extensions not yet decoded; when it is empty, the next optional TBS
        // element is opened and its first element's content becomes the new list. The loop ends
        // only when both the TBS remainder and that list are empty.
        while (remExts.length > 0 || (remTbsCert != null && remTbsCert.length > 0)) {
            if (remExts.length == 0) {
            DERValue nextOptional = new DERValue();
            remTbsCert = DERUtil.decode(remTbsCert, nextOptional);

            byte[] remExt = (byte[]) nextOptional.getData();
            DERValue item = new DERValue();
            // content of the optional field
            remExt = DERUtil.decode(remExt, item, 1,
                                        (byte) 1);
            remExts = (byte[]) item.getData();
            }
            DERValue extSeq = new DERValue();
            byte[] remExt;
            // Each pass removes one extension from remExts; its first element is the OID, and
            // remExt keeps what follows it.
            remExts = DERUtil.decode(remExts, extSeq);
            DERValue extOID = new DERValue();
            remExt = DERUtil.decode((byte[]) extSeq.getData(), extOID,
                                        3, (byte) 2);
            // Only id 19 changes the certificate; the other cases just write a trace.
            switch (((OID) extOID.getData()).oidID) {
                case 35:
                    Debug.trace("object id");
                    break;

                case 15:
                    Debug.trace("Key usage");
                    break;

                case 19:
                    try {
                        DERValue caOrBytes = new DERValue();
                        // The element after the OID is read; when it has tag 10 it is the flag,
                        // and the value is the element after it.
                        remExt = DERUtil.decode((byte[]) remExt, caOrBytes);
                        if (caOrBytes.getTag() == 10) {
                            // the extension's critical flag, the value follows
                            remExt = DERUtil.decode(remExt, caOrBytes);
                        }
                        DERValue boolDecoded = null;
                        // A tag-5 value is opened twice to reach the constraint fields; empty
                        // fields mean setBasicConstraints(-1), and otherwise the first field is
                        // read as a tag-10 Boolean.
                        if (caOrBytes.getTag() == 5) {
                            DERValue seqContent = new DERValue();
                            remExt = DERUtil.decode((byte[]) caOrBytes.getData(),
                                                    seqContent);
                            boolDecoded = new DERValue();
                            if (((byte[]) seqContent.getData()).length == 0) {
                                certObject.setBasicConstraints(-1);
                                break;
                            } else {
                                remExt = DERUtil.decode((byte[]) seqContent.getData(),
                                                    boolDecoded, 10,
                                                    (byte) 0);
                            }
                        } else {
                            boolDecoded = caOrBytes;
                        }
                        // When the Boolean is true, the next element is either a tag-1 sequence,
                        // whose own Boolean must be true before a depth is read, or the depth
                        // itself; a true flag followed by 2 gives setBasicConstraints(2).
                        if ((Boolean) boolDecoded.getData()) {
                            if (remExt.length == 0) {
                                // a CA certificate without a path length limit
                                certObject.setBasicConstraints(Integer.MAX_VALUE);
                                break;
                            }
                            DERValue certDepthOrSeq = new DERValue();
                            remExt = DERUtil.decode(remExt, certDepthOrSeq,
                                                        (byte) 1);
                            DERValue certDepth = null;
                            if (certDepthOrSeq.getTag() == 1) {
                                boolDecoded = new DERValue();
                                remExt = DERUtil.decode(
                                                (byte[]) certDepthOrSeq.getData(),
                                                boolDecoded,
                                                10,
                                                (byte) 0);
                                if ((Boolean) boolDecoded.getData()) {
                                    certDepth = new DERValue();
                                    remExt = DERUtil.decode((byte[]) certDepthOrSeq.getData(),
                                                    certDepth, 7,
                                                    (byte) 1);
                                }
                            } else {
                                certDepth = certDepthOrSeq;
                            }
                            int depth = ((BigInteger) certDepth.getData()).intValue();
                            certObject.setBasicConstraints(depth);
                        } else {
                            // not a CA certificate
                            certObject.setBasicConstraints(-1);
                        }
                    } catch (Exception e) {
                        // Any failure in this extension, including a bad cast, is printed and
                        // swallowed, so parsing goes on and the certificate may keep no
                        // constraints value.
                        e.printStackTrace();
                    }
                    break;

                case 14:
                    Debug.trace("subject key id");
                    break;

                default:
                    Debug.trace("unsupported extension");
                    break;
            }
        }

        return certObject;
    }

    private PublicKey parsePublicKey(byte[] pkInfo) throws CertificateParsingException {
        // algorithm
        DERValue pkAlgo = new DERValue();
        // The algorithm element starts with its OID; a parameters element is decoded only if bytes
        // follow it, otherwise pkParameters stays null.
        byte[] remPkInfo = DERUtil.decode(pkInfo, pkAlgo, 1,
                                        (byte) 2);
        DERValue pkAlgoOID = new DERValue();
        byte[] remPkAlgo = DERUtil.decode((byte[]) pkAlgo.getData(), pkAlgoOID,
                                         3);
        DERValue pkParameters = null;
        if (remPkAlgo.length != 0) {
            pkParameters = new DERValue();
            DERUtil.decode(remPkAlgo, pkParameters, (byte) 1);
        }
        // public key
        DERValue pkData = new DERValue();
        // The key element (tag 4) comes back as a BigInteger; its toByteArray bytes are parsed
        // again as DER by each algorithm branch below.
        DERUtil.decode(remPkInfo, pkData, 4,
                                        (byte) 1);
        // key
        byte[] pkBytes = ((BigInteger) pkData.getData()).toByteArray();

        int algoOID = ((OID) pkAlgoOID.getData()).oidID;
        // For id 21 the key bytes hold a tag-1 element with two BigIntegers, modulus then
        // exponent, wrapped first in RawRSAPublicKey and then in CryptixRSAPublicKeyPatch.
        if (algoOID == 21) {
            DERValue modAndExp = new DERValue();
            DERUtil.decode(pkBytes, modAndExp, 1, (byte) 1);
            DERValue mod = new DERValue();
            byte[] remKey = DERUtil.decode((byte[]) modAndExp.getData(), mod,
                                            7,
                                            (byte) 2);
            DERValue exp = new DERValue();
            DERUtil.decode(remKey, exp, 7,
                                            (byte) 1);
            return new CryptixRSAPublicKeyPatch(new RawRSAPublicKey(
                                                (BigInteger) mod.getData(),
                                                (BigInteger) exp.getData()));
        } else if (algoOID == 22) {
            // For id 22 any parameters must have tag 1 and hold three BigIntegers in the order p,
            // q, g.
            if (pkParameters != null && pkParameters.getTag() != 1) {
                throw new CertificateParsingException("unexpected data type ("
                                    + DERValue.getTagName(1)
                                    + ") in certificate.");
            }
            DERValue dsaP = null, dsaQ = null, dsaG = null;
            if (pkParameters != null) {
                dsaP = new DERValue();
                byte[] remKey = DERUtil.decode((byte[]) pkParameters.getData(),
                                                dsaP, 7,
                                                (byte) 2);
                dsaQ = new DERValue();
                remKey = DERUtil.decode(remKey, dsaQ, 7,
                                                (byte) 2);
                dsaG = new DERValue();
                DERUtil.decode(remKey, dsaG, 7,
                                                (byte) 1);
            }
            DERValue dsaKey = new DERValue();
            // The key bytes for this algorithm are a single BigInteger rather than a sequence.
            DERUtil.decode(pkBytes, dsaKey, 7,
                                                (byte) 1);
            DSAParams dsaParams;
            if (pkParameters != null) {
                dsaParams = new DSAParams((BigInteger) dsaP.getData(),
                                            (BigInteger) dsaQ.getData(),
                                            (BigInteger) dsaG.getData());
            } else {
                // the key info carries no DSA parameters
                dsaParams = new DSAParams(null, null, null);
            }
            // The re-encoded key bytes are passed along with the format name "X.509".
            return new DSAPublicKeyImpl((BigInteger) dsaKey.getData(),
                                        dsaParams, pkBytes, "X.509");
        } else if (algoOID == 23) {
            // For id 23 the parameters hold p then g, and the key bytes hold a single BigInteger.
            if (pkParameters.getTag() != 1) {
                throw new CertificateParsingException("unexpected data type ("
                                    + DERValue.getTagName(1)
                                    + ") in certificate.");
            }
            DERValue dhP = new DERValue();
            byte[] remKey = DERUtil.decode((byte[]) pkParameters.getData(),
                                            dhP, 7,
                                            (byte) 2);
            DERValue dhG = new DERValue();
            remKey = DERUtil.decode(remKey, dhG, 7,
                                            (byte) 2);
            DERValue dhKey = new DERValue();
            DERUtil.decode(pkBytes, dhKey, 7,
                                            (byte) 1);
            DHParameterSpec spec = new DHParameterSpec(
                                        (BigInteger) dhP.getData(),
                                        (BigInteger) dhG.getData());
            return new DHPublicKey((BigInteger) dhKey.getData(), spec);
        }
        // Any other algorithm id yields null rather than an exception.
        return null;
    }
}
