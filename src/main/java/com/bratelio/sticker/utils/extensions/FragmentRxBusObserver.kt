/*
 * Does the same thing as the activity mixinRxBus, but as a reusable observer class. onNext must be
 * set before the observer receives onCreate. Otherwise reading the lateinit throws
 * UninitializedPropertyAccessException. Each event from EventBus of type AppEvent goes to onNext
 * until onDestroy disposes the subscription.
 */
package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import event.AppEvent
import event.EventBus
import event.EventListener
import rx.disposable.CompositeDisposable
import rx.disposable.Disposable

class FragmentRxBusObserver : DefaultLifecycleObserver {

    lateinit var onNext: (AppEvent) -> Unit

    /**
     * Holds the live bus subscription; it is null before onCreate and after onDestroy.
     */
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
        // Drops any earlier subscription so only one is ever active.
        unsubscribe()
        disposables = CompositeDisposable()

        // The callback is copied here, so assigning onNext again later does not change where this
        // subscription's events go.
        val onNext = onNext

        EventBus.getDefault().toObservable(AppEvent::class.java)
            .subscribe(object : EventListener<AppEvent>() {
                override fun onNext(msgEvent: AppEvent) {
                    onNext.invoke(msgEvent)
                }

                override fun onSubscribe(disposable: Disposable) {
                    // The subscription handle is stored so unsubscribe can cancel it; disposables
                    // was set just above, before subscribing.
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
}
