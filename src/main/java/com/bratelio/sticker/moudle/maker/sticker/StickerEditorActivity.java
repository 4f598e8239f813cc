/*
 * Lets the user turn a cached source bitmap into a sticker in one of two modes: meme, where a text
 * layout is drawn over the image and edited through two text fields, and mask, where a chosen mask
 * resource is applied to the image and its preview. onCreate reads the mode and a
 * ToolsMakerProcess from the intent, builds the title bar, the two horizontal picker lists and the
 * text console, then loads the bitmap and applies a default text layout. The editType field
 * decides which panels updatePanelVisibility shows, and each picker list keeps its last selected
 * position in its view tag. Done captures the composed canvas, then an async job encodes, saves
 * and registers it and hands it to the process's save editor.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ViewPagerIndicator;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.ads.LocalStickerHelper;

import app.analytics.EventLogger;

import app.nav.TrackedActivity;

import app.sticker.layout.StickerLayoutStyle;

import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import titlebar.TitleBar;

import app.widget.SimpleTextWatcher;

import pickers.MaskPickerAdapter;
import pickers.TemplatePickerAdapter;

import core.AppContext;

import logging.Logger;

import dialog.ReportDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Screen state lives in editType plus the view tags of packIndicator, templateList and
 * maskTemplateList; every other field is a view or adapter bound once in initViews.
 */
public class StickerEditorActivity extends TrackedActivity {
    /**
     * Intent extra holding the AppContext cache key under which the caller stored the source
     * bitmap; loadBitmapFromIntent reads it.
     */
    private static final String EXTRA_BITMAP_KEY = "bitmap_key";
    private static final String TAG = "StickerMakerEditor";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PROCESS = "process";
    /**
     * These values double as packIndicator tab positions (tab 0 is text, tab 1 is mask, added in
     * that order), so onIndicatorClick assigns the clicked position straight to editType.
     */
    private static final int TYPE_MEME = 0;
    private static final int TYPE_MAKER = 1;


    private int editType = TYPE_MEME;
    /**
     * Read as a Parcelable extra and may be null; submitPhoto then still saves and registers the
     * sticker but opens no save editor and leaves this screen open.
     */
    private ToolsMakerProcess process;

    private View stickerCanvas;
    private MaskImageView maskImage;
    private MaskPickerAdapter maskAdapter;
    private RecyclerView maskTemplateList;
    private TemplatePickerAdapter templateAdapter;
    private RecyclerView templateList;
    private TextTemplate textTemplate;
    private EditText titleInput;
    private EditText subtitleInput;
    private ViewPagerIndicator packIndicator;
    private View textConsole;
    private View textConsoleMenu;
    private TextView makeSuccTip;
    private ViewGroup adContainer;
    private View inputBtn;
    private View titleInputHint;
    private View subtitleInputHint;

    private FrameLayout maskPreview;
    private MaskForegroundImageView maskForeground;

    /**
     * Tab clicks switch the editing mode; selection callbacks are ignored.
     */
    private final ViewPagerIndicator.IndicatorClickListener indicatorListener = new ViewPagerIndicator.IndicatorClickListener() {
        @Override
        public void onIndicatorSelect(View view, int position) {

        }

        @Override
        public void onIndicatorClick(View view, int position) {
            try {
                // The indicator's tag holds the last clicked position; no tag counts as position
                // 0, and clicking the position already held does nothing.
                Object tag = packIndicator.getTag();
                int currentItem = tag == null ? 0 : (int) tag;
                if (position == currentItem) return;
                packIndicator.setTag(position);
                packIndicator.setCurrentItem(position);
                editType = position;
                updatePanelVisibility();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_editor);
        setStatusBarVisible(false);
        // Meme mode is the default when the extra is absent.
        editType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MEME);
        process = getIntent().getParcelableExtra(EXTRA_PROCESS);
        initTitleBar();
        // initViews must run before loadBitmapFromIntent, which writes into maskImage and both
        // picker adapters created here.
        initViews();
        // On a missing or non-Bitmap value this calls finish(), but onCreate still runs the
        // logging and visibility steps below.
        loadBitmapFromIntent();
        if (editType == TYPE_MEME) {
            EventLogger.logEvent(AppContext.getContext(), "MEME", "Maker", "Open");
        } else {
            EventLogger.logEvent(AppContext.getContext(), "Mask", "Maker", "Open");
        }

        updatePanelVisibility();

    }

