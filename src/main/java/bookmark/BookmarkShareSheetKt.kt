/*
 * Builds a modal bottom sheet that wraps a screen's content and, once a BookmarkShareUIState is
 * present, offers ways to share a bookmark: five icon targets (WhatsApp, Facebook, Instagram
 * story, Instagram, system share) and two buttons that copy the short id or the link.
 * BookmarkShareSheet picks between a spinner and ShareArea only by whether ui is null, and hands
 * ShareArea the fields of ui as plain values. Tap handlers log a page event and run their work
 * inside runCatching, so a failing share or copy ends silently with no message to the user.
 * Image-based targets first look up a cached file for the preview and stop if there is none.
 */
package bookmark

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.extensions.logPageEvent
import com.facebook.FacebookSdk
import com.telegramsticker.tgsticker.R
import core.AppContext
import app.ads.ShareHelper
import app.ads.WhatsAppHelper
import com.facebook.share.widget.ShareDialog
import app.util2.ImageLoader
import app.util2.ToastUtils
import sticker.widgets.stickerImage

/**
 * The caller owns state and opens or hides the sheet through it; the default creates a hidden
 * sheet remembered at this call site. content is drawn behind the sheet whatever ui holds.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BookmarkShareSheet(
    state: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    ui: BookmarkShareUIState?,
    content: @Composable () -> Unit
) {
    ModalBottomSheetLayout(
        sheetContent = {
            Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp)) {
                // While ui is null the sheet still gets a 300 dp tall area, so it has a height to
                // open to before data arrives; once ui is set, ShareArea replaces it and the
                // sheet's height follows ShareArea's content.
                if (ui == null) {
                    // Nothing to share yet: show a loading indicator, only while the sheet is shown
                    // or opening (a hidden sheet is composed too, and its spinner would run on).
                    Box(modifier = Modifier.fillMaxWidth().height(300.dp)) {
                        if (state.targetValue != ModalBottomSheetValue.Hidden) {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        }
                    }
                } else {
                    // ShareArea never sees BookmarkShareUIState, only these copied values; preview
                    // stays nullable and is passed on unchanged to stickerImage and ImageLoader.
                    ShareArea(
                        name = ui.name,
                        count = ui.count,
                        userName = ui.userName,
                        shortId = ui.shortId,
                        link = ui.link,
                        preview = ui.preview
                    )
                }
            }
        },
        sheetState = state,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // Composed on every recomposition regardless of ui or sheet state, so the underlying
        // screen stays in place behind the sheet.
        content()
    }
}

/**
 * Lays out, top to bottom, the preview, the name, an author-and-count line, a row of share icons
 * and two copy buttons. The defaults let it compose with no data. When LocalContext is not an
 * Activity, activity is null and none of the five share targets sends anything, while both copy
 * buttons still work.
 */
