/*
 * Sticker adapter that builds its footer from the common footer layout by overriding the base
 * adapter's footer holder creation.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FooterViewHolder;

public class CommonFooterAdapter extends app.sticker.adapter.StickerBaseAdapter {
    public CommonFooterAdapter(@NonNull LayoutInflater inflater, ItemListener itemListener) {
        super(inflater, itemListener);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_common_footer, parent, false);
        // The holder gets the listener field inherited from the base adapter, so footer events go
        // to the same place as the base adapter's.
        FooterViewHolder vh = new FooterViewHolder(view, listener);
        // The footer starts out not loading; layouts that are not a CommonFooterView are left as
        // inflated.
        if (view instanceof CommonFooterView) {
            ((CommonFooterView) view).setLoading(false);
        }
        // The footer spans every column, as the base adapter's own footer does.
        setFullSpan(vh);

        return vh;
    }
}
