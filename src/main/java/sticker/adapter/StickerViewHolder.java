/*
 * Binds one sticker feed item into a list row. A PanelHost style binder gets the first chance: it
 * may create its own view, and if attach reports that it handled the item, that view replaces the
 * row's children and default binding is skipped. Otherwise the default layout loads the thumbnail
 * through Fresco and fills in the author and download count. It also shows the HD badge once the
 * final image has been set. Row taps are filtered by ViewUtils.isFastClick before they reach the
 * listener.
 */
package sticker.adapter;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.config.ConfigLoader;
import core.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import logging.Logger;
import app.push.PushHandlerFactory;
import app.sheet.PanelHost;
import app.sticker.adapter.BaseViewHolder;
import app.sticker.adapter.StickerBaseAdapter;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;
import app.sticker.style.NullStickerStyleBinder;
import app.util2.ViewUtils;

import kotlin.Unit;

public class StickerViewHolder<T extends StickerItemBase> extends BaseViewHolder {

	private SimpleDraweeView stickerImage;
	private TextView authorText;
	private TextView downloadCountText;
	private ImageView hdFlag;
	private View itemRoot;
	/**
	 * Starts as the null binder; setUiStyle must run before bind for a different style to apply to
	 * that bind.
	 */
	private PanelHost styleFactory = new NullStickerStyleBinder();

    public StickerViewHolder(final View itemView) {

        super(itemView);
		stickerImage      = itemView.findViewById(R.id.sticker_preview);
		authorText        = itemView.findViewById(R.id.author);
		downloadCountText = itemView.findViewById(R.id.download_count);
		hdFlag            = itemView.findViewById(R.id.hd_flag);
		itemRoot = itemView;
	}

	private static void notifyItemClick(StickerBaseAdapter.ItemListener listener, StickerItemBase item, View view) {

		// Taps that isFastClick rejects are dropped, and a null listener is ignored.
		if (!ViewUtils.isFastClick(view) && listener != null) {
			listener.onItemClicked(view, item);
		}
	}

    public void bind(final StickerItemBase<?> item, final StickerBaseAdapter.ItemListener<T> listener) {

    	// createView may return null, in which case attach works directly on the row's root view.
    	View parent = styleFactory.createView(itemRoot.getContext());
    	// The callback forwards selections to listener.onItemSelected with the item cast to T; the
    	// boolean result decides which branch below runs.
    	boolean isSuit = styleFactory.attach(parent == null ? itemRoot : parent, item, v -> {
			listener.onItemSelected(v, (T) item);
			return Unit.INSTANCE;
		});
    	itemView.setOnClickListener(v -> notifyItemClick(listener, item, v));
    	// When the style binder handles the item, its view replaces the default layout.
    	if (isSuit) {
    		if (parent != null) {
    			if (itemRoot instanceof ViewGroup) {
    				ViewGroup parentGroup = (ViewGroup) itemRoot;
    				// Removing every child before adding the styled view detaches the default
    				// preview views, although the fields still reference them.
    				parentGroup.removeAllViews();
					parentGroup.addView(parent);
					Logger.debug("StickerViewHolder", "add parent");
				}
			}
			Logger.debug("StickerViewHolder", "add return");
			// This path returns before styleFactory.reset() at the end of bind.
			return;
		}
		Logger.debug("StickerViewHolder", "after");
		// Shown first, so the view has an image until the new controller delivers one.
		stickerImage.setImageResource(R.drawable.sticker_error);
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
				super.onFinalImageSet(id, imageInfo, anim);
				// The badge is decided only after the final image is set, and only for online
				// variant items; getIsHD() equal to 1 shows it, any other value keeps it
				// invisible.
				if (item instanceof OnlineStickerVariantItem) {
					OnlineSticker sticker = ((OnlineStickerVariantItem) item).getValue();
					hdFlag.setVisibility(sticker.getIsHD() == 1 ? View.VISIBLE : View.INVISIBLE);
				}
			}
		};

        String url = item.getThumbUrl();
        // Passing the view's current controller lets Fresco reuse it for the recycled row;
        // autoplay of animations follows the ConfigLoader setting.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(ConfigLoader.getInstance().isAutoPlayAnimations()).setOldController(
				stickerImage.getController()).setControllerListener(controllerListener).build();

        stickerImage.setController(controller);
        hdFlag.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_hd_icon));
        // Hidden here and revealed, if at all, by the controller listener above.
        hdFlag.setVisibility(View.INVISIBLE);

        // Only online variant items update the download count; for other items the text view keeps
        // whatever it showed before.
        if (item instanceof OnlineStickerVariantItem) {
            OnlineSticker sticker = ((OnlineStickerVariantItem) item).getValue();
            downloadCountText.setText(AppContext.getContext().getResources().getString(
            		R.string.style_sticker_downloads, String.valueOf(sticker.getdCount())));
        }
        authorText.setText(item.getAuthorName());
        styleFactory.reset();
    }

    public void setUiStyle(int style) {

    	Logger.debug("StickerViewHolder","vh ui style = " + style);
		// Replaces the binder with the one PushHandlerFactory returns for this style code.
		styleFactory = PushHandlerFactory.INSTANCE.create(style);
	}
}
