/*
 * Supplies ViewModel creation extras for a fragment; the given producer's result wins, otherwise
 * the hosting activity's defaults are used.
 */
package com.bratelio.sticker.moudle.maker.emotion

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ActivityCreationExtrasGetter(
    private val extrasProducer: Function0<CreationExtras>?, private val fragment: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // requireActivity throws when the fragment is not attached to an activity.
        return (extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras)
    }
}
