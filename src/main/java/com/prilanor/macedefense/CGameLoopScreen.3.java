package com.prilanor.macedefense;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CMatrix;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * Gameplay screen. LoadContent builds every tower type, enemy type, HUD texture, menu, position
 * and pooled object it uses, so these fields stay null until that method has run.
 */
public class CGameLoopScreen extends GameScreen {


    //ART STUFF

    public CAnimObject enemyExplosionAnim;
    public CAnimObject enemyExplosionAnim2;
    public CAnimObject splashAnim;
    public CAnimObject splashAnim2;
    public CAnimObject fireAnim;
    public CAnimObject atomAnim;
    Texture2D impactParticle;

    Texture2D positionSquare;

    Texture2D iconUpgrade;
    Texture2D iconNoUpgrade;
    Texture2D iconMaxUpgrade;
    Texture2D iconSellTexture;
    Texture2D pauseTexture;
    Texture2D stopTexture;

    Texture2D iconPause;
    Texture2D iconHeart;
    Texture2D iconMoney;
    Texture2D iconWaves;


    Texture2D iconFastForward0;
    Texture2D iconFastForward1;
    Texture2D iconFastForward2;

    Texture2D iconScale0;
    Texture2D iconScale1;



    Color tmpColor;

    public int currentWaveMaxEnemy;

    ////////////////////////////////// INGAME CREDITS
    Texture2D creditsLevelunlocked;
    Texture2D creditsSavedLives;
    Texture2D creditsBossKill;




    public CMenu pauseMenu;
    public CMenu gameOverMenu;

    public int money;

    //EXPLOSION
    CExplosion[] explosionArray;

    ///////////////////////////POSITIONS
    Vector2 pausePos;

    Vector2 killedEnemysPos;
    Vector2 killedEnemysPos2;
    Vector2 gameTimePos;
    Vector2 gameTimePos2;
    Vector2 spentMoneyPos;
    Vector2 spentMoneyPos2;

    Vector2 dkilledEnemysPos;
    Vector2 dkilledEnemysPos2;
    Vector2 dwavesCompletedPos;
    Vector2 dwavesCompletedPos2;
    Vector2 dgameTimePos;
    Vector2 dgameTimePos2;
    Vector2 dspentMoneyPos;
    Vector2 dspentMoneyPos2;

    Vector2 gamerscorePos;
    Vector2 gamerscorePos2;
    Vector2 highScorePos;
    Vector2 highScorePos2;

    Vector2 gameOverTextPos;

    Vector2 MoneyPos;
    Vector2 WavePos;
    Vector2 livesPos;

    Vector2 pauseButtonPos;
    Vector2 scaleButtonPos;
    Vector2 helpButtonPos;
    Vector2 fastForwardButtonPos;


    Vector2 stopVector;
    float stopAlpha;

    ////////////////////////////// SPECIAL AIRSTRIKE STUFF
    Texture2D specialPositionerTexture;

    Texture2D iconSpecialAir0;
    Texture2D iconSpecialAir1;
    Vector2 iconSpecialAirPos;
    Vector2 iconSpecialAirTextPos;

    Texture2D iconSpecialAtom0;
    Texture2D iconSpecialAtom1;
    Vector2 iconSpecialAtomPos;
    Vector2 iconSpecialAtomTextPos;

    Texture2D iconSpecialSplash0;
    Texture2D iconSpecialSplash1;
    Vector2 iconSpecialSplashPos;
    Vector2 iconSpecialSplashTextPos;


    ///////////////////////////HIT RECTANGLES
    CRectangle pauseButtonRect;
    CRectangle scaleButtonRect;
    CRectangle fastForwardButtonRect;
    CRectangle helpButtonRect;

    //TOWERS
    CTowerType TowerType1, TowerType2, TowerType3, TowerType4, TowerType5, TowerType6, TowerType7,TowerType8;
    CTowerType SupportTowerType1, SupportTowerType2;
    CTowerType BlockTowerType1, BlockTowerType2,BlockTowerType3;


    CTimedSound gunSnd;
    CTimedSound fireSnd;
    CTimedSound laserSnd;
    CTimedSound rocketSnd;
    CTimedSound canonSnd;
    CTimedSound artillerySnd;
    CTimedSound flakSnd;
    CTimedSound atomSnd;
    CTimedSound[] explosionSnd ;

    //CONTENT MANAGER
    ContentManager contentManager;

    //BUFFER VECTOR2
    Vector2 drawTowerPos;

    //MUSIC
    CSound bossSnd;
    public Texture2D airDropTexture;

    Vector2 fingerPointerOigin;
    Texture2D fingerAimTexture;
    Texture2D pointerTexture;
    Vector2 pointerOrigin;

    CAnimParticle[] destroyIndicatorArray;

    //ENEMYTYPES
    CEnemyType EnemyType1,EnemyType2,EnemyType3,EnemyType4,EnemyType5, EnemyType6,EnemyType7,EnemyType8,EnemyType9,EnemyType10,EnemyType11;
    CEnemyType boss1Type,boss2Type,boss3Type,boss4Type;
    Texture2D helpButton;

    public Texture2D positionCircleTexture;
    public Texture2D minPositionCircleTexture;
    public Texture2D healthBarTexture;
    CAnimObject speedReducer;
    CAnimObject speedReducerBoss;




