package mvp;

/**
 * What a presenter talks to; each screen's view interface adds its own calls.
 */
public interface BaseView {
}
