/*
 * Runs one pooled tower slot. init picks the tower's role from its locking mode and first bullet
 * type, setLevel derives range, damage and reload time, and setPos binds the slot to a map tile
 * and marks that tile occupied. Each update counts down a limited lifetime and moves the bullets
 * already in flight. A block tower then only checks for enemies touching its tile. An attack tower
 * picks a target, turns its canon at a limited rate, and fires from a fixed bullet pool once it is
 * aimed and reloaded. Impacts deal splash, burn, slow and direct damage through the game screen's
 * getDamage, and the draw methods add the screen's global draw offset.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * One slot of the tower pool, placed on a tile: an attack tower aims and fires its level's bullets,
 * a block tower (mine, wall, energy field) lies on the path, a support tower raises the range or
 * damage of the towers near it. Positions are map pixels; angles are atan2(-dy,dx) like the path
 * rotation of the tiles, so sprites are drawn with the negated angle.
 */
public class CTower
{
	/**
	 * Marks the pool slot as in use; update and every draw method return at once while it is
	 * false, and removeTower clears it.
	 */
	public boolean		isThere		= false;
	/**
	 * In the shown code this only gates drawcircle; init and removeTower clear it.
	 */
	public boolean		isActivated	= false;
	public CTowerType	type;
	public int			level;
	/**
	 * Counted down only when the type's lifeTime is above zero; other towers keep it unchanged.
	 */
	public float		lifeTime;						// walls and fields vanish when it runs out
	public Vector2		tilePos		= new Vector2();	// tile column and row
	public Vector2		pos			= new Vector2();	// tile centre
	public CRectangle	clickRect	= new CRectangle();
	/**
	 * Both stay within -π..π through wrap.
	 */
	public float		rotation, currentRotation;		// aimed and drawn heading
	public float		maxRadius;						// range in px at this level
	public float		radiusFactor	= 1;			// raised by a range support tower nearby
	float				damageFactor	= 1;			// raised by a power support tower nearby

	/**
	 * At 60 fps a frame turns at most 8/60 ≈ 0.13 rad, so a half turn of π takes about 0.39 s.
	 */
	final static float	TURNSPEED		= 8;		// rad per second
	/**
	 * 0.3 rad is about 17 degrees either side of the target heading.
	 */
	final static float	AIMTOLERANCE	= 0.3f;		// fires when the canon is this close to the target heading
	/**
	 * supportFactor returns on the first matching support in range, so two supports of one kind
	 * still give 1.25, not 1.25².
	 */
	final static float	SUPPORTFACTOR	= 1.25f;
	/**
	 * Example: costs 100 and 150 for levels 1 and 2 give a sell price of (100 + 150) × 0.5 = 125
	 * at level 2.
	 */
	final static float	SELLFACTOR		= 0.5f;
	final static float	FIRETIME		= 3;		// a hit enemy burns this long, at the shot's damage per second
	final static float	SLOWTIME		= 2;		// an EMP hit slows this long
	final static float	FIELDSLOWTIME	= 0.5f;
	final static float	MUZZLETIME		= 0.1f;		// per muzzle frame
	/**
	 * The bullet animation advances 10 frames per second of the bullet's own flight time.
	 */
	final static float	BULLETFPS		= 10;
	final static float	MAXFLIGHT		= 3;		// a bullet that has not arrived by then bursts
	/**
	 * Multiplied by elapsed, so at 60 fps each frame of contact deals the adjusted damage once,
	 * and slower frames deal proportionally more.
	 */
	final static float	LASERRATE		= 60;		// a piercing shot deals its damage this often per second of contact
	/**
	 * When all 16 are in flight, fire still restarts the reload but launches nothing.
	 */
	final static int	MAXBULLETS		= 16;
	/**
	 * One pool shared by all bullets of this tower; addTail drops the puff when every particle is
	 * busy.
	 */
	final static int	MAXTAILS		= 128;

