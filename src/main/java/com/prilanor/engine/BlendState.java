/*
 * Names the two blend modes that both renderers switch between in setBlendState.
 */
package com.prilanor.engine;

public enum BlendState {
	AlphaBlend, Additive
}
