/*
 * Wraps a request body stream so that writing it fills a request metric. Each successful write
 * adds to bytesWritten, and close records that count and the timer's elapsed time as the request
 * end, then builds the metric. A failing write, flush or close is reported through ErrorHandler
 * before the IOException is rethrown.
 */
package net.ixredor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes of a request body. On close the size and the request end time are recorded
 * and the metric is built.
 */
public final class MetricOutputStream extends FilterOutputStream {
    public final monitoring.MetricBuilder metricBuilder;
    public final timing.NetworkTimer timer;
    public long bytesWritten = 0L;

    public MetricOutputStream(OutputStream outputStream, monitoring.MetricBuilder metricBuilder, timing.NetworkTimer timer) {
        super(outputStream);
        this.metricBuilder = metricBuilder;
        this.timer = timer;
    }

    @Override
    public final void write(int b) throws IOException {
        try {
            out.write(b);
            // Counted only after the wrapped write returns, so a failed write adds nothing.
            bytesWritten++;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            out.write(buffer, offset, length);
            // Adds length, not the array size: writing 10 bytes from offset 5 of a 100-byte array
            // counts 10.
            bytesWritten += length;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    @Override
    public final void flush() throws IOException {
        try {
            out.flush();
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    @Override
    public final void close() throws IOException {
        try {
            out.close();
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
        // Reached only when the wrapped close succeeds, so a failed close records no request size.
        metricBuilder.setRequestSize(bytesWritten);
        metricBuilder.setRequestEndTime(timer.elapsed());
        metricBuilder.build();
    }
}
