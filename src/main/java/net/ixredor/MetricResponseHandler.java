/*
 * Wraps an Apache ResponseHandler so that each response first completes a metric: end time, status
 * code, size and content type when available, then build. Only after that does the wrapped handler
 * run.
 */
package net.ixredor;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/** Instrumentation for ResponseHandler */
public final class MetricResponseHandler<T> implements ResponseHandler<T> {
    public final ResponseHandler<? extends T> handler;
    public final timing.NetworkTimer timer;
    public final monitoring.MetricBuilder metricBuilder;

    public MetricResponseHandler(final ResponseHandler<? extends T> handler, final timing.NetworkTimer timer, final monitoring.MetricBuilder metricBuilder) {
        this.handler = handler;
        this.timer = timer;
        this.metricBuilder = metricBuilder;
    }

    @Override
    public final T handleResponse(HttpResponse response) throws IOException {
        // 응답을 받은 시간을 기록한다.
        metricBuilder.setResponseEndTime(timer.elapsed());

        // 응답한 状态 값을 기록한다.
        metricBuilder.setResponseCode(response.getStatusLine().getStatusCode());

        // 응답의 크기를 기록한다.
        Long responseSize = ResponseHeaders.contentLength(response);
        // A null size or content type leaves that field unset.
        if (responseSize != null) {
            metricBuilder.setResponseSize(responseSize);
        }

        // 응답 데이터의 MIME Type을 기록한다.
        String responseContentType = ResponseHeaders.contentType(response);
        if (responseContentType != null) {
            metricBuilder.setContentType(responseContentType);
        }

        // The metric is built before delegating. The wrapped handler's processing time is
        // therefore not in the end time, and the metric is built even if that handler throws.
        metricBuilder.build();
        return handler.handleResponse(response);
    }
}
