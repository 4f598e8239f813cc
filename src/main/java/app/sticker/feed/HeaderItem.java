/*
 * Section header entry whose Integer value is itself the view type, paired with an optional
 * sticker pack and a position.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import feed.item.FeedItem;

public class HeaderItem extends FeedItem<Integer> {

    /**
     * Six consecutive header view type constants, each one greater than the previous.
     */
    public static final int TYPE_1 = -1672456991;
    public static final int TYPE_2 = -1672456990;
    public static final int TYPE_3 = -1672456989;
    public static final int TYPE_4 = -1672456988;
    public static final int TYPE_5 = -1672456987;
    public static final int TYPE_6 = -1672456986;

    private OnlineStickerPack pack;
    private int position;

    protected HeaderItem() {
        super(null);
    }

    @Override
    public int getItemType() {
        // Unboxes the value, so it must be non-null before this is called; the constructor leaves
        // it null.
        return value;
    }

    public OnlineStickerPack getPack() {
        return pack;
    }

    public int getPosition() {
        return position;
    }
}