	MainActivity		mainGame;
	SpriteBatch			spriteBatch;
	Texture2D			rangeCircle;
	CLevelTile			tile;
	CBulletType			bulletType;						// this level's
	CEnemy				target;
	int					damage;
	/**
	 * shotInterval is the reload in seconds, shotTimer counts down to the next shot, muzzleTime is
	 * the flash time left, and animTime drives the block animation.
	 */
	float				shotInterval, shotTimer, muzzleTime, animTime;
	/**
	 * Derived once in init from the locking mode's name and the first bullet type.
	 */
	boolean				tillDeath, flamer, support, block;
	Bullet[]			bullets		= new Bullet[MAXBULLETS];
	/**
	 * Created lazily by init, only when some level's bullet type has a particle, and kept when the
	 * slot is reused.
	 */
	CParticle[]			tails;
	/**
	 * Scratch objects reused each frame, so no vectors are allocated while playing.
	 */
	Vector2				tmpVec		= new Vector2();
	Vector2				drawVec		= new Vector2();
	Vector2				drawOrigin	= new Vector2();
	CRectangle			tmpRect		= new CRectangle();
	Color				tmpColor	= new Color();

	static class Bullet
	{
		boolean	isThere;
		Vector2	pos		= new Vector2();
		Vector2	aim		= new Vector2();	// the target's last known position
		CEnemy	target;
		/**
		 * rotation uses the tower's angle convention, time is seconds since launch, and tailTimer
		 * counts down to the next tail puff.
		 */
		float	rotation, time, tailTimer;
	}

	/**
	 * Builds the bullet pool once; the slot stays unused until init.
	 */
	public CTower(MainActivity mainGame, Texture2D rangeCircle)
	{
		this.mainGame = mainGame;
		this.rangeCircle = rangeCircle;
		spriteBatch = GameActivity.spriteBatch;
		for (int i = 0; i < MAXBULLETS; i++)
			bullets[i] = new Bullet();
	}

	public void init(CTowerType type)
	{
		this.type = type;
		isThere = true;
		isActivated = false;
		target = null;
		lifeTime = type.lifeTime;
		rotation = currentRotation = 0;
		shotTimer = muzzleTime = animTime = 0;
		radiusFactor = damageFactor = 1;
		// Matching on the enum name means every mode whose name contains TILLDEATH keeps its
		// target, and every mode ending in FLAMER burns.
		String mode = type.lockingMode.name();
		tillDeath = mode.contains("TILLDEATH");
		flamer = mode.endsWith("FLAMER");
		EBULLETTYPE kind = type.bulletType[0].bulletType;
		// Only bulletType[0] decides support, so a type keeps one role on every level.
		support = kind == EBULLETTYPE.RANGEENHANCER || kind == EBULLETTYPE.POWERENHANCER;
		// A mode of NONE without an enhancer bullet makes a mine, wall or field that never aims.
		block = type.lockingMode == ELOCKINGMODE.NONE && !support;
		// Runs before the tail pool is made, so a first init skips tails, while a reused slot
		// drops the shots and puffs of its previous tower.
		clearShots();
		for (CBulletType b : type.bulletType)
		{
			if (b.particle != null && tails == null)
			{
				tails = new CParticle[MAXTAILS];
				for (int i = 0; i < MAXTAILS; i++)
					tails[i] = new CParticle(0.2f, 0);
			}
		}
		// setLevel needs type set first, and it leaves the level-dependent fields valid before the
		// first update.
		setLevel(1);
	}

	/**
	 * newLevel must lie in 1..type.maxLevel, and type.bulletType must have that many entries, or
	 * the index below throws.
	 */
	void setLevel(int newLevel)
	{
		level = newLevel;
		bulletType = type.bulletType[level - 1];
		// Example: radius 200, radiusLevelFactor 0.1, level 3 and rangeFactor 1 give 200 × 1.2 =
		// 240 px.
		maxRadius = type.radius * (1 + type.radiusLevelFactor * (level - 1)) * type.rangeFactor;
		// Example: damage 10, damageLevelFactor 0.5 and level 3 give 10 × 2 = 20; the cast drops
		// any fraction.
		damage = (int) (type.damage * (1 + type.damageLevelFactor * (level - 1)) * type.damageFactor);
		// Example: shotSpeed 1, shotSpeedLevelFactor 1.5, level 3 and fireRateFactor 1 give 1 /
		// 2.25 ≈ 0.44 s between shots.
		shotInterval = type.shotSpeed / ((float) Math.pow(type.shotSpeedLevelFactor, level - 1) * type.fireRateFactor);
	}

