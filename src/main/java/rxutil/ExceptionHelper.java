package rxutil;

public final class ExceptionHelper {
    /**
     * Throws an Error as it is; returns a RuntimeException as it is, any other throwable wrapped
     * in one, for the caller to throw.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
