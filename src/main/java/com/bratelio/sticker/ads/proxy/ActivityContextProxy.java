/*
 * Wraps an Android Context so that each framework call made on this proxy goes to a single
 * delegate, the inherited mBase, and most calls are logged under TAG first. The delegate starts as
 * the application context from AppContext, or as a context given to the one-argument constructor.
 * It is replaced when the framework calls attachBaseContext, and from then on all forwards reach
 * the attached base. The forwarding methods return the delegate's result and let its exceptions
 * propagate. The exceptions are the two registerReceiver overloads without a flags argument, which
 * on API 34 and above add RECEIVER_EXPORTED through ContextCompat.
 */
package com.bratelio.sticker.ads.proxy;

import android.annotation.SuppressLint;
import android.content.AttributionSource;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextParams;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;

import logging.Logger;

import core.AppContext;

/**
 * The only state is the inherited mBase, which every override reads at call time, so a call sees
 * whichever delegate was set most recently. Keep tells R8 and ProGuard not to remove or rename the
 * class, so it can still be found by name at runtime.
 */
@Keep
public class ActivityContextProxy extends ActivityProxy {

    /**
     * Every logged forward uses this tag and names its method in the message, so the log shows the
     * order in which the proxy was called.
     */
    protected static final String TAG = "ActivityContextProxy";

