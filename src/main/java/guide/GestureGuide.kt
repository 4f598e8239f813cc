/*
 * Shows a spotlight guide over a sticker pack row. After the anchor view has been laid out, it
 * measures the row's image list and builds three things: a text-and-arrow overlay, a
 * rounded-rectangle highlight around the list, and a transparent view that catches clicks, which
 * it adds to the window's decor view. It then starts the spotlight. The object keeps the active
 * spotlight in one field, so a new guide finishes the previous one and dismiss() finishes the
 * current one. The transparent view is removed either on a tap or when the spotlight reports it
 * was dismissed.
 */
package guide

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R

import app.ui.extensions.ViewExtensions

import spotlight.Spotlight
import spotlight.SpotlightListener
import spotlight.Target

import logging.Logger

/**
 * The single field keeps the last Spotlight built for an activity between calls; it is cleared
 * when that guide's click view leaves the window.
 */
@SuppressLint("StaticFieldLeak")
object GestureGuide {
    /**
     * The guide now shown, or null when there is none.
     */
    private var spotlight: Spotlight? = null

    fun show(
        activity: Activity,
        addWaView: View,
        onSpotlightListener: SpotlightListener,
        clickListener: View.OnClickListener
    ) {
        Logger.debug("GuideGesture", "showPLGuide")
        try {
            // Posting defers the work until after layout, so the list's on-screen position and
            // size are already set when they are read.
            addWaView.post {
                showGuideOverlay(addWaView, activity, clickListener, onSpotlightListener)
            }
        } catch (e: Exception) {
            Logger.error("GuideGesture", ": $e")
        }
    }

