/*
 * The constructor starts a daemon thread that streams the URL into the destination in 64 KiB
 * reads, posting a snapshot after each read whose total stays -1 when the server sends no length;
 * the end settles the one TaskCompletionSource that the success and failure listeners attach to.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Storage: a running download. Success and failure go through a play
 * services Task; all callbacks run on the main looper. A failed download leaves no file.
 */
public class FileDownloadTask {

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FileDownloadTask(final String url, final File destination) {
        Thread thread = new Thread(() -> download(url, destination), "firebase-storage");
        thread.setDaemon(true);
        thread.start();
    }

    private void download(String url, File destination) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        progress(new TaskSnapshot(total, done));
                    }
                }
                source.setResult(new TaskSnapshot(total < 0 ? done : total, done));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            destination.delete();
            // Listeners get the raw exception, such as the IOException for a non-2xx status,
            // whereas Firebase delivers a StorageException.
            source.setException(e);
        }
    }

    private void progress(final TaskSnapshot snapshot) {
        mainHandler.post(() -> {
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    private Task<TaskSnapshot> task() {
        return source.getTask();
    }

    public static class TaskSnapshot {

        private final long totalByteCount;
        private final long bytesTransferred;

        TaskSnapshot(long totalByteCount, long bytesTransferred) {
            this.totalByteCount = totalByteCount;
            this.bytesTransferred = bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
