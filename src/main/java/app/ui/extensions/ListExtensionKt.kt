/*
 * Spreads a list into Prefs.putValues as separate vararg values under one key.
 */
package app.ui.extensions

import app.store.Prefs

fun Prefs.putListValues(key:String, list:List<Any?>){
    putValues(key,*list.toTypedArray())
}
