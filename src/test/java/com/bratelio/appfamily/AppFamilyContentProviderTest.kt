/*
 * Registers AppFamilyContentProvider under the package name plus ".appfamilycontentprovider" and
 * stores a Prefs value. It then reads the value back through AppFamilyContentUtils, pointed at
 * this app's own package. A key never stored comes back as an empty string. The notification flag
 * follows NotificationManager's enabled state.
 */
package com.bratelio.appfamily

import android.app.NotificationManager
import android.content.Context
import app.family.AppFamilyContentUtils
import app.store.Prefs
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppFamilyContentProviderTest {
    @Test
    fun sisterAppReadsStoredPrefsAndTheNotificationState() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // Robolectric registers the provider, so resolver calls for that authority reach it within
        // the test.
        Robolectric.setupContentProvider(AppFamilyContentProvider::class.java, "${app.packageName}.appfamilycontentprovider")
        // A boolean true is stored, and the next assertion expects it back as the string "true".
        Prefs.getInstance().put("pack_activated_once", true)

        // The sister app asks this app's provider through the same helper it uses for its siblings.
        assertEquals("true", AppFamilyContentUtils.getLiteCacheValue(app, app.packageName, "pack_activated_once"))
        // An unknown key yields an empty string, not null.
        assertEquals("", AppFamilyContentUtils.getLiteCacheValue(app, app.packageName, "never_stored"))
        assertTrue(AppFamilyContentUtils.getNotificationFlag(app, app.packageName))
        // Turning notifications off through the shadow must flip the flag the provider reports.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        assertFalse(AppFamilyContentUtils.getNotificationFlag(app, app.packageName))
    }
}
