/*
 * Describes one level by its index. The constructor derives the map and thumbnail paths and reads
 * the wave count. loadLevel builds the map, waypoints and level array once, and strips unknown
 * enemy types from each wave. The wave queries then read those lists by 1-based wave number.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.Texture2D;

import java.util.Vector;

public class CLevel {

	int index;
	public String levelFileName;

	public boolean locked;
	public boolean nextLevelUnlocked;

	public String filename;

	public String thumbFilename;
	
	public int highscore;

	String levelNumber;

	public int maxWaves;
	public int maxWave;
	public int enemyWaveTypesCount;
	public int[] enemyWavesTypes;

	Texture2D levelThumb = null;

	CTiledMap tilemap;

	public CWaypoints waypoints;
	public CLevelTile[][] levelArray;

	MainActivity mainGame;

	// Enemy level factor je Wave
	Vector<CEnemyLevelFactor> levelFactor;

	public CLevel(MainActivity mainGame, int index) {
		this.index = index;
		this.mainGame = mainGame;
		// Level numbers are 1-based, so index 0 gives the map path level/map1.
		levelNumber = Integer.toString(this.index+1);
		this.filename = "level/map";
		this.filename += levelNumber;
		this.thumbFilename = "gfx/levelThumbs/";
		this.thumbFilename += levelNumber;
		this.maxWaves = CTiledMap.loadWaveCount(this.mainGame, this.filename);

		this.locked = true;
		this.nextLevelUnlocked = false;

		// Erzeuge den Enemy level factor vektor
		levelFactor = new Vector<CEnemyLevelFactor>();

	}

	public void loadLevel() {
		// Already loaded, so repeat calls keep the existing map.
		if (this.tilemap != null)
			return;

		this.tilemap = new CTiledMap(this.mainGame);
		this.tilemap.load(this.filename);

		// Waypoints laden
		waypoints = this.tilemap.getWaypoints("Waypoints");
		// levelArray vorbereiten
		this.tilemap.getLevelArray(this);

		// Entferne unbekannte Gegnertypen aus den Waves
		Vector<Integer> removeTypes = new Vector<Integer>();
		for (Vector<Integer> v : this.tilemap.waves) {
			for (Integer i : v) {
				// Only types 1 to 11 and 100 to 103 are kept; any other id is collected for
				// removal.
				switch (i) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					break;
				case 100:
				case 101:
				case 102:
				case 103:
					break;
				default:
					removeTypes.add(i);
				}
			}

			for (Integer i : removeTypes) {
				// remove(Object) drops one matching element per collected entry, so repeated
				// unknown ids are all removed.
				v.remove(i);
			}
			removeTypes.clear();

		}

		removeTypes.clear();

		// Replaces the count read in the constructor with the number of loaded waves.
		maxWaves = this.tilemap.waves.size();

	}

	public void loadLevelInfos() {
		this.levelThumb = this.mainGame.Content.LoadManagedTexture2D(this.thumbFilename);

	}

	public void freeLevelInfos() {
		if (this.levelThumb != null)
			this.mainGame.Content.deleteTexture(levelThumb);
		this.levelThumb = null;
	}

	public Vector<Integer> getEnemyWaveTypes(int wave) {
		// wave is 1-based; tilemap is null until loadLevel has run.
		return this.tilemap.waves.elementAt(wave - 1);
	}

	
	public int getWaveMaxEnemy(int wave) {
		return this.tilemap.waves.elementAt(wave - 1).size();
	}

	public float getEnemyLevelFactor(int wave) {

		// Entries are read as sorted by ascending wave. For example, (3,1.5),(6,2) gives 1 for
		// wave 2, 1.5 for wave 4 and 2 for wave 9.
		if (this.levelFactor.size() > 0) {
			CEnemyLevelFactor v = this.levelFactor.elementAt(0);
			if (v.wave > wave)
				return 1;

			for (int i = 0; i < this.levelFactor.size(); i++) {
				if (this.levelFactor.elementAt(i).wave > wave)
					return v.factor;

				v = this.levelFactor.elementAt(i);

			}

			return v.factor;
		}
		return 1;

	}
}
