package com.google.firebase.auth;

/** Stand-in for the Firebase Auth SDK's AuthResult. */
public interface AuthResult {
    FirebaseUser getUser();
}
