package app.nav;

/**
 * The login sheet's listener, as the code that opens the sheet names it.
 */
public interface DialogCallback extends LoginListener {
}
