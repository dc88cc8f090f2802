/*
 * Accepts any string, unlike Firebase, which rejects non-Storage URLs.
 */
package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: gs://bucket/path is fetched as https://bucket/path.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.replaceFirst("^gs://", "");
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(rest, "")
                : new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }
}
