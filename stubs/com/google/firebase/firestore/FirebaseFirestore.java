package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firestore SDK and its server (neither is served here): an in-memory store of
 * documents by path that keeps and merges fields and tells collection listeners of each change on
 * the main thread, as the SDK does.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Listener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * This stub checks no path; Firestore throws IllegalArgumentException for a document path with
     * an odd number of segments.
     */
    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    /**
     * Also unchecked here; Firestore requires a collection path to have an odd number of segments.
     */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    DocumentSnapshot snapshot(String path) {
        Map<String, Object> fields = documents.get(path);
        return new DocumentSnapshot(path, fields == null ? null : new LinkedHashMap<>(fields));
    }

    QuerySnapshot query(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (String path : documents.keySet()) {
            if (path.startsWith(collectionPath + "/") && path.indexOf('/', collectionPath.length() + 1) < 0) {
                result.add(snapshot(path));
            }
        }
        return new QuerySnapshot(result);
    }

    void write(String path, Map<String, Object> fields, boolean merge) {
        Map<String, Object> stored = documents.get(path);
        if (stored == null || !merge) {
            stored = new LinkedHashMap<>();
            documents.put(path, stored);
        }
        stored.putAll(fields);
        String collectionPath = path.substring(0, Math.max(0, path.lastIndexOf('/')));
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.collectionPath.equals(collectionPath)) {
                notify(listener);
            }
        }
    }

    void notify(Listener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) {
                listener.eventListener.onEvent(query(listener.collectionPath), null);
            }
        });
    }

    /** A snapshot listener on one collection. */
    static final class Listener {
        final String collectionPath;
        final EventListener<QuerySnapshot> eventListener;

        Listener(String collectionPath, EventListener<QuerySnapshot> eventListener) {
            this.collectionPath = collectionPath;
            this.eventListener = eventListener;
        }
    }
}
