/*
 * Holds the fields of one X.509 certificate, filled in by this package's parsing code through the
 * package constructor and the two setters, and hands them out through getters. It checks the
 * validity window against the current time or a given date, and verifies the signature over the
 * stored to-be-signed bytes with a java.security.Signature engine named after the signature OID.
 * Output writes the stored DER encoding as is, as Base64 between header lines, or wraps an array
 * of certificates in a PKCS #7 signedData structure. Equality and hashing depend only on the
 * encoded bytes.
 */
package ice.cert;

import ice.cryptix.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

/**
 * This class represents an X.509 certificate.
 */
public class X509Certificate implements Serializable {

    static final long serialVersionUID = 4460491224171687916L;

    X500Name issuerDN;
    boolean[] issuerUniqueID;
    Date notAfter;
    Date notBefore;
    BigInteger serialNumber;
    OID sigOID; // Signature algorithm name and OID string
    byte[] sigAlgParams;
    byte[] signature;
    X500Name subjectDN;
    boolean[] subjectUniqueID;
    byte[] tbsCertificate;
    int version;
            
    /**
     * DER bytes of the whole certificate as stored by the parsing code; save, saveAsText,
     * saveChain, equals and hashCode all read this array.
     */
    byte[] encoded;
            
    PublicKey publicKey;
    /**
     * Stays -1 until setBasicConstraints stores a value; getBasicConstraints returns it unchanged.
     */
    int basicConstraints=-1;
    /**
     * Stays null until setKeyUsage is called, so getKeyUsage returns null for certificates where
     * it was never set.
     */
    boolean[] keyUsage=null;

    /** 
     * Package level constructor for X509Certificate; the fields are
     * filled in by the parsing code of this package.
     */
    X509Certificate() {
    }
    
    public void checkValidity() throws CertificateExpiredException,
                                       CertificateNotYetValidException {
        Date now = new Date();
        
        // Date.before and Date.after are strict, so the exact instants notBefore and notAfter both
        // count as valid; the not-yet-valid check runs first.
        if (now.before(notBefore))
            throw new CertificateNotYetValidException(
                "Certificate not valid before "+notBefore
            );
            
        if (now.after(notAfter))
            throw new CertificateExpiredException(
                "Certificate not valid after "+notAfter
            );
    }
  
    /**
     * Same window test as the no-argument form, but against a caller-chosen moment, so a past or
     * future time can be checked.
     */
    public void checkValidity(Date date) throws CertificateExpiredException,
                                                CertificateNotYetValidException {
        if (date.before(notBefore))
            throw new CertificateNotYetValidException(
                "Certificate not valid before "+notBefore
            );
            
        if (date.after(notAfter))
            throw new CertificateExpiredException(
                "Certificate not valid after "+notAfter
            );
    }
  
  public int getBasicConstraints() { 
    return basicConstraints; 
  }
  
  public Principal getIssuerDN() { return issuerDN; }
  
  public boolean[] getIssuerUniqueID() { return issuerUniqueID; }
  
  public boolean[] getKeyUsage() {
    return keyUsage; 
  }
  
  public Date getNotAfter() { return notAfter; }
  
  public Date getNotBefore() { return notBefore; }
  
  public BigInteger getSerialNumber() { return serialNumber; }
  
  /**
   * This name also selects the Signature algorithm in verify, so it must be a name a JCA provider
   * recognizes.
   */
  public String getSigAlgName() { return sigOID.oidName; }
  
  public String getSigAlgOID() { 
    return sigOID.oidString;
  }
  
  public byte[] getSigAlgParams() { return sigAlgParams; }
  
  public byte[] getSignature() { return signature; }
  
  public Principal getSubjectDN() { return subjectDN; }
  
  public boolean[] getSubjectUniqueID() { return subjectUniqueID; }
  
  public byte[] getTBSCertificate() throws CertificateEncodingException {
    return tbsCertificate;
  }
  
  public int getVersion() { return version; }

  public byte[] getEncoded() throws CertificateEncodingException {
    return encoded;
  }
  
  public PublicKey getPublicKey() { return publicKey; }

  public X500Name getSubject() { return subjectDN; }
  
  public X500Name getIssuer() { return issuerDN; }
    
    /**
     * Passes a null provider, which makes verify take the default provider lookup.
     */
    public void verify(PublicKey key) throws CertificateException,
                                             NoSuchAlgorithmException,
                                             InvalidKeyException,
                                             NoSuchProviderException,
                                             SignatureException {
        verify(key, null);
    }

    public void verify(PublicKey key, String sigProvider) 
        throws CertificateException, NoSuchAlgorithmException, 
               InvalidKeyException, NoSuchProviderException, 
               SignatureException {

            Signature sigEngine;

            // With a provider name, getInstance throws NoSuchProviderException when that provider
            // is not installed; without one, the JCA picks the first installed provider that
            // supports the algorithm.
            if (sigProvider!=null)
                sigEngine=Signature.getInstance(sigOID.oidName, sigProvider);
            else
                sigEngine=Signature.getInstance(sigOID.oidName);
            
            // initVerify must come before update; the data fed in is the stored to-be-signed
            // bytes, and the stored signature is checked against them.
            sigEngine.initVerify(key);
            sigEngine.update(tbsCertificate);

            boolean sigOK=sigEngine.verify(signature);
            // A false result becomes a SignatureException, so a normal return from verify means
            // the signature matched.
            if (!sigOK)
              throw new SignatureException("the signature is not valid");
        }
    
