/*
 * Online sticker pack entry with the fixed view type -1302522984, exposing its pack and an int
 * progress value that callers set and read.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import feed.item.FeedItem;

public class OnlineStickerPackItem extends FeedItem<OnlineStickerPack> {

    public OnlineStickerPackItem(OnlineStickerPack value) {
        super(value);
    }

    public static boolean isOnlineStickerPackType(int itemType) {
        return -1302522984 == itemType;
    }

    public OnlineStickerPack getPack() {
        return value;
    }

    @Override
    public int getItemType() {
        return -1302522984;
    }

    /**
     * Plain mutable field, zero until setProgress is called; nothing here bounds its range.
     */
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
