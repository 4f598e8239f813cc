/*
 * Full-screen host that shows ReportPageFragment for one ReportData passed in the launching
 * intent. Callers get the intent from the companion factories, which wrap a user, bookmark,
 * sticker or pack into ReportData under the "report_data" extra. onCreate reads that extra back
 * and throws if it is absent. The container view is created in code, and its id is kept in saved
 * state so it stays the same after recreation.
 */
package com.bratelio.sticker.moudle.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.nav.TrackedActivity
import com.calrolin.user.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.ui.extensions.logPageEvent

class ReportPageActivity : TrackedActivity() {

    private lateinit var mReportData: ReportData

    private var mContainerId = View.NO_ID

    companion object {
        private fun buildIntent(context: Context, reportData: ReportData): Intent {
            return Intent(context, ReportPageActivity::class.java).apply {
                putExtra("report_data", reportData)
            }
        }

        fun createUserIntent(context: Context, user: User): Intent {
            return buildIntent(context, ReportData.fromUser(user))
        }

        fun createBookmarkIntent(context: Context, onlineBookmark: OnlineBookmark): Intent {
            return buildIntent(context, ReportData.fromBookmark(onlineBookmark))
        }

        fun createStickerIntent(context: Context, onlineSticker: OnlineSticker): Intent {
            return buildIntent(context, ReportData.fromSticker(onlineSticker))
        }

        fun createStickerPackIntent(
            context: Context,
            onlineStickerPack: OnlineStickerPack
        ): Intent {
            return buildIntent(context, ReportData.fromStickerPack(onlineStickerPack))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        frameLayout.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // A saved id is reused only when it is not NO_ID. Otherwise a fresh id is generated: on
        // first launch, for example, savedInstanceState is null, so generateViewId supplies the
        // id.
        mContainerId = savedInstanceState?.getInt("container_id", View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        frameLayout.id = mContainerId
        setContentView(frameLayout)

        mReportData = intent.getParcelableExtra("report_data")!!
        supportFragmentManager.beginTransaction().apply {
            // The fragment is replaced on every onCreate, including recreation, so the shown
            // fragment always gets the ReportData from the current intent.
            replace(frameLayout.id, ReportPageFragment.newInstance(mReportData)).commit()
        }
        // The event's type parameter comes from getTypeLabel, for example "Sticker" for reportType
        // 1 or "Unknown" for an unlisted type.
        logPageEvent(
            "Report",
            hashMapOf(
                "type" to mReportData.getTypeLabel()
            ),
            "Page", "Open"
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("container_id", mContainerId)
    }
}
