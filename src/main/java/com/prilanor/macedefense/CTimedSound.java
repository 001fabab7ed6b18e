/*
 * Rate-limits a sound: play starts it only after update has counted the cooldown down by elapsed
 * time.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CSound;

public class CTimedSound 
{
	float minTime = 0.1f;
	CSound sound;
	float ftime;
	
	
	public CTimedSound(CSound p_sound)
	{
		sound = p_sound;
	}	
	
	void play()
	{
		if (ftime <= 0)
		{
			sound.play();
			ftime = minTime;
		}
	}
	
	void update(float elapsed)
	{
		if (ftime > 0)
			ftime -= elapsed;
	}
	
}
