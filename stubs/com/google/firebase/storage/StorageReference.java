package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for the Firebase Storage SDK's StorageReference: a path in the in-memory store. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public UploadTask putBytes(byte[] bytes) {
        storage.objects.put(path, bytes.clone());
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(bytes.length)));
    }

    /** Uploads the file's bytes as they are now; a file that can't be read fails the task. */
    public UploadTask putFile(Uri uri) {
        try {
            return putBytes(Files.readAllBytes(new File(uri.getPath()).toPath()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = storage.objects.get(path);
        if (bytes == null || bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException(bytes == null ? "Object does not exist at location." : "Object too large"));
        }
        return Tasks.forResult(bytes.clone());
    }
}