    void setBasicConstraints(int constraints) {
        basicConstraints=constraints;
    }
    void setKeyUsage(boolean[] usage) {
        keyUsage=usage;
    }

    
    /**
     * Saves this certificate to the given stream in DER binary form.
     * @param out the destination stream.
     */
    public void save(OutputStream out) throws IOException {
        out.write(encoded);
    }
    
    public void saveAsText(OutputStream out) throws IOException {
        out.write(Base64.isoLatin1ToByteArray("-----BEGIN CERTIFICATE-----\n"));
        out.write(Base64.encodeAsByteArray(encoded));
        out.write(Base64.isoLatin1ToByteArray("-----END CERTIFICATE-----\n"));
    }

    /**
     * Writes an array of certificates to the given stream as
     * PKCS #7 signed data over an empty content (data) area,
     * in binary DER form.
     */
    public static void saveChain(X509Certificate[] chain, OutputStream out) throws IOException {
        
        // Start at content type signedData
        byte[][] dataToEncode;
        // SignedData fields are version, digest algorithms, content info, optional certificates
        // and signer infos; with no certificates the optional field is left out, so signer infos
        // sit at index 3 of four instead of index 4 of five.
        if (chain.length==0) {
	    dataToEncode=new byte[4][];
	    // empty set
	    dataToEncode[3]=DERUtil.encodeSet(new byte[0][]);
        } else {
            dataToEncode=new byte[5][];

            dataToEncode[4]=DERUtil.encodeSet(new byte[0][]);
            
            byte[][] certListArray=new byte[chain.length][];
            for (int i=0;i<chain.length;i++)
                certListArray[i]=chain[i].encoded;
            // Certificates are joined in chain order into one sequence and then tagged as context
            // field [0], which is the optional certificates slot.
            byte[] certSeq=DERUtil.encodeSequence(certListArray);
            
            dataToEncode[3]=DERUtil.encodeImplicit(0, certSeq);
        }

        // The content info holds only the data content type OID, giving the empty content area.
        byte[][] dataOidSeq = { DERUtil.encodeOID("1.2.840.113549.1.7.1") };  // pkcs data SEQUENCE { OID }       
        dataToEncode[2]=DERUtil.encodeSequence(dataOidSeq); 
        // Digest algorithms are an empty set, and the version INTEGER is 1.
        dataToEncode[1]=DERUtil.encodeSet(new byte[0][]);  // set of { empty }
        dataToEncode[0]=DERUtil.encodeInteger(1); // INTEGER

        byte[][] signedDataToEncode=new byte[2][];
        byte[] dataSeq=DERUtil.encodeSequence(dataToEncode);
        // The SignedData sequence goes inside explicit tag [0] and follows the signedData OID in
        // the outer sequence.
        signedDataToEncode[1]=DERUtil.encodeExplicit(0, dataSeq);
        signedDataToEncode[0]=DERUtil.encodeOID("1.2.840.113549.1.7.2"); // pkcs7 signedData OID

        byte[] toWrite=DERUtil.encodeSequence(signedDataToEncode);
        out.write(toWrite);
    }

    /**
     * Builds the binary form in memory with saveChain, then writes it as Base64 between header
     * lines; these headers end in CRLF, unlike the LF in saveAsText, and getBytes uses the
     * platform default charset.
     */
    public static void saveChainAsText(X509Certificate[] chain, OutputStream out) throws IOException {
        out.write(
         "-----BEGIN PKCS #7 SIGNED DATA-----\r\n".getBytes()
        );
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        saveChain(chain,baos);
        out.write(Base64.encodeAsByteArray(baos.toByteArray()));
        baos.close();
        out.write(
         "-----END PKCS #7 SIGNED DATA-----\r\n".getBytes()
        );
    }
    
    public String getType() {
        return "X.509";
    }
  
    /** Equality is defined as having identical encoded values. */
    public boolean equals(Object other) {
        if (this==other)
            return true;
        if (!(other instanceof X509Certificate))
            return false;
        byte[] otherCertBytes=((X509Certificate)other).encoded;
        // Arrays of different length are never equal; equal lengths are then compared byte by
        // byte, so two objects with the same encoding match even if other fields differ.
        if (encoded.length!=otherCertBytes.length)
            return false;
        for (int i=0;i<encoded.length;i++) {
            if (encoded[i]!=otherCertBytes[i])
                return false;
        }
        return true;
    }
    
    public int hashCode() {
      int retval=0;
      try {
        byte[] certData=getEncoded();
        // The loop starts at index 1, so the first byte adds nothing; each later byte, taken as a
        // signed value, is multiplied by its index, e.g. bytes 0x30, 0x02, 0xFF give 2*1 + (-1)*2
        // = 0.
        for (int i=1;i<certData.length;i++)
          retval+=certData[i]*i;
      } catch (CertificateException x) {
        // never mind
      }
        
      return retval;
    }

    /**
     * Array fields are joined by reference, so they print as type and identity hash rather than
     * their contents.
     */
    public String toString() {
      return
        getClass().getName()+"["+
          "\n\tissuerDN "+issuerDN+
          "\n\tissuerUniqueID "+issuerUniqueID+
          "\n\tnotAfter "+notAfter+
          "\n\tnotBefore "+notBefore+
          "\n\tserialNumber "+serialNumber+
          "\n\tsigOID "+sigOID+
          "\n\tsigAlgParams "+sigAlgParams+
          "\n\tsignature "+signature+
          "\n\tsubjectDN "+subjectDN+
          "\n\tsubjectUniqueID "+subjectUniqueID+
          "\n\ttbsCertificate "+tbsCertificate+
          "\n\tversion "+version+
          "\n\tencoded "+encoded+
          "\n\tpublicKey "+publicKey+
          "\n"+
        "]";
    }
}
