package util.sdk

import ke.g_2

/**
 * This is a getter, so getInstance() is called on every access.
 */
val ContextHolder.sdkInstance: g_2 get() = g_2.getInstance()
