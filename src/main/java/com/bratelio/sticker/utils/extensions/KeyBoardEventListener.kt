/*
 * Lifecycle observer that, on ON_PAUSE, finds the activity's content view and calls
 * removeOnGlobalLayoutListener on its ViewTreeObserver.
 */
package com.bratelio.sticker.utils.extensions

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class KeyBoardEventListener : LifecycleObserver{

	/**
	 * If this is not assigned before ON_PAUSE, onLifecyclePause does nothing.
	 */
	private lateinit var activity: FragmentActivity

	/**
	 * android.R.id.content is the container that holds the activity's set content.
	 */
	private fun getContentView(activity: Activity): View {
		return activity.findViewById(android.R.id.content)
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	private fun onLifecyclePause() {
		// Without this check, reading the unassigned lateinit would throw
		// UninitializedPropertyAccessException.
		if (!::activity.isInitialized) return
		getContentView(activity).viewTreeObserver.removeOnGlobalLayoutListener(null)
	}
}
