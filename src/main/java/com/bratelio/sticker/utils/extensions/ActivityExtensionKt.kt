/*
 * Adds two extensions to AppCompatActivity. mixinRxBus attaches a lifecycle observer that
 * subscribes to EventBus for AppEvent on ON_CREATE, passes each event to the given callback, and
 * disposes the subscription on ON_DESTROY. runWhenResumed defers a block until the activity is
 * resumed.
 */
@file:JvmName("ActivityExtensionKt")

package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import event.AppEvent
import event.EventBus
import event.EventListener
import rx.disposable.CompositeDisposable
import rx.disposable.Disposable

fun AppCompatActivity.mixinRxBus(onNext: (AppEvent) -> Unit) {
    // If this is called after the activity is already created, the lifecycle still sends onCreate
    // to the new observer, so the subscription starts either way.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Non-null only between subscribe and unsubscribe; it holds the single bus subscription.
        private var disposables: CompositeDisposable? = null

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            subscribe()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            unsubscribe()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        private fun subscribe() {
            // Calling unsubscribe first means a repeated onCreate replaces the old subscription
            // instead of stacking a second one.
            unsubscribe()
            disposables = CompositeDisposable()
            EventBus.getDefault().toObservable(AppEvent::class.java)
                .subscribe(object : EventListener<AppEvent>() {
                    override fun onNext(msgEvent: AppEvent) {
                        onNext.invoke(msgEvent)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        disposables?.add(disposable)
                    }
                })
        }

        private fun unsubscribe() {
            disposables?.let { cd ->
                if (!cd.isDisposed) {
                    cd.clear()
                    cd.dispose()
                }
                disposables = null
            }
        }
    })
}

fun AppCompatActivity.runWhenResumed(job: () -> Unit) {
    // launchWhenResumed holds the block until the lifecycle reaches RESUMED and cancels it if the
    // lifecycle is destroyed first.
    lifecycleScope.launchWhenResumed {
        job()
    }
}
