/*
 * Modes that SpriteBatch.Begin takes; CEnemy starts its slow-overlay batch with Deferred.
 */
package com.prilanor.engine;

public enum SpriteSortMode {
	Deferred, BackToFront
}
