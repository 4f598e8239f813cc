/*
 * Builds a developer settings screen that shows identifiers and build info, and writes debug flags
 * and overrides into DebugUtils and Prefs. onCreate sets the layout and title bar, records the
 * launch time, then calls initDebugViews. For each control, initDebugViews first loads the current
 * stored value and then attaches a listener that writes changes back, mostly through small static
 * handlers. onResume and onPause manage a once-per-second countdown label that is driven by
 * PushChecker. The title-bar back button closes the screen only after it has been open for two
 * seconds.
 */
package com.bratelio.sticker.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import app.util2.ThreadUtils;
import com.calrolin.user.UserManager;
import com.calrolin.uikit.widget.ITextView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.billing.BillingSingleton;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.CustomTitleBar;

import cache.CacheStore;
import cleanup.CacheCleaner;
import app.config.ConfigLoader;
import app.consent.CmpHelper;
import core.AppContext;
import app.debug.RemoteConfigGate;
import app.nav.ContentOpener;
import app.nav.TrackedActivity;
import app.push2.PushChecker;
import app.push2.WANotificationHelper;
import app.ads.ShareHelper;
import app.sticker.PackPresetHelper;
import app.store.Prefs;
import titlebar.TitleBar;
import app.util2.DebugUtils;
import app.util2.FamilyBroadcaster;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;

import java.io.File;

import logging.Logger;

public class SuperManActivity extends TrackedActivity {

    /**
     * Wall-clock milliseconds at onCreate, used only by finishIfOpenTwoSeconds.
     */
    private long launchTime;

