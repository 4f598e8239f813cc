/*
 * Base for one animated view: subclasses supply preparation, start logic and the view itself,
 * while this class keeps the created view and an optional controller. Call attachView before
 * either animator factory, because both read the stored view with !! and throw if it is still
 * null. Completion and hide events are forwarded to the controller and dropped when none is set.
 */
package app.status

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import com.calrolin.common.utils.IoUtils

abstract class ViewTransition {

    private var view: View? = null
    private var controller: TransitionController? = null

    fun prepare(parent: ViewGroup) {
        onPrepare(parent)
    }

    protected abstract fun onPrepare(parent: ViewGroup)

    fun start() {
        onStart()

    }
    protected abstract fun onStart()

    fun attachView(parent: ViewGroup): View {
        // Each call replaces the stored view, so the animators target the most recently created
        // one.
        view = createView(parent)
        return view!!
    }

    protected abstract fun createView(parent: ViewGroup): View

    // Slides the view out to the left by one screen width.
    open fun createExitAnimator(): Animator {
        return ObjectAnimator.ofFloat(view!!, "translationX", 0F,
            -IoUtils.getScreenWidth(view!!.context).toFloat()
        )
    }

    // Slides the view in from one screen width to the right.
    open fun createEnterAnimator(): Animator {
        return ObjectAnimator.ofFloat(view!!, "translationX",
            IoUtils.getScreenWidth(view!!.context).toFloat(), 0F)
    }

    fun notifyFinished() {
        // Passes this instance so the controller learns which transition ended.
        controller?.onFinished(this)
    }

    fun notifyHide() {
        controller?.onHide()
    }

    fun setController(controller: TransitionController) {
        this.controller = controller
    }

    fun getController(): TransitionController? {
        return controller
    }

    fun getView(): View? {
        return view
    }
}
