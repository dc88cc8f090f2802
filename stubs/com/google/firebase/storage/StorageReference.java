/*
 * Paths keep no outer slashes; getFile encodes each segment alone, so slashes stay separators and
 * spaces become %20.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for Firebase Storage: a file location in a bucket.
 */
public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    /** Downloads https://bucket/path into the file on a background thread. */
    public FileDownloadTask getFile(File destination) {
        StringBuilder url = new StringBuilder("https://").append(bucket);
        try {
            for (String segment : path.split("/")) {
                url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new FileDownloadTask(url.toString(), destination);
    }
}
