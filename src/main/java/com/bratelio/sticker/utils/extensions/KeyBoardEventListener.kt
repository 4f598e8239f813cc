package com.bratelio.sticker.utils.extensions

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class KeyBoardEventListener : LifecycleObserver{

	/**
	 * This must be assigned before ON_PAUSE, or the lateinit read in onLifecyclePause throws.
	 */
	private lateinit var activity: FragmentActivity

	private fun getContentView(activity: Activity): View {
		return activity.findViewById(android.R.id.content)
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	private fun onLifecyclePause() {
		getContentView(activity).viewTreeObserver.removeOnGlobalLayoutListener(null)
	}
}
