/*
 * Hands an image picker's activity result to ImagePickerHelper and, when a result Uri comes back,
 * opens PhotoCutActivity on it; a cancelled pick does nothing.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.util2.ImagePickerHelper;

import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;

public class PhotoCropLauncher {

  /**
   * 函数说明: 对选择的照片进行图片裁切
   *
   */
  public static void cropImage(final FragmentActivity activity, final ImagePickerHelper pickerHelper, int whApsRatio, Intent data) {
    if (pickerHelper == null) {
      return;
    }

    // The ratio and data pass straight to the helper; only the success path starts another screen.
    pickerHelper.onActivityResult(activity, whApsRatio, data, false, new ImagePickerHelper.ResultCallback() {

      @Override
      public void onSuccess(Uri resultUri) {
        PhotoCutActivity.start(activity, resultUri);
      }

      @Override
      public void onCancel() {

      }
    });
  }
}
