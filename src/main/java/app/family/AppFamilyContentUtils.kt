/*
 * Reads values that another app publishes through its content provider, whose authority is the
 * given package name plus ".appfamilycontentprovider". Each method builds a content URI from a
 * fixed path segment (plus the key for the two string lookups), queries it and keeps column 0.
 * Exceptions are caught and turned into a default value instead of being thrown.
 */
package app.family

import android.content.Context
import android.database.Cursor
import android.net.Uri
import logging.Logger

object AppFamilyContentUtils {
    @JvmStatic
    fun getLiteCacheValue(context: Context, packageName: String, key: String): String? {
        try {
            val authority: String = "$packageName.appfamilycontentprovider"
            val uri =
                Uri.Builder().scheme("content").authority(authority).appendPath("litecache")
                    .appendPath(key).build()
            // A null cursor returns null here, so the !! below cannot fail; a cursor with no rows
            // yields "" instead.
            val cursor: Cursor? = context.contentResolver.query(
                uri, null, null,
                null, null
            ) ?: return null
            var value = ""
            if (cursor!!.count > 0) cursor.use {
                cursor.moveToFirst()
                // Every row overwrites value, so with several rows the last row's first column is
                // returned.
                do {
                    value = cursor.getString(0)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return value
        } catch (e: Exception) {
            Logger.e("AppFamilyContentUtils", "getLiteCacheValue error.", e)
            return null
        }
    }

    @JvmStatic
    fun getRemoteConfigValue(context: Context, packageName: String, key: String): String {
        try {
            val authority: String = "$packageName.appfamilycontentprovider"
            val uri =
                Uri.Builder().scheme("content").authority(authority).appendPath("remoteconfig")
                    .appendPath(key).build()
            val cursor: Cursor? = context.contentResolver.query(
                uri, null, null,
                null, null
            )
            var value = ""
            if (cursor != null && cursor.count > 0) cursor.use {
                cursor.moveToFirst()
                do {
                    value = cursor.getString(0)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return value
        } catch (e: Exception) {
            Logger.e("AppFamilyContentUtils", "getRemoteConfigValue error.", e)
            return ""
        }
    }

    @JvmStatic
    fun getNotificationFlag(context: Context, packageName: String): Boolean {
        try {
            val authority: String = "$packageName.appfamilycontentprovider"
            val uri =
                Uri.Builder().scheme("content").authority(authority).appendPath("notification")
                    .build()
            val cursor: Cursor? = context.contentResolver.query(
                uri, null, null,
                null, null
            )
            var value = 0
            if (cursor != null && cursor.count > 0) cursor.use {
                cursor.moveToFirst()
                do {
                    value = cursor.getInt(0)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            // Only a stored integer 1 means true; 0, any other number, no rows or no cursor give
            // false.
            return value == 1
        } catch (e: Exception) {
            // Unlike the other two lookups, this failure is not logged.
            return false
        }
    }

}
