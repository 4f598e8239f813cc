/*
 * Answers read-only lookups from other apps through a content URI: a remote-config string by key,
 * whether this app may post notifications, or a stored preference string by key. onCreate
 * registers three path patterns under the codes 100, 200 and 300 on the matcher held in the
 * companion object. Both query and getType dispatch on those codes, so the patterns must be
 * registered before either runs. A matched query returns a one-row cursor, while insert, update
 * and delete change nothing.
 */
package com.bratelio.appfamily

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import androidx.core.app.NotificationManagerCompat

import app.debug.RemoteConfigGate
import app.store.Prefs

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AppFamilyContentProvider : ContentProvider() {
    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    private val liteCache by lazy {
        Prefs.getInstance()
    }

    companion object {
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    override fun onCreate(): Boolean {
        val authority = "com.telegramsticker.tgsticker.appfamilycontentprovider"
        // The * matches a single path segment, so remoteconfig/abc gives code 100 with
        // lastPathSegment abc.
        uriMatcher.addURI(authority, "remoteconfig/*", 100)
        uriMatcher.addURI(authority, "notification", 200)
        uriMatcher.addURI(authority, "litecache/*", 300)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        var cursor: MatrixCursor? = null
        // A URI that matches no pattern leaves cursor null, so the caller gets null rather than an
        // exception.
        when (uriMatcher.match(uri)) {
            100 -> {
                val key = uri.lastPathSegment ?: throw IllegalArgumentException("Unknown uri: $uri")
                // A null value from RemoteConfigGate is sent as an empty string.
                val value = RemoteConfigGate.getString(remoteConfig, key) ?: ""
                cursor = MatrixCursor(arrayOf("value"))
                cursor.addRow(arrayOf(value))
            }
            200 -> {
                // The boolean goes out as 1 or 0 in the column enabled.
                val enable = NotificationManagerCompat.from(context!!).areNotificationsEnabled()
                cursor = MatrixCursor(arrayOf("enabled"))
                cursor.addRow(arrayOf(if (enable) 1 else 0))
            }
            300 -> {
                val key = uri.lastPathSegment ?: throw IllegalArgumentException("Unknown uri: $uri")
                val value = liteCache.getString(key) ?: ""
                cursor = MatrixCursor(arrayOf("value"))
                cursor.addRow(arrayOf(value))
            }
        }

        return cursor
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            100 -> "vnd.android.cursor.item/remoteconfig"
            200 -> "vnd.android.cursor.item/notification"
            300 -> "vnd.android.cursor.item/litecache"
            else -> null
        }
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }
}
