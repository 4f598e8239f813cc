/*
 * Wraps a callback as a Function0 that forwards each invocation to it.
 */
package app.sticker.mine

/**
 * 透传回调函数，便于在内部类中复用
 */
internal class ForwardClickAction(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // 作用：转发构造注入的业务回调，触发最终点击逻辑
        action()
    }
}