@Composable
private fun ShareArea(
    modifier: Modifier = Modifier,
    name: String = "",
    count: Int = 0,
    userName: String = "",
    shortId: String = "",
    link: String = "",
    preview: String? = null
) {
    val context = LocalContext.current
    // as? yields null instead of throwing when the context is not an Activity; each share handler
    // checks it before launching anything.
    val activity = context as? Activity
    // Captured during composition and used later inside the click lambdas of the two copy buttons.
    val clipboardManager = LocalClipboardManager.current
    Column(modifier = modifier.fillMaxWidth().wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier.height(25.dp))
        Surface(shape = RoundedCornerShape(4.dp), color = Color.White, elevation = 0.dp) {
            stickerImage(preview, Modifier.size(90.dp))
        }
        Box(modifier = Modifier.height(3.75.dp))
        Text(name, color = Color(0xFF333333), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Box(modifier = Modifier.height(4.dp))
        Text(userName + " " + count + "Stickers", color = Color(0xFF333333), fontSize = 12.5.sp)
        Box(modifier = Modifier.height(20.dp))
        // Each of the five boxes has weight 1f, so they split the width left after the 35 dp side
        // padding equally; ContentScale.FillWidth scales each icon to its box width and keeps its
        // aspect ratio.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 35.dp), verticalAlignment = Alignment.CenterVertically) {
            // WhatsApp
            Box(modifier = Modifier.weight(1f).padding(horizontal = 5.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false)
            ) {
                // Logged before the activity check, so a tap is counted even when nothing is sent.
                logPageEvent("Bookmark", mapOf("type" to "wa"), "Detail", "Share")
                if (activity != null) {
                    kotlin.runCatching {
                        val type = "sticker"
                        // Sends through the application context rather than activity, with an
                        // extra pair of "sticker" and shortId; any exception is absorbed by
                        // runCatching.
                        WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.getContext(), link, android.util.Pair(type, shortId))
                    }
                }
            }) {
                Image(
                    painter = painterResource(R.drawable.main_pack_detail_share_icon_whatsapp),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            // Facebook
            Box(modifier = Modifier.weight(1f).padding(horizontal = 5.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false)
            ) {
                if (activity != null) {
                    // Unlike the WhatsApp target, this event is logged only when an activity
                    // exists.
                    logPageEvent("Bookmark", mapOf("type" to "fb"), "Detail", "Share")
                    kotlin.runCatching {
                        // Only a preview already in ImageLoader's cache can be shared; with no
                        // cached file the lambda returns from runCatching and the tap does nothing
                        // further.
                        val localFile = ImageLoader.getCachedFileFromUrl(preview) ?: return@runCatching
                        // The SDK is initialized lazily on the first Facebook share, with the
                        // application context, before ShareDialog is used.
                        if (!FacebookSdk.isInitialized()) {
                            FacebookSdk.sdkInitialize(AppContext.getContext())
                        }
                        // BitmapFactory.decodeFile returns null for a file it cannot decode; any
                        // exception raised while building or showing the content is absorbed by
                        // runCatching. The caption is fixed text followed by the link on a new
                        // line.
                        val sharePhoto = com.facebook.share.model.SharePhoto.Builder()
                            .setBitmap(android.graphics.BitmapFactory.decodeFile(localFile.getAbsolutePath()))
                            .setCaption("Tap to download sticker collections \n" + link)
                            .build()
                        val shareContent = com.facebook.share.model.SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build()
                        // ShareDialog needs a real Activity to host the dialog, which is why this
                        // branch is gated on activity.
                        ShareDialog.show(activity, shareContent)
                    }
                }
            }) {
                Image(
                    painter = painterResource(R.drawable.main_pack_detail_share_icon_facebook),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            // Instagram story
            Box(modifier = Modifier.weight(1f).padding(horizontal = 5.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false)
            ) {
                if (activity != null) {
                    kotlin.runCatching {
                        logPageEvent("Bookmark", mapOf("type" to "insstory"), "Detail", "Share")
                        val localFile = ImageLoader.getCachedFileFromUrl(preview) ?: return@runCatching
                        // Passes both the cached image and the link, so the story can carry the
                        // link alongside the picture.
                        ShareHelper.sendInsStory(activity, localFile, link)
                    }
                }
            }) {
                Image(
                    painter = painterResource(R.drawable.main_pack_detail_share_icon_ins_story),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            // Instagram
            Box(modifier = Modifier.weight(1f).padding(horizontal = 5.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false)
            ) {
                if (activity != null) {
                    kotlin.runCatching {
                        logPageEvent("Bookmark", mapOf("type" to "ins"), "Detail", "Share")
                        val localFile = ImageLoader.getCachedFileFromUrl(preview) ?: return@runCatching
                        // Only the cached image is passed here; the link is not part of this
                        // share.
                        ShareHelper.sendIns(activity, localFile)
                    }
                }
            }) {
                Image(
                    painter = painterResource(R.drawable.main_pack_detail_share_icon_ins),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            // System share sheet
            Box(modifier = Modifier.weight(1f).padding(horizontal = 5.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false)
            ) {
                // Builds a plain-text ACTION_SEND intent whose subject is the app name and whose
                // text is the same fixed line plus link used in the Facebook caption. The event is
                // logged even when activity is null and nothing is started.
                kotlin.runCatching {
                    logPageEvent("Bookmark", mapOf("type" to "more"), "Detail", "Share")
                    val intent = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppContext.getContext().getString(R.string.app_name))
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Tap to download sticker collections" + "\n" + link)
                    if (activity != null) {
                        // Started directly without Intent.createChooser; if no app can handle the
                        // intent, the exception from startActivity is absorbed by runCatching.
                        activity.startActivity(intent)
                    }
                }
            }) {
                Image(
                    painter = painterResource(R.drawable.main_pack_detail_share_icon_more),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        Box(modifier = Modifier.height(10.dp))
        // Copies shortId to the clipboard, then shows a short confirmation toast.
        Button(
            onClick = {
                kotlin.runCatching {
                    logPageEvent("Bookmark", mapOf("type" to "shortId"), "Detail", "Share")
                    // If setText throws, runCatching skips the toast, so the user sees no
                    // confirmation.
                    clipboardManager.setText(AnnotatedString(shortId))
                    ToastUtils.showShortToastRes(AppContext.getContext(), R.string.copied)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 28.5.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF01BD63))
        ) {
            Text(text = "Copy", color = Color.White)
        }
        Box(modifier = Modifier.height(6.dp))
        // Copies link to the clipboard, while its label shows shortId prefixed with "Code:"; for
        // shortId "AB12" the label reads "Code:AB12".
        OutlinedButton(
            onClick = {
                kotlin.runCatching {
                    logPageEvent("Bookmark", mapOf("type" to "link"), "Detail", "Share")
                    clipboardManager.setText(AnnotatedString(link))
                    ToastUtils.showShortToastRes(AppContext.getContext(), R.string.copied)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 28.5.dp),
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(1.dp, Color(0xFF01BD63)),
            colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.White, contentColor = Color(0xFF01BD63))
        ) {
            val shortIdLabel = "Code:" + shortId
            Text(shortIdLabel, color = Color(0xFF01BD63), fontSize = 14.sp)
        }
        Box(modifier = Modifier.height(20.dp))
    }
}
