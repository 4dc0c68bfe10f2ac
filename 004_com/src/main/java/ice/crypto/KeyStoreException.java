package ice.crypto;

/**
 * Exception thrown for errors in the keystores.
 */
public class KeyStoreException extends Exception {

    /**
     * Constructs a KeyStoreException instance with no detail message.
     * A detail message is a String describing this particular exception.
     */
    public KeyStoreException() {
    }

    /**
     * Constructs a KeyStoreException instance with the specified detail message.
     * A detail message is a String describing this particular exception.
     */
    public KeyStoreException(String msg) {
        // Thrown when a KeyStore is used before load, and when the SHA digest cannot be obtained.
        super(msg);
    }
}
