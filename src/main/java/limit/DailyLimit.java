package limit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.ConfigLoader;
import app.store.Prefs;

/**
 * Free actions a day. While the remote config enables the limit, the day's count stops at
 * free_download_limit; the count starts again each day.
 */
public enum DailyLimit {
    Download;

    private String todayKey() {
        return "daily_limit_" + name() + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int count() {
        return Prefs.getInstance().getInt(todayKey(), 0);
    }

    public void increase() {
        Prefs.getInstance().putInt(todayKey(), count() + 1);
    }

    public boolean isReached() {
        ConfigLoader config = ConfigLoader.getInstance();
        return config.isDownloadLimitEnabled() && count() >= config.getFreeDownloadLimit();
    }
}
