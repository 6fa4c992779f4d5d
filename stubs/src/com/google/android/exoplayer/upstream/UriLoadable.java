// Stand-in for ExoPlayer 1.x (not served here): only the parser of a loaded document.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class UriLoadable {
    private UriLoadable() {
    }

    public interface Parser<T> {
        /** Parses the document read from connectionUrl (the URL it came from, for relative references). */
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
