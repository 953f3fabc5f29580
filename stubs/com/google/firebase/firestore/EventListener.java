package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK's EventListener. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
