/*
 * Turns lifecycle events into calls to overridable hooks for view models. As a
 * LifecycleEventObserver, it receives each event in onStateChanged. That method logs the event,
 * drops it if acceptsSource rejects its source, and maps each of the six standard events to one
 * empty open hook. Subclasses override only the hooks they need, and ON_ANY falls through to the
 * empty else branch.
 */
package com.bratelio.sticker.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import logging.Logger

abstract class BaseLifeCycleViewModel : ViewModel(), LifecycleEventObserver {

    private val tag = "VmLifeCycle"

    // Whether lifecycle events coming from this source should be dispatched
    abstract fun acceptsSource(source: LifecycleOwner): Boolean

    open fun onCreated() {

    }

    open fun onStarted() {

    }

    open fun onResumed() {

    }

    open fun onPaused() {

    }

    open fun onStopped() {

    }

    open fun onDestroyed() {

    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.log(tag, "source = $source event = $event")

        // Logging runs before this filter, so events from rejected sources still appear in the
        // log.
        if (!acceptsSource(source)) return

        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreated()
            }
            Lifecycle.Event.ON_START -> {
                onStarted()
            }
            Lifecycle.Event.ON_RESUME -> {
                onResumed()
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPaused()
            }
            Lifecycle.Event.ON_STOP -> {
                onStopped()
            }
            Lifecycle.Event.ON_DESTROY -> {
                onDestroyed()
            }
            else -> {}
        }
    }
}
