// Stand-in for Play Games' SnapshotMetadataChange; the stand-in store keeps contents only.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
	private SnapshotMetadataChange() {
	}

	public static final class Builder {
		public Builder setDescription(String description) {
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange();
		}
	}
}
