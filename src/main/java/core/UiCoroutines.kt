package core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Runs block in a new coroutine on the given dispatcher (callers pass Dispatchers.Main), from code
 * that is not itself a coroutine.
 */
fun withUi(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(context).launch(block = block)
