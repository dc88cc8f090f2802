package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Stand-in for Firebase Auth: plain, no server. Every sign-up or sign-in succeeds as a new user
 * with a random uid.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return signInNewUser();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signInNewUser();
    }

    /**
     * Ignores the email, password and credential. Every call succeeds with a fresh random uid,
     * whereas Firebase checks them on its server and can fail.
     */
    private Task<AuthResult> signInNewUser() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult());
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
