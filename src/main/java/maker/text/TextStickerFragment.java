/*
 * Lets the user turn typed text into stickers. Four preview slots show the input, each in a
 * different random font. The lists of preview views, buttons and masks and the chosen font ids run
 * in parallel and are indexed by slot 0 to 3. Tapping a slot snapshots its view into a bitmap,
 * flies a copy toward the ring preview, then saves and registers a webp in the background and
 * shows it in the ring. A mask marks that slot as done until the text or fonts change. The ring
 * shows the newest stored text sticker, and Next or the ring opens an emotion picker; dismissing
 * the picker finishes the activity.
 */
package maker.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.RandomUtil;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.widgets.CoustomTextView;

import app.analytics.EventLogger;
import app.feedback.BaseFragment;
import config.ConfigArrays;
import core.AppContext;
import logging.Logger;
import com.facebook.common.util.UriUtil;
import app.ads.LocalStickerHelper;
import app.store.Prefs;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.KeyboardUtils;
import app.util2.StatusBarUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;
import app.util2.UuidUtils;
import app.util2.ViewUtils;
import app.widget.SimpleTextWatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class TextStickerFragment extends BaseFragment {
    //region properties
    private List<CoustomTextView> stickerViews = new ArrayList<>();
    /**
     * Kept in the same order as stickerViews. onStickerClick finds a slot by the button's position
     * in this list.
     */
    private List<View> stickerButtons = new ArrayList<>();
    /**
     * A visible mask means that slot's sticker has been generated. generateSticker refuses any
     * slot whose mask is visible.
     */
    private List<View> maskViews = new ArrayList<>();
    private EditText inputView;
    private View randomIcon;
    private ImageView clearButton;
    private View editButton;
    private SimpleDraweeView ringPreview;
    private CardView animContainer;
    private CoustomTextView animText;

    /**
     * Set when the stored text-sticker list is empty and cleared when a slot is tapped. While it
     * is true, openEmotionPicker only shows a toast.
     */
    private boolean noTextSelected;
    /**
     * Holds one font resource id per slot. shuffleFonts fills it and refreshStickerPreviews reads
     * it.
     */
    private List<Integer> fontIds = new ArrayList<>();
    private boolean pendingRefresh;

    /**
     * Taken from the "process" argument and handed to the emotion picker dialog.
     */
    private ToolsMakerProcess process;

    //endregion

    //region methods
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutRid = R.layout.fragment_text;
        return inflater.inflate(layoutRid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        this.inputView = view.findViewById(R.id.text_input);
        // Shows the clear button only while there is text. It uses clearButton, which is bound
        // below but before any setText in this method can trigger the watcher.
        this.inputView.addTextChangedListener(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (StringUtils.isEmpty(inputView.getText().toString())){
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        });

        this.randomIcon = view.findViewById(R.id.random_icon);
        this.clearButton = view.findViewById(R.id.del);
        this.stickerViews.add((CoustomTextView) view.findViewById(R.id.text_sticker_0));
        this.stickerViews.add((CoustomTextView) view.findViewById(R.id.text_sticker_1));
        this.stickerViews.add((CoustomTextView) view.findViewById(R.id.text_sticker_2));
        this.stickerViews.add((CoustomTextView) view.findViewById(R.id.text_sticker_3));
        this.stickerButtons.add(view.findViewById(R.id.text_sticker_btn_0));
        this.stickerButtons.add(view.findViewById(R.id.text_sticker_btn_1));
        this.stickerButtons.add(view.findViewById(R.id.text_sticker_btn_2));
        this.stickerButtons.add(view.findViewById(R.id.text_sticker_btn_3));
        this.maskViews.add(view.findViewById(R.id.mask0));
        this.maskViews.add(view.findViewById(R.id.mask1));
        this.maskViews.add(view.findViewById(R.id.mask2));
        this.maskViews.add(view.findViewById(R.id.mask3));
        this.animContainer = view.findViewById(R.id.anim_container);
        this.animText = view.findViewById(R.id.text_sticker_anim);
        this.editButton = view.findViewById(R.id.edit_button);
        this.ringPreview = view.findViewById(R.id.ring_preview);
        // Each button passes itself as the container, so onStickerClick can find its slot by
        // position in stickerButtons.
        for (View it : this.stickerButtons) {
            it.setOnClickListener(v -> {
                onStickerClick(it, v);
            });
        }
        // Must run after stickerViews is filled, because it picks one font per view. It must also
        // run before setupDefaultText, whose preview refresh reads fontIds by slot.
        shuffleFonts();

        view.findViewById(R.id.random_btn).setOnClickListener(this::onRandomClick);
        setupDefaultText();
        view.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        this.clearButton.setOnClickListener(this::onClearClick);

        view.findViewById(R.id.next_btn).setOnClickListener(it -> onNextClick(view,it));
        this.editButton.setOnClickListener(v -> {
            onRingClick(view, v);
        });

        // Text from the arguments replaces the default text. Through the watchers, this also hides
        // the masks and refreshes the previews.
        Bundle args = this.getArguments();
        if (args != null) {
            String text = args.getString("text");
            if (!TextUtils.isEmpty(text)) {
                this.inputView.setText(text);
            }

            this.process = (ToolsMakerProcess)args.getParcelable("process");
        }
        // Focus and the keyboard are requested 300 ms later through the input's message queue.
        this.inputView.postDelayed(this::focusInput, 300L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the ring shows stickers stored while the fragment was not
        // in front.
        this.refreshRingPreview();
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
        }
    }

    /**
     * Reapplies each slot's font and the current input to its preview, and enables its button
     * again. The slot's tag becomes a string such as "3" when fontIds.get(i) equals
     * ConfigArrays.fontIds[3], or "-1" when the id is not found. generateSticker later saves this
     * tag with the sticker text. An exception in one slot is swallowed and the loop moves on to
     * the next.
     */
    public void refreshStickerPreviews() {
        for (int i = 0; i < stickerViews.size(); i++) {
            try {
                stickerButtons.get(i).setEnabled(true);

                Typeface typeFace = ResourcesCompat.getFont(AppContext.getContext(), fontIds.get(i));
                // tag holds the index of the font in ConfigArrays.fontIds
                int fontIndex = -1;
                for (int j = 0; j < ConfigArrays.fontIds.length; j++) {
                    if (ConfigArrays.fontIds[j] == fontIds.get(i)) {
                        fontIndex = j;
                        break;
                    }
                }
                stickerViews.get(i).setTag(String.valueOf(fontIndex));
                stickerViews.get(i).setTypeface(typeFace);
                stickerViews.get(i).refreshStyle();
                stickerViews.get(i).setText(inputView.getText().toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * The default text is set before the mask-hiding watcher is added, so only the clear-button
     * watcher sees it. refreshStickerPreviews is then called directly to draw the text.
     */
    private void setupDefaultText() {
        this.inputView.setText("Text😂 Sticker");
        this.inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit cancels the generated slots, so all masks are hidden and the refresh
                // enables the buttons again.
                for (int i = 0; i < maskViews.size(); i++) {
                    maskViews.get(i).setVisibility(View.INVISIBLE);
                }

                refreshStickerPreviews();
            }
        });
        refreshStickerPreviews();
    }

    private void focusInput() {
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        KeyboardUtils.focusAndShowKeyboard(this.getContext(), this.inputView);
        // Puts the cursor after the last character.
        inputView.setSelection(inputView.length());
    }

    /**
     * Interpolates linearly using the animator's value from 0 to 1. For example, with fromSize
     * 300, toSize 100 and value 0.5, the container is 200 square. The x and y positions move the
     * same way.
     */
    private void updateAnimFrame(int fromSize, int toSize, int fromX, int toX, int fromY, int toY, ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = animContainer.getLayoutParams();
        int size = (int) ((toSize - fromSize) * value + fromSize);
        params.width = size;
        params.height = size;

        animContainer.setLayoutParams(params);
        animContainer.setX((toX - fromX) * value + fromX);
        animContainer.setY((toY - fromY) * value + fromY);
    }

    /**
     * Moves a copy of the tapped preview from its slot's container to the ring preview. The status
     * bar height is subtracted from both screen positions, so start and end are measured the same
     * way before setX and setY apply them.
     */
    private void startAnimation(ViewGroup container, CoustomTextView textView) {
        int fromSize = container.getWidth();
        int[] pos = new int[2];
        container.getLocationOnScreen(pos);
        int fromX = pos[0];
        int fromY = pos[1] - StatusBarUtils.getStatusBarHeight(requireContext());

        // 动画View先配置
        animText.copyFrom(textView);

        // 动画容器配置
        ViewGroup.LayoutParams params = animContainer.getLayoutParams();
        params.width = fromSize;
        params.height = fromSize;
        animContainer.setLayoutParams(params);
        animContainer.setX(fromX);
        animContainer.setY(fromY);
        animContainer.setVisibility(View.VISIBLE);
        animContainer.requestLayout();
        animText.invalidate();

        int toSize = ringPreview.getWidth();
        int[] toPos = new int[2];
        ringPreview.getLocationOnScreen(toPos);
        int toX = toPos[0];
        int toY = toPos[1] - StatusBarUtils.getStatusBarHeight(requireContext());

        // Uses the animator's default duration. The end listener hides the flying copy again.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(x -> updateAnimFrame(fromSize, toSize, fromX, toX, fromY, toY, x));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                animContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        valueAnimator.start();
    }

    void generateSticker(View container, CoustomTextView stickerView){
        // Skips text that is null, empty or only whitespace.
        if ((stickerView.getText() == null) || StringUtils.isEmpty(stickerView.getText().toString().trim())){
            return;
        }

        // A visible mask means this slot was already turned into a sticker for the current text
        // and fonts.
        if (this.maskViews.get(this.stickerViews.indexOf(stickerView)).getVisibility() == View.VISIBLE){
            return;
        }

        this.startAnimation((ViewGroup) container.getParent(), stickerView);

        // The visible mask and the disabled button block a second tap while the save runs, and
        // after it succeeds.
        this.maskViews.get(this.stickerViews.indexOf(stickerView)).setVisibility(View.VISIBLE);
        this.stickerButtons.get(this.stickerViews.indexOf(stickerView)).setEnabled(false);

        // Draws the view into its drawing cache and copies it at the view's own width and height.
        // The cache is disabled and destroyed right afterwards, since only the copy is kept.
        stickerView.setDrawingCacheEnabled(true);
        stickerView.buildDrawingCache();
        final Bitmap snapshot = Bitmap.createBitmap(stickerView.getDrawingCache(), 0, 0, stickerView.getWidth(), stickerView.getHeight());
        stickerView.setDrawingCacheEnabled(false);
        stickerView.destroyDrawingCache();
        // The text, font tag and slot are read here, before the async job starts, so the
        // background code does not touch any views.
        final String stickerText = stickerView.getText().toString();
        final String fontTag = stickerView.getTag().toString();
        final int slot = this.stickerViews.indexOf(stickerView);

        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {
            String stickerName;
            // Writes the file under a random "sticker_text_<uuid>.webp" name, compressing at
            // quality 100. It then records the text and font tag and adds the file to the sticker
            // lists. Any failure is logged and leaves stickerName null.
            void doInBackground(){
                Bitmap bitmap = snapshot;

                try {
                    String name = "sticker_text_" +
                            UuidUtils.randomUuidNoDashes() + ".webp";
                    bitmap = BitmapUtils.convert(bitmap);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    BitmapUtils.compress(bitmap, os, 100.0F);
                    FileUtils.saveBytes(name, os.toByteArray());
                    LocalStickerHelper.saveStickerTextWithFont(name, stickerText, fontTag);
                    LocalStickerHelper.insertNewSticker(name);
                    LocalStickerHelper.insertTextSticker(name);
                    this.stickerName = name;
                } catch (Throwable e) {
                    Logger.error("TextFragment", e);
                }

                BitmapUtils.recycle(bitmap);
            }

            // A missing name means the save failed, so the slot's mask is hidden and its button
            // enabled to allow another tap. Otherwise the ring shows the new file, as a file URI
            // for an sdcard path or through StickerUriHelper.
            void onComplete(){
                if (TextUtils.isEmpty(this.stickerName)) {
                    maskViews.get(slot).setVisibility(View.INVISIBLE);
                    stickerButtons.get(slot).setEnabled(true);
                    return;
                }
                ringPreview.setImageURI(UriUtils.isSdcardPath(this.stickerName)?
                        Uri.fromFile(new File(this.stickerName)):
                        StickerUriHelper.getUri(this.stickerName));
            }

            @Override
            public void execute() throws Exception {
                doInBackground();
            }

            @Override
            public void callback(Exception exception) {
                onComplete();
            }
        });
    }

    //region event handlers
    private void onStickerClick(View container, View sender) {
        // A button that is not in the list gives -1 and is ignored.
        int index = this.stickerButtons.indexOf(container);
        if (index < 0) {
            return;
        }

        if (TextUtils.isEmpty(this.inputView.getText())){
            ToastUtils.showShortToastRes(this.requireContext(), R.string.text_maker_input_text);
            return;
        }
        // A tap counts as a selection, which lets the picker open.
        this.noTextSelected = false;
        generateSticker(sender, this.stickerViews.get(index));
    }
    //endregion

    private void onClearClick(View view) {
        this.inputView.setText("");
    }

    private void refreshRingPreview() {
        // The stored names are reversed, so index 0 is the last entry of the stored array. An
        // empty array clears the ring to transparent and sets noTextSelected.
        String[] array = Prefs.getInstance().getStringArray("TextStickerKey");
        ArrayList<String> templateSet = new ArrayList<>(Arrays.asList(array));
        Collections.reverse(templateSet);
        if (templateSet.isEmpty()) {
            noTextSelected = true;
            ringPreview.setImageURI(UriUtil.getUriForResourceId(android.R.color.transparent));
        } else {
            String path = templateSet.get(0);
            Uri uri = UriUtils.isSdcardPath(path) ? Uri.fromFile(new File(path)) : StickerUriHelper.getUri(path);
            ringPreview.setImageURI(uri.toString());
        }
    }

    private void onNextClick(View container, View sender) {
        // Fast clicks are checked against the fragment's root view, which onRingClick also passes.
        if (ViewUtils.isFastClick(container)) {
            return;
        }
        EventLogger.logEvent(this.requireContext(), "Text", "NextBtn", "Click");
        this.openEmotionPicker(sender);
    }

    /**
     * Returns Unit to fit the dialog's dismiss callback. Dismissing the picker ends the editor.
     */
    private Unit onEmotionSelected() {
        this.closeEditor();
        return null;
    }

    private void onRingClick(View container, View sender) {
        if (ViewUtils.isFastClick(container)) {
            return;
        }
        EventLogger.logEvent(this.requireContext(), "Text", "Ring", "Click");
        this.openEmotionPicker(sender);
    }

    private void onCloseClick(View container) {
        this.closeEditor();
    }

    private void openEmotionPicker(View sender) {
        // Blocks the picker until there is a stored text sticker or a slot has been tapped.
        if (noTextSelected) {
            ToastUtils.showShortToastRes(AppContext.getContext(), R.string.tap_text_sticker);
            return;
        }

        TextStickerChooseDialogFragment dialogFragment = new TextStickerChooseDialogFragment();
        dialogFragment.setMakerProcess(this.process);
        dialogFragment.setDismissCallback(this::onEmotionSelected);
        dialogFragment.show(this.getChildFragmentManager(), "emotion_sticker");
    }

    private void closeEditor() {
        // Does nothing when the activity is no longer valid. Otherwise it hides the keyboard and
        // finishes the host activity.
        if (ViewUtils.isContextInvalid(this.getActivity())) {
            return;
        }

        KeyboardUtils.hideKeyboard(this.requireContext(), Collections.singletonList(this.inputView));
        this.getActivity().finish();
    }

    private void onRandomClick(View view){
        this.randomize();
    }

    private void hideMasks(){
        for (int i = 0; i<maskViews.size(); i++){
            maskViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks stickerViews.size() distinct non-zero ids from ConfigArrays.fontIds by retrying random
     * indexes. The array needs at least that many distinct non-zero ids, or the loop cannot
     * finish.
     */
    void shuffleFonts() {
        fontIds.clear();
        for (int i = 0; i < stickerViews.size(); i++) {
            while (true) {
                int fontIndex = RandomUtil.nextInt(0, ConfigArrays.fontIds.length);
                int fontId = ConfigArrays.fontIds[fontIndex];
                if (!fontIds.contains(fontId) && fontId != 0) {
                    fontIds.add(fontId);
                    break;
                }
            }
        }
    }

    private void randomize() {
        EventLogger.logEvent(getActivity(),"Text", "Random");
        // Spins the random icon one full turn in 300 ms. Rotation is reset to 0 at start, end and
        // cancel, so every spin begins from the same angle.
        randomIcon.animate().setDuration(300).rotationBy(360).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Hiding the masks lets every slot be generated again. New fonts are drawn before the
        // previews refresh.
        hideMasks();
        shuffleFonts();
        refreshStickerPreviews();
    }
    //endregion
}
