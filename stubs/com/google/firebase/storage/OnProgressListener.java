package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: download progress, reported on the main looper.
 */
public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
