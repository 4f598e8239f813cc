package logging;

/**
 * Measures time in nanoseconds from start (or from construction); lap gives the time since the
 * previous lap.
 */
public class ElapsedTimer {
    private long startNanos = System.nanoTime();
    private long lapNanos = startNanos;

    public void start() {
        startNanos = System.nanoTime();
        lapNanos = startNanos;
    }

    public long elapsed() {
        return System.nanoTime() - startNanos;
    }

    public long elapsedNanos() {
        return elapsed();
    }

    public long getElapsed() {
        return elapsed();
    }

    public long getElapsedNanos() {
        return elapsed();
    }

    public long total() {
        return elapsed();
    }

    public long lap() {
        long now = System.nanoTime();
        long lap = now - lapNanos;
        lapNanos = now;
        return lap;
    }
}
