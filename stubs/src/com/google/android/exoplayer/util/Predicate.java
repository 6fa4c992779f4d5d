// Stand-in for ExoPlayer 1.x (not served here): a yes/no test.
package com.google.android.exoplayer.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