	// x, y: the tile's top-left corner
	public void setPos(float x, float y)
	{
		// x and y are the tile's corner, so the division is exact and the cast only turns it into
		// a column and row.
		tilePos.X = (int) (x / mainGame.TILESIZE.X);
		tilePos.Y = (int) (y / mainGame.TILESIZE.Y);
		clickRect.X = x;
		clickRect.Y = y;
		clickRect.Width = mainGame.TILESIZE.X;
		clickRect.Height = mainGame.TILESIZE.Y;
		pos.X = x + mainGame.TILESIZE.X / 2;
		pos.Y = y + mainGame.TILESIZE.Y / 2;
		// levelArray is indexed [column][row]; a position outside the map throws here.
		tile = mainGame.gameLoopScreen.levelArray[(int) tilePos.X][(int) tilePos.Y];
		// removeTower clears the flag again, so the tile can be built on once more.
		tile.towerPlaced = true;
	}

	public void setTilePos(int x, int y)
	{
		setPos(x * mainGame.TILESIZE.X, y * mainGame.TILESIZE.Y);
	}

	public void upgrade()
	{
		// At the maximum level this does nothing.
		if (level < type.maxLevel)
			setLevel(level + 1);
	}

	// brings a freshly initialised tower to the given level
	public void upgrade(int newLevel)
	{
		// Clamped: asking for 5 with maxLevel 3 gives level 3, and 0 gives level 1.
		setLevel(Math.max(1, Math.min(newLevel, type.maxLevel)));
	}

	public int getSellMoney()
	{
		int spent = 0;
		for (int i = 0; i < level; i++)
			spent += type.cost[i];
		return (int) (spent * SELLFACTOR);
	}

	/**
	 * Called when an enemy goes away. A bullet that loses its target flies on to the last aim
	 * point and bursts there with splash only.
	 */
	public void clearTarget(CEnemy enemy)
	{
		if (target == enemy)
			target = null;
		for (Bullet b : bullets)
		{
			if (b.target == enemy)
				b.target = null;
		}
	}

	public void removeTower()
	{
		// Returns early on a second call, so the tile flag and shots are not touched again.
		if (!isThere)
			return;
		isThere = false;
		isActivated = false;
		target = null;
		// tile is still null when setPos was never called.
		if (tile != null)
			tile.towerPlaced = false;
		tile = null;
		clearShots();
	}

	void clearShots()
	{
		for (Bullet b : bullets)
		{
			b.isThere = false;
			b.target = null;
		}
		if (tails != null)
		{
			for (CParticle p : tails)
				p.reset();
		}
	}

	public void activate()
	{
		isActivated = true;
	}

	public void disable()
	{
		isActivated = false;
	}

	public boolean checkClick(Vector2 p)
	{
		return isThere && clickRect.Intersects(p);
	}

