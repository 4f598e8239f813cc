/*
 * A Robolectric test of MsgDetailActivity for a pack message (type 201). The message is put into
 * AppContext before the activity is built. The test then builds the list's first row and waits for
 * the pack details to load from the test backend. Finally it clicks the row's direct child and
 * checks that an activity was started.
 */
package com.bratelio.sticker.moudle.msgs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pojo.Message
import com.google.gson.Gson
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import testing.ComposeTree.waitFor

@RunWith(RobolectricTestRunner::class)
class MsgDetailActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aPackMessageShowsThePackAndATapOpensIt() {
        // Gson accepts this relaxed JSON, with unquoted keys and single quotes. The message goes
        // under "Msg.Detail" before the activity is built, so it is there when the screen sets up.
        AppContext.put("Msg.Detail", Gson().fromJson("{type: 201, targetId: 'p_cats', title: 'Shared', content: '2 shares'}", Message::class.java))

        val activity = Robolectric.buildActivity(MsgDetailActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content_list)
        // The row for position 0 is created directly from the adapter, so no layout pass is
        // needed. Only creation runs, not binding, so the message title must already be set at
        // that point.
        val header = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(0)).itemView
        assertEquals("Shared", header.findViewById<TextView>(R.id.msg_title).text.toString())
        val title = header.findViewById<TextView>(R.id.sticker_pack_title)
        // waitFor polls until the pack title is non-empty, which happens once the pack has come
        // back from the backend.
        assertNotNull(waitFor { title.text.toString().takeIf { it.isNotEmpty() } })
        // This walks up from the pack title to the ancestor whose parent is the row itself, and
        // clicks that direct child of the row.
        generateSequence(title as View) { it.parent as? View }.first { it.parent === header }.performClick()
        assertNotNull(waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity })
    }
}
