// Stand-in for ExoPlayer 1.x (not served here): a data source that knows the URI it read (after redirects).
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
    String getUri();
}
