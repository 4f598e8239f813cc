/*
 * Shows a floating hint bubble near the bottom of the screen, with a text prompt and a close icon,
 * that bobs up and down and then closes itself. onCreate sets the window flags and position,
 * stores a "saf_hint" entry in AppContext that onDestroy removes, builds the Compose content,
 * starts the animation and subscribes to app events through mixinRxBus. The activity finishes when
 * the animation ends, when the close icon is tapped, or when an event with code 900 arrives.
 */
package com.bratelio.sticker.moudle.stickers.wa

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.utils.extensions.mixinRxBus
import event.AppEvent
import logging.Logger
import core.AppContext
import com.google.accompanist.insets.ProvideWindowInsets
import app.util2.ViewUtils

class SAFHintActivity : AppCompatActivity() {

    companion object {
        const val Tag = "SAFHintActivity"
        /**
         * Base vertical offset of the window. The animation adds up to 60 to it.
         */
        const val DefaultHeight = 160
    }

    // Moves the hint window up and down twice, then closes the activity.
    private fun startHintAnimation() {
        // The keyframes 0, 1, 0, 1, 0 give two rise-and-return cycles spread over the 2500 ms
        // duration.
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f, 0f).apply {
            this.addUpdateListener {
                // Skips the frame when ViewUtils reports this activity's context invalid, so the
                // window is not changed once the activity is no longer usable.
                if (ViewUtils.isContextInvalid(this@SAFHintActivity)) return@addUpdateListener
                val percent = it.animatedValue as Float
                val window = this@SAFHintActivity.window
                val attributes = this@SAFHintActivity.window.attributes
                // Maps the animated value onto offsets from 160 to 220. For example, 0.5 gives 160
                // + 30 = 190.
                attributes.y = (DefaultHeight + 60 * percent).toInt()
                // Assigning the attributes back to the window is what applies the new offset.
                // Changing the field alone does not move the window.
                window.attributes = attributes
            }
            this.duration = 2500
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The hint lasts one full animation run unless it is closed earlier by the
                    // close icon or by event 900.
                    this@SAFHintActivity.finish()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animator.start()
    }

    override fun onBackPressed() {
        Logger.d(Tag, "onBackPressed: ")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets touches outside this window pass through to the windows behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Set before super.onCreate and removed in onDestroy, so the entry exists for the
        // activity's whole lifetime.
        AppContext.put("saf_hint", true)
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        // With BOTTOM gravity, y is measured up from the bottom edge. This starting value matches
        // the animation's value at 0.
        window.attributes.y = DefaultHeight
        this.setContent {
            ProvideWindowInsets {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // The Box stacks its children, so the Row below is drawn on top of this
                    // stretched 58dp bubble.
                    Image(
                        painter = painterResource(id = R.drawable.bubble_saf_hint),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(58.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the text all remaining width, which pushes the close
                        // icon to the end of the row.
                        Text(
                            text = "Click to allow connection in media",
                            fontSize = 16.sp,
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight()
                                .padding(start = 10.dp, top = 10.dp),
                            color = Color.White,
                        )
                        Image(
                            painter = painterResource(id = R.drawable.activity_close),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(12.dp)
                                .clickable {
                                    finish()
                                }
                        )
                    }

                }
            }
        }
        startHintAnimation()
        this.mixinRxBus { event: AppEvent ->
            when (event.code) {
                // Only code 900 is handled. Any other event code is ignored.
                900 -> {
                    if (!ViewUtils.isContextInvalid(this)) {
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        AppContext.remove("saf_hint")
        super.onDestroy()
    }
}
