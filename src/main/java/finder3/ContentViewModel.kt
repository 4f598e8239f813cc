/*
 * ViewModel that lazily creates one FinderDetailRepository and keeps it for its lifetime.
 */
package finder3

import androidx.lifecycle.ViewModel
import finder2.FinderDetailRepository

class ContentViewModel : ViewModel() {
    val model: FinderDetailRepository by lazy {
        FinderDetailRepository()
    }
}
