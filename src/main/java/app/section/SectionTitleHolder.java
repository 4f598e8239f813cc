package app.section;

import android.view.View;

import com.telegramsticker.tgsticker.R;

import sectionadapter.TextHolder;

/**
 * A section's title row; it also says when the section has no items.
 */
public class SectionTitleHolder extends TextHolder {
    private final View emptyView;

    public SectionTitleHolder(View itemView) {
        super(itemView, R.id.section_title);
        emptyView = itemView.findViewById(R.id.section_empty);
    }

    public void bindTitle(String title, boolean empty) {
        bindText(title);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
