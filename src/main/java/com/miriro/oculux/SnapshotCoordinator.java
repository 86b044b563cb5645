package com.miriro.oculux;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;

/**
 * Closes, without committing, the snapshots that PlatformManager opened only to read.
 */
public class SnapshotCoordinator {

    private static final SnapshotCoordinator INSTANCE = new SnapshotCoordinator();

    public static SnapshotCoordinator getInstance() {
        return INSTANCE;
    }

    /**
     * Closes a snapshot that was only read, without committing any change to it.
     */
    public Task<Void> discardAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot) {
        return snapshotsClient.discardAndClose(snapshot);
    }
}
