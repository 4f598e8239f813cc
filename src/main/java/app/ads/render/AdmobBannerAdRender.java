/*
 * Places a banner AdView into a host container and tears it down again, with extra cleanup for
 * collapsible banners. createItemView moves the ad's AdView out of any earlier parent, sizes it in
 * pixels from its AdSize and centres it in whatever container type receives it. bindData is the
 * teardown path: for collapsible banners it first strips popup windows and detaches the view, and
 * then it calls destroy. isItemOfType limits this render to AppAdItem wrappers that hold an
 * AdView.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.ads.proxy.ActivityContextProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ads.AdWrapper;
import app.ads.item.AppAdItem;
import app.binding.ImageTextBinder;
import logging.Logger;

public class AdmobBannerAdRender extends ImageTextBinder {
    private static final String TAG = "AD.Render.AdmobBannerAdRender";

    // Removes every PopupWindow decor view registered with WindowManagerGlobal.
    public static void forceRemovePopupWindows(Context context) {
        // Reads the hidden WindowManagerGlobal singleton and its list of root views by reflection;
        // if any lookup or cast fails, the catch below only logs and nothing is removed.
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Field sDefaultWindowManagerField = windowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
            sDefaultWindowManagerField.setAccessible(true);
            Object windowManagerGlobal = sDefaultWindowManagerField.get(null);

            Field mViewsField = windowManagerGlobalClass.getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            // Work on a copy: removing a view also removes it from mViews.
            List<View> rootViews = new ArrayList<>((List<View>) mViewsField.get(windowManagerGlobal));

            for (View rootView : rootViews) {
                // A root view is removed only when it is a FrameLayout whose class name contains
                // PopupDecorView, so matching popups from the whole process are removed, not just
                // those opened by the ad.
                if (rootView instanceof FrameLayout && rootView.getClass().getName().contains("PopupDecorView")) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        // removeViewImmediate detaches synchronously, so the popup is gone before
                        // the caller goes on to detach and destroy the AdView.
                        windowManager.removeViewImmediate(rootView);
                        Log.d(TAG, "PopupWindow forcibly removed");
                    }
                }
            }
        } catch (Exception e) {
            // Catches reflection failures, such as a missing field or blocked access, as well as
            // errors from removal; the method then returns without rethrowing.
            e.printStackTrace();
            Log.e(TAG, "Failed to forcibly remove PopupWindow: " + e.getMessage());
        }
    }

    @Override
    public void bindData(AdWrapper adWrapper) {
        Logger.log(TAG, "destroy [" + adWrapper.getPid() + "]");
        AdView adView = (AdView) adWrapper.getAdObject();
        // Collapsible banners have their popups removed before the view leaves its parent; other
        // banners go straight to destroy.
        if (adView.isCollapsible()) {
            forceRemovePopupWindows(adView.getContext());
            try {
                // A null parent throws here and is swallowed, so destroy below still runs.
                ViewGroup adParent = (ViewGroup) adView.getParent();
                adParent.removeView(adView);
            } catch (Exception e) {
                // the ad view may have no parent
            }
        }
        adView.destroy();
    }

    /**
     * Expects the wrapper to hold an AdView, which ends up as the only child of parentView at
     * index 0.
     */
    @Override
    public void createItemView(Context context, ViewGroup parentView, View itemView, AdWrapper adWrapper, String location) {
        AdView adView = (AdView) adWrapper.getAdObject();

        // 更新banner的context
        if (adView.getContext() instanceof ActivityContextProxy && context instanceof Activity) {
            ((ActivityContextProxy) adView.getContext()).updateContext(context);
        }

        // Clears every child of the banner's previous parent, not only the banner, so that
        // container is left empty; addView below would throw if the view still had a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }

        // Leftover views in the target container are dropped so the banner becomes its sole child.
        if (parentView.getChildCount() > 0) {
            parentView.removeAllViews();
        }

        // The AdSize width and height go through dpToPx to give the pixel sizes used for the fixed
        // layout params.
        int width = IoUtils.dpToPx(adView.getAdSize().getWidth());
        int height = IoUtils.dpToPx(adView.getAdSize().getHeight());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        parentView.addView(adView, 0, layoutParams);

        // When the container does not accept plain LayoutParams, addView swaps them for the
        // container's own subclass. Reading them back therefore shows which container holds the
        // banner and which centring rule applies; any other container type gets no centring.
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }

        // Requests a new layout pass so that the gravity or rule set after addView takes effect.
        parentView.requestLayout();

    }

    /**
     * Matches only AppAdItem wrappers whose ad object is an AdView.
     */
    @Override
    public boolean isItemOfType(AdWrapper adWrapper) {
        return adWrapper instanceof AppAdItem
                && adWrapper.getAdObject() instanceof AdView;
    }
}
