/*
 * Binds ad text and images into views for concrete binders, which supply the type check, the data
 * binding and the item view creation for an AdWrapper. bindText decides visibility and plain
 * versus HTML rendering for a TextView. bindImage toggles the image and its optional panel, then
 * hands the URL to loadImage, either directly or through the overridable loadImagePlain. loadImage
 * builds a Fresco request and swaps it into the SimpleDraweeView.
 */
package app.binding;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import ads.AdWrapper;
import app.config.ConfigLoader;
import core.AppContext;
import app.image.filter.BlurPostProcessor;
import app.util2.UriUtils;
import app.util2.ViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public abstract class ImageTextBinder {

    /**
     * Does nothing when the context is invalid or the view is null. Passing the view's current
     * controller as the old one lets Fresco reuse it instead of building a new one.
     */
    private void loadImage(Context context,
                           String url, final SimpleDraweeView imageView,
                           boolean blur,
                           LoadOptions options) {
        if (ViewUtils.isContextInvalid(context) || imageView == null) {
            return;
        }

        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(url));
        if (blur) {
            request.setPostprocessor(new BlurPostProcessor());
        }


        // Animated images autoplay only when the config flag is on.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                .setImageRequest(request.build())
                .setOldController(imageView.getController())
                .build());
    }

    public interface LoadOptions {
    }

    public abstract boolean isItemOfType(AdWrapper adItem);
    public abstract void bindData(AdWrapper adItem);
    public abstract void createItemView(Context context, ViewGroup parent, View view, AdWrapper adItem, String unitId);


    protected void bindText(final String text, TextView tv) {
        if (tv == null) {
            return;
        }
        // Empty or null text hides the view instead of leaving a blank gap. Text with a raw or
        // escaped less-than sign, such as "&lt;b&gt;" or "a<b", is parsed with Html.fromHtml,
        // while "Tom & Jerry" is shown as it is.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            if (text.contains("<") || text.contains("&lt;") || text.contains("&#60;")) {
                tv.setText(Html.fromHtml(text));
            } else {
                tv.setText(text);
            }
        }
    }

    protected void bindImage(String url, final SimpleDraweeView imageView,
                             View mediaViewPanel,
                             boolean blur) {
        // imageView is used with no null check here, so callers must pass one; mediaViewPanel may
        // be null. An empty URL hides both views.
        if (TextUtils.isEmpty(url)) {
            if (mediaViewPanel != null) {
                mediaViewPanel.setVisibility(View.GONE);
            }
            imageView.setVisibility(View.GONE);
        } else {
            if (mediaViewPanel != null) {
                mediaViewPanel.setVisibility(View.VISIBLE);
            }
            imageView.setVisibility(View.VISIBLE);

            // With blur set, loading goes through loadImagePlain, which subclasses may override;
            // otherwise loadImage is called directly with blur off.
            if (blur) {
                loadImageFromSource(AppContext.getContext(), url,  imageView);
            } else {
                loadImage(AppContext.getContext(), url,  imageView, false, null);
            }
        }
    }

    private void loadImageFromSource(Context context,
                                     String url, final SimpleDraweeView imageView) {
        loadImagePlain(context, url, imageView);
    }

    protected void loadImagePlain(Context ctx, String url,
                                  @NonNull final SimpleDraweeView picImage) {
        loadImage(ctx, url, picImage, false, null);
    }
}
