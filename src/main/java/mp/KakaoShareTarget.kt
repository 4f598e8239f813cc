/*
 * Share channel for KakaoTalk. Construction asks the package manager for a Kakao activity that
 * accepts plain-text ACTION_SEND and keeps an intent only if one exists. onEvent treats a null
 * intent as Kakao being unavailable and does nothing. With the app present, media flagged as video
 * goes to ShareHelper.startImageShare with the caller's activity. Otherwise the title or text is
 * sent as plain text to Kakao's matching activities.
 */
package mp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import java.io.File
import logging.Logger
import app.share2.ShareHelper
import core.AppContext

class KakaoShareTarget : ShareChannel {
    override val tag = "KAKAO"
    override val value = "Kakao"

    override val key: String
        get() = "com.kakao.talk"

    override val iconRes: Int
        get() = R.drawable.icon_brand_kakao

    /**
     * Set at most once, in init; onEvent only checks it for null and never launches it.
     */
    private var kakaoIntent: Intent? = null

    init {
        try {
            val targetedShareIntent = Intent(Intent.ACTION_SEND)
            targetedShareIntent.type = "text/plain"
            val resInfo = AppContext.get().packageManager
                .queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY)

            // first throws NoSuchElementException when no resolved activity belongs to Kakao, and
            // the catch below then leaves kakaoIntent null.
            val first = resInfo.first {
                it.activityInfo.packageName == "com.kakao.talk"
            }
            val lastComponentName = first.activityInfo

            val shareLaunchIntent = Intent(Intent.ACTION_SEND)
            shareLaunchIntent.type = "text/plain"
            shareLaunchIntent.putExtra(Intent.EXTRA_TITLE, "title")
            shareLaunchIntent.setPackage(lastComponentName.packageName)
            shareLaunchIntent.setClassName(lastComponentName.packageName, lastComponentName.name)
            shareLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            kakaoIntent = shareLaunchIntent
        } catch (ignore: Throwable) {
            // Kakao is not available; kakaoIntent stays null
        }
    }

    private fun shareImage(file: File, context: Context?) {
        Logger.d("KAKAO", "imgShare")
        // The context comes from the share data's weak activity reference and may be null.
        ShareHelper.startImageShare(key, file, context)
    }

    private fun shareText(text: String) {
        Logger.d("KAKAO", "textShare")
        try {
            var targetedShareIntent = Intent(Intent.ACTION_SEND)
            targetedShareIntent.type = "text/plain"
            val resInfo = AppContext.get()
                .packageManager
                .queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY)

            // Every resolved activity in Kakao's package gets its own launch, so two matches start
            // two activities.
            resInfo.forEach {
                val activityInfo = it.activityInfo
                if (TextUtils.equals(activityInfo.packageName, key)) {
                    targetedShareIntent = Intent(Intent.ACTION_SEND)
                    targetedShareIntent.type = "text/plain"
                    // The fixed prefix and the message are joined by a newline, e.g. text "Cats"
                    // becomes "Tap to download stickers\nCats".
                    targetedShareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Tap to download stickers" + "\n" + text
                    )
                    targetedShareIntent.setPackage(activityInfo.packageName)
                    targetedShareIntent.setClassName(activityInfo.packageName, activityInfo.name)
                    // NEW_TASK is required because the start below uses the application context
                    // rather than an activity.
                    targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.get()
                        .startActivity(targetedShareIntent)
                }
            }
        } catch (e: Exception) {
            Logger.e("KAKAO", e)
        }
    }

    override fun onEvent(shareData: ShareData) {
        if (kakaoIntent == null) return

        // Title wins over text; with both null and no video-flagged media, nothing is shared.
        val text = shareData.title ?: shareData.text
        if (shareData.media?.isVideo == true) {
            shareData.media?.file?.let { file ->
                shareImage(file, shareData.activityRef?.get())
            }
        } else if (text != null) {
            shareText(text)
        }
    }

}
