package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;

/**
 * Per-kind enemy settings, shared by every enemy of that kind, plus the kind's own copy of the
 * level path.
 */
public class CEnemyType {

	public int			shield;				// shield points, taken before health
	public int			health;
	public float		speedReduction;		// share of walkSpeed lost while slowed (EMP, energy field)
	public float		walkSpeed;			// px per second
	public CAnimObject	anim;
	public CAnimObject	speedReducerAnim;	// drawn over the enemy while slowed
	public int			bounty;
	public int			gamerScore;
	public CBulletType[] bulletResistend;	// resisted bullet types deal half damage, null resists nothing
	public CWaypoints	waypoints;

	public CEnemyType(int shield, int health, float speedReduction, float walkSpeed, CAnimObject anim,
			CAnimObject speedReducerAnim, int bounty, int gamerScore, CBulletType[] bulletResistend) {
		this.shield = shield;
		this.health = health;
		this.speedReduction = speedReduction;
		this.walkSpeed = walkSpeed;
		this.anim = anim;
		this.speedReducerAnim = speedReducerAnim;
		this.bounty = bounty;
		this.gamerScore = gamerScore;
		this.bulletResistend = bulletResistend;
	}

	public void setWaypoints(CWaypoints waypoints) {
		this.waypoints = waypoints;
	}
}
