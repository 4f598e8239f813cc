/*
 * Collects a pack name and a creator name, creates a sticker pack through PackHelper, and closes
 * with result code 222. The intent extras "force", "anim" and "need_2_detail" are read in onCreate
 * before initViews, which uses them to set the animation switch's initial and enabled state.
 * Submitting validates both fields, shows a loading dialog and creates the pack; a null result
 * hides the loading dialog and shows a failure toast. On success, after a one-second delay, the
 * activity finishes and, if requested, opens the new pack by id.
 */
package com.bratelio.sticker.moudle.main.style.pack;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.util2.ThreadUtils;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.StickerPack;

import app.dialog.ActivityUtils;
import anim.ViewAnimator;
import core.AppContext;
import app.config.ConfigLoader;

import app.ads.PackHelper;
import app.util2.KeyboardUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.nav.ContentOpener;
import app.nav.TrackedActivity;
import app.analytics.EventLogger;

import java.util.Arrays;

import task.Task;
import task.UiTask;

public class StylePackCreatorActivity extends TrackedActivity {
    private EditText nameInput;
    private EditText creatorInput;
    private SwitchCompat animSwitch;

    /**
     * These defaults match the defaults used when onCreate reads the intent extras.
     */
    private boolean needDetail = true;
    /**
     * When true, the animation switch is locked in the state given by the "anim" extra.
     */
    private boolean forceCreate = false;
    private boolean animEnabled = false;

    private void initViews() {
        final View submitBtn = findViewById(R.id.submit_btn);
        nameInput = findViewById(R.id.name_input);
        creatorInput = findViewById(R.id.creator_input);

        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
        submitBtn.setOnClickListener(this::onSubmitClicked);
        KeyboardUtils.showKeyboard(this, nameInput);

        animSwitch = findViewById(R.id.anim_switch);
        // The switch is hidden when the config reports no animation support, but its checked state
        // is still passed to createPack on submit.
        animSwitch.setVisibility(ConfigLoader.getInstance().isAnimSupported() ? View.VISIBLE : View.GONE);
        animSwitch.setChecked(animEnabled);
        animSwitch.setEnabled(!forceCreate);
    }

    private void onCloseClicked(View v) {
        // The keyboard is hidden for both fields before leaving, whichever one has focus.
        KeyboardUtils.hideKeyboard(this, Arrays.asList(new View[]{creatorInput, nameInput}));
        onBackPressed();
        EventLogger.logEvent(AppContext.get(), "StylePackCreator", "Btn", "Close", "Click");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_pack_creator);

        forceCreate = getIntent().getBooleanExtra("force", false);
        animEnabled = getIntent().getBooleanExtra("anim", false);
        needDetail = getIntent().getBooleanExtra("need_2_detail", true);

        initViews();
        EventLogger.logEvent(AppContext.get(), "StylePackCreator", "Open");
    }

    @Override
    protected void onDestroy() {
        // This dismisses a loading dialog that is still showing when the activity is torn down.
        // The success path relies on it, because it finishes without hiding the dialog.
        ActivityUtils.hideLoading(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Signed-in users get their name filled in, and it overwrites anything typed each time the
        // screen resumes.
        if (creatorInput != null && UserManager.getInstance().isAuthenticated()) {
            creatorInput.setText(UserManager.getInstance().getUserOrDefault().getName());
        }
    }

    private void onSubmitClicked(View v) {
        validateAndCreate();
    }

    private void onCreateFailed() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ActivityUtils.hideLoading(StylePackCreatorActivity.this);
                ToastUtils.showLongToast(StylePackCreatorActivity.this, "Add Failed, Please try again!");
            }
        }, 0, 0);
    }

    private void onPackCreated(final String packId) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // The result is set before finish so the caller receives 222. The pack detail
                // opens through the application context because this activity is closing.
                setResult(222);
                finish();

                if (needDetail) {
                    ContentOpener.openPackById(AppContext.get(), packId, "StyleCreator");
                }
                EventLogger.logEvent(AppContext.get(), "StylePackCreator", "Btn", "Submit", "Click");
            }
        }, 0, 0);
    }

    private void validateAndCreate() {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                final String name = nameInput.getText().toString().trim();
                String creator = creatorInput.getText().toString().trim();
                // Both trimmed values need at least 3 characters. For example, a name of "  ab  "
                // trims to "ab" and fails, so the error tip shows and is hidden again after 3000
                // ms.
                if (StringUtils.isEmpty(creator)
                        || creator.length() < 3
                        || StringUtils.isEmpty(name)
                        || name.length() < 3) {
                    ViewAnimator.show(findViewById(R.id.input_error_tip), 3, null);
                    ThreadUtils.runDelayed(() -> hideInputError(), 3000);
                    return;
                }
                ActivityUtils.showLoading(StylePackCreatorActivity.this, getString(R.string.loading), false);
                // Pack creation runs synchronously inside this task, and a null return is treated
                // as failure.
                final StickerPack pack = PackHelper.createPack(name, creator, animSwitch.isChecked());
                if (pack == null) {
                    onCreateFailed();
                    return;
                }
                // The success path waits one second before onPackCreated, which finishes the
                // activity on the UI thread.
                ThreadUtils.runDelayed(() -> onPackReady(pack), 1000);
            }

            private void hideInputError() {
                ViewAnimator.hide(findViewById(R.id.input_error_tip), 1, null);
            }

            private void onPackReady(StickerPack pack) {
                onPackCreated(pack.getIdentifier());
            }
        }, 0);
    }
}
