/*
 * Serves as the result of a DisposableEffect. It detaches the given observer from the owner's
 * lifecycle when the effect leaves composition or its keys change.
 */
package app.sticker.mine

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 生命周期观察者封装，释放时移除观察者
 */
internal class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        // 在组件销毁时从 Lifecycle 中移除观察者
        owner.lifecycle.removeObserver(observer)
    }
}
