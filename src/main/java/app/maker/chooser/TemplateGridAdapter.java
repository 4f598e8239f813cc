/*
 * Shows a grid of square image cells, sized by the pixel value given at construction, for strings
 * that are the literal "camera", an SD-card path, or a key that StickerUriHelper turns into a URI.
 * The "camera" entry shows a fixed gallery icon; other entries are loaded through Fresco, decoded
 * down to the cell size. setDatas replaces the whole list on the UI thread, and each click reaches
 * the listener with the item and its current adapter position.
 */
package app.maker.chooser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;

import app.config.ConfigLoader;
import core.AppContext;
import task.UiTask;
import app.util2.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

// TemplateGridAdapter 是一个通用的网格布局适配器，用于在 RecyclerView 中显示图片列表
// 支持相机入口项、本地图片和非本地图片的显示
public class TemplateGridAdapter extends RecyclerView.Adapter<TemplateGridAdapter.ImageViewHolder> {

    // 构造函数，初始化点击监听器和图片尺寸

    TemplateGridAdapter(OnItemClickListener listener, int imgSize) {
        // itemSize sets both the cell's layout size and the decode size, so images are never
        // decoded larger than the cell.
        itemClickListener = listener;
        itemSize = imgSize;
    }

    // 分发点击事件到监听器，使用被点击单元格的适配器位置
    private void dispatchClick(String item, View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, item, position);
        }
    }

    // 数据项列表，存储图片路径或标识符
    private List<String> items = new ArrayList<>();
    // 每个图片项的尺寸
    private int itemSize;

    // 点击事件监听器接口
    private OnItemClickListener itemClickListener;

    // 绑定视图到数据项，设置图片显示和点击事件
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        final String item = items.get(position);
        // The "camera" entry gets no image request, only the fixed icon.
        if (TextUtils.equals("camera", item)) {
            // 相机项，显示 gallery 图标
            holder.preview.setImageResource(R.drawable.gallery);
        } else {
            if (item == null) {
                return;
            }
            // 加载图片，根据路径类型选择不同的加载方式
            Uri imageUri;
            // Paths UriUtils reports as on the SD card load as file URIs; every other entry goes
            // through StickerUriHelper.
            if (UriUtils.isSdcardPath(item)) {
                // SD卡图片，直接使用文件路径加载
                imageUri = Uri.fromFile(new File(item));
            } else {
                // 非本地路径，通过 StickerUriHelper 转换为 URI
                final String url = item;
                imageUri = StickerUriHelper.toUri(url);
            }

            // 配置图片请求，设置尺寸缩放
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setResizeOptions(new ResizeOptions(itemSize, itemSize))
                    .build();
            // 使用 Fresco 加载图片到视图
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                    .setOldController(holder.preview.getController())
                    .build();
            // Passing the old controller lets Fresco reuse the recycled holder's controller
            // instead of building a new one.
            holder.preview.setController(controller);

        }

        // 设置点击事件监听器
        holder.preview.setOnClickListener(view -> {
            // The position is read at click time, so it follows later list changes; it is -1 if
            // the row has been removed but not yet laid out.
            dispatchClick(item, view, holder.getAdapterPosition());
        });

    }

    // 创建视图持有者，初始化布局和尺寸
    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = AppContext.getAppContext();
        View view = LayoutInflater.from(context).inflate(R.layout.local_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);

        // 设置图片视图的尺寸
        ViewGroup.LayoutParams layoutParams = holder.preview.getLayoutParams();
        // Width and height are both set to itemSize, making every cell square.
        layoutParams.width = layoutParams.height = itemSize;

        return holder;
    }

    // 返回数据项的总数
    @Override
    public int getItemCount() {
        return items.size();
    }

    // 更新数据列表，并在UI线程中通知适配器数据变化
    public void setDatas(List<String> newItems) {
        // Posting to the UI thread lets callers pass data from any thread; items are copied in, so
        // later changes to the caller's list do not show.
        ThreadUtils.postUi(new UiTask() {
            @Override
            public void run() {
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        }, 0, 0);
    }

    // 内部类：图片视图持有者，持有单个图片项的视图引用
    class ImageViewHolder extends RecyclerView.ViewHolder {

        // 图片预览视图
        public SimpleDraweeView preview;

        // 构造函数，初始化视图引用
        public ImageViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.sticker_preview);
        }
    }

    // 点击事件监听器接口，用于处理图片项的点击事件
    public interface OnItemClickListener {

        // 图片项被点击时的回调方法
        // @param itemView 被点击的视图
        // @param item 图片路径或标识符
        // @param position 项的位置索引
        void onItemClick(View itemView, String item, int position);
    }
}
