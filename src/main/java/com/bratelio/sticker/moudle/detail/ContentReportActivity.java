/*
 * Collects a content report for either a sticker pack or a single sticker, stored in AppContext
 * under "report_online_pack" or "report_online_sticker". onCreate builds the title bar and the
 * form. Each tag chip toggles a string in selectedTags. The submit button passes the free text to
 * submitReport, which sends the report and the chosen tags through the matching API, records it
 * locally, shows a toast and finishes.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.nav.TrackedActivity;
import app.analytics.EventLogger;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.sticker.StickerHelper;
import app.sticker.UgcPackHelper;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import core.AppContext;
import titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ContentReportActivity extends TrackedActivity {

    /**
     * Holds the report tag values the user has switched on, in the order they were picked. The
     * submit path may append "user_input".
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Labels for the tag chips, matched to getTagValue by position: index 0 shows report_tag_2 and
     * sends "minors", and index 1 shows report_tag_4 and sends "porn". Reordering this array
     * without changing the switch breaks that pairing.
     */
    private static final int[] reportTagResIds = {
            R.string.report_tag_2,
            R.string.report_tag_4,
            R.string.report_tag_1,
            R.string.report_tag_3,
    };

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        ContentReportActivity activity = this;
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setLeftClickListener(view -> {
                    activity.onTitleBackClick(view);
                })
                .setLeftIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.report_pack_tip));

    }

    private void setupReportForm() {
        EditText reportContent = findViewById(R.id.report_content);
        FlowLayout tagContainer = findViewById(R.id.tag_container);
        View submitBtn = findViewById(R.id.report_btn);
        tagContainer.removeAllViews();
        for (int i = 0; i < reportTagResIds.length; i++) {
            // Each pass inflates a fresh chip, and value is captured per index, so each click
            // listener toggles its own tag.
            View itemView = LayoutInflater.from(this).inflate(R.layout.pack_report_tag_item_view, null);
            TextView tipTv = itemView.findViewById(R.id.tag_tv);
            String value = getTagValue(i);
            tipTv.setText(getString(reportTagResIds[i]));
            tipTv.setOnClickListener(view -> toggleTag(value, tipTv, view));
            tagContainer.addView(itemView);
        }
        submitBtn.setOnClickListener(view -> onSubmitClick(reportContent, view));
        // Focus and the soft keyboard are requested so the user can type at once. Any failure here
        // is swallowed and the form stays usable.
        try {
            reportContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(reportContent, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {}
    }

    private String getTagValue(int i) {
        switch (i) {
            case 0:
                return "minors";
            case 1:
                return "porn";
            case 2:
                return "drugs";
            case 3:
                return "violence";
            // Unreachable for the four entries of reportTagResIds, since the loop only passes
            // indexes 0 to 3.
            default:
                return "no";
        }
    }

    private void toggleTag(String value, TextView tipTv, View view) {
        if (selectedTags.contains(value)) {
            selectedTags.remove(value);
        } else {
            selectedTags.add(value);
        }
        // The chip state is read back from the list after the change, so a tap on a selected chip
        // clears both the entry and the highlight.
        tipTv.setSelected(selectedTags.contains(value));
    }

    private void onTitleBackClick(View view) {
        onBackPressed();
    }

    private void onSubmitClick(EditText reportContent, View view) {
        String reportMsg = reportContent.getText().toString();
        submitReport(reportMsg);
    }

    private void submitReport(String content) {
        // A pack under "report_online_pack" takes precedence over a sticker; the sticker key is
        // read only when no OnlineStickerPack is stored. If neither matches, nothing is sent, but
        // the toast and finish still run.
        Object curPack = AppContext.get("report_online_pack");
        if (curPack instanceof OnlineStickerPack) {
            submitPackReport(content);
        } else {
            curPack = AppContext.get("report_online_sticker");
            if (curPack instanceof OnlineSticker) {
                submitStickerReport(content);
            }
        }
        ToastUtils.showLongToast(this, "Report Success!");
        finish();
    }

    private void submitPackReport(String content) {
        EventLogger.logEvent(AppContext.getContext(), "Pack", "Report", "Submit");
        OnlineStickerPack curPack = (OnlineStickerPack) AppContext.get("report_online_pack");
        if (!StringUtils.isEmpty(content)) {
            // Non-empty free text adds the marker "user_input" to the tags sent along with
            // content.
            selectedTags.add("user_input");
        }
        if (curPack == null) {
            return;
        }
        // The pack is sent with the operation whose code is 3, and UgcPackHelper records the same
        // code for its identifier.
        OnlinePackApi.operatePack(curPack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(3), selectedTags, content, 0);
        UgcPackHelper.updatePackIds(curPack.getIdentifier(), 3);
    }

    private void submitStickerReport(String content) {
        EventLogger.logEvent(AppContext.getContext(), "Sticker", "Report", "Submit");
        OnlineSticker curSticker = (OnlineSticker) AppContext.get("report_online_sticker");
        if (!StringUtils.isEmpty(content)) {
            selectedTags.add("user_input");
        }
        // curSticker is non-null here because submitReport checked its type before calling. The
        // tag list goes out with the REPORT operation and the free text.
        OnlineStickerApi.sendOperationWithContent(curSticker, OnlineStickerApi.StickerOperation.REPORT, selectedTags, content);
        StickerHelper.recordOperation(curSticker, "report");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_report);
        setupTitleBar();
        setupReportForm();
    }
}
