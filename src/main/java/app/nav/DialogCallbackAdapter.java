package app.nav;

/**
 * A login sheet listener to subclass, overriding only what is needed.
 */
public abstract class DialogCallbackAdapter implements DialogCallback {
}
