/*
 * Holds a loaded ad object together with the AdInfo it came from, a bit flag set and three
 * one-time state markers. Getters that read AdInfo return "no" or 0 when none is attached.
 */
package ads;

import base.ExtraCarrier;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdWrapper extends ExtraCarrier {
    protected Object adObject;
    protected AdInfo adInfo;
    private int flags;
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean shown = new AtomicBoolean(false);
    private AtomicBoolean clicked = new AtomicBoolean(false);

    public String getAdId() {
        if (adInfo == null) {
            return "no";
        }
        return adInfo.getAdId();
    }

    public String getLevel() {
        if (adInfo == null) {
            return "no";
        }
        return adInfo.getLevel();
    }

    public String getKey() {
        return getPid();
    }

    public String getPid() {
        if (adInfo == null) {
            return "no";
        }
        return adInfo.getPid();
    }

    public int getWeight() {
        if (adInfo == null) {
            return 0;
        }
        return adInfo.getWeight();
    }

    public static AdWrapper create() {
        return new AdWrapper();
    }

    /**
     * Flags accumulate by bitwise OR; nothing here clears them.
     */
    public void addFlag(int mask) {
        flags |= mask;
    }

    /**
     * Each tryMark method returns true only for its first call, even across threads, through
     * compareAndSet; later calls return false.
     */
    public boolean tryMarkClicked() {
        return clicked.compareAndSet(false, true);
    }

    public boolean tryMarkLoaded() {
        return loaded.compareAndSet(false, true);
    }

    public boolean tryMarkShown() {
        return shown.compareAndSet(false, true);
    }

    public Object getAdObject() {
        return adObject;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * True only if every bit of mask is set, e.g. after addFlag(1), hasFlag(3) is false while
     * hasFlag(1) is true.
     */
    public boolean hasFlag(int mask) {
        return (flags & mask) == mask;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
