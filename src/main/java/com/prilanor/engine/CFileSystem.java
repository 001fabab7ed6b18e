/*
 * Wraps the activity's openFileOutput and openFileInput in data streams held by a CFile. Writing
 * uses MODE_PRIVATE, which replaces any earlier content. gameActivity must be set before either
 * method is called.
 */
package com.prilanor.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.content.Context;

/**
 * Opens the activity's private files; gameActivity is set in GameActivity.onCreate.
 */
public class CFileSystem {
	public static GameActivity gameActivity;

	public static CFile openFileForWriting(String name) throws IOException {
		CFile file = new CFile();
		file.out = new DataOutputStream(gameActivity.openFileOutput(name, Context.MODE_PRIVATE));
		return file;
	}

	public static CFile openFileForReading(String name) throws IOException {
		CFile file = new CFile();
		file.in = new DataInputStream(gameActivity.openFileInput(name));
		return file;
	}
}
