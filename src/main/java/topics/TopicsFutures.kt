/*
 * Wraps the suspending TopicsManager API behind a future-returning interface for callers that
 * cannot use coroutines. The factory obtains a TopicsManager for the context and, when one exists,
 * returns the implementation that delegates each request to it.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import futures.asListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsFutures {
    abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class Api33Impl(private val mTopicsManager: TopicsManager) : TopicsFutures() {
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Each call starts getTopics in a new scope on the Default dispatcher and turns the
            // resulting Deferred into a ListenableFuture.
            return CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.getTopics(
                    request
                )
            }.asListenableFuture()
        }
    }

    companion object Factory {
        // Returns null when no TopicsManager is available for this context
        @JvmStatic
        fun from(context: Context): TopicsFutures? {
            // When obtain returns a manager, every later request goes through this one instance.
            val topicsManager = TopicsManager.obtain(context)
            return if (topicsManager != null) Api33Impl(topicsManager) else null
        }
    }
}
