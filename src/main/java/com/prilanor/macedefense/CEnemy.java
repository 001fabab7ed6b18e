package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CMatrix;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * One pooled enemy: walks its type's waypoints, takes damage (shield first), burns, is slowed and
 * stopped by walls. Positions are map pixels.
 */
public class CEnemy {

	public boolean		isThere	= false;
	public CEnemyType	type;
	public int			index;
	public Vector2		pos		= new Vector2();
	public CRectangle	pointRect	= new CRectangle();	// hit box around pos
	public int			bounty;
	public float		currentHealth, maxHealth, currentShield;
	public float		walkSpeed;						// current speed in px/s, 0 while stopped
	public float		slowTime;						// >0 while slowed
	public float		fireTime;						// >0 while burning
	public float		fireDamage;						// burn damage per second
	public boolean		stopped;						// set by a wall, holds the enemy for one pass
	public float		rotation, currentRotation;		// heading to the next waypoint, and the drawn one
	public int			currentWayPoint;

	CAnimObject			anim, speedReducerAnim;
	Vector2				origin	= new Vector2(), reducerOrigin = new Vector2();
	Vector2				tmpVec	= new Vector2();
	CRectangle			barRect	= new CRectangle();
	MainActivity		mainGame;
	SpriteBatch			spriteBatch;

	public CEnemy(MainActivity mainGame) {
		this.mainGame = mainGame;
		spriteBatch = GameActivity.spriteBatch;
	}

	public void init(CEnemyType type, int index) {
		this.type = type;
		this.index = index;
		anim = new CAnimObject(type.anim, mainGame);
		speedReducerAnim = new CAnimObject(type.speedReducerAnim, mainGame);
		origin.X = anim.getTexture().halfWidth;
		origin.Y = anim.getTexture().halfHeight;
		pointRect.Width = anim.getTexture().Width;
		pointRect.Height = anim.getTexture().Height;
		// health grows with the level (levelfactor, which also scales the specials) and the wave
		maxHealth = currentHealth = type.health * mainGame.gameLoopScreen.levelfactor * mainGame.gameLoopScreen.enemyLevelFactor;
		currentShield = type.shield;
		bounty = type.bounty;
		walkSpeed = type.walkSpeed;
		slowTime = fireTime = 0;
		stopped = false;
		currentWayPoint = 1;
		Vector2 start = type.waypoints.getWaypoint(0);
		setPos(start.X, start.Y);
		Vector2.Sub(type.waypoints.getWaypoint(1), start, tmpVec);
		currentRotation = rotation = (float) Math.atan2(tmpVec.Y, tmpVec.X);
		isThere = true;
	}

	public void setPos(float x, float y) {
		pos.X = x;
		pos.Y = y;
		pointRect.X = x - pointRect.Width / 2;
		pointRect.Y = y - pointRect.Height / 2;
	}

	public void setCurrentHealth(float health) {
		currentHealth = health;
	}

	public void damage(float damage) {
		if (!isThere)
			return;
		mainGame.gameLoopScreen.indicateDamage(pos);
		hit(damage);
	}

	// shield first, the rest goes to health; at 0 health the kill is reported
	void hit(float damage) {
		if (currentShield > 0) {
			currentShield -= damage;
			if (currentShield >= 0)
				return;
			damage = -currentShield;
			currentShield = 0;
		}
		currentHealth -= damage;
		if (currentHealth <= 0) {
			isThere = false;
			mainGame.gameLoopScreen.reportDestroyEnemy(this, false);
		}
	}

	public void burn(float time, float damagePerSecond) {
		fireTime = time;
		fireDamage = damagePerSecond;
	}

	public void slowDown(float time) {
		if (slowTime < time)
			slowTime = time;
	}

	public void stop() {
		stopped = true;
	}

	public void update(float elapsed) {
		anim.update(elapsed);
		if (fireTime > 0) {
			fireTime -= elapsed;
			hit(fireDamage * elapsed);
			if (!isThere)
				return;
		}
		walkSpeed = type.walkSpeed;
		if (slowTime > 0) {
			slowTime -= elapsed;
			walkSpeed *= 1 - type.speedReduction;
			speedReducerAnim.update(elapsed);
		}
		if (stopped)
			walkSpeed = 0;
		stopped = false;

		float step = walkSpeed * elapsed;
		while (step > 0) {
			Vector2 target = type.waypoints.getWaypoint(currentWayPoint);
			Vector2.Sub(target, pos, tmpVec);
			float dis = tmpVec.Length();
			if (dis > step) {
				setPos(pos.X + tmpVec.X / dis * step, pos.Y + tmpVec.Y / dis * step);
				break;
			}
			setPos(target.X, target.Y);
			step -= dis;
			currentWayPoint++;
			if (currentWayPoint >= type.waypoints.count()) {
				// reached the end of the path: costs a life
				isThere = false;
				mainGame.gameLoopScreen.lives--;
				mainGame.gameLoopScreen.reportDestroyEnemy(this, true);
				return;
			}
		}
		Vector2.Sub(type.waypoints.getWaypoint(currentWayPoint), pos, tmpVec);
		if (tmpVec.LengthSquared() > 0)
			rotation = (float) Math.atan2(tmpVec.Y, tmpVec.X);
		// turn towards the heading along the shorter way
		float diff = rotation - currentRotation;
		while (diff > Math.PI)
			diff -= 2 * Math.PI;
		while (diff < -Math.PI)
			diff += 2 * Math.PI;
		currentRotation += diff * Math.min(1, 10 * elapsed);
	}

	public void draw(Color tintColor) {
		tmpVec.X = pos.X + mainGame.gameLoopScreen.globalDrawXOffset;
		tmpVec.Y = pos.Y + mainGame.gameLoopScreen.globalDrawYOffset;
		spriteBatch.Draw(anim.getTexture(), tmpVec, null, tintColor, currentRotation, origin, 1, SpriteEffects.None, 0);
		if (slowTime > 0) {
			// the overlay keeps its own blend state, then the world batch goes on as before
			CMatrix m = mainGame.gameLoopScreen.doubleScale ? mainGame.gameLoopScreen.doubleMatrix : null;
			Texture2D t = speedReducerAnim.getTexture();
			reducerOrigin.X = t.halfWidth;
			reducerOrigin.Y = t.halfHeight;
			spriteBatch.End();
			spriteBatch.Begin(SpriteSortMode.Deferred, speedReducerAnim.blend, m);
			spriteBatch.Draw(t, tmpVec, null, tintColor, 0, reducerOrigin, pointRect.Width / t.Width, SpriteEffects.None, 0);
			spriteBatch.End();
			spriteBatch.Begin(m);
		}
	}

	public void drawHealthBar(Color tintColor) {
		Texture2D t = mainGame.gameLoopScreen.healthBarTexture;
		barRect.Width = pointRect.Width * currentHealth / maxHealth;
		barRect.Height = t.Height;
		barRect.X = pointRect.X + mainGame.gameLoopScreen.globalDrawXOffset;
		barRect.Y = pointRect.Y - t.Height + mainGame.gameLoopScreen.globalDrawYOffset;
		spriteBatch.Draw(t, barRect, tintColor);
	}
}
