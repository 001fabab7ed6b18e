package com.prilanor.macedefense;

import java.util.Vector;

import com.prilanor.engine.Vector2;

/**
 * The enemy path of a level: points in map pixels, walked from index 0 (the spawn point) to the
 * last.
 */
public class CWaypoints {

	public Vector<Vector2>	waypointArray	= new Vector<Vector2>();
	MainActivity			mainGame;
	float					tileWidth, tileHeight;

	public void init(MainActivity mainGame, float tileWidth, float tileHeight) {
		this.mainGame = mainGame;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		waypointArray.clear();
	}

	public void addPoint(int x, int y) {
		waypointArray.add(new Vector2(x, y));
	}

	public int count() {
		return waypointArray.size();
	}

	public Vector2 getWaypoint(int i) {
		return waypointArray.elementAt(i);
	}

	// a copy of the path, every point shifted by (dx,dy) px
	public CWaypoints generateWaypointsWithOffset(float dx, float dy) {
		CWaypoints copy = new CWaypoints();
		copy.init(mainGame, tileWidth, tileHeight);
		for (Vector2 v : waypointArray)
			copy.waypointArray.add(new Vector2(v.X + dx, v.Y + dy));
		return copy;
	}
}
