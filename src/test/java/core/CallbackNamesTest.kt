/*
 * Checks two callback paths. The first is that the alternative method names on the loader callback
 * types reach the overridden methods. The second is that EventBus delivers a posted event on the
 * main thread only until its subscription is disposed.
 */
package core

import android.os.Looper
import app.callback.PackLoadCallback
import callback.OnlineTagCallback
import event.AppEvent
import event.EventBus
import event.EventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallbackNamesTest {
    @Test
    fun aLoaderReachesTheOverrideWhicheverNameItCalls() {
        val got = mutableListOf<String>()
        // Only onLoadSuccess is overridden here, yet it is reached through onLoaded.
        val inner = object : PackLoadCallback<String> {
            override fun onLoadSuccess(first: Boolean, second: Boolean, list: List<String>?) {
                got.add("inner")
            }
        }
        val outer = object : OnlineTagCallback<String>() {
            override fun onSuccess(first: Boolean, second: Boolean, list: List<String>?) {
                got.add("outer")
                // Forwarding after the add records "outer" before "inner".
                inner.onLoaded(first, second, list)
            }

            override fun onFailure(list: List<String>?, msg: String?) {
                got.add("failed $msg")
            }
        }
        // onLoaded reaches onSuccess and onLoadFailed reaches onFailure with its message, while
        // onPreview adds nothing; this gives exactly the three expected entries.
        outer.onLoaded(true, false, listOf("a"))
        outer.onLoadFailed(null, "timeout")
        outer.onPreview(null)
        assertEquals(listOf("outer", "inner", "failed timeout"), got)
    }

    @Test
    fun postedEventsReachSubscribersOnTheMainThreadUntilDisposed() {
        val codes = mutableListOf<Int>()
        // The subscription goes through getDefault while posts go through getInstance, so 900
        // arrives only if both return the same bus.
        val subscription = EventBus.getDefault().ofType(AppEvent::class.java).subscribe(object : EventListener<AppEvent>() {
            override fun onNext(event: AppEvent) {
                assertEquals(Looper.getMainLooper().thread, Thread.currentThread())
                codes.add(event.code)
            }
        })
        // The post runs on another thread that is joined before the looper is idled, so delivery
        // can only happen when the main looper runs.
        Thread { EventBus.getInstance().post(AppEvent(900, "gallery_choose")) }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        // Disposed before 101 is posted, so only 900 is recorded.
        subscription.dispose()
        EventBus.getInstance().post(AppEvent(101, "top"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(900), codes)
    }
}