	public void update(float elapsed)
	{
		// An unused slot neither ages nor moves its bullets.
		if (!isThere)
			return;
		CGameLoopScreen g = mainGame.gameLoopScreen;
		animTime += elapsed;
		// Goes below zero between shots; draw only shows the flash while it is positive.
		muzzleTime -= elapsed;
		if (type.lifeTime > 0)
		{
			lifeTime -= elapsed;
			if (lifeTime <= 0)
			{
				// removeTower clears the bullets too, so shots still in flight vanish with an
				// expired tower.
				removeTower();
				return;
			}
		}
		// Bullets move before the target is chosen, so a shot fired this frame first moves on the
		// next update.
		updateShots(g, elapsed);
		if (block)
		{
			updateBlock(g);
			return;
		}
		if (support)
			return;

		// Recomputed every frame, so a support that is sold or moved out of reach stops counting
		// at once.
		radiusFactor = supportFactor(g, EBULLETTYPE.RANGEENHANCER);
		damageFactor = supportFactor(g, EBULLETTYPE.POWERENHANCER);
		float range = maxRadius * radiusFactor;
		boolean finger = this == g.fingerControledTower;
		// under the finger the enemy nearest to the aim point is taken
		if (finger)
			target = flamer ? g.getNearestNotFlameEnemy(pos, type.minRadius, range, g.fingerControlPos)
					: g.getNearestEnemy(pos, type.minRadius, range, g.fingerControlPos);
		else if (!tillDeath || target == null || !inRange(target, range))
			target = findTarget(g, range);

		// With no target and no finger control, rotation keeps its last value and the canon
		// settles there.
		if (target != null)
			aimAt(target.pos);
		else if (finger)
			aimAt(g.fingerControlPos);
		// Wrapped, so the canon takes the shorter way round. Example: a target heading of 3.0
		// against a current -3.0 gives a raw 6.0, which wraps to about -0.28, so the canon turns
		// through π instead of across zero.
		float diff = wrap(rotation - currentRotation);
		float turn = TURNSPEED * elapsed;
		currentRotation = wrap(currentRotation + Math.max(-turn, Math.min(turn, diff)));

		// fire sets the timer back to the full interval, so time spent waiting for aim is not
		// carried over into the next reload.
		shotTimer -= elapsed;
		if (target != null && shotTimer <= 0 && Math.abs(wrap(rotation - currentRotation)) < AIMTOLERANCE)
			fire();
	}

	/**
	 * Picks the candidate by the tower's locking mode; any mode not listed takes the nearest enemy
	 * between minRadius and range.
	 */
	CEnemy findTarget(CGameLoopScreen g, float range)
	{
		switch (type.lockingMode)
		{
			case FAREST:
			case FAREST_TILLDEATH:
			case FAREST_TILLDEATH_FLAMER:
				return g.getFarestEnemy(pos, range);
			// these two take the squared radius
			case FASTEST:
			case FASTEST_TILLDEATH:
			case FASTEST_TILLDEATH_FLAMER:
				return g.getFastestEnemy(pos, range * range);
			case SLOWEST:
			case SLOWEST_TILLDEATH:
			case SLOWEST_TILLDEATH_FLAMER:
				return g.getSlowestEnemy(pos, range * range);
			case NEAREST_NOTFLAME_FLAMER:
				return g.getNearestNotFlameEnemy(pos, type.minRadius, range, pos);
			default:
				return g.getNearestEnemy(pos, type.minRadius, range, pos);
		}
	}

	/**
	 * False for an enemy that is gone, or one nearer than minRadius.
	 */
	boolean inRange(CEnemy e, float range)
	{
		Vector2.Sub(e.pos, pos, tmpVec);
		float dis = tmpVec.Length();
		return e.isThere && dis <= range && dis >= type.minRadius;
	}

	/**
	 * Scans every tower slot and takes the support's own maxRadius as its reach, so range boosts
	 * do not extend other boosts.
	 */
	float supportFactor(CGameLoopScreen g, EBULLETTYPE kind)
	{
		for (int i = 0; i < g.maxTower; i++)
		{
			CTower t = g.tower[i];
			// isThere is tested first, so the null bulletType of a slot that was never initialised
			// is not read.
			if (t.isThere && t.bulletType.bulletType == kind)
			{
				Vector2.Sub(t.pos, pos, tmpVec);
				if (tmpVec.Length() <= t.maxRadius)
					return SUPPORTFACTOR;
			}
		}
		return 1;
	}

	/**
	 * Screen y grows downward, hence the negated dy. A point on the tower's centre leaves rotation
	 * as it was.
	 */
	void aimAt(Vector2 p)
	{
		Vector2.Sub(p, pos, tmpVec);
		if (tmpVec.LengthSquared() > 0)
			rotation = (float) Math.atan2(-tmpVec.Y, tmpVec.X);
	}

