// Stand-in for Play Games' SnapshotMetadata (what the snapshot picker answers with).
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
	String getUniqueName();
}
