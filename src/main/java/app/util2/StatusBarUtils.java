package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;


import java.lang.reflect.Method;

import logging.Logger;

/**
 * Window utilities for status bar color, icons and height.
 */
public class StatusBarUtils {
  /**
   * Method for get method of rom ui's decor class
   */
  private static Method setDarkStatusIconMethod;

  static {
    try {
      // A reflective lookup runs once. When the ROM's Window lacks romUI_setDarkStatusIcon, the
      // method stays null and dark icons become a no-op.
      final Class<?> decor = Class.forName("android.view.Window");
      setDarkStatusIconMethod = decor.getMethod("romUI_setDarkStatusIcon", boolean.class);
    } catch (ClassNotFoundException e) {
      Logger.d("StatusBarUtil", "Exception : " + e.toString());
    } catch (NoSuchMethodException e) {
      Logger.d("StatusBarUtil", "Exception : " + e.toString());
    }
  }

  /**
   * Check if this device can change status bar color or not
   *
   * @return is supported
   */
  public static boolean isSupported() {
    // Always true, so the guard in setStatusBarBackground never returns early.
    return true;
  }

  /**
   * color translate with alpha, color format must be like 0XFFFFFFFF
   *
   * @param color color
   * @param alpha 0-255
   * @return new color, always fully opaque
   */
  private static int blendColor(int color, int alpha) {
    // Darkens each channel by alpha. Alpha 0 keeps the color and 255 gives black; red 200 with
    // alpha 51 gives a = 0.8 and 200 * 0.8 + 0.5 = 160.5, which becomes 160.
    float a = 1 - alpha / (float) 0XFF;
    int cR = color >> 16 & 0XFF;
    int cG = color >> 8 & 0xFF;
    int cB = color & 0XFF;
    return 0xff000000 | ((int) (cR * a + 0.5) << 16) | ((int) (cG * a + 0.5) << 8) | (int) (cB * a + 0.5);
  }

  /**
   * Translucent the window's status bar
   *
   * @param window to set
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static void setTranslucentFlags(Window window) {
    if (window == null) return;
    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // Request dark status bar icons
    setDarkStatusIconRom(window, true);
  }

  /**
   * @param context context of activity
   * @return height of status bar
   */
  public static int getStatusBarHeight(Context context) {
    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // When the dimen is missing the identifier is 0, and getDimensionPixelSize throws.
    return context.getResources().getDimensionPixelSize(identifier);
  }

  /**
   * @param activity activity
   * @param color status bar color
   * @param darkAlpha dark alpha value
   */
  public static void setBlendedStatusBarColor(Activity activity, int color, int darkAlpha) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // The translucent flag is cleared so that setStatusBarColor takes effect.
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    activity.getWindow().setStatusBarColor(blendColor(color, darkAlpha));
  }

  /**
   * Set dark status bar icons through the ROM's hidden Window method, if it exists
   */
  private static void setDarkStatusIconRom(Window window, boolean darkIcon) {
    try {
      if (setDarkStatusIconMethod != null) {
        setDarkStatusIconMethod.invoke(window, darkIcon);
      }
    } catch (Exception e) {
      Logger.d("StatusBarUtil", "Exception : " + e.toString());
    }
  }

  public static void setLightStatusBarM(@NonNull Window window, boolean bLightMode) {
    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
      int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
      // Other visibility flags are kept, and only the light-status-bar bit is toggled.
      window.getDecorView()
          .setSystemUiVisibility(bLightMode ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
              : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  public static void setTransparentStatusBar(Activity activity) {
    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  public static void setStatusBarBackground(Window window, int color) {
    if (!isSupported()) return;

    // With the status bar translucent, the decor view's background color shows behind it.
    setTranslucentFlags(window);
    try {
      window.getDecorView().setBackgroundColor(color);
    } catch (Exception e) {
      CrashReporter.logException(e);
    }
  }

  public static void apply(Window window, int color) {
    setStatusBarBackground(window, color);
  }

  public static void setStatusBarColor(Activity activity, int color, int darkAlpha) {
    setBlendedStatusBarColor(activity, color, darkAlpha);
  }

  /**
   * Gives the status bar back the colour of the activity's theme.
   */
  public static void resetStatusBar(Activity activity) {
    android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
    activity.getWindow().setStatusBarColor(a.getColor(0, Color.BLACK));
    a.recycle();
  }
}
