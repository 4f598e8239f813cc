/*
 * Helpers on Context that launch coroutines in the context's lifecycleScope when it is a
 * LifecycleOwner, and in the process-wide GlobalScope otherwise, plus a layout inflater.
 */
package app.ui.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Contexts without a lifecycle fall back to the global scope
fun Context.getLifecycleScope():CoroutineScope{
    return if(this is LifecycleOwner) this.lifecycleScope else GlobalScope
}

fun Context.launchInContext(context:CoroutineContext = EmptyCoroutineContext,start:CoroutineStart = CoroutineStart.DEFAULT,block:suspend CoroutineScope.()->Unit){
    // Coroutines launched here are cancelled with the owner's lifecycle, while the GlobalScope
    // branch keeps running until the block finishes.
    if(this is LifecycleOwner){
        this.lifecycleScope.launch(context,start,block)
    }else{
        GlobalScope.launch(context,start,block)
    }
}

fun Context.inflateView(@LayoutRes layout :Int):View{
    // With a null root, the layout's root layout params are ignored and the view comes back
    // unattached.
    return LayoutInflater.from(this).inflate(layout, null);
}
