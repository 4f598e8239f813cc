/*
 * Shows and hides the soft keyboard through InputMethodManager. Every failure is swallowed, so
 * callers get no feedback on whether the keyboard changed.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class KeyboardUtils {

  /**
   * A null list is ignored. An exception on any view ends the loop, so later views in the list are
   * skipped.
   */
  public static void hideKeyboard(Context c, List<View> views) {
    if (views == null) return;

    try {
      InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
      for (View view : views) {
        // HIDE_NOT_ALWAYS leaves a keyboard open if the user opened it explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } catch (Exception ignore) {
    }
  }

  public static void showKeyboard(Context c, EditText editText) {
    try {
      // Focus is requested before showSoftInput, because the input method shows only for a focused
      // view.
      editText.requestFocus();
      InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    } catch (Exception ignore) {
    }
  }

  /**
   * Performs the same steps as showKeyboard.
   */
  public static void focusAndShowKeyboard(Context c, EditText editText) {
    try {
      editText.requestFocus();
      InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
    } catch (Exception ignore) {
    }
  }
}
