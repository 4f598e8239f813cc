/*
 * Shortens numbers of 1000 or more to one decimal plus K, so 1530 becomes 1.5K. Smaller or
 * non-numeric strings come back unchanged.
 */
package app.ui.extensions

import logging.Logger

fun String.formatNumberToK(): String{
    try{
        this.toDouble().run {
            return if(this>=1000){
                String.format("%.1f",this/1000) +"K"
            }else{
                this@formatNumberToK
            }
        }
    }catch (e:Exception){
        Logger.error("NumToK",e)
    }
    return this
}
