// Stand-in for ExoPlayer 1.x (not served here): the data source for any URI; the stand-in reads http(s) URIs only.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource extends DefaultHttpDataSource {
    public DefaultUriDataSource(Context context, String userAgent) {
        super(userAgent, null);
    }
}
