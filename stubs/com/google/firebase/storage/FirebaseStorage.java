package com.google.firebase.storage;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Stand-in for the Firebase Storage SDK and its server (not served here): keeps uploaded bytes by path in memory. */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Map<String, byte[]> objects = new TreeMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, path.startsWith("/") ? path : "/" + path);
    }

    /** The paths that hold an upload (stand-in only: the real SDK lists through references). */
    public Set<String> getStoredPaths() {
        return objects.keySet();
    }
}
