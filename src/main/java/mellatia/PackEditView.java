package mellatia;

/**
 * What PackEditPresenter shows through the pack editor screen (PackEditFragment). Calls may come
 * from any thread.
 */
public interface PackEditView {
    void showToast(String text);

    void setLoading(boolean isLoading);

    void showPermissionDenied();

    void showTip(int tip);

    void showLoading();

    void showBuildFailed();

    void displayPackName(String name);

    void updateStickerCount(boolean frompeek, int count);

    void showPickFailed();

    void showDeleteSuccess(String name);

    void showDeleteFailed();

    void scrollToPosition(int position);
}
