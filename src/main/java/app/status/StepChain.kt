/*
 * Drives a sequence of ViewTransition steps through one StatusAdDialog. Steps are added first,
 * then show opens the dialog on the first one. When a step reports through the shared controller
 * that it has finished, the dialog switches to the next step and the listener is told; dismissing
 * the dialog reports the step that was showing.
 */
package app.status

import androidx.fragment.app.FragmentManager

class StepChain private constructor(private val tag: String?) {

    companion object {
        @JvmStatic
        fun create(tag: String?) = StepChain(tag)
    }

    private val steps = mutableListOf<ViewTransition>()
    private val statusView = StatusAdDialog.newInstance(tag)
    private var stepListener: Listener? = null
    /**
     * Null until show runs; an empty chain never sets it, so a dismiss would report null.
     */
    private var showStatus: ViewTransition? = null

    init {
        statusView.setOnDismissCallback {
            stepListener?.onStepSelected(showStatus)
        }
    }

    private val controller = object : TransitionController {
        override fun onFinished(beforeStatus: ViewTransition) {
            // Finishing a step that is not in the chain, or the last step, changes nothing: with
            // steps A, B and C, A finishing shows B, and C finishing stays on C.
            if (!steps.contains(beforeStatus)) {
                return
            }
            // indexOf finds the first match, so a step added twice always advances from its first
            // position.
            val nextIndex = steps.indexOf(beforeStatus)
            if (nextIndex == steps.size - 1) {
                return
            } else {
                val nextStatus = steps[nextIndex + 1]
                showStatus = nextStatus
                statusView.changeStatus(nextStatus)
                stepListener?.onStepChanged(beforeStatus, nextStatus)
            }
        }

        override fun onShow() {
            statusView.showTopArea()
        }

        override fun onHide() {
            statusView.dismissAllowingStateLoss()
        }
    }

    fun add(status: ViewTransition): StepChain {
        status.setController(controller)
        steps.add(status)
        return this
    }

    fun show(fragmentManager: FragmentManager) {
        if (steps.isEmpty()) return
        val target = steps.first()
        showStatus = target
        statusView.showWithStatus(fragmentManager, target)
    }

    fun setListener(listener: Listener?): StepChain {
        stepListener = listener
        return this
    }

    interface Listener {

        fun onStepSelected(status: ViewTransition?)

        fun onStepChanged(current: ViewTransition, next: ViewTransition)

    }

}
