package reporting;

/** Records a failed request. */
public final class ErrorHandler {
    /**
     * Stamps the failure time and the error on metric, then builds metricBuilder (the same
     * builder at every call site).
     */
    public static void logError(timing.NetworkTimer timer, monitoring.MetricBuilder metric, monitoring.MetricBuilder metricBuilder) {
        metric.setResponseEndTime(timer.elapsed());
        metric.setNetworkError();
        metricBuilder.build();
    }
}
