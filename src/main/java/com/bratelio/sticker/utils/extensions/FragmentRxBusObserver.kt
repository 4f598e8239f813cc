package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import event.AppEvent
import event.EventBus
import event.EventListener
import rx.disposable.a_2
import rx.disposable.b_2

/**
 * onNext must be assigned before onCreate, or the lateinit read in subscribe throws
 * UninitializedPropertyAccessException.
 */
class FragmentRxBusObserver : DefaultLifecycleObserver {

    lateinit var onNext: (AppEvent) -> Unit

    private var disposables: a_2? = null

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
        // Clearing any earlier subscription first keeps a repeated onCreate from delivering each
        // event twice.
        unsubscribe()
        disposables = a_2()

        // This captures the current handler, so reassigning onNext later does not reach the live
        // listener.
        val onNext = onNext

        EventBus.getDefault().toSingle(AppEvent::class.java)
            .a(object : EventListener<AppEvent>() {
                override fun onNext(msgEvent: AppEvent) {
                    onNext.invoke(msgEvent)
                }

                override fun onSubscribe(disposable: b_2) {
                    disposables?.c(disposable)
                }
            })
    }

    private fun unsubscribe() {
        disposables?.let { cd ->
            if (!cd.g()) {
                cd.e()
                cd.a()
            }
            disposables = null
        }
    }
}
