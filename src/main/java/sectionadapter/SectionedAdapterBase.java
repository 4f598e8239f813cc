/*
 * Turns footers off: hasFooter is false for every section, so each section lays out as a header
 * followed by its items. The footer hooks bind nothing and create no holder.
 */
package sectionadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sectioned adapter with text headers and without footers.
 */
public abstract class SectionedAdapterBase<VH extends RecyclerView.ViewHolder> extends SectionedAdapter<TextHolder, VH, RecyclerView.ViewHolder> {
    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int section) {
        // NOP
    }


    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
