/*
 * Shows a full-screen debug dialog for inspecting Firebase Remote Config. onCreateView builds the
 * whole view tree in code and fills the result box with every key and its string value. Typing one
 * key and pressing the button replaces that text with the value read as each type. onViewCreated
 * then calls RemoteConfigGate.uploadAllConfigs, and onStart stretches the dialog window to the
 * screen. The initial listing and the query button both write into the same result EditText, so
 * whichever ran last is what is shown.
 */
package app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

class RemoteConfigDebugFragment : DialogFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The FrameLayout is the returned root; the vertical LinearLayout inside it stacks the key
        // input, the button and the result box in the order they are added.
        val layout = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        val parent = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
        }
        val input = EditText(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            hint = "请输入RC key"
        }
        parent.addView(input)
        // result is created before the button is configured because the button's click listener
        // captures it; its layout params are applied only after the button is added.
        val query = Button(requireContext())
        val result = EditText(requireContext())
        query.apply {
            text = "查询"
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setOnClickListener {
                // Null, empty or whitespace-only input is ignored, so a click with no key leaves
                // the current text as it is.
                if(!input.text.isNullOrBlank()) {

                    val config = FirebaseRemoteConfig.getInstance().getValue(input.text.toString())
                    result.setText(buildConfigDump(config))
                }
            }
        }
        parent.addView(query)
        result.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        parent.addView(result)
        layout.addView(parent)
        // Each entry becomes "key:<name>", a newline, its string value and a newline, and entries
        // are joined with a further newline. For example, keys a=1 and b=x give
        // "key:a\n1\n\nkey:b\nx\n".
        val configMap = FirebaseRemoteConfig.getInstance().all
        val builder = StringBuilder()
        result.setText(configMap.map {
            "key:${it.key}\n${it.value.asString()}\n"
        }.joinTo(builder, "\n"))
        return layout
    }

    /**
     * Each typed read is wrapped in runCatching, so a value that cannot be converted shows as null
     * instead of throwing; the source line has no such guard.
     */
    private fun buildConfigDump(config: FirebaseRemoteConfigValue): String {
        val builder = StringBuilder()
        builder.append("asBool: ${runCatching { config.asBoolean() }.getOrNull()}\n")
        builder.append("asDouble: ${runCatching { config.asDouble() }.getOrNull()}\n")
        builder.append("asLong: ${runCatching { config.asLong() }.getOrNull()}\n")
        builder.append("asString: ${runCatching { config.asString() }.getOrNull()}\n")
        builder.append("source: ${config.source}")
        return builder.toString()
    }

    override fun onStart() {
        super.onStart()
        // Both dialog and window are null-checked, so nothing is resized when there is no dialog
        // window.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs each time the view is created, including every reopening of the dialog.
        refreshConfig()
    }

    private fun refreshConfig(){
        RemoteConfigGate.uploadAllConfigs()
    }
}
