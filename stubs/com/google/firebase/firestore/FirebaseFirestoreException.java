package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK's FirebaseFirestoreException. */
public class FirebaseFirestoreException extends Exception {
    /**
     * Only NOT_FOUND here, unlike the SDK, whose Code enum has many values.
     */
    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
