/*
 * Common abstract RecyclerView holder base; subclasses such as DefaultViewHolder just pass their
 * item view to it.
 */
package app.sticker.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
