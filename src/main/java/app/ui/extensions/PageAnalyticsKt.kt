/*
 * Page analytics helpers that forward to EventLogger, using either the activity or the application
 * context from AppContext. The free functions, the String receiver versions and the
 * PageAnalyticsKt object all end in one of two EventLogger calls. The JvmName annotations keep
 * each receiver version from clashing on the JVM with the free function of the same parameter
 * list.
 */
package app.ui.extensions

import android.app.Activity
import app.analytics.EventLogger
import core.AppContext

fun Activity.reportPageOpen(page:String){
    // When the launching intent has a portal extra, its value is sent as a param with the Open
    // event.
    if(!intent.hasExtra("portal")){
        EventLogger.logEvent(this,page,"Open")
    }else{
        EventLogger.logWithParams(this,page, hashMapOf("portal" to intent.getStringExtra("portal")),"Open")
    }
}

fun logPageEvent(page:String,params:Map<String,Any?>,vararg actions:String){
    // Each value is converted with toString, so a null value is sent as the text null.
    EventLogger.logWithParams(AppContext.getContext(),page,HashMap(params.mapValues { it.value.toString() }),*actions)
}

fun logPageEvent(page:String,vararg actions:String){
    logPageActions(page,*actions)
}

fun logPageActions(page:String,vararg actions:String){
    EventLogger.logEvent(AppContext.getContext(),page,*actions)
}

@JvmName("logPageEventOf")
fun String.logPageEvent(params:Map<String,Any?>,vararg actions:String){
    logPageEvent(this,params,*actions)
}

@JvmName("logPageActionsOf")
fun String.logPageActions(vararg actions:String){
    app.ui.extensions.logPageActions(this,*actions)
}

/**
 * The same calls through an object, for callers that name one.
 */
object PageAnalyticsKt {
    @JvmStatic
    fun log(page:String,vararg actions:String) = logPageActions(page,*actions)

    @JvmStatic
    fun logPageActions(page:String,vararg actions:String) = app.ui.extensions.logPageActions(page,*actions)
}
