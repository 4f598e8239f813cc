/*
 * Placeholder sticker entry with a null value and the fixed view type 1940163465; every author, id
 * and thumbnail accessor returns null and the create time is zero.
 */
package app.sticker.feed;

public class EmptyItem extends StickerItemBase {

    private String text;

    protected EmptyItem() {
        super(null);
    }

    /**
     * Compares against the same constant that getItemType returns.
     */
    public static boolean isEmptyType(int itemType) {
        return 1940163465 == itemType;
    }

    @Override
    public int getItemType() {
        return 1940163465;
    }

    @Override
    public String getAuthorId() {
        return null;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        return null;
    }

    public String getText() {
        return text;
    }
}
