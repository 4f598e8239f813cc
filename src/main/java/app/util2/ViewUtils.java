/*
 * View and resource helpers used from UI code. Resource lookups go through the application context
 * and return fallback values when they fail. Click throttling keeps the time of the last accepted
 * click in a view tag. finishActivitySafely checks isContextInvalid when its task runs, not when
 * it is scheduled.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;

import java.lang.reflect.Field;

import core.AppContext;
import logging.Logger;
import task.UiTask;

public class ViewUtils {


    /**
     * Only null, finishing or destroyed activities, or a check that throws, count as invalid. Any
     * non-activity context counts as valid.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
                if (((Activity) context).isDestroyed()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static Drawable getDrawableWithBounds(Context context,int res){
        Drawable dw = context.getResources().getDrawable(res);
        // The bounds are set to the drawable's minimum size, so callers that draw it without a
        // layout pass get a non-empty area.
        dw.setBounds(0,0,dw.getMinimumWidth(),dw.getMinimumHeight());
        return dw;
    }

    /**
     * Only accepted clicks update the stored time, so the window counts from the last accepted
     * click. Math.abs also rejects clicks when the clock moves backwards. For example, with minMS
     * 1000 and a click accepted at 10,000, a click at 10,600 is rejected and one at 11,000 is
     * accepted.
     */
    private static boolean isClickTooFrequent(View view,long minMS) {
        try {
            Object obj = view.getTag(R.id.b_click_frequently_tag);
            long lastClickTime = (obj == null ? 0L : (long) obj);
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - lastClickTime) < minMS) {
                return true;
            }
            view.setTag(R.id.b_click_frequently_tag, currentTime);
        } catch (Exception e) {

        }
        return false;
    }

    @NonNull
    public static Pair<Integer,Integer> measureView(@NonNull final View view){
        // UNSPECIFIED in both directions gives the view's natural size, ignoring any parent
        // limits. The pair is ordered width first, then height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        final int width = view.getMeasuredWidth();
        return new Pair<>(width, height);
    }

    public static int getColorForString(String name) {
        int colors[] = {R.color.colorAccent, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark};
        // The same name always maps to the same of the four colours. A null or empty name maps to
        // index 0, colorAccent.
        int h = TextUtils.isEmpty(name) ? 0 : name.hashCode();
        int i = Math.abs(h) % colors.length;
        return ContextCompat.getColor(AppContext.get(), colors[i]);
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views without layout params, for example ones not yet added to a parent, are left
        // unchanged.
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static int getDimensionSize(int dimenSize) {
        try {
            return AppContext.get().getResources().getDimensionPixelSize(dimenSize);
        } catch (Exception e) {

        }
        // A lookup that fails returns 0 instead of throwing.
        return 0;
    }

    public static String getStringSafe(int textResId) {
        try {
            return AppContext.get().getResources().getString(textResId);
        } catch (Exception e) {

        }
        return "";
    }

    public static boolean isFastClick(View view) {
        // Allows at most one accepted click per second for each view.
        return isClickTooFrequent(view,1000L);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static PopupMenu showPopupMenu(Context context, final View v, int menuResId) {
        try {
            PopupMenu popup = new PopupMenu(context, v);
            popup.getMenuInflater().inflate(menuResId, popup.getMenu());
            try {
                // force the popup menu to show item icons
                Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                MenuPopupHelper mMenuPopupHelper = (MenuPopupHelper) mPopup.get(popup);
                mMenuPopupHelper.setForceShowIcon(true);
            } catch (Exception e) {
                Logger.error("ViewUtils","initPopMenu: ",e);
            }
            popup.show();
            return popup;
        } catch (Exception e) {
            Logger.error("ViewUtils","showPopupMenu: ",e);
        }
        // Null means the menu could not be created or shown.
        return null;
    }

    public static void setSwipeColors(@NonNull SwipeRefreshLayout refreshLayout){
        // Uses the same four colours as getColorForString.
        refreshLayout.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
    }

    public static void finishActivitySafely(final Activity activity){
        ThreadUtils.schedule(new UiTask() {
            @Override
            public void run() {
                // Validity is checked when the task runs, so an activity that has already finished
                // or been destroyed by then is not finished again.
                if (activity != null && !isContextInvalid(activity)){
                    activity.finish();
                }
            }
        },0L,0L);
    }
}
