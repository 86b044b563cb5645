/* Stand-in for Play Games services' SnapshotMetadataChange: the description that a commit stores. */
package com.google.android.gms.games.snapshot;

/**
 * Only a description here; the real change also carries played time.
 */
public class SnapshotMetadataChange {
    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
