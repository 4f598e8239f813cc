/*
 * Concrete view holder with no behavior of its own beyond BaseViewHolder.
 */
package app.sticker.feed;

import android.view.View;

import androidx.annotation.NonNull;

public class DefaultViewHolder extends BaseViewHolder{

    public DefaultViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
