/*
 * Lets the user pick a background template from a horizontal gallery, type text over it, set the
 * text's size and color, and save the composed panel as a sticker image. Template names are listed
 * from the assets folder on a background task whenever the fragment resumes with an empty list,
 * then copied into the shared list on the UI thread, and the first one is shown. The Continue
 * button switches from template picking to text editing, and back press switches back. Saving
 * draws the panel to a bitmap on the UI thread, then encodes and stores it on a worker, and the
 * callback reports the result, may hand the pack to WhatsAppHelper, and shows a tip that opens the
 * pack editor.
 */
package app.maker.chooser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.ads.LocalStickerHelper;
import app.ads.PackBoxHelper;
import app.ads.WhatsAppHelper;
import app.ads.WhitelistCheck;
import app.analytics.EventLogger;
import anim.ViewAnimator;
import app.feedback.BaseFragment;
import core.AppContext;
import logging.Logger;
import task.BackgroundTask;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.DisplayUtils;
import app.util2.FileUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;
import app.util2.UuidUtils;
import app.widget.SimpleSeekBarChangeListener;
import app.widget.SimpleTextWatcher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * bindViews must run before any click handler or save callback, since they all read the view
 * fields it assigns; onViewCreated calls it right after inflation.
 */
public class SubjectFragment extends BaseFragment {

    // 字体颜色资源数组
    private static final int[] FONT_COLORS = new int[]{R.color.tool_subject_text_black,
            R.color.tool_subject_text_red, R.color.tool_subject_text_blue,
            R.color.tool_subject_text_green, R.color.tool_subject_text_orange};

    // 模板图片视图
    private SimpleDraweeView templateImage;
    // 文本编辑区域
    private EditText textArea;
    // 操作容器视图
    private View operateContainer;
    // 模板选择容器视图
    private View templateContainer;
    // 颜色选择面板数组
    private ViewGroup[] fontColorPanels = new ViewGroup[FONT_COLORS.length];
    // 制作成功提示文本视图
    private TextView makeSuccessTip;

