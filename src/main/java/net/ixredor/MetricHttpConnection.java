/*
 * Wraps an HttpURLConnection and forwards calls to it while recording request details into a
 * MetricBuilder. It records the URL at construction, then the request start, HTTP method, response
 * code and content type, plus size and end time for content that is not a stream. The first call
 * to connect or recordRequestMethod resets the timer and fixes the request start. The first call
 * to getResponseCode or getResponseMessage fixes the response start, and -1 sentinels keep both
 * first values. Returned streams are wrapped in MetricInputStream or MetricOutputStream with the
 * same builder and timer. IOExceptions caught in try blocks go to ErrorHandler.logError and are
 * then rethrown.
 */
package net.ixredor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import proto.RequestMetric;

/** Instrumentation for HttpURLConnection */
public final class MetricHttpConnection {

    public static final util.AppLogger logger = util.AppLogger.getInstance();

    public final HttpURLConnection connection;
    public final monitoring.MetricBuilder metricBuilder;
    public final timing.NetworkTimer timer;

    public long requestStartTime = -1L;
    public long responseStartTime = -1L;

    public MetricHttpConnection(HttpURLConnection connection, timing.NetworkTimer timer, monitoring.MetricBuilder metricBuilder) {
        this.connection = connection;
        this.metricBuilder = metricBuilder;
        this.timer = timer;

        // 요청하는 URL을 String 형태로 기록한다.
        metricBuilder.setUrl(connection.getURL().toString());
    }

