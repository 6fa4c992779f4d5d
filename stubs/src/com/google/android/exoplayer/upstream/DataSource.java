// Stand-in for ExoPlayer 1.x (not served here): reads the bytes at a URI.
package com.google.android.exoplayer.upstream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface DataSource {
    /** Opens the URI; returns its length, or -1 when unknown. */
    long open(String uri) throws IOException;

    /** Returns the number of bytes read, or -1 at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;

    /** Opens, reads to the end and closes. */
    static byte[] readAll(DataSource source, String uri) throws IOException {
        try {
            source.open(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            source.close();
        }
    }
}
