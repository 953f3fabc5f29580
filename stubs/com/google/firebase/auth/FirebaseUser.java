package com.google.firebase.auth;

/** Stand-in for the Firebase Auth SDK's FirebaseUser. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
