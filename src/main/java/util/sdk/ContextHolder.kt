/*
 * Exposes FirebaseRemoteConfig on ContextHolder, calling getInstance on each read of the property.
 */
package util.sdk

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val ContextHolder.sdkInstance: FirebaseRemoteConfig get() = FirebaseRemoteConfig.getInstance()
