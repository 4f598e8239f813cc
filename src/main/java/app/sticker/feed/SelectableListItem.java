/*
 * Fragment base whose subclasses must implement a checked-state setter.
 */
package app.sticker.feed;

import app.feedback.BaseFragment;

public abstract class SelectableListItem extends BaseFragment {
    public abstract void setChecked(boolean flag);
}
