package app.sticker.detail2;

/**
 * How the detail screen saves a sticker: mode 1 without the watermark, 0 with it. The flag is
 * carried as the caller gives it.
 */
public class DownloadOptions {
    private final int mode;
    private final boolean flag;

    public DownloadOptions(int mode, boolean flag) {
        this.mode = mode;
        this.flag = flag;
    }

    public int getMode() {
        return mode;
    }
}
