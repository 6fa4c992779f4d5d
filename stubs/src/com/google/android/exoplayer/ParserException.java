// Stand-in for ExoPlayer 1.x (not served here): a manifest or subtitle file that cannot be parsed.
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
