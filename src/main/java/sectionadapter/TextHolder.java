package sectionadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This is the default implementation of a Section Header using a TextView with
 * a given id.
 */
public class TextHolder extends RecyclerView.ViewHolder {

    protected TextView textView = null;

    /**
     * resid must name a TextView inside itemView; it is looked up once here so bindText only has
     * to set the text.
     */
    public TextHolder(View itemView, int resid) {
        super(itemView);
        textView = itemView.findViewById(resid);
    }

    public void bindText(String text) {
        textView.setText(text);
    }
}
