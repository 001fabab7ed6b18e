// Stand-in for Play Games' Snapshot.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
	SnapshotContents getSnapshotContents();
}
