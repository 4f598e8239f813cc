package talleto

import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.kamoji.entity.BritenixListEntity
import com.google.gson.Gson
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BritenixListAdapterTest {
    @Test
    fun rowWithAnUnreadableColourFallsBackAndReportsItsClick() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val entity = Gson().fromJson(
            """{"id":"k1","text":"(^_^)","color":"not a colour","category":"joy"}""",
            BritenixListEntity::class.java
        )
        val adapter = BritenixListAdapter()
        var clicked: BritenixListEntity? = null
        adapter.setOnItemClickListener { clicked = it }
        adapter.submitData(activity.lifecycle, PagingData.from(listOf(entity)))
        shadowOf(Looper.getMainLooper()).idle()

        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 0)

        val text = holder.itemView.findViewById<TextView>(R.id.britenix)
        assertEquals("(^_^)", text.text.toString())
        assertEquals(activity.getColor(R.color.design_title), text.currentTextColor)
        assertEquals("#333333", entity.color)
        holder.binding.bgView.performClick()
        assertSame(entity, clicked)
    }
}
