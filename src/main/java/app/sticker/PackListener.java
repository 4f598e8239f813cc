/*
 * Callback contract for a pack transfer: start, progress, failure, permission refusal, and an
 * accepts filter that tells a caller whether a listener wants events for a given pack.
 * OnlinePackListener adds the download outcomes and LocalPackListener adds the upload outcomes.
 * CloudPackManager sorts registered listeners by which of the two they implement.
 */
package app.sticker;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

public interface PackListener<E> {
    void onStarted(E item);

    /**
     * CloudPackManager passes 0 and 0 here when it replays tracked packs.
     */
    void onProgress(E item, long totalProgress, long total);

    void onFailed(E item, Throwable throwable);

    void onPermissionDenied(E item);

    boolean accepts(E item);

    /**
     * Abstract, so a subclass still has to supply the remaining callbacks and accepts.
     */
    abstract class EmptyPackListener implements PackListener.LocalPackListener<StickerPack> {

        @Override
        public void onUploaded(StickerPack lp, OnlineStickerPack olp) {
            // Always throws a NullPointerException.
            throw null;
        }

        @Override
        public void onStarted(StickerPack lp) {
            // Always throws a NullPointerException.
            throw null;
        }

    }

    interface OnlinePackListener<E extends OnlineStickerPack> extends PackListener<E> {

        void onDownloaded(OnlineStickerPack onlineInfo, StickerPack localInfo);

        void onDownloadFailed(OnlineStickerPack onlineInfo);
    }

    interface LocalPackListener<E extends StickerPack> extends PackListener<E> {

        void onUploadFailed(StickerPack localInfo);


        void onUploaded(StickerPack localInfo, OnlineStickerPack onlineInfo);

    }
}
