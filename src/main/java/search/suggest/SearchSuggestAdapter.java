/*
 * Shows search suggestions in a RecyclerView and picks each row's type from its suggestion's flag.
 * A positive flag gives a full-width history row, and zero or below gives a numbered top-word row.
 * Clicks that ViewUtils.isFastClick rejects are dropped; the rest go to SuggestActionListener with
 * the keyword and a "history" or "topword" source, or as a clear request. setSuggests only swaps
 * the list reference and does not notify, so new data reaches the screen only after the caller
 * notifies the adapter.
 */
package search.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.sticker.feed.BaseViewHolder;
import app.util2.CollectionUtils;
import app.util2.ViewUtils;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.SearchSuggest;

import java.util.List;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchSuggest> suggests;
    private SuggestActionListener listener;
    private LayoutInflater inflater;

    public SearchSuggestAdapter(LayoutInflater inflater, List<SearchSuggest> suggests, SuggestActionListener listener) {
        this.inflater = inflater;
        this.suggests = suggests;
        this.listener = listener;
    }

    /**
     * This has an effect only under StaggeredGridLayoutManager, where the history row then spans
     * every column; under other layout managers it does nothing.
     */
    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides which bind runs. Top-word rows also receive the adapter
        // position, which becomes their visible index.
        if (holder instanceof TopWordViewHolder) {
            ((TopWordViewHolder) holder).bindTopWord(position, suggests.get(position), listener);
        } else if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bindHistory(inflater, suggests.get(position), listener);
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the suggestion's flag. Any positive flag gives a history row, including 1,
        // which also shows the loading indicator.
        if (viewType > 0) {
            HistoryViewHolder holder = new HistoryViewHolder(inflater.inflate(R.layout.search_suggest_top_viewholder, parent, false));
            setFullSpan(holder);
            return holder;
        }
        return new TopWordViewHolder(inflater.inflate(R.layout.search_suggest_viewholder, parent, false));
    }

    public void setSuggests(List<SearchSuggest> suggests) {
        this.suggests = suggests;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeSafe(suggests);
    }

    @Override
    public int getItemViewType(int position) {
        // The flag doubles as the view type. RecyclerView pools recycled holders by type, so each
        // distinct positive flag gets its own pool even though all of them build a
        // HistoryViewHolder.
        return this.suggests.get(position).getFlag();
    }

    /**
     * The history row's clear button always calls onClear with 0.
     */
    interface SuggestActionListener {
        void onSuggestClick(String keyword, String action);

        void onClear(int flag);
    }

    private static class HistoryViewHolder extends BaseViewHolder {
        private View historyContainer;
        private ViewGroup historyList;
        private View clearButton;
        private AVLoadingIndicatorView loadingView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            historyContainer = itemView.findViewById(R.id.history_container);
            clearButton = itemView.findViewById(R.id.history_clear_btn);
            historyList = itemView.findViewById(R.id.history_list);
            loadingView = itemView.findViewById(R.id.loading);
        }

        private static void onHistoryItemClick(SuggestActionListener listener, Object history, View view) {
            if (ViewUtils.isFastClick(view))
                return;

            // String.valueOf passes a null history entry on as "null".
            listener.onSuggestClick(String.valueOf(history), "history");
        }

        private static void onClearClick(SuggestActionListener listener, View view) {
            if (ViewUtils.isFastClick(view))
                return;

            listener.onClear(0);
        }

        /**
         * Reads the history list from the suggestion's extras under "history". If the value is
         * missing, is not a List or is empty, the row's history container is hidden.
         */
        private void bindHistory(LayoutInflater inflater, SearchSuggest suggest, SuggestActionListener listener) {
            Object historyObj = suggest.getExtras().getExtra("history");
            // Holders are recycled, so the old item views must be removed first; otherwise items
            // from earlier binds would pile up.
            historyList.removeAllViews();
            if (historyObj instanceof List) {
                List<Object> histories = (List<Object>) historyObj;
                for (Object history : histories) {
                    // The view is inflated without a parent, so the layout_ attributes on the
                    // item's root view are dropped and historyList's defaults apply.
                    View v = inflater.inflate(R.layout.search_history_item_view, null);
                    TextView tv = v.findViewById(R.id.history_tv);
                    tv.setText(String.valueOf(history));
                    tv.setOnClickListener(v1 -> {
                        onHistoryItemClick(listener, history, v1);
                    });
                    historyList.addView(v);
                }
            }
            // Visibility depends on how many views the loop added, not on the size of the list.
            historyContainer.setVisibility(historyList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            clearButton.setOnClickListener(view -> {
                onClearClick(listener, view);
            });

            // Only flag 1 shows and starts the loading indicator; any other flag hides it, so a
            // recycled holder doesn't keep showing it.
            if (suggest.getFlag() != 1) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.smoothToShow();
            }
        }
    }

    private static class TopWordViewHolder extends BaseViewHolder {
        private TextView indexView;
        private TextView contentView;

        public TopWordViewHolder(@NonNull View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.words_index);
            contentView = itemView.findViewById(R.id.words_content);
        }

        private static void onTopWordClick(SuggestActionListener listener, SearchSuggest suggest, View v) {
            if (ViewUtils.isFastClick(v))
                return;

            if (listener != null)
                listener.onSuggestClick(suggest.getKey(), "topword");
        }


        /**
         * The index shown is the adapter position, starting at 0. Positions 0 to 3 get the top
         * icon, 0 to 4 are bold with a red index, and 5 onward are plain with the text_min color.
         * So position 4 is bold and red but has no icon.
         */
        private void bindTopWord(int pos, SearchSuggest suggest, SuggestActionListener listener) {
            indexView.setText(String.valueOf(pos));
            contentView.setText(suggest.getKey());

            // Any failure while setting fake bold is ignored, so the rest of the row is still
            // bound.
            try {
                contentView.getPaint().setFakeBoldText(pos <= 4);
            } catch (Throwable ignored) {
            }

            if (pos < 4)
                contentView.setCompoundDrawables(null, null, ViewUtils.getDrawableWithBounds(itemView.getContext(), R.drawable.icon_top), null);
            else
                contentView.setCompoundDrawables(null, null, null, null);

            indexView.setTextColor(indexView.getContext().getResources().getColor(pos > 4 ? R.color.text_min : R.color.colorRed));
            // Each bind replaces the previous click listener, so a click always reports this row's
            // current suggestion.
            itemView.setOnClickListener(v -> {
                onTopWordClick(listener, suggest, v);
            });
        }
    }
}
