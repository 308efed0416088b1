/*
 * Immutable record of one measured request, made by the constructor copying a Builder's public
 * fields. Each Builder setter stores one value and returns the builder, so calls can chain. build
 * can be called again after further changes to get a fresh snapshot. Boxed fields stay null when
 * never set, while networkError is a primitive and defaults to false.
 */
package proto;

/** One network request as measured: what was asked, when, and what came back. */
public final class RequestMetric {
    public final String url;
    public final String httpMethod;
    /**
     * Boxed so that an unrecorded code is null rather than 0; setResponseCode autoboxes its int
     * argument.
     */
    public final Integer responseCode;
    public final String contentType;
    public final Long requestSize;
    public final Long responseSize;
    /**
     * Each time field holds a Long in whatever unit the caller passed; nothing here converts
     * between units.
     */
    public final Long requestStartTime;
    public final Long requestEndTime;
    public final Long responseStartTime;
    public final Long responseEndTime;
    public final boolean networkError;

    /**
     * Copies the values, so changes made to the builder afterwards do not reach this metric.
     */
    public RequestMetric(Builder builder) {
        url = builder.url;
        httpMethod = builder.httpMethod;
        responseCode = builder.responseCode;
        contentType = builder.contentType;
        requestSize = builder.requestSize;
        responseSize = builder.responseSize;
        requestStartTime = builder.requestStartTime;
        requestEndTime = builder.requestEndTime;
        responseStartTime = builder.responseStartTime;
        responseEndTime = builder.responseEndTime;
        networkError = builder.networkError;
    }

    @Override
    public final String toString() {
        // Text fields are wrapped in quotes and numbers are not, so an unset url prints as
        // url='null' but an unset size prints as requestSize=null.
        return "RequestMetric" +
                "{" +
                "url='" + url + '\'' +
                ", httpMethod='" + httpMethod + '\'' +
                ", responseCode=" + responseCode +
                ", contentType='" + contentType + '\'' +
                ", requestSize=" + requestSize +
                ", responseSize=" + responseSize +
                ", requestStartTime=" + requestStartTime +
                ", requestEndTime=" + requestEndTime +
                ", responseStartTime=" + responseStartTime +
                ", responseEndTime=" + responseEndTime +
                ", networkError=" + networkError +
                '}';
    }

    /** A field never set stays null. */
    public static final class Builder {
        /**
         * Public so the constructor can read them directly; the setters take primitives, so once a
         * field is set it cannot be returned to null through them.
         */
        public String url;
        public String httpMethod;
        public Integer responseCode;
        public String contentType;
        public Long requestSize;
        public Long responseSize;
        public Long requestStartTime;
        public Long requestEndTime;
        public Long responseStartTime;
        public Long responseEndTime;
        public boolean networkError;

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final Builder setHttpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public final Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public final Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public final Builder setRequestSize(long requestSize) {
            this.requestSize = requestSize;
            return this;
        }

        public final Builder setResponseSize(long responseSize) {
            this.responseSize = responseSize;
            return this;
        }

        public final Builder setRequestStartTime(long requestStartTime) {
            this.requestStartTime = requestStartTime;
            return this;
        }

        public final Builder setRequestEndTime(long requestEndTime) {
            this.requestEndTime = requestEndTime;
            return this;
        }

        public final Builder setResponseStartTime(long responseStartTime) {
            this.responseStartTime = responseStartTime;
            return this;
        }

        public final Builder setResponseEndTime(long responseEndTime) {
            this.responseEndTime = responseEndTime;
            return this;
        }

        /**
         * Takes the flag both ways, so a later false can clear an earlier true.
         */
        public final Builder setNetworkError(boolean networkError) {
            this.networkError = networkError;
            return this;
        }

        /**
         * Each call creates a new RequestMetric; two calls with no changes between them give two
         * separate objects with equal fields.
         */
        public final RequestMetric build() {
            return new RequestMetric(this);
        }
    }
}
