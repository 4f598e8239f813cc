/*
 * Ties a content observer for the given Uri to the fragment's lifecycle, so onChange runs for
 * changes to that Uri or its descendants from onCreate until onDestroy.
 */
package com.bratelio.sticker.moudle.maker.gallery

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import core.AppContext
import app.gallery.ContentChangeObserver

fun Fragment.mixinMediaObserver(uri: Uri, onChange: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Built once on first use and then reused, so onDestroy unregisters the same instance that
        // onCreate registered.
        private val observer by lazy {
            ContentChangeObserver(onChange)
        }

        override fun onCreate(owner: LifecycleOwner) {
            // Unregister first so the observer is never registered twice
            AppContext.getContext().contentResolver.unregisterContentObserver(observer)
            AppContext.getContext().contentResolver.registerContentObserver(uri, true, observer)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            AppContext.getContext().contentResolver.unregisterContentObserver(observer)
        }
    })
}
