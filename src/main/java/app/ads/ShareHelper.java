/*
 * Builds share content and hands it to Facebook, Instagram, WhatsApp through WhatsAppHelper, or
 * the system share sheet, and opens Facebook and Instagram profile links. genPackImage draws a
 * preview card from up to six sticker images. sendPack logs an analytics event and routes a button
 * id to the matching sender, and shareChannelName maps the same ids to short names. Most senders
 * fall back to the application context on null and add FLAG_ACTIVITY_NEW_TASK for a non-Activity
 * context. Share counts go to OnlinePackApi or OnlineStickerApi on a background task, throttled
 * per pack or sticker by a timestamp kept in AppContext.
 */
package app.ads;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.share.widget.ShareDialog;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.analytics.EventLogger;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.UriUtils;
import core.AppContext;
import files.FileCopier;
import files.FileHandle;
import logging.Logger;
import task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ShareHelper {

    public static File genPackImage(String packName, String ownerName, List<Uri> imageUris) {
        final List<File> files = new ArrayList<>();
        for (Uri uri : imageUris) {
            final File file;
            // Network images must already have a local copy: either the file that
            // ImageLoader.resolveLocalUri points to, or the file behind Fresco's encoded
            // disk-cache entry for the URI. An image found in neither place is skipped.
            if (URLUtil.isNetworkUrl(uri.toString())) {
                Uri resolvedUri = ImageLoader.resolveLocalUri(uri);
                if (StringUtils.equalsString(resolvedUri.getScheme().toLowerCase(), "file")) {
                    file = new File(resolvedUri.getPath());
                } else {
                    final ImageRequest r = ImageRequest.fromUri(uri);
                    final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(r, null);
                    final BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    if (resource instanceof FileBinaryResource) {
                        file = ((FileBinaryResource) resource).getFile();
                    } else {
                        file = null;
                    }
                }
                if (file == null) continue;
            } else {
                // Other URIs keep only their file name, which is looked up in the app's files
                // directory; no existence check is made here, and a file that fails to decode is
                // skipped when drawing.
                String fileName = FileHandle.fromPath(uri.getPath()).getName();
                file = new File(AppContext.getContext().getFilesDir(), fileName);
            }
            files.add(file);
            // At most six images are kept, enough for two rows of three.
            if (files.size() >= 6) break;
        }
        // With no usable image, null is returned before the share directory is created.
        if (files.isEmpty()) return null;

        String dirPath = FileUtils.rootDir + File.separator + "stickers/.share";
        FileUtils.createDirectory(dirPath);
        // A random UUID name keeps each generated card separate in the share directory.
        final File file = new File(dirPath, UUID.randomUUID() + ".jpg");
        try {
            Resources resources = AppContext.getContext().getResources();
            // The card is 720 by 1280 pixels; with center alignment, x 360 centers every text
            // line, and the white rounded rectangle from 90 to 630 is centered as well.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.RGB_565);
            bitmap.eraseColor(resources.getColor(R.color.colorAccent));
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            paint.setColor(Color.WHITE);
            paint.setTextSize(30f);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(resources.getString(R.string.app_name), 360, 360, paint);

            RectF rect = new RectF(90f, 400f, 630f, 910f);
            canvas.drawRoundRect(rect, 20f, 20f, paint);

            paint.setColor(Color.BLACK);
            // Names over 18 characters are cut to 18 and get an ellipsis, so a 25-character name
            // is drawn as 21 characters.
            String name = packName.length() > 18 ? packName.substring(0, 18) + "..." : packName;
            paint.setTextSize(40f);
            canvas.drawText(name, 360, 460, paint);

            paint.setColor(Color.GRAY);
            paint.setTextSize(22f);
            paint.setFakeBoldText(false);
            canvas.drawText("@" + ownerName, 360, 500, paint);

            // thumbnails are laid out three per row
            for (int i = 0; i < files.size(); i++) {
                Bitmap b = BitmapFactory.decodeFile(files.get(i).getAbsolutePath());
                if (b == null) continue;
                // Each thumbnail is scaled to 150 pixels wide, with its height following its
                // aspect ratio; a 600-pixel-wide image gets scale 0.25.
                float scale = 150f / (float) b.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Columns are 170 apart from x 115, and rows are 170 apart from y 550; index 4 is
                // column 1, row 1, so it lands at (285, 720). The right column ends at 455 + 150 =
                // 605, inside the rectangle edge at 630.
                matrix.postTranslate(
                        (i % 3) * 170 + 115,
                        (i - (i % 3)) / 3 * 170 + 550
                );
                canvas.drawBitmap(b, matrix, paint);
                BitmapUtils.recycle(b);
            }

            FileOutputStream fOut = new FileOutputStream(file);
            // JPEG at quality 100, the highest the compressor accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            BitmapUtils.recycle(bitmap);
            file.deleteOnExit();
        } catch (Exception e) {
            Logger.error("ShareHelper", "genPackImg: ", e);
        }
        file.deleteOnExit();
        return file;
    }

    public static Uri facebookPageUri(Context context, String id) {
        String customUrl = "https://www.facebook.com/" + id;
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            // An installed Facebook app with versionCode of at least 3002850 gets the facewebmodal
            // form and an older one the page form. When the package is missing or the lookup
            // fails, the plain web URL is returned.
            if (versionCode >= 3002850) {
                return UriUtils.parseUri("fb://facewebmodal/f?href=" + customUrl);
            } else {
                return UriUtils.parseUri("fb://page/" + id);
            }
        } catch (Exception e) {
            return UriUtils.parseUri(customUrl);
        }
    }

    public static void goFacebook(Context context, Uri uri) {
        try {
            Logger.info("ShareHelper", "goFacebook: " + uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; each
            // sender below makes the same check.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void goInstagram(Context context, Uri uri) {
        try {
            PackageManager manager = context.getPackageManager();
            // Reusing Instagram's launch intent aims the view at that app; without Instagram, a
            // plain VIEW intent lets the system pick a handler. All failures are swallowed.
            Intent intent = manager.getLaunchIntentForPackage("com.instagram.android");
            if (intent != null) {
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
            } else {
                intent = new Intent("android.intent.action.VIEW", uri);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void sendIns(Context context, File file) {
        Logger.info("ShareHelper", "sendIns: " + file.getAbsolutePath());

        if (context == null) {
            context = AppContext.getContext();
        }

        // Only startActivity is inside the try, so a null file, or one the provider cannot map,
        // throws out of this method; sendPack logs such exceptions.
        Uri uri = FileProvider.getUriForFile(context,
                AppContext.getContext().getPackageName() + ".fileProvider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component targets Instagram's share handler, so no chooser appears; if it
        // cannot start, the error is only logged. The MIME type is "image/" plus what
        // FileCopier.getExtension returns for the path.
        intent.setComponent(ComponentName.unflattenFromString(
                "com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity"));
        String addition = FileCopier.getExtension(file.getAbsolutePath());
        intent.setType("image/" + addition);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgIns: ", e);
        }
    }

    public static void sendInsStory(Context context, File file, String imageUrl) {
        if (file == null) return;
        Logger.info("ShareHelper", "sendInsStory: " + file.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }
        Uri uri = FileProvider.getUriForFile(context,
                AppContext.getContext().getPackageName() + ".fileProvider", file);

        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setPackage("com.instagram.android");
        // The content_url extra carries the share URL alongside the image.
        intent.putExtra("content_url", imageUrl);
        String addition = FileCopier.getExtension(file.getAbsolutePath().toString());
        intent.setDataAndType(uri, "image/" + addition);
        // setFlags replaces every flag with the read grant for the content URI, so it has to come
        // before NEW_TASK is added below, or that flag would be lost.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgInsStory: ", e);
        }
    }

    public static void sendPack(Context context, int shareChannel, @Nullable File file,
                                String url, String packageId) {
        try {
            switch (shareChannel) {
                // Facebook shares a link built from packageId rather than the file. An id that
                // matches no case does nothing.
                case R.id.fb_btn:
                    EventLogger.logEvent(AppContext.getContext(), "Share", "Pack", "FB");
                    sendFacebookLink(context, "https://packs.example/p/" + packageId);
                    return;
                case R.id.ins_btn:
                    EventLogger.logEvent(AppContext.getContext(), "Share", "Pack", "Ins");
                    // file is nullable here; a null file makes sendIns throw, which the catch
                    // below logs, while sendInsStory returns early on null.
                    sendIns(context, file);
                    return;
                case R.id.wa_share_btn:
                    EventLogger.logEvent(AppContext.getContext(), "Share", "Pack", "WA");
                    // WhatsApp gets the url together with a ("pack", packageId) pair.
                    WhatsAppHelper.sendWhatsAppLinkWithExtras(context, url,
                            new Pair<>("pack", packageId));
                    return;
                case R.id.ins_story_btn:
                    EventLogger.logEvent(AppContext.getContext(), "Share", "Pack", "InsStory");
                    sendInsStory(context, file, url);
                    return;
                case R.id.other_btn:
                    EventLogger.logEvent(AppContext.getContext(), "Share", "Pack", "Other");
                    sendOther(context, url);
                    return;
            }
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendPack: ", e);
        }
    }

    public static void sendFacebookLink(Context context, String url) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote("Tap to download stickers\n" + url)
                    .setContentUrl(UriUtils.parseUri(url))
                    .build();
            // The cast fails for any non-Activity context, including the application-context
            // fallback for null, and the exception is swallowed, so nothing is shown.
            ShareDialog.show((Activity) context, content);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void sendOther(Context context, String url) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            // Only text is shared, with the app name as the subject.
            intent.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n" + url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgOther: ", e);
        }
    }

    public static void sendStickerFb(Context context, File file, String url) {
        // Returns silently unless given an Activity; the Facebook SDK is initialized on first use
        // with the application context.
        if (!(context instanceof Activity)) return;
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AppContext.getContext());
        }
        Logger.info("ShareHelper", "sendStickerFb: ");
        try {
            // The whole file is decoded at full size; any Throwable, including running out of
            // memory, is logged rather than thrown.
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(bm)
                    .setCaption("Tap to download sticker\n" + url)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
            ShareDialog.show((Activity) context, content);
        } catch (Throwable e) {
            Logger.exception("ShareHelper", e);
        }
    }

    public static Uri instagramUri(Context context, String id) {
        // context is not used; the URL is built from id alone.
        return UriUtils.parseUri("http://instagram.com/_u/" + id);
    }

    public static String shareChannelName(int id) {
        switch (id) {
            case R.id.fb_btn:
                return "fb";
            case R.id.ins_btn:
                return "ins";
            case R.id.ins_story_btn:
                return "ins_story";
            case R.id.other_btn:
                return "other";
            case R.id.wa_share_btn:
                return "wa";
        }
        // Any id other than the five share buttons maps to "unknow".
        return "unknow";
    }

    public static void prepare() {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
            }
        }, 0L);
    }

    public static void recordShareForPack(final String packageId) {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                Logger.info("ShareHelper", "recordShareForPack: " + packageId);
                // Null or empty ids are dropped before AppContext is read.
                if (TextUtils.isEmpty(packageId)) return;
                String key = "share_pack_" + packageId;
                long lastShareTime = 0;
                try {
                    // A missing value, or one that is not a Long, leaves lastShareTime at 0, so
                    // the first share of a pack is always reported.
                    Long value = (Long) AppContext.get(key);
                    if (value != null) lastShareTime = value;
                } catch (Exception e) {
                    // ignore
                }
                long shareTime = System.currentTimeMillis();
                // report at most once a minute per pack
                if ((shareTime - lastShareTime) > TimeUnit.MINUTES.toMillis(1)) {
                    // With lastShareTime 1,000,000 and now 1,045,000, the 45,000 ms gap is not
                    // over 60,000 and nothing is sent. The stamp is refreshed only when a report
                    // goes out, so the minute counts from the last report.
                    OnlinePackApi.operatePack(packageId, OnlinePackApi.PackOperation.SHARE);
                    AppContext.put(key, shareTime);
                    Logger.info("ShareHelper", "recordShareForPack sending...");
                }
            }
        }, 0L);
    }

    /**
     * Same throttle as recordShareForPack, keyed by the sticker id; a null sticker is ignored.
     */
    public static void recordShareForSticker(final OnlineSticker sticker) {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                if (sticker == null) {
                    return;
                }
                Logger.info("ShareHelper", "recordShareForSticker: " + sticker.getId());
                String key = "share_sticker_" + sticker.getId();
                long lastShareTime = 0;
                try {
                    Long value = (Long) AppContext.get(key);
                    if (value != null) {
                        lastShareTime = value;
                    }
                } catch (Exception e) {
                    // ignore
                }
                long shareTime = System.currentTimeMillis();
                if ((shareTime - lastShareTime) > TimeUnit.MINUTES.toMillis(1)) {
                    OnlineStickerApi.sendOperation(sticker, OnlineStickerApi.StickerOperation.SHARE);
                    AppContext.put(key, shareTime);
                    Logger.info("ShareHelper", "recordShareForSticker sending...");
                }
            }
        }, 0L);
    }
}
