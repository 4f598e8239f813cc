package admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adconfig.AdConfig;
import aderror.AdError2;
import adhelper.AdRenderer;
import adlistener.AdListener;
import adloader.AdLoadResult;
import adloader.AdLoaderBase;
import ads.AdInfo;
import ads.AdWrapper;
import ads.admob.AdmobAdLoader;
import ads.admob.VungleAdLoader;
import core.AppContext;
import logging.Logger;

/**
 * The ad pool. A placement (AdInfo) is loaded in the background, trying its children in order
 * until one loads; the ad waits in the pool under the placement's pid until taken. Listeners hear
 * on the main thread, either about every placement or about the one they were added with.
 */
public class AdManager {
    private static final String TAG = "AD.AdManager";
    private static final AdManager instance = new AdManager();
    private static volatile boolean inited;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService loaders = Executors.newCachedThreadPool();
    private final Map<String, AdWrapper> pool = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<>());
    private final List<AdListener> listeners = new ArrayList<>();
    private final Map<AdListener, String> listenerPids = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public static AdManager getAdPool() {
        return instance;
    }

    public static AdInfo getAdInfo(String pid) {
        return AdConfig.getAdInfo(pid);
    }

    /**
     * Starts the ad SDKs that need it (Vungle); AdMob needs no start.
     */
    public static synchronized void init() {
        if (inited) {
            return;
        }
        VungleAds.init(AppContext.getContext(), AdConfig.getVungleAppId(), new InitializationListener() {
            @Override
            public void onSuccess() {
                inited = true;
            }

            @Override
            public void onError(VungleError vungleError) {
                Logger.error(TAG, "vungle init failed: " + vungleError.getErrorMessage());
            }
        });
    }

    public static void init(Context context) {
        init();
    }

    public static void initAds() {
        init();
    }

    public static boolean isInited() {
        return inited;
    }

    public static boolean isInitFinished() {
        return inited;
    }

    /**
     * Loads the app-open placement, so it is ready when the app comes back.
     */
    public static void preloadAds(Context context) {
        instance.preload(AdConfig.getOpenAdInfo());
    }

    // ---- loading

    private static AdLoaderBase loaderFor(AdInfo info) {
        switch (info.getProvider()) {
            case ADMOB:
                return AdmobAdLoader.getInstance();
            case VUNGLE:
                return VungleAdLoader.getInstance();
            default:
                return null;
        }
    }

    /**
     * A placement already in the pool or being loaded is not loaded again.
     */
    public void preload(AdInfo... infos) {
        for (AdInfo info : infos) {
            if (info == null || !info.isValid() || pool.containsKey(info.getPid()) || !loading.add(info.getPid())) {
                continue;
            }
            loaders.execute(() -> loadNow(info));
        }
    }

    private void loadNow(AdInfo info) {
        List<AdInfo> children = info.isParent() ? info.getAdInfos() : Collections.singletonList(info);
        AdError2 error = new AdError2(1, "no ad for " + info.getPid());
        for (AdInfo child : new ArrayList<>(children)) {
            AdLoaderBase loader = loaderFor(child);
            if (!child.isEnable() || loader == null) {
                continue;
            }
            AdLoadResult result = loader.load(AppContext.getContext(), child);
            if (result.getAdWrapper() != null) {
                pool.put(info.getPid(), result.getAdWrapper());
                loading.remove(info.getPid());
                Logger.info(TAG, "loaded " + child.cacheKey());
                dispatch(info.getPid(), l -> l.onAdLoaded(info, result.getAdWrapper(), false));
                return;
            }
            error = result.getError();
        }
        loading.remove(info.getPid());
        AdError2 finalError = error;
        Logger.info(TAG, "load failed " + info.getPid() + " " + error);
        dispatch(info.getPid(), l -> l.onAdLoadFailed(info, false, finalError));
    }

    public void load(AdInfo info) {
        preload(info);
    }

    /**
     * Loads the placement after delayMs. Each ad id already carries its time limit
     * (AdConfig.getTimeout), which the loaders keep; timeoutMs is that same value.
     */
    public void loadDelayed(AdInfo info, long delayMs, long timeoutMs) {
        main.postDelayed(() -> preload(info), delayMs);
    }

    public void load(AdInfo info, long delayMs, long timeoutMs) {
        loadDelayed(info, delayMs, timeoutMs);
    }

    public void loadAd(AdInfo info, long delayMs, long timeoutMs) {
        loadDelayed(info, delayMs, timeoutMs);
    }

    public void loadAd(AdInfo info) {
        preload(info);
    }

    public void preloadAd(AdInfo info) {
        preload(info);
    }

    public void prepare(AdInfo info) {
        preload(info);
    }

    public void register(AdInfo info) {
        preload(info);
    }

    /**
     * The listener hears about this placement; an ad already in the pool is told at once.
     */
    public void loadAd(AdInfo info, AdListener listener) {
        if (info == null) {
            return;
        }
        addListener(info, listener);
        preload(info);
    }

    public void load(AdInfo info, AdListener listener) {
        loadAd(info, listener);
    }

    // ---- the pool

    /**
     * The placement's waiting ad, taken out of the pool when remove is true.
     */
    public AdWrapper getAd(AdInfo info, boolean remove) {
        if (info == null) {
            return null;
        }
        return remove ? pool.remove(info.getPid()) : pool.get(info.getPid());
    }

    public AdWrapper getCachedAd(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    public AdWrapper obtain(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    public AdWrapper fetch(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    /**
     * Drops the placement's waiting ad and releases it.
     */
    public void close(AdInfo info) {
        AdWrapper wrapper = getAd(info, true);
        if (wrapper != null) {
            AdRenderer.release(wrapper);
        }
    }

    public void destroy(AdInfo info) {
        close(info);
    }

    public void release(AdInfo info) {
        close(info);
    }

    public void releaseAd(AdInfo info) {
        close(info);
    }

    public void cancel(AdInfo info) {
        close(info);
    }

    /**
     * A placement with no ad waiting starts loading; a waiting ad is kept for the listener added next.
     */
    public void reset(AdInfo info) {
        preload(info);
    }

    /**
     * Takes an ad that cannot be shown out of the pool.
     */
    public void removeAd(AdWrapper wrapper) {
        synchronized (pool) {
            pool.values().remove(wrapper);
        }
    }

    public void consumeAd(AdWrapper wrapper) {
        removeAd(wrapper);
    }

    public AdWrapper findCached(AdInfo info, boolean remove) {
        return getAd(info, remove);
    }

    /**
     * Drops the placement's waiting ad and loads a new one.
     */
    public void reload(AdInfo info) {
        close(info);
        preload(info);
    }

    /**
     * After a placement's ad showed, its next one is loaded.
     */
    public void handleAdShown(AdInfo info) {
        preload(info);
    }

    public void retry(AdInfo info) {
        preload(info);
    }

    public void loadAds(AdInfo... infos) {
        preload(infos);
    }

    public void onOpenAdNotFound(AdInfo info) {
        preload(info);
    }

    /**
     * There is no refresh timer here: a banner shows what it loaded until it is released.
     */
    public void stopAutoRefresh(AdInfo info) {
        Logger.info(TAG, "stopAutoRefresh " + (info == null ? null : info.getPid()));
    }

    public void pause(AdInfo info) {
        stopAutoRefresh(info);
    }

    // ---- listeners

    public synchronized void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The listener hears about this placement; an ad already in the pool is told at once.
     */
    public synchronized void addListener(AdInfo info, AdListener listener) {
        addListener(listener);
        if (listener != null && info != null) {
            listenerPids.put(listener, info.getPid());
            AdWrapper cached = pool.get(info.getPid());
            if (cached != null) {
                main.post(() -> listener.onAdLoaded(info, cached, true));
            }
        }
    }

    public void addExtraListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void registerListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void setAdListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void setLoadListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public void setShowListener(AdInfo info, AdListener listener) {
        addListener(info, listener);
    }

    public synchronized void removeListener(AdListener listener) {
        listeners.remove(listener);
        listenerPids.remove(listener);
    }

    public void removeListener(AdInfo info, AdListener listener) {
        removeListener(listener);
    }

    public void removeAdListener(AdListener listener) {
        removeListener(listener);
    }

    public void unregister(AdListener listener) {
        removeListener(listener);
    }

    public void unregisterListener(AdListener listener) {
        removeListener(listener);
    }

    /**
     * A request is its listener: cancelled, it hears nothing more.
     */
    public void cancelAd(AdListener request) {
        removeListener(request);
    }

    private interface Call {
        void on(AdListener listener);
    }

    /**
     * On the main thread, to every listener added for pid or for all placements.
     */
    private void dispatch(String pid, Call call) {
        main.post(() -> {
            List<AdListener> targets;
            synchronized (this) {
                targets = new ArrayList<>();
                for (AdListener l : listeners) {
                    String own = listenerPids.get(l);
                    if (own == null || own.equals(pid)) {
                        targets.add(l);
                    }
                }
            }
            for (AdListener l : targets) {
                call.on(l);
            }
        });
    }

    // ---- show events

    public void recordImpression(AdWrapper wrapper) {
        dispatch(wrapper.getPid(), l -> {
            l.onAdOpened(wrapper);
            l.onAdImpression(wrapper);
        });
    }

    /**
     * For the ads shown by the caller itself: counts the impression once.
     */
    public void recordShow(AdWrapper wrapper) {
        if (wrapper.tryMarkShown()) {
            recordImpression(wrapper);
        }
    }

    /**
     * A clicked ad is not offered again: the placement's next prepare loads a new one. The
     * clicked ad stays with the page that shows it, which releases it.
     */
    public void notifyClicked(AdInfo info) {
        pool.remove(info.getPid());
    }

    public void notifyClicked(AdWrapper wrapper) {
        dispatch(wrapper.getPid(), l -> l.onAdClicked(wrapper));
    }

    public void notifyEvent(AdWrapper wrapper, int event, Map<String, Object> extra) {
        dispatch(wrapper.getPid(), l -> {
            l.onAdEvent(wrapper, event, extra);
            if (event == 6 || event == 9) {
                l.onAdClosed(wrapper);
            }
        });
    }

    public void onShowFailed(AdWrapper wrapper) {
        notifyEvent(wrapper, 2, Collections.singletonMap("code", -1));
    }
}
