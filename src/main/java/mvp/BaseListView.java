package mvp;

/**
 * The view of a screen that shows a list; its screen interface adds its own calls.
 */
public interface BaseListView extends BaseView {
}
