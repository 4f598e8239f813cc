package sticker.detail.comment

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.sticker.StickerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.BackendRule
import testing.ComposeTree.click
import testing.ComposeTree.hasText
import testing.ComposeTree.imageClickables
import testing.ComposeTree.layOut
import testing.ComposeTree.waitFor
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class StickerDetailCommentPageTest {
    @get:Rule
    val backend = BackendRule()

    /** A comment by [userId] on [stickerId], as the backend holds one the user sent earlier. */
    private fun commented(stickerId: String, userId: String, text: String) {
        val c = URL(backend.server.baseUrl() + "/v1/r/s/stickers/$stickerId/comment").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer test-token")
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"userId":"$userId","text":"$text"}""".toByteArray())
        assertEquals(200, c.responseCode)
    }

    /** Delete on the user's own comment deletes it: the sticker leaves the user's commented stickers. */
    @Test
    fun deleteOnTheUsersOwnCommentDeletesIt() {
        commented("s_cats_1", "u_ana", "So cute")
        StickerHelper.addComment("s_cats_1")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { StickerDetailCommentPage(stickerId = "s_cats_1", userId = "u_ana", callfrom = "test") }
        waitFor { layOut(activity); hasText(activity, "So cute").takeIf { it } }
        click(imageClickables(activity).last())
        waitFor { hasText(activity, "Delete").takeIf { it } }
        click(activity, "Delete")
        waitFor { (!StickerHelper.getCommentedStickerIds().contains("s_cats_1")).takeIf { it } }
        assertFalse(StickerHelper.getCommentedStickerIds().contains("s_cats_1"))
    }
}
