// Stand-in for the expansion-zip library's ZipResourceFile, on java.util.zip: entries of the .obb files, the file added last first.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

public class ZipResourceFile {
	private final ArrayList<File> files = new ArrayList<File>();
	private final ArrayList<ZipFile> zips = new ArrayList<ZipFile>();

	ZipResourceFile() {
	}

	void add(File file) throws IOException {
		zips.add(0, new ZipFile(file));
		files.add(0, file);
	}

	private int find(String assetPath) {
		for (int i = 0; i < zips.size(); i++) {
			ZipEntry entry = zips.get(i).getEntry(assetPath);
			if (entry != null && !entry.isDirectory())
				return i;
		}
		return -1;
	}

	/** The entry's stream, or null when no file holds it. */
	public InputStream getInputStream(String assetPath) throws IOException {
		int i = find(assetPath);
		return i < 0 ? null : zips.get(i).getInputStream(zips.get(i).getEntry(assetPath));
	}

	/** A descriptor over the entry's bytes inside the zip; null when it is missing or compressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		int i = find(assetPath);
		if (i < 0)
			return null;
		ZipEntry entry = zips.get(i).getEntry(assetPath);
		if (entry.getMethod() != ZipEntry.STORED)
			return null;
		try {
			long offset = dataOffset(files.get(i), assetPath);
			return new AssetFileDescriptor(ParcelFileDescriptor.open(files.get(i), ParcelFileDescriptor.MODE_READ_ONLY), offset, entry.getSize());
		} catch (IOException e) {
			return null;
		}
	}

	/** Finds the entry's local header through the central directory; its data follows the header's name and extra field. */
	private static long dataOffset(File file, String name) throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			int tail = (int) Math.min(f.length(), 22 + 65535);
			ByteBuffer end = read(f, f.length() - tail, tail);
			int e = tail - 22;
			while (end.getInt(e) != 0x06054b50)
				if (--e < 0)
					throw new IOException("no end of central directory");
			ByteBuffer dir = read(f, end.getInt(e + 16) & 0xffffffffL, end.getInt(e + 12));
			for (int p = 0; p + 46 <= dir.limit(); ) {
				int n = dir.getShort(p + 28) & 0xffff;
				if (name.equals(new String(dir.array(), p + 46, n, StandardCharsets.UTF_8))) {
					long header = dir.getInt(p + 42) & 0xffffffffL;
					ByteBuffer local = read(f, header, 30);
					return header + 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
				}
				p += 46 + n + (dir.getShort(p + 30) & 0xffff) + (dir.getShort(p + 32) & 0xffff);
			}
			throw new IOException("no entry " + name);
		}
	}

	private static ByteBuffer read(RandomAccessFile f, long pos, int length) throws IOException {
		byte[] bytes = new byte[length];
		f.seek(pos);
		f.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
