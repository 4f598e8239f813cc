/*
 * Replays an online template's materials onto the fragment's drawView on the UI thread; each
 * sticker is tagged with the template style id and fitted to its material's region. Emoji text is
 * drawn into a small bitmap, meme and xmas images come from assets, text is rendered
 * asynchronously through the fragment's renderStyledText, and meme_online images load through
 * ImageLoader and MaterialLoadCallback. Emoji and asset stickers are added during the loop in
 * template order, while text and online images arrive after it. Unknown material kinds, and
 * materials whose loading fails, are skipped.
 */
package anim.maker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.TextStyle;

import app.mark.StickerMark;
import task.UiTask;
import app.ui.GlowStyle;
import app.ui.GradientFill;
import app.ui.ShadowStyle;
import app.ui.SolidFill;
import app.util2.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class TemplateStickerTask extends UiTask {

    /**
     * Owning fragment; this task uses its drawView, resources and placement helpers directly.
     */
    final AnimMakerFragment fragment;
    final StickerTemplate template;
    /**
     * Template style id given to every sticker this task adds.
     */
    final String styleId;


    TemplateStickerTask(AnimMakerFragment fragment, StickerTemplate template, String styleId) {
        this.fragment = fragment;
        this.template = template;
        this.styleId = styleId;
    }


    @Override
    public void execute() {
        List<Material> materials = template.getMaterials();
        // A template with no materials adds nothing.
        if (materials == null || materials.isEmpty()) {
            return;
        }
        for (Material m : materials) {
            String material = m.getMaterial();
            switch (material) {
                case "emoji": {
                    String emoji = m.getUri();
                    // add emoji
                    if (TextUtils.isEmpty(emoji)) {
                        break;
                    }
                    // Draws the emoji centered on a 170x170 bitmap at a text size of 44dp.
                    int bitmapWH = 170;
                    Bitmap result = Bitmap.createBitmap(bitmapWH, bitmapWH, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(IoUtils.dp2px(44.0F));
                    int x = (canvas.getWidth() / 2);
                    // Vertical centering from the font metrics: the baseline is half the height
                    // minus the mean of descent and ascent. Example: ascent -100 and descent 30
                    // give 85 - (-70/2) = 120.
                    int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
                    canvas.drawText(emoji, x, y, paint);
                    StickerBitmap item = new StickerBitmap(StickerBitmap.TYPE_EMOJI,
                            emoji, result);
                    StickerMark sticker = fragment.drawView.addStickerBitmap(item, styleId);
                    fragment.applyRegionToMark(m.getRegion(), sticker, false);
                    break;
                }
                case "meme": {
                    String facePath = m.getUri();
                    // An asset path; null skips the material, and a missing asset throws an
                    // IOException, which is ignored.
                    if (facePath == null) {
                        break;
                    }
                    try (InputStream faceStream = fragment.getResources().getAssets().open(facePath)) {
                        Bitmap faceRes = BitmapFactory.decodeStream(faceStream);
                        StickerBitmap faceBmp = new StickerBitmap(StickerBitmap.TYPE_MEME, facePath, faceRes);
                        StickerMark item = fragment.drawView.addStickerBitmap(faceBmp, styleId);
                        fragment.applyRegionToMark(m.getRegion(), item, false);
                    } catch (IOException ignore) {
                    }
                    break;
                }
                case "xmas": {
                    String xmasPortal = m.getUri();
                    if (xmasPortal == null) {
                        break;
                    }
                    try (InputStream xmasStream = fragment.getResources().getAssets().open(xmasPortal)) {
                        Bitmap xmasRes = BitmapFactory.decodeStream(xmasStream);
                        StickerBitmap xmasDeleteBmp = new StickerBitmap(StickerBitmap.TYPE_XMAS,
                                xmasPortal, xmasRes);
                        StickerMark item = fragment.drawView.addStickerBitmap(xmasDeleteBmp, styleId);
                        fragment.applyRegionToMark(m.getRegion(), item, false);

                    } catch (IOException ignore) {
                    }

                    break;
                }
                case "text": {
                    String contentText = m.getText();
                    TextStyle textStyle = m.getTextStyle();
                    // Both text and style are required; the mark is added after the 50 ms render,
                    // so it lands after the stickers this loop adds directly.
                    if (!TextUtils.isEmpty(contentText) && textStyle != null) {
                        fragment.renderStyledText(contentText, textStyle,
                                (regionRes, text, fontColor, edgeColor, fontBackground,
                                 shadowStyle, fontSizePx, fontId, gravity) ->
                                        addTextSticker(styleId, m, regionRes, text, fontColor,
                                                edgeColor, fontBackground, shadowStyle, fontSizePx, fontId, gravity));
                    }
                    break;
                }
                case "meme_online": {
                    try {
                        String url = m.getUri();
                        if (url == null) {
                            break;
                        }
                        // Loads asynchronously; the callback queues AddBitmapStickerTask, which
                        // adds the result with the same styleId and region.
                        ImageLoader.loadBitmap(url, new MaterialLoadCallback(this, url, m));
                    } catch (Throwable ignore) {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Adds the rendered text with addTextMark, passing true and the template style id, then fits
     * it to the material's region with label false.
     */
    private void addTextSticker(String styleId, Material material, Bitmap regionRes, String text, SolidFill fontColor,
                                GlowStyle edgeColor, GradientFill fontBackground,
                                ShadowStyle shadowStyle, float fontSizePx, int fontId, int gravity) {
        StickerMark item = fragment.drawView.addTextMark(
                regionRes,
                text,
                fontColor,
                edgeColor,
                fontBackground,
                shadowStyle,
                fontSizePx, fontId, gravity, true, styleId
        );
        fragment.applyRegionToMark(material.getRegion(), item, false);
    }

}
