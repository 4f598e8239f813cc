package com.calrolin.common.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers from min (included) to max (excluded); max not above min gives min.
 */
public class RandomUtil {
    public static int nextInt(int min, int max) {
        return max <= min ? min : ThreadLocalRandom.current().nextInt(min, max);
    }

    public static int randomInt(int min, int max) {
        return nextInt(min, max);
    }

    public static long nextLong(long min, long max) {
        return max <= min ? min : ThreadLocalRandom.current().nextLong(min, max);
    }

    public static long randomLong(long min, long max) {
        return nextLong(min, max);
    }
}
