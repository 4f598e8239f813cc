/*
 * Hosts the animated sticker editor. The static launch method turns one of three sticker kinds
 * into intent extras. onCreate reads those extras back and builds the editor fragment with them.
 * The fragment is kept in a field: back presses go to it first and then to an exit-confirmation
 * dialog. Keyboard visibility switches its text editor on and off.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import anim.maker.AnimMakerFragment;
import anim.maker.ExitConfirmDialog;

import app.analytics.EventLogger;
import app.analytics.PortalParams;
import app.util2.CollectionUtils;
import app.util2.DisplayUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import keyboard.KeyboardObserver;
import logging.Logger;
import core.AppContext;
import base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class AnimMakerActivity extends BaseActivity {
    private final String logTag = "AnimMakerActivity";
    /**
     * Created and committed synchronously in onCreate, so it is non-null afterwards; the null
     * checks only matter for calls that arrive before that.
     */
    private AnimMakerFragment contentFragment;
    /**
     * Read from the "portal" extra; it is logged, sent with the open event and passed on to the
     * fragment.
     */
    private String portal;

    /**
     * Driven by the keyboard observer, so the text editor is interactive only while the keyboard
     * is showing.
     */
    private void setEditorEnabled(boolean enabled) {
        if (contentFragment != null) {
            contentFragment.setTextEditorInteractive(enabled);
        }
    }

    /**
     * Only OnlineSticker, VirtualSticker and MixSticker are recognised; any other object leaves
     * every field null, so the "path" extra is null. The path argument is stored as
     * "classification", not as "path". Empty ids, empty tags and a null material are left out of
     * the intent.
     */
    @Deprecated
    public static void launch(Context context, Fragment fragment, Object sticker,
                              String path, String portal, List<String> tags, ToolsMakerProcess process) {
        // Null tags are normalised here; the empty list is then skipped below, so no "tags" extra
        // is written.
        if (tags == null) {
            tags = Collections.emptyList();
        }
        String tid = null;
        String eid = null;
        String picPath = null;
        Material txt = null;
        if (sticker instanceof OnlineSticker) {
            OnlineSticker ts = (OnlineSticker) sticker;
            tid = ts.getTemplateId();
            eid = ts.getId();
            picPath = ts.getOriginal();
        } else if (sticker instanceof VirtualSticker) {
            VirtualSticker vs = (VirtualSticker) sticker;
            picPath = vs.getPath();
        } else if (sticker instanceof MixSticker) {
            MixSticker ms = (MixSticker) sticker;
            picPath = ms.getSourceOriginal();
            eid = ms.getOnlineId();
            txt = ms.getMaterial();
        }

        Intent intent = new Intent(context, AnimMakerActivity.class);
        intent.putExtra("path", picPath);
        intent.putExtra("portal", portal);
        if (!StringUtils.isEmpty(tid)) {
            intent.putExtra("template_id", tid);
        }
        if (!StringUtils.isEmpty(eid)) {
            intent.putExtra("edit_id", eid);
        }

        if (!CollectionUtils.isNullOrEmpty(tags)) {
            // Copied because putStringArrayListExtra only accepts an ArrayList.
            ArrayList<String> tagList = new ArrayList<>(tags);
            intent.putStringArrayListExtra("tags", tagList);
        }

        if (!StringUtils.isEmpty(path)) {
            intent.putExtra("classification", path);
        }
        if (txt != null) {
            // Stored as Serializable and read back with getSerializableExtra in onCreate.
            intent.putExtra("anim_maker_text", (Serializable) txt);
        }
        intent.putExtra("process", process);
        // Flag 1: the caller expects a result back
        if (process.hasFlag(1) && context instanceof Activity) {
            if (fragment != null) {
                // With a fragment, the result for request code 100101 goes to that fragment's
                // onActivityResult instead of the activity's.
                fragment.startActivityForResult(intent, 100101);
            } else {
                ((Activity) context).startActivityForResult(intent, 100101);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            // If the fragment consumes the back press, neither the dialog nor the default handling
            // runs.
            if (contentFragment.onBackPressed()) {
                return;
            }
        }
        // The activity only closes when the dialog's discard action fires and calls
        // superOnBackPressed.
        ExitConfirmDialog.display(getSupportFragmentManager()).
                setDiscardCallback(this::superOnBackPressed);
    }

    /**
     * Returns Unit so that it matches the Kotlin function type that setDiscardCallback expects.
     */
    private Unit superOnBackPressed() {
        super.onBackPressed();
        return Unit.INSTANCE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_maker);
        // Initialised before the fragment is committed below.
        ImageLoader.initImageLoader(AppContext.get());
        // Draw the layout behind a transparent status bar
        Window w = getWindow();
        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so these three calls go together.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        DisplayUtils.setLightStatusBar(this, true);
        String path = getIntent().getStringExtra("path");
        portal = getIntent().getStringExtra("portal");
        Logger.log(logTag, "portal is " + portal);
        String tid = getIntent().getStringExtra("template_id");
        String pid = getIntent().getStringExtra("classification");
        // Null when the extra is absent; it is passed to the fragment unchanged.
        String bid = getIntent().getStringExtra("bg_id");
        Material txt = (Material) getIntent().getSerializableExtra("anim_maker_text");
        ToolsMakerProcess process = getIntent().getParcelableExtra("process");
        List<String> tags = new ArrayList<>();
        // getStringArrayListExtra returns null for a missing key and addAll(null) throws, so the
        // key is checked first; tags stays empty when the extra is absent.
        if (getIntent().hasExtra("tags")) {
            tags.addAll(getIntent().getStringArrayListExtra("tags"));
        }
        contentFragment = AnimMakerFragment.newInstance(path, tid, tags,
                getIntent().getStringExtra("edit_id"), txt, bid, pid, portal, process);
        // commitNow attaches the fragment at once, so contentFragment is ready before the keyboard
        // observer or a back press can reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, contentFragment).commitNow();
        EventLogger.logWithParams(this, "DIYMaker",
                new PortalParams().setPortal(portal), "Open");

        KeyboardObserver.observe(this, (isKeyboardShowing) -> {
            setEditorEnabled(isKeyboardShowing);
        });
    }

}
