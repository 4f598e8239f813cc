/*
 * Lets the user cut out a photo received as the "photo_url" extra, then passes a file URI to
 * ToolsMakerProcess.openVirtualSticker and finishes. There are two ways forward. The first is the
 * fragment's onResult callback, which carries either the cut image or null, in which case the
 * fragment's original photo is used. The second is the Next button, which skips the cut and uses
 * the original photo. The onStart and onEnd callbacks disable and re-enable Next while the
 * fragment is working.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;

import titlebar.TitleBar;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.nav.TrackedActivity;
import core.AppContext;

public class PhotoCutActivity extends TrackedActivity {
    /**
     * The string form of the Uri given to start; it is forwarded to the fragment under the same
     * key.
     */
    private String photoUrl;
    private PhotoCutFragment cutFragment;
    /**
     * Built in setupTitleBar, which initViews runs before addCutFragment, so the callbacks
     * normally find it set.
     */
    private TitleBar.TitleButton nextButton;

    private void addCutFragment() {
        cutFragment = new PhotoCutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        cutFragment.setArguments(bundle);
        cutFragment.setCallback(new PhotoCutFragment.PhotoCutCallback() {
            @Override
            public void onResult(Uri url) {
                if (url == null) {
                    ToolsMakerProcess.create().openVirtualSticker(PhotoCutActivity.this, null, "file://" + cutFragment.getPhotoUri().toString(), "gallery", "Gallery", null);
                } else {
                    ToolsMakerProcess.create().openVirtualSticker(PhotoCutActivity.this, null, "file://" + url.toString(), "gallery", "Gallery", null);
                }
                // Finishing keeps this screen out of the back stack once the editor opens.
                finish();
            }

            @Override
            public void onStart() {
                if (nextButton != null) {
                    // Disabling Next while the fragment is working stops a skip from opening a
                    // second editor in the middle of the cut.
                    nextButton.getTextView().setEnabled(false);
                }
            }

            @Override
            public void onEnd() {
                if (nextButton != null) {
                    nextButton.getTextView().setEnabled(true);
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, cutFragment);
        ft.commit();
    }

    private void setupTitleBar() {
        nextButton = new TitleBar.TitleButton(this, getString(R.string.next));
        nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
        nextButton.getTextView().getPaint().setFakeBoldText(true);
        // The right-hand Next button runs the skip path, not the cut result.
        nextButton.setOnClickListener(this::onSkipClicked);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClicked)
                .addRightButton(nextButton)
                .setBackIcon(R.drawable.thin_back)
                .setShowBackIcon(true)
                .build());
        titleBar.setTitle(getString(R.string.editor_cut_out));
    }

    private void initViews() {
        setupTitleBar();
        addCutFragment();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Skipping logs its own event and opens the editor with the uncut photo.
     */
    private void onSkipClicked(View view) {
        EventLogger.logEvent(AppContext.get(),
                "PhotoCut", "Skip");
        // Guards against a click that arrives before the fragment exists.
        if (cutFragment == null) {
            return;
        }
        ToolsMakerProcess.create().openVirtualSticker(this, null, "file://" + cutFragment.getPhotoUri().toString(), "gallery", "Gallery", null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume the back press, for example to leave its own state; only
        // otherwise does the activity close.
        if (cutFragment != null && cutFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        photoUrl = getIntent().getStringExtra("photo_url");

        initViews();
        EventLogger.logEvent(AppContext.get(),
                "PhotoCut", "Open");
    }

    /**
     * Any exception, including one from a null photoUrl, is caught inside the method, and the
     * screen then does not open.
     */
    public static void start(Activity context, Uri photoUrl) {
        try {
            Intent intent = new Intent(context, PhotoCutActivity.class);
            intent.putExtra("photo_url", photoUrl.toString());
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
