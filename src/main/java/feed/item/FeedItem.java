/*
 * Base for feed entries: wraps one value and makes each subclass report its item type.
 */
package feed.item;

import com.bratelio.sticker.pojo.Extras;

public abstract class FeedItem<T> extends Extras {
    protected T value;

    public FeedItem(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    public abstract int getItemType();
}
