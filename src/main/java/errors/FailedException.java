package errors;

/**
 * A download or upload that ended with the given state code; the code travels in the message.
 */
public class FailedException extends Exception {

    public FailedException(int state) {
        super("failed with state " + state);
    }
}
