/*
 * Wraps an item view that needs no binding; the holder only keeps the view it is given.
 */
package app.picker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderHolder extends RecyclerView.ViewHolder {

    public PlaceholderHolder(@NonNull View itemView) {
        super(itemView);
    }
}
