/*
 * Forwards almost every public Activity call made on this object to a second activity held in
 * mBase, logging the method name just before each call. mBase starts out null, and within this
 * class only updateContext sets it, so that method must run before anything else reaches the
 * proxy. Until then, each forwarding call throws NullPointerException. A context that is not an
 * Activity makes the casts throw ClassCastException, except in getWindow, which builds a
 * ContextWindow instead. Callbacks that Activity declares protected are overridden as empty bodies
 * that neither call super nor forward, while their public counterparts that take a
 * PersistableBundle do forward.
 */
package com.bratelio.sticker.ads.proxy;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DirectAction;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.PictureInPictureUiState;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import androidx.annotation.Keep;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

import logging.Logger;

@Keep
public class ActivityProxy extends Activity {
    /**
     * Target of every forwarded call. It is declared as Context, but every forwarding method
     * except getWindow casts it to Activity without checking, so any other kind of context makes
     * those calls throw ClassCastException. This field is separate from the base that
     * ContextWrapper keeps privately, so assigning it does not change which context inherited,
     * non-overridden Context methods use.
     */
    protected Context mBase;

    /**
     * Because super is skipped, the base that ContextWrapper would normally store is never
     * attached to this object. Inherited Context methods that this class does not override
     * therefore have no base to delegate to. Only the overridden methods reach the activity in
     * mBase.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Don't call super.
    }

    /**
     * Adds the view to mBase's window, not to a window of this proxy. The layout params pass
     * through untouched.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("ActivityContextProxy", "By A addContentView");
        ((Activity) mBase).addContentView(view, params);
    }

    /**
     * Closes whatever context menu mBase has open. The proxy keeps no menu state of its own.
     */
    @Override
    public void closeContextMenu() {
        Logger.log("ActivityContextProxy", "By A closeContextMenu");
        ((Activity) mBase).closeContextMenu();
    }

    /**
     * Acts on mBase's panel, so this closes the same menu that openOptionsMenu further down opens.
     */
    @Override
    public void closeOptionsMenu() {
        Logger.log("ActivityContextProxy", "By A closeOptionsMenu");
        ((Activity) mBase).closeOptionsMenu();
    }

