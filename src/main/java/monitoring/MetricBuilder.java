package monitoring;

import proto.RequestMetric;

/**
 * Collects one request's measurements. Times other than the request start are microseconds
 * elapsed since the request start.
 */
public final class MetricBuilder {
    public final RequestMetric.Builder protoBuilder = new RequestMetric.Builder();

    public final void setUrl(String url) {
        protoBuilder.setUrl(url);
    }

    public final void setHttpMethod(String method) {
        protoBuilder.setHttpMethod(method);
    }

    public final void setRequestStartTime(long requestStartTime) {
        protoBuilder.setRequestStartTime(requestStartTime);
    }

    public final void setRequestEndTime(long requestEndTime) {
        protoBuilder.setRequestEndTime(requestEndTime);
    }

    public final void setResponseEndTime(long responseEndTime) {
        protoBuilder.setResponseEndTime(responseEndTime);
    }

    public final void setResponseCode(int responseCode) {
        protoBuilder.setResponseCode(responseCode);
    }

    public final void setContentType(String contentType) {
        protoBuilder.setContentType(contentType);
    }

    public final void setRequestSize(long requestSize) {
        protoBuilder.setRequestSize(requestSize);
    }

    public final void setResponseSize(long responseSize) {
        protoBuilder.setResponseSize(responseSize);
    }

    public final void setNetworkError() {
        protoBuilder.setNetworkError(true);
    }

    /**
     * Builds the metric from what has been recorded so far and hands it to the log.
     */
    public final RequestMetric build() {
        RequestMetric metric = protoBuilder.build();
        util.AppLogger.getInstance().log(metric.toString());
        return metric;
    }
}
