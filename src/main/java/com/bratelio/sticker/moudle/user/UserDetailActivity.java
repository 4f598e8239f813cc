/*
 * Shows a user's profile in a UserDetailFragment under an edge-to-edge title bar, for a User built
 * from the info intent extra. onCreate checks whether the user's id is already in the reported
 * list. If it is, the fragment gets blocked=true and a bottom sheet opens, and dismissing that
 * sheet closes the screen. The title bar's more button opens an action dialog. Report launches the
 * report page through the result launcher. Block asks for confirmation, marks the user as reported
 * and closes the screen. The screen also closes when the report page returns result code 222.
 */
package com.bratelio.sticker.moudle.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.nav.TrackedActivity;
import core.AppContext;
import app.sticker.dialog.StickerActionDialog;
import feed.BlockUserDialog;
import app.feed.UserCollectionsBottomSheet;
import app.feed.UserDetailFragment;
import app.ads.UserFollowHelper;
import titlebar.TitleBar;
import app.util2.ViewUtils;

import com.calrolin.common.data.BaseDataModel;
import com.calrolin.user.User;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import kotlin.Unit;

public class UserDetailActivity extends TrackedActivity {

  private User user;
  private String portal;

  private void setupTitleBar(User user) {
    String userId = user.getId();
    TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);

    TitleBar.TitleBarButton moreButton =
        new TitleBar.TitleBarButton(this, R.drawable.icon_back_more);
    moreButton.setOnClickListener(v -> showMoreMenu(user, userId, v));
    TitleBar.TitleBarConfig.TitleBarConfigBuilder builder =
        new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
            .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
            .setOnBackClick(this::onBackClicked)
            .setBackIcon(R.drawable.icon_back_ugc)
            .addMenuButton(moreButton)
            .setShowBack(true);
    // Reads the field this.user, which onCreate sets before this runs. PGC users get a transparent
    // bar so the content behind it shows through; other users get the normal title bar color.
    if (this.user.isPGC()) {
      builder.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    } else {
      builder.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
    }
    TitleBar.TitleBarConfig titleBarConfig = builder.build();

    titleBar.setConfig(titleBarConfig);
  }

  private void showUserFragment(boolean inBlockList) {
    setupTitleBar(user);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    UserDetailFragment fragment = new UserDetailFragment();
    // The fragment gets the title bar's inner action bar view as its toolbar background. The
    // lookup works because onCreate calls this after setContentView.
    fragment.setToolbarBackground(
        ((CustomTitleBar) findViewById(R.id.title_bar))
            .findViewById(com.appsflyer.R.id.action_bar));

    Bundle args = new Bundle(getIntent().getExtras());
    // Adds the blocked flag to the copied extras, so a reported user's fragment sees info and
    // portal plus blocked=true.
    args.putBoolean("blocked", inBlockList);
    fragment.setArguments(args);
    transaction.replace(R.id.fragment_content, fragment);
    transaction.commit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setSkipStatusBar(true);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_common_fill);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // Lays content out behind the status bar with stable insets. Together with the transparent
    // status bar color set below, the page draws under the status bar.
    int flags =
        getWindow().getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    getWindow().getDecorView().setSystemUiVisibility(flags);

    getWindow().setStatusBarColor(Color.TRANSPARENT);

    Intent intent = getIntent();

    if (intent == null || !intent.hasExtra("info")) {
      finish();
      return;
    }

    user = BaseDataModel.createModel(intent.getStringExtra("info"), User.class);
    portal = intent.getStringExtra("portal");
    // If no User could be built from info, the screen closes before any UI depends on the user.
    if (user == null) {
      finish();
      return;
    }
    boolean inReportList = UserFollowHelper.getReportedUserIds().contains(user.getId());

    showUserFragment(inReportList);

    // String.valueOf turns a missing portal into the text "null" instead of failing.
    EventLogger.logWithParams(
        AppContext.getContext(),
        "User",
        EventLogger.newParamsBuilder().put("portal", String.valueOf(portal)).build(),
        "Open");
    if (inReportList) {
      UserCollectionsBottomSheet bottomSheet = new UserCollectionsBottomSheet();
      // Dismissing the sheet finishes the activity, so a reported user's page does not stay open
      // behind it.
      bottomSheet.setDismissListener(this::onBlockConfirmed);
      bottomSheet.show(getSupportFragmentManager(), "blocked");
    }
  }

  private Unit launchReport(User user) {
    Intent reportIntent = ReportPageActivity.Companion.createUserIntent(this, user);
    resultLauncher.launch(reportIntent);
    return Unit.INSTANCE;
  }

  /**
   * Marks the id as reported, then finishes only if the activity is still usable. It returns Unit
   * because it serves as a Kotlin callback result.
   */
  private Unit blockUser(String userId) {
    UserFollowHelper.reportUser(userId);
    if (!ViewUtils.isContextInvalid(this)) {
      finish();
    }
    return Unit.INSTANCE;
  }

  private Unit showBlockDialog(final String userId) {
    BlockUserDialog blockUserDialog = new BlockUserDialog();
    blockUserDialog.setOnConfirmClick(
        () -> {
          return blockUser(userId);
        });
    blockUserDialog.show(getSupportFragmentManager(), "block");
    return Unit.INSTANCE;
  }

  private void showMoreMenu(User user, String user_id, View view) {
    // Only the report and block callbacks are wired here. Each one returns Unit, as the dialog's
    // Kotlin callback types expect.
    StickerActionDialog dialog = StickerActionDialog.Companion.newInstance(false, false, true, true);
    dialog.setOnReportClick(
        () -> {
          return launchReport(user);
        });
    dialog.setOnBlockClick(
        () -> {
          return showBlockDialog(user_id);
        });
    dialog.show(getSupportFragmentManager(), "report");
  }

  /**
   * Registered in a field initializer so registration happens before the activity starts, as the
   * Activity Result API requires.
   */
  ActivityResultLauncher<Intent> resultLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> onReportResult(result));

  private void onReportResult(ActivityResult result) {
    // Only result code 222 closes this page; any other code, including a cancel, leaves it open.
    if (result.getResultCode() == 222) {
      if (!ViewUtils.isContextInvalid(this)) {
        finish();
      }
    }
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * Runs when the blocked-user bottom sheet is dismissed, and skips finish if the activity is no
   * longer usable.
   */
  private Unit onBlockConfirmed() {
    if (!ViewUtils.isContextInvalid(this)) {
      finish();
    }
    return Unit.INSTANCE;
  }
}