    @Override
    public void onBackPressed() {
        // While the text console is open, back only closes it and returns to the template list;
        // otherwise a non-cancelable dialog asks before leaving.
        if (textConsole.isShown()) {
            showTemplateList();
            return;
        }
        final ReportDialog dialog = new ReportDialog(this);
        dialog.setTitleText(getString(R.string.maker_quit_title));
        dialog.setMessageText(getString(R.string.maker_quit_msg));
        dialog.setCancelable(false);
        dialog.setOnCancelClickListener(v -> onQuitCancelClick(dialog, v));
        dialog.setOnConfirmClickListener(v -> onQuitConfirmClick(dialog, v));
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        // The Done button is the only path to submitPhoto.
        final TitleBar.TitleButton doneButton = new TitleBar.TitleButton(this, getString(R.string.done));
        doneButton.setTextColor(getResources().getColor(R.color.colorAccent));
        doneButton.getTextView().getPaint().setFakeBoldText(true);
        doneButton.setOnClickListener(this::onDoneClick);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClick)
                .addButton(doneButton)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void initViews() {

        maskImage = findViewById(com.appsflyer.R.id.image);
        maskPreview = findViewById(R.id.mask_preview);
        maskForeground = findViewById(R.id.mask_preview_bg_mask);
        // Only mask mode reveals the mask preview frame here.
        if (editType == TYPE_MAKER) {
            maskPreview.setVisibility(View.VISIBLE);
        }
        // The workspace height is set to the screen width, and tapping it opens the text console
        // in meme mode.
        findViewById(R.id.workspace).getLayoutParams().height = IoUtils.getScreenWidth(this);
        findViewById(R.id.workspace).setOnClickListener(this::onWorkspaceClick);
        stickerCanvas = findViewById(R.id.sticker_canvas);
        textTemplate = findViewById(R.id.text_cover);
        textTemplate.setVisibility(View.VISIBLE);

        // updatePanelVisibility, called below, touches both lists, textTemplate, inputBtn and
        // packIndicator, so all of them must be assigned before that call.
        initTemplateList();
        initMaskList();

        packIndicator = findViewById(R.id.pack_indicator);
        packIndicator.setIndicatorClickListener(indicatorListener);
        packIndicator.addTab(getString(R.string.maker_text));
        packIndicator.addTab(getString(R.string.maker_mask));
        packIndicator.setCurrentItem(editType);
        updatePanelVisibility();
        makeSuccTip = findViewById(R.id.make_succ_tip);
        makeSuccTip.setOnClickListener(this::onJumpClick);
        adContainer = findViewById(R.id.adView);
    }

