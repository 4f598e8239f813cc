/*
 * Fragment helpers that run work only while the fragment has a view, is added, and
 * ViewUtils.isContextInvalid does not flag its activity. Coroutines go to the view lifecycle
 * owner, so they stop when the view is destroyed. lifeSafeLaunch builds on invokeIfAttached, so a
 * detached fragment skips the launch without any error.
 */
@file:JvmName("FragmentExtensionKt")

package app.ui.extensions

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.util2.ViewUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun Fragment.invokeIfAttached(ifInvalid : (() -> Unit)? = {}, ifAttached : (() -> Unit)? = {}){
    if (ViewUtils.isContextInvalid(activity)||view==null||!isAdded){
        ifInvalid?.invoke()
        return
    }
    ifAttached?.invoke()
}

fun Fragment.runWhenResumed(job:()->Unit){
    // With no view, nothing runs at all. launchWhenResumed suspends the job until the view
    // lifecycle is RESUMED.
    if(view!=null) viewLifecycleOwner.lifecycleScope.launchWhenResumed {
        job()
    }
}


fun Fragment.setInsetsListener(insetsCallback: (WindowInsetsCompat) -> Unit)   {
    view?.let {
        ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
            insetsCallback(insets)
            insets
        }
    }
}

fun Fragment.lifeSafeLaunch(context: CoroutineContext,
                block:suspend CoroutineScope.()->Unit)  {
    invokeIfAttached(ifAttached = {
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        lifecycleScope.launch(context){
            block()
        }
    })
}
