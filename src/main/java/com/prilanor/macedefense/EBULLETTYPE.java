/*
 * Lists seven bullet kinds as plain constants with no extra data.
 */
package com.prilanor.macedefense;

public enum EBULLETTYPE {

	DAMAGE,
	LEADING,
	STOPWALL,
	SPEEDREDUCER,
	SHIELDREDUCER,
	RANGEENHANCER,
	POWERENHANCER
	
}
