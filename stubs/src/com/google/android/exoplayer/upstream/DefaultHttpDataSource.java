// Stand-in for ExoPlayer 1.x (not served here): an HTTP(S) data source over HttpURLConnection that sends the
// given User-Agent, follows redirects and fails (IOException) on a status outside 2xx or a content type the
// predicate rejects.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements UriDataSource {
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private String uri;

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
        this(userAgent, contentTypePredicate, null);
    }

    /** The bandwidth meter is kept for the caller's sake; the stand-in reports no transfer to it. */
    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
            BandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
    }

    @Override
    public long open(String uri) throws IOException {
        this.uri = uri;
        connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        int responseCode = connection.getResponseCode();
        this.uri = connection.getURL().toString();
        String contentType = connection.getContentType();
        if (responseCode < 200 || responseCode > 299) {
            close();
            throw new IOException("Response code " + responseCode + " for " + uri);
        } else if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            close();
            throw new IOException("Content type " + contentType + " refused for " + uri);
        }
        inputStream = connection.getInputStream();
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return inputStream.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /** The URI last opened, after redirects; it stays after close. */
    @Override
    public String getUri() {
        return uri;
    }
}
