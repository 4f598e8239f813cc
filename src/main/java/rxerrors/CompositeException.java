package rxerrors;

import java.util.ArrayList;
import java.util.List;

/**
 * Several errors thrown as one; the first is the cause, all are kept.
 */
public final class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(List<Throwable> errors) {
        super(errors.size() + " exceptions occurred.", errors.isEmpty() ? null : errors.get(0));
        this.exceptions = new ArrayList<>(errors);
        for (int i = 1; i < errors.size(); i++) {
            addSuppressed(errors.get(i));
        }
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
