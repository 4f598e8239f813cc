package app.util2;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

public class ThreadUtils {
    /**
     * On the main thread this returns at once, so callers there get no delay.
     */
    public static void sleepOffMainThread(long ms) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) { // 避免主线程卡
                return;
            }
            Thread.sleep(ms);
        } catch (Exception e) {
            Logger.exception("ThreadUtils", e);
        }
    }

    /**
     * onceCount is the number of release calls needed to open the gate, and a negative value
     * throws from CountDownLatch.
     */
    public static CountDownGate createGate(int onceCount) {
        return new CountDownGate(onceCount);
    }

    /**
     * This is a plain field with no locking. A reader on another thread relies on something like
     * the gate's latch to see the write.
     */
    public static class ValueHolder<T> {
        T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    public static class CountDownGate {
        private CountDownLatch latch;

        /**
         * Returns on release or after timeout ms, with no way to tell which. An interrupt is
         * swallowed.
         */
        public void await(long timeout) {
            try {
                if (latch.getCount() > 0) {
                    latch.await(timeout, TimeUnit.MILLISECONDS);
                }
            } catch (Exception ignore) {

            }
        }

        private CountDownGate(int onceCount) {
            latch = new CountDownLatch(onceCount);
        }

        public synchronized void releaseAll() {
            // Counting down a latch already at zero has no effect, so the extra iterations change
            // nothing.
            for (int i = 0; i <= latch.getCount() + 1; i++) {
                try {
                    latch.countDown();
                } catch (Exception ignore) {
                }
            }
        }

        public synchronized void release() {
            try {
                latch.countDown();
            } catch (Exception ignore) {

            }
        }
    }
}
