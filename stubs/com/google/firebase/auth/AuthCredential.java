package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: a provider credential; the app only passes null.
 */
public abstract class AuthCredential {
}
