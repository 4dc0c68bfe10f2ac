package ice.crypto;

/**
 * Exception thrown for unrecoverable keys in the keystores.
 */
public class UnrecoverableKeyException extends Exception {

    /**
     * Constructs a UnrecoverableKeyException instance with no detail message.
     * A detail message is a String describing this particular exception.
     */
    public UnrecoverableKeyException() {
    }

    /**
     * Constructs a UnrecoverableKeyException instance with the specified detail message.
     * A detail message is a String describing this particular exception.
     */
    public UnrecoverableKeyException(String msg) {
        // Thrown when the stored key digest does not match or the decoded bytes cannot be
        // deserialized.
        super(msg);
    }
}
