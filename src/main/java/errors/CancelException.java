package errors;

/**
 * The user cancelled the flow (the editor answered "cancelled").
 */
public class CancelException extends Exception {
}
