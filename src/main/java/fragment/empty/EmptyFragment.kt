/*
 * Inflates fragment_empty with attachToRoot set to false, because the fragment system adds the
 * returned view to the container itself.
 */
package fragment.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telegramsticker.tgsticker.R
import app.feedback.BaseFragment

// Placeholder fragment that only shows an empty layout
class EmptyFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }

}