	/**
	 * Example: 4.0 becomes 4.0 - 2π ≈ -2.28. Inputs several turns out of range loop once per turn.
	 */
	static float wrap(float a)
	{
		while (a > Math.PI)
			a -= 2 * Math.PI;
		while (a < -Math.PI)
			a += 2 * Math.PI;
		return a;
	}

	/**
	 * Called only with target set. One free pool slot per shot is taken, and nothing is launched
	 * when the pool is full.
	 */
	void fire()
	{
		shotTimer = shotInterval;
		if (type.manim != null)
			muzzleTime = MUZZLETIME * type.manim[level - 1].texture.length;
		if (type.shotSnd != null)
			type.shotSnd.play();
		for (Bullet b : bullets)
		{
			if (!b.isThere)
			{
				b.isThere = true;
				b.target = target;
				b.aim.copyFromVector(target.pos);
				// Starts along the canon's heading, which may still be up to AIMTOLERANCE off the
				// target's.
				b.rotation = currentRotation;
				// The muzzle lies gunOffset px out along the heading; y is subtracted because of
				// the angle convention.
				b.pos.X = pos.X + (float) Math.cos(currentRotation) * type.gunOffset;
				b.pos.Y = pos.Y - (float) Math.sin(currentRotation) * type.gunOffset;
				b.time = b.tailTimer = 0;
				// With no target and no impact call, the shot only damages through contact in
				// updateShots and ends at the range edge.
				if (bulletType.bulletType == EBULLETTYPE.LEADING)
				{
					// a piercing shot flies straight on through the target
					Vector2.Sub(target.pos, b.pos, tmpVec);
					b.rotation = (float) Math.atan2(-tmpVec.Y, tmpVec.X);
					b.target = null;
				}
				return;
			}
		}
	}

	/**
	 * Every bullet in flight uses the current level's bullet type, so an upgrade also changes
	 * shots already fired.
	 */
	void updateShots(CGameLoopScreen g, float elapsed)
	{
		if (tails != null)
		{
			for (CParticle p : tails)
				p.update(elapsed);
		}
		CBulletType bt = bulletType;
		for (Bullet b : bullets)
		{
			if (!b.isThere)
				continue;
			b.time += elapsed;
			// Example: speed 600 px/s at 1/60 s gives a 10 px step.
			float step = bt.speed * elapsed;
			if (bt.bulletType == EBULLETTYPE.LEADING)
			{
				move(b, step);
				// damages every enemy it touches, for as long as it touches it
				tmpRect.Width = bt.width;
				tmpRect.Height = bt.height;
				tmpRect.X = b.pos.X - bt.width / 2;
				tmpRect.Y = b.pos.Y - bt.height / 2;
				for (int i = 0; i < g.currentWaveMaxEnemy; i++)
				{
					CEnemy e = g.enemy[i];
					if (e.isThere && e.pointRect.Intersects(tmpRect))
						e.damage(g.getDamage(e, bt, damage) * damageFactor * LASERRATE * elapsed);
				}
				Vector2.Sub(b.pos, pos, tmpVec);
				// Measured from the tower's centre against the current range, so a range support
				// also lengthens the beam.
				if (tmpVec.Length() > maxRadius * radiusFactor)
					b.isThere = false;
			}
			else
			{
				// Follows a moving target while it is referenced; after clearTarget the last
				// copied position stays as the aim.
				if (b.target != null)
					b.aim.copyFromVector(b.target.pos);
				Vector2.Sub(b.aim, b.pos, tmpVec);
				// Arriving when the gap is within one step means the shot never overshoots; it
				// snaps onto the aim point instead.
				boolean arrived = tmpVec.Length() <= step;
				// A shot timed out after MAXFLIGHT bursts where it is, with splash but no direct
				// hit.
				if (arrived || b.time > MAXFLIGHT)
				{
					if (arrived)
						b.pos.copyFromVector(b.aim);
					b.isThere = false;
					impact(g, b.pos, arrived ? b.target : null, bt);
				}
				else
				{
					float heading = (float) Math.atan2(-tmpVec.Y, tmpVec.X);
					// a homing rocket turns toward its target, the other shots fly straight at it
					if (bt.homing)
						b.rotation = wrap(b.rotation + wrap(heading - b.rotation) * Math.min(1, 5 * elapsed));
					else
						b.rotation = heading;
					move(b, step);
				}
			}
			if (bt.particle != null && tails != null)
			{
				b.tailTimer -= elapsed;
				if (b.tailTimer <= 0)
				{
					// The next puff is due after type.tailTime seconds.
					b.tailTimer = type.tailTime;
					addTail(b.pos, bt.particle.texture[0]);
				}
			}
		}
	}

