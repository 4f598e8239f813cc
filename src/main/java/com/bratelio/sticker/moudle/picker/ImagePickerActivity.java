/*
 * Displays an ImagePickerFragment, opened at its DEFAULT_PATH, as the only content of the screen.
 */
package com.bratelio.sticker.moudle.picker;

import android.os.Bundle;

import app.nav.TrackedActivity;
import app.picker.ImagePickerFragment;

import com.telegramsticker.tgsticker.R;

public class ImagePickerActivity extends TrackedActivity {

    private final String tag = "ImagePickerActivity";

    // ---------------------------------------Lifecycle
//region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        showPicker();
    }
//endregion

    // ---------------------------------------Setup
//region Setup
    private void showPicker() {
        ImagePickerFragment imagePicker = ImagePickerFragment.newInstance(ImagePickerFragment.DEFAULT_PATH);
        // commitNow runs the transaction synchronously, so the picker is attached before onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, imagePicker).commitNow();
    }
//endregion

}
