/*
 * A Function1 that ignores its argument and always returns null.
 */
package app.sticker.mine

/**
 * 对任意输入都返回空结果
 */
internal class NullResultFunction : Function1<Any?, Nothing?> {
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
