/*
 * Drives the consent form from Google's User Messaging Platform. An update asks the SDK for fresh
 * consent info and loads the form when consent is needed; a later showConsentForm call displays it
 * and reports the choice to page events and to Firebase consent settings. Calls must come in that
 * order, because showConsentForm only shows a form that an earlier update on the same instance
 * stored in consentForm. The companion holds state shared by every instance: the cached consent
 * status, the shownOnOpen flag and a main-thread Handler that runs the update timeout. Whether the
 * flow runs depends on the locale country, a remote debug flag and the parsed CMP config.
 */
package app.consent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import app.config.ConfigLoader
import core.AppContext
import app.debug.RemoteConfigGate
import app.dialog.LoadingDialog
import logging.Logger
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.ToastUtils
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.ads.cmp.CMPConfig
import com.bratelio.sticker.ads.cmp.CMPConfigJsonAdapter
import java.util.EnumMap
import java.util.Locale

/**
 * Each instance is bound to one Activity, which is used to request updates and to load and show
 * the form.
 */
class CmpHelper(private val activity: Activity) {
    /**
     * Receives purposeConsented as true only when the stored purpose level is 2 or 3. formShown is
     * false when no form was shown.
     */
    interface ResultCallback {
        fun onResult(purposeConsented: Boolean, formShown: Boolean)
    }

    /**
     * Receives success as true once a form is loaded or no form is needed. It is false on skip,
     * timeout or error.
     */
    interface UpdateCallback {
        fun onFinished(success: Boolean)
    }

    // Passes on only the first result; later calls (e.g. after the timeout fired) are ignored.
    private class OnceCallbackWrapper(private val callback: UpdateCallback?) : UpdateCallback {
        /**
         * Guarded by the instance monitor, so the timeout Runnable and the SDK listeners cannot
         * both deliver a result.
         */
        private var finished = false

        @Synchronized
        override fun onFinished(success: Boolean) {
            if (!finished) {
                finished = true
                callback?.onFinished(success)
            }
        }

        @Synchronized
        fun isFinished(): Boolean {
            return finished
        }
    }

