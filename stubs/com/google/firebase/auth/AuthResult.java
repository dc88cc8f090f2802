package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the result of a sign-in; the app reads nothing from it.
 */
public class AuthResult {

    AuthResult() {
    }
}
