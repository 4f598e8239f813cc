/*
 * Display side of a pack detail screen, extending BaseListView: callers push pack data, loading
 * and progress states, dialogs and button states into it. showPackInfo receives every displayed
 * pack field in a single call, and updateButtons sets all action buttons at once from permission,
 * install and subscription flags plus a state number. Upload and download progress arrive
 * separately through showProgress and showDownloadProgress, each as a progress and total pair, and
 * error reports come through showMessage as a code with text.
 */
package app.packdetail;

import android.net.Uri;

import com.bratelio.sticker.moudle.detail.StickerPreviewAdapter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import ads.AdWrapper;
import mvp.BaseListView;

public interface PackDetailView extends BaseListView {
  void showMessage(long errCode, String msg);

  void showContent();

  void showProgress(long progress, long total);

  void updateFavorite();

  void showEmpty();

  void showDownloadProgress(long progress, long total);

  void showLoading();

  void showOnlinePack(OnlineStickerPack pack);

  void showLocalPack(StickerPack localPack, boolean isAdded);

  void showRemoveDialog(AdWrapper adWrapper);

  void showAddDialog(AdWrapper adWrapper);

  void refreshUi();

  void showPackInfo(String id,
                    String name,
                    Uri trayImage,
                    String publisher,
                    List<Uri> stickerUris,
                    String identifier,
                    String authorId,
                    String sizeText,
                    String createdTime,
                    int size,
                    int likeCount,
                    int downloadCount,
                    String[] tags,
                    Rating rating);

  void setEditable(boolean canEdit);

  StickerPreviewAdapter getPresenter();

  void showUploadState(int state);

  void showDetail();

  void hideDialog();

  void showShareDialog(AdWrapper adWrapper);

  void updateTitle();

  void dismissDialog();

  void updateButtons(boolean canEdit, boolean canRemove, boolean canShare, boolean inLibrary, boolean installed, boolean isSubscribed, int state, boolean isUgc);

  void hideLoading();
}
