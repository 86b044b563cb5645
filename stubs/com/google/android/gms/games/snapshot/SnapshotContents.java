/* Stand-in for Play Games services' SnapshotContents: a saved game's bytes, read and written until the snapshot is closed. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes;
    private boolean closed;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean writeBytes(byte[] content) {
        if (closed) return false;
        bytes = content.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        if (closed) throw new IOException("The snapshot is closed");
        return bytes.clone();
    }

    public void close() {
        closed = true;
    }
}
