/*
 * Runs the kaomoji flow from the category grid to the list and on to the preview dialog, using
 * native graphics and real image loading. The grid fragment is hosted in a plain FragmentActivity;
 * a tap on a category starts the list activity, and that intent is then fed to the list activity.
 * await polls the main looper until the asynchronous content is there. Rows are bound by hand,
 * because the list under Robolectric need not have laid out a view holder for them.
 */
package app.britenix

import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.kamoji.activity.BritenixListActivity
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.BackendRule
import testing.TestApp
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BritenixFlowTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Checks the condition up to 500 times, idling the main looper and sleeping 10 ms each round,
     * about 5 seconds in all; the final assertEquals fails the test if the condition is still
     * false.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(true, done())
    }

    /** A row as the list binds it. */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        // The adapter's real holder type is not known here, so it is cast to the base ViewHolder
        // type to call its generic methods.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates a holder of the view type for that position and binds it, as a RecyclerView
        // would.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    /** The "sad" category opens its list with the sad kaomoji only; its preview copies the text and saves the image. */
    @Test
    fun categoryListsItsKaomojiAndThePreviewCopiesOne() {
        TestApp.loadNativeGraphics()
        TestApp.javaFresco()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, BritenixGridFragment()).commitNow()
        val grid = host.findViewById<RecyclerView>(R.id.rv)
        // Position 1 of the grid is the category that the intent below asserts to be "sad".
        await { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.click_view).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("sad", intent.getStringExtra("tag"))

        val activity = Robolectric.buildActivity(BritenixListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        // The list fills asynchronously, so the wait is on its item count, not on the activity
        // having started.
        await { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).itemView.findViewById<android.view.View>(R.id.bg_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The preview is shown as a child DialogFragment of the page in R.id.root, under the tag
        // "BritenixPreview".
        val page = activity.supportFragmentManager.findFragmentById(R.id.root)!!
        val dialog = page.childFragmentManager.findFragmentByTag("BritenixPreview") as DialogFragment
        dialog.requireView().findViewById<android.view.View>(R.id.copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("(T_T)", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Download saves the kaomoji's image under Pictures, in a folder of its category.
        dialog.requireView().findViewById<android.view.View>(R.id.download).performClick()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sad")
        // list() returns null while the folder does not exist yet, so the wait covers both the
        // missing and the empty folder.
        await { saved.list()?.isNotEmpty() == true }
    }
}
