package timing;

/**
 * startTime is the wall clock at reset(), in microseconds since the epoch. elapsed() counts
 * microseconds since reset() on the monotonic clock.
 */
public final class NetworkTimer {
    public long startTime;
    public long startNanos;

    public NetworkTimer() {
        reset();
    }

    public final void reset() {
        startTime = System.currentTimeMillis() * 1000L;
        startNanos = System.nanoTime();
    }

    public final long elapsed() {
        return (System.nanoTime() - startNanos) / 1000L;
    }
}
