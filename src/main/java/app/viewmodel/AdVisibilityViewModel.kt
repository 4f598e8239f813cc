/*
 * Holds one observable ad visibility flag, false until something sets it.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AdVisibilityViewModel : ViewModel() {

    val visible = MutableLiveData(false)

}
