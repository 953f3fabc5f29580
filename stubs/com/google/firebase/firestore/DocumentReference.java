package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/** Stand-in for the Firestore SDK's DocumentReference: a document path in the in-memory store. */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    /** Merges the fields into the document; fails with NOT_FOUND when there is none, as the server does. */
    public Task<Void> update(Map<String, Object> fields) {
        if (!firestore.documents.containsKey(path)) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        firestore.write(path, fields, true);
        return Tasks.forResult(null);
    }

    /** Replaces the document's fields, creating it when missing. */
    public Task<Void> set(Map<String, Object> fields) {
        firestore.write(path, fields, false);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.snapshot(path));
    }
}