    private fun showGuideOverlay(
        addWaView: View,
        activity: Activity,
        clickListener: View.OnClickListener,
        onSpotlightListener: SpotlightListener,
    ) {
        // Serves only as the root for inflating the overlay; inflate with a non-null root attaches
        // the layout and returns that root, so overlayView is this FrameLayout.
        val decorView = FrameLayout(addWaView.context)

        // -1 marks "not measured"; getLocationOnScreen overwrites both entries, and the headline
        // check below tests for it.
        val location = intArrayOf(-1, -1)
        val listLayout =
            addWaView.findViewById<LinearLayout>(R.id.sticker_packs_list_item_image_list)
        listLayout.getLocationOnScreen(location)
        Logger.debug("GuideGesture", "location array = [0]:" + location[0] + " [1]:" + location[1])

        // The overlay is 10 dp narrower than the list and has the same height.
        val overlayWidth = listLayout.width - ViewExtensions.dpToPx(10f)
        val overlayHeight = listLayout.height

        val overlayView =
            LayoutInflater.from(addWaView.context).inflate(R.layout.view_overlay_click_here, decorView)

        val dividerTextView = overlayView.findViewById<TextView>(R.id.direct_download)
        dividerTextView.text = activity.getString(R.string.too_see_more_details)
        val arrowLp = overlayView.findViewById<ImageView>(R.id.arrow).layoutParams as ConstraintLayout.LayoutParams
        // Starts the arrow at the same edge as the text.
        arrowLp.startToStart = R.id.direct_download

        overlayView.setOnClickListener {
            onOverlayTap(it)
        }

        val headlineView = overlayView.findViewById<View>(R.id.emoji2)

        val divLp = dividerTextView.layoutParams as ConstraintLayout.LayoutParams
        // Places the text between the two emoji views, with no end margin.
        divLp.endToStart = R.id.emoji2
        divLp.startToEnd = R.id.emoji1
        divLp.setMarginEnd(0)

// Điều chỉnh MarginLayoutParams cho headline
        val headLp = headlineView.layoutParams
        if (headLp is ViewGroup.MarginLayoutParams && location[1] != -1) {
            // Puts the headline 110 dp above the list's top edge; if dpToPx(110f) gives 220, a
            // list at y = 800 gives a top margin of 580.
            headLp.topMargin = location[1] - ViewExtensions.dpToPx(110f)

            headLp.marginEnd = ViewExtensions.dpToPx(69.75F)
            headlineView.requestLayout()
        }

// View trong suốt phủ lên danh sách, nhận click rồi tự gỡ khỏi decor view
        val view = View(activity)
        // These bounds only hold until the view is attached; after that the FrameLayout params
        // below decide where it sits in the decor view.
        view.layout(
            location[0],
            location[1],
            location[0] + overlayWidth,
            location[1] + overlayHeight
        )
        view.isClickable = true
        view.setOnClickListener {
            dismissOnClick(activity, view, clickListener, it)
        }
        view.background = view.resources.getDrawable(R.color.transparent)

        // Full screen width and the list's height, offset to the list's screen position, so taps
        // across the row land on this view.
        val lp = FrameLayout.LayoutParams(
            IoUtils.getScreenWidth(activity),
            overlayHeight
        )
        lp.topMargin = location[1]
        lp.marginStart = location[0]

        view.layoutParams = lp


        // Highlights the list with 5 px of padding above and below, starting 5 dp from the left
        // and spanning the screen width minus 10 dp, with 4 dp corners; a list at y = 800 and 300
        // px tall gives a highlight from 795 to 1105.
        val request = Target.Builder()
            .setAnchor(listLayout)
            .setShape(
                RoundRectSpotlightShape(
                    (location[1] - 5).toFloat(),
                    ViewExtensions.dpToPx(5f).toFloat(),
                    (overlayHeight + 10).toFloat(),
                    (IoUtils.getScreenWidth(activity) - ViewExtensions.dpToPx(10f)).toFloat(),
                    ViewExtensions.dpToPx(4f).toFloat()
                )
            )
            .setOverlay(overlayView)
            .build()

        val shown =
            Spotlight.Builder(activity).setTargets(request)
                .setBackgroundColorRes(R.color.color_80000000)
                .setOnSpotlightListener(SpotlightCallback(onSpotlightListener, activity, view))
                .setDuration(1L)
                .build()
        // Finishes any earlier guide before the field is replaced, so only one guide is active at
        // a time.
        spotlight?.finish()
        spotlight = shown
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                // The identity check keeps a newer guide from being cleared when an older guide's
                // view detaches late.
                if (spotlight === shown) spotlight = null
            }
        })
        // The transparent view is removed again either by a tap (dismissOnClick) or by
        // SpotlightCallback.onDismissed().
        activity.window.decorView.apply {
            (this as ViewGroup).addView(view)
        }

        Logger.debug("GuideGesture", "view params: ${view.width}  ${view.height}")
        Logger.debug("GuideGesture", "view params: ${view.top}  ${view.left}")
        Logger.debug("GuideGesture", "view params: ${view.x}  ${view.y}")
        // Started only after the click view is in the decor view, so the row catches taps as soon
        // as the highlight shows.
        spotlight?.start()
    }

    /**
     * Does nothing when no guide is active.
     */
    fun dismiss() {
        spotlight?.finish()
    }

    /**
     * A tap on the text overlay only finishes the guide; unlike a tap on the row area, it does not
     * call the caller's click listener.
     */
    private fun onOverlayTap(overlayView: View) {
        spotlight?.finish()
    }

    /**
     * The guide is finished and the click view removed before the caller's listener runs.
     * onDismissed may remove the same view again, and removing a view that is no longer a child
     * has no effect.
     */
    private fun dismissOnClick(
        activity: Activity,
        view: View,
        clickListener: View.OnClickListener,
        it: View?,
    ) {
        spotlight?.finish()
        activity.window.decorView.apply {
            (this as ViewGroup).removeView(view)
        }
        clickListener.onClick(it)
    }

    /**
     * This callback forwards both calls to the caller's listener, and on onDismissed() it also removes the
     * transparent click view from the decor view.
     */
    class SpotlightCallback(
        private val listener: SpotlightListener,
        private val activity: Activity,
        private val view: View,
    ) : SpotlightListener {

        override fun onShown() {
            listener.onShown()
        }

        override fun onDismissed() {
            // The caller is told first; the click view is removed afterwards.
            listener.onDismissed()
            activity.window.decorView.apply {
                (this as ViewGroup).removeView(view)
            }
        }
    }
}
