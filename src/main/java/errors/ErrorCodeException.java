package errors;

/**
 * A failure known only by its code.
 */
public class ErrorCodeException extends Exception {
    private final int code;

    public ErrorCodeException(int code) {
        super("error code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
