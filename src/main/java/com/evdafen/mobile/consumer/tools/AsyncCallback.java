package com.evdafen.mobile.consumer.tools;

/**
 * Result of work done off the main thread.
 */
public interface AsyncCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
