package ice.crypto;

import ice.cert.CertificateException;
import ice.cert.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents an in-memory keystore.
 * It can store encrypted Keys and unencrypted associated certificate chains.
 */

public final class KeyStore implements Cloneable {

    /**
     * warehouse = hashtable which stores key / certificates
     */
    private Hashtable warehouse;

    /**
     * initialized = is this keystore initialized ?
     */
    private boolean initialized = false;

    /**
     * version tag of the keystore data, in the form of bytes
     */
    private static final byte[] version = "ICEKeyStore1.0".getBytes();

    /**
     * Returns the type of the keystore.
     *
     * @return a string value specifying what kind of keystore it is
     */
    public final String getType() {
        return "IceKeyStore";
    }

    /**
     * Returns the key associated with the given alias.
     * The key must first be decrypted with the given password.
     *
     * @param alias  the alias
     * @param passwd the password used to encrypt the key
     * @return the requested key, or null if the given alias does not exist
     */
    public final Key getKey(String alias, char[] passwd)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

        // Every public accessor throws until load has run once. Calling load with a null stream is
        // how an empty store becomes usable.
        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = (KeyStoreEntry) warehouse.get(alias);

        // Returns null both for an unknown alias and for a certificate-only entry. A wrong
        // password surfaces from decrypt as UnrecoverableKeyException, and a null password throws
        // NullPointerException there.
        return ((kse != null) && (kse.encryptedKey != null)) ? decrypt(kse.encryptedKey, passwd) : null;
    }

    /**
     * Returns the certificate chain associated with the given alias.
     *
     * @param alias the alias
     */
    public final X509Certificate[] getCertificateChain(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = (KeyStoreEntry) warehouse.get(alias);

        // The array is copied so callers cannot reorder or replace the stored chain; the
        // certificate objects themselves are shared.
        return ((kse != null) && (kse.certChain != null)) ? (X509Certificate[]) kse.certChain.clone() : null;

    }

    /**
     * Returns the certificate associated with the given alias.
     *
     * @param alias the alias
     */
    public final X509Certificate getCertificate(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = (KeyStoreEntry) warehouse.get(alias);

        if (kse == null)
            return null;
        // Key entries hold no cert of their own, so the first element of their chain is returned
        // instead.
        if ((kse.cert == null) && (kse.certChain != null) && (kse.certChain.length > 0))
            return kse.certChain[0];
        return kse.cert;

    }

    /**
     * Returns the creation date of the entry identified by the
     * given alias.
     *
     * @param alias the alias name
     */
    public final Date getCreationDate(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = (KeyStoreEntry) warehouse.get(alias);

        return (kse == null) ? null : kse.creationDate;
    }

    /**
     * Assigns the given key to the given alias.
     *
     * @param alias     the alias name
     * @param key       should be a PrivateKey
     * @param passwd    the password to protect the key
     * @param certChain the certificate chain for the corresponding public key
     */
    public final void setKeyEntry(String alias, Key key, char[] passwd, X509Certificate[] certChain)
            throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        // Only private keys need a chain; other keys may be stored with a null or empty chain.
        if ((key instanceof PrivateKey) && ((certChain == null) || (certChain.length == 0)))
            throw new IllegalArgumentException("Private key must be accompanied by certificate chain");

        final KeyStoreEntry kse = new KeyStoreEntry();

        // Copied so later changes to the caller's array do not reach the stored entry.
        if (certChain != null)
            kse.certChain = (X509Certificate[]) certChain.clone();

        kse.creationDate = new Date();

        kse.encryptedKey = encrypt(key, passwd);

        // Replaces any existing entry under this alias, whether key or certificate. Hashtable
        // rejects a null alias with NullPointerException.
        warehouse.put(alias, kse);
    }

    /**
     * Wrong method for this keystore : use the one with the password as parameter.
     */
    public final void setKeyEntry(String alias, byte[] key, X509Certificate[] chain)
            throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        throw new IllegalArgumentException("This method is not implemented !");

    }

    /**
     * Assigns the given certificate to the given alias.
     *
     * @param alias the alias name
     * @param cert  the certificate
     */
    public final void setCertificateEntry(String alias, X509Certificate cert)
            throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = new KeyStoreEntry();
        // A null cert yields an entry for which both isKeyEntry and isCertificateEntry return
        // false.
        kse.cert = cert;
        kse.creationDate = new Date();

        // Replaces any entry under this alias, including a key entry and its encrypted key.
        warehouse.put(alias, kse);
    }

    /**
     * Deletes the entry identified by the given alias.
     *
     * @param alias the alias name
     */
    public final void deleteEntry(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        // Removing an unknown alias does nothing.
        warehouse.remove(alias);
    }

    /**
     * Lists all the alias names of this keystore.
     *
     * @return enumeration of the alias names
     */
    public final Enumeration aliases() throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        return warehouse.keys();
    }

    /**
     * Checks if the given alias exists in this keystore.
     *
     * @param alias the alias name
     * @return true if the alias exists, false otherwise
     */
    public final boolean containsAlias(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        return warehouse.containsKey(alias);
    }

    /**
     * Retrieves the number of entries in this keystore.
     *
     * @return the number of entries in this keystore
     */
    public final int size() throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        return warehouse.size();
    }

    /**
     * Returns true if the entry identified by the given alias
     * was created by a method that takes a key and password, and false otherwise.
     *
     * @param alias the alias name
     */
    public final boolean isKeyEntry(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = (KeyStoreEntry) warehouse.get(alias);

        // Each entry is built fresh by setKeyEntry or setCertificateEntry, so it has either
        // encryptedKey or cert, never both.
        return (kse != null) && (kse.encryptedKey != null);
    }

    /**
     * Returns true if the entry identified by the given alias
     * was created by a method that takes a certificate, and false otherwise.
     *
     * @param alias the alias name
     */
    public final boolean isCertificateEntry(String alias) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        final KeyStoreEntry kse = (KeyStoreEntry) warehouse.get(alias);

        return (kse != null) && (kse.cert != null);
    }

    /**
     * Returns the (alias) name of the first keystore entry whose certificate
     * matches the given certificate.
     *
     * @param cert the certificate to match with.
     */
    public final String getCertificateAlias(X509Certificate cert) throws KeyStoreException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        String alias;
        KeyStoreEntry kse;

        // Hashtable key order is unspecified, so when several entries match, which alias comes
        // back is not defined.
        for (Enumeration enumeration = warehouse.keys(); enumeration.hasMoreElements(); ) {

            alias = (String) (enumeration.nextElement());
            kse = (KeyStoreEntry) warehouse.get(alias);
            // Matches certificate entries directly and key entries by the first certificate of
            // their chain.
            if ((kse != null) && (kse.cert != null) && (kse.cert.equals(cert)))
                return alias;
            else if ((kse != null) && (kse.certChain != null) && (kse.certChain.length > 0) && (kse.certChain[0].equals(cert)))
                return alias;
        }

        return null;
    }

    /**
     * Stores this keystore to the given output stream, and protects its
     * integrity with the given pasword
     *
     * @param stream the output stream to which this keystore is written.
     * @param passwd the password to generate the keystore integrity check
     */
    public final void store(OutputStream stream, char[] passwd)
            throws KeyStoreException, IOException, NoSuchAlgorithmException,
            CertificateException {

        if (!initialized)
            throw new KeyStoreException("Uninitialized keystore");

        // split password chars into low bytes followed by high bytes
        byte[] passwdtab = new byte[passwd.length * 2];
        // Low bytes then high bytes, so "ab" becomes 61 62 00 00. The same layout is rebuilt in
        // load, encrypt and decrypt; changing it in one place makes existing data fail its digest
        // check.
        for (int i = 0; i < passwd.length; i++) {
            passwdtab[i] = (byte) passwd[i];
            passwdtab[i + passwd.length] = (byte) (passwd[i] >> 8);
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException ex) {
            throw new KeyStoreException(ex.getMessage());
        }

        // The table is serialized into its own byte array first, so the digest covers exactly the
        // bytes that load will deserialize.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);

        oos.writeObject(warehouse);
        oos.flush();
        byte[] warehouseBytes = baos.toByteArray();

        oos.close();
        baos.close();
        oos = new ObjectOutputStream(stream);


        // The stream holds three serialized byte arrays in this order: version tag, SHA(password
        // bytes followed by table bytes), table bytes. load reads them back in the same order.
        oos.writeObject(version);

        md.reset();
        md.update(passwdtab);
        md.update(warehouseBytes);

        oos.writeObject(md.digest());
        oos.writeObject(warehouseBytes);
        oos.flush();
        oos.close();

    }

    /**
     * Loads this KeyStore from the given input stream.
     * You must provide the same password that was used when saving the
     * keystore, to check integrity.
     *
     * @param stream   the input stream from which the keystore is loaded,
     *                 or null if you want a new one.
     * @param password the password used to check the integrity of the keystore.
     */
    public final void load(InputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException {

        // A null stream starts an empty store; the password is not used.
        if (stream == null) {
            warehouse = new Hashtable();
            initialized = true;
            return;
        }

        byte[] storedMd = null, storedWarehouse = null;

        //read stored data
        try {
            ObjectInputStream ois = new ObjectInputStream(stream) {
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // The outer stream holds only byte arrays, so any other class is refused
                    // before it is instantiated.
                    if (!"[B".equals(desc.getName()))
                        throw new IOException("Corrupted data, cannot load.");
                    return super.resolveClass(desc);
                }
            };

            final byte[] storedVersion = (byte[]) ois.readObject();

            //check version
            if (storedVersion.length != version.length)
                throw new IOException("Wrong data version, cannot load.");

            for (int i = 0; i < storedVersion.length; i++)
                if (storedVersion[i] != version[i])
                    throw new IOException("Wrong data version, cannot load.");


            storedMd = (byte[]) ois.readObject();
            storedWarehouse = (byte[]) ois.readObject();

            ois.close();
        } catch (ClassNotFoundException ex) {
            throw new IOException("Corrupted data, cannot load.");
        }

        // Must match the layout used in store, or the digest never matches.
        byte[] passwdTab = new byte[password.length * 2];
        for (int i = 0; i < password.length; i++) {
            passwdTab[i] = (byte) password[i];
            passwdTab[i + password.length] = (byte) (password[i] >> 8);
        }

        //check integrity
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.reset();
        md.update(passwdTab);
        md.update(storedWarehouse);

        byte[] digest = md.digest();
        // Nothing is assigned until the version and digest checks both pass, so a failed load
        // leaves the previous contents and initialized state untouched. A wrong password and
        // altered data give the same message because the digest cannot tell them apart.
        if (storedMd.length != digest.length)
            throw new IOException("Corrupted data or wrong password.");

        for (int i = 0; i < storedMd.length; i++)
            if (storedMd[i] != digest[i])
                throw new IOException("Corrupted data or wrong password.");

        //reading warehouse
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(storedWarehouse);
            ObjectInputStream ois = new ObjectInputStream(bais);

            // Replaces the whole table; entries added before this load are discarded.
            warehouse = (Hashtable) ois.readObject();
            ois.close();
            bais.close();


        } catch (ClassNotFoundException ex) {
            throw new IOException("Corrupted data, cannot load.");
        }
        initialized = true;
    }

    /**
     * Method which encrypt the key based on a password.
     * Scramble function is not formally defined.
     */
    private byte[] encrypt(Key key, char[] password) throws KeyStoreException {
        MessageDigest md = null;
        byte[] keyBytes = null;
        try {
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException ex) {
            throw new KeyStoreException(ex.getMessage());
        }
        //get key data

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(key);

            oos.flush();
            keyBytes = baos.toByteArray();
            oos.close();
            baos.close();

        } catch (IOException ex) {
            throw new KeyStoreException("Cannot encrypt the key " + ex.getMessage());
        }

        //split password chars into low bytes followed by high bytes
        byte[] pwd = new byte[password.length * 2];
        for (int i = 0; i < password.length; i++) {
            pwd[i] = (byte) password[i];
            pwd[i + password.length] = (byte) (password[i] >> 8);
        }

        //scramble function
        md.update(pwd);
        byte[] digest = md.digest();

        // Room for the XORed key bytes plus the 20-byte SHA-1 digest appended after them.
        byte[] scrambly = new byte[keyBytes.length + digest.length];

        // Keystream blocks chain as d1 = SHA(d0, pwd), d2 = SHA(d1, pwd) and so on, with d0 =
        // SHA(pwd). For a 45-byte key, iter = 45 / 20 + 1 = 3 blocks, giving 60 bytes, which
        // covers all 45.
        for (int i = 0, iter = (keyBytes.length) / digest.length + 1; i < iter; i++) {
            md.reset();
            md.update(digest);
            md.update(pwd);
            digest = md.digest();

            System.arraycopy(digest, 0, scrambly, i * digest.length, digest.length);

        }

        byte[] output = new byte[scrambly.length];

        //xor with the key
        for (int i = 0; i < keyBytes.length; i++)
            output[i] = (byte) (keyBytes[i] ^ scrambly[i]);

        //append the digest of the encoded key
        md.reset();
        // The appended SHA(keyBytes) lets decrypt detect a wrong password. A 45-byte key yields 45
        // + 20 = 65 output bytes.
        md.update(keyBytes);
        digest = md.digest();

        System.arraycopy(digest, 0, output, keyBytes.length, digest.length);

        return output;
    }


    /**
     * Decrypts a key given the password.
     * Scramble is not formally defined.
     */
    private Key decrypt(byte[] ciphered, char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException {
        MessageDigest md = MessageDigest.getInstance("SHA");

        //split password chars into low bytes followed by high bytes
        byte[] pwd = new byte[password.length * 2];
        for (int i = 0; i < password.length; i++) {
            pwd[i] = (byte) password[i];
            pwd[i + password.length] = (byte) (password[i] >> 8);
        }

        //scramble function
        md.update(pwd);
        byte[] difficile = md.digest();

        byte[] scrambly = new byte[ciphered.length];

        // (n + 20) / 20 equals encrypt's n / 20 + 1, so the same blocks are regenerated. For 65
        // bytes that is 3 blocks, as in encrypt.
        for (int i = 0, iter = (ciphered.length) / difficile.length; i < iter; i++) {
            md.reset();
            md.update(difficile);
            md.update(pwd);
            difficile = md.digest();

            System.arraycopy(difficile, 0, scrambly, i * difficile.length, difficile.length);

        }

        //decipher the key
        byte[] keyDigest = new byte[ciphered.length - difficile.length];
        // The decoded key bytes are everything before the trailing 20-byte digest, so their length
        // is ciphered.length - 20.
        for (int i = 0; i < keyDigest.length; i++)
            keyDigest[i] = (byte) (ciphered[i] ^ scrambly[i]);

        //check the encoded key against its appended digest
        md.reset();
        md.update(keyDigest);
        difficile = md.digest();

        // A wrong password produces a different keystream, so the recomputed digest differs from
        // the stored one.
        for (int i = 0; i < difficile.length; i++)
            if (ciphered[i + keyDigest.length] != difficile[i])
                throw new UnrecoverableKeyException("Invalid key or incorrect password.");


        Key toReturn = null;

        try {
            //extract the key from the bytes
            ByteArrayInputStream bais = new ByteArrayInputStream(keyDigest);
            ObjectInputStream ois = new ObjectInputStream(bais);

            toReturn = (Key) ois.readObject();

            ois.close();
            bais.close();

        } catch (IOException ex) {
            // Serialization failures are reported as an unrecoverable key rather than as
            // IOException.
            throw new UnrecoverableKeyException(ex.getMessage());
        } catch (ClassNotFoundException ex) {
            throw new UnrecoverableKeyException(ex.getMessage());
        }

        return toReturn;
    }

    /**
     * Creates and returns a copy of this KeyStore.
     */
    public Object clone() {
        try {
            // The copy is field by field and shares the same warehouse table, so entries added or
            // removed through either instance show in both.
            KeyStore k = (KeyStore) super.clone();
            return k;
        } catch (CloneNotSupportedException e) {
            // this should never happen, since we are Cloneable!
            throw new InternalError();
        }
    }
}
