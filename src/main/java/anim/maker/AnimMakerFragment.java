/*
 * Hosts the animated sticker editor: a preview of the source image with a drawView of text, emoji
 * and meme marks over it, a bottom-sheet style panel and a full-screen text editor. onViewCreated
 * reads the arguments and builds the views, then a background task fetches any online template,
 * loads the preview through PreviewImageTask and replays template materials through
 * TemplateStickerTask. Styled text reaches drawView as a bitmap: renderStyledText or addRandomText
 * lays out a temporary StyleEditText in editorContainer, snapshots it 50 ms later and hands the
 * bitmap to a TextRenderCallback that adds or replaces a mark. Done exports through
 * encodeEditedBitmap on an io thread, which combines the marks snapshot with the source into a
 * webp, and saveSticker then registers that file and hands it on. The fields isLocalSource and
 * cachedFile are filled by PreviewLoadedTask and read during export.
 */
package anim.maker;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.webp.libwebp;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtil;
import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity;
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;
import com.bratelio.sticker.widgets.photoeditor.DrawView;

import app.analytics.EventLogger;
import app.ads.LocalStickerHelper;
import app.feedback.BaseFragment;
import app.config.ConfigLoader;
import core.AppContext;
import logging.Logger;
import app.mark.StickerMark;
import app.sticker.api.RandomTextApiHelper;
import app.sticker.api.StickerTemplateApi;
import app.store.Prefs;
import app.maker.viewmodel.StyleViewModel;
import task.Task;
import task.UiTask;
import app.ui.GradientPaint;
import app.ui.GradientFill;
import app.ui.SolidFill;
import app.ui.ShadowStyle;
import app.ui.GlowStyle;
import app.ui.TextEditFragment;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.GifWebpConverter;
import app.util2.ListCopier;
import app.util2.StatusBarUtils;
import app.util2.StringUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;
import app.util2.WebpCopyUtils;
import app.util2.ToastUtils;
import app.util2.UuidUtils;
import app.util2.ImageLoader;

import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;
import mine.download.DownloadStickerEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.json.JSONArray;

public class AnimMakerFragment extends BaseFragment {

    private final String TAG = "AnimMakerFragment";

    private final String clickedNewKey = "HAS_CLICKED_NEW";

    //args
    private ToolsMakerProcess makerProcess;
    /**
     * Filled once from the "tags" argument in readArguments and only appended to; saveSticker uses
     * its own parameter of the same name instead of this list.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * A non-empty templateId gives saved stickers the "meme_" name part, portal "tenor" gives
     * "tenor_"; editId selects the online template in loadTemplateData and is forwarded by
     * saveSticker.
     */
    private String templateId, editId, portal;
    private String classification;
    /**
     * Material from the "anim_maker_text" argument, rendered as a text mark by loadMaterialText
     * during initDrawView; when it is null no text is added.
     */
    private Material textMaterial;
    @Nullable
    private String sourcePath;
    //anim maker bg
    private String bgId;
    /**
     * Style id of the fetched online template, forwarded to openSaveEditor when saving.
     */
    private String templateStyleId;

    /**
     * Supplies random remote styles to randomizeStyle; its loadStyles call is started in
     * onViewCreated.
     */
    private StyleViewModel viewModel;

    // views
    //底部sheet容器
    private CoordinatorLayout bottomSheetContainer;
    private LinearLayout bottomSheet;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    /**
     * Built once, lazily, by showBottomSheetStyles and then reused; it stays null until the style
     * sheet first opens, so every use checks it.
     */
    private AnimMakerStyleFragment stylePanel;
    //预览&编辑区域
    private RectFrameLayout editorContainer;
    SimpleDraweeView previewImage;
    AVLoadingIndicatorView previewLoading;
    //底部控制按钮
    private View bottomContainer;
    private FrameLayout colorFontContainer;
    private View styleButton;
    private View tipsNew;
    private LottieAnimationView tipsChange;
    private TextView doneButton;
    //标题栏
    private View titleBarFrame;
    private ImageView closeButton;
    private ImageView titleMask, bottomMask;
    DrawView drawView;
    private TextEditFragment textEditFragment;

    /**
     * Marks whose text the user changed in the text editor, that is, the result text differs from
     * the editor's starting text. randomizeStyle keeps the text of these marks and picks new
     * random text for any other mark.
     */
    private final List<StickerMark> addedMarks = new ArrayList<>();

    /**
     * remoteTexts is filled asynchronously by onRemoteTextsLoaded and takes priority over
     * localTexts, which caches the short strings parsed from config.
     */
    private final List<String> remoteTexts = new ArrayList<>();
    private final List<String> localTexts = new ArrayList<>();

    /**
     * Set by PreviewLoadedTask to whether the preview is animated; when true, export reads the raw
     * source bytes even for http paths.
     */
    boolean isLocalSource = false;
    File cachedFile;

    /**
     * Undoes each visibility change openTextEditor makes, removes the editor with a slide-down
     * animation and gives touch input back to drawView.
     */
    private void restoreMainView() {
        hideFragmentSlideDown(textEditFragment);
        colorFontContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        titleBarFrame.setVisibility(View.VISIBLE);
        drawView.setIsTouchEnable(true);
        bottomSheetContainer.setVisibility(View.VISIBLE);
        StatusBarUtils.resetStatusBar(getActivity());
    }

    /**
     * Only an exit animation is set (the enter animation is 0), and commit rather than commitNow
     * means the removal runs on a later main-loop pass.
     */
    private void hideFragmentSlideDown(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        //添加出栈动画
        fragmentTransaction.setCustomAnimations(0, R.anim.slide_out_down);
        fragmentTransaction.remove(fragment).commit();

    }

    /**
     * Must run before initViews, because initDrawView renders textMaterial. "path" is not read
     * here: loadTemplateData reads it only when no online template supplied a URL. A missing or
     * empty "tags" list leaves tags empty.
     */
    private void readArguments() {
        templateId = requireArguments().getString("template_id");
        if (requireArguments().containsKey("tags")) {
            List<String> tag = requireArguments().getStringArrayList("tags");
            if (tag != null && tag.size() > 0) {
                tags.addAll(tag);
            }
        }
        editId = requireArguments().getString("edit_id");
        portal = requireArguments().getString("portal");
        classification = requireArguments().getString("classification");
        bgId = requireArguments().getString("bg_id");


        textMaterial = (Material) requireArguments().getSerializable("anim_maker_text");
        makerProcess = requireArguments().getParcelable("process");
    }

    /**
     * Both the icon and the button around it trigger the same random action, and both spin the
     * icon itself.
     */
    private void bindToolButtons(View root) {
        tipsNew = root.findViewById(R.id.tips_new);
        tipsChange = root.findViewById(R.id.tips_change);
        styleButton = root.findViewById(R.id.style_btn);
        styleButton.setOnClickListener(this::onStyleClick);

        root.findViewById(R.id.sticker_btn).setOnClickListener(this::onStickerClick);
        ImageView randomButton = root.findViewById(R.id.ic_random);
        randomButton.setOnClickListener(v -> onRandomClick(randomButton, v));
        root.findViewById(R.id.btn_random).setOnClickListener(v -> onRandomClick(randomButton, v));
    }

    /**
     * Configures the canvas and its listeners, warms the random text cache and renders the
     * argument material. editorContainer must already be assigned, because rendering adds a
     * temporary text view to it.
     */
    private void initDrawView(View root) {
        drawView = root.findViewById(R.id.draw_view);
        drawView.setHideFeatureEnable(true);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setOnStickerMarkFocusChangeListener(new DrawView.StickerMarkFocusListener() {
            @Override
            public void onFocusChanged(int index, StickerMark oldMark, int n, StickerMark item) {
                Logger.debug(TAG, "new item == null " + (item == null));
                // A null item means focus was cleared, so the style panel's selection is cleared
                // to match.
                if (item == null) {
                    setSelectedStyleId(null);
                } else {
                    setSelectedStyleId(item.getStyleId());
                }
            }
        });
        drawView.setOnTextStickerSelect(new DrawView.TextStickerSelectListener() {
            @Override
            public void onSelect(int index, String text, SolidFill color, GlowStyle stroke, GradientFill background, ShadowStyle shadow,
                          float fontSizePx, int fontId, int gravity, @Nullable String styleId) {
                // Selections are ignored while the text editor is visible.
                if (textEditFragment != null && textEditFragment.isVisible()) {
                    return;
                }
                // Unless the style sheet is STATE_HIDDEN, only the focused mark is refreshed; otherwise
                // the style sheet is opened.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    drawView.refreshFocusedMark();
                } else {
                    showBottomSheetStyles();
                }
            }

            @Override
            public void onEdit(int index, String text, SolidFill color, GlowStyle stroke, GradientFill background, ShadowStyle style,
                          float fontSizePx, int fontId, int gravity, @Nullable String styleId) {
                // Opens the full-screen editor with this mark's index and current style;
                // TextEditFragment's callbacks then replace or remove the mark.
                EventLogger.logEvent(AppContext.getContext(), "DIYMaker", "Text", "Edit");
                openTextEditor(index, text, color, stroke, background, style,
                        fontSizePx, fontId, gravity, "Content", styleId);
            }
        });
        // The return value is discarded: with refresh true this call only starts the remote fetch
        // when remoteTexts is empty, and fills localTexts from config.
        getRemoteOrLocalTexts(true);

