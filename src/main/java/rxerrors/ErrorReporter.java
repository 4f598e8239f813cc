package rxerrors;

public final class ErrorReporter {
    /**
     * Rethrows the errors no code can recover from; any other throwable is left to the caller.
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
