package com.prilanor.macedefense;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Main play screen: handles input, tower placement and upgrades, specials, enemy spawning and wave
 * progression for one level.
 */
public class CGameLoopScreen extends GameScreen
{
	MainActivity mainGame;
	public CEnemy[] enemy;
	float gameTime;
	public CMenu pauseMenu;
	public boolean pause;
	Texture2D iconUpgrade;
	Texture2D iconNoUpgrade;
	Texture2D iconMaxUpgrade;

	int neededSpawnedEnemys;
	float addEnemyTime;
	float addEnemyTimer;

	Texture2D[] towerIconsArray;
	Texture2D[] towerOptionsIconsArray;
	CTowerIcons towerIcons;
	CTowerIcons towerOptionsIcons;

	boolean freePlay = false;

	float stopAlpha;
	CRectangle helpButtonRect;
	Texture2D stopTexture;
	Vector2 stopVector;
	CTimedSound artillerySnd;
	CTimedSound canonSnd;
	CTimedSound fireSnd;
	CTimedSound flakSnd;
	CTimedSound gunSnd;
	CTimedSound[] explosionSnd;

	CSound bossSnd;
	CTimedSound rocketSnd;
	int lastMaxWave;
	CTimedSound laserSnd;
	public int maxWaves;
	CTimedSound atomSnd;
	public List<CExplosion> explosions = new ArrayList<>();
	public List<CExplosion> removeExplosions = new ArrayList<>();

	public CLevelTile[][] levelArray;
	CTower fingerControledTower = null;
	float fingerTagetTimer = 0;
	Vector2 fingerControlPos = new Vector2();

	List<CAnimParticle> destroyIndicator = new ArrayList<>();
	List<CAnimParticle> removeDestroyIndicator = new ArrayList<>();

	Vector2 specialPositioner = new Vector2(1024, 768);
	Vector2 specialPositionerOrigin = new Vector2();
	float specialTimer = 0;
	public int currentWaveMaxEnemy;
	/**
	 * Loop bound for every tower scan; the tower array must hold at least this many entries.
	 */
	int maxTower = 100;
	CTower[] tower;
	public int money;
	public int spentMoney;
	CEnemyType[] enemysLevelArray;
	int currentLevelArrayIndex = 0;
	public int lives = 10;
	public int wave = 1;
	boolean isBossinWave;
	float newWaveTime = 5;
	/**
	 * The countdown starts full, so the first wave waits newWaveTime (5 s) before it begins.
	 */
	float newWaveTimer = newWaveTime;
	Vector2 iconSpecialAirPos;
	Vector2 iconSpecialSplashPos;
	Vector2 iconSpecialAtomPos;
	List<dropSpecialInterface> dropSpecials = new ArrayList<>();
	List<dropSpecialInterface> removeDropSpecials = new ArrayList<>();

	CLevel currentLevel;
	float doubleScaleFactor;
	public int selectedTower;
	public CMenu gameOverMenu;
	public CMenu victoryMenu;
	boolean doubleScale;
	boolean startMap;
	boolean allEnemydeath;
	boolean stampDone;
	CRectangle scaleButtonRect;
	boolean dontSwitchScale;
	boolean moveSpecial = false;
	float pointerDrawTimer = 0;
	float helpButtonAlpha;
	boolean isMapDrag;
	CRectangle fastForwardButtonRect;
	/**
	 * Speed setting 0, 1 or 2, mapped to one, two or four simulation passes per frame.
	 */
	int fastForward;
	CRectangle pauseButtonRect;
	CRectangle tmpRect = new CRectangle();
	public boolean levelDone;
	float globalDrawXOffset;
	float globalDrawYOffset;

	Vector2 tmpVec;
	Vector2 tmpVec2;
	Vector2 tmpVec3;

	CTowerType TowerType1;
	CTowerType TowerType2;
	CTowerType TowerType3;
	CTowerType TowerType4;
	CTowerType TowerType5;
	CTowerType TowerType6;
	CTowerType TowerType7;
	CTowerType TowerType8;
	CTowerType BlockTowerType1;
	CTowerType BlockTowerType2;
	CTowerType BlockTowerType3;
	CEnemyType EnemyType10;
	CTowerType SupportTowerType1;
	CTowerType SupportTowerType2;

