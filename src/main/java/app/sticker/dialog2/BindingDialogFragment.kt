/*
 * Base bottom sheet that applies the bookmark dialog theme in onCreate and asks the subclass for a
 * binding in onCreateView. It stores that binding for subclasses and returns the binding's root as
 * the content view.
 */
package app.sticker.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker

abstract class BindingDialogFragment<T> : BottomSheetDialogFragment() {
    private var binding: T? = null
    private var sticker: OnlineSticker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.StickerBookmarkDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Stored before returning, so getBinding() already works in onViewCreated.
        val binding = createBinding(inflater, container, savedInstanceState).also { this.binding = it }
        // The binding must implement ViewBinding; a null or other result makes this cast throw.
        return (binding as ViewBinding).root
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T?

    protected fun getBinding(): T? = binding

    protected fun getSticker(): OnlineSticker? = sticker
}
