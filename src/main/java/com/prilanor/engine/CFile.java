package com.prilanor.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A private file opened by CFileSystem, for reading or for writing; ints are 4 bytes, big-endian.
 */
public class CFile {
	DataInputStream in;
	DataOutputStream out;

	public void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public void close() throws IOException {
		if (in != null)
			in.close();
		if (out != null)
			out.close();
	}
}
