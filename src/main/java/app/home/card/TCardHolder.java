package app.home.card;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telegramsticker.tgsticker.R;

import app.sticker.feed.CardItem;

import sm.CardListener;

/**
 * A feed card's holder over card_common_holder: the online part (sticker and user stubs) and the
 * preset part, of which each card shows one.
 */
public abstract class TCardHolder extends RecyclerView.ViewHolder {
    protected final View onlineContent;
    protected final View presetContent;

    public TCardHolder(@NonNull View itemView) {
        super(itemView);
        onlineContent = itemView.findViewById(R.id.online_content);
        presetContent = itemView.findViewById(R.id.preset_content);
    }

    public abstract void bind(CardItem card, CardListener listener);

    /**
     * Lets the card take the whole row of a staggered grid.
     */
    protected void setFullSpan(boolean fullSpan) {
        StaggeredGridLayoutManager.LayoutParams lp = itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()
                : new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(fullSpan);
        itemView.setLayoutParams(lp);
    }
}
