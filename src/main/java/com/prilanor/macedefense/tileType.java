package com.prilanor.macedefense;

/**
 * The potential tiles the grid can have.
 * 
 */
public class tileType {
	/**
	 * Plain distinct ints starting at zero, so a zero cell means ground.
	 */
	static final int GROUND = 0;
	static final int LOCKED = 1;
	static final int PATH = 2;
}
