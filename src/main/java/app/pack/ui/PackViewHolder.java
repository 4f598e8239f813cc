/*
 * Row holder that only hands its item view to BaseViewHolder; AdViewHolder extends it.
 */
package app.pack.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.sticker.feed.BaseViewHolder;

public class PackViewHolder extends BaseViewHolder {
    public PackViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
