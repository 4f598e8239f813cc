/*
 * Edits one sticker text with a live styled preview: typing into inputEdit is mirrored into
 * styledText, and the font, colour, paint-style and alignment controls update fields that are
 * pushed to the preview. newInstance packs the starting text, styles, size, font, alignment, style
 * id and portal into arguments, and initViews reads them back when the view is created. When parse
 * returns null, textColor, strokeStyle and backgroundStyle fall back to defaults. Confirming hides
 * the keyboard, drops focus and later captures a bitmap, then reports through TextEditListener
 * either a new text or an edit at editingIndex. Done on empty input instead reports an update or a
 * removal. Suggestion texts come from an async fetch, then a local cache, then the meme-text
 * config.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;

import app.analytics.EventLogger;
import app.util2.CollectionUtils;
import app.util2.StringUtils;

import palette.ColorAdapter;
import jo.FontAdapter;

import kotlin.Unit;

import app.widget.SimpleTextWatcher;

import org.json.JSONArray;

import core.AppContext;

import app.sticker.api.RandomTextApiHelper;

import app.config.ConfigLoader;

import app.feedback.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class TextEditFragment extends BaseFragment {
    /**
     * Filled in initViews by pairing fontNames[i] with fontResIds[i], so fontNames must be at
     * least as long as fontResIds.
     */
    private final List<FontAdapter.FontItem> fontItems = new ArrayList<>();
    /**
     * Suggestion texts delivered by the async random-text fetch; getRecommendTexts returns them
     * ahead of any other source.
     */
    private final List<String> recommendFonts = new ArrayList<>();
    /**
     * Texts parsed from the meme-text config; filled on the first successful fallback parse and
     * reused afterwards.
     */
    private final List<String> cachedFonts = new ArrayList<>();
    private final String[] fontNames = TextStyle.getFontNameArray();
    /**
     * Parallel to alignIcons and indexed by alignIndex: 0 is start, 1 is centre, 2 is end.
     */
    private final int[] alignGravities = new int[]{Gravity.START, Gravity.CENTER, Gravity.END};
    private final int[] alignIcons = new int[]{R.drawable.align_start, R.drawable.align_center, R.drawable.align_end};
    private StyleEditText styledText;
    private EditText inputEdit;
    private View clearButton;
    private View editDoneButton;
    private ImageView alignButton;
    private TextEditListener listener;
    private FrameLayout bubbleRecommendView;

    private static final int[] fontResIds = TextStyle.getFontResIdArray();
    /**
     * The palette colours last chosen; onPaintStyleClick moves them between the text and the
     * background.
     */
    private int[] selectedColors;
    private final FontAdapter.FontClickListener fontClickListener = TextEditFragment.this::onFontSelected;
    private int fontResId = fontResIds[0];
    private FontAdapter fontAdapter;
    /**
     * -1 means a new text; an index of 0 or more is the existing text being edited and is passed
     * back to the listener.
     */
    private int editingIndex = -1;
    private int alignIndex = 0;
    private int gravity = Gravity.CENTER;

    /**
     * These stay null until initViews parses the arguments; the colour and paint handlers
     * dereference strokeStyle, backgroundStyle and textColor, so they must run after it.
     */
    private SolidFill textColor = null;
    private GlowStyle strokeStyle = null;
    private GradientFill backgroundStyle = null;
    private ShadowStyle shadowStyle = null;
    private float fontSize = 52;
    
    /**
     * The last suggestion put into the input; the text watcher keeps the suggestion bubble visible
     * while the input still equals it.
     */
    private String lastRandomText;

    private void onAlignClick(View v) {
        // Cycles start, centre, end, then back to start; from index 2 it wraps to 0.
        alignIndex++;
        if (alignIndex > alignGravities.length - 1) {
            alignIndex = 0;
        }
        gravity = alignGravities[alignIndex];
        applyAlignment(gravity);
    }

    private void onColorSelected(GradientPaint paint, int position) {
        if (position == 0) { // White Text Black Glow
            textColor = SolidFill.WHITE_FILL;
            // Keeps the current glow radius and uses 8 only when it is 0; a radius of 12 stays 12,
            // and 0 becomes 8.
            float radius = strokeStyle.getRadius() != 0 ? strokeStyle.getRadius() : 8;
            strokeStyle = new GlowStyle(GradientPaint.BLACK, radius);
            backgroundStyle = GradientFill.DEFAULT;
            selectedColors = new int[]{GradientPaint.WHITE};
        } else if (position == 1) { // Black Text White Glow
            int selectedColor = GradientPaint.BLACK;
            textColor = new SolidFill(selectedColor);
            float radius = strokeStyle.getRadius() != 0 ? strokeStyle.getRadius() : 8;
            strokeStyle = new GlowStyle(GradientPaint.WHITE, radius);
            backgroundStyle = GradientFill.DEFAULT;
            selectedColors = new int[]{selectedColor};
        } else {
            // Other palette entries recolour whichever layer is active: the background when a
            // background fill is set (colour type not 0), otherwise the text.
            if (backgroundStyle.getColorType() != 0) { // 当前背景色
                backgroundStyle = new GradientFill(paint.getColors());
                selectedColors = paint.getColors();
            } else {
                textColor = new SolidFill(paint.getColors());
                selectedColors = paint.getColors();
            }
        }
        // The stored fields are pushed as a set, so the preview always reflects all four style
        // parts together.
        styledText.setStyle(this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle);
        EventLogger.logEvent(AppContext.getContext(), "DIYMaker", "TextEdit", "Color", "Click");
    }

    private void onPaintStyleClick(View v) {
        // With a background active, a tap returns to plain text in selectedColors with the default
        // glow and no background.
        if (backgroundStyle.getColorType() != 0) { // WhiteBgDefaultText  WhiteBgBlackText
            textColor = new SolidFill(selectedColors);
            strokeStyle = GlowStyle.DEFAULT;
            backgroundStyle = GradientFill.DEFAULT;
        } else if (strokeStyle.getColorType() != 0) { // Glow status
            // A black-started glow gives way to a background in selectedColors, with DEFAULT_FILL
            // text on a single white background and WHITE_FILL text otherwise.
            if (strokeStyle.getStartColor() == GradientPaint.BLACK) { // Black Glow WhiteBgTextSelectedColor
                strokeStyle = GlowStyle.DEFAULT;
                backgroundStyle = new GradientFill(selectedColors);
                if (selectedColors.length == 1 && selectedColors[0] == GradientPaint.WHITE) {
                    textColor = SolidFill.DEFAULT_FILL;
                } else if (selectedColors.length == 1 && selectedColors[0] == GradientPaint.BLACK) {
                    textColor = SolidFill.WHITE_FILL;
                } else {
                    textColor = SolidFill.WHITE_FILL;
                }
            } else if (strokeStyle.getStartColor() == GradientPaint.WHITE && textColor.getColors().length == 1 && textColor.getStartColor() == GradientPaint.BLACK) { // white glow
                textColor = SolidFill.WHITE_FILL;
                strokeStyle = GlowStyle.DEFAULT;
                backgroundStyle = GradientFill.BLACK_FILL;
            } else if (strokeStyle.getStartColor() == GradientPaint.WHITE) { // white glow
                strokeStyle = GlowStyle.BLACK_GLOW;
            } else if (strokeStyle.getStartColor() == GradientPaint.BLACK && textColor.getColors().length == 1 && textColor.getStartColor() == GradientPaint.WHITE) {
                textColor = SolidFill.DEFAULT_FILL;
                strokeStyle = GlowStyle.DEFAULT;
                backgroundStyle = GradientFill.WHITE_FILL;
            } else if (strokeStyle.getStartColor() == GradientPaint.BLACK) { // black glow
                textColor = SolidFill.WHITE_FILL;
                backgroundStyle = new GradientFill(selectedColors);
            } else {
                strokeStyle = GlowStyle.WHITE_GLOW;
            }
        } else {
            // Plain text with no glow or background gets BLACK_GLOW when it is single-colour
            // white, and WHITE_GLOW in every other case.
            if (textColor.getColors().length == 1 && textColor.getStartColor() == GradientPaint.WHITE) {
                strokeStyle = GlowStyle.BLACK_GLOW;
            } else if (textColor.getColors().length == 1 && textColor.getStartColor() == GradientPaint.BLACK) {
                strokeStyle = GlowStyle.WHITE_GLOW;
            } else {
                strokeStyle = GlowStyle.WHITE_GLOW;
            }
        }
        styledText.setStyle(this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle);
    }

    private void onRandomBubbleClick(View v) {
        // Passing false avoids starting another fetch; with no texts from any source the tap does
        // nothing.
        List<String> texts = getRecommendTexts(false);
        if (texts.isEmpty()) {
            return;
        }
        String text = texts.get(new Random().nextInt(texts.size()));
        // Stored before setText so the text watcher already sees the match and keeps the bubble
        // visible.
        this.lastRandomText = text;
        inputEdit.setText(text);
        if (inputEdit.hasFocus()) {
            inputEdit.setSelection(this.lastRandomText.length());
            inputEdit.requestFocus();
        }
    }

    /**
     * Kotlin callback for the fetch; a null or empty result leaves the earlier list in place, and
     * null is returned as the Unit value.
     */
    private Unit onFontsLoaded(List<String> tempFonts) {
        if (tempFonts != null && !tempFonts.isEmpty()) {
            recommendFonts.clear();
            recommendFonts.addAll(tempFonts);
        }
        return null;
    }

    private void onFontSelected(int fontResId) {
        this.fontResId = fontResId;
        // The adapter highlight and the preview font are updated together, so the list and preview
        // never disagree.
        fontAdapter.setSelectedFont(fontResId);
        styledText.setFontResId(fontResId);
    }

    private void submitText(String styleId) {
        // With -1 a new text is reported together with the style id; any other index reports the
        // edit at that index without it.
        if (editingIndex == -1) {
            listener.onTextStyleAdded(captureBitmap(), styledText.getText(), textColor, strokeStyle, backgroundStyle, shadowStyle, fontSize, fontResId, gravity, styleId);
        } else {
            listener.onTextAdded(captureBitmap(), editingIndex, styledText.getText(), textColor, strokeStyle, backgroundStyle, shadowStyle, fontSize, fontResId, gravity);
        }
    }

    private List<String> getRecommendTexts(boolean requestNew) {
        // The fetch starts only when asked and nothing has arrived yet; its result lands later, so
        // this call still returns a fallback.
        if (requestNew && CollectionUtils.isNullOrEmpty(recommendFonts)) {
            RandomTextApiHelper.INSTANCE.fetchAllRandomTextAsync(this::onFontsLoaded);
        }
        if (!CollectionUtils.isNullOrEmpty(recommendFonts)) {
            return recommendFonts;
        }
        if (!CollectionUtils.isNullOrEmpty(cachedFonts)) {
            return cachedFonts;
        }
        // Parses the meme-text config as a JSON array of strings; if parsing throws, an empty list
        // is returned and cachedFonts stays empty, so the next call tries again.
        List<String> list = new ArrayList<>();
        try {
            String configText = ConfigLoader.getInstance().getMemeTexts();
            JSONArray jsonArray = new JSONArray(configText);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            cachedFonts.addAll(list);
        } catch (Exception ignore) {
        }
        return list;
    }
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pe_fragment_text_color_font_mark, container, false);
    }

    public static TextEditFragment newInstance(int index, String text, SolidFill textColor, GlowStyle strokeStyle, GradientFill backgroundStyle, ShadowStyle shadowStyle,
                                               float fontSize, int fontResId, int gravity, String from, @Nullable String styleId) {
        // index -1 marks a new text and styleId may be null; from is logged as the portal when the
        // view is created.
        TextEditFragment fragment = new TextEditFragment();
        Bundle args = new Bundle();
        args.putInt("param_text_index", index);
        args.putString("param_text", text);
        args.putString("param_style_id", styleId);
        args.putString("param_color", SolidFill.toJsonString(textColor));
        args.putString("param_stroke", GlowStyle.toJsonString(strokeStyle));
        args.putString("param_bg_color", GradientFill.toJsonString(backgroundStyle));
        args.putString("param_text_shadow", ShadowStyle.toJsonString(shadowStyle));
        args.putInt("param_font_family", fontResId);
        args.putFloat("param_font_size", fontSize);
        args.putInt("param_alignment", gravity);
        args.putString("portal", from);
        fragment.setArguments(args);
        return fragment;
    }

    private void confirmText() {
        IoUtils.hideKeyboard(inputEdit, inputEdit.getContext());

        // Without a listener only the keyboard is hidden and nothing is reported.
        if (listener == null) {
            return;
        }
        String styleId = getArguments() == null ? null : getArguments().getString("param_style_id");

        inputEdit.setFocusable(false);
        inputEdit.clearFocus();
        // post queues the submit behind work already on the UI thread, so the focus change settles
        // before the preview is captured.
        styledText.post(() -> submitText(styleId));
    }

    private void applyAlignment(int align) {
        styledText.setGravity(align);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // START and END centre the preview vertically against that parent edge; any other value,
        // CENTER included, centres it in the parent.
        switch (align) {
            case Gravity.START:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case Gravity.END:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            default:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        styledText.setLayoutParams(params);
        // The icon is chosen from alignIndex, not from align, so callers must update alignIndex
        // before calling this.
        alignButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), alignIcons[alignIndex]));
    }

    private Bitmap captureBitmap() {
        // Empty text skips the capture, so the listener then receives a null bitmap.
        if (StringUtils.isEmpty(styledText.getText())) return null;
        IoUtils.hideKeyboard(inputEdit, inputEdit.getContext());

        return styledText.getScreenshot();
    }

    private void initViews(View view) {
        //加载字样
        for (int i = 0; i < fontResIds.length; i++) {
            fontItems.add(new FontAdapter.FontItem(fontNames[i], fontResIds[i]));
        }
        // Arguments are dereferenced without a null check, so this fragment must be created
        // through newInstance.
        String text = getArguments().getString("param_text");
        String color = getArguments().getString("param_color");
        textColor = SolidFill.parse(color);
        if (textColor == null) {
            textColor = new SolidFill("#000000");
        }
        strokeStyle = GlowStyle.parse(getArguments().getString("param_stroke"));
        if (strokeStyle == null) {
            strokeStyle = GlowStyle.DEFAULT;
        }
        backgroundStyle = GradientFill.parse(getArguments().getString("param_bg_color"));
        if (backgroundStyle == null) {
            backgroundStyle = GradientFill.DEFAULT;
        }
        // selectedColors starts from whichever layer is active, the same choice onColorSelected
        // makes.
        if (backgroundStyle.getColorType() != 0) {
            selectedColors = backgroundStyle.getColors();
        } else {
            selectedColors = textColor.getColors();
        }
        shadowStyle = ShadowStyle.parse(getArguments().getString("param_text_shadow"));
        fontSize = getArguments().getFloat("param_font_size", 52.0F);
        editingIndex = getArguments().getInt("param_text_index", -1);
        gravity = getArguments().getInt("param_alignment", Gravity.CENTER);
        fontResId = getArguments().getInt("param_font_family", fontResIds[0]);
        // A stored font id of -1 also falls back to the first font.
        if (fontResId == -1) {
            fontResId = fontResIds[0];
        }
        styledText = view.findViewById(R.id.sticker_text_edit);
        inputEdit = view.findViewById(R.id.sticker_text_edit_input);
        styledText.setOnClickListener(this::showKeyboardOnClick);

        List<GradientPaint> colors = TextStyle.getColors();
        if (textColor == null) {
            textColor = new SolidFill(TextStyle.getColors().get(0).getColors());
        }

        styledText.setFontResId(fontResId);
        styledText.setFontSize(fontSize);
        // Matching the stored gravity sets alignIndex, so the icon and the next alignment tap
        // continue from it.
        for (int i = 0; i < alignGravities.length; i++) {
            if (alignGravities[i] == gravity) {
                alignIndex = i;
                break;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            styledText.setText(text);
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        } else {
            inputEdit.setText("");
            styledText.setText("");
        }
        clearButton = view.findViewById(R.id.clear_text);
        clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        clearButton.setOnClickListener(this::onClearClick);
        editDoneButton = view.findViewById(R.id.edit_done);
        editDoneButton.setOnClickListener(this::onDoneClick);

        // The initial style is pushed with an explicit refresh, unlike later setStyle calls.
        styledText.setStyleAndRefresh(textColor, strokeStyle, backgroundStyle, shadowStyle, true);

        alignButton = view.findViewById(R.id.align_btn);
        alignButton.setOnClickListener(this::onAlignClick);

        applyAlignment(gravity);
        inputEdit.setOnEditorActionListener(this::onEditorAction);
        // The watcher is added after the initial setText, so that initial text does not run it.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While no listener is set, typing does not update the preview or the bubble.
                if (listener == null || styledText == null) {
                    return;
                }
                boolean empty = StringUtils.isNullOrEmpty(s);
                clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                if (empty) {
                    bubbleRecommendView.setVisibility(View.VISIBLE);
                    styledText.setText("");
                    return;
                }
                styledText.setText(s.toString());
                // With non-empty text the bubble stays visible only while the input equals the
                // last inserted suggestion.
                bubbleRecommendView.setVisibility(StringUtils.equalsString(lastRandomText, s.toString()) ? View.VISIBLE : View.GONE);
            }
        });

        RecyclerView fontRv = view.findViewById(R.id.text_font_list);
        fontRv.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontAdapter(fontItems, LayoutInflater.from(requireContext()), fontClickListener);
        fontAdapter.setSelectedFont(fontResId);
        fontRv.setAdapter(fontAdapter);
        // binarySearch assumes fontResIds is sorted ascending; the found index scrolls the
        // selected font into view.
        int index = Arrays.binarySearch(fontResIds, fontResId);
        fontRv.scrollToPosition(index);

        RecyclerView colorListView = view.findViewById(R.id.text_color_list);
        colorListView.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), RecyclerView.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(ColorAdapter.ColorType.ANIM);
        colorAdapter.setColors(colors);
        colorAdapter.setListener(this::onColorSelected);
        colorListView.setAdapter(colorAdapter);

        View paintButton = view.findViewById(R.id.paint_style_btn);
        paintButton.setOnClickListener(this::onPaintStyleClick);
        bubbleRecommendView = view.findViewById(R.id.bubble_recommend);
        bubbleRecommendView.setOnClickListener(this::onRandomBubbleClick);
        if (StringUtils.isEmpty(styledText.getText())) {
            bubbleRecommendView.setVisibility(View.VISIBLE);
        }

        // Starts the async fetch early; the returned list is not needed here.
        getRecommendTexts(true);
        inputEdit.requestFocus();
    }


    private void onClearClick(View view) {
        // Clearing the input also runs the watcher, which shows the suggestion bubble again.
        inputEdit.setText("");
        styledText.setText("");
    }


    /**
     * Empty input produces no capture. An edited text (editingIndex >= 0) goes through updateText
     * and a new one through removeText. Non-empty input is confirmed and captured.
     */
    private void onDoneClick(View view) {
        EventLogger.logEvent(getContext(), "DIYMaker", "TextEdit", "Done", "Click");
        if (StringUtils.isEmpty(inputEdit.getText().toString())) {
            IoUtils.hideKeyboard(inputEdit, inputEdit.getContext());
            if (editingIndex >= 0) {
                updateText();
            } else {
                removeText();
            }
        } else {
            confirmText();
        }
    }


    public void removeText() {
        if (listener == null) {
            return;
        }
        // Reports editingIndex, which is -1 when the text being dismissed was never added.
        listener.onTextRemoved(editingIndex);
    }

    public void updateText() {
        if (listener == null) {
            return;
        }
        listener.onTextUpdated(editingIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the index cleared in onStop, so an edit resumed after backgrounding is still
        // reported against its original index.
        editingIndex = getArguments().getInt("param_text_index", -1);
        // The keyboard is shown on every resume, not only the first.
        IoUtils.showKeyboard(inputEdit, inputEdit.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, a submit is reported as a new text; onResume restores the edited index.
        editingIndex = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // When the portal argument is missing, the screen is logged as opened from DIYMaker.
        String from = getArguments() != null ? getArguments().getString("portal", "DIYMaker") : "DIYMaker";
        EventLogger.logWithParams(AppContext.getContext(), "DIYMaker", EventLogger.newParamsBuilder().put("portal", from).build(), "TextEdit", "Open");
    }


    /**
     * onTextStyleAdded and onTextAdded carry the captured preview; onTextUpdated and onTextRemoved
     * carry only the index, for Done on empty input.
     */
    public interface TextEditListener {
        void onTextStyleAdded(Bitmap bitmap, String text, SolidFill textColor, GlowStyle strokeStyle, GradientFill backgroundStyle, ShadowStyle shadowStyle,
                              float fontSize, int fontResId, int gravity, @Nullable String styleId);

        void onTextAdded(Bitmap bitmap, int editingIndex, String text, SolidFill textColor, GlowStyle strokeStyle, GradientFill backgroundStyle, ShadowStyle shadowStyle, float fontSize, int fontResId, int gravity);

        void onTextUpdated(int editingIndex);

        void onTextRemoved(int editingIndex);
    }

    public void setCursorVisible(boolean b) {
        // Before the view exists inputEdit is null and the call is ignored.
        if (inputEdit != null) {
            inputEdit.setCursorVisible(b);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            confirmText();
        }
        // Returning false leaves the IME's own handling of the action in place after confirming.
        return false;
    }

    private void showKeyboardOnClick(View view) {
        IoUtils.showKeyboard(inputEdit, inputEdit.getContext());
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }
}
