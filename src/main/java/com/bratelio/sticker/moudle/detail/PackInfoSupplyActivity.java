/*
 * Lets the user supply a name, tags and two social contact handles for an OnlineStickerPack. The
 * pack is taken from AppContext by the key in the "supply_pack_key" extra. onCreate removes that
 * entry and calls bindViews, which wires text watchers that enable the submit and tag-add buttons
 * from the current input, prefills the name, tags and contacts, and hooks up the clicks. The tags
 * list is the shared state: addTagFromInput and removeTag change it, and refreshTagViews redraws
 * the chips from it. submitSupply validates the name, saves the contact info through UserManager,
 * sends everything through OnlinePackApi and closes the screen a second later.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.user.User;
import com.calrolin.user.UserManager;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.nav.TrackedActivity;
import app.analytics.EventLogger;
import app.util2.CollectionUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import app.sticker.api.OnlinePackApi;
import app.sticker.home.CustomTags;
import app.dialog.ActivityUtils;
import core.AppContext;
import app.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class PackInfoSupplyActivity extends TrackedActivity {

    private OnlineStickerPack pack;
    private FlowLayout tagContainer;
    private EditText nameInput;
    private View submitBtn;
    private TextView nameInputTips;
    private EditText tagInput;
    private View tagInputContinue;
    private View maxTagCountTip;
    private TextView tagInputMaxTips;
    /**
     * The tags shown as chips and sent on submit. The list starts with the pack's own tags.
     * addTagFromInput caps it at five, but the preload does not.
     */
    private List<String> tags = new ArrayList<>();
    private ImageView expandContactBtn;
    private View contactInputArea;
    private EditText fbInput;
    private TextView fbRef;
    private EditText insInput;
    private TextView insRef;

    private void bindViews() {

        submitBtn = findViewById(R.id.submit_btn);

        nameInput = findViewById(R.id.name_input);
        nameInputTips = findViewById(R.id.name_input_tips);
        nameInput.setOnFocusChangeListener((view, hasFocus) -> {
            onNameFocusChanged(view, hasFocus);
        });
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The name counts as valid once it has at least 5 characters after trimming: "
                // abcd " trims to 4 and disables submit, while "abcde" enables it.
                String name = PackInfoSupplyActivity.this.nameInput.getText().toString().trim();
                if (StringUtils.isEmpty(name) || name.length() < 5) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }
        });

        tagContainer = findViewById(R.id.tag_container);
        tagInput = findViewById(R.id.tag_input);
        tagInputContinue = findViewById(R.id.tag_input_continue);
        tagInputMaxTips = findViewById(R.id.tag_input_max_tips);
        maxTagCountTip = findViewById(R.id.max_tag_count_tip);
        tagInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String content = tagInput.getText().toString().trim();
                // Adding a tag needs at least 3 trimmed characters and fewer than 5 tags. For
                // example, "ab", or any input while 5 tags exist, keeps the add button disabled.
                if (StringUtils.isEmpty(content) || content.length() < 3 || tags.size() >= 5) {
                    tagInputContinue.setEnabled(false);
                } else {
                    tagInputContinue.setEnabled(true);
                }
                // The length notice appears from 18 characters on. INVISIBLE, unlike GONE, keeps
                // the layout from shifting.
                if (content.length() >= 18) {
                    tagInputMaxTips.setVisibility(View.VISIBLE);
                } else {
                    tagInputMaxTips.setVisibility(View.INVISIBLE);
                }
            }
        });
        tagInput.setOnEditorActionListener((view, actionId, event) -> {
            onTagEditorAction(view, actionId, event);
            // Returning true consumes every editor action, not only DONE, so the keyboard's
            // default handling never runs for this field.
            return true;
        });
        tagInputContinue.setOnClickListener(this::onTagContinueClick);

        expandContactBtn = findViewById(R.id.expand_contact_btn);
        contactInputArea = findViewById(R.id.contact_input_area);
        fbInput = findViewById(R.id.fb_input);
        fbRef = findViewById(R.id.fb_ref);
        fbInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                String content = fbInput.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    fbRef.setVisibility(View.INVISIBLE);
                } else {
                    fbRef.setVisibility(View.VISIBLE);
                    // The preview line shows the typed handle appended to a fixed profile address,
                    // and it is hidden while the field is empty.
                    fbRef.setText("https://www.facebook.com/" + fbInput.getText().toString());
                }
            }
        });
        // Setting the name after its watcher is attached makes afterTextChanged run, so the submit
        // button reflects the prefilled name.
        if (pack != null && !StringUtils.isEmpty(pack.getName())) {
            nameInput.setText(pack.getName());
        }
        insInput = findViewById(R.id.ins_input);
        insRef = findViewById(R.id.ins_ref);
        insInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                String content = insInput.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    insRef.setVisibility(View.INVISIBLE);
                } else {
                    insRef.setVisibility(View.VISIBLE);
                    insRef.setText("http://instagram.com/_u/" + insInput.getText().toString());
                }
            }
        });
        User.SNSInfo info = UserManager.getInstance().getSnsInfo();
        // Setting the stored handles after their watchers are attached also fills in the two
        // preview lines.
        fbInput.setText(info.getFbName());
        insInput.setText(info.getInsName());
        boolean contactExpand = !StringUtils.isEmpty(info.getFbName()) || !StringUtils.isEmpty(info.getInsName());
        // When either stored handle is non-empty, the contact area starts INVISIBLE with the arrow
        // rotated 180. This is the same pair of states that toggleContactArea produces when it
        // hides the area.
        contactInputArea.setVisibility(contactExpand ? View.INVISIBLE : View.VISIBLE);
        expandContactBtn.setRotation(contactExpand ? 180 : 0);
        expandContactBtn.setOnClickListener(view -> toggleContactArea(view));

        findViewById(R.id.close_btn).setOnClickListener(view -> onCloseClick(view));
        submitBtn.setOnClickListener(view -> onSubmitClick(view));

        try {
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {}
        // pack is non-null here because onCreate only calls bindViews after its type check.
        if (!CollectionUtils.isNullOrEmpty(pack.getTags())) {
            tags.addAll(pack.getTags());
            refreshTagViews();
        }
    }

    private void onTagEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addTagFromInput();
        }
    }

    private void onTagContinueClick(View view) {
        addTagFromInput();
    }

    private void onNameFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            nameInputTips.setVisibility(View.INVISIBLE);
        } else {
            String name = nameInput.getText().toString().trim();
            if (StringUtils.isEmpty(name) || name.length() < 5) {
                nameInputTips.setVisibility(View.VISIBLE);
            }
        }
    }

    private void toggleContactArea(View view) {
        // expand holds whether the area is showing now. A visible area is hidden, the arrow turns
        // to 180 and "Close" is logged; a hidden area gets the reverse.
        boolean expand = contactInputArea.getVisibility() == View.VISIBLE;
        contactInputArea.setVisibility(expand ? View.INVISIBLE : View.VISIBLE);
        expandContactBtn.setRotation(expand ? 180 : 0);
        EventLogger.logEvent(AppContext.getContext(), "PackInfoSupply", "Contact", expand ? "Close" : "Open");
    }

    private void onCloseClick(View view) {
        onBackPressed();
        EventLogger.logEvent(AppContext.getContext(), "PackInfoSupply", "Btn", "Close", "Click");
    }

    private void onSubmitClick(View view) {
        // A tap that ViewUtils reports as a fast repeat is dropped before any validation or
        // request.
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        submitSupply();
    }

    private void onTagItemClick(TextView tagTv, String tag, View view) {
        showTagDeletePopup(tagTv, tag);
    }

    private void showTagDeletePopup(View anchor, String tag) {
        // The first constructor argument is the content view, so the anchor serves there only
        // until setContentView swaps in popView.
        PopupWindow pop = new PopupWindow(anchor, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        pop.setClippingEnabled(false);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        View popView = LayoutInflater.from(this).inflate(R.layout.pack_tag_del_pop, null);
        popView.setOnClickListener(view -> removeTag(tag, pop, view));
        pop.setContentView(popView);
        int offsetH = 0;
        int offsetV = ViewUtils.getDimensionSize(R.dimen.common_60);
        // The negative vertical offset of common_60 lifts the popup above the chip instead of
        // showing it below.
        pop.showAsDropDown(anchor, offsetH, -offsetV, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void removeTag(String tag, PopupWindow pop, View view) {
        try {
            // List.remove drops only the first equal entry. Duplicates can be present because
            // addTagFromInput does not check for them. Any exception here is swallowed.
            tags.remove(tag);
            refreshTagViews();
            pop.dismiss();
        } catch (Exception e) {}
    }

    private void addTagFromInput() {
        String newTag = tagInput.getText().toString().trim();
        if (!StringUtils.isEmpty(newTag) && newTag.length() >= 3 && tags.size() < 5) {
            // The field is cleared before the tag is stored, so the watcher sees empty input. The
            // button is then disabled again explicitly, since refreshTagViews enables it whenever
            // fewer than 5 tags exist.
            tagInput.setText("");
            CustomTags.setCustomTags(newTag);
            tags.add(newTag);
            refreshTagViews();
            tagInputContinue.setEnabled(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshTagViews() {
        if (tags.size() >= 5) {
            maxTagCountTip.setVisibility(View.VISIBLE);
            // Removing the pending task first restarts the 2000 ms timer. With 5 tags, the tip
            // therefore hides 2 seconds after the latest refresh, not the first.
            maxTagCountTip.removeCallbacks(hideMaxTagTipTask);
            maxTagCountTip.postDelayed(hideMaxTagTipTask, 2000);
        } else {
            maxTagCountTip.setVisibility(View.INVISIBLE);
        }
        tagInputContinue.setEnabled(tags.size() < 5);
        // The chips are rebuilt from scratch each time, so each entry in tags gets one chip with a
        // listener bound to that tag string.
        tagContainer.removeAllViews();
        for (String tag : tags) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.pack_info_tag_item_view, null);
            TextView tipTv = itemView.findViewById(R.id.tag_tv);
            tipTv.setText("#" + tag);
            tipTv.setOnClickListener(view -> onTagItemClick(tipTv, tag, view));
            tagContainer.addView(itemView);
        }
    }

    private void submitSupply() {
        String name = nameInput.getText().toString().trim();
        // The name rule is checked again here, so a submit with a short name only shows the hint
        // and sends nothing.
        if (StringUtils.isEmpty(name) || name.length() < 5) {
            nameInputTips.setVisibility(View.VISIBLE);
            return;
        }
        ActivityUtils.showLoading(PackInfoSupplyActivity.this, getString(R.string.loading), false);

        // Tags are written into the pack object itself. The pack's list is replaced by a copy of
        // tags, which already holds the preloaded tags.
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            pack.setTags(new ArrayList<>(tags));
        }

        // A new SNSInfo is built from the stored one and given the current field text, including
        // empty strings. It is then saved before the request is sent.
        User.SNSInfo info = new User.SNSInfo(UserManager.getInstance().getSnsInfo());
        info.setFbName(fbInput.getText().toString());
        info.setInsName(insInput.getText().toString());

        UserManager.getInstance().updateSnsInfo(info);

        // The loading dialog is dismissed right after this call returns, and the screen closes
        // through onBackPressed after 1000 ms.
        OnlinePackApi.supplyPackInfo(pack, name, tags, info);
        ActivityUtils.dismissLoading(PackInfoSupplyActivity.this);
        ThreadUtils.postDelayed(this::onBackPressed, 1000);

        EventLogger.logEvent(AppContext.getContext(), "PackInfoSupply", "Btn", "Submit", "Click");
    }

    /**
     * Hides the max-tag notice. refreshTagViews posts it and onDestroy cancels it, and the try
     * swallows any failure from a late run.
     */
    private Runnable hideMaxTagTipTask = new Runnable() {
        @Override
        public void run() {
            try {
                maxTagCountTip.setVisibility(View.INVISIBLE);
            } catch (Exception e) {}
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_info_supply);
        // The pack travels through AppContext under this key, and the entry is removed once read.
        // A missing key, or a value of another type, finishes the screen without binding any
        // views.
        String key = getIntent().getStringExtra("supply_pack_key");
        if (!StringUtils.isEmpty(key) && AppContext.get(key) instanceof OnlineStickerPack) {
            pack = (OnlineStickerPack) AppContext.get(key);
            AppContext.remove(key);
            bindViews();
            EventLogger.logEvent(AppContext.getContext(), "PackInfoSupply", "Open");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // maxTagCountTip is null when onCreate finished early without calling bindViews, so
            // the exception that removeCallbacks would throw is swallowed.
            maxTagCountTip.removeCallbacks(hideMaxTagTipTask);
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