    /**
     * The call is made on mBase, so the PendingIntent's result is delivered to mBase's
     * onActivityResult, not to the empty onActivityResult of this proxy. requestCode and flags
     * pass through unchanged.
     */
    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        Logger.log("ActivityContextProxy", "By A createPendingResult");
        return ((Activity) mBase).createPendingResult(requestCode, data, flags);
    }

    /**
     * Returns mBase's answer on whether the event was consumed. The proxy adds no handling of its
     * own.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy", "By A dispatchGenericMotionEvent");
        return ((Activity) mBase).dispatchGenericMotionEvent(ev);
    }

    /**
     * Each key event writes one log line before it reaches mBase, so held or repeated keys produce
     * one log entry per event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A dispatchKeyEvent");
        return ((Activity) mBase).dispatchKeyEvent(event);
    }

    /**
     * The lint suppression only silences a warning on this call. The event and the boolean result
     * pass through as in the other dispatch methods.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A dispatchKeyShortcutEvent");
        return ((Activity) mBase).dispatchKeyShortcutEvent(event);
    }

    /**
     * mBase fills in the event, and the returned flag is whatever mBase decides.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Logger.log("ActivityContextProxy", "By A dispatchPopulateAccessibilityEvent");
        return ((Activity) mBase).dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * The event enters mBase's own dispatch chain, so mBase's onTouchEvent handles anything left
     * unconsumed. The forwarding onTouchEvent of this proxy is not part of that path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy", "By A dispatchTouchEvent");
        return ((Activity) mBase).dispatchTouchEvent(ev);
    }

    /**
     * Trackball events follow the same path as touch events: into mBase's dispatch, and mBase's
     * result is returned.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy", "By A dispatchTrackballEvent");
        return ((Activity) mBase).dispatchTrackballEvent(ev);
    }

    /**
     * The output is whatever mBase writes, with prefix and args unchanged, so the dump describes
     * mBase's state rather than the proxy's.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        Logger.log("ActivityContextProxy", "By A dump");
        ((Activity) mBase).dump(prefix, fd, writer, args);
    }

    /**
     * The deprecated no-argument form is forwarded as is. It writes the same log message as the
     * overload below, so the log cannot tell the two apart.
     */
    @Deprecated
    @Override
    public void enterPictureInPictureMode() {
        Logger.log("ActivityContextProxy", "By A enterPictureInPictureMode");
        ((Activity) mBase).enterPictureInPictureMode();
    }

    /**
     * Returns mBase's result for the request made with these params.
     */
    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        Logger.log("ActivityContextProxy", "By A enterPictureInPictureMode");
        return ((Activity) mBase).enterPictureInPictureMode(params);
    }

    /**
     * Finishes mBase. The proxy's own lifecycle callbacks are empty, so nothing in this class
     * reacts, and isFinishing below reports mBase's state, not the proxy's.
     */
    @Override
    public void finish() {
        Logger.log("ActivityContextProxy", "By A finish");
        ((Activity) mBase).finish();
    }

    /**
     * The request is made through mBase, so requestCode only matches requests that mBase started
     * with startActivityForResult.
     */
    @Override
    public void finishActivity(int requestCode) {
        Logger.log("ActivityContextProxy", "By A finishActivity");
        ((Activity) mBase).finishActivity(requestCode);
    }

    /**
     * The child argument is passed through as given; it is not replaced by this proxy or by mBase.
     */
    @Deprecated
    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        Logger.log("ActivityContextProxy", "By A finishActivityFromChild");
        ((Activity) mBase).finishActivityFromChild(child, requestCode);
    }

    /**
     * Finishes mBase together with the activities below it that share its affinity in mBase's
     * task.
     */
    @Override
    public void finishAffinity() {
        Logger.log("ActivityContextProxy", "By A finishAffinity");
        ((Activity) mBase).finishAffinity();
    }

    /**
     * Any exit transition that runs is mBase's, and then mBase is finished.
     */
    @Override
    public void finishAfterTransition() {
        Logger.log("ActivityContextProxy", "By A finishAfterTransition");
        ((Activity) mBase).finishAfterTransition();
    }

    /**
     * Removes mBase's task, not a task chosen for the proxy.
     */
    @Override
    public void finishAndRemoveTask() {
        Logger.log("ActivityContextProxy", "By A finishAndRemoveTask");
        ((Activity) mBase).finishAndRemoveTask();
    }

    @Deprecated
    @Override
    public void finishFromChild(Activity child) {
        Logger.log("ActivityContextProxy", "By A finishFromChild");
        ((Activity) mBase).finishFromChild(child);
    }

    /**
     * Returns mBase's action bar, which may be null if mBase's window has none. No fallback is
     * created here.
     */
    @Override
    public ActionBar getActionBar() {
        Logger.log("ActivityContextProxy", "By A getActionBar");
        return ((Activity) mBase).getActionBar();
    }

    /**
     * Not an Activity override; it hands callers the object behind the proxy. It returns null
     * while mBase is unset. It throws ClassCastException for a non-Activity context, even though
     * getWindow accepts such a context.
     */
    public Activity getActivity() {
        Logger.log("ActivityContextProxy", "By A getActivity");
        return (Activity)mBase;
    }

    /**
     * Reports the caller recorded for mBase; the proxy keeps no caller of its own.
     */
    @Override
    public ComponentName getCallingActivity() {
        Logger.log("ActivityContextProxy", "By A getCallingActivity");
        return ((Activity) mBase).getCallingActivity();
    }

    /**
     * Like getCallingActivity, the package reported is the one recorded for mBase.
     */
    @Override
    public String getCallingPackage() {
        Logger.log("ActivityContextProxy", "By A getCallingPackage");
        return ((Activity) mBase).getCallingPackage();
    }

    /**
     * Reports the configuration changes mBase is going through, which are 0 outside a change.
     */
    @Override
    public int getChangingConfigurations() {
        Logger.log("ActivityContextProxy", "By A getChangingConfigurations");
        return ((Activity) mBase).getChangingConfigurations();
    }

    /**
     * Returns mBase's component, so code that inspects this proxy sees the wrapped activity's
     * class rather than the proxy's.
     */
    @Override
    public ComponentName getComponentName() {
        Logger.log("ActivityContextProxy", "By A getComponentName");
        return ((Activity) mBase).getComponentName();
    }

    /**
     * Scene and transition manager, here and in the next method, both come from mBase's window
     * content.
     */
    @Override
    public Scene getContentScene() {
        Logger.log("ActivityContextProxy", "By A getContentScene");
        return ((Activity) mBase).getContentScene();
    }

    /**
     * Pairs with setContentTransitionManager further down, which also writes to mBase.
     */
    @Override
    public TransitionManager getContentTransitionManager() {
        Logger.log("ActivityContextProxy", "By A getContentTransitionManager");
        return ((Activity) mBase).getContentTransitionManager();
    }

    /**
     * Focus is looked up in mBase's window. The result is null when nothing there has focus.
     */
    @Override
    public View getCurrentFocus() {
        Logger.log("ActivityContextProxy", "By A getCurrentFocus");
        return ((Activity) mBase).getCurrentFocus();
    }

    /**
     * Fragments added through the returned manager attach to mBase.
     */
    @Deprecated
    @Override
    public FragmentManager getFragmentManager() {
        Logger.log("ActivityContextProxy", "By A getFragmentManager");
        return ((Activity) mBase).getFragmentManager();
    }

    /**
     * Returns mBase's intent. setIntent further down replaces that same intent, and onNewIntent on
     * the proxy is empty, so only setIntent changes what this returns.
     */
    @Override
    public Intent getIntent() {
        Logger.log("ActivityContextProxy", "By A getIntent");
        return ((Activity) mBase).getIntent();
    }

    /**
     * Returns what mBase retained across its last configuration change, or null if nothing was
     * retained.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        Logger.log("ActivityContextProxy", "By A getLastNonConfigurationInstance");
        return ((Activity) mBase).getLastNonConfigurationInstance();
    }

    /**
     * Views inflated with this inflater use mBase's context and theme.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        Logger.log("ActivityContextProxy", "By A getLayoutInflater");
        return ((Activity) mBase).getLayoutInflater();
    }

    /**
     * Loaders started through the returned manager live with mBase.
     */
    @Deprecated
    @Override
    public LoaderManager getLoaderManager() {
        Logger.log("ActivityContextProxy", "By A getLoaderManager");
        return ((Activity) mBase).getLoaderManager();
    }

    /**
     * Names mBase's class, not the proxy's. getPreferences relies on this name to pick its file.
     */
    @Override
    public String getLocalClassName() {
        Logger.log("ActivityContextProxy", "By A getLocalClassName");
        return ((Activity) mBase).getLocalClassName();
    }

    /**
     * The limit reported is the one that applies to mBase.
     */
    @Override
    public int getMaxNumPictureInPictureActions() {
        Logger.log("ActivityContextProxy", "By A getMaxNumPictureInPictureActions");
        return ((Activity) mBase).getMaxNumPictureInPictureActions();
    }

    /**
     * Menus inflated with this inflater resolve resources through mBase.
     */
    @Override
    public MenuInflater getMenuInflater() {
        Logger.log("ActivityContextProxy", "By A getMenuInflater");
        return ((Activity) mBase).getMenuInflater();
    }

    /**
     * Builds the up intent from mBase's declared parent, or returns null when mBase declares none.
     */
    @Override
    public Intent getParentActivityIntent() {
        Logger.log("ActivityContextProxy", "By A getParentActivityIntent");
        return ((Activity) mBase).getParentActivityIntent();
    }

    /**
     * mBase chooses the preferences file and names it after its own local class name. Two proxies
     * wrapping the same activity therefore share one file, and mode passes through unchanged.
     */
    @Override
    public SharedPreferences getPreferences(int mode) {
        Logger.log("ActivityContextProxy", "By A getPreferences");
        return ((Activity) mBase).getPreferences(mode);
    }

    /**
     * Reports mBase's referrer, which mBase may supply through onProvideReferrer.
     */
    @Override
    public Uri getReferrer() {
        Logger.log("ActivityContextProxy", "By A getReferrer");
        return ((Activity) mBase).getReferrer();
    }

    /**
     * Reads back the value that setRequestedOrientation stored on mBase.
     */
    @Override
    public int getRequestedOrientation() {
        Logger.log("ActivityContextProxy", "By A getRequestedOrientation");
        return ((Activity) mBase).getRequestedOrientation();
    }

    /**
     * Every service lookup, including the window and layout inflater services, is answered by
     * mBase. name is not checked here, so an unknown name yields whatever mBase returns for it.
     */
    @Override
    public Object getSystemService(String name) {
        Logger.log("ActivityContextProxy", "By A getSystemService");
        return ((Activity) mBase).getSystemService(name);
    }

    /**
     * The task id belongs to mBase.
     */
    @Override
    public int getTaskId() {
        Logger.log("ActivityContextProxy", "By A getTaskId");
        return ((Activity) mBase).getTaskId();
    }

    /**
     * May be null when mBase was not started as a voice interaction.
     */
    @Override
    public VoiceInteractor getVoiceInteractor() {
        Logger.log("ActivityContextProxy", "By A getVoiceInteractor");
        return ((Activity) mBase).getVoiceInteractor();
    }

    /**
     * This is the only method that checks mBase's type before casting. For an Activity it returns
     * the existing window. For any other context, and also while mBase is null (instanceof is
     * false for null), it builds a ContextWindow instead.
     */
    @Override
    public Window getWindow() {
        Logger.log("ActivityContextProxy", "By A getWindow");
        if (mBase instanceof Activity) {
            return ((Activity) mBase).getWindow();
        } else {
            // A new object is built on every call and nothing here keeps it, so two calls return
            // two distinct windows. Callers that need the same one twice must hold the reference
            // themselves.
            return new ContextWindow(mBase);
        }
    }

    /**
     * Unlike getWindow, there is no type check here, so a non-Activity mBase throws
     * ClassCastException.
     */
    @Override
    public WindowManager getWindowManager() {
        Logger.log("ActivityContextProxy", "By A getWindowManager");
        return ((Activity) mBase).getWindowManager();
    }

    /**
     * The focus reported is that of mBase's window.
     */
    @Override
    public boolean hasWindowFocus() {
        Logger.log("ActivityContextProxy", "By A hasWindowFocus");
        return ((Activity) mBase).hasWindowFocus();
    }

    /**
     * mBase rebuilds its own options menu, so its own menu callbacks run, not the forwarding ones
     * further down in this class.
     */
    @Override
    public void invalidateOptionsMenu() {
        Logger.log("ActivityContextProxy", "By A invalidateOptionsMenu");
        ((Activity) mBase).invalidateOptionsMenu();
    }

    /**
     * Transition state reported is mBase's.
     */
    @Override
    public boolean isActivityTransitionRunning() {
        Logger.log("ActivityContextProxy", "By A isActivityTransitionRunning");
        return ((Activity) mBase).isActivityTransitionRunning();
    }

    /**
     * This query and the ones that follow, up to isVoiceInteractionRoot, describe mBase, not the
     * proxy object the caller holds.
     */
    @Override
    public boolean isChangingConfigurations() {
        Logger.log("ActivityContextProxy", "By A isChangingConfigurations");
        return ((Activity) mBase).isChangingConfigurations();
    }

    /**
     * The result reflects mBase's lifecycle, which runs independently of the proxy's empty
     * lifecycle callbacks.
     */
    @Override
    public boolean isDestroyed() {
        Logger.log("ActivityContextProxy", "By A isDestroyed");
        return ((Activity) mBase).isDestroyed();
    }

    /**
     * True after finish on this proxy, because that call also goes to mBase.
     */
    @Override
    public boolean isFinishing() {
        Logger.log("ActivityContextProxy", "By A isFinishing");
        return ((Activity) mBase).isFinishing();
    }

    /**
     * Reads the flag that setImmersive below writes, both on mBase.
     */
    @Override
    public boolean isImmersive() {
        Logger.log("ActivityContextProxy", "By A isImmersive");
        return ((Activity) mBase).isImmersive();
    }

    /**
     * Multi-window state is mBase's.
     */
    @Override
    public boolean isInMultiWindowMode() {
        Logger.log("ActivityContextProxy", "By A isInMultiWindowMode");
        return ((Activity) mBase).isInMultiWindowMode();
    }

    /**
     * True once enterPictureInPictureMode above succeeds for mBase.
     */
    @Override
    public boolean isInPictureInPictureMode() {
        Logger.log("ActivityContextProxy", "By A isInPictureInPictureMode");
        return ((Activity) mBase).isInPictureInPictureMode();
    }

    /**
     * Reports how mBase was launched.
     */
    @Override
    public boolean isLaunchedFromBubble() {
        Logger.log("ActivityContextProxy", "By A isLaunchedFromBubble");
        return ((Activity) mBase).isLaunchedFromBubble();
    }

    /**
     * Support is checked for mBase, which startLocalVoiceInteraction below also targets.
     */
    @Override
    public boolean isLocalVoiceInteractionSupported() {
        Logger.log("ActivityContextProxy", "By A isLocalVoiceInteractionSupported");
        return ((Activity) mBase).isLocalVoiceInteractionSupported();
    }

    /**
     * Whether mBase is the first activity in its task.
     */
    @Override
    public boolean isTaskRoot() {
        Logger.log("ActivityContextProxy", "By A isTaskRoot");
        return ((Activity) mBase).isTaskRoot();
    }

    /**
     * Mirrors getVoiceInteractor above: true when mBase was started as a voice interaction.
     */
    @Override
    public boolean isVoiceInteraction() {
        Logger.log("ActivityContextProxy", "By A isVoiceInteraction");
        return ((Activity) mBase).isVoiceInteraction();
    }

    /**
     * Checked against mBase's voice interaction session.
     */
    @Override
    public boolean isVoiceInteractionRoot() {
        Logger.log("ActivityContextProxy", "By A isVoiceInteractionRoot");
        return ((Activity) mBase).isVoiceInteractionRoot();
    }

    /**
     * With nonRoot false, mBase's task moves back only when mBase is the task root. The result
     * passes through unchanged.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        Logger.log("ActivityContextProxy", "By A moveTaskToBack");
        return ((Activity) mBase).moveTaskToBack(nonRoot);
    }

    /**
     * Navigation is relative to mBase's task and back stack, using the intent given.
     */
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        Logger.log("ActivityContextProxy", "By A navigateUpTo");
        return ((Activity) mBase).navigateUpTo(upIntent);
    }

    /**
     * Deprecated child form; child is passed to mBase as given.
     */
    @Deprecated
    @Override
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        Logger.log("ActivityContextProxy", "By A navigateUpToFromChild");
        return ((Activity) mBase).navigateUpToFromChild(child, upIntent);
    }

    /**
     * The missing-super warning is suppressed because the body forwards to mBase instead of
     * calling super. The same holds for the other suppressed public callbacks that forward.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActionModeFinished(ActionMode mode) {
        Logger.log("ActivityContextProxy", "By A onActionModeFinished");
        ((Activity) mBase).onActionModeFinished(mode);
    }

    /**
     * Pairs with onActionModeFinished above; both notify mBase.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActionModeStarted(ActionMode mode) {
        Logger.log("ActivityContextProxy", "By A onActionModeStarted");
        ((Activity) mBase).onActionModeStarted(mode);
    }

    /**
     * resultCode and data pass to mBase unchanged.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        Logger.log("ActivityContextProxy", "By A onActivityReenter");
        ((Activity) mBase).onActivityReenter(resultCode, data);
    }

    /**
     * Forwarded even though fragments attach through mBase's manager, so mBase may see the same
     * fragment twice.
     */
    @Deprecated
    @Override
    public void onAttachFragment(Fragment fragment) {
        Logger.log("ActivityContextProxy", "By A onAttachFragment");
        ((Activity) mBase).onAttachFragment(fragment);
    }

    /**
     * mBase's handler runs directly, in addition to any notifications mBase receives for its own
     * window, so it may run for both.
     */
    @Override
    public void onAttachedToWindow() {
        Logger.log("ActivityContextProxy", "By A onAttachedToWindow");
        ((Activity) mBase).onAttachedToWindow();
    }

    /**
     * Runs mBase's back handling. With the default Activity behaviour that finishes mBase, not the
     * proxy.
     */
    @Override
    public void onBackPressed() {
        Logger.log("ActivityContextProxy", "By A onBackPressed");
        ((Activity) mBase).onBackPressed();
    }

    /**
     * The configuration goes to mBase only. Super is not called, so Activity's own handling on
     * this proxy does not run.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("ActivityContextProxy", "By A onConfigurationChanged");
        ((Activity) mBase).onConfigurationChanged(newConfig);
    }

    /**
     * mBase's hook runs for a content change reported to the proxy.
     */
    @Override
    public void onContentChanged() {
        Logger.log("ActivityContextProxy", "By A onContentChanged");
        ((Activity) mBase).onContentChanged();
    }

    /**
     * mBase's return decides whether the selection counts as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Logger.log("ActivityContextProxy", "By A onContextItemSelected");
        return ((Activity) mBase).onContextItemSelected(item);
    }

    /**
     * Notifies mBase that the given menu closed.
     */
    @Override
    public void onContextMenuClosed(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onContextMenuClosed");
        ((Activity) mBase).onContextMenuClosed(menu);
    }

    /**
     * Forwards, while the one-argument onCreate further down is empty. Activity declares that form
     * protected, and Java lets a subclass call a protected member only through a reference of its
     * own type, so ((Activity) mBase).onCreate(bundle) cannot compile. Android calls this
     * two-argument form only for activities with a persistable mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy", "By A onCreate");
        ((Activity) mBase).onCreate(savedInstanceState, persistentState);
    }

    /**
     * mBase fills the menu for view v; menuInfo may be null.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.log("ActivityContextProxy", "By A onCreateContextMenu");
        ((Activity) mBase).onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * May return null, which gives no description.
     */
    @Override
    public CharSequence onCreateDescription() {
        Logger.log("ActivityContextProxy", "By A onCreateDescription");
        return ((Activity) mBase).onCreateDescription();
    }

    /**
     * The builder is filled by mBase's up-navigation rules.
     */
    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        Logger.log("ActivityContextProxy", "By A onCreateNavigateUpTaskStack");
        ((Activity) mBase).onCreateNavigateUpTaskStack(builder);
    }

    /**
     * mBase fills the menu, and its returned flag decides whether the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onCreateOptionsMenu");
        return ((Activity) mBase).onCreateOptionsMenu(menu);
    }

    /**
     * featureId identifies the panel; the decision on showing it is mBase's.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onCreatePanelMenu");
        return ((Activity) mBase).onCreatePanelMenu(featureId, menu);
    }

    /**
     * A null return means no custom view, so the default panel is used.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        Logger.log("ActivityContextProxy", "By A onCreatePanelView");
        return ((Activity) mBase).onCreatePanelView(featureId);
    }

    /**
     * Deprecated; the bitmap and canvas are drawn on by mBase, if at all.
     */
    @Deprecated
    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        Logger.log("ActivityContextProxy", "By A onCreateThumbnail");
        return ((Activity) mBase).onCreateThumbnail(outBitmap, canvas);
    }

    /**
     * Inflation factory hook; a null return lets the inflater create the view itself. The context
     * argument is the one the inflater supplied, unchanged.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        Logger.log("ActivityContextProxy", "By A onCreateView");
        return ((Activity) mBase).onCreateView(name, context, attrs);
    }

    /**
     * Same log message as the three-argument overload, with parent passed along.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        Logger.log("ActivityContextProxy", "By A onCreateView");
        return ((Activity) mBase).onCreateView(parent, name, context, attrs);
    }

    /**
     * Counterpart of onAttachedToWindow above; mBase's handler runs directly.
     */
    @Override
    public void onDetachedFromWindow() {
        Logger.log("ActivityContextProxy", "By A onDetachedFromWindow");
        ((Activity) mBase).onDetachedFromWindow();
    }

    /**
     * Tells mBase its enter animation finished.
     */
    @Override
    public void onEnterAnimationComplete() {
        Logger.log("ActivityContextProxy", "By A onEnterAnimationComplete");
        ((Activity) mBase).onEnterAnimationComplete();
    }

    /**
     * Called for generic motion events left unconsumed by views; the result is mBase's.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy", "By A onGenericMotionEvent");
        return ((Activity) mBase).onGenericMotionEvent(event);
    }

    /**
     * The proxy neither calls callback nor watches cancellationSignal; both are left to mBase.
     */
    @Override
    public void onGetDirectActions(CancellationSignal cancellationSignal, Consumer<List<DirectAction>> callback) {
        Logger.log("ActivityContextProxy", "By A onGetDirectActions");
        ((Activity) mBase).onGetDirectActions(cancellationSignal, callback);
    }

    /**
     * Protected in Activity, so it cannot be forwarded through the Activity-typed reference, and
     * results arriving here are dropped. Results for requests made through startActivityForResult
     * below go to mBase, not here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Don't call super.
    }

    /**
     * Protected and empty, so Activity's default theme application does not run for the proxy.
     * setTheme below applies the theme to mBase instead.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Don't call super.
    }

    /**
     * Protected, so it is not forwarded; title changes of a child are ignored here.
     */
    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        // Don't call super.
    }

    /**
     * Empty because the Activity method is protected. When the framework creates the proxy,
     * nothing reaches mBase, and the body of Activity.onCreate does not run for this object.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Don't call super.
    }

    /**
     * Nothing is released and mBase is not told. mBase is destroyed only through its own
     * lifecycle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onDestroy() {
        // Don't call super.
    }

    /**
     * keyCode and event pass unchanged, and mBase's return decides whether the key counts as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyDown");
        return ((Activity) mBase).onKeyDown(keyCode, event);
    }

    /**
     * Long presses reach this only when a key down was tracked for it; the decision is mBase's.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyLongPress");
        return ((Activity) mBase).onKeyLongPress(keyCode, event);
    }

    /**
     * repeatCount passes through unchanged along with the event.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyMultiple");
        return ((Activity) mBase).onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Shortcut handling is left entirely to mBase.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyShortcut");
        return ((Activity) mBase).onKeyShortcut(keyCode, event);
    }

    /**
     * Pairs with onKeyDown above; both forward to mBase.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy", "By A onKeyUp");
        return ((Activity) mBase).onKeyUp(keyCode, event);
    }

    /**
     * Tells mBase a local voice interaction started, as requested through
     * startLocalVoiceInteraction below.
     */
    @Override
    public void onLocalVoiceInteractionStarted() {
        Logger.log("ActivityContextProxy", "By A onLocalVoiceInteractionStarted");
        ((Activity) mBase).onLocalVoiceInteractionStarted();
    }

    /**
     * Counterpart of the start callback above, sent to mBase.
     */
    @Override
    public void onLocalVoiceInteractionStopped() {
        Logger.log("ActivityContextProxy", "By A onLocalVoiceInteractionStopped");
        ((Activity) mBase).onLocalVoiceInteractionStopped();
    }

    /**
     * mBase gets the chance to free memory; the proxy frees nothing itself.
     */
    @Override
    public void onLowMemory() {
        Logger.log("ActivityContextProxy", "By A onLowMemory");
        ((Activity) mBase).onLowMemory();
    }

    /**
     * A false return from mBase keeps the menu from opening.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onMenuOpened");
        return ((Activity) mBase).onMenuOpened(featureId, menu);
    }

    /**
     * Deprecated single-argument form; it shares its log message with the overload below.
     */
    @Deprecated
    @Override
    @SuppressLint("MissingSuperCall")
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Logger.log("ActivityContextProxy", "By A onMultiWindowModeChanged");
        ((Activity) mBase).onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Passes the new configuration to mBase with the mode flag.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        Logger.log("ActivityContextProxy", "By A onMultiWindowModeChanged");
        ((Activity) mBase).onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * mBase performs the up navigation and reports success.
     */
    @Override
    public boolean onNavigateUp() {
        Logger.log("ActivityContextProxy", "By A onNavigateUp");
        return ((Activity) mBase).onNavigateUp();
    }

    /**
     * Deprecated child form; child passes through.
     */
    @Deprecated
    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        Logger.log("ActivityContextProxy", "By A onNavigateUpFromChild");
        return ((Activity) mBase).onNavigateUpFromChild(child);
    }

    /**
     * Protected, hence empty: new intents delivered to the proxy are dropped, and getIntent keeps
     * returning mBase's current intent.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onNewIntent(Intent intent) {
        // Don't call super.
    }

    /**
     * mBase's return decides whether the item counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log("ActivityContextProxy", "By A onOptionsItemSelected");
        return ((Activity) mBase).onOptionsItemSelected(item);
    }

    /**
     * Notifies mBase that the options menu closed.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onOptionsMenuClosed");
        ((Activity) mBase).onOptionsMenuClosed(menu);
    }

    /**
     * Protected, hence empty rather than forwarded. mBase is paused only by its own lifecycle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onPause() {
        // Don't call super.
    }

    /**
     * featureId and menu pass through to mBase.
     */
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onPanelClosed");
        ((Activity) mBase).onPanelClosed(featureId, menu);
    }

    /**
     * callback must be invoked by mBase; the proxy only passes it along.
     */
    @Override
    public void onPerformDirectAction(String actionId, Bundle arguments, CancellationSignal cancellationSignal, Consumer<Bundle> callback) {
        Logger.log("ActivityContextProxy", "By A onPerformDirectAction");
        ((Activity) mBase).onPerformDirectAction(actionId, arguments, cancellationSignal, callback);
    }

    /**
     * Deprecated single-argument form, with the same log message as the overload below.
     */
    @Deprecated
    @Override
    @SuppressLint("MissingSuperCall")
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureModeChanged");
        ((Activity) mBase).onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    /**
     * Passes both the mode flag and the new configuration to mBase.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureModeChanged");
        ((Activity) mBase).onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * mBase decides whether to enter picture-in-picture.
     */
    @Override
    public boolean onPictureInPictureRequested() {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureRequested");
        return ((Activity) mBase).onPictureInPictureRequested();
    }

    /**
     * UI state changes for picture-in-picture go to mBase.
     */
    @Override
    public void onPictureInPictureUiStateChanged(PictureInPictureUiState pipState) {
        Logger.log("ActivityContextProxy", "By A onPictureInPictureUiStateChanged");
        ((Activity) mBase).onPictureInPictureUiStateChanged(pipState);
    }

    /**
     * Protected one-argument form, left empty; only the two-argument form below forwards.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Don't call super.
    }

    /**
     * Public, so it can be called on mBase. It reaches mBase only when this form is the one
     * called.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy", "By A onPostCreate");
        ((Activity) mBase).onPostCreate(savedInstanceState, persistentState);
    }

    /**
     * Protected and empty; post-resume work happens only in mBase's own lifecycle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onPostResume() {
        // Don't call super.
    }

    /**
     * mBase adjusts the builder before up navigation.
     */
    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        Logger.log("ActivityContextProxy", "By A onPrepareNavigateUpTaskStack");
        ((Activity) mBase).onPrepareNavigateUpTaskStack(builder);
    }

    /**
     * mBase updates the menu each time before it is shown; its flag controls visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.log("ActivityContextProxy", "By A onPrepareOptionsMenu");
        return ((Activity) mBase).onPrepareOptionsMenu(menu);
    }

    /**
     * Same pattern for a panel identified by featureId.
     */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Logger.log("ActivityContextProxy", "By A onPreparePanel");
        return ((Activity) mBase).onPreparePanel(featureId, view, menu);
    }

    /**
     * mBase fills outContent for the assistant.
     */
    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        Logger.log("ActivityContextProxy", "By A onProvideAssistContent");
        ((Activity) mBase).onProvideAssistContent(outContent);
    }

    /**
     * Data goes into the bundle supplied, filled by mBase.
     */
    @Override
    public void onProvideAssistData(Bundle data) {
        Logger.log("ActivityContextProxy", "By A onProvideAssistData");
        ((Activity) mBase).onProvideAssistData(data);
    }

    /**
     * mBase adds its groups to the same data list the framework passed in; deviceId passes
     * through.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        Logger.log("ActivityContextProxy", "By A onProvideKeyboardShortcuts");
        ((Activity) mBase).onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    /**
     * A null result means mBase supplies no referrer.
     */
    @Override
    public Uri onProvideReferrer() {
        Logger.log("ActivityContextProxy", "By A onProvideReferrer");
        return ((Activity) mBase).onProvideReferrer();
    }

    /**
     * Unlike onActivityResult, this callback is public, so permission results reaching the proxy
     * do reach mBase. grantResults lines up index by index with permissions.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("ActivityContextProxy", "By A onRequestPermissionsResult");
        ((Activity) mBase).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Protected and empty, like the other lifecycle callbacks.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onRestart() {
        // Don't call super.
    }

    /**
     * Saved state handed to this protected one-argument form is ignored. Only the two-argument
     * form below forwards.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Don't call super.
    }

    /**
     * Public two-argument form, so restored state given in this form reaches mBase.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy", "By A onRestoreInstanceState");
        ((Activity) mBase).onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Protected and empty; mBase resumes only through its own lifecycle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onResume() {
        // Don't call super.
    }

    /**
     * mBase writes its state into the bundles given; both bundles belong to the caller.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Logger.log("ActivityContextProxy", "By A onSaveInstanceState");
        ((Activity) mBase).onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Protected, so state saved through this form is neither written by the proxy nor by mBase.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Don't call super.
    }

    /**
     * mBase decides whether to start a search; false means it did not.
     */
    @Override
    public boolean onSearchRequested() {
        Logger.log("ActivityContextProxy", "By A onSearchRequested");
        return ((Activity) mBase).onSearchRequested();
    }

    /**
     * Same log message as the overload above; searchEvent passes through.
     */
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Logger.log("ActivityContextProxy", "By A onSearchRequested");
        return ((Activity) mBase).onSearchRequested(searchEvent);
    }

    /**
     * Deprecated; mBase is told its state is no longer saved.
     */
    @Deprecated
    @Override
    public void onStateNotSaved() {
        Logger.log("ActivityContextProxy", "By A onStateNotSaved");
        ((Activity) mBase).onStateNotSaved();
    }

    /**
     * Protected and empty, like onResume and onPause.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onStart() {
        // Don't call super.
    }

    /**
     * Protected and empty; mBase is stopped only through its own lifecycle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onStop() {
        // Don't call super.
    }

    /**
     * Forwards the top-resumed flag to mBase.
     */
    @Override
    public void onTopResumedActivityChanged(boolean topResumed) {
        Logger.log("ActivityContextProxy", "By A onTopResumedActivityChanged");
        ((Activity) mBase).onTopResumedActivityChanged(topResumed);
    }

    /**
     * Called for touch events that no view consumed; the result is mBase's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy", "By A onTouchEvent");
        return ((Activity) mBase).onTouchEvent(event);
    }

    /**
     * Same as onTouchEvent, for trackball input.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy", "By A onTrackballEvent");
        return ((Activity) mBase).onTrackballEvent(event);
    }

    /**
     * Protected and empty. setTitle below changes mBase's title, so the change is seen by mBase's
     * own hook, not this one.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Don't call super.
    }

    /**
     * level passes unchanged, so mBase sees the same trim level the proxy was given.
     */
    @Override
    public void onTrimMemory(int level) {
        Logger.log("ActivityContextProxy", "By A onTrimMemory");
        ((Activity) mBase).onTrimMemory(level);
    }

    /**
     * Protected, so a leave hint given to the proxy is not passed on.
     */
    @Override
    protected void onUserLeaveHint() {
        // Don't call super.
    }

    /**
     * Called for each user interaction reported to the proxy; mBase's handler runs each time.
     */
    @Override
    public void onUserInteraction() {
        Logger.log("ActivityContextProxy", "By A onUserInteraction");
        ((Activity) mBase).onUserInteraction();
    }

    /**
     * Deprecated; the cancellation notice goes to mBase.
     */
    @Deprecated
    @SuppressLint("MissingSuperCall")
    @Override
    public void onVisibleBehindCanceled() {
        Logger.log("ActivityContextProxy", "By A onVisibleBehindCanceled");
        ((Activity) mBase).onVisibleBehindCanceled();
    }

    /**
     * The params describe the new window attributes and pass unchanged to mBase.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        Logger.log("ActivityContextProxy", "By A onWindowAttributesChanged");
        ((Activity) mBase).onWindowAttributesChanged(params);
    }

    /**
     * hasFocus passes through; the proxy keeps no focus flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("ActivityContextProxy", "By A onWindowFocusChanged");
        ((Activity) mBase).onWindowFocusChanged(hasFocus);
    }

    /**
     * A null return from mBase lets the framework create the action mode itself.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Logger.log("ActivityContextProxy", "By A onWindowStartingActionMode");
        return ((Activity) mBase).onWindowStartingActionMode(callback);
    }

    /**
     * Same as above, with the mode type passed through.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Logger.log("ActivityContextProxy", "By A onWindowStartingActionMode");
        return ((Activity) mBase).onWindowStartingActionMode(callback, type);
    }

    /**
     * view should be registered with registerForContextMenu, which also goes to mBase.
     */
    @Override
    public void openContextMenu(View view) {
        Logger.log("ActivityContextProxy", "By A openContextMenu");
        ((Activity) mBase).openContextMenu(view);
    }

    /**
     * Opens mBase's options menu; closeOptionsMenu above closes it.
     */
    @Override
    public void openOptionsMenu() {
        Logger.log("ActivityContextProxy", "By A openOptionsMenu");
        ((Activity) mBase).openOptionsMenu();
    }

    /**
     * The animation resource ids apply to mBase's transition; 0 for either side means no animation
     * on that side.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        Logger.log("ActivityContextProxy", "By A overridePendingTransition");
        ((Activity) mBase).overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Must be balanced by startPostponedEnterTransition further down, which also targets mBase.
     */
    @Override
    public void postponeEnterTransition() {
        Logger.log("ActivityContextProxy", "By A postponeEnterTransition");
        ((Activity) mBase).postponeEnterTransition();
    }

    /**
     * Recreates mBase, but the proxy object is not replaced. mBase keeps pointing at the old
     * instance until updateContext is called with the new one.
     */
    @Override
    public void recreate() {
        Logger.log("ActivityContextProxy", "By A recreate");
        ((Activity) mBase).recreate();
    }

    /**
     * Callbacks fire for mBase's lifecycle, which differs from the proxy's empty lifecycle
     * methods. The unregister method below must be given the same callback object.
     */
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Logger.log("ActivityContextProxy", "By A registerActivityLifecycleCallbacks");
        ((Activity) mBase).registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Registers the view with mBase, so its context menu callbacks go to mBase.
     */
    @Override
    public void registerForContextMenu(View view) {
        Logger.log("ActivityContextProxy", "By A registerForContextMenu");
        ((Activity) mBase).registerForContextMenu(view);
    }

    /**
     * The release decision and its result are mBase's.
     */
    @Override
    public boolean releaseInstance() {
        Logger.log("ActivityContextProxy", "By A releaseInstance");
        return ((Activity) mBase).releaseInstance();
    }

    /**
     * Reports that mBase, not the proxy, is fully drawn.
     */
    @Override
    public void reportFullyDrawn() {
        Logger.log("ActivityContextProxy", "By A reportFullyDrawn");
        ((Activity) mBase).reportFullyDrawn();
    }

    /**
     * Permissions are requested by mBase, which may return null.
     */
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        Logger.log("ActivityContextProxy", "By A requestDragAndDropPermissions");
        return ((Activity) mBase).requestDragAndDropPermissions(event);
    }

    /**
     * Deprecated; the visibility request and result belong to mBase.
     */
    @Deprecated
    @Override
    public boolean requestVisibleBehind(boolean visible) {
        Logger.log("ActivityContextProxy", "By A requestVisibleBehind");
        return ((Activity) mBase).requestVisibleBehind(visible);
    }

    /**
     * Sets the toolbar as mBase's action bar, read back by getActionBar above.
     */
    @Override
    public void setActionBar(Toolbar toolbar) {
        Logger.log("ActivityContextProxy", "By A setActionBar");
        ((Activity) mBase).setActionBar(toolbar);
    }

    /**
     * The manager is stored on mBase, which getContentTransitionManager reads back.
     */
    @Override
    public void setContentTransitionManager(TransitionManager tm) {
        Logger.log("ActivityContextProxy", "By A setContentTransitionManager");
        ((Activity) mBase).setContentTransitionManager(tm);
    }

    /**
     * All three setContentView overloads replace mBase's content, and they share one log message.
     * The proxy's own window is never given a view.
     */
    @Override
    public void setContentView(View view) {
        Logger.log("ActivityContextProxy", "By A setContentView");
        ((Activity) mBase).setContentView(view);
    }

    /**
     * The layout id is inflated by mBase, with mBase's resources and theme.
     */
    @Override
    public void setContentView(int layoutResID) {
        Logger.log("ActivityContextProxy", "By A setContentView");
        ((Activity) mBase).setContentView(layoutResID);
    }

    /**
     * params go with the view to mBase.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("ActivityContextProxy", "By A setContentView");
        ((Activity) mBase).setContentView(view, params);
    }

    /**
     * The enter callback is stored on mBase.
     */
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        Logger.log("ActivityContextProxy", "By A setEnterSharedElementCallback");
        ((Activity) mBase).setEnterSharedElementCallback(callback);
    }

    /**
     * The exit callback is stored on mBase.
     */
    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        Logger.log("ActivityContextProxy", "By A setExitSharedElementCallback");
        ((Activity) mBase).setExitSharedElementCallback(callback);
    }

    /**
     * Applies to mBase's window.
     */
    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        Logger.log("ActivityContextProxy", "By A setFinishOnTouchOutside");
        ((Activity) mBase).setFinishOnTouchOutside(finish);
    }

    /**
     * Written to mBase and read back by isImmersive above.
     */
    @Override
    public void setImmersive(boolean immersive) {
        Logger.log("ActivityContextProxy", "By A setImmersive");
        ((Activity) mBase).setImmersive(immersive);
    }

    /**
     * Lock screen behaviour is set on mBase.
     */
    @Override
    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {
        Logger.log("ActivityContextProxy", "By A setInheritShowWhenLocked");
        ((Activity) mBase).setInheritShowWhenLocked(inheritShowWhenLocked);
    }

    /**
     * Replaces mBase's intent, which getIntent then returns.
     */
    @Override
    public void setIntent(Intent newIntent) {
        Logger.log("ActivityContextProxy", "By A setIntent");
        ((Activity) mBase).setIntent(newIntent);
    }

    /**
     * locusId and bundle are stored on mBase.
     */
    @Override
    public void setLocusContext(LocusId locusId, Bundle bundle) {
        Logger.log("ActivityContextProxy", "By A setLocusContext");
        ((Activity) mBase).setLocusContext(locusId, bundle);
    }

    /**
     * Parameters for later picture-in-picture entry are set on mBase.
     */
    @Override
    public void setPictureInPictureParams(PictureInPictureParams params) {
        Logger.log("ActivityContextProxy", "By A setPictureInPictureParams");
        ((Activity) mBase).setPictureInPictureParams(params);
    }

    /**
     * The orientation constant passes through without any range check.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.log("ActivityContextProxy", "By A setRequestedOrientation");
        ((Activity) mBase).setRequestedOrientation(requestedOrientation);
    }

    /**
     * Lock screen visibility is set for mBase.
     */
    @Override
    public void setShowWhenLocked(boolean showWhenLocked) {
        Logger.log("ActivityContextProxy", "By A setShowWhenLocked");
        ((Activity) mBase).setShowWhenLocked(showWhenLocked);
    }

    /**
     * Task description changes apply to mBase's task.
     */
    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        Logger.log("ActivityContextProxy", "By A setTaskDescription");
        ((Activity) mBase).setTaskDescription(taskDescription);
    }

    /**
     * Sets mBase's theme. Like any theme change, it must come before mBase inflates views for them
     * to pick it up.
     */
    @Override
    public void setTheme(int resid) {
        Logger.log("ActivityContextProxy", "By A setTheme");
        ((Activity) mBase).setTheme(resid);
    }

    /**
     * Sets mBase's title; the title passes through as given.
     */
    @Override
    public void setTitle(CharSequence title) {
        Logger.log("ActivityContextProxy", "By A setTitle");
        ((Activity) mBase).setTitle(title);
    }

    /**
     * The resource id is resolved by mBase.
     */
    @Override
    public void setTitle(int titleId) {
        Logger.log("ActivityContextProxy", "By A setTitle");
        ((Activity) mBase).setTitle(titleId);
    }

    /**
     * Deprecated; the colour is set on mBase.
     */
    @Override
    @Deprecated
    public void setTitleColor(int textColor) {
        Logger.log("ActivityContextProxy", "By A setTitleColor");
        ((Activity) mBase).setTitleColor(textColor);
    }

    /**
     * Returns mBase's answer on whether the change took effect.
     */
    @Override
    public boolean setTranslucent(boolean translucent) {
        Logger.log("ActivityContextProxy", "By A setTranslucent");
        return ((Activity) mBase).setTranslucent(translucent);
    }

    /**
     * The flag is set for mBase.
     */
    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        Logger.log("ActivityContextProxy", "By A setTurnScreenOn");
        ((Activity) mBase).setTurnScreenOn(turnScreenOn);
    }

    /**
     * Changes mBase's visibility; the proxy's own visibility is untouched.
     */
    @Override
    public void setVisible(boolean visible) {
        Logger.log("ActivityContextProxy", "By A setVisible");
        ((Activity) mBase).setVisible(visible);

    }

    /**
     * A NameNotFoundException from mBase propagates to the caller unchanged.
     */
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        Logger.log("ActivityContextProxy", "By A setVrModeEnabled");
        ((Activity) mBase).setVrModeEnabled(enabled, requestedComponent);
    }

    /**
     * The answer is computed for mBase and the given permission.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        Logger.log("ActivityContextProxy", "By A shouldShowRequestPermissionRationale");
        return ((Activity) mBase).shouldShowRequestPermissionRationale(permission);
    }

    /**
     * targetIntent is compared against mBase's task.
     */
    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        Logger.log("ActivityContextProxy", "By A shouldUpRecreateTask");
        return ((Activity) mBase).shouldUpRecreateTask(targetIntent);
    }

    /**
     * mBase's result says whether the assistant was shown.
     */
    @Override
    public boolean showAssist(Bundle args) {
        Logger.log("ActivityContextProxy", "By A showAssist");
        return ((Activity) mBase).showAssist(args);
    }

    /**
     * Shown for mBase's task.
     */
    @Override
    public void showLockTaskEscapeMessage() {
        Logger.log("ActivityContextProxy", "By A showLockTaskEscapeMessage");
        ((Activity) mBase).showLockTaskEscapeMessage();
    }

    /**
     * The mode is started in mBase's window and may be null.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        Logger.log("ActivityContextProxy", "By A startActionMode");
        return ((Activity) mBase).startActionMode(callback);
    }

    /**
     * Same as above, with type passed through.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        Logger.log("ActivityContextProxy", "By A startActionMode");
        return ((Activity) mBase).startActionMode(callback, type);
    }

    /**
     * Both startActivities overloads launch from mBase and share one log message.
     */
    @Override
    public void startActivities(Intent[] intents) {
        Logger.log("ActivityContextProxy", "By A startActivities");
        ((Activity) mBase).startActivities(intents);
    }

    /**
     * options pass through unchanged.
     */
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivities");
        ((Activity) mBase).startActivities(intents, options);
    }

    /**
     * The launch is made from mBase, so the new activity is placed relative to mBase's task.
     */
    @Override
    public void startActivity(Intent intent) {
        Logger.log("ActivityContextProxy", "By A startActivity");
        ((Activity) mBase).startActivity(intent);
    }

    /**
     * options pass through unchanged.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivity");
        ((Activity) mBase).startActivity(intent, options);
    }

    /**
     * The result returns to mBase's onActivityResult, not to the proxy's empty one. A negative
     * requestCode asks for no result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityForResult");
        ((Activity) mBase).startActivityForResult(intent, requestCode);
    }

    /**
     * Same as above, with options.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityForResult");
        ((Activity) mBase).startActivityForResult(intent, requestCode, options);
    }

    /**
     * Deprecated child form; child and requestCode pass to mBase.
     */
    @Deprecated
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityFromChild");
        ((Activity) mBase).startActivityFromChild(child, intent, requestCode);
    }

    /**
     * As above, with options added.
     */
    @Deprecated
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityFromChild");
        ((Activity) mBase).startActivityFromChild(child, intent, requestCode, options);
    }

    /**
     * Deprecated fragment form; the fragment is passed through to mBase.
     */
    @Override
    @Deprecated
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityFromFragment");
        ((Activity) mBase).startActivityFromFragment(fragment, intent, requestCode);
    }

    /**
     * As above, with options added.
     */
    @Deprecated
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityFromFragment");
        ((Activity) mBase).startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Returns mBase's answer on whether a new activity was started.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy", "By A startActivityIfNeeded");
        return ((Activity) mBase).startActivityIfNeeded(intent, requestCode);
    }

    /**
     * As above, with options added.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startActivityIfNeeded");
        return ((Activity) mBase).startActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * A SendIntentException from mBase propagates unchanged.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSender");
        ((Activity) mBase).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * As above, with options.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSender");
        ((Activity) mBase).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * The result is delivered to mBase for requestCode; exceptions propagate.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSenderForResult");
        ((Activity) mBase).startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * As above, with options.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy", "By A startIntentSenderForResult");
        ((Activity) mBase).startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Declares SendIntentException, but nothing in the body throws it.
     */
    @Deprecated
    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // Only logged, not forwarded to the base activity.
        Logger.log("ActivityContextProxy", "By A startIntentSenderFromChild");
    }

    /**
     * privateOptions pass through to mBase.
     */
    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        Logger.log("ActivityContextProxy", "By A startLocalVoiceInteraction");
        ((Activity) mBase).startLocalVoiceInteraction(privateOptions);
    }

    /**
     * Locks mBase's task.
     */
    @Override
    public void startLockTask() {
        Logger.log("ActivityContextProxy", "By A startLockTask");
        ((Activity) mBase).startLockTask();
    }

    /**
     * Deprecated; the cursor is managed by mBase.
     */
    @Deprecated
    @Override
    public void startManagingCursor(Cursor c) {
        Logger.log("ActivityContextProxy", "By A startManagingCursor");
        ((Activity) mBase).startManagingCursor(c);
    }

    /**
     * Tries the next activity that matches the intent, relative to mBase; the result passes
     * through.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        Logger.log("ActivityContextProxy", "By A startNextMatchingActivity");
        return ((Activity) mBase).startNextMatchingActivity(intent);
    }

    /**
     * As above, with options.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        Logger.log("ActivityContextProxy", "By A startNextMatchingActivity");
        return ((Activity) mBase).startNextMatchingActivity(intent, options);
    }

    /**
     * Ends the postponement started by postponeEnterTransition above.
     */
    @Override
    public void startPostponedEnterTransition() {
        Logger.log("ActivityContextProxy", "By A startPostponedEnterTransition");
        ((Activity) mBase).startPostponedEnterTransition();
    }

    /**
     * The search is started from mBase with these arguments unchanged.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        Logger.log("ActivityContextProxy", "By A startSearch");
        ((Activity) mBase).startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }

    /**
     * Ends the interaction started through startLocalVoiceInteraction.
     */
    @Override
    public void stopLocalVoiceInteraction() {
        Logger.log("ActivityContextProxy", "By A stopLocalVoiceInteraction");
        ((Activity) mBase).stopLocalVoiceInteraction();
    }

    /**
     * Unlocks mBase's task.
     */
    @Override
    public void stopLockTask() {
        Logger.log("ActivityContextProxy", "By A stopLockTask");
        ((Activity) mBase).stopLockTask();
    }

    /**
     * Deprecated; it releases a cursor that mBase manages.
     */
    @Deprecated
    @Override
    public void stopManagingCursor(Cursor c) {
        Logger.log("ActivityContextProxy", "By A stopManagingCursor");
        ((Activity) mBase).stopManagingCursor(c);
    }

    /**
     * Key event capture is set on mBase.
     */
    @Override
    public void takeKeyEvents(boolean get) {
        Logger.log("ActivityContextProxy", "By A takeKeyEvents");
        ((Activity) mBase).takeKeyEvents(get);
    }

    /**
     * The query and data pass to mBase unchanged.
     */
    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        Logger.log("ActivityContextProxy", "By A triggerSearch");
        ((Activity) mBase).triggerSearch(query, appSearchData);
    }

    /**
     * Must receive the same callback object that was registered above.
     */
    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Logger.log("ActivityContextProxy", "By A unregisterActivityLifecycleCallbacks");
        ((Activity) mBase).unregisterActivityLifecycleCallbacks(callback);
    }

    /**
     * Undoes registerForContextMenu on mBase.
     */
    @Override
    public void unregisterForContextMenu(View view) {
        Logger.log("ActivityContextProxy", "By A unregisterForContextMenu");
        ((Activity) mBase).unregisterForContextMenu(view);
    }

    /**
     * This is the only place in this class that assigns mBase, and it may be called again to point
     * the proxy at a new target. No type or null check is made, so a non-Activity context is
     * accepted here and fails later, at the first method that casts it.
     */
    public void updateContext(Context context) {
        Logger.log("ActivityContextProxy", "By A updateContext");
        mBase = context;
    }

    /**
     * This is the only forwarding method without a log line. It looks the id up in mBase's window,
     * so views set through setContentView above are found here. It returns null when the id is
     * absent.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return ((Activity) mBase).findViewById(id);
    }

    /**
     * Same as the overload above but with options, which are ignored along with every other
     * argument.
     */
    @Deprecated
    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Only logged, not forwarded to the base activity.
        Logger.log("ActivityContextProxy", "By A startIntentSenderFromChild");
    }

}