    /**
     * Non-null only between onResume and onPause; refreshWaitTime treats null as the signal to
     * stop its one-second loop.
     */
    private ITextView waitTimeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superman);
        setupTitleBar();
        // The time is recorded after the title bar is built, and the back listener reads it only
        // when it is clicked.
        launchTime = System.currentTimeMillis();
        initDebugViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the field stops the countdown loop at its next tick, so it does not keep
        // updating a paused screen.
        waitTimeView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is looked up again on each resume, and the countdown loop is restarted.
        waitTimeView = findViewById(R.id.push_default_wait_time);
        refreshWaitTime();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        // The back icon is routed through onTitleBackClick, so the two-second guard in
        // finishIfOpenTwoSeconds applies to it.
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setOnBackClickListener(this::onTitleBackClick)
                .setBackIcon(R.drawable.back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.supper_man));
    }

    private void initDebugViews() {
        try {
            // If the package lookup throws, the exception is only printed, and the label keeps
            // whatever text the layout gave it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            TextView versionInfoLabel = findViewById(R.id.version_info);
            versionInfoLabel.setText("code:" + packageInfo.versionCode + "; name=" + packageInfo.versionName + "\nBucket=" + ConfigLoader.getInstance().getApiBucket() + "\nApi version="+
                    ConfigLoader.getInstance().getAuditChannel());

        } catch (Exception e) {
            e.printStackTrace();
        }

        ITextView langView = findViewById(R.id.current_lang);

        TextView userIdTxt = findViewById(R.id.user_id);
        // An empty or null id is shown as "NaN"; copyUserId reads the id again when clicked rather
        // than using this text.
        userIdTxt.setText(TextUtils.isEmpty(UserManager.getInstance().getUserOrDefault().getId()) ? "NaN" : UserManager.getInstance().getUserOrDefault().getId());
        findViewById(R.id.user_id_container).setOnClickListener(this::copyUserId);

        TextView fcmTokenTxt = findViewById(R.id.fcm_token);
        fcmTokenTxt.setText(TextUtils.isEmpty(UserManager.getInstance().getUserOrDefault().getToken()) ? "NaN" : UserManager.getInstance().getUserOrDefault().getToken());
        findViewById(R.id.fcm_token_container).setOnClickListener(this::copyFcmToken);

        TextView firebaseTokenText = findViewById(R.id.firebase_token);
        // The token is read once here and captured by the click lambda, so later changes in Prefs
        // are not seen until the screen is recreated.
        String firebaseToken = Prefs.getInstance().getString("firebase_token");
        firebaseTokenText.setText(TextUtils.isEmpty(firebaseToken) ? "NaN" : firebaseToken);
        findViewById(R.id.firebase_token_container).setOnClickListener(v -> copyFirebaseToken(firebaseToken, v));

        SwitchCompat waSwitch = findViewById(R.id.wa_switch);
        // setChecked runs before the listener is attached, so loading the initial state does not
        // write it back; every switch below follows this order.
        waSwitch.setChecked(DebugUtils.isWaEnabled());
        waSwitch.setOnCheckedChangeListener(SuperManActivity::setWaEnabled);

        SwitchCompat diySwitch = findViewById(R.id.diy_switch);
        diySwitch.setChecked(DebugUtils.isDiyForce());
        diySwitch.setOnCheckedChangeListener(SuperManActivity::setDiyEnabled);

        SwitchCompat superModeSwitch = findViewById(R.id.super_mode);
        superModeSwitch.setChecked(DebugUtils.isDebugMode());
        superModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateSuperModeSwitch(langView, buttonView, isChecked));

        SwitchCompat defaultDataMode = findViewById(R.id.default_data_mode);
        defaultDataMode.setChecked(DebugUtils.isDefaultDataMode());
        defaultDataMode.setOnCheckedChangeListener(SuperManActivity::setDefaultDataMode);

        SwitchCompat animSupport = findViewById(R.id.anim_support);
        animSupport.setChecked(DebugUtils.isAnimSupport());
        animSupport.setOnCheckedChangeListener(SuperManActivity::setAnimSupport);

        SwitchCompat testDataSwitch = findViewById(R.id.test_data);
        testDataSwitch.setChecked(DebugUtils.isTestDataMode());
        testDataSwitch.setOnCheckedChangeListener(SuperManActivity::setTestData);

        SwitchCompat forceLittleBoySwitch = findViewById(R.id.force_little_boy);
        forceLittleBoySwitch.setChecked(DebugUtils.isForceLittleBoy());
        forceLittleBoySwitch.setOnCheckedChangeListener(SuperManActivity::setForceLittleBoy);

        SwitchCompat forceDownloadSwitch = findViewById(R.id.force_download);
        // Stored as an int, 1 for on and 0 for off (the default), under the same key that
        // setForceDownload writes.
        forceDownloadSwitch.setChecked(Prefs.getInstance().getInt("super_man:wa_to_download_enable_status", 0) == 1);
        forceDownloadSwitch.setOnCheckedChangeListener(SuperManActivity::setForceDownload);

        SwitchCompat pushDefaultOpenSwitch = findViewById(R.id.push_default_open);
        pushDefaultOpenSwitch.setChecked(Prefs.getInstance().getInt("super_man:push_default_enable_status", 0) == 1);
        pushDefaultOpenSwitch.setOnCheckedChangeListener(SuperManActivity::setPushDefaultOpen);
        // The send button calls PushChecker directly; the countdown label is refreshed separately
        // by refreshWaitTime.
        findViewById(R.id.push_default_send).setOnClickListener(SuperManActivity::sendPushDefault);

        findViewById(R.id.fb_test_btn).setOnClickListener(this::openFacebookLink);

        langView.setText("ContentLang (current:" + ConfigLoader.getInstance().getContentLang() + ")");
        // Each entry is "code-label", and only the number before the first hyphen is stored. There
        // is no code 17, so from "18-HongKong" onward an entry's position is one less than its
        // code.
        final String[] countries = {"0-All", "1-Default", "2-English Language user",
                "3-BR User", "4-Indonesia", "5-India",
                "6-Pakistan", "7-Arab",
                "8-Africa", "9-US User",
                "10-The Republic of South Africa", "11-Thailand",
                "12-ES-MAX", "13-Nigeria",
                "14-zh-TW", "15-Singapore",
                "16-Malaysia", "18-HongKong",
                "19-Turkey", "20-Japan",
                "21-Argentina", "22-Russian",
                "23-pt user", "24-Es",
                "25-France","26-Germany",
                "27-United Kingdom","28-Senegal",
                "29-Ghana"
        };
        // Converts the stored code into a spinner position by taking the first entry whose text
        // starts with that code. For example, code 18 finds "18-HongKong" at position 17. Code 1
        // finds "1-Default" at position 1 before "10-…" because the scan runs in order, and code 2
        // likewise stops at "2-English…" before "20-Japan".
        int currentlangIndex = (int) DebugUtils.getSuperLang(0);
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].startsWith(String.valueOf(currentlangIndex))) {
                currentlangIndex = i;
                break;
            }
        }
        AppCompatSpinner langSpinner = findViewById(R.id.content_lang_spinner);
        ArrayAdapter<String> langAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countries);
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        langSpinner.setAdapter(langAdapter);
        langSpinner.setSelection(currentlangIndex);
        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // split takes the text before the first hyphen, so "12-ES-MAX" saves 12. The label
                // is then re-read from ConfigLoader so it shows the effective content language.
                DebugUtils.setSuperLang(Integer.parseInt(countries[position].split("-")[0]));
                langView.setText("ContentLang (current:" + ConfigLoader.getInstance().getContentLang() + ")");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The positions 0 to 3 here line up with the branches of the listener below.
        String[] apis = {"Product", "Test", "ID -HOST", "BR -HOST"};
        HttpApisConf conf = ConfigLoader.getInstance().getHttpApisConf();
        int apiIndex = 0;
        for (int i = 0; i < 4; i++) {
            // The checks are ordered, so a host containing "test" maps to 1 even if it matches
            // another name. A host that matches none of them stays at 0, "Product".
            if (StringUtils.containsAny(conf.getHost(), "test")) {
                apiIndex = 1;
            } else if (StringUtils.containsAny(conf.getHost(), "api-id.example")) {
                apiIndex = 2;
            } else if (StringUtils.containsAny(conf.getHost(), "api-br.example")) {
                apiIndex = 3;
            }
        }
        AppCompatSpinner apiSpinner = findViewById(R.id.api_spinner);
        ArrayAdapter<String> apiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, apis);
        apiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        apiSpinner.setAdapter(apiAdapter);
        apiSpinner.setSelection(apiIndex);
        apiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position writes a fixed host; position 0, and any position not listed,
                // writes the product host.
                if (position == 3) {
                    DebugUtils.setSuperApiHost("https://api-br.example");
                } else if (position == 2) {
                    DebugUtils.setSuperApiHost("https://api-id.example");
                } else if (position == 1) {
                    DebugUtils.setSuperApiHost("https://test-api.example");
                } else {
                    DebugUtils.setSuperApiHost("https://api.example");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView ratePercentText = findViewById(R.id.force_little_boy_rate);
        ratePercentText.setText(String.valueOf(DebugUtils.getLittleBoyRate()));
        SeekBar ratePercent = findViewById(R.id.force_little_boy_rate_seek);
        // The slider works in tenths: a stored rate of 0.3 sets progress to 3. The listener is
        // attached afterwards, so this setup does not save anything.
        ratePercent.setProgress((int) (DebugUtils.getLittleBoyRate() * 10));
        ratePercent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 7 saves 7 / 10.0f = 0.7, and the label then shows the value read back
                // from DebugUtils.
                DebugUtils.setLittleBoyRate((progress / 10.0f));
                ratePercentText.setText(String.valueOf(DebugUtils.getLittleBoyRate()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.send_little_boy_broadcast).setOnClickListener(this::sendLittleBoyBroadcast);

        findViewById(R.id.clear_caches).setOnClickListener(SuperManActivity::runClearCaches);

        findViewById(R.id.clear_okhttp_caches).setOnClickListener(SuperManActivity::clearOkHttpCache);

        EditText packIdEditor = findViewById(R.id.open_pack_editor);
        findViewById(R.id.open_pack_btn).setOnClickListener(v -> openPackFromInput(packIdEditor, v));
        // This long click opens the input as a sticker id, where a normal click opens it as a pack
        // id. Returning true consumes the press, so the click handler does not also run.
        findViewById(R.id.open_pack_btn).setOnLongClickListener(v -> openPackFromInputLong(packIdEditor, v));

        EditText versionCodeView = findViewById(R.id.force_version_code_editor);
        // The editor is pre-filled with ConfigLoader's getAppInstallTime value; forceVersionCode
        // parses whatever text is in it when tapped.
        versionCodeView.setText(String.valueOf(ConfigLoader.getInstance().getAppInstallTime()));
        findViewById(R.id.force_version_code_btn).setOnClickListener(v -> forceVersionCode(versionCodeView, v));

        EditText groupIdEditor = findViewById(R.id.force_group_editor);
        // realGroup is read once here. The long click logs this value, not the text currently in
        // the editor.
        String realGroup = UserManager.getInstance().getRemoteUserGroupId();
        groupIdEditor.setText(realGroup);
        View groupIdBtn = findViewById(R.id.force_group_btn);
        groupIdBtn.setOnClickListener(v -> saveForceGroup(groupIdEditor, v));
        groupIdBtn.setOnLongClickListener(v -> logGroupId(realGroup, v));

        findViewById(R.id.debug_billing_conn_btn).setOnClickListener(SuperManActivity::reconnectBilling);

        SwitchCompat proSwitch = findViewById(R.id.pro_switch);
        proSwitch.setChecked(DebugUtils.isProMode());
        proSwitch.setOnCheckedChangeListener(SuperManActivity::setProEnabled);

        SwitchCompat chatLimit = findViewById(R.id.skip_chat_limit_switch);
        chatLimit.setChecked(DebugUtils.isDebugSkipChatLimit());
        chatLimit.setOnCheckedChangeListener(SuperManActivity::setSkipChatLimit);

        EditText chatUserEditor = findViewById(R.id.chat_user_editor);

        findViewById(R.id.rc_test_btn).setOnClickListener(this::showRcTestDialog);
        findViewById(R.id.reset_cmp).setOnClickListener(this::resetCmpState);
        findViewById(R.id.show_wa_notif).setOnClickListener(this::showWaNotification);
        findViewById(R.id.tool_emotion).setOnClickListener(this::openEmotionTool);
        findViewById(R.id.tool_text).setOnClickListener(this::openTextTool);
        findViewById(R.id.tool_ngallery).setOnClickListener(this::openNgalleryTool);
        findViewById(R.id.tool_mask).setOnClickListener(this::openMaskTool);
        findViewById(R.id.tool_meme).setOnClickListener(this::openMemeTool);
        findViewById(R.id.admob_inspector).setOnClickListener(this::openAdInspector);
    }


    private static void clearOkHttpCache(View ignored) {
        HttpApiHelper.clearHttpCache();
    }

    private static void runClearCaches(View ignored) {
        // clearAllCaches is passed to ThreadUtils.execute instead of running inside the click
        // handler.
        ThreadUtils.execute(SuperManActivity::clearAllCaches);
    }

    private static void clearAllCaches() {
        // Clears several caches in turn: CacheCleaner, the pack preset cache, the "AppApi" folder
        // under the app cache directory, the HTTP cache and then CacheStore.
        CacheCleaner.clear();
        PackPresetHelper.deleteCache();
        FileUtils.deleteDirectory(AppContext.get().getCacheDir().getAbsolutePath() + File.separator + "AppApi");
        HttpApiHelper.clearHttpCache();
        CacheStore.getInstance().clear();
    }

    private static boolean logGroupId(String groupId, View view) {
        Logger.d("SuperManActivity", "group id =" + groupId);
        // Returning true marks the long press as handled, so the short-click handler is not
        // triggered.
        return true;
    }

    private static void reconnectBilling(View ignored) {
        BillingSingleton.getInstance().onReset();
    }

    private static void setProEnabled(CompoundButton buttonView, boolean isChecked) {
        DebugUtils.setProMode(isChecked);
    }

    private static void setSkipChatLimit(CompoundButton buttonView, boolean isChecked) {
        DebugUtils.setDebugSkipChatLimit(isChecked);
    }

    private boolean openPackFromInputLong(EditText editText, View ignored) {
        String input = editText.getText().toString();
        // Returns true even for empty input, so the long press is consumed either way.
        if (StringUtils.isEmpty(input)) return true;
        ContentOpener.openStickerById(this, input, "online");
        return true;
    }

    private void forceVersionCode(EditText editText, View ignored) {
        String versionCodeStr = editText.getText().toString();
        // Empty input is ignored without a toast; only text that fails to parse is reported.
        if (StringUtils.isEmpty(versionCodeStr)) return;
        try {
            // Input that is not a valid long throws, nothing is saved and a toast reports it.
            long code = Long.parseLong(versionCodeStr);
            DebugUtils.setSuperVersionCode(code);
            ToastUtils.showShortToast(this, "ok");
        } catch (Throwable ignore) {
            ToastUtils.showShortToast(this, "invalid version code");
        }
    }

    private void openPackFromInput(EditText editText, View ignored) {
        String input = editText.getText().toString();
        if (StringUtils.isEmpty(input)) return;
        ContentOpener.openPackById(this, input, "online");
    }

    private void saveForceGroup(EditText editor, View view) {
        // The check runs on the raw text, so input made only of spaces passes it and is then
        // trimmed and saved as an empty string.
        if (StringUtils.isNullOrEmpty(editor.getText())) return;
        String groupId = editor.getText().toString().trim();
        Prefs.getInstance().put("super_remote_user_group_id", groupId);
        // join_group is reset to false each time a group id is forced.
        Prefs.getInstance().put("join_group", Boolean.FALSE);
        ToastUtils.showShortToast(this, "ok");
    }

    private void copyUserId(View ignored) {
        // The id is read from UserManager again here, so it can differ from the text shown at
        // setup.
        if (TextUtils.isEmpty(UserManager.getInstance().getUserOrDefault().getId())) {
            ToastUtils.showShortToast(this, "user id NaN");
        } else {
            ClipData clip = ClipData.newPlainText("text", UserManager.getInstance().getUserOrDefault().getId());
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShortToast(this, "copy user id succ");
            // Unlike the two token handlers, this one writes the value itself to the debug log.
            Logger.d("SuperManActivity", "user id:" + UserManager.getInstance().getUserOrDefault().getId());
        }
    }

    private void copyFcmToken(View ignored) {
        if (TextUtils.isEmpty(UserManager.getInstance().getUserOrDefault().getToken())) {
            ToastUtils.showShortToast(this, "fcm token NaN");
        } else {
            ClipData clip = ClipData.newPlainText("text", UserManager.getInstance().getUserOrDefault().getToken());
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShortToast(this, "copy fcm token succ");
            Logger.d("SuperManActivity", "fcm token copied");
        }
    }

    private void copyFirebaseToken(String firebaseToken, View ignored) {
        // Uses the token captured when initDebugViews ran, not a fresh read from Prefs.
        if (TextUtils.isEmpty(firebaseToken)) {
            ToastUtils.showShortToast(this, "firebase token NaN");
        } else {
            ClipData clip = ClipData.newPlainText("text", firebaseToken);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShortToast(this, "copy firebase token succ");
            Logger.d("SuperManActivity", "firebase_token copied");
        }
    }

    private static void updateSuperModeSwitch(ITextView langView, CompoundButton buttonView, boolean isChecked) {
        DebugUtils.setDebugMode(isChecked);
        // The label is rebuilt in the same format as in initDebugViews, so it reflects the content
        // language after the mode change.
        langView.setText("ContentLang (current:" + ConfigLoader.getInstance().getContentLang() + ")");
    }

    private static void sendPushDefault(View ignored) {
        PushChecker.INSTANCE.sendNow();
    }

    private void refreshWaitTime() {
        // A null field means onPause has run, which ends the chain of delayed calls.
        if (waitTimeView == null) return;
        waitTimeView.setText(PushChecker.INSTANCE.getCountdown());
        // Reschedules itself on the view every 1000 ms, so the countdown text updates once a
        // second while resumed.
        waitTimeView.postDelayed(this::refreshWaitTime, 1000);
    }

    private void openFacebookLink(View ignored) {
        // The link text is read when clicked and appended as is after "href=" before being parsed
        // as a Uri.
        ShareHelper.goFacebook(this, UriUtils.parseUri("fb://facewebmodal/f?href=" + ((EditText) findViewById(R.id.fb_link)).getText().toString()));
    }

    // Only closes when the screen has been open for at least two seconds
    private void finishIfOpenTwoSeconds() {
        // Back taps within the first 2000 ms are ignored: a tap at 1500 ms returns here, while a
        // tap at 2500 ms calls finish.
        if (System.currentTimeMillis() - launchTime < 2000) return;
        finish();
    }

    private static void setForceDownload(CompoundButton ignored, boolean value) {
        // Writes 1 or 0 so that initDebugViews can restore the switch by comparing with 1.
        Prefs.getInstance().put("super_man:wa_to_download_enable_status", value ? 1 : 0);
    }

    private static void setPushDefaultOpen(CompoundButton ignored, boolean value) {
        // Same int encoding as setForceDownload, under the push-default key that initDebugViews
        // reads.
        Prefs.getInstance().put("super_man:push_default_enable_status", value ? 1 : 0);
    }

    private static void setForceLittleBoy(CompoundButton ignored, boolean value) {
        DebugUtils.setForceLittleBoy(value);
    }

    private static void setTestData(CompoundButton ignored, boolean value) {
        DebugUtils.setTestDataMode(value);
    }

    private static void setDefaultDataMode(CompoundButton ignored, boolean value) {
        DebugUtils.setDefaultDataMode(value);
    }

    private static void setAnimSupport(CompoundButton ignored, boolean value) {
        DebugUtils.setAnimSupport(value);
    }

    private static void setWaEnabled(CompoundButton ignored, boolean value) {
        DebugUtils.setWaEnable(value);
    }

    private static void setDiyEnabled(CompoundButton ignored, boolean value) {
        DebugUtils.setDiyForce(value);
    }

    private void openEmotionTool(View ignored) {
        ToolsMakerProcess.create().openEmotionEditor(this, "SuperMan");
    }

    private void openTextTool(View ignored) {
        ToolsMakerProcess.create().openTextEditor(this, "text", "SuperMan");
    }

    private void openNgalleryTool(View ignored) {
        ToolsMakerProcess.create().openGalleryFrom(this, "SuperMan");
    }

    private void openMaskTool(View ignored) {
        ToolsMakerProcess.create().openMaskEditor(this, "SuperMan");
    }

    private void openMemeTool(View ignored) {
        ToolsMakerProcess.create().openMemeEditor(this, "SuperMan");
    }

    private static void logAdInspectorError(AdInspectorError error) {
        // Error will be non-null if ad inspector closed due to an error.
        if (error != null) {
            Logger.e("SuperManActivity", "Error while open ad inspector: " + error);
        }
    }

    private void openAdInspector(View ignored) {
        // The listener runs when the inspector closes and passes any error to logAdInspectorError.
        MobileAds.openAdInspector(this, SuperManActivity::logAdInspectorError);
    }

    private void showWaNotification(View ignored) {
        WANotificationHelper.sendNotification(this);
    }

    private void resetCmpState(View ignored) {
        CmpHelper.resetConsent(this);
    }

    private void showRcTestDialog(View ignored) {
        RemoteConfigGate.INSTANCE.showDebugDialog(getSupportFragmentManager());
    }

    private void onTitleBackClick(View ignored) {
        finishIfOpenTwoSeconds();
    }

    private void sendLittleBoyBroadcast(View ignored) {
        // Sends the broadcast with the application context rather than the activity, together with
        // a fixed package string.
        FamilyBroadcaster.sendLittleBoyBroadcast(getApplicationContext(), "com.dratetia.textsticker");
    }
}
