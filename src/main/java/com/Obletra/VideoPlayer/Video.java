/*
 * Holds one item to play. fixupUrl maps the obletra scheme, with two slashes or one, to http, and
 * isWidevineProtected judges by the path suffix alone.
 */
package com.Obletra.VideoPlayer;

import java.util.Locale;

public class Video {
    public Boolean isBumper;
    public int startTime;
    public String title;
    public String url;

    public void fixupUrl() {
        if (this.url.contains("obletra://")) {
            this.url = this.url.replace("obletra://", "http://");
        } else {
            this.url = this.url.replace("obletra:/", "http://");
        }
    }

    public boolean isWidevineProtected() {
        // "A.WVM?t=1" becomes "a.wvm", so the result is true.
        String lowerUrl = this.url.split("\\?")[0].toLowerCase(Locale.US);
        return lowerUrl.endsWith("xml") || lowerUrl.endsWith("smil") || lowerUrl.endsWith("wvm");
    }
}
