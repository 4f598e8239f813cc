package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The deferred's outcome as a ListenableFuture: its value, its failure, or a cancellation; a
 * cancelled future cancels the deferred.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Deferred<T>.asListenableFuture(tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<T> =
    CallbackToFutureAdapter.getFuture { completer ->
        invokeOnCompletion {
            if (it != null) {
                if (it is CancellationException) completer.setCancelled() else completer.setException(it)
            } else {
                completer.set(getCompleted())
            }
        }
        completer.addCancellationListener({ cancel() }, { it.run() })
        tag
    }