    // 绑定所有视图组件和事件监听器
    private void bindViews(View rootView) {
        // 获取贴图面板视图，用于后续保存操作
        View stickersPanel = rootView.findViewById(R.id.sticker_panel);
        // 获取模板图片视图
        templateImage = (SimpleDraweeView) rootView.findViewById(R.id.template_img);
        textArea = (EditText) rootView.findViewById(R.id.text_area);
        // 初始隐藏文本编辑区域
        textArea.setVisibility(View.INVISIBLE);

        // 初始化模板选择区域
        templateContainer = rootView.findViewById(R.id.template_container);
        RecyclerView templateGallery = (RecyclerView) rootView.findViewById(R.id.template_gallery);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        templateGallery.setLayoutManager(linearLayoutManager);
        templateGallery.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        // The adapter keeps a reference to this same templates list, so refilling the list and
        // then calling notifyDataSetChanged is what makes new names appear in the gallery.
        templateAdapter = new TemplateAdapter(getContext(), templates);
        // 设置模板项点击监听器，处理模板选择
        templateAdapter.setItemClickListener((position, template) -> onTemplateSelected(position, template));
        // LinearSnapHelper settles each fling so the item closest to the center lands centered.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(templateGallery);

        templateGallery.setAdapter(templateAdapter);

        // 设置继续按钮点击事件
        View continueBtn = rootView.findViewById(R.id.next_btn_1);
        continueBtn.setOnClickListener(view -> onContinueClick(view));

        // 初始化保存按钮
        View saveBtn = rootView.findViewById(R.id.save_btn);
        saveBtn.setEnabled(false); // 初始禁用保存按钮
        TextView saveButtonText = (TextView) rootView.findViewById(R.id.save_txt);
        saveButtonText.setText(R.string.add_to_whatsapp);
        
        // 为文本编辑区域添加文本变化监听器
        textArea.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // 检查文本是否为空，动态启用/禁用保存按钮
                String text = StringUtils.trimOrEmpty(textArea.getText().toString());
                boolean isEmpty = StringUtils.isEmpty(text);
                // Save follows the text on every edit, so clearing the field or leaving only what
                // trimOrEmpty strips disables it again.
                saveBtn.setEnabled(!isEmpty);
            }
        });

        // 设置保存按钮点击事件，保存贴纸
        saveBtn.setOnClickListener(view -> onSaveClick(stickersPanel, view));

        // 初始化操作按钮容器视图
        operateContainer = rootView.findViewById(R.id.operate_container);

        // 初始化字体大小调节滑块
        SeekBar fontSizeBar = (SeekBar) rootView.findViewById(R.id.font_size_bar);

        // 初始化字体颜色选择面板
        ViewGroup fontColorPanel = (ViewGroup) rootView.findViewById(R.id.font_color_panel);
        // Swatch i maps to FONT_COLORS[i], so the five swatches must sit at children 1 through 5
        // of the color panel.
        for (int i = 0; i < FONT_COLORS.length; i++) {
            fontColorPanels[i] = (ViewGroup) fontColorPanel.getChildAt(i + 1); // 跳过第一个子视图
            final int index = i;
            // The loop index is copied to a final local so each lambda captures its own swatch
            // position.
            fontColorPanels[i].setOnClickListener(view -> onColorClick(index, view));
        }

        // 配置字体大小滑块的取值范围和初始值
        fontSizeBar.setMax(60 - 24); // 最大字体大小60-基础字体大小24
        fontSizeBar.setProgress(66 - 24); // 初始进度，超出最大值时会被限制为最大值
        // 设置字体大小变化监听器，实时更新文本字体大小
        fontSizeBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress runs from 0 to 36, so the size runs from 24 to 60 sp; for example,
                // progress 10 gives 34 sp.
                textArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24 + progress); // 基础字体大小24+SeekBar进度
            }
        });

        // 初始化制作成功提示视图
        makeSuccessTip = (TextView) rootView.findViewById(R.id.make_succ_tip);
        // 设置提示文本点击事件，跳转到贴纸包编辑页面
        makeSuccessTip.setOnClickListener(view -> onJumpClick(view));
    }

    // 处理继续按钮点击事件，切换到文本编辑状态
    private void onContinueClick(View view) {
        ViewAnimator.hide(templateContainer, 0, null);
        ViewAnimator.show(operateContainer, 0, null);
        textArea.setVisibility(View.VISIBLE);
        // The border marks the field as editable; saveSticker swaps it for a transparent
        // background so it stays out of the snapshot, and the save callback restores it.
        textArea.setBackgroundResource(R.drawable.editor_input_border);
        EventLogger.logEvent(AppContext.getAppContext(), "SubjectMaker", "Continue", "Click");
        String text = StringUtils.trimOrEmpty(textArea.getText().toString());
        boolean isEmpty = StringUtils.isEmpty(text);
        // The keyboard is raised only when the field has no text yet, so coming back to edit
        // existing text does not pop it up.
        if (isEmpty) {
            try {
                // 让文本编辑区域获得焦点并显示软键盘
                textArea.requestFocus();
                // Any failure here, including a missing context, is swallowed because showing the
                // keyboard is optional.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textArea, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                // 显示键盘失败时忽略异常
            }
        }
    }

    // 处理颜色选择按钮点击事件，更新选中状态和文本颜色
    private void onColorClick(int index, View view) {
        // 更新颜色选择面板的选中状态
        for (ViewGroup fontColorPanel : fontColorPanels) {
            // Child 0 of each swatch is its selection marker; comparing by view identity shows it
            // on the clicked swatch and hides it on the other four.
            if (view == fontColorPanel) {
                fontColorPanel.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                fontColorPanel.getChildAt(0).setVisibility(View.INVISIBLE);
            }
        }
        // 更新文本编辑区域的字体颜色
        textArea.setTextColor(getResources().getColor(FONT_COLORS[index]));
    }

    // 处理跳转点击事件，启动贴纸包编辑页面
    private void onJumpClick(View view) {
        Activity activity = getActivity();
        // Ignores a click that arrives after the fragment has left its activity.
        if (activity == null) {
            return;
        }
        EventLogger.logEvent(activity, "SubjectMaker", "Jump", "Btn");
        PackEditActivity.start(activity);
        // The host activity is finished after starting the pack editor, so going back from the
        // editor does not return here.
        activity.finish();
    }

    // 模板选择适配器，显示可选择的模板列表
    private TemplateAdapter templateAdapter;
    // 模板列表数据
    private List<String> templates = new ArrayList<>();

    // 处理模板选择事件，更新模板图片显示和选中状态
    private void onTemplateSelected(int position, String template) {
        // 更新模板图片显示
        ImageLoader.loadUri(templateImage, UriUtils.parseUri("asset:///templates/subject/" + template));
        // 更新适配器中的选中状态
        templateAdapter.selectItem(position);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_subject, container, false);
    }

    /**
     * 模板适配器
     */
    private static class TemplateAdapter extends RecyclerView.Adapter<StickerHolder> {

        // 初始化上下文和模板列表
        private TemplateAdapter(Context context, List<String> templates) {
            this.context = context;
            this.templates = templates;
        }

        private Context context;
        private List<String> templates;
        // 模板点击监听器
        private OnTemplateClickListener itemClickListener;
        // 当前选中的模板索引
        private int selectedIndex = -1;
        // 上一个选中的模板索引
        private int previousIndex = -1;

        // 创建模板项视图持有者
        @NonNull
        @Override
        public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.galler_sticker_item, parent, false);
            return new StickerHolder(view);
        }

        // 绑定模板数据到视图持有者
        @Override
        public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
            String template = templates.get(position);
            // 设置模板项点击监听器
            holder.card.setOnClickListener(view -> dispatchItemClick(position, template, view));
            // 绑定模板数据，根据当前选中状态设置高亮
            holder.bindSticker(template, selectedIndex == position);
        }

        // 手动选择模板项，更新选中状态
        public void selectItem(int position) {
            // selectedIndex is set before the early return, so a repeat click on the highlighted
            // row keeps it highlighted. For example, with row 2 highlighted, selecting row 5
            // rebinds row 5 (now outlined) and row 2 (now plain), then records 5.
            selectedIndex = position;
            if (position == previousIndex) {
                return;
            }
            // 通知适配器更新指定位置的项
            notifyItemChanged(position);
            notifyItemChanged(previousIndex);
            previousIndex = position;
        }

        // 返回可用模板数量
        @Override
        public int getItemCount() {
            return templates.size();
        }

        // 设置模板项点击监听器
        public void setItemClickListener(OnTemplateClickListener listener) {
            this.itemClickListener = listener;
        }

        // 分发模板项点击事件
        private void dispatchItemClick(int position, String template, View view) {
            // Clicks made before a listener is set are dropped.
            if (itemClickListener == null) {
                return;
            }
            itemClickListener.onTemplateClick(position, template);
        }
    }

    // 模板项视图持有者，负责绑定单个模板项的视图
    private static class StickerHolder extends RecyclerView.ViewHolder {

        // 初始化模板项视图组件
        public StickerHolder(@NonNull View itemView) {
            super(itemView);
            card = (MaterialCardView) itemView.findViewById(R.id.sticker_container);
            image = (RectSimpleDraweeView) itemView.findViewById(R.id.sticker_image);
            image.setRatio(1.0F); // 设置1:1的宽高比例
        }

        // 贴纸项容器卡片视图
        private MaterialCardView card;
        // 贴纸图片视图
        private RectSimpleDraweeView image;

        // 绑定模板数据到视图，根据选中状态设置卡片边框
        private void bindSticker(String template, boolean isSelected) {
            ImageLoader.loadUri(image, UriUtils.parseUri("asset:///templates/subject/" + template));
            if (isSelected) {
                // Unselected cards are reset to a zero stroke because holders are recycled between
                // rows and may still carry a previous outline.
                card.setStrokeWidth(DisplayUtils.getDimenPx(R.dimen.common_2));
            } else {
                card.setStrokeWidth(0);
            }
        }
    }

    // 模板点击监听器接口，用于处理模板选择事件
    interface OnTemplateClickListener {

        // 模板被点击时的回调方法
        // @param position 模板项在列表中的位置
        // @param template 点击的模板名称或路径
        void onTemplateClick(int position, String template);
    }

    // 保存贴纸方法，将当前编辑的内容保存为贴纸图片
    private void saveSticker(View contentView, String text) {
        // Works in two phases: the panel is drawn to a bitmap here on the calling thread, then
        // encoding and storage run in execute, and callback updates the views afterwards.
        EventLogger.logEvent(AppContext.getAppContext(), "SubjectMaker", "Save", "Click");

        // Focus, cursor and border are removed before drawing so none of them appears in the
        // sticker image.
        textArea.clearFocus();
        textArea.setCursorVisible(false);
        textArea.setBackgroundResource(R.color.transparent);
        // 启用视图的绘图缓存
        contentView.setDrawingCacheEnabled(true);
        // 构建绘图缓存
        contentView.buildDrawingCache();
        // 从绘图缓存获取位图副本
        final Bitmap cache = contentView.getDrawingCache();
        // The cache is copied because destroyDrawingCache below releases it; the copy covers the
        // whole view, and a null cache gives a null snapshot.
        final Bitmap snapshot = cache == null ? null : Bitmap.createBitmap(cache,
                0, 0, contentView.getWidth(), contentView.getHeight());
        // 禁用并销毁绘图缓存
        contentView.setDrawingCacheEnabled(false);
        contentView.destroyDrawingCache();
        ThreadUtils.executeAsync(new ThreadUtils.AsyncJob(){

            /**
             * 执行异步任务，将视图内容保存为贴纸图片
             * 1. 使用已在UI线程绘制的位图
             * 2. 预处理位图
             * 3. 压缩为WebP格式
             * 4. 保存文件并记录贴纸文本
             */
            @Override
            public void execute() throws Exception {
                Bitmap bitmap = snapshot;
                // bitmap is reassigned to the prepared result, so the recycle call after the catch
                // frees that bitmap whether or not the steps succeeded.
                try {
                    // 预处理位图
                    bitmap = BitmapUtils.prepareBitmap(bitmap);
                    // 创建字节输出流用于保存压缩后的位图数据
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // 将位图压缩为WebP格式
                    BitmapUtils.compressWebp(bitmap, os, 100.0F);
                    // 生成唯一的贴纸文件名
                    String stickerName = "sticker_subject_" + UuidUtils.randomUuidNoDashes() + ".webp";
                    // 保存WebP字节数据到文件
                    FileUtils.saveBytes(stickerName, os.toByteArray());
                    // 保存贴纸文本内容
                    LocalStickerHelper.saveStickerText(stickerName, text);
                    // 插入新贴纸记录
                    LocalStickerHelper.insertNewSticker(stickerName);
                    // 记录生成的贴纸名称
                    this.stickerName = stickerName;
                } catch (Throwable e) {
                    // 捕获并记录异常
                    Logger.error("SubjectFragment", e);
                }
                // 回收位图资源
                BitmapUtils.recycle(bitmap);
            }

            // Assigned only after every save step succeeds, so callback uses it as the success
            // flag; the error argument is not consulted.
            private String stickerName;

            /**
             * 异步任务完成后的回调方法
             * 1. 恢复文本编辑区域状态
             * 2. 处理保存结果，显示成功或失败提示
             * 3. 将贴纸添加到WhatsApp
             */
            @Override
            public void callback(Exception error) {
                // 恢复文本编辑区域的背景和光标状态
                textArea.setBackgroundResource(R.drawable.editor_input_border);
                textArea.setCursorVisible(true);

                // A null or empty stickerName, left when any step in execute threw, takes the
                // failure branch with a toast.
                if (!TextUtils.isEmpty(stickerName)) // 保存成功
                {
                    EventLogger.logWithParams(getActivity(), "Subject", EventLogger.newParamsBuilder()
                            .put("text", text).build(), "Add", "Succ");
                    // 构建贴纸包对象
                    StickerPack pack = PackBoxHelper.buildBoxPack(stickerName);
                    // The WhatsApp add runs only for a non-null pack whose identifier
                    // WhitelistCheck does not report.
                    if (pack != null && !WhitelistCheck.isWhitelisted(AppContext.getAppContext(), pack.getIdentifier())) {
                        // 将贴纸添加到WhatsApp
                        WhatsAppHelper.addStickerPackToWA(getActivity(), pack, "box");
                    }

                    // 显示成功提示，然后自动隐藏
                    ViewAnimator.animateIn(makeSuccessTip, 1, 300, 0L, null);
                    // The tip is hidden after 5000 ms; hideTip catches any failure from that
                    // delayed animation.
                    ThreadUtils.postDelayed(this::hideTip, 5000L);
                } else {
                    EventLogger.logWithParams(getActivity(), "Subject", EventLogger.newParamsBuilder()
                            .put("text", text).build(), "Add", "Failed");
                    ToastUtils.showShortToast(getContext(),"ADD FAILED");
                }
            }

            /**
             * 隐藏成功提示
             */
            private void hideTip() {
                try {
                    ViewAnimator.animateOut(makeSuccessTip, 3, 300, 0L, null);
                } catch (Exception e) {
                    // 忽略动画异常
                }
            }

        });
    }

    // 处理保存按钮点击事件，启动贴纸保存流程
    private void onSaveClick(View stickersPanel, View saveBtn) {
        // The untrimmed text is saved; trimming only decides whether the button is enabled.
        saveSticker(stickersPanel, textArea.getText().toString());
    }
    
    /**
     * While the editing controls are visible, back returns to the template picker and is consumed
     * with true; otherwise false leaves it unhandled here.
     */
    @Override
    public boolean onBackPressed() {
        // 检查操作容器是否可见，如果可见则隐藏它
        if (operateContainer != null && operateContainer.getVisibility() == View.VISIBLE) {
            textArea.clearFocus();
            textArea.setBackground(null);
            ViewAnimator.show(templateContainer, 2, null);
            ViewAnimator.hide(operateContainer, 2, null);
            return true;
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Templates load once: a non-empty list means an earlier resume already filled it.
        if (!CollectionUtils.isNullOrEmpty(templates)) {
            return;
        }
        loadTemplates();
    }

    // 加载模板列表，从assets目录读取模板文件
    private void loadTemplates() {
        ThreadUtils.executeTask(new BackgroundTask() {
            @Override
            public void run() {
                // A failure to list the assets is swallowed and leaves the list empty, so the next
                // onResume tries again.
                try {
                    // The list is cleared before refilling so that a repeated load doesn't
                    // duplicate names.
                    // 从assets目录列出所有模板文件
                    final List<String> loaded = Arrays.asList(getResources().getAssets().list("templates/subject"));

                    // 在UI线程中显示第一个模板
                    ThreadUtils.runOnUi(() -> {
                        // Mutating the shared list only on the UI thread means the adapter, which
                        // reads it there, never sees it half filled.
                        templates.clear();
                        templates.addAll(loaded);
                        showFirstTemplate();
                    });

                } catch (Exception e) {
                    // 忽略模板加载异常
                }
            }

            // 显示第一个可用的模板
            private void showFirstTemplate() {
                // Notifying first lets the adapter count the new items before onTemplateSelected
                // refreshes row 0.
                templateAdapter.notifyDataSetChanged();
                // 自动选择并显示第一个模板
                onTemplateSelected(0, templates.get(0));
            }

        }, 0L);
    }

    // 视图创建完成后，初始化所有视图组件和事件监听器

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the base fragment's setup is done before views are bound.
        bindViews(view);
    }
}
