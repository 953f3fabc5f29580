package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK's ListenerRegistration. */
public interface ListenerRegistration {
    void remove();
}
