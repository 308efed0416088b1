package net.ixredor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/** Reads the size and MIME type a response declares in its headers. */
public final class ResponseHeaders {
    /**
     * Null when there is no Content-Length header or its value is not a number.
     */
    public static Long contentLength(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Length");
        if (header == null) {
            return null;
        }
        try {
            return Long.parseLong(header.getValue());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String contentType(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Type");
        if (header == null) {
            return null;
        }
        return header.getValue();
    }
}
