/*
 * Edits the caption of one emotion sticker, showing typed text live in a styled preview and
 * letting the user pick colour presets. onCreate reads uri, text and index from the arguments that
 * newInstance writes, and onViewCreated postpones the shared-element enter transition before
 * running the setup chain. That chain ends in bindContent, which fills the inputs, starts the
 * postponed transition and opens the keyboard. Every keystroke in stickerTextEditInput is copied
 * into editText, and colour picks restyle editText through applyColorPreset. Done writes the text
 * and its style into the activity-scoped EmotionViewModel at the stored index, then navigates
 * back.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.EventLogger
import app.databinding.EmotionTextFragmentBinding
import app.ui.GlowStyle
import app.ui.GradientFill
import app.ui.GradientPaint
import app.ui.SolidFill
import app.util2.KeyboardUtils
import app.util2.ClickUtils
import titlebar.TitleBar
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import emotion.EmotionTransitionSet
import palette.ColorAdapter
import core.AppContext

class EmotionTextEditFragment : Fragment() {
    companion object Factory {
        /**
         * The bundle keys here must match the ones onCreate reads back.
         */
        fun newInstance(text: String, uriString: String, index: Int): EmotionTextEditFragment {
            return EmotionTextEditFragment().apply {
                arguments = Bundle().apply {
                    putString("uri", uriString)
                    putString("text", text)
                    putInt("index", index)
                }
            }
        }
    }

    /**
     * Only non-null between onCreateView and onDestroyView; the !! uses elsewhere rely on the view
     * being alive.
     */
    private var binding: EmotionTextFragmentBinding? = null
    private var uri: String? = null
    private var text: String? = null
    private var index: Int = 0
    /**
     * Read only in setupEditText, so setStyleEditText must be called before the view is created to
     * affect the initial style.
     */
    private var styleEditText: StyleEditText? = null

    /**
     * Shared with the hosting activity, so updateTextStyle results are visible outside this
     * fragment.
     */
    private val viewModel by activityViewModels<EmotionViewModel>()

    // region Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, uri and text stay null and index stays 0.
        arguments?.let {
            uri = it.getString("uri")
            text = it.getString("text")
            index = it.getInt("index")
        }

        sharedElementReturnTransition = EmotionTransitionSet()

        EventLogger.logEvent(AppContext.get(), "EmotionText", "Open")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EmotionTextFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with startPostponedEnterTransition in bindContent, so the transition waits until
        // the preview image is set.
        postponeEnterTransition()
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.hideKeyboard(requireContext(), listOf(binding?.stickerTextEditInput))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding views after they are destroyed.
        binding = null
    }
    // endregion

    // region UI Setup Methods
    private fun setupViews() {
        // setupViewModelObservers runs last because bindContent starts the transition and shows
        // the keyboard once everything else is configured.
        binding!!.run {
            setupColorSelector()
            setupTitleBar()
            setupEditText()
            setupInputListener()
            setupViewModelObservers()
        }
    }

    private fun EmotionTextFragmentBinding.setupColorSelector() {
        val textColorAdapter = ColorAdapter(ColorAdapter.ColorType.ANIM).apply {
            setColors(TextStyle.colors)
            // The listener receives the chosen preset's paint and its position in
            // TextStyle.colors.
            setListener { gradientPaint, colorIndex ->
                applyColorPreset(gradientPaint, colorIndex)
            }
        }

        textColorList.apply {
            adapter = textColorAdapter
            layoutManager = LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun EmotionTextFragmentBinding.setupTitleBar() {
        val doneClickButton = TitleBar.TitleButton(requireContext(), getString(R.string.done)).apply {
            setOnClickListener { onDoneClick(it) }
            (view as TextView).run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }
        }

        titleBar.run {
            setConfig(TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                .onBackClick { onBackClick(it) }
                .title(getString(R.string.fragment_editor_save_editor))
                .titleColor(ContextCompat.getColor(requireContext(), R.color.black))
                .rightButton(doneClickButton)
                .iconRes(R.drawable.thin_back)
                .visible(true)
                .build()
            )
            refresh()
        }
    }

    private fun EmotionTextFragmentBinding.setupEditText() {
        editText.run {
            setFontSize(38f)
            setStrokeWidth(10)
            val style = styleEditText
            // With no style supplied, only the default font is set and the colours keep whatever
            // editText already has.
            if(style!=null){
                setFontResId(style.fontResId)
                setStyle(style.textColor,style.textStrokeColor,style.textBgColor,style.textShadow)
            }else{
                setFontResId(R.font.roboto_black)
            }
        }
    }

    private fun EmotionTextFragmentBinding.setupInputListener() {
        stickerTextEditInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string, so the preview never receives null from
                // typing.
                editText.text = s?.toString().orEmpty()
            }
        })
    }
    private fun EmotionTextFragmentBinding.setupViewModelObservers() {
        // The current value is read once rather than observed, and it runs after setupEditText, so
        // its colours replace those from styleEditText and the shadow is passed as null.
        viewModel.textStyleEvent.value?.let {
            editText.setStyle(it.textColor, it.strokeColor,it.bgColor, null)
        }
        bindContent()
    }

    private fun EmotionTextFragmentBinding.bindContent() {
        // This may be null when no text argument was given, while the input below falls back to an
        // empty string.
        editText.text = text

        stickerTextEditInput.run {
            setText(this@EmotionTextEditFragment.text ?: "")
            // Puts the caret after the last character; for "Hi" the selection is 2.
            setSelection(this@EmotionTextEditFragment.text?.length ?: 0)
        }

        preview.setImageURI(uri)
        // The name joins uri and index as a string, so the same image at different positions gets
        // different names; with a null uri and index 0 it becomes "null0".
        ViewCompat.setTransitionName(preview, uri + index)
        startPostponedEnterTransition()

        KeyboardUtils.showKeyboard(requireContext(), stickerTextEditInput)
        textColorList.visibility = View.VISIBLE
    }
    // endregion

    // region Click Handlers
    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onDoneClick(view: View) {
        // Ignores rapid repeat taps so the style is not written twice.
        if (ClickUtils.isFastClick(view)) return

        EventLogger.logEvent(requireContext(), "EmotionText", "Done", "Click")

        // Outside EmotionEditorActivity the click only logs and does nothing else.
        if (activity is EmotionEditorActivity) {
            // Blank text leaves the view model untouched but still navigates back, discarding the
            // edit.
            if (!binding!!.editText.text.isNullOrBlank()) {
                viewModel.updateTextStyle(
                    index,
                    binding!!.editText.text.toString(),
                    binding!!.editText.textColor,
                    binding!!.editText.textStrokeColor,
                    binding!!.editText.textBgColor
                )
            }
            (activity as EmotionEditorActivity).onBackPressed()
        }
    }

    /**
     * Stores the style used for the initial look; see setupEditText.
     */
    fun setStyleEditText(styleEditText: StyleEditText) {
        this.styleEditText = styleEditText
    }

    private fun applyColorPreset(gradientPaint: GradientPaint, position: Int) {
        EventLogger.logWithParams(requireContext(),"EmotionText",
            EventLogger.newParamsBuilder().put("index", position.toString()).build(),
            "Color","Select")
        val editText =binding!!.editText
        // Starting from the current style keeps any part a preset does not replace.
        var textColor: SolidFill = editText.textColor
        var stroke: GlowStyle = editText.textStrokeColor
        var textBg: GradientFill = editText.textBgColor

        // Position 0 gives white text with a black stroke and position 1 the reverse; both keep
        // the stroke radius and reset the background.
        when (position) {
            0 -> {
                textColor = SolidFill(GradientPaint.WHITE)
                stroke = GlowStyle(GradientPaint.BLACK, stroke.radius)
                textBg = GradientFill.DEFAULT
            }

            1 -> {
                textColor = SolidFill(GradientPaint.BLACK)
                stroke = GlowStyle(GradientPaint.WHITE, stroke.radius)
                textBg = GradientFill.DEFAULT
            }

            else -> {
                // background types 1 and 2 take the preset colours on the background instead of the text
                if(textBg.colorType == 1 || textBg.colorType == 2){
                    // The preset's colours are spread as varargs, so multi-colour presets become
                    // gradients.
                    textBg = GradientFill(*gradientPaint.colors)
                }else{
                    textColor = SolidFill(*gradientPaint.colors)
                }
            }
        }
        // The shadow is always cleared when a preset is applied.
        editText.setStyle(textColor, stroke, textBg, null)
    }


    // endregion
}
