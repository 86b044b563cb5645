/*
 * Stand-in for Play Games services' SnapshotsClient: each saved game is a file in the app's files
 * folder. open reads it (or creates it empty), commitAndClose stores the contents written since,
 * discardAndClose closes without storing. One copy is kept, so an open meets no conflict.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private final Context context;

    SnapshotsClient(Context context) {
        this.context = context;
    }

    /**
     * The conflict policy is ignored here; the real client resolves conflicts between copies with
     * it.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        File file = file(name);
        try {
            if (!file.exists()) {
                if (!createIfNotFound) throw new FileNotFoundException("No snapshot " + name);
                Files.write(file.toPath(), new byte[0]);
            }
            return new Task<>(new DataOrConflict<>(new Snapshot(name, Files.readAllBytes(file.toPath()))), null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        try {
            Files.write(file(snapshot.getName()).toPath(), snapshot.getSnapshotContents().readFully());
            snapshot.getSnapshotContents().close();
            return new Task<>(new SnapshotMetadata(change.getDescription()), null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        snapshot.getSnapshotContents().close();
        return new Task<>(null, null);
    }

    private File file(String name) {
        return new File(context.getFilesDir(), "snapshot-" + name);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    public static class SnapshotConflict {
        /**
         * Always null here, unlike the real conflict, which gives the other copy of the saved
         * game.
         */
        public Snapshot getConflictingSnapshot() {
            return null;
        }
    }
}
