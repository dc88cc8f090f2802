package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: value callbacks, run on the main looper.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