    /**
     * The SDK consent state for this activity. Its status is copied into the shared consentStatus
     * at the points where it may have changed.
     */
    private val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)
    private var consentForm: ConsentForm? = null

    init {
        // Refreshes the companion's cached status on every construction, so the static getters see
        // the SDK value even before an update runs.
        consentStatus = consentInfo.consentStatus
    }

    /**
     * Builds a full EnumMap of four consent types from single characters of the stored
     * purpose-consents string and hands it to Firebase Analytics in one setConsent call.
     */
    private fun reportConsentToAnalytics() {
        val purposeConsents = storedPurposeConsents
        val consents: MutableMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> =
            EnumMap(FirebaseAnalytics.ConsentType::class.java)
        // Analytics storage and ad storage both follow the character at index 0.
        putConsentFlag(purposeConsents, consents, FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, 0)
        putConsentFlag(purposeConsents, consents, FirebaseAnalytics.ConsentType.AD_STORAGE, 0)
        // Ad user data and ad personalization both follow the character at index 3.
        putConsentFlag(purposeConsents, consents, FirebaseAnalytics.ConsentType.AD_USER_DATA, 3)
        putConsentFlag(purposeConsents, consents, FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, 3)
        Logger.log(TAG, "Firebase Analysis Info : ")
        FirebaseAnalytics.getInstance(AppContext.get()).setConsent(consents)
    }

    private fun putConsentFlag(
        consentString: String,
        out: MutableMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>,
        type: FirebaseAnalytics.ConsentType,
        index: Int
    ) {
        val length = consentString.length
        // A missing index counts as denied. For example, "1" gives GRANTED for index 0 but DENIED
        // for index 3, because its length of 1 is not greater than 3.
        out[type] = if (length > index && consentString[index] == '1') FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
    }

    /**
     * Runs when the shown form closes. It re-reads the status, logs the outcome by purpose level,
     * pushes the consents to Firebase, adjusts a preference key and then reports to the caller.
     */
    private fun onFormDismissed(startTime: Long, showType: ShowType, resultCallback: ResultCallback?, formError: FormError?) {
        consentStatus = consentInfo.consentStatus
        if (formError != null) {
            logPageEvent("CMP", hashMapOf("portal" to showType.label),
                "Show", "Consent", "Fail")
        }
        // The bucket here measures the time since the form was shown, not the load time.
        logPageEvent("CMP",
            hashMapOf("portal" to getLoadTimeBucket(startTime)), "Dismissed")
        Logger.log(TAG, "ConsentForm Dismissed -> " + consentInfo.consentStatus)
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.get())
        // A level outside 0 to 3 logs no Result event. The getter only returns 0 to 3, so every
        // case is covered.
        when (purposeConsentLevel) {
            0 -> logPageEvent("CMP",
                hashMapOf("portal" to showType.label),
                "Result", "RefuseAll")
            1 -> logPageEvent("CMP",
                hashMapOf("portal" to showType.label),
                "Result", "RefuseImportant")
            2 -> logPageEvent("CMP",
                hashMapOf("portal" to showType.label),
                "Result", "AgreeImportant")
            3 -> logPageEvent("CMP",
                hashMapOf("portal" to showType.label),
                "Result", "AgreeAll")
        }
        reportConsentToAnalytics()
        // For levels 2 and 3, the key is removed only when it holds 0, so any other stored value
        // stays. Levels 0 and 1 always write 0.
        if (purposeConsentLevel == 3 || purposeConsentLevel == 2) {
            if (preferences.contains("gad_has_consent_for_cookies") && preferences.getInt("gad_has_consent_for_cookies", 0) == 0) {
                preferences.edit().remove("gad_has_consent_for_cookies").apply()
            }
        } else {
            preferences.edit().putInt("gad_has_consent_for_cookies", 0).apply()
        }
        // formShown is always true here, because this path is only reached from a shown form.
        if (resultCallback != null) {
            val hasConsent = purposeConsentLevel == 3 || purposeConsentLevel == 2
            resultCallback.onResult(hasConsent, true)
        }
    }

    /**
     * Unless forced, it first checks shouldShowConsentForm. It then requests consent info and
     * races the SDK callbacks against a timeout on mainHandler. The wrapper passes on only the
     * first of the timeout or an SDK outcome.
     */
    private fun startConsentUpdate(force: Boolean, callback: UpdateCallback?) {
        val safeCallback = OnceCallbackWrapper(callback)
        // Skipping reports false, just like a failure, so callers cannot tell a skip from an
        // error.
        if (!force && !shouldShowConsentForm()) {
            safeCallback.onFinished(false)
            return
        }
        val startTime = System.currentTimeMillis()
        val builder = ConsentRequestParameters.Builder()
        // The debug settings apply only while the remote gate is on.
        if (RemoteConfigGate.isEnabled()) {
            builder.setConsentDebugSettings(
                ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("3A47DC13AB9D2867994E9F810BF451C2")
                    .addTestDeviceHashedId("65CA110B89AC3E2AD912AAF38148EB36")
                    .addTestDeviceHashedId("D92AC8E0CBAB2A6C5260303E178FF09A")
                    .setForceTesting(true)
                    .build()
            )
        }
        val params: ConsentRequestParameters = builder.setTagForUnderAgeOfConsent(false).build()
        logPageActions("CMP", "Update")
        // cmpConfig parses the config JSON again on each access. Here it supplies the delay, in
        // milliseconds, passed to postDelayed.
        val timeout = cmpConfig.update_timeout
        val updateTimeout = Runnable { onUpdateTimeout(safeCallback) }
        // The timeout is posted before the request starts, so a request that never calls back
        // still finishes the caller's callback.
        mainHandler.postDelayed(updateTimeout, timeout)
        consentInfo.requestConsentInfoUpdate(activity, params, {
            onUpdateSuccess(startTime, force, updateTimeout, safeCallback)
        }, { error ->
            onUpdateFailed(startTime, updateTimeout, safeCallback, error)
        })
    }

    /**
     * Reports false only if no SDK outcome arrived first. A late success may still load and store
     * a form, but the caller has already been told false.
     */
    private fun onUpdateTimeout(safeCallback: OnceCallbackWrapper) {
        if (!safeCallback.isFinished()) {
            logPageActions("CMP", "Update", "OutTime")
            safeCallback.onFinished(false)
        }
    }

    private fun onUpdateSuccess(startTime: Long, force: Boolean, updateTimeout: Runnable, safeCallback: OnceCallbackWrapper) {
        logPageEvent("CMP",
            hashMapOf("portal" to getLoadTimeBucket(startTime)), "Update", "Success")
        consentStatus = consentInfo.consentStatus
        Logger.log(TAG, "UpdateSuccess -> $consentStatus")
        // && binds tighter than ||, so OBTAINED counts only together with level 0 or 1. For
        // example, OBTAINED with stored "0" gives level 0, so the form loads. OBTAINED with
        // "11111111111" does not.
        val needShowForm = force || consentStatus == ConsentInformation.ConsentStatus.REQUIRED || consentStatus == ConsentInformation.ConsentStatus.OBTAINED && (purposeConsentLevel == 0 || purposeConsentLevel == 1)
        if (needShowForm) {
            logPageActions("CMP", "Needed", "Show")
            logPageActions("CMP", "Load", "Consent")
            // Timeout cancellation and the callback are left to the load listeners. The timeout
            // still covers the form load.
            UserMessagingPlatform.loadConsentForm(activity, { consentForm -> onFormLoaded(startTime, updateTimeout, safeCallback, consentForm) }, { error ->
                onFormLoadFailed(startTime, updateTimeout, safeCallback, error)
            })
        } else {
            // No form is needed, so the pending timeout is cancelled and success is reported
            // without loading one.
            mainHandler.removeCallbacks(updateTimeout)
            safeCallback.onFinished(true)
        }
    }

    /**
     * Storing the form is what lets showConsentForm display it later on this instance.
     */
    private fun onFormLoaded(startTime: Long, updateTimeout: Runnable, safeCallback: OnceCallbackWrapper, consentForm: ConsentForm) {
        this.consentForm = consentForm
        logPageEvent("CMP",
            hashMapOf("portal" to getLoadTimeBucket(startTime)), "Load", "Consent", "Success")
        mainHandler.removeCallbacks(updateTimeout)
        safeCallback.onFinished(true)
    }

    private fun onFormLoadFailed(startTime: Long, updateTimeout: Runnable, safeCallback: OnceCallbackWrapper, error: FormError) {
        // Forcing UNKNOWN makes shouldShowConsentForm return true on the next check, so a later
        // update tries again.
        consentStatus = ConsentInformation.ConsentStatus.UNKNOWN
        logPageEvent("CMP",
            hashMapOf("portal" to getLoadTimeBucket(startTime)), "Load", "Consent", "Fail")
        mainHandler.removeCallbacks(updateTimeout)
        Logger.log(TAG, "ConsentForm Error -> " + consentInfo.consentStatus)
        safeCallback.onFinished(false)
    }

    private fun onUpdateFailed(startTime: Long, updateTimeout: Runnable, safeCallback: OnceCallbackWrapper, requestConsentError: FormError) {
        logPageEvent("CMP",
            hashMapOf("portal" to getLoadTimeBucket(startTime)), "Update", "Fail")
        mainHandler.removeCallbacks(updateTimeout)
        consentStatus = consentInfo.consentStatus
        Logger.log(TAG, "UpdateFailure -> $consentStatus : ${requestConsentError.message}")
        // Only an event is logged here; the callback still receives false.
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            logPageActions("CMP", "Needed", "Show")
        }
        safeCallback.onFinished(false)
    }

    /**
     * Settings-type requests skip the status checks, but every request still needs a form loaded
     * by an earlier update on this instance.
     */
    fun showConsentForm(showType: ShowType, resultCallback: ResultCallback? = null) {
        // The status is read live from the SDK here, not from the shared cached copy.
        val shouldShow = consentForm != null && (showType.fromSettings
            || consentInfo.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
            || (consentInfo.consentStatus == ConsentInformation.ConsentStatus.OBTAINED && (purposeConsentLevel == 0 || purposeConsentLevel == 1)))
        if (shouldShow) {
            val startTime = System.currentTimeMillis()
            logPageEvent("CMP",
                hashMapOf("portal" to showType.label),
                "Show", "Consent")
            // Marks that an open-time form was shown in this process. This turns later open
            // requests into HotOpen and blocks retry mode 1.
            if (showType == ShowType.FirstOpen || showType == ShowType.ColdOpen || showType == ShowType.HotOpen) {
                shownOnOpen = true
            }
            // The form itself is not cleared after showing, so a later call can show it again.
            consentForm!!.show(activity) { formError -> onFormDismissed(startTime, showType, resultCallback, formError) }
        } else {
            Logger.log(TAG, "ConsentForm NotNeed -> " + consentInfo.consentStatus)
            // Reports no consent and no form.
            resultCallback?.onResult(false, false)
        }
    }

    /**
     * Buckets elapsed milliseconds by upper bound. For example, 1500 ms fails the 300, 500 and
     * 1000 tests and matches < 2000, giving "1-2s". 60000 ms or more gives ">1min".
     */
    private fun getLoadTimeBucket(startTime: Long): String {
        val duration = System.currentTimeMillis() - startTime
        return when {
            duration < 300L -> "0-0.3s"
            duration < 500L -> "0.3-0.5s"
            duration < 1000L -> "0.5-1s"
            duration < 2000L -> "1-2s"
            duration < 3000L -> "2-3s"
            duration < 4000L -> "3-4s"
            duration < 5000L -> "4-5s"
            duration < 8000L -> "5-8s"
            duration < 10000L -> "8-10s"
            duration < 20000L -> "10-20s"
            duration < 30000L -> "20-30s"
            duration < 40000L -> "30-40s"
            duration < 50000L -> "40-50s"
            duration < 60000L -> "50-60s"
            else -> ">1min"
        }
    }

    /**
     * A non-forced update, so it is skipped whenever shouldShowConsentForm returns false.
     */
    fun requestUpdate(callback: UpdateCallback?) {
        startConsentUpdate(false, callback)
    }

    companion object {
        private const val TAG = "CMPHelper"

        /**
         * Country codes are compared against the locale country after uppercasing with
         * Locale.ROOT.
         */
        private val EEA_COUNTRIES = listOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
            "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"
        )

        /**
         * Lives for the process only and is never reset here.
         */
        private var shownOnOpen = false
        /**
         * Bound to the main looper, so the timeout Runnable runs on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Starts as REQUIRED until an instance copies the SDK status.
         */
        private var consentStatus = ConsentInformation.ConsentStatus.REQUIRED

        // 0: no stored consents or "0", 1: no purpose granted, 2: some purposes granted, 3: all purposes granted
        private val purposeConsentLevel: Int
            get() {
                val consents = storedPurposeConsents
                Logger.log(TAG, "IABTCF_PurposeConsents : $consents")
                return when {
                    TextUtils.isEmpty(consents) -> 0
                    // Only an exact string of eleven '1' characters gives 3. A longer or shorter
                    // all-ones string gives 2.
                    TextUtils.equals("11111111111", consents) -> 3
                    // The single string "0" counts as 0, while "00" has no '1' and gives 1.
                    TextUtils.equals("0", consents) -> 0
                    consents.contains("1") -> 2
                    else -> 1
                }
            }

        private val storedPurposeConsents: String
            get() {
                val preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.get())
                // Read from the default shared preferences, with an absent or null value turned
                // into an empty string.
                return preferences.getString("IABTCF_PurposeConsents", "") ?: ""
            }

        private val cmpConfig: CMPConfig
            get() {
                val moshi = Moshi.Builder().build()
                val jsonAdapter = CMPConfigJsonAdapter(moshi)
                // A null parse result falls back to a default CMPConfig.
                return jsonAdapter.fromJson(ConfigLoader.getInstance().cmp) ?: CMPConfig()
            }

        @JvmStatic
        val isConsentSettled: Boolean
            get() {
                // When the CMP is disabled this is always true. Otherwise it is true only when the
                // cached status is OBTAINED.
                return if (!isCmpEnabled) true else consentStatus == ConsentInformation.ConsentStatus.OBTAINED
            }

        @JvmStatic
        val showType: ShowType
            get() {
                // An empty stored string means FirstOpen, even after a form was shown on open.
                return if (TextUtils.isEmpty(storedPurposeConsents)) ShowType.FirstOpen else if (shownOnOpen) ShowType.HotOpen else ShowType.ColdOpen
            }

        /**
         * Whether the device locale's country is one where consent is asked.
         */
        @JvmStatic
        fun isEeaUser(): Boolean = EEA_COUNTRIES.contains(Locale.getDefault().country.uppercase(Locale.ROOT))

        /**
         * Forwards to isCmpEnabled, so it also logs and parses the config on each call.
         */
        @JvmStatic
        fun isConsentEnabled(): Boolean = isCmpEnabled

        /**
         * Same flow as checkConsent: a forced update, then a Setting-type form.
         */
        @JvmStatic
        fun show(activity: Activity) = checkConsent(activity)

        /**
         * Checks run in order: the cached debug flag forces true, then the locale country must be
         * in the list, then the current time must be past cmpConfig.enable_time.
         */
        val isCmpEnabled: Boolean
            get() {
                if (RemoteConfigGate.getCachedBoolean("debug_cmp_force_enable") == true) return true
                val country = Locale.getDefault().country
                val isInEea = EEA_COUNTRIES.contains(country.uppercase(Locale.ROOT))
                return if (!isInEea) {
                    Logger.log(TAG, "isOpenCMP (not in country): false")
                    false
                } else {
                    // Equality with enable_time counts as not yet enabled.
                    if (System.currentTimeMillis() > cmpConfig.enable_time) {
                        Logger.log(TAG, "isOpenCMP (> time): true")
                        true
                    } else {
                        Logger.log(TAG, "isOpenCMP (< time): false")
                        false
                    }
                }
            }

        /**
         * Checks run in order: the CMP must be enabled and the status not NOT_REQUIRED, then
         * REQUIRED or UNKNOWN always asks, levels 2 and 3 never ask, and for levels 0 and 1
         * retry_mode decides.
         */
        fun shouldShowConsentForm(): Boolean {
            if (!isCmpEnabled) return false
            if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) return false
            return if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED || consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
                true
            } else if (purposeConsentLevel != 0 && purposeConsentLevel != 1) {
                false
            } else when (cmpConfig.retry_mode) {
                0 -> false
                // Mode 0 never asks again and mode 1 asks only until an open-time form was shown
                // in this process. Any other value always asks.
                1 -> if (!shownOnOpen) true else false
                else -> true
            }
        }

        /**
         * Resets the SDK consent state only. The cached consentStatus and the stored preference
         * strings are left as they are.
         */
        @JvmStatic
        fun resetConsent(activity: Activity) {
            UserMessagingPlatform.getConsentInformation(activity).reset()
        }

        /**
         * Shows a loading dialog and runs a forced update on a new instance. It then shows a
         * Setting form on success, or a retry toast on failure.
         */
        fun checkConsent(activity: Activity) {
            LoadingDialog.show(activity)
            val cmpHelper = CmpHelper(activity)
            cmpHelper.startConsentUpdate(true, object : UpdateCallback {
                override fun onFinished(success: Boolean) {
                    LoadingDialog.dismiss()
                    if (success) {
                        // Setting has fromSettings true, so the form shows whatever the status,
                        // provided a form was loaded.
                        cmpHelper.showConsentForm(ShowType.Setting)
                    } else {
                        ToastUtils.showShortToastRes(activity, R.string.try_again)
                    }
                }
            })
        }
    }
}
