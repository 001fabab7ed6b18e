package com.prilanor.engine;

/**
 * One queued touch event of finger id, already in native game units.
 */
public class CTouchHelper {
	int id;
	int touchCount;
	boolean isTouched;
	int touchX;
	int touchY;
}