	void move(Bullet b, float step)
	{
		b.pos.X += (float) Math.cos(b.rotation) * step;
		b.pos.Y -= (float) Math.sin(b.rotation) * step;
	}

	/**
	 * Takes the first free particle; a missing texture gives a size of 0 × 0.
	 */
	void addTail(Vector2 at, Texture2D t)
	{
		for (CParticle p : tails)
		{
			if (!p.isThere)
			{
				p.init(at, type.tailLifeTime, t == null ? 0 : t.Width, t == null ? 0 : t.Height, 1);
				return;
			}
		}
	}

	// full damage to the hit enemy, a share of it to the others inside the splash radius
	void impact(CGameLoopScreen g, Vector2 at, CEnemy hit, CBulletType bt)
	{
		// Example: damage 20 with damageFactor 1.25 gives 25 after truncation; with
		// scaleSplashRadiusDamage 0.5 the bystanders get (int) 12.5 = 12 before getDamage.
		int dmg = (int) (damage * damageFactor);
		// A splashRadius of 0 or less deals no area damage and shows no splash animation.
		if (bt.splashRadius > 0)
		{
			g.indicateImpact(at, bt.splashRadius, g.splashAnim);
			for (int i = 0; i < g.currentWaveMaxEnemy; i++)
			{
				CEnemy e = g.enemy[i];
				// The directly hit enemy is left out here so it is not damaged twice.
				if (e.isThere && e != hit)
				{
					Vector2.Sub(e.pos, at, tmpVec);
					if (tmpVec.Length() <= bt.splashRadius)
						e.damage(g.getDamage(e, bt, (int) (dmg * bt.scaleSplashRadiusDamage)));
				}
			}
		}
		// The splash has already been dealt when the hit enemy is missing or gone.
		if (hit == null || !hit.isThere)
			return;
		// A flamer hit both sets the enemy burning for FIRETIME seconds and deals the direct
		// damage below.
		if (flamer)
		{
			g.indicateImpact(at, bt.width / 2, g.fireAnim);
			hit.burn(FIRETIME, dmg);
		}
		else if (type.lockingMode == ELOCKINGMODE.ETERNALLY)
			hit.slowDown(SLOWTIME);
		hit.damage(g.getDamage(hit, bt, dmg));
	}

	// mines blow up on contact, walls hold enemies, energy fields slow them
	void updateBlock(CGameLoopScreen g)
	{
		// Contact means the tile's rectangle meets the enemy's pointRect.
		for (int i = 0; i < g.currentWaveMaxEnemy; i++)
		{
			CEnemy e = g.enemy[i];
			if (!e.isThere || !clickRect.Intersects(e.pointRect))
				continue;
			switch (bulletType.bulletType)
			{
				case STOPWALL:
					e.stop();
					break;
				case SPEEDREDUCER:
					e.slowDown(FIELDSLOWTIME);
					// Shows one muzzle frame as the field's glow while an enemy is inside.
					muzzleTime = MUZZLETIME;
					break;
				default:
					if (type.shotSnd != null)
						type.shotSnd.play();
					// removeTower keeps pos and the level fields, so impact still works after it.
					// Returning means one mine strikes one enemy directly, while its splash
					// reaches the rest.
					removeTower();
					impact(g, pos, e, bulletType);
					return;
			}
		}
	}

	/**
	 * Loops the animation. Example: time 1.25 s at 10 fps with 4 textures gives frame 12 % 4 = 0.
	 */
	static Texture2D frame(CAnimObject anim, float time, float fps)
	{
		return anim.texture[(int) (time * fps) % anim.texture.length];
	}

