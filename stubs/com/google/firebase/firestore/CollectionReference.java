package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

/** Stand-in for the Firestore SDK's CollectionReference over the in-memory store. */
public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Adds a document under a new random id. */
    public Task<DocumentReference> add(Map<String, Object> fields) {
        DocumentReference document = firestore.document(path + "/" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        document.set(fields);
        return Tasks.forResult(document);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(firestore.query(path));
    }

    /** Tells the listener of the collection's documents now and after each change, on the main thread. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        FirebaseFirestore.Listener registration = new FirebaseFirestore.Listener(path, listener);
        firestore.listeners.add(registration);
        firestore.notify(registration);
        return () -> firestore.listeners.remove(registration);
    }
}
