/*
 * Wraps a response body stream so that reading it fills a request metric. Each read and skip adds
 * to bytesRead. End of stream or close calls finish, which records the count and the timer's
 * elapsed time as the response end, then builds the metric. Any IOException from the wrapped
 * stream is first reported through ErrorHandler with the same timer and builder, then rethrown
 * unchanged.
 */
package net.ixredor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes of a response body. At the end of the stream, or on close, the size and end
 * time are recorded and the metric is built, once.
 */
public final class MetricInputStream extends FilterInputStream {
    public final monitoring.MetricBuilder metricBuilder;
    public final timing.NetworkTimer timer;
    public long bytesRead = 0L;
    /**
     * Set by the first finish call; for example, read returns -1, then close calls finish again,
     * sees true and records nothing more.
     */
    public boolean finished = false;

    public MetricInputStream(InputStream inputStream, monitoring.MetricBuilder metricBuilder, timing.NetworkTimer timer) {
        super(inputStream);
        this.metricBuilder = metricBuilder;
        this.timer = timer;
    }

    @Override
    public final int read() throws IOException {
        try {
            int b = in.read();
            if (b == -1) {
                // -1 marks end of stream rather than a byte, so it is not counted.
                finish();
            } else {
                bytesRead++;
            }
            return b;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            int count = in.read(buffer, offset, length);
            if (count == -1) {
                finish();
            } else {
                bytesRead += count;
            }
            return count;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    @Override
    public final long skip(long count) throws IOException {
        try {
            long skipped = in.skip(count);
            // skip never signals end of stream, so skipping to the end does not call finish by
            // itself; skipped bytes still count toward the response size.
            bytesRead += skipped;
            return skipped;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    @Override
    public final void close() throws IOException {
        try {
            in.close();
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
        finish();
    }

    public final void finish() {
        if (!finished) {
            finished = true;
            metricBuilder.setResponseSize(bytesRead);
            metricBuilder.setResponseEndTime(timer.elapsed());
            metricBuilder.build();
        }
    }
}
