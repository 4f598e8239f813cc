package admanager;

/**
 * The reward-video placement the sticker preview loads to unlock forwarding and downloading; the
 * same "pdr1" placement the sticker and pack detail pages reward through.
 */
public class EmotionTextViewModel {

    public static String getRewardVid() {
        return "pdr1";
    }
}