        //根据旧模板加载文本
        loadMaterialText(textMaterial);
    }

    /**
     * Loads a fixed set of asset icons under editor_meme/ into the flipper, each filling it with
     * 8dp padding, then starts flipping. The list is copied before iterating.
     */
    private void initMemeIcons(View root) {
        List<String> iconPaths = new ArrayList<>();
        iconPaths.add("5.png");
        iconPaths.add("6.png");
        iconPaths.add("9.png");
        iconPaths.add("11.png");
        iconPaths.add("12.png");
        iconPaths.add("15.png");
        iconPaths.add("20.png");
        iconPaths.add("22.png");
        iconPaths.add("23.png");
        iconPaths.add("26.png");
        List<String> clone = ListCopier.copyList(iconPaths);
        ViewFlipper viewflipper = root.findViewById(R.id.vf_meme);
        // A single try covers the whole loop: if opening an icon throws, later icons are skipped
        // and startFlipping is not reached, while icons already added stay.
        try {
            for (String path : clone) {
                InputStream iconStream = getContext().getAssets().open("editor_meme/" + path);
                Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
                IoUtils.closeQuietly(iconStream);
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setImageBitmap(bitmap);
                int padding = IoUtils.dp2px(8.0F);
                imageView.setPadding(padding, padding, padding, padding);
                viewflipper.addView(imageView);
            }
            viewflipper.startFlipping();
        } catch (Throwable e) {
            Logger.error(TAG, "init meme icons error ", e);
        }
    }

    /**
     * Wires the screen in dependency order: views and the bottom sheet first, then initDrawView,
     * which needs editorContainer, then the tool buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View root) {
        // meme icon flipper
        initMemeIcons(root);

        // title bar
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        ((LinearLayout) root.findViewById(R.id.ll_title_bar)).setPadding(0, statusBarHeight, 0, 0);

        // The handlers for this view and the two masks are empty; attaching them makes the views
        // clickable, so they consume taps that would otherwise pass to the views below.
        root.findViewById(R.id.click_container).setOnClickListener(this::onContainerClick);

        // style icon
        ImageLoader.loadGlideUrl((ImageView) root.findViewById(R.id.ic_style), "file:///android_asset/text_star.webp");

        // main editor canvas
        editorContainer = root.findViewById(R.id.editor_container);
        previewImage = root.findViewById(R.id.preview);
        previewLoading = root.findViewById(R.id.preview_loading);

        colorFontContainer = root.findViewById(R.id.fragment_color_font_text);
        bottomContainer = root.findViewById(R.id.bottom_container);
        // Taps on empty bottom areas clear drawView's focus.
        bottomContainer.setOnClickListener(this::onBottomContainerClick);
        root.findViewById(R.id.bottom_click_listener).setOnClickListener(this::onBottomClickListener);

        // done button & back button
        titleBarFrame = root.findViewById(R.id.fl_title_bar);
        closeButton = root.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this::onCloseClick);
        doneButton = root.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this::onDoneClick);

        bottomSheetContainer = root.findViewById(R.id.bottom_sheet_container);
        // 1. 初始化遮罩View
        titleMask = root.findViewById(R.id.iv_title_mask);
        bottomMask = root.findViewById(R.id.iv_bottom_mask);

        titleMask.setOnClickListener(this::onTitleMaskClick);

        bottomMask.setOnClickListener(this::onBottomMaskClick);

        bottomSheet = root.findViewById(R.id.bottom_sheet);
        // The sheet starts hidden and can be hidden again; with fitToContents the expanded height
        // follows the sheet's content, capped by the max height set below.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);  // 设置默认状态为收起
        bottomSheetBehavior.setFitToContents(true);
        // Sizes come from the screen height minus 80dp. Example: a 1080x2340 px screen at density
        // 3 gives parentHeight 2340-240=2100, peek 2100-1080=1020 and max
        // 2100-1080/4*3=2100-810=1290; the integer division runs before the multiply.
        int parentWidth = IoUtils.getScreenWidth(getContext());
        int parentHeight = IoUtils.getScreenHeight(getContext()) - IoUtils.dp2px(80.0F);

        int peekHeight = parentHeight - parentWidth;
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setMaxHeight(parentHeight - parentWidth / 4 * 3);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded). Below
            // collapsed the masks fade with alpha 1+value, so -0.25 gives 0.75; above collapsed
            // they keep their last alpha.
            @Override
            public void onSlide(@NonNull View view, float value) {
                // 动画过程中动态改变透明度
                float alpha = 1 + value;
                Logger.debug("BOTTOM_SHEET_AB", "value : " + value + " --> " + (int) (255 * alpha));
                if (value > 0) {
                    return;
                }
                titleMask.setAlpha(alpha);
                bottomMask.setAlpha(alpha);

            }

            // The masks are hidden only when the sheet hides; the panel is scrolled back to the
            // top then, so the next open starts at its first item.
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                Logger.debug("BOTTOM_SHEET_AB", "onStateChanged : " + state);
                // 监听状态变化：收起时消失，展开时显示
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    if (stylePanel != null) {
                        stylePanel.scrollToTop();
                    }
                    titleMask.setVisibility(View.INVISIBLE);
                    bottomMask.setVisibility(View.INVISIBLE);


                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    titleMask.setVisibility(View.VISIBLE);
                    bottomMask.setVisibility(View.VISIBLE);
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    titleMask.setVisibility(View.VISIBLE);
                    bottomMask.setVisibility(View.VISIBLE);
                } else if (state == BottomSheetBehavior.STATE_SETTLING && titleMask.getVisibility() == View.INVISIBLE) {
                    // When the sheet leaves the hidden state, the masks become visible at alpha 0
                    // so that onSlide fades them in from transparent.
                    titleMask.setAlpha(0);
                    bottomMask.setAlpha(0);
                    titleMask.setVisibility(View.VISIBLE);
                    bottomMask.setVisibility(View.VISIBLE);
                }
            }
        });

        // Must follow the editorContainer and bottomSheetBehavior assignments above: rendering the
        // argument text adds a view to editorContainer, and drawView's selection callback reads
        // bottomSheetBehavior.
        initDrawView(root);

        // bottom controls
        bindToolButtons(root);
    }


    /**
     * 添加文本贴纸，并将其移到画布垂直中心稍上方。
     */
    private void addCenteredText(Bitmap bitmap, String defaultText, SolidFill fontColor,
                                 GlowStyle edgeColor, GradientFill fontBackground,
                                 ShadowStyle shadowStyle, float fontSizePx, int fontId, int gravity) {
        StickerMark item = drawView.addTextMark(
                bitmap,
                defaultText,
                fontColor,
                edgeColor,
                fontBackground,
                shadowStyle,
                fontSizePx, fontId, gravity, true, null
        );

        if (item != null) {
            int drawViewWidth = IoUtils.getScreenWidth(AppContext.getContext());
            // Translates vertically by half the screen width, minus 30dp, minus half the mark's
            // height. Example: width 1080 px, 30dp = 90 px and a mark 200 px tall give 540-90-100
            // = 350 px.
            float offsetY = drawViewWidth / 2.0f - IoUtils.dp2px(30.0F) - item.getBitmap().getHeight() / 2.0f;
            item.getMatrix().postTranslate(0, offsetY);
        }
    }


    /**
     * Adds a text sticker for an argument material, tagged with the material's tid as its style
     * id, then fits it to the material's region.
     */
    private void addMaterialText(Material m, Bitmap regionRes, String defaultText, SolidFill fontColor,
                                 GlowStyle edgeColor, GradientFill fontBackground,
                                 ShadowStyle shadowStyle, float fontSizePx, int fontId, int gravity) {
        StickerMark item = drawView.addTextSticker(
                regionRes,
                defaultText,
                fontColor,
                edgeColor,
                fontBackground,
                shadowStyle,
                fontSizePx, fontId, gravity, m.getTid()
        );
        applyRegionToMark(m.getRegion(), item, true);
    }

    /**
     * 回调接口，用于在渲染完成后返回 Bitmap。
     */
    interface TextRenderCallback {
        /**
         * Receives the snapshot of a laid-out StyleEditText together with the style values it was
         * rendered with; implementations pass both on to drawView when they add or replace a mark.
         */
        void onTextRendered(Bitmap files, String text, SolidFill fontColor,
                            GlowStyle edgeColor, GradientFill fontBackground,
                            ShadowStyle shadowStyle, float fontSizePx, int fontId, int gravity);
    }

    /**
     * Capturing also removes the text view from editorContainer; the bitmap goes to the callback
     * with the style values unchanged.
     */
    private void invokeRenderCallback(StyleEditText editText, TextRenderCallback callback, String originalText,
                                      SolidFill fontColor, GlowStyle edgeColor,
                                      GradientFill fontBackground, ShadowStyle shadowStyle,
                                      float fontSizePx, int fontId, int gravity) {
        Bitmap bitmap = captureTextBitmap(editText);
        callback.onTextRendered(bitmap, originalText, fontColor, edgeColor, fontBackground, shadowStyle,
                fontSizePx, fontId, gravity);
    }

    /**
     * Same as invokeRenderCallback except that it requests another layout first; the capture still
     * happens in this same call.
     */
    private void invokeRenderCallbackAfterLayout(StyleEditText editText, TextRenderCallback callback, String originalText,
                                                 SolidFill fontColor, GlowStyle edgeColor,
                                                 GradientFill fontBackground, ShadowStyle shadowStyle,
                                                 float fontSizePx, int fontId, int gravity) {
        editText.requestLayout();
        Bitmap bitmap = captureTextBitmap(editText);
        callback.onTextRendered(bitmap, originalText, fontColor, edgeColor, fontBackground, shadowStyle,
                fontSizePx, fontId, gravity);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_maker, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBottomContainerClick(View view) {
        if (drawView != null) {
            drawView.clearStickerFocus();
        }
    }

    private void onBottomClickListener(View view) {
        if (drawView != null) {
            drawView.clearStickerFocus();
        }
    }

    private void onCloseClick(View view) {
        EventLogger.logEvent(AppContext.getContext(), "AnimMaker", "Back", "Click");
        requireActivity().onBackPressed();
    }

    /**
     * Called on the main thread after a successful export, with the output file and drawView's
     * text marks.
     */
    public interface ExportCallback {
        void onExported(Uri uri, ArrayList<String> marks);
    }

    /**
     * Registers an exported file as a new sticker, then leaves the activity. The tags parameter
     * shadows the field: through onDoneClick it holds drawView.getTextMarks(). Any exception is
     * only logged, and the activity then stays open.
     */
    private void saveSticker(Uri uri, ArrayList<String> tags) {
        EventLogger.logEvent(AppContext.getContext(), "DIYMaker", "Done", "Click");
        try {
            // A null uri falls back to sourcePath.
            if (uri == null) {
                uri = UriUtils.toUri(sourcePath);
            }

            if (uri != null) {
                String name = "sticker_";
                // The name depends on the origin: a set templateId gives "sticker_meme_<id>", else
                // portal "tenor" gives "sticker_tenor_<id>", else "sticker_pe_<id>".
                if (!StringUtils.isEmpty(templateId)) {
                    name = name + "meme_" + UuidUtils.newId();
                } else if (StringUtils.equals(portal, "tenor")) {
                    name = name + "tenor_" + UuidUtils.newId();
                } else {
                    name = name + "pe_" + UuidUtils.newId();
                }
                // 保存本地文件夹
                String newPath = name + ".webp";
                // newPath is the bare file name and FileUtils.copyFile decides where it goes;
                // nothing is registered unless the copy succeeds.
                if (FileUtils.copyFile(uri.getPath(), newPath)) {
                    List<String> tagResult = new ArrayList<>();

                    if (!CollectionUtils.isEmpty(tags)) {
                        tagResult.addAll(tags);
                    }

                    ArrayList<String> markPaths = new ArrayList<>();
                    ArrayList<String> editIds = new ArrayList<>();
                    markPaths.add(newPath);
                    // editIds holds at most the one edit id; without one an empty list is passed.
                    if (!TextUtils.isEmpty(editId)) {
                        editIds.add(editId);
                    }
                    Activity activity = getActivity();
                    // The same file name is registered with the local sticker lists and, below,
                    // with the download store.
                    LocalStickerHelper.insertNewSticker(newPath);
                    LocalStickerHelper.addLocalSticker(newPath);
                    LocalStickerHelper.addCreatedSticker(newPath);

                    DownloadStickerEntity downloadEntity = new DownloadStickerEntity(
                            name,
                            newPath,
                            newPath,
                            System.currentTimeMillis(),
                            0,
                            0,
                            true
                    );
                    MineDownloadHelper.INSTANCE.insertSticker(downloadEntity);

                    // 保存模板数据
                    StickerTemplate currentTemplate = drawView.getTemplate();
                    // The template JSON is stored under the sticker name, e.g.
                    // "s_tmpl:sticker_pe_<id>", and only when drawView has a template.
                    if (currentTemplate != null) {
                        Gson gson = new Gson();
                        String templateJson = gson.toJson(currentTemplate);
                        Logger.debug(TAG, "tmpl data: " + templateJson);
                        Prefs.getInstance().putString("s_tmpl:" + name, templateJson);
                    }

                    // Storage is already done at this point; an invalid activity only skips the
                    // result and the finish.
                    if (ViewUtils.isContextInvalid(activity)) {
                        return;
                    }
                    // With flag 1 set, the name and path are returned as the activity result;
                    // otherwise the save editor opens. The activity finishes in both cases.
                    if (makerProcess.hasFlag(1)) {
                        Intent intent = new Intent();
                        intent.putExtra("LOCAL_STICKER", name);
                        intent.putExtra("LOCAL_STICKER_PATH", newPath);
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        makerProcess.openSaveEditor(activity, markPaths, new ArrayList<>(tagResult),
                                editIds, classification, portal, bgId, sourcePath, templateStyleId);
                    }
                    activity.finish();
                } else {
                    ToastUtils.show(AppContext.getContext(), "Save failed, please try again!");
                    return;
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "error ", e);
        }
    }

    /**
     * 导出贴纸。
     *
     * @param callback 导出结束后的回调。
     */
    public void exportSticker(ExportCallback callback) {
        // 关闭文本编辑
        closeTextEditorIfVisible();
        // Closes the text editor and resets drawView's edit state before the snapshot is taken.
        drawView.resetEditState();

        // A transparent preview background keeps the editor backdrop out of the static composite,
        // which captures previewImage together with its background; onError and the
        // attached-dialog branch of onComplete restore photo_edit_bg.
        previewImage.setBackgroundResource(android.R.color.transparent);
        // clear disposes earlier export subscriptions but leaves cancelSignal usable; only dispose
        // in onDestroy makes isDisposed true, and that silences later encode errors.
        cancelSignal.clear();
        // Written by encodeEditedBitmap on the io thread and read in onComplete; it stays null
        // when no output was produced.
        AtomicReference<String> outputPathRef = new AtomicReference<>(null);
        AnimMakerProgressDialog progressDialog = new AnimMakerProgressDialog();
        progressDialog.setCancelable(false);
        progressDialog.show(getChildFragmentManager(), "AnimMakerProgressDialog");
        // The encode runs on an io thread and blocks there while the main-thread captures run;
        // progress, errors and completion are delivered on the main thread.
        io.reactivex.rxjava3.core.Observable.<Pair<Integer, Integer>>create(emitter ->
                        encodeEditedBitmap(outputPathRef, emitter))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<Pair<Integer, Integer>>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        cancelSignal.add(d);
                    }

                    @Override
                    public void onNext(Pair<Integer, Integer> progress) {
                        progressDialog.updateProgress(progress.first, progress.second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog is not dismissed; it stays open and shows the
                        // message.
                        if (ViewUtils.isContextInvalid(getActivity())) {
                            return;
                        }
                        Logger.exception(TAG, e);
                        progressDialog.showError(e.getMessage());
                        previewImage.setBackgroundResource(R.drawable.photo_edit_bg);
                    }

                    @Override
                    public void onComplete() {
                        if (ViewUtils.isContextInvalid(getActivity())) {
                            return;
                        }

                        // The callback runs only if the dialog is still attached and a non-empty
                        // output path was recorded.
                        if (progressDialog.isAdded()) {
                            progressDialog.dismissAllowingStateLoss();
                            previewImage.setBackgroundResource(R.drawable.photo_edit_bg);
                            if (!StringUtils.isEmpty(outputPathRef.get()) && callback != null) {
                                callback.onExported(UriUtils.toUri(outputPathRef.get()), drawView.getTextMarks());
                            }
                        }
                    }
                });
    }

    private void onStickerClick(View view) {
        showEmojiDialog();
    }

    /**
     * Rapid repeated taps are dropped by isFastClick.
     */
    private void onStyleClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        EventLogger.logEvent(getContext(), "DIYMaker", "Text", "Click");
        showBottomSheetStyles();
    }

    private void onRandomClick(ImageView view, View v) {
        EventLogger.logEvent(AppContext.getContext(), "DIYMaker", "Random", "Click");
        animateRotation(view);
        randomizeStyle();
    }

    /**
     * Animates from 0 to 1, which rotateView maps to 0 to 360 degrees; a repeat count of 1 plays
     * it twice, so the icon turns two full circles.
     */
    private void animateRotation(View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(animation -> rotateView(view, animation));
        animator.setRepeatCount(1);
        animator.start();
    }


    private void onContainerClick(View view) {

    }

    // Event
    private void onBottomMaskClick(View view) {
        // 拦截bottomSheet区域的点击事件，不传递给下方
    }

    private void onTitleMaskClick(View view) {
        // 拦截bottomSheet区域的点击事件，不传递给下方
    }


    private void onDoneClick(View view) {
        exportSticker(this::saveSticker);
    }

    /**
     * Clears focus, then opens the emoji dialog with this fragment's own arguments. Picked
     * stickers are added directly, while picked memes are loaded first through loadMemeBitmap.
     */
    private void showEmojiDialog() {
        if (drawView != null) {
            drawView.clearStickerFocus();
        }
        EmojiMemeDialog emojiDialog = new EmojiMemeDialog();
        emojiDialog.setArguments(getArguments());
        emojiDialog.setStickerSelectListener(this::addBitmapSticker);
        emojiDialog.setMemeSelectListener(this::addMemeSticker);
        emojiDialog.show(getChildFragmentManager(), "emojiDialog");
        EventLogger.logEvent(AppContext.getContext(), "DIYMaker", "Emoji", "Click");
    }

    private void addBitmapSticker(StickerBitmap stickerBitmap) {
        // Added with a null style id.
        drawView.addStickerBitmap(stickerBitmap, null);
    }

    private void addMemeSticker(MakerMemeEntity meme) {
        if (meme != null) {
            loadMemeBitmap(meme);
        }
    }

    /**
     * Any exception from setState is swallowed.
     */
    private void collapseBottomSheet() {
        try {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } catch (Exception ignore) {
        }
    }

    /**
     * Restores the main view only when the editor is visible; unlike onBackPressed, it does not
     * call updateText first.
     */
    private void closeTextEditorIfVisible() {
        Fragment fragment = textEditFragment;
        if (fragment != null && fragment.isVisible()) {
            restoreMainView();
        }
    }

    /**
     * Opens the style sheet. A focused mark loses focus unless keepsFocus returns true. The panel
     * is built only once, seeded with the current styleId, and commitNow attaches it before the
     * collapse is posted.
     */
    private void showBottomSheetStyles() {
        StickerMark focusedMark = drawView.getCurrentFocusStickerMark();
        if (focusedMark != null && !focusedMark.keepsFocus()) {
            drawView.clearStickerFocus();
        }
        if (stylePanel == null) {
            stylePanel = new AnimMakerStyleFragment();
            Bundle arguments = new Bundle();
            arguments.putString("styleId", styleId);
            stylePanel.setArguments(arguments);
            stylePanel.setDoneListener(this::hideBottomSheet);
            stylePanel.setStyleSelectListener(this::onStyleItemClick);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bottom_sheet_fragment, stylePanel)
                    .commitNow();
        }
        scheduleSheetCollapseHost();
    }

    /**
     * Posting to the container moves the state change to a later main-loop pass, after the work
     * already queued before it.
     */
    private void scheduleSheetCollapseHost() {
        bottomSheetContainer.post(AnimMakerFragment.this::collapseBottomSheet);
    }

    /**
     * Returns Unit because it is passed to the panel as its done listener.
     */
    private Unit hideBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return Unit.INSTANCE;
    }

    /**
     * 随机样式。
     */
    private void randomizeStyle() {
        // With no focused text mark, a new mark is added; with one, that mark is replaced in place
        // at its index.
        if (drawView == null) {
            return;
        }
        StickerMark focusedMark = drawView.getCurrentFocusStickerMark();
        int targetIndex;
        // A focused mark of another type, or one for which indexOfMark returns -1, takes the add
        // path.
        if (focusedMark != null && focusedMark.getType() == StickerMark.TYPE_TEXT) {
            targetIndex = drawView.indexOfMark(focusedMark);
        } else {
            targetIndex = -1;
        }
        if (targetIndex == -1) {
            // A remote style that has content is applied to a random text; otherwise
            // randomizeLocalStyle adds a centered text with random colors.
            MakerStyleEntity item = viewModel.getRandomStyle();
            Material material = item == null ? null : item.getContent();
            if (material != null) {
                Logger.debug(TAG, "random style from remote style id = " + item.getId());
                List<String> remoteOrLocalTexts = getRemoteOrLocalTexts(false);
                // Nothing is added when no text is available.
                if (remoteOrLocalTexts.isEmpty()) {
                    return;
                }
                int randomIndex = new Random().nextInt(remoteOrLocalTexts.size());
                String content = remoteOrLocalTexts.get(randomIndex);
                renderStyledText(content, material.getTextStyle(),
                        (regionRes, text, fontColor, edgeColor, fontBackground,
                         shadowStyle, fontSizePx, fontId, gravity) ->
                                addEntityStyledText(item, material, regionRes, text,
                                        fontColor, edgeColor, fontBackground, shadowStyle,
                                        fontSizePx, fontId, gravity));
            } else {
                Logger.debug(TAG, "random style from local styleId = null");
                randomizeLocalStyle();
            }
            return;
        }

        // The region is read before the replacement so that the new mark takes the old mark's
        // place.
        Region region = drawView.getMarkRegion(focusedMark);
        String currentText = null;
        // Only text the user changed is kept; template or random text is replaced by a new random
        // pick.
        if (addedMarks.contains(focusedMark)) {
            currentText = focusedMark.getText();
        }
        MakerStyleEntity entity = viewModel.getRandomStyle();
        Material material = (entity == null) ? null : entity.getContent();
        String styleId = (entity == null) ? null : entity.getId();
        // Without a remote style, colors and font come from addRandomText; with one, its TextStyle
        // goes through renderStyledText. Both paths replace the mark at targetIndex and select the
        // style id.
        if (material == null) {
            addRandomText(currentText, (regionRes, text, fontColor, edgeColor, fontBackground,
                                        shadowStyle, fontSizePx, fontId, gravity) ->
                    addRegionText(targetIndex, styleId, region, regionRes, text,
                            fontColor, edgeColor, fontBackground, shadowStyle, fontSizePx, fontId, gravity));
        } else {
            String text = currentText;
            if (TextUtils.isEmpty(text)) {
                List<String> remoteOrLocalTexts = getRemoteOrLocalTexts(false);
                if (remoteOrLocalTexts.isEmpty()) {
                    return;
                }
                int randomIndex = new Random().nextInt(remoteOrLocalTexts.size());
                text = remoteOrLocalTexts.get(randomIndex);
            }
            renderStyledText(text, material.getTextStyle(),
                    (regionRes, content, fontColor, edgeColor, fontBackground,
                     shadowStyle, fontSizePx, fontId, gravity) ->
                            addMaterialStyledText(targetIndex, styleId, material, regionRes, content,
                                    fontColor, edgeColor, fontBackground, shadowStyle, fontSizePx, fontId, gravity));
        }
    }

    /**
     * Adds the rendered text as a new sticker tagged with the entity id, then fits it to the
     * material's region.
     */
    private void addEntityStyledText(MakerStyleEntity entity, Material material, Bitmap bitmap,
                                     String text, SolidFill textColor, GlowStyle textEdgeColor,
                                     GradientFill textBgColor, ShadowStyle shadowStyle, float fontSizePx,
                                     int fontId, int gravity) {
        {
            StickerMark item = drawView.addTextSticker(
                    bitmap, text, textColor, textEdgeColor, textBgColor, shadowStyle,
                    fontSizePx, fontId, gravity, entity.getId());
            applyRegionToMark(material.getRegion(), item, true);
        }
    }

    /**
     * Replaces the mark at index, fits it to the old mark's region and selects styleId, which is
     * null when no remote style was available.
     */
    private void addRegionText(int index, String styleId, Region region,
                               Bitmap bitmap, String text, SolidFill textColor,
                               GlowStyle textEdgeColor, GradientFill textBgColor, ShadowStyle shadowStyle,
                               float fontSizePx, int fontId, int gravity) {
        {
            StickerMark newItem = drawView.replaceTextSticker(bitmap, index, text,
                    textColor, textEdgeColor, textBgColor, shadowStyle,
                    fontSizePx, fontId, gravity, styleId);
            applyRegionToMark(region, newItem, true);
            setSelectedStyleId(styleId);
        }
    }

    /**
     * Like addRegionText, except that the region comes from the remote material.
     */
    private void addMaterialStyledText(int index, String styleId, Material material,
                                       Bitmap bitmap, String text, SolidFill textColor,
                                       GlowStyle textEdgeColor, GradientFill textBgColor, ShadowStyle shadowStyle,
                                       float fontSizePx, int fontId, int gravity) {
        StickerMark newItem = drawView.replaceTextSticker(bitmap, index, text,
                textColor, textEdgeColor, textBgColor, shadowStyle,
                fontSizePx, fontId, gravity, styleId);
        applyRegionToMark(material.getRegion(), newItem, true);
        setSelectedStyleId(styleId);
    }

    /**
     * Picks a random font and colors, lays out a temporary StyleEditText at 52 px and passes its
     * snapshot to callback after 50 ms. Non-empty text is kept; otherwise a random text is chosen,
     * and nothing happens if none is available.
     */
    private void addRandomText(String text, TextRenderCallback callback) {
        int fontResId = TextStyle.getRandomFontResId();
        String resolvedText;
        if (!TextUtils.isEmpty(text)) {
            resolvedText = text;
        } else {
            List<String> remoteOrLocalTexts = getRemoteOrLocalTexts(false);
            if (remoteOrLocalTexts.isEmpty()) {
                return;
            }
            int randomIndex = new Random().nextInt(remoteOrLocalTexts.size());
            resolvedText = remoteOrLocalTexts.get(randomIndex);
        }
        StyleEditText styleEditText = createTextView();
        styleEditText.setText(resolvedText);
        styleEditText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int[] hueColors = styleEditText.randomColor().getColors();
        SolidFill solidFill;
        GlowStyle glowStyle;
        GradientFill gradientFill;
        // Chooses one of four color schemes, with any value other than 0, 1 or 2 taking the last.
        // 0 and 1 give a solid fill whose glow is chosen against a single white or black fill; 2
        // gives a solid fill with the default glow; the last puts the colors in the background and
        // uses a white fill only over a single black.
        int random = RandomUtil.nextInt(0, 4);
        if (random == 0) {
            solidFill = new SolidFill(hueColors);
            glowStyle = (solidFill.getColors().length == 1 && solidFill.getColors()[0] == GradientPaint.WHITE)
                    ? GlowStyle.BLACK_GLOW : GlowStyle.WHITE_GLOW;
            gradientFill = GradientFill.DEFAULT;
        } else if (random == 1) {
            solidFill = new SolidFill(hueColors);
            glowStyle = (solidFill.getColors().length == 1 && solidFill.getColors()[0] == GradientPaint.BLACK)
                    ? GlowStyle.WHITE_GLOW : GlowStyle.BLACK_GLOW;
            gradientFill = GradientFill.DEFAULT;
        } else if (random == 2) {
            solidFill = new SolidFill(hueColors);
            glowStyle = GlowStyle.DEFAULT;
            gradientFill = GradientFill.DEFAULT;
        } else {
            glowStyle = GlowStyle.DEFAULT;
            gradientFill = new GradientFill(hueColors);
            solidFill = (gradientFill.getColors().length == 1 && gradientFill.getColors()[0] == GradientPaint.BLACK)
                    ? SolidFill.WHITE_FILL : SolidFill.DEFAULT_FILL;
        }
        logColors("random ", solidFill.getColors());
        // A fixed size, also reported to the callback as fontSizePx.
        float defaultFontSizePx = 52;
        styleEditText.setStyleAndRefresh(solidFill, glowStyle, gradientFill, null, true);
        styleEditText.setFontResId(fontResId);
        styleEditText.setFontSize(defaultFontSizePx);
        styleEditText.invalidate();

        // An effectively final copy for the lambda below.
        String textResolved = resolvedText;
        styleEditText.requestLayout();
        // View.postDelayed runs the callback on the main thread, so callbacks can touch drawView
        // directly.
        styleEditText.postDelayed(() ->
                        invokeRenderCallback(
                                styleEditText,
                                callback,
                                textResolved,
                                solidFill, glowStyle, gradientFill, null,
                                defaultFontSizePx, fontResId, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL),
                50);  // 50ms 延迟 确保样式加载完成
    }

    /**
     * 从样式中获取并渲染文本内容。
     *
     * @param content 要设置的文本内容
     * @param style   文本样式对象
     */
    final void renderStyledText(String content, TextStyle style, TextRenderCallback callback) {
        // Same flow as addRandomText, except every value comes from the TextStyle: sizes given for
        // a 512 px web canvas are converted with web512PxToPhoneSp, and the bitmap reaches
        // callback after 50 ms.
        StyleEditText styleEditText = createTextView();
        styleEditText.setText(content);


        SolidFill textColor = style.getStyleTextColor();
        GlowStyle edgeColor = style.getStyleTextStrokeColor();
        // A transparent stroke start color becomes a default GlowStyle; otherwise the color is
        // kept and only the radius is converted from web units.
        if (edgeColor.getStartColor() == Color.TRANSPARENT) {
            edgeColor = new GlowStyle();
        } else {
            edgeColor = new GlowStyle(edgeColor.getStartColor(), TextStyle.web512PxToPhoneSp(edgeColor.getRadius()));
        }
        GradientFill textBgColor = style.getStyleTextBgColor();
        ShadowStyle shadowStyle = style.getStyleTextShadow();
        float defaultFontSizePx = TextStyle.web512PxToPhoneSp(style.getFontSize());
        int gravity = style.getGravity();
        int fontId;
        // If requireContext or the font lookup throws, the view's current font id is reported
        // instead.
        try {
            Context context = requireContext();
            fontId = style.getFontResId(context);
            styleEditText.setFontResId(fontId);
        } catch (Exception e) {
            fontId = styleEditText.getFontResId();
        }
        styleEditText.setGravity(gravity);
        styleEditText.setFontSize(defaultFontSizePx);
        styleEditText.setStyleAndRefresh(textColor, edgeColor, textBgColor, shadowStyle, true);

        styleEditText.invalidate();


        // Final copies for the lambda, since edgeColor is reassigned above.
        SolidFill finalTextColor = textColor;
        GlowStyle finalEdgeColor = edgeColor;
        GradientFill finalTextBgColor = textBgColor;

        styleEditText.requestLayout();
        int finalGravity = gravity;
        int finalFontId = fontId;
        styleEditText.postDelayed(() ->
                        invokeRenderCallbackAfterLayout(styleEditText, callback, content,
                                finalTextColor, finalEdgeColor, finalTextBgColor, shadowStyle,
                                defaultFontSizePx, finalFontId, finalGravity),
                50);  // 50ms 延迟 确保样式加载完成
    }

    /**
     * Snapshot, then removal: each render adds one temporary view and this call removes it, so
     * editorContainer does not keep them.
     */
    private Bitmap captureTextBitmap(StyleEditText styleEditText) {
        Bitmap bitmap = styleEditText.getScrollScreenShot();
        removeTextView(styleEditText);  // 移除文本视图
        return bitmap;
    }

    /**
     * createTextView and removeTextView both synchronize on the fragment; the view fills
     * editorContainer, so it lays out at the editor's size.
     */
    private synchronized StyleEditText createTextView() {
        StyleEditText styleEditText = new StyleEditText(getContext());
        editorContainer.addView(styleEditText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return styleEditText;
    }

    /**
     * 按区域设置贴纸的位置。
     */
    final void applyRegionToMark(Region region, StickerMark item, boolean label) {

        {
            // Null marks are ignored.
            if (item == null) {
                return;
            }
            // The screen width is passed as the size reference for the region; label is true from
            // this fragment's text paths and false from TemplateStickerTask and
            // AddBitmapStickerTask.
            int avgInt = IoUtils.getScreenWidth(AppContext.getContext());
            StyleEditText.fitBitmapToRegion(item.getMatrix(), item.getBitmap(), avgInt, region, label);
        }

    }


    /**
     * Maps the animator's fraction from 0 to 1 onto degrees; for example 0.25 gives 90.
     */
    private static void rotateView(View view, ValueAnimator valueAnimator) {
        if (view == null) {
            return;
        }
        float rotateDegree = (float) valueAnimator.getAnimatedValue();
        view.setRotation(360 * rotateDegree);
    }

    /**
     * Snapshots drawView (marks over a transparent 512x512 base), saves it and decodes it back as
     * marksBitmap, then combines it with the source. GIF data is converted frame by frame, animated webp data
     * goes through WebpCopyUtils, and static sources are composited onto the preview. Output always
     * goes to temp/.edit_out.webp and is overwritten on each export.
     */
    private void encodeEditedBitmap(AtomicReference<String> ref, io.reactivex.rxjava3.core.ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
        try {
            // captureOnMain blocks this io thread until the main thread has copied drawView's
            // drawing cache; the copy is made before the cache is destroyed.
            Bitmap bitmap = captureOnMain(() -> {
                drawView.setDrawingCacheEnabled(true);
                drawView.buildDrawingCache();
                drawView.setDrawingCacheQuality(1024 * 1024);
                Bitmap snapshot = Bitmap.createBitmap(drawView.getDrawingCache(), 0, 0,
                        drawView.getWidth(), drawView.getHeight());
                drawView.setDrawingCacheEnabled(false);
                drawView.destroyDrawingCache();
                return snapshot;
            });
            // The intermediate marks file, temp/.effect_edit_out.webp, is overwritten on each
            // export.
            String tempPath = FileUtils.rootDir + File.separator + "temp";
            FileUtils.createDirectory(tempPath);
            String tempOutputPath = tempPath + File.separator + ".effect_edit_out" + ".webp";
            boolean saved = BitmapUtils.saveBitmap(bitmap, tempOutputPath);
            // The snapshot is recycled once saved; marksBitmap below is a fresh decode of the file.
            BitmapUtils.recycle(bitmap);
            if (!saved) {
                Logger.warn(TAG, "save bitmap failed");
                throw new RuntimeException("Error while encoding anim webp");
            }
            // Decoded back from the file, because the snapshot bitmap has already been recycled.
            Bitmap marksBitmap = BitmapFactory.decodeFile(tempOutputPath);

            String finalOutputPath = tempPath + File.separator + ".edit_out.webp";
            // Animated previews and non-http paths read the raw source bytes; a still http preview
            // goes straight to the static composite.
            if (isLocalSource || !StringUtils.startsWith(sourcePath, "http")) {
                InputStream stream;
                if (StringUtils.startsWith(sourcePath, "asset:///")) {
                    String path = sourcePath.replace("asset:///", "");
                    stream = getContext().getAssets().open(path);
                } else if (StringUtils.startsWith(sourcePath, "file://")) {
                    Uri sourceUri = Uri.parse(sourcePath);
                    stream = new FileInputStream(sourceUri.getPath());
                } else {
                    stream = new FileInputStream(cachedFile);
                }
                // The buffer is sized from available() and filled by a single read.
                byte[] data;
                try {
                    data = new byte[stream.available()];
                    stream.read(data);
                } finally {
                    IoUtils.closeQuietly(stream);
                }
                // GIF或webp转复制数据到新图片
                if (GifWebpConverter.isGif(data)) {
                    // process gif
                    boolean encodeSuccess = writeGifWebp(data, marksBitmap, finalOutputPath, new libwebp.Callback() {
                        @Override
                        public void onStart() {

                        }

                        // Progress is forwarded to the dialog as (done, total) pairs.
                        @Override
                        public void onProcess(int progress, int total) {
                            emitter.onNext(new Pair<>(progress, total));
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                    // The path is recorded only on success, before completing.
                    if (encodeSuccess) {
                        ref.set(finalOutputPath);
                        emitter.onComplete();
                    } else {
                        // Failure is reported only while cancelSignal.isDisposed() is false.
                        if (!cancelSignal.isDisposed()) {
                            emitter.onError(new RuntimeException("encode gif failed"));
                        }
                    }
                } else if (!BitmapUtils.isAnimated(data)) {
                    // not animated webp
                    saveStaticWebp(marksBitmap, finalOutputPath);
                    // A static source is composited onto the preview, the same way as a still http
                    // source.
                    ref.set(finalOutputPath);
                    emitter.onComplete();
                } else {
                    // Animated webp: its frames are combined with marksBitmap, using the app cache
                    // dir as working space; a null result means failure.
                    byte[] webpBytes = WebpCopyUtils.scaleAnimWebpWithBitmap(AppContext.getContext().getCacheDir().getAbsolutePath(), data, marksBitmap, new libwebp.Callback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProcess(int progress, int total) {
                            emitter.onNext(new Pair<>(progress, total));
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                    // Thrown to the outer catch, which reports it unless the fragment has been
                    // destroyed.
                    if (null == webpBytes) {
                        throw new RuntimeException("Error while encoding anim webp");
                    }
                    FileUtils.writeFile(finalOutputPath, webpBytes);
                    ref.set(finalOutputPath);
                    emitter.onComplete();
                }
            } else {
                saveStaticWebp(marksBitmap, finalOutputPath);
                ref.set(finalOutputPath);
                emitter.onComplete();
            }
        } catch (Throwable e) {
            // Errors are delivered only while cancelSignal is not disposed, that is, before
            // onDestroy.
            if (cancelSignal != null && !cancelSignal.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Toggles the text editor's cursor; it does nothing when no editor has been opened.
     */
    public void setTextEditorInteractive(boolean interactive) {
        TextEditFragment fragment = textEditFragment;
        if (fragment != null) {
            fragment.setCursorVisible(interactive);
        }
    }

    public synchronized void removeTextView(StyleEditText styleEditText) {
        editorContainer.removeView(styleEditText);
    }

    /**
     * Converts the GIF frames together with marksBitmap into webp bytes and writes them to
     * finalOutputPath. It returns false on a null conversion or any throwable, and the stream is
     * closed in every case.
     */
    private boolean writeGifWebp(byte[] gifData, Bitmap marksBitmap, String finalOutputPath, libwebp.Callback callback) {
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] webpBytes = GifWebpConverter.convert(marksBitmap, gifData, callback);
            if (webpBytes == null) {
                return false;
            }
            fileOutputStream = new FileOutputStream(new File(finalOutputPath));
            fileOutputStream.write(webpBytes);
            fileOutputStream.flush();
            result = true;
        } catch (Throwable e) {
            result = false;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        return result;
    }

    /**
     * Runs capture on the main thread and waits for its bitmap.
     */
    private Bitmap captureOnMain(Callable<Bitmap> capture) throws Exception {
        FutureTask<Bitmap> task = new FutureTask<>(capture);
        new Handler(Looper.getMainLooper()).post(task);
        // get waits for the main thread and rethrows capture failures wrapped in
        // ExecutionException. Calling this on the main thread would never return, because the
        // posted task cannot run while get blocks.
        return task.get();
    }

    /**
     * Composites marksBitmap onto a 512x512 scale of the preview view, including its current background, and
     * writes it at quality 100. Both bitmaps are recycled, so marksBitmap cannot be used afterwards. Write
     * errors are thrown to the caller, which then records no path.
     */
    private void saveStaticWebp(Bitmap marksBitmap, String finalOutputPath) throws Exception {
        // previewImage is copied from its drawing cache and scaled to 512x512 on the main thread;
        // marksBitmap is then drawn at 0,0 on top.
        Bitmap draw = captureOnMain(() -> {
            previewImage.setDrawingCacheEnabled(true);
            Bitmap cached = BitmapUtils.scale(Bitmap.createBitmap(previewImage.getDrawingCache()), 512, 512);
            previewImage.setDrawingCacheEnabled(false);
            return cached;
        });
        Canvas canvas = new Canvas(draw);
        Paint paint = new Paint();
        canvas.drawBitmap(draw, 0, 0, paint);
        canvas.drawBitmap(marksBitmap, 0, 0, paint);
        // The image is compressed into memory first, then written to the file in one call.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(finalOutputPath);
            BitmapUtils.compress(draw, out, 100);
            fileOutputStream.write(out.toByteArray());
        } catch (Throwable e) {
            throw new Exception(e);
        } finally {
            BitmapUtils.recycle(draw, marksBitmap);
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Copies the encoded bytes for request into a new temp file with a random UUID name and a
     * .webp suffix, whatever the image format. It blocks the calling thread until the pipeline
     * finishes, and returns null when there is no result or anything throws.
     */
    final File fetchImageFile(com.facebook.imagepipeline.request.ImageRequest request) {
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchEncodedImage(request, getContext());
        try {
            com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer> reference = com.facebook.datasource.DataSources.waitForFinalResult(dataSource);
            if (reference == null) {
                return null;
            }
            OutputStream stream = null;
            try {
                com.facebook.common.memory.PooledByteBuffer buffer = reference.get();
                byte[] bytes = new byte[buffer.size()];
                Logger.debug(TAG, "fetchImageFileFromNetwork: " + buffer.size());
                buffer.read(0, bytes, 0, buffer.size());
                File file = File.createTempFile(UUID.randomUUID().toString(), ".webp");
                stream = new FileOutputStream(file);
                stream.write(bytes);
                stream.flush();
                return file;
            } catch (Throwable e) {
                return null;
            } finally {
                IoUtils.closeQuietly(stream);
                com.facebook.common.references.CloseableReference.closeSafely(reference);
            }
        } catch (Throwable e) {
            return null;
        } finally {
            // The data source is closed on every path, and the byte reference is released in the
            // inner finally.
            dataSource.close();
        }
    }

    /**
     * 根据模板配置加载并应用贴纸。
     *
     * @param template 用于初始化贴纸的模板对象
     */
    private void applyTemplateStickers(@NonNull StickerTemplate template, @Nullable String styleId) {
        // Queued as a UI task with no delay; loadTemplateData calls this from its background task.
        ThreadUtils.runUiTask(new TemplateStickerTask(this, template, styleId), 0L, 0L);
    }

    /**
     * Builds the argument bundle read by readArguments and loadTemplateData. Empty strings, empty
     * tags and a null material are left out, so those keys stay absent; portal and process are
     * always put.
     */
    public static AnimMakerFragment newInstance(String path, String templageid, List<String> tags, String id,
                                                Material material, String bgId, String classification, String portal,
                                                ToolsMakerProcess makerProcess) {
        AnimMakerFragment ins = new AnimMakerFragment();
        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(path)) {
            args.putString("path", path);
        }
        args.putString("portal", portal);
        if (!StringUtils.isEmpty(templageid)) {
            args.putString("template_id", templageid);
        }
        if (!StringUtils.isEmpty(id)) {
            args.putString("edit_id", id);
        }
        if (!CollectionUtils.isEmpty(tags)) {
            args.putStringArrayList("tags", new ArrayList<>(tags));
        }
        if (!StringUtils.isEmpty(classification)) {
            args.putString("classification", classification);
        }
        if (material != null) {
            args.putSerializable("anim_maker_text", material);
        }
        if (!StringUtils.isEmpty(bgId)) {
            args.putString("bg_id", bgId);
        }
        args.putParcelable("process", makerProcess);
        ins.setArguments(args);
        return ins;
    }

    /**
     * The order matters: the view model must exist before random styling, arguments must be read
     * before initViews renders textMaterial, and the views must exist before loadTemplateData's UI
     * tasks touch drawView and previewImage.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(StyleViewModel.class);
        viewModel.loadStyles();
        readArguments();
        initViews(view);
        loadTemplateData();
    }

    /**
     * Runs on a background task because the template fetch blocks; the draw bitmap, preview and
     * template stickers are each queued as UI tasks from here.
     */
    private void loadTemplateData() {
        ThreadUtils.runTask(new Task() {
            @Override
            public void run() {
                initDrawBitmap();
                OnlineStickerTemplate template = null;
                // The online lookup needs an edit id and flag 64 unset; a template that is found
                // overrides sourcePath, bgId and templateStyleId.
                if (!StringUtils.isEmpty(editId) && !makerProcess.hasFlag(64)) {
                    // 拿到线上信息
                    template = StickerTemplateApi.fetchStickerTemplate(editId);
                    if (template != null) {
                        sourcePath = template.getUrl();
                        bgId = template.getBgId();
                        templateStyleId = template.getStyleId();
                    }
                }
                // The "path" argument is used only when no template URL was set.
                if (StringUtils.isEmpty(sourcePath) && getArguments() != null) {
                    sourcePath = getArguments().getString("path");
                }
                loadPreview(sourcePath);
                applyOnlineTemplate(template);
            }
        }, 0L);
    }

    /**
     * Returns without effect for a missing template or template body; exceptions while scheduling
     * are ignored.
     */
    private void applyOnlineTemplate(OnlineStickerTemplate template) {
        if (template == null) {
            return;
        }
        StickerTemplate stickerTemplate = template.getTemplate();
        if (stickerTemplate == null) {
            return;
        }
        try {
            applyTemplateStickers(stickerTemplate, template.getStyleId());
        } catch (Exception ignore) {
        }
    }

    /**
     * 以随机文本和随机样式添加居中文本。
     */
    private void randomizeLocalStyle() {
        // Passes null text so that addRandomText picks one.
        addRandomText(null, (regionRes, text, fontColor, edgeColor, fontBackground,
                             shadowStyle, fontSizePx, fontId, gravity) ->
                addCenteredText(regionRes, text, fontColor, edgeColor, fontBackground,
                        shadowStyle, fontSizePx, fontId, gravity));
    }

    /**
     * Debug helper: label "random " with colors {1, 2} logs "random colors -> [ 1 , 2 ,]".
     */
    private void logColors(String label, int[] colors) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i < colors.length; i++) {
            stringBuffer.append(" ").append(colors[i]).append(" ,");
        }
        stringBuffer.append("]");
        Logger.debug(TAG, label + "colors -> " + stringBuffer);
    }

    /**
     * A null material means there is no argument text; otherwise the text is rendered with its
     * style and added through addMaterialText.
     */
    private void loadMaterialText(Material m) {
        if (m == null) {
            return;
        }

        renderStyledText(m.getText(), m.getTextStyle(),
                (regionRes, text, fontColor, edgeColor, fontBackground,
                 shadowStyle, fontSizePx, fontId, gravity) ->
                        addMaterialText(m, regionRes, text, fontColor, edgeColor, fontBackground,
                                shadowStyle, fontSizePx, fontId, gravity));
    }


    /**
     * The preview is loaded without a low-resolution image.
     */
    private void loadPreview(String path) {
        loadPreviewImage(path, null);
    }

    /**
     * lowResPath is an optional low-resolution request shown first; loadPreview passes null.
     */
    private void loadPreviewImage(String path, String lowResPath) {

        ThreadUtils.runUiTask(new PreviewImageTask(this, path, lowResPath), 0L, 0L);
    }

    /**
     * Keeps the field and the style panel's selection in step; the field also seeds the panel when
     * it is first created.
     */
    private void setSelectedStyleId(String styleId) {
        this.styleId = styleId;
        if (stylePanel != null) {
            stylePanel.selectStyle(styleId);
        }
    }

    /**
     * Non-text materials are ignored. A focused text mark is restyled in place; otherwise the text
     * editor opens empty with the style's values, and the material waits in pendingMaterial to
     * supply the region. The sheet collapses in both cases.
     */
    private void onStyleItemClick(MakerStyleEntity item) {
        Material content = item.getContent();
        if (content == null || !"text".equals(content.getMaterial())) {
            return;
        }
        EventLogger.logEvent(getContext(), "DIYMaker", "Style", "Item", "Click");
        StickerMark mark = drawView == null ? null : drawView.getCurrentFocusStickerMark();
        // The style id is set on any focused mark, even one of another type.
        if (mark != null) {
            mark.setStyleId(item.getId());
            setSelectedStyleId(item.getId());
        }
        int focusIndex = drawView.indexOfMark(mark);
        // Restyles using the mark's current text; the index is captured now and used when the
        // render completes.
        if (mark != null && focusIndex >= 0 && mark.getType() == StickerMark.TYPE_TEXT) {
            TextStyle style = content.getTextStyle();
            if (style != null) {
                renderStyledText(mark.getText(), style, (styleRegion, stylePortal, styleFill,
                                                   edgeFill, backgroundFill, shadow, fontSize,
                                                   font, align) -> applyStyleToSticker(focusIndex, item, content,
                        styleRegion, stylePortal, styleFill,
                        edgeFill, backgroundFill,
                        shadow, fontSize, font, align));
            }
        } else {
            if (drawView != null) {
                drawView.clearStickerFocus();
            }
            // Read by onTextStyleAdded to place the new mark in this material's region; the
            // editor's callbacks clear it.
            pendingMaterial = content;
            TextStyle style = content.getTextStyle();
            openTextEditor(-1, "", style.getStyleTextColor(),
                    style.getStyleTextStrokeColor(), style.getStyleTextBgColor(),
                    style.getStyleTextShadow(), TextStyle.web512PxToPhoneSp(style.getFontSize()),
                    style.getFontResId(requireContext()), style.getGravity(), "Style", item.getId());
        }

        scheduleSheetCollapseHost();
    }

    private void applyStyleToSticker(int adapterPosition, MakerStyleEntity item, Material content,
                                     Bitmap toBitmap, String text, SolidFill fontColor,
                                     GlowStyle edgeColor, GradientFill fontBackground,
                                     ShadowStyle shadowStyle, float fontSizePx, int fontId,
                                     int gravity) {
        StickerMark mark = drawView.replaceTextSticker(toBitmap, adapterPosition, text, fontColor, edgeColor,
                fontBackground,
                shadowStyle, fontSizePx, fontId, gravity, item.getId());
        // The scale is reset to 1 before the region fit.
        mark.setScale(1.0f);
        applyRegionToMark(content.getRegion(), mark, true);
    }

    /**
     * Looks up remoteTexts first, then cached localTexts, then config. With refresh true and no
     * remote texts, a fetch starts, but its result arrives later through onRemoteTextsLoaded, so
     * this call still returns local texts.
     */
    private List<String> getRemoteOrLocalTexts(boolean refresh) {
        if (refresh && CollectionUtils.isEmpty(remoteTexts)) {
            RandomTextApiHelper.INSTANCE.fetchAllRandomTextAsync(this::onRemoteTextsLoaded);
        }
        if (!CollectionUtils.isEmpty(remoteTexts)) {
            return remoteTexts;
        }

        if (!CollectionUtils.isEmpty(localTexts)) {
            return localTexts;
        }

        List<String> result = new ArrayList<>();
        try {
            ConfigLoader configLoader = ConfigLoader.getInstance();
            String memeTexts = configLoader.getMemeTexts();
            JSONArray jsonArray = new JSONArray(memeTexts);
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = jsonArray.optString(i);
                // Only strings shorter than 12 characters are kept: "hello" (5) stays, while a
                // 15-character line is dropped.
                if (s.length() < 12) {
                    result.add(s);
                }
            }
            // Cached only when parsing finishes; on a parse error the partial result is returned
            // uncached, and an empty result is parsed again on the next call.
            localTexts.addAll(result);
            return result;
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * A null or empty result keeps the previous remote texts.
     */
    private Unit onRemoteTextsLoaded(List<String> result) {
        if (result != null && !result.isEmpty()) {
            remoteTexts.clear();
            remoteTexts.addAll(result);
        }
        return null;
    }

    /**
     * Gives drawView a 512x512 transparent ARGB base on the UI thread; failures are only logged.
     */
    private void initDrawBitmap() {

        ThreadUtils.runUiTask(new UiTask() {

            @Override
            public void execute() {
                try {
                    Bitmap bitmap = null;
                    bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    int color = getResources().getColor(R.color.transparent);
                    canvas.drawColor(color);
                    drawView.setBitmap(bitmap);
                } catch (Exception e) {
                    Logger.error(TAG, "setDrawViewBitmap: ", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Loads the meme thumbnail with a blocking Glide request on a background task, then adds it on
     * the main thread, tagged with the meme id. Failures are logged and no sticker is added.
     */
    private void loadMemeBitmap(MakerMemeEntity meme) {
        ThreadUtils.runTask(new Task() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Glide.with(getActivity())
                            .asBitmap()
                            .load(meme.getThumb())
                            .submit()
                            .get();
                    StickerBitmap item = new StickerBitmap(StickerBitmap.TYPE_MEME_ONLINE,
                            meme.getThumb(), bitmap);
                    ThreadUtils.runOnMain(() -> addToDrawView(item, meme));
                } catch (Throwable e) {
                    Logger.error(TAG, "getMemeBitmap error ", e);
                }
            }

            private void addToDrawView(StickerBitmap item, MakerMemeEntity meme) {
                drawView.addStickerBitmap(item, meme.getId());
            }
        }, 0L);
    }

    /**
     * 控制完成按钮是否可点击。
     */
    final void setDoneEnabled(boolean enabled) {
        // Disabled by PreviewImageTask when loading starts and enabled by PreviewLoadedTask; calls
        // made before the view exists are ignored.
        if (doneButton == null) {
            return;
        }
        doneButton.setEnabled(enabled);
        doneButton.setClickable(enabled);
    }

    /**
     * Opens a new TextEditFragment for the mark at currentItem, or -1 for new text, and hides the
     * rest of the editor. Every listener callback restores the main view and, on its normal path,
     * clears pendingMaterial; originalText decides whether a result counts as user text in
     * addedMarks.
     */
    private void openTextEditor(int currentItem, String originalText, SolidFill textColor,
                                GlowStyle textEdgeColor, GradientFill textBgColor,
                                ShadowStyle shadowStyle, float fontSizePx, int fontId, int gravity,
                                String label, @Nullable String styleId) {
        logColors("edit ", textColor.getColors());
        textEditFragment = TextEditFragment.newInstance(currentItem, originalText, textColor,
                textEdgeColor, textBgColor, shadowStyle, fontSizePx, fontId, gravity, label, styleId);
        textEditFragment.setListener(new TextEditFragment.TextEditListener() {
            @Override
            public void onTextUpdated(int index) {
                restoreMainView();
                // Index -1 means there was no existing mark to show again.
                if (index != -1) {
                    drawView.showMark(index);
                }
                pendingMaterial = null;
            }

            // Replaces the mark at index with the edited text, then reopens the style sheet.
            @Override
            public void onTextAdded(Bitmap toRegion, int index, String text, SolidFill textColor,
                          GlowStyle textEdgeColor, GradientFill textBgColor, ShadowStyle shadowStyle,
                          float fontSizePx, int fontId, int gravity) {
                logColors("edit ", textColor.getColors());
                restoreMainView();
                if (drawView == null || toRegion == null) {
                    return;
                }
                StickerMark newItem = drawView.replaceTextSticker(toRegion, index, text,
                        textColor, textEdgeColor, textBgColor, shadowStyle,
                        fontSizePx, fontId, gravity, null);
                // Only marks whose text changed from the editor's starting text are remembered.
                if (!TextUtils.equals(originalText, text)) {
                    addedMarks.add(newItem);
                }
                pendingMaterial = null;
                showBottomSheetStyles();
            }

            @Override
            public void onTextRemoved(int index) {
                restoreMainView();
                if (index >= 0) {
                    drawView.removeFocusedMark();
                }
                pendingMaterial = null;
                setSelectedStyleId(null);
            }

            // New text started from the style panel: it is added as a new sticker and, when a
            // material is pending, fitted to that material's region.
            @Override
            public void onTextStyleAdded(Bitmap toRegion, String text, SolidFill textColor,
                          GlowStyle textEdgeColor, GradientFill textBgColor, ShadowStyle shadowStyle,
                          float fontSizePx, int fontId, int gravity, @Nullable String styleId) {
                restoreMainView();
                if (drawView == null || toRegion == null) {
                    return;
                }
                StickerMark newItem = drawView.addTextSticker(toRegion, text, textColor, textEdgeColor, textBgColor,
                        shadowStyle,
                        fontSizePx, fontId, gravity, styleId);
                if (!TextUtils.equals(originalText, text)) {
                    addedMarks.add(newItem);
                }

                if (newItem != null && pendingMaterial != null) {
                    applyRegionToMark(pendingMaterial.getRegion(), newItem, true);
                }

                pendingMaterial = null;
                showBottomSheetStyles();
            }
        });
        // commitNow attaches the editor before its container is shown.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_color_font_text, textEditFragment)
                .commitNow();
        colorFontContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.GONE);
        titleBarFrame.setVisibility(View.INVISIBLE);
        drawView.setIsTouchEnable(false);
        bottomSheetContainer.setVisibility(View.INVISIBLE);
        StatusBarUtils.setStatusBarColor(getActivity(), Color.BLACK, 0);
    }

    /**
     * Holds the current export subscription; it is cleared for each export and disposed in
     * onDestroy.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable cancelSignal = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    @Override
    public boolean onBackPressed() {
        Fragment fragment = textEditFragment;
        if (fragment != null && fragment.isVisible()) {
            // While the editor is open, back applies the edit through updateText instead of
            // leaving.
            textEditFragment.updateText();
            return true;
        }
        // Otherwise an open style sheet is hidden; only when neither applies does back reach the
        // base class.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Disposing stops the export stream and marks cancelSignal disposed, which
        // encodeEditedBitmap checks before reporting errors.
        cancelSignal.dispose(); // 清除所有订阅
        super.onDestroy();
    }

    /**
     * Style id of the focused mark, mirrored into stylePanel.
     */
    private String styleId;

    /**
     * Material chosen in the style panel while no text mark was focused.
     */
    private Material pendingMaterial = null;
}
