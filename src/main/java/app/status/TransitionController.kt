/*
 * Callbacks a transition reports to; onFinished receives the transition instance that ended.
 */
package app.status

interface TransitionController {
    fun onShow()
    fun onHide()
    fun onFinished(transition: ViewTransition)
}
