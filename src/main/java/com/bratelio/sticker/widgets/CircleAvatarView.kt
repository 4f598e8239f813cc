/*
 * Hosts a SimpleDraweeView that fills a transparent FrameLayout and draws all children through a
 * rounded clip path. onSizeChanged rebuilds the path for each new size, and dispatchDraw applies
 * it. setSimpleDraweeView swaps in another view that gets the same clipping.
 */
package com.bratelio.sticker.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.facebook.drawee.view.SimpleDraweeView

import kotlin.math.max

class CircleAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): FrameLayout(context, attrs, defStyle){

    private var avatarView: SimpleDraweeView

    private val clipPath = Path()
    private val bounds = RectF()

    init {
        avatarView = SimpleDraweeView(context)
        setBackgroundColor(Color.TRANSPARENT)
        // The avatar fills this frame and is clipped with it.
        addView(avatarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    // Children are drawn through the rounded clip path, which turns the avatar into a circle.
    override fun dispatchDraw(canvas: Canvas) {
        // save and restore keep the clip limited to the children, so drawing after dispatchDraw is
        // not cut by it.
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Half the longer side; an 80x80 view gives radius 40, which makes the path a full circle.
        val radius = max(w, h) / 2f

        // Without reset, the shape from the previous size would stay in the path next to the new
        // one.
        clipPath.reset()
        bounds.set(0f, 0f, w * 1.0f, h * 1.0f)
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    fun getSimpleDraweeView() = avatarView

    /**
     * The old view is removed first, so only one avatar fills the frame at a time.
     */
    fun setSimpleDraweeView(simpleDraweeView: SimpleDraweeView) {
        removeView(avatarView)
        avatarView = simpleDraweeView
        addView(avatarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
