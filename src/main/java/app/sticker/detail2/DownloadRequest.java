package app.sticker.detail2;

/**
 * How the pack page loads a pack: type 1 unlocks it first, type 3 loads it silently without
 * touching the screen. The flag asks for the loaded pack to be recorded among the downloads.
 */
public class DownloadRequest {
    private final int type;
    private final boolean record;

    public DownloadRequest(int type, boolean record) {
        this.type = type;
        this.record = record;
    }

    public int getType() {
        return type;
    }

    public boolean shouldRecord() {
        return record;
    }
}
