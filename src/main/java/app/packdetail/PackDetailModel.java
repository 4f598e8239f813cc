/*
 * Contract for the model behind a sticker pack detail screen. It loads a pack by key, exposes the
 * pack's local and online forms through getters, and starts uploads, downloads and library saves.
 * Progress reaches callers through DetailListener instances given to addUploadListener and
 * addDownloadListener, and reloads reach them through the ChangeListener given to
 * setChangeListener. In the implementation, resetListeners must run before those operations so
 * that store events reach the model, and unregisterListeners detaches it again.
 */
package app.packdetail;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

public interface PackDetailModel {
  boolean canEdit();

  boolean canRemove();

  boolean isPrivate();

  void saveToLibrary(FragmentActivity fm);

  int getStickerCount();

  void loadLocalPack();

  String getAuthorId();

  String getSizeText();

  void unregisterListeners();

  void addUploadListener(DetailListener callback);

  void setChangeListener(PackDetailModelImpl.ChangeListener listener);

  String getCreatedTime();

  void refresh(DetailListener callback );

  int getDownloadCount();

  boolean isOwnPack();

  Rating getRating();

  void uploadPack(@NonNull FragmentActivity fm);

  void addDownloadListener(DetailListener callback);

  void loadPack(String prefKey);

  boolean isUploading();

  String getSource();

  void setSource(String source);

  boolean isFromPush();

  void resetListeners();

  String[] getTags();

  String getId();

  String getName();

  boolean isWhitelisted();

  boolean isSubscribed();

  String getShortId();

  List<String> getStickerIds();

  int getLikeCount();

  List<Uri> getStickerUris();

  OnlineStickerPack getOnlinePack();

  boolean isFromEditor();

  Uri getTrayImageUri();

  StickerPack getLocalPack();

  boolean isInLibrary();

  boolean isUgc();

  String getPublisherName();

  void setAutoSave(boolean save);

  OnlineStickerPack fetchOnlinePack();

  void uploadPrivatePack(FragmentActivity fm, DetailListener listener);
}
