package util.sdk

/**
 * Empty singleton used as a receiver for extension properties such as sdkInstance.
 */
object ContextHolder