    /**
     * Binds to the application context straight away, so forwards work until attachBaseContext
     * replaces it with the framework's base.
     */
    public ActivityContextProxy() {
        mBase = AppContext.getContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Logging happens before the check, so an attach that is then rejected still appears in
        // the log.
        Logger.log(TAG, "By C attachBaseContext");

        // The base is assigned at most once, except that the application context set by the
        // no-arg constructor may be replaced. Any other non-null mBase makes this throw rather
        // than quietly swap the delegate.
        if (mBase != null && mBase != AppContext.getContext()) {
            // For example, a proxy built with ActivityContextProxy(someActivityContext) holds a
            // context other than the application context, so the framework's attach ends here with
            // IllegalStateException.
            throw new IllegalStateException("Base context already set");
        }
        // Objects handed out before this point, such as Resources or a SharedPreferences, came
        // from the earlier delegate and are not replaced.
        mBase = base;
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        Logger.log(TAG, "By C bindService");



        // The binding belongs to whatever mBase is at call time; unbindService near the end of the
        // file passes conn to the then-current mBase.
        return mBase.bindService(intent, conn, flags);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        Logger.log(TAG, "By C checkCallingOrSelfPermission");


        // The result is the base's PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; outside
        // an incoming IPC, the app's own grant decides.
        return mBase.checkCallingOrSelfPermission(permission);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C checkCallingOrSelfUriPermission");
        return mBase.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    @Override
    public int[] checkCallingOrSelfUriPermissions(List<Uri> uris, int modeFlags) {
        Logger.log(TAG, "By C checkCallingOrSelfUriPermissions");
        // The returned array lines up with uris index by index, one grant result per Uri.
        return mBase.checkCallingOrSelfUriPermissions(uris, modeFlags);
    }

    @Override
    public int checkCallingPermission(String permission) {
        Logger.log(TAG, "By C checkCallingPermission");
        return mBase.checkCallingPermission(permission);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C checkCallingUriPermission");
        return mBase.checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    public int[] checkCallingUriPermissions(List<Uri> uris, int modeFlags) {
        Logger.log(TAG, "By C checkCallingUriPermissions");
        return mBase.checkCallingUriPermissions(uris, modeFlags);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        Logger.log(TAG, "By C checkPermission");
        return mBase.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        Logger.log(TAG, "By C checkSelfPermission");

        // Only this app's own grant is checked here, whatever process is calling.
        return mBase.checkSelfPermission(permission);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        Logger.log(TAG, "By C checkUriPermission");
        return mBase.checkUriPermission(uri, pid, uid, modeFlags);
    }

    @Deprecated
    @Override
    public void clearWallpaper() throws IOException {
        Logger.log(TAG, "By C clearWallpaper");
        // An IOException thrown by the base propagates unchanged to the caller.
        mBase.clearWallpaper();
    }

    @Override
    public Context createAttributionContext(@Nullable String attributionTag) {
        Logger.log(TAG, "By C createAttributionContext");
        // The returned context comes from mBase and is not wrapped, so calls made on it do not
        // pass through this proxy's logging.
        return mBase.createAttributionContext(attributionTag);
    }

    @Override
    public Context createConfigurationContext(@NonNull Configuration overrideConfiguration) {
        Logger.log(TAG, "By C createConfigurationContext");
        // As with the other create methods, the new context derives from the current delegate, not
        // from this proxy.
        return mBase.createConfigurationContext(overrideConfiguration);
    }

    @Override
    public Context createContext(ContextParams contextParams) {
        Logger.log(TAG, "By C createContext");
        // The returned context derives from mBase and is not wrapped by this proxy.
        return mBase.createContext(contextParams);
    }

    @Override
    public Context createDeviceProtectedStorageContext() {
        Logger.log(TAG, "By C createDeviceProtectedStorageContext");
        return mBase.createDeviceProtectedStorageContext();
    }

    @Override
    public Context createDisplayContext(@NonNull Display display) {
        Logger.log(TAG, "By C createDisplayContext");
        return mBase.createDisplayContext(display);
    }

    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        Logger.log(TAG, "By C createPackageContext");
        // NameNotFoundException from the base propagates when no installed package has that name.
        return mBase.createPackageContext(packageName, flags);
    }

    @Override
    public Context createWindowContext(int type, @Nullable Bundle options) {
        Logger.log(TAG, "By C createWindowContext");
        // The window context is built from the delegate, so before attachBaseContext it comes from
        // the application context.
        return mBase.createWindowContext(type, options);
    }

    @Override
    public String[] databaseList() {
        Logger.log(TAG, "By C databaseList");
        return mBase.databaseList();
    }

    @Override
    public boolean deleteDatabase(String name) {
        Logger.log(TAG, "By C deleteDatabase");
        return mBase.deleteDatabase(name);
    }

    @Override
    public boolean deleteFile(String name) {
        Logger.log(TAG, "By C deleteFile");
        return mBase.deleteFile(name);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        Logger.log(TAG, "By C deleteSharedPreferences");
        return mBase.deleteSharedPreferences(name);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        Logger.log(TAG, "By C enforceCallingPermission");
        // The base returns normally when the permission is held and throws SecurityException
        // otherwise, and that exception passes through.
        mBase.enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {

        // This override forwards without logging, unlike most others, so it leaves no entry in the
        // log.
        mBase.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    @Override
    public String[] fileList() {
        Logger.log(TAG, "By C fileList");
        return mBase.fileList();
    }

    @Override
    public Context getApplicationContext() {
        Logger.log(TAG, "By C getApplicationContext");


        // Returns the delegate's application context, never this proxy.
        return mBase.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        Logger.log(TAG, "By C getApplicationInfo");
        return mBase.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        Logger.log(TAG, "By C getAssets");
        return mBase.getAssets();
    }

    @Override
    public AttributionSource getAttributionSource() {
        Logger.log(TAG, "By C getAttributionSource");
        return mBase.getAttributionSource();
    }

    @Override
    public Context getBaseContext() {
        Logger.log(TAG, "By C getBaseContext");
        // Returns mBase itself rather than asking it for its own base; before attachBaseContext
        // this is the application context.
        return mBase;
    }

    @Override
    public String getBasePackageName() {
        Logger.log(TAG, "By C getBasePackageName");


        // This is built from the delegate's getPackageName, so it and getPackageName always return
        // the same string.
        return mBase.getPackageName();
    }

    @Override
    public File getCacheDir() {
        Logger.log(TAG, "By C getCacheDir");
        return mBase.getCacheDir();
    }

    @Override
    public ClassLoader getClassLoader() {
        Logger.log(TAG, "By C getClassLoader");
        return mBase.getClassLoader();
    }

    @Override
    public File getCodeCacheDir() {
        Logger.log(TAG, "By C getCodeCacheDir");
        return mBase.getCodeCacheDir();
    }

    @Override
    public ContentResolver getContentResolver() {
        Logger.log(TAG, "By C getContentResolver");
        return mBase.getContentResolver();
    }

    @Override
    public File getDataDir() {
        Logger.log(TAG, "By C getDataDir");
        return mBase.getDataDir();
    }

    @Override
    public File getDatabasePath(String name) {
        Logger.log(TAG, "By C getDatabasePath");
        return mBase.getDatabasePath(name);
    }

    @Override
    public File getDir(String name, int mode) {
        Logger.log(TAG, "By C getDir");
        // The platform creates the named directory if it does not exist yet.
        return mBase.getDir(name, mode);
    }

    @Override
    public Display getDisplay() {
        Logger.log(TAG, "By C getDisplay");
        return mBase.getDisplay();
    }

    @Override
    public File getExternalCacheDir() {
        Logger.log(TAG, "By C getExternalCacheDir");
        // Can be null when shared storage is unavailable, so callers must check the result.
        return mBase.getExternalCacheDir();
    }

    @Override
    public File[] getExternalCacheDirs() {
        Logger.log(TAG, "By C getExternalCacheDirs");
        return mBase.getExternalCacheDirs();
    }

    @Override
    public File getExternalFilesDir(String type) {
        Logger.log(TAG, "By C getExternalFilesDir");
        // A null type gives the root of the app's external files directory.
        return mBase.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        Logger.log(TAG, "By C getExternalFilesDirs");
        return mBase.getExternalFilesDirs(type);
    }

    @Override
    public File[] getExternalMediaDirs() {
        Logger.log(TAG, "By C getExternalMediaDirs");
        return mBase.getExternalMediaDirs();
    }

    @Override
    public File getFileStreamPath(String name) {
        Logger.log(TAG, "By C getFileStreamPath");
        return mBase.getFileStreamPath(name);
    }

    @Override
    public File getFilesDir() {
        Logger.log(TAG, "By C getFilesDir");
        return mBase.getFilesDir();
    }

    @Override
    public Executor getMainExecutor() {
        Logger.log(TAG, "By C getMainExecutor");
        return mBase.getMainExecutor();
    }

    @Override
    public Looper getMainLooper() {
        Logger.log(TAG, "By C getMainLooper");
        // The process has one main looper, so the result does not depend on which delegate is
        // attached.
        return mBase.getMainLooper();
    }

    @Override
    public File getNoBackupFilesDir() {
        Logger.log(TAG, "By C getNoBackupFilesDir");
        return mBase.getNoBackupFilesDir();
    }

    @Override
    public File getObbDir() {
        Logger.log(TAG, "By C getObbDir");
        return mBase.getObbDir();
    }

    @Override
    public File[] getObbDirs() {
        Logger.log(TAG, "By C getObbDirs");
        return mBase.getObbDirs();
    }

    @Override
    public String getPackageCodePath() {
        Logger.log(TAG, "By C getPackageCodePath");
        return mBase.getPackageCodePath();
    }

    @Override
    public PackageManager getPackageManager() {
        Logger.log(TAG, "By C getPackageManager");
        return mBase.getPackageManager();
    }

    @Override
    public String getPackageName() {
        Logger.log(TAG, "By C getPackageName");
        return mBase.getPackageName();
    }

    @Override
    public String getPackageResourcePath() {
        Logger.log(TAG, "By C getPackageResourcePath");
        return mBase.getPackageResourcePath();
    }

    @Override
    public ContextParams getParams() {
        Logger.log(TAG, "By C getParams");
        return mBase.getParams();
    }

    @Override
    public Resources getResources() {
        Logger.log(TAG, "By C getResources");
        // Resources read before attachBaseContext come from the application context rather than
        // from the attached base.
        return mBase.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Logger.log(TAG, "By C getSharedPreferences");
        // Calls with the same name return preferences backed by the same file.
        return mBase.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(String name) {
        Logger.log(TAG, "By C getSystemService");
        // The service object comes from the delegate; an unknown service name yields null.
        return mBase.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        Logger.log(TAG, "By C getSystemServiceName");
        return mBase.getSystemServiceName(serviceClass);
    }

    @Override
    public Resources.Theme getTheme() {
        Logger.log(TAG, "By C getTheme");
        // The theme belongs to the delegate, so a setTheme call made through this proxy is what
        // this returns afterwards.
        return mBase.getTheme();
    }

    @Deprecated
    @Override
    public Drawable getWallpaper() {
        Logger.log(TAG, "By C getWallpaper");
        return mBase.getWallpaper();
    }

    @Deprecated
    @Override
    public int getWallpaperDesiredMinimumHeight() {
        Logger.log(TAG, "By C getWallpaperDesiredMinimumHeight");
        return mBase.getWallpaperDesiredMinimumHeight();
    }

    @Deprecated
    @Override
    public int getWallpaperDesiredMinimumWidth() {
        Logger.log(TAG, "By C getWallpaperDesiredMinimumWidth");
        return mBase.getWallpaperDesiredMinimumWidth();
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        Logger.log(TAG, "By C grantUriPermission");
        mBase.grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        Logger.log(TAG, "By C isDeviceProtectedStorage");
        return mBase.isDeviceProtectedStorage();
    }

    @Override
    public boolean isRestricted() {
        Logger.log(TAG, "By C isRestricted");
        return mBase.isRestricted();
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        Logger.log(TAG, "By C moveDatabaseFrom");
        return mBase.moveDatabaseFrom(sourceContext, name);
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        Logger.log(TAG, "By C moveSharedPreferencesFrom");
        return mBase.moveSharedPreferencesFrom(sourceContext, name);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        Logger.log(TAG, "By C openFileInput");
        return mBase.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        Logger.log(TAG, "By C openFileOutput");
        // With MODE_PRIVATE an existing file is overwritten; with MODE_APPEND writes go to its
        // end.
        return mBase.openFileOutput(name, mode);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        Logger.log(TAG, "By C openOrCreateDatabase");
        // This overload passes no DatabaseErrorHandler; the four-argument one further down
        // forwards the caller's handler.
        return mBase.openOrCreateDatabase(name, mode, factory);
    }

    @Deprecated
    @Override
    public Drawable peekWallpaper() {
        Logger.log(TAG, "By C peekWallpaper");
        return mBase.peekWallpaper();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Logger.log(TAG, "By C registerReceiver");
        // On API 34 (UPSIDE_DOWN_CAKE) and above, the receiver is registered through ContextCompat
        // with RECEIVER_EXPORTED, an explicit export flag the platform requires from apps
        // targeting that level for non-system broadcasts. For example, a device on API 33 takes
        // the else branch and registers without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ContextCompat.registerReceiver(mBase, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        } else {
            // Returns the current sticky Intent that matches the filter, or null when there is
            // none.
            return mBase.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C revokeUriPermission");
        mBase.revokeUriPermission(uri, modeFlags);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        Logger.log(TAG, "By C sendBroadcast");
        mBase.sendBroadcast(intent);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        Logger.log(TAG, "By C sendBroadcastAsUser");
        mBase.sendBroadcastAsUser(intent, user);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {

        // Forwarded without logging.
        mBase.sendOrderedBroadcast(intent, receiverPermission);
    }

    @Override
    public void setTheme(int resid) {
        Logger.log(TAG, "By C setTheme");
        mBase.setTheme(resid);
    }

    @Deprecated
    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        Logger.log(TAG, "By C setWallpaper");
        mBase.setWallpaper(bitmap);
    }

    @Override
    public void startActivities(Intent[] intents) {
        Logger.log(TAG, "By C startActivities");
        mBase.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        Logger.log(TAG, "By C startActivity");
        // Before attachBaseContext the delegate is the application context, and starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on the intent, or the
        // platform throws.
        mBase.startActivity(intent);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        Logger.log(TAG, "By C startForegroundService");

        // Once started this way, the service must call startForeground soon, as the platform
        // requires.
        return mBase.startForegroundService(service);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // SendIntentException from the base propagates unchanged.
        mBase.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public ComponentName startService(Intent service) {
        Logger.log(TAG, "By C startService");
        return mBase.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.log(TAG, "By C stopService");
        // True only when a running service matched the intent and was stopped.
        return mBase.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Logger.log(TAG, "By C unbindService");
        // conn must have been bound on this same delegate, or the base cannot match it.
        mBase.unbindService(conn);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Logger.log(TAG, "By C unregisterReceiver");
        // The base throws IllegalArgumentException when the receiver is not registered with it, so
        // registration and removal must reach the same delegate.
        mBase.unregisterReceiver(receiver);
    }

    @Override
    public void updateServiceGroup(ServiceConnection conn, int group, int importance) {
        Logger.log(TAG, "By C updateServiceGroup");
        // conn must refer to a binding already made through bindService.
        mBase.updateServiceGroup(conn, group, importance);
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {

        // Forwarded without logging; a denied check throws SecurityException from the base.
        mBase.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {

        // Forwarded without logging; resultReceiver runs on scheduler, or on the main thread when
        // scheduler is null.
        mBase.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {

        // SendIntentException propagates; options go to the base unchanged.
        mBase.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    public ActivityContextProxy(Context base) {
        // Unlike the no-argument constructor, this one sets mBase to exactly the given context.
        // Any value other than the application context makes a later attachBaseContext throw. A
        // null base lets the attach succeed, but every forward made before it throws
        // NullPointerException.
        mBase = base;
    }

    @Override
    public boolean bindService(Intent service, int flags, Executor executor, ServiceConnection conn) {
        Logger.log(TAG, "By C bindService");
        // The executor-based overload; connection callbacks run on executor rather than on the
        // main thread.
        return mBase.bindService(service, flags, executor, conn);
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {

        // Forwarded without logging; returns PERMISSION_GRANTED or PERMISSION_DENIED from the
        // base.
        return mBase.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    @Override
    public Context createWindowContext(Display display, int type, Bundle options) {
        Logger.log(TAG, "By C createWindowContext");
        // The window context derives from the given display and the current delegate.
        return mBase.createWindowContext(display, type, options);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, @Nullable DatabaseErrorHandler errorHandler) {

        // errorHandler may be null, in which case the base uses its default handling.
        return mBase.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    public void revokeUriPermission(String toPackage, Uri uri, int modeFlags) {
        Logger.log(TAG, "By C revokeUriPermission");
        // Revokes a grant made earlier to toPackage through grantUriPermission.
        mBase.revokeUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        Logger.log(TAG, "By C sendBroadcast");
        // Only receivers holding receiverPermission get this broadcast.
        mBase.sendBroadcast(intent, receiverPermission);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {

        // Forwarded without logging.
        mBase.sendBroadcastAsUser(intent, user, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, String receiverAppOp, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {

        // Forwarded without logging; receiverAppOp further limits which receivers get the
        // broadcast.
        mBase.sendOrderedBroadcast(intent, receiverPermission, receiverAppOp, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Deprecated
    @Override
    public void setWallpaper(InputStream data) throws IOException {
        Logger.log(TAG, "By C setWallpaper");
        // IOException from the base propagates; data is passed to the base as it is.
        mBase.setWallpaper(data);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        Logger.log(TAG, "By C startActivities");
        // options apply to the whole batch; the same new-task rule as startActivity holds before
        // attach.
        mBase.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        Logger.log(TAG, "By C startActivity");
        // options go to the base unchanged.
        mBase.startActivity(intent, options);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {

        // The caller's flags are used exactly as given; unlike the two-argument form, no
        // RECEIVER_EXPORTED is added here.
        return mBase.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Same version split as the two-argument registerReceiver, but the permission and
            // scheduler are also passed through.
            return ContextCompat.registerReceiver(mBase, receiver, filter, broadcastPermission, scheduler, ContextCompat.RECEIVER_EXPORTED);
        } else {
            // Below API 34 the registration carries no export flag.
            return mBase.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {

        // flags pass through exactly as given, so the caller decides whether the receiver is
        // exported.
        return mBase.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public boolean bindIsolatedService(Intent service, int flags, @NonNull String instanceName, Executor executor, @NonNull ServiceConnection conn) {

        // instanceName keeps separate isolated-service instances of the same component apart.
        return mBase.bindIsolatedService(service, flags, instanceName, executor, conn);
    }

    @Override
    public int[] checkUriPermissions(List<Uri> uris, int pid, int uid, int modeFlags) {

        // Forwarded without logging; one result per Uri in the order given.
        return mBase.checkUriPermissions(uris, pid, uid, modeFlags);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {

        // Forwarded without logging; SecurityException from the base propagates when the
        // permission is missing.
        mBase.enforceCallingOrSelfPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {

        // Forwarded without logging; a denied Uri access throws from the base.
        mBase.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {

        // Forwarded without logging.
        mBase.enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {

        // Forwarded without logging; checks the permission for the given pid and uid.
        mBase.enforcePermission(permission, pid, uid, message);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {

        // Forwarded without logging; the lint check for a missing permission is suppressed above.
        mBase.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public boolean startInstrumentation(@NonNull ComponentName className, @Nullable String profileFile, @Nullable Bundle arguments) {

        // Forwarded without logging; returns false when the base cannot start the instrumentation.
        return mBase.startInstrumentation(className, profileFile, arguments);
    }
}
