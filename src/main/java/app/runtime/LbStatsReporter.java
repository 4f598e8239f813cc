/*
 * Keeps running counters in the Prefs store, one key per outcome, and flushes them as a single
 * analytics event. Each record method increments one counter, and recordResultCode also bumps the
 * finish counter for every result. reportSummary reads all counters, logs them bucketed under the
 * given portal option, then removes them so the next summary starts from zero, while the report
 * count key is kept across summaries.
 */
package app.runtime;

import app.analytics.EventLogger;

import app.store.Prefs;

import core.AppContext;

public class LbStatsReporter {
    public static void recordResultCode(ResultCode result) {
        switch (result){
            case SKIP_FAMILY:
                Prefs.getInstance().increment("lb_stats_skip_self");
                break;
            case SKIP_RATE:
                Prefs.getInstance().increment("lb_stats_skip_rate");
                break;
            case SKIP_INSTALLED:
                Prefs.getInstance().increment("lb_stats_skip_installed");
                break;
            case PROCESS_SUCC:
                Prefs.getInstance().increment("lb_stats_succ");
                break;
            // Codes without their own counter, such as DEFAULT, DECODE_FAILED or NO_FILE, are
            // counted only in the finish total below.
            default://do nothing
                break;
        }
        // Runs for every code, so finish minus the four named counters gives the number of results
        // that have no counter of their own.
        Prefs.getInstance().increment("lb_stats_finish");
    }

    public static void reportSummary(String option){
        // The first call only creates the report counter at 0 and logs nothing; counters gathered
        // so far stay in place and are sent with the next call.
        if(!Prefs.getInstance().contains("lb_stats_report_count")){
            Prefs.getInstance().putInt("lb_stats_report_count",0);
            return;
        }

        int reportTimes = Prefs.getInstance().increment("lb_stats_report_count");
        int start = Prefs.getInstance().getInt("lb_stats_start");
        int failedByRate = Prefs.getInstance().getInt("lb_stats_skip_rate");
        int failedByGoodBodyGuard = Prefs.getInstance().getInt("lb_stats_skip_self");
        int failedByAlreadyInstalled = Prefs.getInstance().getInt("lb_stats_skip_installed");
        int succ = Prefs.getInstance().getInt("lb_stats_succ");
        int finish = Prefs.getInstance().getInt("lb_stats_finish");
        int failedByDownload = Prefs.getInstance().getInt("lb_stats_failed");
        int stickerObserver = Prefs.getInstance().getInt("lb_stats_sticker_observer");

        // Keys are sent without the prefix, e.g. "lb_stats_skip_rate" goes out as "skip_rate", and
        // each value passes through countBucket instead of being sent as a raw count.
        EventLogger.ParamsBuilder paramsBuilder = EventLogger.newParamsBuilder().put("portal", option)
                .put(stripPrefix("lb_stats_report_count"), EventLogger.countBucket(reportTimes))
                .put(stripPrefix("lb_stats_start"), EventLogger.countBucket(start))
                .put(stripPrefix("lb_stats_skip_rate"), EventLogger.countBucket(failedByRate))
                .put(stripPrefix("lb_stats_skip_self"), EventLogger.countBucket(failedByGoodBodyGuard))
                .put(stripPrefix("lb_stats_skip_installed"), EventLogger.countBucket(failedByAlreadyInstalled))
                .put(stripPrefix("lb_stats_succ"), EventLogger.countBucket(succ))
                .put(stripPrefix("lb_stats_finish"), EventLogger.countBucket(finish))
                .put(stripPrefix("lb_stats_failed"), EventLogger.countBucket(failedByDownload))
                .put(stripPrefix("lb_stats_sticker_observer"), EventLogger.countBucket(stickerObserver));

        EventLogger.logWithParams(AppContext.getContext(),"LB", paramsBuilder.build(),"Summary");
        // Clearing happens only after logging; lb_stats_report_count is not removed here, so it
        // keeps growing across summaries.
        Prefs.getInstance().remove("lb_stats_start");
        Prefs.getInstance().remove("lb_stats_skip_rate");
        Prefs.getInstance().remove("lb_stats_skip_self");
        Prefs.getInstance().remove("lb_stats_skip_installed");
        Prefs.getInstance().remove("lb_stats_succ");
        Prefs.getInstance().remove("lb_stats_failed");
        Prefs.getInstance().remove("lb_stats_finish");
        Prefs.getInstance().remove("lb_stats_sticker_observer");
    }

    /**
     * replace removes every occurrence of the prefix, not only a leading one; each key used here
     * contains it exactly once.
     */
    private static String stripPrefix(String key) {
        return key.replace("lb_stats_", "");
    }

    public static void recordFailed() {
        Prefs.getInstance().increment("lb_stats_failed");
    }

    public static void recordStart() {
        Prefs.getInstance().increment("lb_stats_start");
    }

    public static void recordStickerObserver() {
        Prefs.getInstance().increment("lb_stats_sticker_observer");
    }
}
