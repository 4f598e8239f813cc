/*
 * Carries an ad load or show failure as an integer code, a message and an optional cause; the
 * no-argument constructor gives code 0, an empty message and no cause.
 */
package aderror;

/**
 * An ad load or show error; the no-argument form (code 0) stands for no error.
 */
public class AdError2 {
    private final int code;
    private final String message;
    private final Throwable cause;

    public AdError2() {
        this(0, "", null);
    }

    public AdError2(int code, String message) {
        this(code, message, null);
    }

    public AdError2(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // The cause is left out, so a logged error shows only its code and message.
        return "AdError2{code=" + code + ", message='" + message + "'}";
    }
}
