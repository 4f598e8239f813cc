/*
 * Shows an ad inside a dialog in one of two looks: a quit style with cancel and ok buttons and no
 * close button, or a popup style with only a close button. The caller sets the ad source and
 * listeners before the dialog is created, because onCreate reads them. onCreate chooses the ad
 * layout from the slot name and locale, renders the ad through AdRenderer, and releases it when
 * the dialog is dismissed. Each button dismisses the dialog and then calls its listener if one is
 * set.
 */
package ad.quit;

import dialog.BaseDialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telegramsticker.tgsticker.R;

import app.util2.LocaleUtils;

import popupad.PopupAdSlot;

import app.config.ConfigLoader;

import ads.AdType;
import ads.AdWrapper;

import adhelper.AdRenderer;

public class AdPopupDialog extends BaseDialog {
     /**
      * Fixed at construction. initContentView reads it through isQuitStyle(), so a subclass
      * override picks the layout, while onBackPressed and onCreate read the field directly.
      */
     protected boolean quitStyle;

    private View.OnClickListener closeListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    private AdWrapper adSource;

    public AdPopupDialog(Context context, boolean quitStyle) {
        super(context, R.style.Base_DialogTheme);
        this.quitStyle = quitStyle;
    }


    public void setAdSource(AdWrapper adSource) {
        this.adSource = adSource;
    }

    /**
     * A null listener is allowed; the dialog then just closes.
     */
    private void onCloseClicked(View view) {
        dismiss();
        if (closeListener != null) {
            closeListener.onClick(view);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
    }

    private void onOkClicked(View view) {
        dismiss();
        if (okListener != null) {
            okListener.onClick(view);
        }
    }

    /**
     * 摇动弹框
     */
    private void shakeView() {
        // Returns when the content view or its root_view is missing, so shaking before the layout
        // is inflated does nothing.
        if (contentView == null || contentView.findViewById(R.id.root_view) == null) {
            return;
        }
        // Rotates 0 → 5 → 0 → -5 → 0 degrees in 150 ms. Two repeats play it three times, 450 ms in
        // all, and a null interpolator makes the motion linear.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.root_view), "rotation", 0, 5, 0, -5, 0).setDuration(150);
        objectAnimator.setRepeatCount(2);
        objectAnimator.setInterpolator(null);
        objectAnimator.start();
    }

    @Override
    protected void initContentView() {
        if (isQuitStyle()) {
            contentView = View.inflate(getContext(), R.layout.dlg_main_ad_popup_quit, null);
        } else {
            contentView = View.inflate(getContext(), R.layout.dlg_main_ad_popup, null);
        }
    }

    @Override
    public void onBackPressed() {
        // In popup style, back closes the dialog and reports to the close listener with
        // contentView as the view. In quit style, back only shakes, so the user has to pick cancel
        // or ok.
        if (!quitStyle) {
            super.onBackPressed();
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(contentView);
            }
        } else {
            shakeView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ad source nothing below runs, so no button gets a click handler and no ad is
        // rendered.
        if (adSource == null) {
            return;
        }

        //退出样式的弹框，关闭按钮隐藏
        if (quitStyle) {
            contentView.findViewById(R.id.ad_popup_close_btn).setVisibility(View.GONE);
            contentView.findViewById(R.id.ad_popup_close_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.ad_popup_close_space).setVisibility(View.GONE);
            //获取取消ok的顺序，调整顺序
            contentView.findViewById(R.id.quit_bottom).setLayoutDirection(ConfigLoader.getInstance().isAdMainQuitReverse() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        } else {
            contentView.findViewById(R.id.quit_bottom).setVisibility(View.GONE);
        }

        // All three handlers are wired in both styles; the views hidden above just can't be
        // clicked.
        contentView.findViewById(R.id.ad_popup_close_btn).setOnClickListener(this::onCloseClicked);
        contentView.findViewById(R.id.quit_cancel).setOnClickListener(this::onCancelClicked);
        contentView.findViewById(R.id.quit_ok).setOnClickListener(this::onOkClicked);

        FrameLayout adContainer = (FrameLayout) contentView.findViewById(R.id.adroot);
        int adviewId;
        String popAdSlot;
        if (quitStyle) {
            popAdSlot = PopupAdSlot.getQuitSlot();
        } else {
            popAdSlot = PopupAdSlot.getPopupSlot();
        }
        // Example: slot "mi1" under a Japanese locale uses ads_native_content2 in either style.
        // Any other quit slot uses ads_popup_native_view1, and a popup slot uses
        // ads_popup_native_view.
        if ("mi1".equals(popAdSlot) && LocaleUtils.isJapanLocale()) {
            adviewId = R.layout.ads_native_content2;
        } else if (quitStyle) {
            adviewId = R.layout.ads_popup_native_view1;
        } else {
            adviewId = R.layout.ads_popup_native_view;
        }

        View adView = LayoutInflater.from(getContext()).inflate(adviewId, null);
        AdRenderer.render(getContext(), adContainer, adView, adSource, popAdSlot);
        // The badge image is hidden for native ads and shown for every other ad type.
        boolean isNativeAd = adSource.getAdInfo().getType() == AdType.NATIVE;
        contentView.findViewById(R.id.ad_badge_img).setVisibility(isNativeAd ? View.GONE : View.VISIBLE);

        // Ties the ad's release to dismissal, whichever way the dialog closes.
        this.setOnDismissListener(this::onDismissed);
    }

    private void onDismissed(DialogInterface dialogInterface) {
        AdRenderer.release(adSource);
    }

    public boolean isQuitStyle() {
        return quitStyle;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }
}
