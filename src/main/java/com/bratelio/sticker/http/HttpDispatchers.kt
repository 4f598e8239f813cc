package com.bratelio.sticker.http

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Where the suspend requests of HttpApiHelper block while waiting for the network.
 */
object HttpDispatchers {
    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
