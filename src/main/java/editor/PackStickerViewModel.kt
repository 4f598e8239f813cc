package editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The tags of the stickers being saved, shared by the save screen and its tag editor through the
 * activity.
 */
class PackStickerViewModel : ViewModel() {
    private val data = MutableLiveData<ArrayList<String>>(arrayListOf())

    fun getData(): LiveData<ArrayList<String>> = data

    fun updateData(tags: List<String>?) {
        data.value = ArrayList(tags ?: emptyList())
    }
}
