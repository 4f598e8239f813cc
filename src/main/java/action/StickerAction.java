package action;

/**
 * What the preview does with the current sticker: 0 download, 1 forward, 2 bookmark. The flag is
 * carried as the caller gives it.
 */
public class StickerAction {
    private final int type;
    private final boolean flag;

    public StickerAction(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    public int getType() {
        return type;
    }
}
