/*
 * Static URL and stream helpers: parsing a URL while logging failures, trimming a URL to its
 * scheme and host, moving a URL onto another service's scheme, host and port, and reading a whole
 * stream into a string.
 */
package com.Obletra.VideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WebServiceHelper {

    /**
     * Returns null when the text is not a valid URL, so callers must check.
     */
    public static URL createURL(String url) {
        URL baseUrl = null;
        try {
            baseUrl = new URL(url);
        } catch (MalformedURLException ex) {
            ObletraLog.e("ObletraMediaPlayer", "Url exception: " + ex.getMessage());
        }
        return baseUrl;
    }

    public static String stripIpOffUrl(String playerUrl) {
        String httpsString = "https://";
        int hostStart = httpsString.length();
        // first '/' after the scheme ends the host part
        int hostEnd = playerUrl.indexOf('/', hostStart);
        if (hostEnd < 0) {
            return playerUrl;
        }
        return playerUrl.substring(0, hostEnd);
    }

    public static String correctBaseUrl(String playerUrl, String serviceBaseUrl) {
        try {
            URL url = new URL(playerUrl);
            String scheme = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();
            String filename = url.getFile();
            if (serviceBaseUrl != null && !serviceBaseUrl.isEmpty()) {
                URL baseUrl = new URL(serviceBaseUrl);
                scheme = baseUrl.getProtocol();
                host = baseUrl.getHost();
                port = baseUrl.getPort();
            }
            URL newUrl = new URL(scheme, host, port, filename);
            playerUrl = newUrl.toString();
        } catch (MalformedURLException ex) {
            ObletraLog.i("WebServiceHelper", "correctBaseUrl exception: " + ex.getMessage());
        }
        return playerUrl;
    }

    public static String StreamToString(InputStream instream, int size) {
        ObletraLog.i("WebServiceHelper", "StringToStream called");
        // size sets only the chunk length read per call; the stream is read to its end and left
        // open.
        byte[] buffer = new byte[size];
        // Bytes are decoded once at the end, so a character split across two reads stays whole.
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        try {
            int bytesRead;
            while ((bytesRead = instream.read(buffer)) != -1) {
                contents.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ObletraLog.i("WebServiceHelper", "StreamToString exception: " + ex.getMessage());
        }
        return contents.toString();
    }
}
