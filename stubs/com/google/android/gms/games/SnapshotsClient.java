// Stand-in for Play Games' SnapshotsClient: snapshots are kept by name in an in-memory store.
package com.google.android.gms.games;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotsClient {
	public static final Map<String, byte[]> store = new ConcurrentHashMap<String, byte[]>();

	SnapshotsClient() {
	}

	public static class DataOrConflict<T> {
		private final T data;

		DataOrConflict(T data) {
			this.data = data;
		}

		public T getData() {
			return data;
		}
	}

	/** An open snapshot (its contents) and, once committed, its metadata. */
	public static class Saved implements Snapshot, SnapshotContents, SnapshotMetadata {
		public static final Parcelable.Creator<Saved> CREATOR = new Parcelable.Creator<Saved>() {
			@Override
			public Saved createFromParcel(Parcel in) {
				return new Saved(in.readString());
			}

			@Override
			public Saved[] newArray(int size) {
				return new Saved[size];
			}
		};
		private final String name;
		private byte[] data;

		public Saved(String name) {
			this.name = name;
			data = store.containsKey(name) ? store.get(name) : new byte[0];
		}

		@Override
		public SnapshotContents getSnapshotContents() {
			return this;
		}

		@Override
		public boolean writeBytes(byte[] content) {
			data = content.clone();
			return true;
		}

		@Override
		public byte[] readFully() throws IOException {
			return data.clone();
		}

		@Override
		public String getUniqueName() {
			return name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
		}
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
		if (!createIfNotFound && !store.containsKey(name))
			return Task.forException(new IOException("no snapshot " + name));
		// Never reports a conflict and ignores conflictPolicy, because the store keeps a single
		// version per name.
		return Task.forResult(new DataOrConflict<Snapshot>(new Saved(name)));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		Saved saved = (Saved) snapshot;
		// metadataChange is ignored, and the bytes go straight to the static store, so they
		// outlive the client but not the process.
		store.put(saved.name, saved.data);
		return Task.forResult(saved);
	}

	/** Closes a snapshot opened only for reading; the store keeps what was last committed. */
	public Task<Void> discardAndClose(Snapshot snapshot) {
		return Task.forResult(null);
	}

	public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		return Task.forResult(new Intent());
	}
}
