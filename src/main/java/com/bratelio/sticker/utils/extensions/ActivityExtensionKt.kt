package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import event.AppEvent
import event.EventBus
import event.EventListener
import rx.disposable.a_2
import rx.disposable.b_2

/**
 * Subscribes onNext to AppEvent on the default EventBus from onCreate until onDestroy of this
 * activity's lifecycle.
 */
fun AppCompatActivity.mixinRxBus(onNext: (AppEvent) -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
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
            // Clearing any earlier subscription first keeps a repeated onCreate from delivering
            // each event twice.
            unsubscribe()
            disposables = a_2()
            EventBus.getDefault().toSingle(AppEvent::class.java)
                .a(object : EventListener<AppEvent>() {
                    override fun onNext(msgEvent: AppEvent) {
                        onNext.invoke(msgEvent)
                    }

                    override fun onSubscribe(disposable: b_2) {
                        // Disposables go into the current container. If it is already null, the
                        // disposable is not stored.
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
                // Nulling the container lets a later subscribe start with a fresh one.
                disposables = null
            }
        }
    })
}

/**
 * The job starts only once the lifecycle is at least RESUMED, suspends while it is below that, and
 * is cancelled on destroy.
 */
fun AppCompatActivity.runWhenResumed(job: () -> Unit) {
    lifecycleScope.launchWhenResumed {
        job()
    }
}
