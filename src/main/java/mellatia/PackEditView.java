package mellatia;

/**
 * What PackEditPresenter shows through the pack editor screen (PackEditFragment). Calls may come
 * from any thread.
 */
public interface PackEditView {
    void showToast(String text);

    void setLoading(boolean isLoading);

    void showPermissionDenied();

    void showSaveError(int error);

    void onStickerSaveStarted();

    void onStickerSaveDone();

    void setPackName(String name);

    void updateStickerCount(boolean frompeek, int count);

    void showPhotoChooseFailed();

    void onExportSucceeded(String path);

    void onExportFailed();

    void scrollToPosition2(int position);
}
