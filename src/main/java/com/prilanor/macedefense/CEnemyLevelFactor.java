/*
 * Pairs a wave number with the enemy level factor applied from it.
 */
package com.prilanor.macedefense;

class CEnemyLevelFactor {

	int wave;
	float factor; 

	public CEnemyLevelFactor(int wave, float factor){
		this.wave = wave;
		this.factor = factor;
	}
	
}
