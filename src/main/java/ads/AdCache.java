/*
 * Pairs an AdWrapper with the store time given at construction; neither field can change
 * afterwards, and toString prints both.
 */
package ads;

public class AdCache {
    private AdWrapper mAdWrapper;
    private long mStoreTime;

    public AdCache(AdWrapper adWrapper, long storeTime) {
        mAdWrapper = adWrapper;
        mStoreTime = storeTime;
    }

    public AdWrapper getAdWrapper() {
        return mAdWrapper;
    }

    public long getStoreTime() {
        return mStoreTime;
    }

    @Override
    public String toString() {
        return "AdCache{" +
                "mAdWrapper=" + mAdWrapper +
                ", mStoreTime=" + mStoreTime +
                '}';
    }
}
