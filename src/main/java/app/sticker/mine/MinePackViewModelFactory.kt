/*
 * Supplies the view model provider with a MinePackViewModel for the given pack type, whatever
 * class is requested.
 */
package app.sticker.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MinePackViewModelFactory(
    private val withCreate: PackType,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MinePackViewModel(withCreate) as T
    }
}
