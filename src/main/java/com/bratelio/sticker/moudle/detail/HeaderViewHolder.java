/*
 * Binds the top block of the pack detail screen: name, tray image, download and share counts, and
 * a main action button. The action is sending to Telegram when the pack has a Telegram name and
 * ShareFeatureCheck allows it. Otherwise it is a download button whose label depends on whether
 * the LINE target is selected or a WhatsApp variant is installed. All three buttons forward to the
 * adapter's OnPackActionListener after a fast-click check.
 */
package com.bratelio.sticker.moudle.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import core.AppContext;

import app.sticker.feed.HeaderItem;

import mp.LineShareTarget;

import app.ads.ShareFeatureCheck;
import app.ads.WhitelistCheck;

import app.util2.ImageLoader;
import app.util2.ViewUtils;

import java.util.Locale;

//header layout start
public class HeaderViewHolder extends PackOperateViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(HeaderItem item, final StickerPreviewAdapter.OnPackActionListener listener) {
        // Visibility is set before the null-pack return, so a pack-less bind still shows the
        // header. Any views in it keep the values from their previous bind.
        itemView.setVisibility(View.VISIBLE);
        ViewStub headerStub = itemView.findViewById(R.id.header_area);
        if (headerStub != null && headerStub.getParent() != null) {
            headerStub.inflate();
        }
        TextView packNameView = itemView.findViewById(R.id.pack_name);
        SimpleDraweeView trayView = itemView.findViewById(R.id.tray_image);
        TextView downloadCount = itemView.findViewById(R.id.download_count);
        TextView shareCount = itemView.findViewById(R.id.share_count);
        View sendBtn = itemView.findViewById(R.id.send_btn);
        View downloadBtn = itemView.findViewById(R.id.download_btn);
        TextView addDescView = itemView.findViewById(R.id.download_txt);
        View noWaterBtn = itemView.findViewById(R.id.nowater_btn);


        // The view lookups above run first so the stub is inflated even when there is no pack to
        // show.
        if (item.getPack() == null) {
            return;
        }
        OnlineStickerPack pack = item.getPack();

        packNameView.setText(pack.getName());
        ImageLoader.loadUrlImage(trayView, pack.getTrayImageFile());

        // Raw counts are shown here; PackInfoViewHolder formats the same counts through
        // DisplayUtils.
        downloadCount.setText(String.valueOf(pack.getdCount()));
        shareCount.setText(String.valueOf(pack.getsCount()));

        // Send and download are mutually exclusive: exactly one of the two buttons is visible
        // after this block.
        boolean canSendPack = !TextUtils.isEmpty(pack.getTelegramName()) && ShareFeatureCheck.canSendToTelegram();
        if (canSendPack) {
            sendBtn.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.GONE);
        } else {
            sendBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.VISIBLE);
            // The label is chosen in priority order. A selected LINE target wins over any
            // installed WhatsApp variant, and the generic download label is used only when neither
            // applies.
            if (new LineShareTarget().isSelected()) {
                addDescView.setText(R.string.detail_add_to_line);
            } else if (WhitelistCheck.isWhatsAppInstalled(AppContext.getContext().getPackageManager())
                    || WhitelistCheck.isWhatsApp4BInstalled(AppContext.getContext().getPackageManager())
                    || WhitelistCheck.isGbWhatsAppInstalled(AppContext.getContext().getPackageManager())) {
                addDescView.setText(R.string.detail_add_to_wa);
            } else {
                addDescView.setText(R.string.add_to_download);
            }
        }

        sendBtn.setOnClickListener(v -> onSendClick(listener, v));
        downloadBtn.setOnClickListener(v -> onDownloadClick(listener, v));
        noWaterBtn.setOnClickListener(v -> onNoWaterClick(listener, v));
        // smaller hint text on the no-watermark button for Japanese
        Locale l = noWaterBtn.getContext().getResources().getConfiguration().locale;
        // A missing locale yields an empty language, which never equals "ja", so the default size
        // is kept.
        String language = l != null ? l.getLanguage() : "";
        boolean ENs = language.toLowerCase(Locale.ROOT).equals("ja");
        if (ENs) {
            TextView descTv = noWaterBtn.findViewById(R.id.nowater_btn_desc);
            // The plain float overload of setTextSize takes scaled pixels, so this sets 7sp. The
            // smaller size is not reset on later binds under another locale.
            descTv.setTextSize(7);
        }
    }

    private static void onSendClick(StickerPreviewAdapter.OnPackActionListener listener, View v) {
        if (!ViewUtils.isFastClick(v) && listener != null) {
            listener.onSendClick();
        }
    }

    private static void onDownloadClick(StickerPreviewAdapter.OnPackActionListener listener, View v) {
        if (!ViewUtils.isFastClick(v) && listener != null) {
            listener.onDownloadClick();
        }
    }

    private static void onNoWaterClick(StickerPreviewAdapter.OnPackActionListener listener, View v) {
        if (!ViewUtils.isFastClick(v) && listener != null) {
            listener.onNoWaterClick();
        }
    }
}
