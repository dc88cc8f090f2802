package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: a failed read.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
