package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import java.io.File;

/**
 * A sound effect in GameActivity's SoundPool. The name comes without extension and is tried as
 * given, then with .ogg, .wav and .mp3: from the SD card directory, the expansion file or the
 * assets, like Texture2D and loadMusic.
 */
public class CSound {
	static final String[] EXTENSIONS = { "", ".ogg", ".wav", ".mp3" };
	/**
	 * Seconds between two sounds while soundPoolWorkaround is on.
	 */
	static final float WORKAROUND_GAP = 0.05f;

	GameActivity game;
	int soundID = 0;

	public CSound(GameActivity game, String name) {
		this.game = game;
		for (String ext : EXTENSIONS) {
			try {
				if (GameActivity.onSDCard) {
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
							+ GameActivity.SDCardDirectory + name + ext);
					if (file.isFile()) {
						soundID = game.soundPool.load(file.getPath(), 1);
						return;
					}
				} else {
					AssetFileDescriptor fd = game.dataIsInZip ? game.expansionFile.getAssetFileDescriptor(name + ext)
							: game.getAssets().openFd(name + ext);
					if (fd != null) {
						soundID = game.soundPool.load(fd, 1);
						fd.close();
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void play() {
		if (game.noSound)
			return;
		if (game.soundPoolWorkaround) {
			if (game.nextSoundPlay < WORKAROUND_GAP)
				return;
			game.nextSoundPlay = 0;
		}
		game.soundPool.play(soundID, 1, 1, 1, 0, 1);
	}
}
