/*
 * Checks ThreadUtils' two dispatch paths and its gate. A Task given to execute runs on a worker
 * thread and posts a UiTask, which runs only when the main looper is idled. The gate test opens a
 * four-release gate with one call.
 */
package core

import android.os.Looper
import app.util2.ThreadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import task.Task
import task.UiTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThreadUtilsTest {
    @Test
    fun workRunsOffTheMainThreadAndItsResultLandsOnIt() {
        val main = Looper.getMainLooper().thread
        val done = CountDownLatch(1)
        var workThread: Thread? = null
        var uiThread: Thread? = null
        // The latch is counted down after the UiTask is posted, so once await returns the UiTask
        // is already queued and the idle below runs it.
        ThreadUtils.execute(object : Task() {
            override fun run() {
                workThread = Thread.currentThread()
                ThreadUtils.postOnUi(object : UiTask() {
                    override fun execute() {
                        uiThread = Thread.currentThread()
                    }
                }, 0L, 0L)
                done.countDown()
            }
        }, 0L)
        // Waits at most 5 s; on a timeout the thread assertions below fail instead.
        done.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(main, workThread)
        assertEquals(main, uiThread)
    }

    /** A gate that needs four releases opens at once on releaseAll, so its waiter does not sit out the timeout. */
    @Test
    fun releaseAllOpensAGateOfFour() {
        val gate = ThreadUtils.createGate(4)
        gate.releaseAll()
        val start = System.currentTimeMillis()
        // releaseAll happens before await, so the gate must stay open for a waiter that arrives
        // after the release.
        gate.await(3000L)
        assertTrue(System.currentTimeMillis() - start < 1000L)
    }
}