    public final void connect() throws IOException {
        // Only the first start resets the timer, so later calls keep the recorded start time.
        if (requestStartTime == -1L) {
            timer.reset();
            requestStartTime = timer.startTime;
            metricBuilder.setRequestStartTime(requestStartTime);
        }

        try {
            connection.connect();
        } catch (IOException e) {
            // 연결하는 도중 오류가 발생한 경우 오류를 기록한다.
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    public final Object getContent() throws IOException {
        // 요청하는 도중 시간을 임시변수에 저장
        timing.NetworkTimer localTimer = timer;

        // 요청 시작 시간과 Method를 기록한다.
        recordRequestMethod();

        // 응답 코드를 기록한다.
        metricBuilder.setResponseCode(connection.getResponseCode());

        Object localContent;

        // Only the content call is guarded: an IOException from the earlier getResponseCode call
        // reaches the caller without passing through ErrorHandler.
        try {
            localContent = connection.getContent();
        } catch (IOException e) {

            // 오류를 기록한다.
            reporting.ErrorHandler.logError(localTimer, metricBuilder, metricBuilder);
            throw e;
        }
        // A stream result is returned wrapped in MetricInputStream, and build is not called here.
        // Any other content completes the metric at once: size from getContentLength (-1 when
        // unknown), end time from the timer, then build.
        if (localContent instanceof InputStream) {
            // 결과가 InputStream인 경우 응답 데이터의 타입을 기록한다.
            metricBuilder.setContentType(connection.getContentType());
            localContent = new MetricInputStream((InputStream) localContent, metricBuilder, localTimer);
        } else {
            metricBuilder.setContentType(connection.getContentType());
            metricBuilder.setResponseSize(connection.getContentLength());
            metricBuilder.setResponseEndTime(localTimer.elapsed());
            metricBuilder.build();
        }

        return localContent;
    }

    /**
     * Same flow as getContent(). If none of the given types is supported, the connection returns
     * null, which takes the non-stream branch and builds the metric.
     */
    public final Object getContent(Class[] types) throws IOException {
        timing.NetworkTimer localTimer = timer;

        // 요청 메소드 기록
        recordRequestMethod();

        // 응답 상태 코드 기록
        metricBuilder.setResponseCode(connection.getResponseCode());

        Object localContent;

        try {
            localContent = connection.getContent(types);
        } catch (IOException e) {
            // 오류 기록 후 재전달
            reporting.ErrorHandler.logError(localTimer, metricBuilder, metricBuilder);
            throw e;
        }

        if (localContent instanceof InputStream) {
            metricBuilder.setContentType(connection.getContentType());
            localContent = new MetricInputStream((InputStream) localContent, metricBuilder, localTimer);
        } else {
            metricBuilder.setContentType(connection.getContentType());
            metricBuilder.setResponseSize(connection.getContentLength());
            metricBuilder.setResponseEndTime(localTimer.elapsed());
            metricBuilder.build();
        }

        return localContent;
    }

    public final int getResponseCode() throws IOException {
        recordRequestMethod();

        // recordRequestMethod runs first so the timer is reset before elapsed() is read. The
        // response start is taken once and written to protoBuilder directly.
        if (responseStartTime == -1L) {
            responseStartTime = timer.elapsed();

            metricBuilder.protoBuilder.setResponseStartTime(responseStartTime);
        }

        try {
            int responseCode = connection.getResponseCode();
            metricBuilder.setResponseCode(responseCode);
            return responseCode;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    public final String getResponseMessage() throws IOException {
        HttpURLConnection localConnect = connection;
        recordRequestMethod();

        if (responseStartTime == -1L) {
            responseStartTime = timer.elapsed();

            metricBuilder.protoBuilder.setResponseStartTime(responseStartTime);
        }

        try {
            String localResponse = localConnect.getResponseMessage();
            metricBuilder.setResponseCode(localConnect.getResponseCode());
            return localResponse;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    public final void recordRequestMethod() {
        // If the request start time has not been recorded yet, record it now
        if (requestStartTime == -1L) {
            timer.reset();
            requestStartTime = timer.startTime;
            metricBuilder.setRequestStartTime(requestStartTime);
        }

        String method = connection.getRequestMethod();
        // A null method falls back on the output flag: with setDoOutput(true) it records POST,
        // otherwise GET. The method is written on every call.
        if (method == null) {
            if (connection.getDoOutput()) {
                method = "POST";
            } else {
                method = "GET";
            }
        }
        metricBuilder.setHttpMethod(method);
    }

    /**
     * Unlike the read paths, this does not call recordRequestMethod, so no request start or method
     * is recorded here. A null stream is returned as is.
     */
    public final OutputStream getOutputStream() throws IOException {
        timing.NetworkTimer localTimer = timer;
        monitoring.MetricBuilder localHandler = metricBuilder;

        try {
            OutputStream os = connection.getOutputStream();
            if (os != null) {
                return new MetricOutputStream(os, localHandler, localTimer); // 모니터링 오브젝트
            }
            return os;
        } catch (IOException e) {
            reporting.ErrorHandler.logError(localTimer, localHandler, metricBuilder);
            throw e;
        }
    }

    public final InputStream getInputStream() throws IOException {
        timing.NetworkTimer localTimer = timer;
        recordRequestMethod();
        HttpURLConnection localConnect = connection;
        monitoring.MetricBuilder localHandler = metricBuilder;

        // The code and content type are recorded before the body stream opens. A failure reading
        // the code escapes without ErrorHandler, since only getInputStream sits inside the try.
        int code = localConnect.getResponseCode();
        localHandler.setResponseCode(code);

        localHandler.setContentType(localConnect.getContentType());

        try {
            InputStream inputStream = localConnect.getInputStream();
            if (inputStream != null) {
                return new MetricInputStream(inputStream, localHandler, localTimer);
            } else {
                return inputStream;
            }
        } catch (IOException e) {
            reporting.ErrorHandler.logError(localTimer, localHandler, metricBuilder);
            throw e;
        }
    }

    public final InputStream getErrorStream() {
        HttpURLConnection localConnect = connection;
        monitoring.MetricBuilder localHandler = metricBuilder;

        recordRequestMethod();

        // getErrorStream declares no IOException, so a failure reading the code is only logged,
        // and the error stream is still returned.
        try {
            localHandler.setResponseCode(localConnect.getResponseCode());
        } catch (IOException e) {
            logger.log("IOException thrown trying to obtain the response code");
        }

        InputStream errorStream = localConnect.getErrorStream();
        // The connection gives null when there is no error or no error data, and that null is
        // returned unwrapped.
        if (errorStream != null) {
            return new MetricInputStream(errorStream, localHandler, timer);
        } else {
            return errorStream;
        }
    }

    /**
     * equals, hashCode and toString all delegate to the wrapped connection.
     */
    @Override
    public final boolean equals(Object obj) {
        HttpURLConnection localConnection = connection;
        return localConnection.equals(obj);
    }

    @Override
    public final int hashCode() {
        return connection.hashCode();
    }

    @Override
    public final String toString() {
        return connection.toString();
    }
}
