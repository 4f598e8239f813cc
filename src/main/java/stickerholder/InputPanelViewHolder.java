package stickerholder;

import android.view.View;
import android.widget.TextView;

import com.telegramsticker.tgsticker.R;

import app.sticker.adapter.BaseViewHolder;
import app.sticker.adapter.StickerBaseAdapter;
import app.sticker.feed.EmptyItem;

/**
 * The row that stands where a list has no stickers: it shows the item's text, and a tap reports
 * the item as selected.
 */
public class InputPanelViewHolder<T extends EmptyItem> extends BaseViewHolder {

    private final TextView textView;

    public InputPanelViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.input_text);
    }

    public void bind(EmptyItem item, StickerBaseAdapter.ItemListener itemListener) {
        textView.setText(item.getText());
        itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemSelected(v, item);
            }
        });
    }
}
