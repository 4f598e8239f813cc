/*
 * Wraps a callback as a Function0 that runs it on each click.
 */
package app.sticker.mine

/**
 * 按钮项的点击回调
 */
internal class DelegatingClickAction(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // 作用：触发通过构造注入的业务回调，通知外部执行点击行为
        action()
    }
}
