/*
 * A plain holder for the divider row. ImagePickerAdapter gives it full span and toggles its
 * visibility.
 */
package app.picker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendDividerViewHolder extends RecyclerView.ViewHolder {

    public RecommendDividerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