	/**
	 * Per-frame update: input handling, tower placement and selection, special
	 * item use, enemy spawning and wave progression.
	 */
	@Override
	public void update(float delta)
	{
		// Every timer on this screen, including the sound timers below, runs 20% faster than real
		// time; a 1/60 s frame advances them by 0.02 s.
		delta *= 1.2f;
		artillerySnd.update(delta);
		canonSnd.update(delta);
		fireSnd.update(delta);
		flakSnd.update(delta);
		gunSnd.update(delta);
		laserSnd.update(delta);
		rocketSnd.update(delta);
		atomSnd.update(delta);
		for (int i = 0; i < 3; i++)
		{
			explosionSnd[i].update(delta);
		}
		// For the first 0.1 s of the screen only the sounds advance; input and simulation wait.
		if (mainGame.globalScreenTimer < 0.1)
		{
			return;
		}
		// An open tutorial panel takes all input and stops the game.
		if (mainGame.tutorialPanel.bshow)
		{
			mainGame.tutorialPanel.update(delta);
			return;
		}
		// Back toggles pause, except after the level has ended. Unpausing always drops fast
		// forward back to normal speed.
		if (mainGame.isPressedBack() && !levelDone)
		{
			if (!pause)
			{
				pause = true;
			} else
			{
				pause = false;
				fastForward = 0;
			}
		}
		if (pause)
		{
			pauseMenu.update(delta);
			if (pauseMenu.selectedItem != -1)
			{
				if (pauseMenu.ready)
				{
					switch (pauseMenu.selectedItem)
					{
						case 0:
							pauseMenu.reset();
							// Leaving mid-level records the wave reached as the level's maxWave,
							// but only if it is higher. The previous value is kept in lastMaxWave.
							if (wave > mainGame.level[mainGame.currentLevel].maxWave)
							{
								lastMaxWave = mainGame.level[mainGame.currentLevel].maxWave;
								mainGame.level[mainGame.currentLevel].maxWave = wave;
							}
							mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
							mainGame.saveGameState();
							mainGame.statistics.saveStatistics();
							break;
						case 1:
							pauseMenu.reset();
							pause = false;
							fastForward = 0;
							break;
					}
				}
			}
			return;
		}
		if (helpButtonAlpha > 0)
		{
			helpButtonAlpha -= 5 * delta;
			if (helpButtonAlpha < 0)
			{
				helpButtonAlpha = 0;
			}
		}
		// A tap counts on release: no touch now, but one in the previous frame, whose position is
		// then used.
		if (!mainGame.currentToucheState.AnyTouch())
		{
			if (mainGame.previousToucheState.AnyTouch())
			{
				Vector2 pointerPos = mainGame.previousToucheState.Position(0);
				if (pauseButtonRect.Intersects(pointerPos))
				{
					pause = true;
					return;
				}
			}

		}
		// Scroll-in at level start: the vertical offset shrinks by 250 units per scaled second, so
		// an offset of 500 takes 2 s. The tutorial opens afterwards only on level index 0 and only
		// if it was never started.
		if (startMap)
		{
			if (mainGame.tileSafeArea.Y > 0)
			{
				globalDrawYOffset -= 250 * delta;
				if (globalDrawYOffset <= 0)
				{
					startMap = false;
					globalDrawYOffset = 0;
					if (currentLevel.index == 0)
					{
						if (!mainGame.tutorialStarted)
						{
							mainGame.tutorialPanel.showPanel();
						}
					}
				}
				return;
			} else
			{
				startMap = false;
			}
		}
		// After the level ends, positive lives mean victory (stamp count first, then the menu);
		// otherwise the game-over menu shows.
		if (levelDone)
		{
			if (lives > 0)
			{
				if (!stampDone)
				{
					updateStampCount(delta);
				} else
				{
					victoryMenu.update(delta);
					if (victoryMenu.selectedItem != -1)
					{
						if (victoryMenu.ready)
						{
							switch (victoryMenu.selectedItem)
							{
								case 0:
									victoryMenu.reset();
									mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
									break;
								case 1:
									victoryMenu.reset();
									setFreePlay();
									return;
							}
						}
					}
					if (mainGame.isPressedBackOrB())
					{
						mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
						return;
					}
				}
			} else
			{
				gameOverMenu.update(delta);
				if (gameOverMenu.selectedItem != -1)
				{
					if (gameOverMenu.ready)
					{
						switch (gameOverMenu.selectedItem)
						{
							case 0:
								gameOverMenu.reset();
								mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
								break;
						}
					}
				}
				if (mainGame.isPressedBackOrB())
				{
					mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
				}
			}
			return;
		}

		mainGame.statistics.addgameTime(delta);
		gameTime += delta;

		for (CExplosion e : explosions)
		{
			e.update(delta);
		}
		// Removal is done after the update loop, so the explosions list is never changed while it
		// is iterated here.
		for (CExplosion e : removeExplosions)
		{
			e.reset();
			explosions.remove(e);
		}
		removeExplosions.clear();

		towerOptionsIcons.update(delta);
		towerIcons.update(delta);
		// The options menu refreshes its sell and upgrade labels every frame. cost[level] is only
		// used for the label below max level, and at max level the icon switches to the max
		// texture.
		if (towerOptionsIcons.visible)
		{
			towerOptionsIcons.setText(
					0,
					Integer.toString(tower[selectedTower].getSellMoney()));
			if (tower[selectedTower].level < tower[selectedTower].type.maxLevel)
			{
				towerOptionsIcons
						.setText(
								1,
								Integer.toString(tower[selectedTower].type.cost[tower[selectedTower].level]));
			}
			if (tower[selectedTower].level == tower[selectedTower].type.maxLevel)
			{
				towerOptionsIcons.textures[1] = iconMaxUpgrade;
			} else
			{
				if (money < tower[selectedTower].type.cost[tower[selectedTower].level])
				{
					towerOptionsIcons.textures[1] = iconNoUpgrade;
				} else
				{
					towerOptionsIcons.textures[1] = iconUpgrade;
				}
			}
		}
		// This only switches icons to their available texture once affordable; nothing here
		// switches them back when money drops. Tile type 0 offers slots 0-7, 11 and 12; tile type
		// 2 offers the block towers in slots 8-10.
		if (towerIcons.visible)
		{
			if (towerIcons.tileType == 0)
			{
				if (TowerType1.cost[0] <= money)
				{
					towerIcons.textures[0] = TowerType1.iconTexture;
				}
				if (mainGame.shopScreen.laser.visible)
				{
					if (TowerType2.cost[0] <= money)
					{
						towerIcons.textures[1] = TowerType2.iconTexture;
					}
				}
				if (mainGame.shopScreen.fire.visible)
				{
					if (TowerType3.cost[0] <= money)
					{
						towerIcons.textures[2] = TowerType3.iconTexture;
					}
				}
				if (TowerType4.cost[0] <= money)
				{
					towerIcons.textures[3] = TowerType4.iconTexture;
				}
				if (TowerType5.cost[0] <= money)
				{
					towerIcons.textures[4] = TowerType5.iconTexture;
				}
				if (mainGame.shopScreen.rocket.visible)
				{
					if (TowerType6.cost[0] <= money)
					{
						towerIcons.textures[5] = TowerType6.iconTexture;
					}
				}
				if (mainGame.shopScreen.flak.visible)
				{
					if (TowerType7.cost[0] <= money)
					{
						towerIcons.textures[6] = TowerType7.iconTexture;
					}
				}
				if (mainGame.shopScreen.artillery.visible)
				{
					if (TowerType8.cost[0] <= money)
					{
						towerIcons.textures[7] = TowerType8.iconTexture;
					}
				}
				if (mainGame.shopScreen.supportrange.visible)
				{
					if (SupportTowerType1.cost[0] <= money)
					{
						towerIcons.textures[11] = SupportTowerType1.iconTexture;
					}
				}
				if (mainGame.shopScreen.supportdamage.visible)
				{
					if (SupportTowerType2.cost[0] <= money)
					{
						towerIcons.textures[12] = SupportTowerType2.iconTexture;
					}
				}
			} else if (towerIcons.tileType == 2)
			{
				if (mainGame.shopScreen.mine.visible)
				{
					if (BlockTowerType1.cost[0] <= money)
					{
						towerIcons.textures[8] = BlockTowerType1.iconTexture;
					}
				}
				if (mainGame.shopScreen.wall.visible)
				{
					if (BlockTowerType2.cost[0] <= money)
					{
						towerIcons.textures[9] = BlockTowerType2.iconTexture;
					}
				}
				if (mainGame.shopScreen.efield.visible)
				{
					if (BlockTowerType3.cost[0] <= money)
					{
						towerIcons.textures[10] = BlockTowerType3.iconTexture;
					}
				}
			}
		}

		// While a special is being positioned, a new touch inside the 256x256 box around it starts
		// moving it, and lifting the finger stops that.
		if (specialTimer > 1)
		{
			if (!mainGame.previousToucheState.AnyTouch()
					&& mainGame.currentToucheState.AnyTouch())
			{
				tmpRect.X = (int) (specialPositioner.X - specialPositionerOrigin.X + globalDrawXOffset);
				tmpRect.Y = (int) (specialPositioner.Y - specialPositionerOrigin.Y + globalDrawYOffset);
				tmpRect.Width = 256;
				tmpRect.Height = 256;
				tmpVec.copyFromVector(mainGame.currentToucheState.Position(0));
				if (doubleScale)
				{
					tmpVec.Mul(1.0f / doubleScaleFactor);
				}
				if (tmpRect.Intersects(tmpVec))
				{
					moveSpecial = true;
				}
			} else if (!mainGame.previousToucheState.AnyTouch())
			{
				moveSpecial = false;
			}
			updateSpecialTimer(delta);
		} else
		{
			moveSpecial = false;
		}
		for (dropSpecialInterface s : dropSpecials)
		{
			s.update(delta);
		}
		// Dropped specials are removed after their update loop for the same reason as explosions.
		for (dropSpecialInterface s : removeDropSpecials)
		{

			dropSpecials.remove(s);
		}
		removeDropSpecials.clear();

		if (isMapDrag)
		{
			if (!mainGame.currentToucheState.AnyTouch())
			{
				isMapDrag = false;
				// Releasing the finger after a map drag ends the frame here, so no simulation pass
				// runs on that frame. The same happens for every early return in the tap handling
				// below.
				return;
			} else
			{
				if (doubleScale)
				{
					// At double scale both axes pan, with screen movement divided by the scale
					// factor. At normal scale only the vertical offset changes.
					globalDrawYOffset += (mainGame.currentToucheState.Position(0).Y - mainGame.previousToucheState
							.Position(0).Y)
							/ doubleScaleFactor;
					globalDrawXOffset += (mainGame.currentToucheState
							.Position(0).X - mainGame.previousToucheState
							.Position(0).X)

							/ doubleScaleFactor;
					clampGlobalDrawOffset();
				} else
				{
					globalDrawYOffset += mainGame.currentToucheState.Position(0).Y - mainGame.previousToucheState.Position(0).Y;
					clampGlobalDrawOffset();
				}
			}
		} else if (!moveSpecial)
		{
			if (mainGame.previousToucheState.AnyTouch()
					&& !mainGame.currentToucheState.AnyTouch())
			{
				// Releasing a finger-controlled tower ends the control and consumes the tap.
				if (fingerControledTower != null)
				{
					fingerControledTower.disable();
					fingerControledTower = null;
					fingerTagetTimer = 0;
					return;
				}
				if (fastForwardButtonRect.Intersects(mainGame.currentToucheState
						.Position(0)))
				{
					// Fast forward cycles 0, 1, 2, 0.
					fastForward++;
					if (fastForward > 2)
					{
						fastForward = 0;
					}
					return;
				} else if (!dontSwitchScale
						&& scaleButtonRect.Intersects(mainGame.currentToucheState
								.Position(0)))
				{
					// Switching zoom converts the pan offset between scaled and unscaled units,
					// then re-clamps it.
					doubleScale = !doubleScale;
					if (doubleScale)
					{
						globalDrawXOffset = -mainGame.tileSafeArea.Width / 2
								+ mainGame.tileSafeArea.X;
						globalDrawXOffset /= 2;
						globalDrawYOffset /= doubleScaleFactor;
					} else
					{
						globalDrawXOffset *= doubleScaleFactor;
						globalDrawYOffset *= doubleScaleFactor;
					}
					clampGlobalDrawOffset();
					return;
				} else if (!mainGame.isTV
						&& helpButtonRect.Intersects(mainGame.currentToucheState
								.Position(0)))
				{
					if (!mainGame.tutorialPanel.bshow)
					{
						mainGame.tutorialPanel.showPanel();
						helpButtonAlpha = 1.3f;
					}
					return;
				}

				// Converts the released touch from screen to map coordinates: undo the zoom first,
				// then subtract the pan offset. Integer truncation happens before the offset is
				// removed.
				int touchX = (int) (mainGame.previousToucheState.Position(0).X);
				int touchY = (int) (mainGame.previousToucheState.Position(0).Y);
				if (doubleScale)
				{
					touchX /= doubleScaleFactor;
					touchY /= doubleScaleFactor;
				}
				touchY -= globalDrawYOffset;
				touchX -= globalDrawXOffset;
				// Special icons are hit-tested in raw screen coordinates, not map coordinates.
				// They are only checked while no dropped special is active, or while a special is
				// being positioned. A tap on an icon consumes the tap even when the count is zero.
				if (dropSpecials.size() == 0 || specialTimer > 1)
				{
					tmpRect.X = (int) (iconSpecialAirPos.X);
					tmpRect.Y = (int) (iconSpecialAirPos.Y);
					tmpRect.Width = 150;
					tmpRect.Height = 150;
					if (tmpRect.Intersects(mainGame.previousToucheState
							.Position(0)))
					{
						// The count is decremented and the shop state saved immediately, so a used
						// special is gone even if the level is later abandoned.
						if (mainGame.shopScreen.specialAir > 0)
						{
							mainGame.shopScreen.specialAir--;
							setSpecialAirCount(mainGame.shopScreen.specialAir);
							activateSpecialAir();
							mainGame.shopScreen.save();
						}
						return;
					}
					tmpRect.X = (int) (iconSpecialAtomPos.X);
					tmpRect.Y = (int) (iconSpecialAtomPos.Y);
					tmpRect.Width = 150;
					tmpRect.Height = 150;
					if (tmpRect.Intersects(mainGame.previousToucheState
							.Position(0)))
					{
						if (mainGame.shopScreen.specialAtom > 0)
						{
							mainGame.shopScreen.specialAtom--;
							setSpecialAtomCount(mainGame.shopScreen.specialAtom);
							activateSpecialAtom();
							mainGame.shopScreen.save();
						}
						return;
					}
					tmpRect.X = (int) (iconSpecialSplashPos.X);
					tmpRect.Y = (int) (iconSpecialSplashPos.Y);
					tmpRect.Width = 150;
					tmpRect.Height = 150;
					if (tmpRect.Intersects(mainGame.previousToucheState
							.Position(0)))
					{
						if (mainGame.shopScreen.specialSplash > 0)
						{
							mainGame.shopScreen.specialSplash--;
							setSpecialSplashCount(mainGame.shopScreen.specialSplash);
							activateSpecialSplash();
							mainGame.shopScreen.save();
						}
						return;
					}
				}

				if (towerOptionsIcons.visible)
				{
					tmpVec.X = mainGame.previousToucheState.Position(0).X;
					tmpVec.Y = mainGame.previousToucheState.Position(0).Y;
					if (doubleScale)
					{
						tmpVec.Mul(1.0f / doubleScaleFactor);
					}
					tmpVec.Y -= globalDrawYOffset;
					tmpVec.X -= globalDrawXOffset;
					int index = towerOptionsIcons.checkClick(tmpVec);
					if (index == 0)
					{
						money += tower[selectedTower].getSellMoney();
						towerOptionsIcons.hideIcons();
						tower[selectedTower].removeTower();
						selectedTower = -1;
						return;
					} else if (index == 1)
					{
						// The cost is read at the current level before upgrade(), so the player
						// pays for the level being left. The label then shows the next cost, or
						// none at max level.
						if (tower[selectedTower].level < tower[selectedTower].type.maxLevel)
						{
							if (money >= tower[selectedTower].type.cost[tower[selectedTower].level])
							{
								money -= tower[selectedTower].type.cost[tower[selectedTower].level];
								mainGame.statistics
										.addSpentMoney(tower[selectedTower].type.cost[tower[selectedTower].level]);
								spentMoney += tower[selectedTower].type.cost[tower[selectedTower].level];
								tower[selectedTower].upgrade();
								if (tower[selectedTower].level != tower[selectedTower].type.maxLevel)
								{
									towerOptionsIcons
											.setText(
													1,
													Integer.toString(tower[selectedTower].type.cost[tower[selectedTower].level]));
								} else
								{
									towerOptionsIcons.setText(1, null);
								}
								towerOptionsIcons.hideIcons();
							}
						}
						return;
					} else
					{
						towerOptionsIcons.hideIcons();
						tower[selectedTower].disable();
						selectedTower = -1;
					}
				} else if (towerIcons.visible)
				{
					towerIcons.hideIcons();
					int index = towerIcons.checkClick(mainGame.previousToucheState
							.Position(0));
					if (index != -1)
					{
						// Only the first free slot is used; the break below stops the search
						// whether or not placement succeeded. If all maxTower slots are taken,
						// nothing is placed and no error is shown.
						for (int i = 0; i < maxTower; i++)
						{
							if (tower[i].isThere == false)
							{
								boolean placeError = false;
								switch (index)
								{
									case 0:
										// A tower is placed only when its icon no longer shows
										// iconTexture2 and the money still covers the base cost.
										// Both are checked because money may have changed since
										// the icons were refreshed.
										if (towerIcons.textures[index] != TowerType1.iconTexture2
												&& TowerType1.cost[0] <= money)
										{
											tower[i].init(TowerType1);
											money -= TowerType1.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType1.cost[0]);
											spentMoney += TowerType1.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 1:

										if (towerIcons.textures[index] != TowerType2.iconTexture2
												&& TowerType2.cost[0] <= money)
										{
											tower[i].init(TowerType2);
											money -= TowerType2.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType2.cost[0]);
											spentMoney += TowerType2.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 2:
										if (towerIcons.textures[index] != TowerType3.iconTexture2
												&& TowerType3.cost[0] <= money)
										{
											tower[i].init(TowerType3);
											money -= TowerType3.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType3.cost[0]);
											spentMoney += TowerType3.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 3:
										if (towerIcons.textures[index] != TowerType4.iconTexture2
												&& TowerType4.cost[0] <= money)
										{
											tower[i].init(TowerType4);
											money -= TowerType4.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType4.cost[0]);
											spentMoney += TowerType4.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 4:
										if (towerIcons.textures[index] != TowerType5.iconTexture2
												&& TowerType5.cost[0] <= money)
										{
											tower[i].init(TowerType5);
											money -= TowerType5.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType5.cost[0]);
											spentMoney += TowerType5.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 5:
										if (towerIcons.textures[index] != TowerType6.iconTexture2
												&& TowerType6.cost[0] <= money)
										{
											tower[i].init(TowerType6);
											money -= TowerType6.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType6.cost[0]);
											spentMoney += TowerType6.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 6:
										if (towerIcons.textures[index] != TowerType7.iconTexture2
												&& TowerType7.cost[0] <= money)
										{
											tower[i].init(TowerType7);
											money -= TowerType7.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType7.cost[0]);
											spentMoney += TowerType7.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 7:
										if (towerIcons.textures[index] != TowerType8.iconTexture2
												&& TowerType8.cost[0] <= money)
										{
											tower[i].init(TowerType8);
											money -= TowerType8.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType8.cost[0]);
											spentMoney += TowerType8.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 8:
										if (towerIcons.textures[index] != BlockTowerType1.iconTexture2
												&& BlockTowerType1.cost[0] <= money)
										{
											tower[i].init(BlockTowerType1);
											// Block towers take the rotation chosen in the icon
											// menu.
											tower[i].currentRotation =
													towerIcons.towerRoation;
											money -= BlockTowerType1.cost[0];
											mainGame.statistics
													.addSpentMoney(BlockTowerType1.cost[0]);
											spentMoney += BlockTowerType1.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 9:
										if (towerIcons.textures[index] != BlockTowerType2.iconTexture2
												&& BlockTowerType2.cost[0] <= money)
										{
											tower[i].init(BlockTowerType2);
											tower[i].currentRotation =
													towerIcons.towerRoation;
											money -= BlockTowerType2.cost[0];
											mainGame.statistics
													.addSpentMoney(BlockTowerType2.cost[0]);
											spentMoney += BlockTowerType2.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 10:
										if (towerIcons.textures[index] != BlockTowerType3.iconTexture2
												&& BlockTowerType3.cost[0] <= money)
										{
											tower[i].init(BlockTowerType3);
											tower[i].currentRotation =
													towerIcons.towerRoation;
											money -= BlockTowerType3.cost[0];
											mainGame.statistics
													.addSpentMoney(BlockTowerType3.cost[0]);
											spentMoney += BlockTowerType3.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 11:
										if (towerIcons.textures[index] != SupportTowerType1.iconTexture2
												&& SupportTowerType1.cost[0] <= money)
										{
											tower[i].init(SupportTowerType1);
											money -= SupportTowerType1.cost[0];
											mainGame.statistics
													.addSpentMoney(SupportTowerType1.cost[0]);
											spentMoney += SupportTowerType1.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 12:
										if (towerIcons.textures[index] != SupportTowerType2.iconTexture2
												&& SupportTowerType2.cost[0] <= money)
										{
											tower[i].init(SupportTowerType2);
											money -= SupportTowerType2.cost[0];
											mainGame.statistics
													.addSpentMoney(SupportTowerType2.cost[0]);
											spentMoney += SupportTowerType2.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									default:
										placeError = true;
										break;
								}
								if (!placeError)
								{
									tower[i].setPos(towerIcons.pos.X, towerIcons.pos.Y);
									// Towers with a locking mode start out selected.
									if (tower[i].type.lockingMode != ELOCKINGMODE.NONE)
									{
										selectedTower = i;
									}
								}
								break;
							}
						}
						return;
					}
				} else
				{
					// snap the touch position to the tile grid
					touchX = (touchX - (touchX % (int) mainGame.TILESIZE.X));
					touchY = (touchY - (touchY % (int) mainGame.TILESIZE.Y));

					if ((touchY / mainGame.TILESIZE.X) < mainGame.MAXTILES.Y
							&& (touchX / mainGame.TILESIZE.Y) < mainGame.MAXTILES.X
							&& (touchY / mainGame.TILESIZE.Y) >= 0
							&& (touchX / mainGame.TILESIZE.X) >= 0
							&& !levelArray[touchX
							/ (int) mainGame.TILESIZE.X][touchY
							/ (int) mainGame.TILESIZE.Y].towerPlaced)
					{
						int type = levelArray[touchX
								/ (int) mainGame.TILESIZE.X][touchY
								/ (int) mainGame.TILESIZE.Y].type;
						// Type 1 tiles cannot hold towers; tapping one shows the stop marker
						// centred on the tile instead.
						if (type != 1)
						{
							resetTowerIcons();
							// Icons
							towerIcons
									.showIcons(
											type,
											towerIconsArray,
											13,
											touchX,
											touchY,
											currentLevel.levelArray[touchX
													/ (int) mainGame.TILESIZE.X][touchY
													/ (int) mainGame.TILESIZE.Y].rotate);
							towerIcons.translateIconsFromIndex(8, 32, 0);
							towerIcons.translateIconsFromIndex(11, 32, 0);
							// The cost labels are only written the first time the menu gets text;
							// later openings keep the existing labels.
							if (!towerIcons.isText(0))
							{
								towerIcons.setText(
										0,
										Integer.toString(TowerType1.cost[0]));
								towerIcons.setText(
										1,
										Integer.toString(TowerType2.cost[0]));
								towerIcons.setText(
										2,
										Integer.toString(TowerType3.cost[0]));
								towerIcons.setText(
										3,
										Integer.toString(TowerType4.cost[0]));
								towerIcons.setText(
										4,
										Integer.toString(TowerType5.cost[0]));
								towerIcons.setText(
										5,
										Integer.toString(TowerType6.cost[0]));
								towerIcons.setText(
										6,
										Integer.toString(TowerType7.cost[0]));
								towerIcons.setText(
										7,
										Integer.toString(TowerType8.cost[0]));
								towerIcons
										.setText(
												8,
												Integer.toString(BlockTowerType1.cost[0]));
								towerIcons
										.setText(
												9,
												Integer.toString(BlockTowerType2.cost[0]));
								towerIcons
										.setText(
												10,
												Integer.toString(BlockTowerType3.cost[0]));
								towerIcons
										.setText(
												11,
												Integer.toString(SupportTowerType1.cost[0]));
								towerIcons
										.setText(
												12,
												Integer.toString(SupportTowerType2.cost[0]));

							}
							if (type == 0)
							{
								if (TowerType1.cost[0] <= money)
								{
									towerIcons.textures[0] = TowerType1.iconTexture;
								}
								if (mainGame.shopScreen.laser.visible)
								{
									if (TowerType2.cost[0] <= money)
									{
										towerIcons.textures[1] = TowerType2.iconTexture;
									}
								}
								if (mainGame.shopScreen.fire.visible)
								{
									if (TowerType3.cost[0] <= money)
									{
										towerIcons.textures[2] = TowerType3.iconTexture;
									}
								}
								if (TowerType4.cost[0] <= money)
								{
									towerIcons.textures[3] = TowerType4.iconTexture;
								}
								if (TowerType5.cost[0] <= money)
								{
									towerIcons.textures[4] = TowerType5.iconTexture;
								}
								if (mainGame.shopScreen.rocket.visible)
								{
									if (TowerType6.cost[0] <= money)
									{
										towerIcons.textures[5] = TowerType6.iconTexture;
									}
								}
								if (mainGame.shopScreen.flak.visible)
								{
									if (TowerType7.cost[0] <= money)
									{
										towerIcons.textures[6] = TowerType7.iconTexture;
									}
								}
								if (mainGame.shopScreen.artillery.visible)
								{
									if (TowerType8.cost[0] <= money)
									{
										towerIcons.textures[7] = TowerType8.iconTexture;
									}
								}
								if (mainGame.shopScreen.supportrange.visible)
								{
									if (SupportTowerType1.cost[0] <= money)
									{
										towerIcons.textures[11] = SupportTowerType1.iconTexture;
									}
								}
								if (mainGame.shopScreen.supportdamage.visible)
								{
									if (SupportTowerType2.cost[0] <= money)
									{
										towerIcons.textures[12] = SupportTowerType2.iconTexture;
									}
								}

							} else if (type == 2)
							{
								if (mainGame.shopScreen.mine.visible)
								{
									if (BlockTowerType1.cost[0] <= money)
									{
										towerIcons.textures[8] = BlockTowerType1.iconTexture;
									}
								}
								if (mainGame.shopScreen.wall.visible)
								{
									if (BlockTowerType2.cost[0] <= money)
									{
										towerIcons.textures[9] = BlockTowerType2.iconTexture;
									}
								}
								if (mainGame.shopScreen.efield.visible)
								{
									if (BlockTowerType3.cost[0] <= money)
									{
										towerIcons.textures[10] = BlockTowerType3.iconTexture;
									}
								}

							}

						} else
						{
							stopVector.X =
									(touchX
											+ (mainGame.TILESIZE.X / 2.0f) - stopTexture.Width / 2);
							stopVector.Y =
									(touchY
											+ (mainGame.TILESIZE.Y / 2.0f) - stopTexture.Height / 2);
							stopAlpha = 1.0f;
						}
					}
				}

				// First pass: a tap on an already activated tower reopens its options menu. Every
				// other activated tower is deactivated and the selection cleared.
				for (int i = 0; i < maxTower; i++)
				{
					if (tower[i].isThere)
					{
						if (!tower[i].isActivated)
						{
							continue;
						}
						tmpVec.X =
								mainGame.previousToucheState.Position(0).X;
						tmpVec.Y =
								mainGame.previousToucheState.Position(0).Y;
						if (doubleScale)
						{
							tmpVec.Mul(1.0f / doubleScaleFactor);
						}
						tmpVec.Y -= globalDrawYOffset;
						tmpVec.X -= globalDrawXOffset;

						if (tower[i].checkClick(tmpVec))
						{
							towerOptionsIcons.showIcons(
									0,
									towerOptionsIconsArray,
									2,
									(int) tower[i].pos.X,
									(int) tower[i].pos.Y,
									0);
							if (tower[i].level != tower[i].type.maxLevel)
							{
								towerOptionsIcons
										.setText(
												1,
												Integer.toString(tower[i].type.cost[tower[i].level]));
							} else
							{
								towerOptionsIcons.setText(1, null);
							}
							return;
						} else
						{
							tower[i].disable();
							selectedTower = -1;
						}

					}
				}
				// Second pass: towers with a locking mode, or with a power or range enhancer
				// bullet, can be selected by tapping. All others of that kind are deactivated.
				for (int i = 0; i < maxTower; i++)
				{
					if (tower[i].isThere)
					{
						if (tower[i].type.lockingMode != ELOCKINGMODE.NONE
								|| tower[i].type.bulletType[0].bulletType == EBULLETTYPE.POWERENHANCER
								|| tower[i].type.bulletType[0].bulletType == EBULLETTYPE.RANGEENHANCER)
						{
							tmpVec.X =
									mainGame.previousToucheState.Position(0).X;
							tmpVec.Y =
									mainGame.previousToucheState.Position(0).Y;
							if (doubleScale)
							{
								tmpVec.Mul(1.0f / doubleScaleFactor);
							}
							tmpVec.Y -= globalDrawYOffset;
							tmpVec.X -= globalDrawXOffset;

							if (tower[i].checkClick(tmpVec))
							{
								towerOptionsIcons.showIcons(
										0,
										towerOptionsIconsArray,
										2,
										(int) tower[i].pos.X,
										(int) tower[i].pos.Y,
										0);
								if (tower[i].level != tower[i].type.maxLevel)
								{
									towerOptionsIcons
											.setText(
													1,
													Integer.toString(tower[i].type.cost[tower[i].level]));
								} else
								{
									towerOptionsIcons.setText(1, null);
								}
								tower[i].activate();
								selectedTower = i;
								if (towerIcons.visible)
								{
									towerIcons.hideIcons();
								}
								return;
							} else
							{
								tower[i].disable();

							}

						}
					}
				}
			} else
			{
				if (mainGame.currentToucheState.AnyTouch()
						&& mainGame.previousToucheState.AnyTouch())
				{
					boolean close = false;
					if (fingerControledTower == null)
					{
						tmpVec.X = mainGame.currentToucheState.Position(0).X;
						tmpVec.Y = mainGame.currentToucheState.Position(0).Y;
						tmpVec2.X = mainGame.previousToucheState
								.Position(0).X;
						tmpVec2.Y = mainGame.previousToucheState
								.Position(0).Y;
						if (doubleScale)
						{
							tmpVec.Mul(1.0f / doubleScaleFactor);
							tmpVec2.Mul(1.0f / doubleScaleFactor);
						}
						tmpVec.Y -= globalDrawYOffset;
						tmpVec.X -= globalDrawXOffset;
						tmpVec2.Y -= globalDrawYOffset;
						tmpVec2.X -= globalDrawXOffset;
						for (int j = 0; j < maxTower; j++)
						{
							if (tower[j].isThere)
							{
								if (tower[j].clickRect.Intersects(tmpVec))
								{
									close = true;
								}

							}
						}
						if (!close)
						{
							if (towerIcons.visible)
							{
								if (towerIcons.checkClick(tmpVec) != -1)
								{
									close = true;
								}
							}
							if (towerOptionsIcons.visible)
							{
								if (towerOptionsIcons.checkClick(tmpVec) != -1)
								{
									close = true;
								}
							}
						}
					}

					if (!close && fingerControledTower == null)
					{
						// start dragging the map once the finger moved far enough
						Vector2.Sub(tmpVec, tmpVec2, tmpVec3);
						float fLength = tmpVec3.Length();
						if (fLength < 0)
						{
							fLength = -fLength;
						}
						// Dragging starts once the finger moves more than 10 map units between two
						// frames, and only when the touch is not on a tower or a visible icon.
						if (fLength > 10)
						{
							isMapDrag = true;
						}
					} else if (fingerTagetTimer >= 0.2f)
					{
						if (fingerControledTower == null)
						{

							tmpVec.X = mainGame.currentToucheState.Position(0).X;
							tmpVec.Y = mainGame.currentToucheState.Position(0).Y;
							if (doubleScale)
							{
								tmpVec.Mul(1.0f / doubleScaleFactor);
								tmpVec2.Mul(1.0f / doubleScaleFactor);
							}
							tmpVec.Y -= globalDrawYOffset;
							tmpVec.X -= globalDrawXOffset;
							for (int j = 0; j < maxTower; j++)
							{
								if (tower[j].clickRect.Intersects(tmpVec)
										&& tower[j].isThere && tower[j].type.lockingMode != ELOCKINGMODE.NONE
										&& tower[j].type.lockingMode != ELOCKINGMODE.ETERNALLY)
								{
									if (selectedTower != -1)
									{
										tower[selectedTower].disable();
										if (!towerOptionsIcons.isHidden)
										{
											towerOptionsIcons.hideIcons();
										}
										selectedTower = -1;
									}
									if (!towerIcons.isHidden)
									{
										towerIcons.hideIcons();
									}
									fingerControledTower = tower[j];
									// The aim point stays at this placeholder until the finger
									// moves while the tower is held.
									fingerControlPos.X = 4000;
									fingerControlPos.Y = 4000;
									tower[j].activate();
									mainGame.vibrate(30);
									return;
								}
							}
						}

						if (fingerControledTower != null)
						{
							tmpVec.X = mainGame.currentToucheState.Position(0).X;
							tmpVec.Y = mainGame.currentToucheState.Position(0).Y;
							if (doubleScale)
							{
								tmpVec.Mul(1.0f / doubleScaleFactor);
								tmpVec2.Mul(1.0f / doubleScaleFactor);
							}
							tmpVec.Y -= globalDrawYOffset;
							tmpVec.X -= globalDrawXOffset;
							// keep the target point within the tower's range
							Vector2.Sub(tmpVec, fingerControledTower.pos, tmpVec3);
							float lenNew = fingerControledTower.maxRadius
									* fingerControledTower.radiusFactor;
							float len = tmpVec3.Length();
							if (len > lenNew)
							{
								tmpVec3.Normalize();
								tmpVec3.Mul(lenNew);
							}
							if (fingerControledTower.type.minRadius > 0)
							{
								if (len < fingerControledTower.type.minRadius)
								{
									tmpVec3.Normalize();
									tmpVec3.Mul(fingerControledTower.type.minRadius);
								}
							}
							tmpVec3.Add(fingerControledTower.pos);
							fingerControlPos.X = tmpVec3.X;
							fingerControlPos.Y = tmpVec3.Y;

						}
					} else
					{
						fingerTagetTimer += delta;
					}

				} else
				{
					fingerTagetTimer = 0;
				}
			}
		} else
		{
			// While a special is being moved, it follows the finger in map coordinates.
			specialPositioner.X = mainGame.currentToucheState.Position(0).X;
			specialPositioner.Y = mainGame.currentToucheState.Position(0).Y;
			if (doubleScale)
			{
				specialPositioner.Mul(1.0f / doubleScaleFactor);
			}
			specialPositioner.X -= globalDrawXOffset;
			specialPositioner.Y -= globalDrawYOffset;
		}

		// fast forward runs the simulation step two or four times per frame
		int t = 3;
		if (fastForward == 1)
		{
			t = 2;
		} else if (fastForward == 2)
		{
			t = 0;
		}

		// A return inside this loop also skips the remaining fast-forward passes of this frame.
		for (; t < 4; t++)
		{
			for (CAnimParticle p : destroyIndicator)
			{
				p.update(delta);
				if (p.userData != 1)
					p.anim.update(delta);
				if (!p.isThere)
				{
					removeDestroyIndicator.add(p);
				}
			}
			for (CParticle p : removeDestroyIndicator)
			{
				destroyIndicator.remove(p);
			}
			removeDestroyIndicator.clear();
			if (stopAlpha > 0)
			{
				stopAlpha -= 2 * delta;
				if (stopAlpha < 0)
				{
					stopAlpha = 0;
				}
			}
			if (newWaveTimer <= 0)
			{
				// A wave ends only after its countdown has run out, every enemy slot is empty, and
				// nothing is left to spawn. The last wave ends the level unless free play is on.
				if (allEnemydeath && neededSpawnedEnemys == 0)
				{

					if (wave == maxWaves && !freePlay)
					{
						unLockNextLevel();
						setLevelDone();
					} else
					{
						wave++;
						newWaveTimer = newWaveTime;
						initNewWave(wave);
					}
					mainGame.statistics.addWavesCompleted();

					return;
				} else
				{
					if (neededSpawnedEnemys > 0)
					{
						if (addEnemyTimer <= 0)
						{
							// Spawns at most one enemy per timer expiry into the first free slot
							// below currentWaveMaxEnemy. If none is free, the timer stays at or
							// below zero and spawning is retried on the next pass.
							for (int i = 0; i < currentWaveMaxEnemy; i++)
							{
								if (enemy[i].isThere == false)
								{
									enemy[i].init(
											enemysLevelArray[currentLevelArrayIndex],
											currentLevelArrayIndex);
									// EnemyType10 uses a fixed 0.5 s spacing instead of the wave's
									// addEnemyTime.
									if (enemysLevelArray[currentLevelArrayIndex] == EnemyType10)
									{

										addEnemyTimer = 0.5f;
									} else
									{
										addEnemyTimer = addEnemyTime;
									}
									currentLevelArrayIndex++;
									neededSpawnedEnemys--;
									break;
								}
							}
						} else
						{
							addEnemyTimer -= delta;
						}
					}
					// Recomputed on every pass, so the wave-end check above sees the state from
					// the previous pass.
					allEnemydeath = true;
					for (int i = 0; i < currentWaveMaxEnemy; i++)
					{
						if (enemy[i].isThere == true)
						{
							allEnemydeath = false;
							enemy[i].update(delta);
						}
					}
				}
			} else
			{
				newWaveTimer -= delta;
				if (newWaveTimer <= 0)
				{
					newWaveTimer = 0f;
					// The boss sound plays once, on the pass where the countdown reaches zero.
					if (isBossinWave)
					{
						bossSnd.play();
						isBossinWave = false;
					}
				}
				// pointerDrawTimer cycles from 1 down to 0 and restarts, giving a one-second
				// period while the countdown runs.
				if (pointerDrawTimer < 0)
				{
					pointerDrawTimer = 1;
				}

				pointerDrawTimer -= delta;
			}
			// Lives are clamped at zero and the level is lost. Towers are not updated on that
			// pass.
			if (lives <= 0)
			{
				lives = 0;
				setLevelDone();
				mainGame.statistics.addLevelLosed();
				return;
			} else
			{
				for (int i = 0; i < maxTower; i++)
				{
					tower[i].update(delta);
				}
			}
		}
	}

}