	/**
	 * A null origin pivots the texture about its centre; map positions are moved by the screen's
	 * global draw offset.
	 */
	void drawAt(Texture2D t, Vector2 at, float angle, float scale, Vector2 origin, Color color)
	{
		if (t == null)
			return;
		if (origin == null)
		{
			drawOrigin.X = t.halfWidth;
			drawOrigin.Y = t.halfHeight;
			origin = drawOrigin;
		}
		drawVec.X = at.X + mainGame.gameLoopScreen.globalDrawXOffset;
		drawVec.Y = at.Y + mainGame.gameLoopScreen.globalDrawYOffset;
		spriteBatch.Draw(t, drawVec, null, color, angle, origin, scale, SpriteEffects.None, 0);
	}

	public void drawcircle(Color tint)
	{
		if (!isThere || !isActivated || rangeCircle == null)
			return;
		// Scales the circle texture to the range's diameter. Example: a 240 px range with a 256 px
		// texture gives 480 / 256 = 1.875.
		drawAt(rangeCircle, pos, 0, 2 * maxRadius * radiusFactor / rangeCircle.Width, null, tint);
		Texture2D min = mainGame.gameLoopScreen.minPositionCircleTexture;
		if (type.minRadius > 0 && min != null)
			drawAt(min, pos, 0, 2 * type.minRadius / min.Width, null, tint);
	}

	public void drawBeforeEnemy(Color tint)
	{
		if (!isThere)
			return;
		if (block)
		{
			// walls and fields show their wear through the stages of anim
			int stage = 0;
			if (type.lifeTime > 0)
				stage = Math.min(type.anim.length - 1, (int) ((1 - lifeTime / type.lifeTime) * type.anim.length));
			drawAt(frame(type.anim[stage], animTime, 5), pos, -currentRotation, 1, null, tint);
		}
		else
			drawAt(type.socket, pos, 0, 1, null, tint);
	}

	public void draw(Color tint)
	{
		if (!isThere)
			return;
		if (support)
			drawAt(type.anim[0].getTexture(), pos, 0, 1, null, tint);
		else if (!block)
			drawAt(type.anim[level - 1].getTexture(), pos, -currentRotation, 1, type.origin, tint);
		if (muzzleTime > 0 && type.manim != null)
		{
			// Levels above the muzzle animations' count reuse the last one.
			CAnimObject m = type.manim[Math.min(level, type.manim.length) - 1];
			int n = m.texture.length;
			// Counts frames forward as muzzleTime runs down. Example: with 4 frames, 0.35 s left
			// gives 3 - 3 = 0, and 0.05 s left gives 3, the last frame.
			Texture2D t = m.texture[Math.max(0, Math.min(n - 1, n - 1 - (int) (muzzleTime / MUZZLETIME)))];
			// A block tower shows its flash on its centre rather than at a gun offset.
			tmpVec.X = pos.X + (block ? 0 : (float) Math.cos(currentRotation) * type.gunOffset);
			tmpVec.Y = pos.Y - (block ? 0 : (float) Math.sin(currentRotation) * type.gunOffset);
			drawAt(t, tmpVec, -currentRotation, 1, null, tint);
		}
	}

	public void drawBullets(Color tint)
	{
		if (tails != null && bulletType.particle != null)
		{
			Texture2D t = bulletType.particle.texture[0];
			for (CParticle p : tails)
			{
				if (p.isThere)
				{
					// Each puff's colour takes its particle's fading alpha.
					MiscHelper.getNewColorFromAlpha(tint, tmpColor, p.alpha.a);
					drawAt(t, p.pos, 0, p.scale, p.origin, tmpColor);
				}
			}
		}
		// A bullet type without an animation draws no bullets, although its tails are still drawn.
		if (bulletType.anim == null)
			return;
		for (Bullet b : bullets)
		{
			if (b.isThere)
				drawAt(frame(bulletType.anim, b.time, BULLETFPS), b.pos, -b.rotation, 1, null, tint);
		}
	}
}
