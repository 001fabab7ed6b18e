/*
 * Per-tile data: type, whether a tower stands there, and rotation.
 */
package com.prilanor.macedefense;

public class CLevelTile{

	int type;
	boolean towerPlaced=false;
	float rotate = 0;

}