    private void initMaskList() {
        maskTemplateList = findViewById(R.id.mask_template_list);
        LinearLayoutManager layout = new WrapContentLinearLayoutManager(this) {
            // Pads the list so an item of the common_120 height sits vertically centered; if the
            // measured height is 300 px and the item 120 px, the top padding is (300 - 120) / 2 =
            // 90 px.
            @Override
            public int getPaddingTop() {
                int availHeight = templateList.getMeasuredHeight();
                int itemHeight = getResources().getDimensionPixelSize(R.dimen.common_120);
                return (availHeight - itemHeight) / 2;
            }
        };
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        maskTemplateList.setLayoutManager(layout);
        maskAdapter = new MaskPickerAdapter();
        // Picking a mask calls applyMask with that mask's resource and list position.
        maskAdapter.setOnMaskSelectedListener(this::applyMask);
        maskTemplateList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_5), 1));
        maskTemplateList.setAdapter(maskAdapter);
    }

    private void initTemplateList() {
        templateList = findViewById(R.id.template_list);
        LinearLayoutManager layout = new WrapContentLinearLayoutManager(this) {
            @Override
            public int getPaddingTop() {
                int availHeight = templateList.getMeasuredHeight();
                int itemHeight = getResources().getDimensionPixelSize(R.dimen.common_120);
                return (availHeight - itemHeight) / 2;
            }
        };
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateList.setLayoutManager(layout);
        templateAdapter = new TemplatePickerAdapter();
        // Picking a layout calls applyTemplate with its StickerLayoutStyle and list position.
        templateAdapter.setOnTemplateSelectedListener(this::applyTemplate);
        templateList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        templateList.setAdapter(templateAdapter);
        textConsole = findViewById(R.id.text_console);
        textConsoleMenu = findViewById(R.id.text_console_menu);
        titleInput = findViewById(R.id.text_input_1);
        subtitleInput = findViewById(R.id.text_input_2);
        titleInputHint = findViewById(R.id.text_input_hint_1);
        subtitleInputHint = findViewById(R.id.text_input_hint_2);
        // Every change pushes the whole field's text into the text layout, so the canvas preview
        // follows the typing.
        titleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setTitle(titleInput.getText().toString());
            }
        });
        subtitleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setSubTitle(subtitleInput.getText().toString());
            }
        });

        inputBtn = findViewById(R.id.input_btn);
        inputBtn.setOnClickListener(this::onInputButtonClick);
        inputBtn.setVisibility(editType == TYPE_MEME ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.text_ok).setOnClickListener(this::onTextOkClick);
    }


    private void loadBitmapFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_BITMAP_KEY)) {
            ToastUtils.showShortToastRes(this, R.string.choose_failed);
            finish();
            return;
        }
        String key = getIntent().getStringExtra(EXTRA_BITMAP_KEY);
        // Anything other than a Bitmap, null included, ends in the same failure toast and finish.
        Object value = AppContext.getCachedObject(key);
        if (!(value instanceof Bitmap)) {
            ToastUtils.showShortToastRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Bitmap sourceBitmap = (Bitmap) value;

        maskImage.setBitmap(sourceBitmap);
        maskImage.setImageBitmap(sourceBitmap);
        if (templateAdapter != null) {
            templateAdapter.setPreviewBitmap(sourceBitmap);
            // Meme editing starts on the T1_T_B layout; if the text layout already has that type,
            // applyTemplate also opens the text console.
            StickerLayoutStyle style = StickerLayoutStyle.T1_T_B;
            applyTemplate(style, templateAdapter.indexOfTemplateType(style));
        }
        if (maskAdapter != null) {
            // Both pickers get the same source bitmap so their thumbnails preview it.
            maskAdapter.setPreviewBitmap(sourceBitmap);
        }
    }

    private boolean isMemeMode() {
        return editType == TYPE_MEME;
    }

    /**
     * Always false, so updatePanelVisibility and showTemplateList keep the mode tabs hidden, and
     * showTextConsole hides them too.
     */
    private boolean isIndicatorVisible() {
        return false;
    }


    private void onInputButtonClick(View view) {
        EventLogger.logEvent(this, "MEME", "Maker", "Input", "Btn");
        showTextConsole();
    }

    private void onTextOkClick(View view) {
        showTemplateList();
        EventLogger.logEvent(this, "MEME", "Maker", "TextOk", "Click");
    }

    private void onDoneClick(View view) {
        submitPhoto();
    }

    private void onBackClick(View view) {
        onBackPressed();
        EventLogger.logEvent(this, isMemeMode() ? "MEME" : "Mask", "Maker", "Back", "Click");
    }

    private void onWorkspaceClick(View view) {
        // Only meme mode reacts to taps on the image; in mask mode the tap does nothing.
        if (editType == TYPE_MEME) {
            showTextConsole();
            EventLogger.logEvent(this, "MEME", "Maker", "Image", "Btn");
        }
    }

    private void onJumpClick(View view) {
        // The type parameter is logged as "0" for meme or "1" for mask.
        EventLogger.logWithParams(this, "StickerMaker", EventLogger.newParamsBuilder()
                .put("type", String.valueOf(editType))
                .build(), "Jump", "Btn");
        if (editType == TYPE_MEME) {
            EventLogger.logEvent(AppContext.getContext(), "MEME", "Maker", "Jump", "Click");
        } else {
            EventLogger.logEvent(AppContext.getContext(), "Mask", "Maker", "Jump", "Click");
        }
        PackEditActivity.start(getActivity());
        finish();
    }

    private static void onQuitCancelClick(ReportDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onQuitConfirmClick(ReportDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }


    /**
     * Scrolls a picker so position pos sits mid-screen; lists with fewer than 3 items are left
     * alone, and the first and last positions scroll to the list ends instead of centering. A
     * middle position whose view holder is not laid out yields null, and the resulting exception
     * is caught and logged.
     */
    private void moveToCenter(RecyclerView recyclerView, int size, int pos) {
        if (size < 3) return;
        try {
            if (pos >= 1 && pos < size - 1) {
                View child = recyclerView.findViewHolderForLayoutPosition(pos).itemView;

                int[] location = new int[2];
                child.getLocationOnScreen(location);

                int width = child.getWidth();

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                int screenWidth = metrics.widthPixels;

                // Distance from the item's left edge to where it would start if centered; with a
                // 1080 px screen, a 200 px item at x = 700 gives 700 - (540 - 100) = 260, a scroll
                // of 260 px to the right.
                int moveDiff = location[0] - ((screenWidth / 2) - (width / 2));
                recyclerView.smoothScrollBy(moveDiff, 0);
            } else if (pos == 0) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(size - 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "moveToCenter: ", e);
        }

    }

    /**
     * Applies editType to every panel: meme shows the template list, text layout and input button,
     * mask shows the mask list.
     */
    private void updatePanelVisibility() {
        packIndicator.setVisibility(isIndicatorVisible() ?View.VISIBLE : View.INVISIBLE);
        templateList.setVisibility(editType == TYPE_MEME ?View.VISIBLE : View.INVISIBLE);
        textTemplate.setVisibility(editType == TYPE_MEME ?View.VISIBLE : View.INVISIBLE);
        maskTemplateList.setVisibility(editType == TYPE_MAKER ?View.VISIBLE : View.INVISIBLE);
        inputBtn.setVisibility(editType == TYPE_MEME ?View.VISIBLE : View.INVISIBLE);

        if (editType != TYPE_MAKER) {
            // Leaving mask mode strips the mask from the image.
            maskImage.clearMask();
        } else {
            // Re-applies the adapter's current selection, so returning to mask mode restores the
            // mask.
            applyMask(maskAdapter.getSelectedMaskRes(), maskAdapter.getSelectedPosition());
        }
    }

    /**
     * Sets the chosen mask on both the image and the foreground preview, redraws them, centers the
     * choice in the list and records it in the list's tag.
     */
    private void applyMask(int maskRes, int selPos) {
        moveToCenter(maskTemplateList, maskAdapter.getItemCount(), selPos);
        maskImage.setMaskRes(maskRes);
        maskImage.invalidate();
        maskForeground.setMaskRes(maskRes);
        maskForeground.invalidate();
        // The tag holds the previously selected position, 0 when unset; that item is redrawn
        // before the tag is overwritten with selPos.
        int prevPos = maskTemplateList.getTag() == null ? 0 : (int) maskTemplateList.getTag();
        maskAdapter.notifyItemChanged(prevPos);
        maskTemplateList.setTag(selPos);
    }

    /**
     * The type comparison must happen before setType, so tapping the already-active layout a
     * second time opens the text console, while a new layout only switches the overlay.
     */
    private void applyTemplate(StickerLayoutStyle type, int selPos) {
        if (textTemplate.getType() == type) {
            showTextConsole();
        }
        textTemplate.setType(type);
        moveToCenter(templateList, templateAdapter.getItemCount(), selPos);
        int prevPos = templateList.getTag() == null ? 0 : (int) templateList.getTag();
        templateAdapter.notifyItemChanged(prevPos);
        templateList.setTag(selPos);
    }

    /**
     * Closes the text console and restores the pickers, the input button by mode, and the ad
     * container.
     */
    private void showTemplateList() {
        textConsole.setVisibility(View.INVISIBLE);
        textConsoleMenu.setVisibility(View.INVISIBLE);
        templateList.setVisibility(View.VISIBLE);
        inputBtn.setVisibility(editType == TYPE_MEME ? View.VISIBLE : View.INVISIBLE);
        packIndicator.setVisibility(isIndicatorVisible() ?View.VISIBLE : View.INVISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the text editing panel, hiding the pickers, tabs, input button and ad, and fills the
     * fields from the current text layout.
     */
    private void showTextConsole() {
        textConsole.setVisibility(View.VISIBLE);
        textConsoleMenu.setVisibility(View.VISIBLE);
        templateList.setVisibility(View.INVISIBLE);
        packIndicator.setVisibility(View.INVISIBLE);
        inputBtn.setVisibility(View.INVISIBLE);
        // Layouts T1_T_T and T1_B_T edit only the title, T1_T_B and T1_B_B only the subtitle, and
        // every other layout shows both fields with their hints.
        switch (textTemplate.getType()) {
            case T1_T_T:
            case T1_B_T:
                titleInputHint.setVisibility(View.VISIBLE);
                subtitleInputHint.setVisibility(View.GONE);
                titleInput.setVisibility(View.VISIBLE);
                subtitleInput.setVisibility(View.GONE);
                break;
            case T1_T_B:
            case T1_B_B:
                titleInputHint.setVisibility(View.GONE);
                subtitleInputHint.setVisibility(View.VISIBLE);
                titleInput.setVisibility(View.GONE);
                subtitleInput.setVisibility(View.VISIBLE);
                break;
            default:
                titleInputHint.setVisibility(View.VISIBLE);
                subtitleInputHint.setVisibility(View.VISIBLE);
                titleInput.setVisibility(View.VISIBLE);
                subtitleInput.setVisibility(View.VISIBLE);
                break;
        }

        // setText fires the text watchers, which write these same strings back into textTemplate.
        titleInput.setText(textTemplate.getTitle());
        subtitleInput.setText(textTemplate.getSubTitle());
        try {
            // Puts each cursor at the end of its text; any exception here is ignored.
            titleInput.setSelection(titleInput.getText().length());
            subtitleInput.setSelection(subtitleInput.getText().length());
        } catch (Exception e) {

        }
        adContainer.setVisibility(View.GONE);
    }

    private void submitPhoto() {
        if (stickerCanvas == null) return;
        final Bitmap origin;
        try {
            // capture the composed sticker canvas as a bitmap
            stickerCanvas.setDrawingCacheEnabled(true);
            stickerCanvas.buildDrawingCache();
            // The copy is cropped to the canvas's width and height, taken from its drawing cache
            // before the cache is disabled and destroyed.
            origin = Bitmap.createBitmap(stickerCanvas.getDrawingCache(), 0, 0,
                    stickerCanvas.getWidth(), stickerCanvas.getHeight());
            stickerCanvas.setDrawingCacheEnabled(false);
            stickerCanvas.destroyDrawingCache();
        } catch (Throwable e) {
            Logger.error(TAG, "submitPhoto: ", e);
            ToastUtils.showShortToastRes(getActivity(), R.string.choose_failed);
            return;
        }
        // The canvas is captured beforehand because it is a view; the encoding, saving and
        // registration below run inside ThreadUtils.runAsync, with callback receiving any failure.
        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {
            @Override
            public void execute() throws Exception {
                Bitmap resultBitmap = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    resultBitmap = BitmapUtils.prepareForSticker(origin);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // Compresses at quality 100 into memory before anything is written to disk.
                    BitmapUtils.compress(resultBitmap, byteArrayOutputStream, 100.0F);
                    // Names take the form sticker_mask_<uuid>.webp or sticker_meme_<uuid>.webp, so
                    // each save gets a new file.
                    String fileName = "sticker_" +
                            (editType == TYPE_MAKER ? "mask" : "meme") +
                            "_" + UUID.randomUUID() + ".webp";
                    FileUtils.saveBytes(fileName, byteArrayOutputStream.toByteArray());
                    // The same file name is passed to all three LocalStickerHelper calls, in this
                    // order.
                    LocalStickerHelper.clearStickerInfo(fileName);
                    LocalStickerHelper.insertNewSticker(fileName);
                    LocalStickerHelper.addCreatedSticker(fileName);
                    // Only meme stickers keep their title and subtitle text.
                    if (editType == TYPE_MEME) {
                        LocalStickerHelper.saveStickerTexts(fileName, titleInput.getText().toString(), subtitleInput.getText().toString());
                    }
                    ArrayList<String> packList = new ArrayList<>();
                    packList.add(fileName);
                    final Activity activity = getActivity();
                    // Stops without opening the save editor if the activity is no longer usable;
                    // the file is already saved and registered by then.
                    if (ViewUtils.isContextInvalid(activity)) return;
                    if(process != null) {
                        if (editType == TYPE_MEME) {
                            // The mode is passed twice, as "meme"/"Meme" or "mask"/"Mask", with
                            // the single new file in the list and two empty lists.
                            process.openSaveEditor(activity, packList, new ArrayList<>(), new ArrayList<>(),
                                    "meme", "Meme", null, null,null);
                        } else {
                            process.openSaveEditor(activity, packList, new ArrayList<>(), new ArrayList<>(),
                                    "mask", "Mask", null, null,null);

                        }
                        activity.finish();
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, "submitPhoto: ", e);
                    // Rethrowing a wrapped exception lets callback receive it and show the failure
                    // toast.
                    throw new Exception(e);
                } finally {
                    // Runs on success and failure alike, closing the stream and recycling the
                    // prepared bitmap, which is not needed after encoding.
                    IoUtils.closeQuietly(byteArrayOutputStream);
                    BitmapUtils.recycle(resultBitmap);
                }
            }

            @Override
            public void callback(@Nullable Exception e) {
                // A failure from execute only shows a toast and skips the done event.
                if (e != null) {
                    ToastUtils.showShortToastRes(getActivity(), R.string.choose_failed);
                    return;
                }
                // the selected position is read but not used
                if (editType == TYPE_MAKER && maskTemplateList.getTag() != null) {
                    ((Integer) maskTemplateList.getTag()).intValue();
                } else if (editType == TYPE_MEME &&
                        templateList.getTag() != null) {
                    ((Integer) templateList.getTag()).intValue();
                }

                if (editType == TYPE_MEME) {
                    EventLogger.logEvent(StickerEditorActivity.this, "MEME", "Maker", "Done", "Click");

                } else {
                    EventLogger.logEvent(StickerEditorActivity.this, "Mask", "Maker", "Done", "Click");

                }
            }
        });
    }

    /**
     * Returns this activity, letting code inside anonymous classes refer to it.
     */
    private Activity getActivity() {
        return this;
    }

}
