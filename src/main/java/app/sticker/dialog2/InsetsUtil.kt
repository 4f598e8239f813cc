/*
 * Installs an insets listener that gives a view only a bottom inset, taken from the system bars
 * and placed under the IME type. applyInsets does nothing and yields null for a null view.
 */
package app.sticker.dialog2

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type

fun applyInsets(view: View?) = view?.let {
    ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
        onApplyInsets(it, v, insets)
    }
}

// Replaces the incoming insets with a single bottom inset taken from the system bars.
private fun onApplyInsets(
    view: View,
    v: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    // This is set each time insets are dispatched, not just once.
    view.fitsSystemWindows = true
    val systemBars = insets.getInsets(Type.systemBars())
    val newInsets = WindowInsetsCompat.Builder()
        .setInsets(Type.ime(), Insets.of(0, 0, 0, systemBars.bottom))
        .build()
    // The rewritten insets are applied to v and also returned, so v and its parent see the same
    // values.
    ViewCompat.onApplyWindowInsets(v, newInsets)
    return newInsets
}