    /**
     * Loads all art and sound, builds the tower and enemy types, and fills the tower, indicator
     * and explosion pools. Several steps depend on earlier ones: textures must exist before the
     * types and towers that take them, and the types must exist before towerIconsArray is
     * assembled. Money and the wave limit are reset on each call.
     */
    @Override
    public void LoadContent(ContentManager content) {

        // Reset to identity before scaling, so doubleMatrix ends up as a pure scale by
        // doubleScaleFactor on X and Y, with Z left at 1, and does not stack on whatever it held
        // from an earlier LoadContent call.
        doubleMatrix.setIdentityM();
        CMatrix.scaleM(doubleMatrix, doubleScaleFactor, doubleScaleFactor, 1.0f);
        helpButton = content.LoadTexture2D("gfx/icons/iconHelp");

        // The manager is kept for loading that happens after this method returns.
        contentManager = content;

        // The wave limit starts at the first wave's value each time content is loaded.
        currentWaveMaxEnemy = enemyWave1;

        creditsBossKill = content.LoadTexture2D("gfx/creditsBossKill");
        creditsLevelunlocked = content.LoadTexture2D("gfx/creditsLevelunlocked");
        creditsSavedLives = content.LoadTexture2D("gfx/creditsSavedLives");

        positionCircleTexture = content.LoadTexture2D("gfx/positionCircle");
        minPositionCircleTexture = content.LoadTexture2D("gfx/tower8/circle");

        ///////////////PARTICLE

        impactParticle= content.LoadTexture2D("gfx/particle/hit");


        /////////////////// TOWER

        //FINGER POINTER
        fingerAimTexture = content.LoadTexture2D("gfx/aim");
        // Half the texture's width and height, i.e. its center point.
        fingerPointerOigin = new Vector2(fingerAimTexture.Width/2,fingerAimTexture.Height/2) ;


        tower =  new CTower[maxTower];
        //CANONS
        CAnimObject gun_canon1 = new CAnimObject(mainGame);
        CAnimObject gun_canon2 = new CAnimObject(mainGame);
        CAnimObject gun_canon3 = new CAnimObject(mainGame);
        //MUZZLE
        CAnimObject gun_muzzle1  = new CAnimObject(mainGame);
        CAnimObject gun_muzzle2  = new CAnimObject(mainGame);
        CAnimObject gun_muzzle3  = new CAnimObject(mainGame);
        //BULLETS
        CAnimObject gun_bullet1 = new CAnimObject(mainGame);
        CAnimObject gun_bullet2 = new CAnimObject(mainGame);
        CAnimObject gun_bullet3 = new CAnimObject(mainGame);

        gun_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/canon1")},1,5,-1);
        gun_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/canon2")},1,5,-1);
        gun_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/canon3")},1,5,-1);
        gun_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/muzzle1")},1,15,-1);
        gun_muzzle2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/muzzle2")},1,15,-1);
        gun_muzzle3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/muzzle3")},1,15,-1);

        gun_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/bullet1_1")},1,5,-1);
        gun_bullet2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/bullet2_1")},1,5,-1);
        gun_bullet3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/bullet3_1")},1,5,-1);

        //BULLET UPGRADES
        CBulletType gun_shot1 = new CBulletType(EBULLETTYPE.DAMAGE, 0,0,13,40,gun_bullet1,500*mainGame.scalePos.X,false,0,null,0);
        // scaleSplashRadiusDamage is set to 1 only for the gun, flak and artillery shots. Every
        // other bullet type keeps the value CBulletType gives it.
        gun_shot1.scaleSplashRadiusDamage = 1;

        CBulletType gun_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,43,40,gun_bullet2,500*mainGame.scalePos.X,false,0,null,0);
        gun_shot2.scaleSplashRadiusDamage = 1;
        CBulletType gun_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,56,40,gun_bullet3,500*mainGame.scalePos.X,false,0,null,0);
        gun_shot3.scaleSplashRadiusDamage = 1;

        CSound gun_shotSnd = new CSound(mainGame, "snd/gunShot");

        gunSnd  = new CTimedSound(gun_shotSnd);


        // Each attacking tower type gets three canon objects, three muzzle objects, three ints and
        // three bullet types. The block and support types further down pass a single int.
        TowerType1 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 35, 0.5f, 0f, 1.4f, 0.1f,
                new CAnimObject[] {gun_canon1,gun_canon2,gun_canon3},
                new CAnimObject[] {gun_muzzle1,gun_muzzle2,gun_muzzle3},
                gunSnd,
                140* mainGame.scalePos.X,
                new int[] {150,200,250},
                new CBulletType[]{gun_shot1, gun_shot2, gun_shot3 },
                content.LoadTexture2D("gfx/icons/iconGun1"),
                content.LoadTexture2D("gfx/icons/iconGun0"),
                content.LoadTexture2D("gfx/tower1/stand"));

        //UPGRADES damage, firerate, range
        TowerType1.startDamage = 2; TowerType1.shopDamage = 2; TowerType1.endDamage = 5;
        TowerType1.startFireRate = 7; TowerType1.shopFireRate = 7; TowerType1.endFireRate = 10;
        TowerType1.startRange= 3; TowerType1.shopRange = 3; TowerType1.endRange = 6;

        //////////////////////////////////////////////////////////////////  LASER TOWER ////////////////////////////////////////////////////
        CSound laser_shotSnd = new CSound(mainGame, "snd/laserShot");

        laserSnd  = new CTimedSound(laser_shotSnd);
        //CANONS
        CAnimObject laser_canon1 = new CAnimObject(mainGame);
        CAnimObject laser_canon2 = new CAnimObject(mainGame);
        CAnimObject laser_canon3 = new CAnimObject(mainGame);

        laser_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/canon1")},1,5,-1);
        laser_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/canon2")},1,5,-1);
        laser_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject laser_muzzle1  = new CAnimObject(mainGame);
        laser_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject laser_bullet1 = new CAnimObject(mainGame);
        laser_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/bullet1_1")},1,5,-1);
        //BULLET UPGRADES
        CBulletType laser_shot1 = new CBulletType(EBULLETTYPE.LEADING,0,0,25,25,laser_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType laser_shot2 = new CBulletType(EBULLETTYPE.LEADING,0,0,25,25,laser_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType laser_shot3 = new CBulletType(EBULLETTYPE.LEADING,0,0,25,25,laser_bullet1,400*mainGame.scalePos.X,false,0,null,0);


        TowerType2 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 4, 2f, 0.8f, 1.2f, 0.1f,
                new CAnimObject[] {laser_canon1,laser_canon2,laser_canon3},
                new CAnimObject[] {laser_muzzle1,laser_muzzle1,laser_muzzle1},
                laserSnd,
                140* mainGame.scalePos.X,
                new int[] {200,300,400},
                new CBulletType[]{laser_shot1, laser_shot2, laser_shot3 },
                content.LoadTexture2D("gfx/icons/iconLaser1"),
                content.LoadTexture2D("gfx/icons/iconLaser0"),
                content.LoadTexture2D("gfx/tower2/stand"));


        //UPGRADES damage, firerate, range
        TowerType2.startDamage = 4; TowerType2.shopDamage = 4; TowerType2.endDamage = 7;
        TowerType2.startFireRate = 3; TowerType2.shopFireRate = 3; TowerType2.endFireRate = 6;
        TowerType2.startRange= 3; TowerType2.shopRange = 3; TowerType2.endRange = 6;


        //////////////////////////////////////////////////////////////////  FIRE TOWER ////////////////////////////////////////////////////
        CSound fire_shotSnd = new CSound(mainGame, "snd/fireShot");

        fireSnd  = new CTimedSound(fire_shotSnd);
        //CANONS
        CAnimObject fire_canon1 = new CAnimObject(mainGame);
        CAnimObject fire_canon2 = new CAnimObject(mainGame);
        CAnimObject fire_canon3 = new CAnimObject(mainGame);

        fire_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/canon1")},1,5,-1);
        fire_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/canon2")},1,5,-1);
        fire_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject fire_muzzle1  = new CAnimObject(mainGame);
        fire_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject fire_bullet1 = new CAnimObject(mainGame);
        // The second argument to init matches the number of textures passed: 4 here, 1 for
        // single-frame objects, and 2 or 3 elsewhere. Keep the two in step when adding or removing
        // frames.
        fire_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/bullet1_1"),content.LoadTexture2D("gfx/tower3/bullet1_2")
                ,content.LoadTexture2D("gfx/tower3/bullet1_3"),content.LoadTexture2D("gfx/tower3/bullet1_4")},4,5,-1);
        //BULLET UPGRADES
        CBulletType fire_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,fire_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType fire_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,fire_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType fire_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,fire_bullet1,400*mainGame.scalePos.X,false,0,null,0);


        TowerType3 = new CTowerType(ELOCKINGMODE.NEAREST_NOTFLAME_FLAMER,34 , 3, 30, 2f, 0.8f, 1.2f, 0.1f,
                new CAnimObject[] {fire_canon1,fire_canon2,fire_canon3},
                new CAnimObject[] {fire_muzzle1,fire_muzzle1,fire_muzzle1},
                fireSnd,
                140* mainGame.scalePos.X,
                new int[] {250,375,500},
                new CBulletType[]{fire_shot1, fire_shot2, fire_shot3 },
                content.LoadTexture2D("gfx/icons/iconFire1"),
                content.LoadTexture2D("gfx/icons/iconFire0"),
                content.LoadTexture2D("gfx/tower3/stand"));


        //UPGRADES damage, firerate, range
        TowerType3.startDamage = 3; TowerType3.shopDamage = 3; TowerType3.endDamage = 6;
        TowerType3.startFireRate = 2; TowerType3.shopFireRate = 2; TowerType3.endFireRate = 5;
        TowerType3.startRange= 3; TowerType3.shopRange = 3; TowerType3.endRange = 6;

        //////////////////////////////////////////////////////////////////  EMP TOWER ////////////////////////////////////////////////////

        //CANONS
        CAnimObject emp_canon1 = new CAnimObject(mainGame);
        CAnimObject emp_canon2 = new CAnimObject(mainGame);
        CAnimObject emp_canon3 = new CAnimObject(mainGame);

        emp_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/canon1")},1,5,-1);
        emp_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/canon2")},1,5,-1);
        emp_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject emp_muzzle1  = new CAnimObject(mainGame);
        // This is the only init call here that passes 2 as the last argument; every other one
        // passes -1.
        emp_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/muzzle1"),content.LoadTexture2D("gfx/tower4/muzzle2")
                ,content.LoadTexture2D("gfx/tower4/muzzle3")},3,10,2);

        //BULLETS
        CAnimObject emp_bullet1 = new CAnimObject(mainGame);
        emp_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/bullet1_1")},1,5,-1);
        //BULLET UPGRADES
        CBulletType emp_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,20,50,emp_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType emp_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,42,emp_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType emp_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,emp_bullet1,400*mainGame.scalePos.X,false,0,null,0);


        // The EMP type passes null for both its sound and its stand texture, unlike the other
        // attacking towers.
        TowerType4 = new CTowerType(ELOCKINGMODE.ETERNALLY,34 , 3, 7, 1f, 0.1f, 1.1f, 0.1f,
                new CAnimObject[] {emp_canon1,emp_canon2,emp_canon3},
                new CAnimObject[] {emp_muzzle1,emp_muzzle1,emp_muzzle1},
                null,
                140* mainGame.scalePos.X,
                new int[] {150,225,300},
                new CBulletType[]{emp_shot1, emp_shot2, emp_shot3 },
                content.LoadTexture2D("gfx/icons/iconEmp1"),
                content.LoadTexture2D("gfx/icons/iconEmp0"),
                null);



        //UPGRADES damage, firerate, range
        TowerType4.startDamage = 1; TowerType4.shopDamage = 1; TowerType4.endDamage = 4;
        TowerType4.startFireRate = 2; TowerType4.shopFireRate = 2; TowerType4.endFireRate = 5;
        TowerType4.startRange= 3; TowerType4.shopRange = 3; TowerType4.endRange = 6;


        //////////////////////////////////////////////////////////////////  CANON TOWER ////////////////////////////////////////////////////
        CSound canon_shotSnd = new CSound(mainGame, "snd/canonShot");

        canonSnd  = new CTimedSound(canon_shotSnd);
        //CANONS
        CAnimObject canon_canon1 = new CAnimObject(mainGame);
        CAnimObject canon_canon2 = new CAnimObject(mainGame);
        CAnimObject canon_canon3 = new CAnimObject(mainGame);

        canon_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/canon1")},1,5,-1);
        canon_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/canon2")},1,5,-1);
        canon_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject canon_muzzle1  = new CAnimObject(mainGame);
        canon_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject canon_bullet1 = new CAnimObject(mainGame);
        canon_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/bullet1"),content.LoadTexture2D("gfx/tower5/bullet2")},2,5,-1);
        //BULLET UPGRADES
        CBulletType canon_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,canon_bullet1,400*mainGame.scalePos.X,false,0,null,50);
        CBulletType canon_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,canon_bullet1,400*mainGame.scalePos.X,false,0,null,70);
        CBulletType canon_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,canon_bullet1,400*mainGame.scalePos.X,false,0,null,100);


        TowerType5 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 120, 1f, 0.5f, 1.2f, 0.2f,
                new CAnimObject[] {canon_canon1,canon_canon2,canon_canon3},
                new CAnimObject[] {canon_muzzle1,canon_muzzle1,canon_muzzle1},
                canonSnd,
                140* mainGame.scalePos.X,
                new int[] {300,450,600},
                new CBulletType[]{canon_shot1, canon_shot2, canon_shot3 },
                content.LoadTexture2D("gfx/icons/iconCanon1"),
                content.LoadTexture2D("gfx/icons/iconCanon0"),
                content.LoadTexture2D("gfx/tower5/stand"));


        //UPGRADES damage, firerate, range
        TowerType5.startDamage = 5; TowerType5.shopDamage = 5; TowerType5.endDamage = 8;
        TowerType5.startFireRate = 4; TowerType5.shopFireRate = 4; TowerType5.endFireRate = 7;
        TowerType5.startRange= 3; TowerType5.shopRange = 3; TowerType5.endRange = 6;



        //////////////////////////////////////////////////////////////////  ROCKET TOWER ////////////////////////////////////////////////////
        CSound sound_rocketShld = new CSound(mainGame, "snd/rocketShot");

        rocketSnd = new CTimedSound(sound_rocketShld);

        //CANONS
        CAnimObject rocket_canon1 = new CAnimObject(mainGame);
        CAnimObject rocket_canon2 = new CAnimObject(mainGame);
        CAnimObject rocket_canon3 = new CAnimObject(mainGame);

        rocket_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/canon1")},1,5,-1);
        rocket_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/canon2")},1,5,-1);
        rocket_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject rocket_muzzle1  = new CAnimObject(mainGame);
        rocket_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject rocket_bullet1 = new CAnimObject(mainGame);
        rocket_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/bullet1_1")},1,5,-1);

        //PARTICLE
        CAnimObject rocketParticle = new CAnimObject(mainGame);
        rocketParticle.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/particle")},1,5,-1);

        //BULLET UPGRADES
        CBulletType rocket_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,rocket_bullet1,300*mainGame.scalePos.X,true,0,rocketParticle,100);
        CBulletType rocket_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,rocket_bullet1,300*mainGame.scalePos.X,true,0,rocketParticle,100);
        CBulletType rocket_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,rocket_bullet1,300*mainGame.scalePos.X,true,0,rocketParticle,100);


        TowerType6 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 155, 1.1f, 0.8f, 1.2f, 0.3f,
                new CAnimObject[] {rocket_canon1,rocket_canon2,rocket_canon3},
                new CAnimObject[] {rocket_muzzle1,rocket_muzzle1,rocket_muzzle1},
                rocketSnd,
                220* mainGame.scalePos.X,
                new int[] {400,600,800},
                new CBulletType[]{rocket_shot1, rocket_shot2, rocket_shot3 },
                content.LoadTexture2D("gfx/icons/iconRocket1"),
                content.LoadTexture2D("gfx/icons/iconRocket0"),
                content.LoadTexture2D("gfx/tower6/stand"));


        //UPGRADES damage, firerate, range
        TowerType6.startDamage = 5; TowerType6.shopDamage = 5; TowerType6.endDamage = 8;
        TowerType6.startFireRate = 4; TowerType6.shopFireRate = 4; TowerType6.endFireRate = 7;
        TowerType6.startRange= 6; TowerType6.shopRange = 6; TowerType6.endRange = 9;

        //////////////////////////////////////////////////////////////////  FLAK TOWER //////////////////////////////////////////////////////
        CSound flak_shotSnd = new CSound(mainGame, "snd/flakShot");

        flakSnd  = new CTimedSound(flak_shotSnd);
        //CANONS
        CAnimObject flak_canon1 = new CAnimObject(mainGame);
        CAnimObject flak_canon2 = new CAnimObject(mainGame);
        CAnimObject flak_canon3 = new CAnimObject(mainGame);

        flak_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/canon1")},1,5,-1);
        flak_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/canon2")},1,5,-1);
        flak_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject flak_muzzle1  = new CAnimObject(mainGame);
        flak_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/muzzle1")},1,15,-1);


        //BULLETS
        CAnimObject flak_bullet1 = new CAnimObject(mainGame);
        flak_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/bullet1_1")},1,5,-1);
        //BULLET UPGRADES
        CBulletType flak_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,40,flak_bullet1,700*mainGame.scalePos.X,false,0,null,200);
        CBulletType flak_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,40,flak_bullet1,700*mainGame.scalePos.X,false,0,null,200);
        CBulletType flak_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,40,flak_bullet1,700*mainGame.scalePos.X,false,0,null,200);

        flak_shot1.scaleSplashRadiusDamage = 1;
        flak_shot2.scaleSplashRadiusDamage = 1;
        flak_shot3.scaleSplashRadiusDamage = 1;

        TowerType7 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 35, 0.5f, 0.8f, 1.2f, 0.1f,
                new CAnimObject[] {flak_canon1,flak_canon2,flak_canon3},
                new CAnimObject[] {flak_muzzle1,flak_muzzle1,flak_muzzle1},
                flakSnd,
                350* mainGame.scalePos.X,
                new int[] {600,900,1200},
                new CBulletType[]{flak_shot1, flak_shot2, flak_shot3 },
                content.LoadTexture2D("gfx/icons/iconFlak1"),
                content.LoadTexture2D("gfx/icons/iconFlak0"),
                content.LoadTexture2D("gfx/tower7/stand"));

        //UPGRADES damage, firerate, range
        TowerType7.minRadius = 200; // FLAK TOWER can not shoot nearer than that
        TowerType7.startDamage = 2; TowerType7.shopDamage = 2; TowerType7.endDamage = 5;
        TowerType7.startFireRate = 7; TowerType7.shopFireRate = 7; TowerType7.endFireRate = 10;
        TowerType7.startRange= 6; TowerType7.shopRange = 6; TowerType7.endRange = 9;

        //////////////////////////////////////////////////////////////////  ARTILLERY TOWER //////////////////////////////////////////////////////
        CSound artillery_shotSnd = new CSound(mainGame, "snd/artilleryShot");

        artillerySnd  = new CTimedSound(artillery_shotSnd);
        //CANONS
        CAnimObject artillery_canon1 = new CAnimObject(mainGame);
        CAnimObject artillery_canon2 = new CAnimObject(mainGame);
        CAnimObject artillery_canon3 = new CAnimObject(mainGame);

        artillery_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/canon1")},1,5,-1);
        artillery_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/canon2")},1,5,-1);
        artillery_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject artillery_muzzle1  = new CAnimObject(mainGame);
        artillery_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/muzzle1")},1,5,-1);


        //BULLETS
        CAnimObject artillery_bullet1 = new CAnimObject(mainGame);
        artillery_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/bullet1_1")},1,15,-1);
        //PARTICLES
        CAnimObject artilleryParticle = new CAnimObject(mainGame);
        artilleryParticle.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/particle")},1,5,-1);



        //BULLET UPGRADES
        CBulletType artillery_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,100,100,artillery_bullet1,1500*mainGame.scalePos.X,false,0,artilleryParticle,80);
        CBulletType artillery_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,100,100,artillery_bullet1,1500*mainGame.scalePos.X,false,0,artilleryParticle,80);
        CBulletType artillery_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,100,100,artillery_bullet1,1500*mainGame.scalePos.X,false,0,artilleryParticle,80);

        artillery_shot1.scaleSplashRadiusDamage = 1;
        artillery_shot2.scaleSplashRadiusDamage = 1;
        artillery_shot3.scaleSplashRadiusDamage = 1;

        TowerType8 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 1500, 4f, 0.8f, 1f, 0.1f,
                new CAnimObject[] {artillery_canon1,artillery_canon2,artillery_canon3},
                new CAnimObject[] {artillery_muzzle1,artillery_muzzle1,artillery_muzzle1},
                artillerySnd,
                400* mainGame.scalePos.X,
                new int[] {800,1200,1600},
                new CBulletType[]{artillery_shot1, artillery_shot2, artillery_shot3 },
                content.LoadTexture2D("gfx/icons/iconArtillery1"),
                content.LoadTexture2D("gfx/icons/iconArtillery0"),
                content.LoadTexture2D("gfx/tower8/stand"));




        TowerType8.minRadius = 300;
        // tailTime and tailLifeTime are set only on TowerType8; the other types keep CTowerType's
        // values.
        TowerType8.tailTime = 0.01f;
        TowerType8.tailLifeTime = 5f;
        TowerType8.minRadius = 200;
        TowerType8.startDamage = 7; TowerType8.shopDamage = 7; TowerType8.endDamage = 10;
        TowerType8.startFireRate = 1; TowerType8.shopFireRate = 1; TowerType8.endFireRate = 4;
        TowerType8.startRange= 7; TowerType8.shopRange = 7; TowerType8.endRange = 10;


        //BLOCK TOWER

        //MINE
        CAnimObject mineAnim = new CAnimObject(mainGame);
        mineAnim.init(new Texture2D [] { content.LoadTexture2D("gfx/companion1/1"),content.LoadTexture2D("gfx/companion1/2")},2,5,-1);


        explosionSnd = new CTimedSound[3];
        explosionSnd[0] = new CTimedSound(new CSound(mainGame, "snd/explosion"));
        explosionSnd[1] = new CTimedSound(new CSound(mainGame, "snd/explosion2"));
        explosionSnd[2] = new CTimedSound(new CSound(mainGame, "snd/explosion3"));

        CSound explosionSndAtom = new CSound(mainGame, "snd/explosionAtom");


        atomSnd = new CTimedSound(explosionSndAtom);

        // The mine's bullet has no animation object and a speed of 0. The same mine_shot1 instance
        // fills all three bullet slots.
        CBulletType mine_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,20,50,null,0,false,0,null,250);
        ELOCKINGMODE lockingMode;
        lockingMode = ELOCKINGMODE.NONE;

        // The block and support types all use ELOCKINGMODE.NONE through the shared local
        // lockingMode.
        BlockTowerType1 = new CTowerType(lockingMode,34 , 1, 1500, 3f, 0.8f, 1.2f, 0.3f,
                new CAnimObject[] {mineAnim,mineAnim,mineAnim},
                null,
                explosionSnd[0],
                250* mainGame.scalePos.Y,
                new int[] {50},
                new CBulletType[]{mine_shot1, mine_shot1, mine_shot1},
                content.LoadTexture2D("gfx/icons/iconMine1"),
                content.LoadTexture2D("gfx/icons/iconMine0"),
                null);



        //WALL
        CBulletType wall_shot1 = new CBulletType(EBULLETTYPE.STOPWALL,0,0,20,50,null,0,false,0,null,0);
        CAnimObject wallanim1 = new CAnimObject(mainGame);
        CAnimObject wallanim2 = new CAnimObject(mainGame);
        CAnimObject wallanim3 = new CAnimObject(mainGame);

        wallanim1.init(new Texture2D [] { content.LoadTexture2D("gfx/companion2/1")},1,5,-1);
        wallanim2.init(new Texture2D [] { content.LoadTexture2D("gfx/companion2/2")},1,5,-1);
        wallanim3.init(new Texture2D [] { content.LoadTexture2D("gfx/companion2/3")},1,5,-1);

        BlockTowerType2 = new CTowerType(lockingMode,34 , 1, 1500, 3f, 0.8f, 1.2f, 0.3f,
                new CAnimObject[] {wallanim1,wallanim2,wallanim3},
                null,
                null,
                250* mainGame.scalePos.Y,
                new int[] {50},
                new CBulletType[]{wall_shot1, wall_shot1, wall_shot1},
                content.LoadTexture2D("gfx/icons/iconBlockWall1"),
                content.LoadTexture2D("gfx/icons/iconBlockWall0"),
                null);
        // lifeTime is set to 5 only on the wall and the energy field. The mine type keeps
        // CTowerType's value.
        BlockTowerType2.lifeTime = 5;



        //ENERGYFIELD__________________________________________-
        CBulletType field_shot = new CBulletType(EBULLETTYPE.SPEEDREDUCER,0,0,20,50,null,0,false,0,null,0);
        CAnimObject emp_field1 = new CAnimObject(mainGame);
        CAnimObject emp_field2 = new CAnimObject(mainGame);
        CAnimObject emp_field3 = new CAnimObject(mainGame);

        emp_field1.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/1")},1,5,-1);
        emp_field2.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/2")},1,5,-1);
        emp_field3.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/3")},1,5,-1);

        //MUZZLE
        CAnimObject emp_field_muzzle  = new CAnimObject(mainGame);
        emp_field_muzzle.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/muzzle")},1,5,-1);


        BlockTowerType3 = new CTowerType(lockingMode,34 , 1, 12, 3f, 0.1f, 1.2f, 0.3f,
                new CAnimObject[] {emp_field1, emp_field2, emp_field3},
                new CAnimObject[] {emp_field_muzzle},
                null,
                1* mainGame.scalePos.Y,
                new int[] {50},
                new CBulletType[]{field_shot, field_shot, field_shot},
                content.LoadTexture2D("gfx/icons/iconEField1"),
                content.LoadTexture2D("gfx/icons/iconEField0"),
                null);
        BlockTowerType3.lifeTime = 5;


        //SUPPORTTOWER


        //RANGE ENHANCER
        CAnimObject supportStand_range = new CAnimObject(mainGame);


        supportStand_range.init(new Texture2D [] { content.LoadTexture2D("gfx/supportTower1/stand")},1,5,-1);


        CBulletType support_shot1 = new CBulletType(EBULLETTYPE.RANGEENHANCER,0,0,20,50,null,0,false,0,null,0);

        lockingMode = ELOCKINGMODE.NONE;

        // Both support types reuse one stand object for all three slots and pass no muzzle, no
        // sound and no stand texture.
        SupportTowerType1 = new CTowerType(lockingMode,34 , 1, 12, 3f, 0.1f, 1.2f, 0.3f,
                new CAnimObject[] {supportStand_range,supportStand_range,supportStand_range},
                null,
                null,
                120* mainGame.scalePos.Y,
                new int[] {1000},
                new CBulletType[]{support_shot1, support_shot1, support_shot1},
                content.LoadTexture2D("gfx/icons/iconSupportRange1"),
                content.LoadTexture2D("gfx/icons/iconSupportRange0"),
                null);


        //POWERUP ENHANCER
        CAnimObject supportStand_power = new CAnimObject(mainGame);
        CBulletType support_shot2 = new CBulletType(EBULLETTYPE.POWERENHANCER,0,0,20,50,null,0,false,0,null,0);



        supportStand_power.init(new Texture2D [] { content.LoadTexture2D("gfx/supportTower2/stand")},1,5,-1);


        lockingMode = ELOCKINGMODE.NONE;

        SupportTowerType2 = new CTowerType(lockingMode,34 , 1, 12, 3f, 0.1f, 1.2f, 0.3f,
                new CAnimObject[] {supportStand_power,supportStand_power,supportStand_power},
                null,
                null,
                120* mainGame.scalePos.Y,
                new int[] {1000},
                new CBulletType[]{support_shot2, support_shot2, support_shot2},
                content.LoadTexture2D("gfx/icons/iconSupportDamage1"),
                content.LoadTexture2D("gfx/icons/iconSupportDamage0"),
                null);



        //health bar
        healthBarTexture =  content.LoadTexture2D("gfx/healthBar");
        for(int i= 0; i< maxTower; i++) {
            tower[i] = new CTower(mainGame,positionCircleTexture);
        }

        //////////////////////ENEMY
        speedReducer = new CAnimObject(mainGame);
        speedReducerBoss = new CAnimObject(mainGame);
        // speedReducer and speedReducerBoss are built from the same three impact frames but remain
        // separate objects, so the boss effect and the regular effect do not share state. Both
        // draw with additive blending.
        speedReducer.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/impact1"),content.LoadTexture2D("gfx/tower4/impact2"),content.LoadTexture2D("gfx/tower4/impact3")},3,10,-1);
        speedReducer.isBlend = true; speedReducer.blend = BlendState.Additive;

        speedReducerBoss.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/impact1"),content.LoadTexture2D("gfx/tower4/impact2"),content.LoadTexture2D("gfx/tower4/impact3")},3,10,-1);
        speedReducerBoss.isBlend = true; speedReducerBoss.blend = BlendState.Additive;

        CAnimObject enemy1Anim = new CAnimObject(mainGame);
        enemy1Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy1/1"),content.LoadTexture2D("gfx/enemy1/2"),content.LoadTexture2D("gfx/enemy1/3"),content.LoadTexture2D("gfx/enemy1/4"),content.LoadTexture2D("gfx/enemy1/5")},5,10,-1);
        // All eleven regular enemy types share the one speedReducer object, and all four bosses
        // share speedReducerBoss. Whatever state those objects hold is therefore common across
        // every enemy that uses them.
        EnemyType1 = new CEnemyType(1, 75,0.35f, 80* mainGame.scalePos.Y, enemy1Anim,speedReducer,15,0,null);

        CAnimObject enemy2Anim = new CAnimObject(mainGame);
        enemy2Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy2/1"),content.LoadTexture2D("gfx/enemy2/2"),content.LoadTexture2D("gfx/enemy2/3")},3,10,-1);
        EnemyType2 = new CEnemyType(1, 50,0.35f, 150* mainGame.scalePos.Y, enemy2Anim,speedReducer,15,0,null);

        CAnimObject enemy3Anim = new CAnimObject(mainGame);
        enemy3Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy3/1"),content.LoadTexture2D("gfx/enemy3/2"),content.LoadTexture2D("gfx/enemy3/3"),content.LoadTexture2D("gfx/enemy3/4")},4,10,-1);
        EnemyType3 = new CEnemyType(1, 540,0.35f, 80* mainGame.scalePos.Y, enemy3Anim,speedReducer,20,0,null);

        CAnimObject enemy4Anim = new CAnimObject(mainGame);
        enemy4Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy4/1"),content.LoadTexture2D("gfx/enemy4/2"),content.LoadTexture2D("gfx/enemy4/3")},3,10,-1);
        EnemyType4 = new CEnemyType(1, 200,0.35f, 100* mainGame.scalePos.Y, enemy4Anim,speedReducer,15,0,null);

        CAnimObject enemy5Anim = new CAnimObject(mainGame);
        enemy5Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy5/1"),content.LoadTexture2D("gfx/enemy5/2"),content.LoadTexture2D("gfx/enemy5/3"),content.LoadTexture2D("gfx/enemy5/4")},4,10,-1);
        EnemyType5 = new CEnemyType(1, 150,0.35f, 70* mainGame.scalePos.Y, enemy5Anim,speedReducer,15,0,null);

        CAnimObject enemy6Anim = new CAnimObject(mainGame);
        enemy6Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy6/1"),content.LoadTexture2D("gfx/enemy6/2")},2,10,-1);
        EnemyType6 = new CEnemyType(1,720,0.35f, 85* mainGame.scalePos.Y, enemy6Anim,speedReducer,20,0,null);

        CAnimObject enemy7Anim = new CAnimObject(mainGame);
        enemy7Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy7/1"),content.LoadTexture2D("gfx/enemy7/2")},2,10,-1);
        EnemyType7 = new CEnemyType(1, 100,0.35f, 90* mainGame.scalePos.Y, enemy7Anim,speedReducer,15,0,null);

        CAnimObject enemy8Anim = new CAnimObject(mainGame);
        enemy8Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy8/1"),content.LoadTexture2D("gfx/enemy8/2")},2,10,-1);
        EnemyType8 = new CEnemyType(1, 1000,0.35f, 65* mainGame.scalePos.Y, enemy8Anim,speedReducer,20,0,null);

        CAnimObject enemy9Anim = new CAnimObject(mainGame);
        enemy9Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy9/1")},1,10,-1);
        EnemyType9 = new CEnemyType(1, 300,0.35f, 75* mainGame.scalePos.Y, enemy9Anim,speedReducer,15,0,null);

        CAnimObject enemy10Anim = new CAnimObject(mainGame);
        enemy10Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy10/1"),content.LoadTexture2D("gfx/enemy10/2"),content.LoadTexture2D("gfx/enemy10/3")},3,10,-1);
        EnemyType10 = new CEnemyType(1, 10,0.35f, 60* mainGame.scalePos.Y, enemy10Anim,speedReducer,2,0,null);

        CAnimObject enemy11Anim = new CAnimObject(mainGame);
        enemy11Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy11/1"),content.LoadTexture2D("gfx/enemy11/2"),content.LoadTexture2D("gfx/enemy11/3")},3,10,-1);
        EnemyType11 = new CEnemyType(1, 220,0.35f, 95* mainGame.scalePos.Y, enemy11Anim,speedReducer,15,0,null);

        // BOSSES
        CAnimObject boss1Anim = new CAnimObject(mainGame);
        boss1Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss1/1"),content.LoadTexture2D("gfx/boss1/2"),content.LoadTexture2D("gfx/boss1/3"),content.LoadTexture2D("gfx/boss1/4")},4,10,-1);
        // Every boss passes 0.17f in the third slot, where the regular types pass 0.35f. Bosses
        // also take speedReducerBoss instead of speedReducer.
        boss1Type = new CEnemyType(1, 2070,0.17f, 40* mainGame.scalePos.Y, boss1Anim, speedReducerBoss,100,50,null);

        CAnimObject boss2Anim = new CAnimObject(mainGame);
        boss2Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss2/1"),content.LoadTexture2D("gfx/boss2/2"),content.LoadTexture2D("gfx/boss2/3"),content.LoadTexture2D("gfx/boss2/4"),content.LoadTexture2D("gfx/boss2/5")},5,10,-1);
        boss2Type = new CEnemyType(1, 2430,0.17f, 50* mainGame.scalePos.Y, boss2Anim,speedReducerBoss,120,50,null);

        CAnimObject boss3Anim = new CAnimObject(mainGame);
        boss3Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss3/1")},1,10,-1);
        boss3Type = new CEnemyType(1, 2700,0.17f, 50* mainGame.scalePos.Y, boss3Anim,speedReducerBoss,150,50,null);

        CAnimObject boss4Anim = new CAnimObject(mainGame);
        boss4Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss4/1")},1,10,-1);
        boss4Type = new CEnemyType(1, 2430,0.17f, 60* mainGame.scalePos.Y, boss4Anim,speedReducerBoss,120,50,null);


        ////// Load Boss Music
        bossSnd = new CSound(mainGame,"snd/bossSnd");


        //POSITIONBOTTONS
        positionSquare = content.LoadTexture2D("gfx/icons/positionSquare");

        //HUD
        iconPause = content.LoadTexture2D("gfx/icons/iconPause");
        iconSellTexture = content.LoadTexture2D("gfx/icons/iconSell");
        iconUpgrade = content.LoadTexture2D("gfx/icons/iconUpgrade");
        iconNoUpgrade = content.LoadTexture2D("gfx/icons/iconNoUpgrade");
        iconMaxUpgrade = content.LoadTexture2D("gfx/icons/iconMaxUpgrade");
        iconFastForward0 = content.LoadTexture2D("gfx/icons/iconMaxSpeed0");
        iconFastForward1 = content.LoadTexture2D("gfx/icons/iconMaxSpeed1");
        iconFastForward2 = content.LoadTexture2D("gfx/icons/iconMaxSpeed2");

        iconScale0 = content.LoadTexture2D("gfx/icons/buttonZoomPlus");
        iconScale1 = content.LoadTexture2D("gfx/icons/buttonZoomMinus");

        iconHeart = content.LoadTexture2D("gfx/icons/iconHeart");
        iconHeart = content.LoadTexture2D("gfx/icons/iconHeart");
        iconMoney = content.LoadTexture2D("gfx/icons/iconMoney");
        iconWaves = content.LoadTexture2D("gfx/icons/iconWaves");

        iconSpecialAir0 = content.LoadTexture2D("gfx/icons/iconSpecialAir0");
        iconSpecialAir1 = content.LoadTexture2D("gfx/icons/iconSpecialAir1");
        iconSpecialAtom0 = content.LoadTexture2D("gfx/icons/iconSpecialAtom0");
        iconSpecialAtom1 = content.LoadTexture2D("gfx/icons/iconSpecialAtom1");
        iconSpecialSplash0 = content.LoadTexture2D("gfx/icons/iconSpecialSplash0");
        iconSpecialSplash1 = content.LoadTexture2D("gfx/icons/iconSpecialSplash1");
        // The three special icons sit 150 apart on X (1500, 1650, 1800) and align with the top of
        // the safe area. Their text rows sit 80 below.
        iconSpecialAirPos = new Vector2(1500,mainGame.tileSafeArea.Y);
        iconSpecialAtomPos = new Vector2(1650,mainGame.tileSafeArea.Y);
        iconSpecialSplashPos = new Vector2(1800,mainGame.tileSafeArea.Y);
        iconSpecialAirTextPos = new Vector2(0,iconSpecialAirPos.Y + 80);
        iconSpecialAtomTextPos = new Vector2(0,iconSpecialAtomPos.Y + 80);
        iconSpecialSplashTextPos = new Vector2(0,iconSpecialSplashPos.Y + 80);


        /////LOAD SPECIAL AIRSTRIKE STUFF////////////////
        specialPositionerTexture = content.LoadTexture2D("gfx/specialPositioner");
        // Only the components are assigned here, so specialPositionerOrigin must already be
        // non-null when LoadContent runs. The result is the texture's center: half its width and
        // half its height.
        specialPositionerOrigin.X = specialPositionerTexture.Width/2;
        specialPositionerOrigin.Y = specialPositionerTexture.Height/2;

        /////LOAD POINTER////////////////
        pointerTexture = content.LoadTexture2D("gfx/pointer");
        pointerOrigin = new Vector2(pointerTexture.Width/2,pointerTexture.Height/2) ;


        textGameOverTexture = content.LoadTexture2D("gfx/textGameOver");
        textVictoryTexture = content.LoadTexture2D("gfx/textVictory");
        pauseTexture = content.LoadTexture2D("gfx/textPause");
        stopTexture = content.LoadTexture2D("gfx/icons/stop");
        // The stop marker starts at (0, 0) with stopAlpha set to 0.
        stopVector = new Vector2(0, 0); stopAlpha = 0;

        // Order matters to anything that indexes this array: 0 to 7 are TowerType1 to TowerType8,
        // 8 to 10 are BlockTowerType1 to 3, and 11 to 12 are SupportTowerType1 and 2. Every type
        // must be built above this line, or this dereference of iconTexture2 throws.
        towerIconsArray = new Texture2D[] {TowerType1.iconTexture2, TowerType2.iconTexture2, TowerType3.iconTexture2, TowerType4.iconTexture2,
                TowerType5.iconTexture2, TowerType6.iconTexture2, TowerType7.iconTexture2, TowerType8.iconTexture2 ,
                BlockTowerType1.iconTexture2, BlockTowerType2.iconTexture2, BlockTowerType3.iconTexture2,
                SupportTowerType1.iconTexture2,SupportTowerType2.iconTexture2
        };

        // Index 0 is sell and index 1 is upgrade.
        towerOptionsIconsArray = new  Texture2D[]{iconSellTexture, iconUpgrade} ;

        // Money is reset to startMoney on every LoadContent call.
        money = startMoney;

        //ENEMY EXPLO
        enemyExplosionAnim = new CAnimObject(mainGame);
        enemyExplosionAnim.init("gfx/particle/explosion1",20,-1);

        enemyExplosionAnim2 = new CAnimObject(mainGame);
        enemyExplosionAnim2.init("gfx/particle/explosion3",20,-1);

        destroyIndicatorArray = new CAnimParticle[50];

        for (int i = 0; i < 50; i++) {

            CAnimObject objectSrc;
            CAnimObject object2;

            if(i % 2 == 0) {
                objectSrc = enemyExplosionAnim;
            }
            else{
                objectSrc = enemyExplosionAnim2;
            }

            // Each indicator gets its own CAnimObject built from the shared source, rather than
            // the source itself, so the 50 particles are distinct objects.
            object2 = new CAnimObject(objectSrc, mainGame);

            destroyIndicatorArray[i] = new CAnimParticle(object2, 0, 0);
        }


        /////////////////////////////////////// MENUS ////////////////////////////////

        pauseMenu = new CMenu(mainGame, 2);
        pauseMenu.setMenuItem(0, new Vector2(526, 760), content.LoadTexture2D("gfx/buttonQuitLevel"), 1.7f); //END LEVEL
        pauseMenu.setMenuItem(1, new Vector2(1080, 760), content.LoadTexture2D("gfx/buttonContinue"), 1.7f); //CONTINUE

        victoryMenu = new CMenu(mainGame, 2);
        victoryMenu.setMenuItem(0, new Vector2(803, 1000), content.LoadTexture2D("gfx/buttonContinue"), 1.7f); //END LEVEL
        victoryMenu.setMenuItem(1, new Vector2(1536, 661), content.LoadTexture2D("gfx/buttonContinueEndless"), 1.7f); //CONTINUE

        gameOverMenu = new CMenu(mainGame, 1);
        gameOverMenu.setMenuItem(0, new Vector2(803, 1000), content.LoadTexture2D("gfx/buttonContinue"), 1.7f); //END LEVEL

        // POSITIONS
        gameOverTextPos = new Vector2(737, 419);
        victoryTextPos = new Vector2(797, 419);

        //POSITIONS RESULTS ROW BY ROW
        killedEnemysPos = new Vector2(776, 548);
        killedEnemysPos2 = new Vector2(1080, 548);
        wavesCompletedPos = new Vector2(776,608 );
        wavesCompletedPos2 = new Vector2(1080, 608);
        gameTimePos = new Vector2(776, 668);
        gameTimePos2 = new Vector2(1080, 668);
        spentMoneyPos = new Vector2(776,728 );
        spentMoneyPos2 = new Vector2(1080, 728);

        // The d-prefixed positions currently hold the same coordinates as the rows above, so
        // moving one set does not move the other.
        dkilledEnemysPos = new Vector2(776, 548);
        dkilledEnemysPos2 = new Vector2(1080, 548);
        dwavesCompletedPos = new Vector2(776, 608);
        dwavesCompletedPos2 = new Vector2(1080, 608);
        dgameTimePos = new Vector2(776, 668);
        dgameTimePos2 = new Vector2(1080, 668);
        dspentMoneyPos = new Vector2(776, 728);
        dspentMoneyPos2 = new Vector2(1080, 728);

        gamerscorePos = new Vector2(776, 788);
        gamerscorePos2 = new Vector2(1080, 788);

        highScorePos = new Vector2(776, 848);
        highScorePos2 = new Vector2(1080, 848);

        drawTowerPos = new Vector2(-1, -1);

        //HUD
        MoneyPos = new Vector2(385, mainGame.tileSafeArea.Y + 10);
        WavePos = new Vector2(645, mainGame.tileSafeArea.Y + 10);
        waveTimePos = new Vector2(100, mainGame.tileSafeArea.Y + 120);
        livesPos = new Vector2(940, mainGame.tileSafeArea.Y + 10);

        pauseButtonPos = new Vector2(60, mainGame.tileSafeArea.Y + 10);
        // Each hit rectangle starts 20 left and 20 above its button position. For example, the
        // pause button at (60, Y + 10) gets a 102 by 102 rectangle from (40, Y - 10).
        pauseButtonRect = new CRectangle((int)pauseButtonPos.X - 20, (int)pauseButtonPos.Y - 20, 102, 102);

        scaleButtonPos = new Vector2(1300, mainGame.tileSafeArea.Y + 35);
        // The scale and help buttons share a 167 by 108 hit box, and fast forward uses 116 by 102.
        scaleButtonRect = new CRectangle((int)scaleButtonPos.X - 20, (int)scaleButtonPos.Y - 20, 167, 108);

        helpButtonPos = new Vector2(189, mainGame.tileSafeArea.Y + 35);
        helpButtonRect = new CRectangle((int)helpButtonPos.X - 20, (int)helpButtonPos.Y - 20, 167, 108);

        fastForwardButtonPos = new Vector2(1150, mainGame.tileSafeArea.Y + 10);
        fastForwardButtonRect = new CRectangle((int)fastForwardButtonPos.X - 20, (int)fastForwardButtonPos.Y - 20, 116, 102);


        towerIcons = new CTowerIcons(mainGame,144,184,positionSquare,content.LoadTexture2D("gfx/hudBack"), true);
        towerOptionsIcons = new CTowerIcons(mainGame,144,144);

        // tmpColor is its own Color instance built from Color.White.
        tmpColor = new Color(Color.White);


        pausePos = new Vector2(862, 519);

        ////// XANIM CREATIONS ////////////////


        splashAnim = new CAnimObject(mainGame);
        splashAnim.init("gfx/particle/explosion2",20,-1);

        splashAnim2 = new CAnimObject(mainGame);
        splashAnim2.init("gfx/particle/hitSplash",20,-1);

        fireAnim = new CAnimObject(mainGame);
        fireAnim.init("gfx/particle/explosion5",20,-1);

        airDropTexture = content.LoadTexture2D("gfx/air/1");
        atomAnim = new CAnimObject(mainGame);
        atomAnim.init("gfx/particle/explosion4",20,-1);

        // The explosion pool is allocated once, at explosionArraySize, and every slot is filled
        // with a CExplosion before use.
        explosionArray = new CExplosion[explosionArraySize];


        for (int i = 0; i < explosionArraySize; i++) {
            explosionArray[i] = new CExplosion(mainGame);
        }

    }
}
