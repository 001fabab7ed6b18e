package com.prilanor.engine;

/**
 * Menu input besides touch: gamepadButton confirms, xaxis and yaxis move the focus (negative is
 * left and up).
 */
public class InputState {
	public boolean gamepadButton;
	public float xaxis;
	public float yaxis;
}
