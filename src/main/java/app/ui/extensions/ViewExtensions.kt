/*
 * View helpers for backgrounds, insets, tab text and visibility; dp conversion and fast-click
 * checks forward to IoUtils and ViewUtils in three call forms.
 */
package app.ui.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.util2.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.calrolin.common.utils.IoUtils

fun View.setBackground(@DrawableRes drawableRes: Int? = null) {
    if (drawableRes != null) {
        // An explicit drawable wins; otherwise the theme's selectableItemBackground is resolved
        // below.
        setBackgroundDrawable(resources.getDrawable(drawableRes))
    } else {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        // With resolveRefs set to true, resolveAttribute leaves the drawable's resource id in
        // typedValue.
        setBackgroundResource(typedValue.resourceId)
    }
}

fun View.setOnApplyInsetsListener(callback: (view: View, insets: WindowInsetsCompat) -> Unit) {
    // Returns the insets unchanged, so the callback observes them without consuming them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets -> callback(v, insets); insets }
    requestInsetsWhenAttached(this)
}

private fun requestInsetsWhenAttached(v: View) {
    // Requests insets immediately when the view is attached; otherwise the request waits until the
    // view attaches.
    if (ViewCompat.isAttachedToWindow(v)) {
        ViewCompat.requestApplyInsets(v)
    } else {
        v.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v2: View) {
                // Removes itself, so the request happens on the first attach only.
                v2.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }
}

fun setTabTextStyle(tab: TabLayout.Tab?, style: Int) {
    tab?.apply {
        // Null or blank text is left untouched.
        if (text.isNullOrBlank()) return@apply
        val str = text.toString()
        text = SpannableString(str).apply {
            // The style, for example Typeface.BOLD, is applied over the whole text.
            setSpan(StyleSpan(style), 0, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}

fun View.setGone(isGone: Boolean) {
    // Passing false always restores VISIBLE, even if the view was INVISIBLE.
    visibility = if (isGone) View.GONE else View.VISIBLE
}

fun View.setInvisible(isInvisible: Boolean) {
    visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
}

fun View.isFastClick() = ViewUtils.isFastClick(this)

/**
 * Gives the view the theme's touch ripple.
 */
fun View.setWaterRipple() = setBackground()

fun Float.dpToPx(): Int {
    return IoUtils.dpToPx(this)
}

fun Int.dpToPx(): Int = IoUtils.dpToPx(toFloat())

/**
 * The JVM name avoids a signature clash with Float.dpToPx, which compiles to the same static
 * method signature.
 */
@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Int = IoUtils.dpToPx(dp)

@JvmName("isFastClickOf")
fun isFastClick(view: View) = ViewUtils.isFastClick(view)

/**
 * The same helpers, called through an object.
 */
object ViewExtensions {
    @JvmStatic
    fun dpToPx(dp: Float): Int = IoUtils.dpToPx(dp)

    @JvmStatic
    fun isFastClick(view: View) = ViewUtils.isFastClick(view)
}
