/*
 * Runs the in-level game: it builds each stage step's actors from spawn tables, advances actors
 * and effect lists every tick, resolves hits between the player, actors and effects, and plays
 * scripted cutscenes that gate stage progress. tick() does the state updates (actors, stage-clear
 * checks, camera, respawns, coin pickup), while renderFrame() queues all drawing and also runs the
 * fx queue, the active script and the collision pass, so both must run every frame. Which layout
 * loads is decided by stageIndex and LevelView.currentStep, and the unlocked flags record finished
 * scripts, switching a step from its scripted first visit to shuffled random-slot layouts. Most
 * shared state is static (effect lists, fade timers, the player, the instance reference set by the
 * constructor), so every GameCore reads and writes the same copies.
 */

import app.render.GameBase;
import app.render.Renderer;
import app.render.SpriteRenderer;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameCore {
    /**
     * The GameCanvas singleton, copied once in the constructor; changeState and startDialogue
     * write its menu page and dialogue cursor and position through it.
     */
    static GameCanvas core;
    /**
     * The level view built in the constructor at 240x320; it draws the stage and owns the camera
     * drag, screen shake, the anchor step reset by changeState and the exitIndex that
     * step-ending scripts set.
     */
    static LevelView canvas;
    /**
     * Actors of the current step, one per spawn row, rebuilt by loadStage. Null until the first
     * load with rows and after clearActors, which is why the update, draw and collision loops test
     * for null first.
     */
    Hero[] heroes;
    /**
     * Rows of seven shorts written by a layout method and consumed and nulled by loadStage. Each
     * row is x, y, then the slot configureActor later fills from an actor's heroType, a flag slot
     * that configureActor sets to 0 for an actor facing left, else 1, a scale, 0, and a trailing
     * 9 or 21.
     */
    short[][] spawnData;
    Hero[] spareHeroes;
    short[][] spawnBuffer;
    /**
     * Entries are int[9] arrays in addSprite's layout; updateEffectList moves and ages them,
     * updateEffects culls and draws them, and triggerCollisions tests them against the player.
     */
    static Vector effects;
    /**
     * Entries are int[10] arrays from addHitEffect; type -3 entries bounce in drawHitEffects and
     * are collected by collectCoin.
     */
    static Vector hitList;
    /**
     * auxList, objectList and triggerList are only given fresh empty vectors when changeState
     * handles state 4.
     */
    static Vector auxList;
    static Vector objectList;
    static Vector triggerList;
    /**
     * Counts screen tints drawn by renderFrame for the red or dark flash; on reaching 3 it clears
     * both player flags and returns to 0.
     */
    public static int flashCount = 0;
    public static int fadeTimer = 0;
    public static int bannerTimer = 0;
    /**
     * Rebuilt from spriteRows at the start of every renderFrame while spriteRows is non-null, then
     * drawn after the level and flash tints.
     */
    Sprite[] sprites;
    short[][] spriteRows;
    /**
     * Selects the layout method, the unlock flag checked by unlockStage and which script triggers
     * can match; layouts exist for 0 to 5 and unlockStage checks up to 6.
     */
    static int stageIndex = 0;
    /**
     * Set back to 0 by every script that ends a stage with status 53.
     */
    static byte scriptFlag = 0;
    /**
     * Shared by all random helpers below, each of which shifts nextInt() right by one bit so the
     * value is never negative before the modulo.
     */
    static Random rng = new Random();
    /**
     * Incremented once per renderFrame; its parity decides on which frames the red tint is drawn.
     */
    static int frameCount = 0;
    static int cooldown = 0;
    static boolean paused = false;
    /**
     * Positive while the bonus banner should show; updateComboEffect draws this number and zeroes
     * it once comboAge reaches 20.
     */
    int comboCount;
    int nextState;
    /**
     * Used as the banner text's horizontal offset from the view's left edge; slides from -100
     * towards 180 in steps of 60.
     */
    int bannerX;
    /**
     * Counts frames in updateComboEffect; at 20 or more it clears comboCount and parks bannerX.
     */
    int comboAge;
    boolean flashing;
    /**
     * Set to the most recently constructed GameCore so static code can reach the live instance.
     */
    static GameCore instance;
    /**
     * The border around the view within which updateEffects draws effects.
     */
    public static final int margin = 40;
    static boolean gameOver = false;
    int bonus = 0;
    static boolean inputLocked = false;
    static boolean soundOn = false;
    static boolean won = false;
    static int screenShake = 0;
    static boolean ready = false;
    /**
     * Decremented once per tick while positive and printed to the console each time; nothing else
     * in this class reads it.
     */
    static int bossCountdown = 0;
    /**
     * Level-up effect: levelUpFlag starts it and levelUpFrame steps through its frames in
     * Hero.drawLevelUp.
     */
    static int levelUpFrame;
    static boolean levelUpFlag;
    /**
     * The player's two sweep specials (states 13 and 63) and their shared step, drawn and
     * hit-tested in Hero.render.
     */
    static boolean sweepActive;
    static boolean sweepActive2;
    static int sweepIndex;
    static boolean rewardFlag;
    /**
     * Emptied when the in-game menu opens.
     */
    static Vector actionQueue = new Vector();
    /**
     * Game mode, saved with the game; in mode 0 an item's first enhance always succeeds and only
     * the gold and the material are checked before it.
     */
    static int mode = 0;
    /**
     * Highest combo count reached.
     */
    int maxCombo;
    int maxHp;
    int ticks;
    int cursorY;
    int spawnX;
    int spawnTimer;
    int speed;
    /**
     * The single player Hero, created in the constructor; static, so every GameCore draws, updates
     * and damages the same object.
     */
    static Hero player;
    /**
     * Used for the pixel-level sprite-versus-player hit tests of the projectile fx types.
     */
    static SpriteRenderer renderer;
    boolean _gameLogicBool;
    int phaseCounter;
    /**
     * Respawn budget counter: tick only calls spawnTimedActors while it is 20 or less, and each
     * respawn adds one. Layouts start it at 40 (no respawns), 14 (seven more) or 5 (sixteen more),
     * though one pass can respawn several actors and overshoot.
     */
    byte respawnCount;
    /**
     * Ten candidate spawn points; random layouts place six actors at slotPositions[order6[k]], and
     * since order6 takes six distinct deck entries no two of those actors share a slot.
     */
    static short[][] slotPositions = new short[][]{new short[]{83, 228}, new short[]{46, 278}, new short[]{144, 280}, new short[]{158, 219}, new short[]{222, 278}, new short[]{257, 227}, new short[]{307, 281}, new short[]{340, 226}, new short[]{396, 278}, new short[]{419, 230}};
    /**
     * The first six entries of shuffleDeck after the latest shuffleSlots call, used as indices
     * into slotPositions.
     */
    int[] order6;
    /**
     * A permutation of 0..9 that is only ever changed by swaps, so it stays a permutation; it is
     * never reset, so each shuffle starts from the previous order.
     */
    int[] shuffleDeck;
    byte mapTarget;
    /**
     * Set to -1 whenever a stage ends with status 53, either in unlockStage or in a stage-ending
     * script.
     */
    byte exitFlag;
    short[][] fallbackSpawns;
    /**
     * One reusable spawn row in the spawnData layout, overwritten by every configureActor call
     * before it is passed to loadState.
     */
    short[] spawnParams;
    byte tier;
    /**
     * Damage dealt to the player by each FX_KILL effect that overlaps the player's hitbox in
     * triggerCollisions.
     */
    int attackPower;
    static short lastOffset = 0;
    byte pendingMode;
    /**
     * Source rectangles {x, y, w, h}: four 21x21 cells in image 58 with one-pixel gaps, drawn as
     * the four HUD slot icons.
     */
    int[][] slotRects;
    /**
     * Four 3x5 cells in image 54; drawHud draws barRects[i] inside slot i.
     */
    int[][] barRects;
    /**
     * Regions of image 111: [0] the 138x55 panel, [1] and [2] the slot frame and marker, and [3]
     * to [5] the full-width strips of the three gauges that drawHud crops to the current value.
     */
    int[][] hudRects;
    /**
     * Gold value of the latest coin pickup, added to ItemScreen.gold and shown by the type-14
     * popup.
     */
    static int coinGold;
    public static final byte STATE_INTRO = 2;
    public static final byte ACT_SHOOT = 10;
    public static final byte ACT_FLEE = 13;
    public static final byte ACT_HURT = 14;
    public static final byte ACT_TURN = 15;
    public static final byte ACT_SPAWN = 18;
    public static final byte ACT_GUARD = 19;
    public static final byte ACT_RETREAT = 20;
    public static final byte ACT_IDLE = 21;
    public static final byte ACT_CHARGE = 23;
    public static final byte ACT_DIE = 26;
    /**
     * Entries are int arrays {x, y, frame, type, p0, p1, p2} with an optional [7] index;
     * drawFxQueue advances frame, moves and removes them.
     */
    public static Vector fxQueue = new Vector();
    static byte hpTier = (byte) 0;
    public static final byte FX_KILL = 54;
    /**
     * Number of frames a fade lasts and the divisor of the 320-pixel screen height, so each fade
     * frame moves the cover by 32 pixels.
     */
    static int fadeFrames = 10;
    /**
     * Frames left in the uncovering fade drawn by drawIntroFade; startIntroTimer sets it to
     * fadeFrames.
     */
    static int introTimer = 0;
    /**
     * Frames left in the covering fade drawn by updateOutro; startOutroTimer sets it to fadeFrames.
     */
    static int outroTimer = 0;
    /**
     * Set when a boss script reaches its title card; while true the script keeps calling showTitle
     * up to its end tick.
     */
    boolean bossAwake;
    int dialogTimer;
    /**
     * Index of the script to run, chosen as the first unlocked flag still 0; finishScript marks
     * that flag as done.
     */
    int scriptIndex;
    /**
     * Script clock: set to 0 when a script starts, advanced once per frame only while gameStatus
     * is 7, so it stops while a dialogue is open.
     */
    int scriptTick;
    /**
     * One done-flag per script index; only indices 0 to 20 have scripts, and layouts read these
     * flags to tell a step's first visit from later visits.
     */
    byte[] unlocked;
    /**
     * While true, respawns are suppressed, checkScriptTriggers and unlockStage return early and
     * runScript advances the current script.
     */
    boolean scriptRunning;
    /**
     * Gates the whole HUD in drawHud; every scripted dialogue clears it.
     */
    boolean hudShown;
    /**
     * collectUnlocks marks this many stageProgress entries as 2 on every call.
     */
    static byte hudCount = (byte) 0;
    /**
     * collectUnlocks marks this many leading script flags as done on every call.
     */
    static byte unlockLimit = (byte) 0;
    static byte menuIndex = (byte) 0;
    /**
     * Cleared when script 0 starts and set by every finishScript.
     */
    static boolean checkpoint;
    /**
     * When true, tick drags the camera after an actor instead of the player; script 5 sets it and
     * finishScript clears it.
     */
    boolean followActor;
    /**
     * Each row is an {x, y} start point for one starfield line; drawStarfield reads the first 50
     * rows.
     */
    public static short[][] starPositions;
    /**
     * Per-star size; drawStarfield adds starLength - 1 to it to get the line length.
     */
    public static byte[] starSizes;
    public static final int STAR_COUNT = 50;
    public static int starLength = 12;
    int screenHeight;
    /**
     * Halved before use in drawStarfield, so stars scroll at half this rate.
     */
    int scrollY;
    static int[] hudValues;

  /**
   * Fields are set first, then instance is pointed at this object before LevelView and the player
   * Hero are built with this, so any GameCore.instance lookup they make during construction
   * already sees it. core copies GameCanvas.instance once, so GameCanvas must exist first or core
   * stays null for later calls.
   */
  public GameCore() {
        // -100 is the parked offset that updateComboEffect also returns to when the banner
        // expires.
        bannerX = -100;
        _gameLogicBool = false;
        respawnCount = (byte) 0;
        order6 = new int[]{0, 1, 2, 3, 4, 5};
        shuffleDeck = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        spawnParams = new short[7];
        pendingMode = (byte) 0;
        slotRects = new int[][]{new int[]{0, 0, 21, 21}, new int[]{22, 0, 21, 21}, new int[]{44, 0, 21, 21}, new int[]{66, 0, 21, 21}};
        barRects = new int[][]{new int[]{0, 0, 3, 5}, new int[]{4, 0, 3, 5}, new int[]{8, 0, 3, 5}, new int[]{12, 0, 3, 5}};
        hudRects = new int[][]{new int[]{0, 0, 138, 55}, new int[]{113, 56, 25, 25}, new int[]{0, 77, 12, 12}, new int[]{1, 57, 53, 6}, new int[]{1, 66, 47, 4}, new int[]{0, 73, 41, 3}};
        bossAwake = false;
        dialogTimer = 0;
        // All 72 flags start at 0, so every script counts as not yet played and each step gets its
        // scripted first layout.
        unlocked = new byte[]{
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
        scriptRunning = false;
        // Starts true so the HUD draws until the first scripted dialogue clears it.
        hudShown = true;
        screenHeight = 320;
        scrollY = 0;
        instance = this;
        core = GameCanvas.instance;
        renderer = new SpriteRenderer();
        canvas = new LevelView(240, 320, this);
        player = new Hero(this);
    }

    /**
     * Runs the one-shot setup for each numbered state; states not listed only get the anchor-step
     * reset at the top.
     */
    public void changeState(int newState) {
        // Reset for every state, including those the switch ignores.
        canvas.anchorStep = 0;
        switch (newState) {
            // State 2 clears the phase counter, the canvas menu page and the queued next state.
            case 2:
                phaseCounter = 0;
                core.menuCursor = 0;
                nextState = 0;
                return;
            // Level teardown: the fx queue is emptied, the image cache cleared and image 50
            // reloaded, and each effect list is replaced with a new vector, so anything still
            // holding an old vector keeps the old contents.
            case 4:
                _gameLogicBool = false;
                fxQueue.removeAllElements();
                SpriteRenderer.clearAllImages();
                effects = new Vector();
                auxList = new Vector();
                objectList = new Vector();
                triggerList = new Vector();
                hitList = new Vector();
                SpriteRenderer.getImage(50);
                return;
            // Stops the running script without finishScript, so its unlocked flag stays 0 and
            // checkScriptTriggers will choose and start the same script again when its trigger
            // matches.
            case 5:
                resetHitEffects();
                scriptRunning = false;
                return;
            case 6:
                player.initLevel(stageIndex);
                return;
            case 7:
                player.dead = false;
                return;
            // The player's sprites are set from heroType first, then the view loads the stage, and
            // only then does loadStage here read LevelView.currentStep to choose this step's
            // layout.
            case 8:
                player.setStateSprites(player.heroType);
                canvas.loadLevel(stageIndex);
                loadStage();
                return;
            // Preloads a fixed set of image ids so they are cached before play; id 0 is requested
            // twice.
            case 9:
                SpriteRenderer.getImage(92);
                SpriteRenderer.getImage(0);
                SpriteRenderer.getImage(13);
                SpriteRenderer.getImage(0);
                SpriteRenderer.getImage(17);
                SpriteRenderer.getImage(21);
                SpriteRenderer.getImage(23);
                SpriteRenderer.getImage(42);
                SpriteRenderer.getImage(44);
                SpriteRenderer.getImage(97);
                SpriteRenderer.getImage(98);
                SpriteRenderer.getImage(101);
                return;
            default:
                return;
        }
    }

    public void dispatchEvent(int eventType) {
        switch (eventType) {
        }
    }

    /**
     * Only stage 0, step 1 produces a result, an empty row set that makes renderFrame build zero
     * sprites; every other stage and step leaves spriteRows as it is.
     */
    private void prepareSprites() {
        switch (stageIndex) {
            case 0:
                switch (LevelView.currentStep) {
                    case 1:
                        spriteRows = new short[0][];
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Builds the actors for the current stage and step: it resets the respawn budget, reshuffles
     * the slot order, lets the stage's layout method fill spawnData and respawnCount, then creates
     * one Hero per row.
     */
    public void loadStage() {
        // 40 is above the limit of 20 checked in tick, so no respawns happen unless the layout
        // lowers it.
        respawnCount = (byte) 40;
        // Runs before the layout so random-slot rows pick up a fresh order6.
        shuffleSlots();
        switch (stageIndex) {
            case 0:
                layoutMapOne();
                break;
            case 1:
                layoutMapTwo();
                break;
            case 2:
                layoutMapThree();
                break;
            case 3:
                layoutMapFour();
                break;
            case 4:
                layoutMapFive();
                break;
            case 5:
                layoutMapSix();
                break;
            default:
                break;
        }
        // A step the layout does not list leaves spawnData null, and then the previous heroes
        // array is kept as it was.
        if (spawnData != null) {
            int i;
            heroes = new Hero[spawnData.length];
            for (i = 0; i < spawnData.length; i++) {
                heroes[i] = new Hero(this);
                heroes[i].loadState(spawnData[i]);
            }
        }
        // Cleared so a later call builds actors only from rows its own layout supplies.
        spawnData = null;
    }

    /**
     * Makes 20 swaps of two random deck positions (a swap of a position with itself changes
     * nothing), then copies the first six entries into order6. Example: swapping positions 2 and 7
     * of 0..9 gives 0,1,7,3,4,5,6,2,8,9, so order6 is 0,1,7,3,4,5 and the third actor spawns at
     * slotPositions[7], (340, 226).
     */
    void shuffleSlots() {
        int i;
        for (i = 0; i < 20; i++) {
            int i2 = nextRandomInt(10);
            int i3 = nextRandomInt(10);
            int temp = shuffleDeck[i2];
            shuffleDeck[i2] = shuffleDeck[i3];
            shuffleDeck[i3] = temp;
        }
        for (i = 0; i < order6.length; i++) {
            order6[i] = shuffleDeck[i];
        }
    }

    /**
     * Stage 0 layouts. For steps 0 to 3 the unlocked flag of the matching script picks a single
     * scripted actor or a fixed formation on the first visit, and six shuffled-slot actors
     * alternating the values 20 and 23 once that script has finished.
     */
    void layoutMapOne() {
        switch (LevelView.currentStep) {
            case 0:
                // Script 0 not yet done: one actor at (200, 220) with a fixed scale of 100 instead
                // of player.scale and a trailing 21.
                if (unlocked[0] == (byte) 0) {
                    spawnData = new short[][]{new short[]{(short) 200, (short) 220, (short) 20, (short) 1, (short) 100, (short) 0, (short) 21}};
                    return;
                }
                if (unlocked[1] == (byte) 1) {
                    respawnCount = (byte) 40;
                }
                // Six rows at the shuffled slots, all sized by player.scale; respawnCount stays at
                // 40 from loadStage, so these actors are not respawned.
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 1:
                // Script 1 not yet done: a single actor at (350, 220).
                if (unlocked[1] == (byte) 0) {
                    spawnData = new short[][]{new short[]{(short) 350, (short) 220, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                    return;
                }
                respawnCount = (byte) 40;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 2:
                // Script 2 not yet done: a fixed formation of one value-20 actor in front of five
                // value-23 actors.
                if (unlocked[2] == (byte) 0) {
                    respawnCount = (byte) 40;
                    spawnData = new short[][]{new short[]{(short) 300, (short) 240, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 350, (short) 200, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 350, (short) 240, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 350, (short) 280, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 400, (short) 200, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 400, (short) 240, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                    return;
                }
                respawnCount = (byte) 40;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 3:
                respawnCount = (byte) 40;
                // Script 3 not yet done: a fixed six-actor formation between x 280 and 460.
                if (unlocked[3] == (byte) 0) {
                    spawnData = new short[][]{new short[]{(short) 280, (short) 200, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 340, (short) 230, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 200, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 280, (short) 230, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 460, (short) 250, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                    return;
                }
                respawnCount = (byte) 40;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 4:
            case 5:
            case 6:
                // Steps 4 to 6 lower the budget to 14, so respawns continue through seven
                // increments before respawnCount passes 20.
                respawnCount = (byte) 14;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 7:
                // Step 7 leads with a value-9 row; value 9 is in the set spawnTimedActors never
                // respawns, and scripts 4 and 5 trigger on this step, script 5 watching heroes[0].
                respawnCount = (byte) 14;
                spawnData = new short[][]{new short[]{(short) 280, (short) 250, (short) 9, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 340, (short) 230, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 200, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 380, (short) 230, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 250, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            default:
                return;
        }
    }

    /**
     * Stage 1 layouts all use a respawn budget of 5. Step 0 depends on script 6, odd and even
     * steps alternate two six-actor mixes, and step 7 is the fixed end formation.
     */
    void layoutMapTwo() {
        switch (LevelView.currentStep) {
            case 0:
                respawnCount = (byte) 5;
                // Script 6 not yet done: one value-23 actor whose flag slot is 0 rather than 1.
                if (unlocked[6] == (byte) 0) {
                    spawnData = new short[][]{new short[]{(short) 300, (short) 220, (short) 23, (short) 0, (short) player.scale, (short) 0, (short) 9}};
                    return;
                }
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 1:
            case 3:
            case 5:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 3, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 3, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 3, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 2:
            case 4:
            case 6:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 7:
                // Step 7 leads with values 10 and 15, both excluded from respawning; script 8
                // waits for both heroes[0] and heroes[1] to be worn down.
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{(short) 280, (short) 250, (short) 10, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 280, (short) 280, (short) 15, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 250, (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 220, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 220, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            default:
                return;
        }
    }

    /**
     * Stage 2 layouts with a respawn budget of 5: shuffled mixes of values 16 to 20 on most steps,
     * script 9 gating step 1, and a fixed formation on step 9.
     */
    void layoutMapThree() {
        switch (LevelView.currentStep) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 1:
                // Script 9 not yet done: one value-11 actor at (450, 220) with a fixed scale of
                // 100.
                if (unlocked[9] == (byte) 0) {
                    spawnData = new short[][]{new short[]{(short) 450, (short) 220, (short) 11, (short) 1, (short) 100, (short) 0, (short) 9}};
                    return;
                }
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 3:
            case 5:
            case 7:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 9:
                respawnCount = (byte) 5;
                // Step 9 leads with a value-11 row whose last two slots are 1 and 21 instead of 0
                // and 9; script 11 watches this heroes[0].
                spawnData = new short[][]{new short[]{(short) 300, (short) 210, (short) 11, (short) 1, (short) player.scale, (short) 1, (short) 21}, new short[]{(short) 380, (short) 230, (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 18, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 200, (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 380, (short) 230, (short) 20, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 450, (short) 250, (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            default:
                return;
        }
    }

    /**
     * Stage 3 layouts: script 12 gates step 0, odd and even steps alternate mixes of values 1, 5,
     * 16, 17 and 19, and step 9 is led by a value-12 row.
     */
    void layoutMapFour() {
        switch (LevelView.currentStep) {
            case 0:
                // Script 12 not yet done: two actors stacked at x 300, the first with flag 0 and
                // player.scale, the second with flag 1 and a fixed scale of 100; respawnCount stays
                // 40 here.
                if (unlocked[12] == (byte) 0) {
                    spawnData = new short[][]{new short[]{(short) 300, (short) 250, (short) 1, (short) 0, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 300, (short) 220, (short) 1, (short) 1, (short) 100, (short) 0, (short) 9}};
                    return;
                }
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 1:
            case 3:
            case 5:
            case 7:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 5, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 5, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 2:
            case 4:
            case 6:
            case 8:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 5, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 9:
                respawnCount = (byte) 5;
                // Step 9 leads with value 12, excluded from respawns; script 14 watches this
                // heroes[0].
                spawnData = new short[][]{new short[]{(short) 300, (short) 210, (short) 12, (short) 1, (short) player.scale, (short) 1, (short) 21}, new short[]{(short) 380, (short) 230, (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 200, (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 380, (short) 230, (short) 5, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 450, (short) 250, (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            default:
                return;
        }
    }

    /**
     * Stage 4 layouts: even and odd steps alternate mixes of values 4, 16, 17 and 23, and step 9
     * is led by a value-11 row at x 350.
     */
    void layoutMapFive() {
        switch (LevelView.currentStep) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 1:
            case 3:
            case 5:
            case 7:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 9:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{(short) 350, (short) 210, (short) 11, (short) 1, (short) player.scale, (short) 1, (short) 21}, new short[]{(short) 380, (short) 230, (short) 23, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 200, (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 380, (short) 230, (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 450, (short) 250, (short) 16, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            default:
                return;
        }
    }

    /**
     * Stage 5 layouts run to step 11: even and odd steps alternate mixes of values 1, 4, 17 and
     * 19, and step 11 is led by a value-21 row that script 20 watches.
     */
    void layoutMapSix() {
        switch (LevelView.currentStep) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{slotPositions[order6[0]][0], slotPositions[order6[0]][1], (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[1]][0], slotPositions[order6[1]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[2]][0], slotPositions[order6[2]][1], (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[3]][0], slotPositions[order6[3]][1], (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[4]][0], slotPositions[order6[4]][1], (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{slotPositions[order6[5]][0], slotPositions[order6[5]][1], (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            case 11:
                respawnCount = (byte) 5;
                spawnData = new short[][]{new short[]{(short) 300, (short) 210, (short) 21, (short) 1, (short) player.scale, (short) 1, (short) 21}, new short[]{(short) 380, (short) 230, (short) 1, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 420, (short) 250, (short) 4, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 360, (short) 200, (short) 17, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 380, (short) 230, (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}, new short[]{(short) 450, (short) 250, (short) 19, (short) 1, (short) player.scale, (short) 0, (short) 9}};
                return;
            default:
                return;
        }
    }

    /**
     * Advances every actor's animation; the player is advanced separately in tick.
     */
    public void updateActors() {
        if (heroes != null) {
            for (int i = 0; i < heroes.length; i++) {
                heroes[i].updateAnimation();
            }
        }
    }

    /**
     * Draws every non-null actor except animStates 19, 61 and 62; 19 is also the animState
     * spawnTimedActors looks for to respawn.
     */
    public void drawActors(Graphics g) {
        if (heroes != null) {
            for (int i = 0; i < heroes.length; i++) {
                if (!(heroes[i] == null || heroes[i].animState == 19 || heroes[i].animState == 61 || heroes[i].animState == 62)) {
                    heroes[i].render();
                }
            }
        }
    }

    /**
     * Queues one frame of drawing and also runs the per-frame gameplay passes (fx queue, combo
     * banner, script, collisions, fades), so those advance exactly once per rendered frame.
     */
    public void renderFrame(Graphics g, boolean paused) {
        frameCount++;
        // Sprites are rebuilt from spriteRows on every frame rather than kept.
        if (spriteRows != null) {
            sprites = new Sprite[spriteRows.length];
            for (int i = 0; i < spriteRows.length; i++) {
                sprites[i] = new Sprite(this, spriteRows[i]);
            }
        }
        // With phaseCounter at 1 or more the level is drawn only while LevelView.shakeTimer is
        // positive, and the tint is laid over it either way; otherwise the level is drawn plainly.
        if (phaseCounter >= 1 || LevelView.shakeTimer >= 1) {
            if (LevelView.shakeTimer > 0) {
                canvas.render(g);
            }
            GameCanvas.drawScreenTint(g, 0);
        } else {
            canvas.render(g);
        }
        // The red flash tints the screen with 16711680 on even frames only and cancels the dark
        // flash, so red wins when both are set. Example: starting on an even frame, flashes land on
        // frames 0, 2 and 4 and the flags clear after the third.
        if (player.redFlash) {
            if (frameCount % 2 == 0) {
                flashCount++;
                GameCanvas.drawScreenTint(g, 16711680);
            }
            player.darkFlash = false;
        }
        // The dark flash tints with 0 on every frame, so it reaches three flashes in three
        // consecutive frames.
        if (player.darkFlash) {
            flashCount++;
            GameCanvas.drawScreenTint(g, 0);
            player.redFlash = false;
        }
        if (flashCount >= 3) {
            player.redFlash = false;
            player.darkFlash = false;
            flashCount = 0;
        }
        if (spriteRows != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].draw();
            }
        }
        // Actors and the player are queued after the level and tints; effects, hit pickups and fx
        // queue entries follow.
        drawActors(g);
        player.render();
        updateEffects(effects);
        drawHitEffects(g);
        updateComboEffect();
        drawFxQueue(g);
        // The script advances here, after its actors have been drawn for this frame, then
        // collisions are resolved.
        runScript();
        updateCollisions();
        drawHud(g, SpriteRenderer.offsetX, SpriteRenderer.offsetY);
        // Both fades are queued at depth 9000 so they cover the HUD and everything else.
        updateOutro(SpriteRenderer.offsetX, SpriteRenderer.offsetY, 9000);
        drawIntroFade(SpriteRenderer.offsetX, SpriteRenderer.offsetY, 9000);
    }

    /**
     * Ends the stage once the stage's watched unlocked flag is set while in status 7 with no
     * script running: it marks the stage's bar state 1, the next one 2, sets exitFlag to -1 and
     * moves to status 53. Stages 0 to 6 each watch their own flag index.
     */
    public void unlockStage() {
        if (GameCanvas.gameStatus == (byte) 7 && !scriptRunning) {
            switch (stageIndex) {
                case 0:
                    if (unlocked[5] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                case 1:
                    if (unlocked[8] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                case 2:
                    if (unlocked[12] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                case 3:
                    if (unlocked[15] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                case 4:
                    if (unlocked[17] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                case 5:
                    if (unlocked[19] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                case 6:
                    if (unlocked[22] == (byte) 1) {
                        exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        GameCanvas.stageProgress[stageIndex] = (byte) 1;
                        GameCanvas.stageProgress[stageIndex + 1] = (byte) 2;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Per-frame state update. Actors animate first, stage-clear checks run only while the player's
     * animState is 9, the camera is dragged towards its target, respawns run if the budget allows
     * and the coin pickup check runs last.
     */
    public void tick() {
        updateActors();
        if (player.animState == 9) {
            checkScriptTriggers();
        }
        // Counts down and prints the remaining count each tick; the printed label is kept as it
        // is.
        if (bossCountdown > 0) {
            bossCountdown--;
            System.out.println(new StringBuffer().append("BOSS5时间：：").append(bossCountdown).toString());
        }
        player.updateAnimation();
        updateEffectList(effects);
        // The camera follows an actor only while followActor is set; on stage 0 step 7 it follows
        // heroes[1], elsewhere heroes[0].
        if (followActor) {
            if (stageIndex == 0 && LevelView.currentStep == 7) {
                canvas.dragCamera(heroes[1].posX, heroes[1].posY, heroes[1].facingLeft);
            } else {
                canvas.dragCamera(heroes[0].posX, heroes[0].posY, heroes[0].facingLeft);
            }
        } else {
            canvas.dragCamera(player.posX, player.posY, player.facingLeft);
        }
        // No respawns without actors, during a script or once respawnCount is above 20.
        if (!(heroes == null || scriptRunning || respawnCount > (byte) 20)) {
            spawnTimedActors();
        }
        canvas.updateShake();
        collectCoin();
    }

    /**
     * Respawns actor index at a random point: x within the 240-pixel view from the camera's left
     * edge, y in [Hero.minY, levelHeight - Hero.bottomPad). Example: offsetX 100 gives x from 100
     * to 339. A type-13 puff is queued at that point, then the shared spawnParams row is loaded
     * into the actor.
     */
    public void configureActor(byte index, byte facingFlag, byte type) {
        this.spawnParams[0] = (short) (SpriteRenderer.offsetX + randomRange(0, 240));
        this.spawnParams[1] = (short) randomRange(Hero.minY, canvas.levelHeight - Hero.bottomPad);
        this.spawnParams[2] = (short) type;
        this.spawnParams[3] = (short) facingFlag;
        this.spawnParams[4] = (short) 1;
        this.spawnParams[5] = (short) 0;
        this.spawnParams[6] = (short) 9;
        spawnEffect(this.spawnParams[0], this.spawnParams[1], (byte) 13, 0, 0, 0);
        this.heroes[index].loadState(this.spawnParams);
    }

    /**
     * Respawns every animState-19 actor whose heroType is not 9, 10, 11, 12, 15 or 21, the values
     * the fixed end-of-step rows use, keeping its heroType and facing, and adds one to respawnCount
     * per respawn.
     */
    public void spawnTimedActors() {
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].animState == 19 && heroes[i].heroType != 9 && heroes[i].heroType != 10 && heroes[i].heroType != 15 && heroes[i].heroType != 11 && heroes[i].heroType != 12 && heroes[i].heroType != 21) {
                // An actor facing left gets flag 0, else 1, matching the flag slot of the
                // spawn rows.
                configureActor((byte) i, heroes[i].facingLeft ? (byte) 0 : (byte) 1, (byte) heroes[i].heroType);
                respawnCount++;
            }
        }
    }

    /**
     * Opens dialogue textId by setting status 10 and resetting the canvas dialogue counters, and
     * prints a debug line. The status change stops the script clock, and the scriptTick++ here
     * moves the clock past the tick that triggered the dialogue, so that equality check does not
     * fire again when status returns to 7.
     */
    public void startDialogue(int textId) {
        System.out.println(new StringBuffer().append("对话顺序============").append(textId).toString());
        GameCanvas.timer = 0;
        GameCanvas.gameStatus = (byte) 10;
        GameCanvas.dialogueId = (byte) textId;
        GameCanvas.dialogueStep = (byte) 0;
        GameCanvas.dialogueCount = (byte) 0;
        GameCanvas.dialogueIndex = (byte) 0;
        core.cursorY = -100;
        core.dialogPosY = 140;
        this.scriptTick++;
    }

    /**
     * While the player is active (energy above 0, animState not 17, 19 or 8), every FX_KILL effect
     * whose box {x, y, fx[6], fx[7]} overlaps the player's hitbox deals attackPower damage, every
     * frame it overlaps.
     */
    private void triggerCollisions() {
        if (player.energy > 0 && player.animState != 17 && player.animState != 19 && player.animState != 8) {
            for (int i = effects.size() - 1; i >= 0; i--) {
                int[] fx = (int[]) effects.elementAt(i);
                // The hitbox is the player's draw position plus bodyBox offsets, with
                // Hero.shadowOffset added to y, and bodyBox[2] by bodyBox[3] in size.
                int px = player.drawX + player.bodyBox[0];
                int py = player.drawY + player.bodyBox[1];
                if (SpriteRenderer.rectsOverlap(px, py + Hero.shadowOffset, player.bodyBox[2], player.bodyBox[3], fx[0], fx[1], fx[6], fx[7])) {
                    switch (fx[2]) {
                        case 54:
                            player.takeDamage(this.attackPower, player.angle);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Two passes over the actors: first the player hits every active actor it overlaps, then every
     * overlapping actor hurts the player if the player is active.
     */
    private void checkActorCollisions() {
        int i;
        if (heroes != null) {
            for (i = 0; i < heroes.length; i++) {
                if (heroes[i].energy > 0 && heroes[i].animState != 17 && heroes[i].animState != 19 && heroes[i].animState != 8) {
                    if (SpriteRenderer.spriteBoxesCollide(player, heroes[i])) {
                        // The player's attackDamage is passed as the hit strength.
                        heroes[i].takeHit(false, player.attackDamage);
                    }
                }
            }
            for (i = 0; i < heroes.length; i++) {
                if (player.energy > 0 && player.animState != 17 && player.animState != 19 && player.animState != 8 && SpriteRenderer.spriteBoxesCollide(heroes[i], player)) {
                    // heroType 19 in animState 12 doubles the contact damage.
                    if (heroes[i].heroType == 19 && heroes[i].animState == 12) {
                        player.takeDamage(heroes[i].attackDamage * 2, player.angle);
                    } else if (isTriggerActor(heroes[i])) {
                        player.takeDamage(heroes[i].attackDamage, player.angle);
                        player.setStatus((byte) 43);
                    } else {
                        player.takeDamage(heroes[i].attackDamage, player.angle);
                    }
                }
            }
        }
    }

    /**
     * Decides whether contact with h also sets the player's status, from h's heroType and
     * animState. Type 15 always counts; type 9 needs state 12 or 13, types 10 and 12 need states 12
     * and 13 respectively, type 21 needs state 10 or 12, and type 11 in state 10 counts only on
     * frame 33.
     */
    boolean isTriggerActor(Hero h) {
        if (h.heroType == 9 && (h.animState == 13 || h.animState == 12)) {
            return true;
        }
        if (h.heroType == 10 && h.animState == 12) {
            return true;
        }
        if (h.heroType == 15) {
            return true;
        }
        if (h.heroType == 21 && (h.animState == 10 || h.animState == 12)) {
            return true;
        }
        // Because of the else-if, a type-11 actor in state 10 off frame 33 skips the type-12 test
        // and returns false.
        if (h.heroType == 11 && h.animState == 10) {
            if (h.frameIndex == 33) {
                return true;
            }
        } else if (h.heroType == 12 && h.animState == 13) {
            return true;
        }
        return false;
    }

    /**
     * heroes must be non-null and index in range; the player's box is passed first here.
     */
    public boolean touchesPlayer(int index) {
        if (SpriteRenderer.spriteBoxesCollide(player, heroes[index])) {
            return true;
        }
        return false;
    }

    /**
     * heroes must be non-null; returns on the first overlapping actor.
     */
    public boolean touchesAnyActor() {
        for (int i = 0; i < heroes.length; i++) {
            if (SpriteRenderer.spriteBoxesCollide(heroes[i], player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Actor contacts are resolved before effect contacts, so both can damage the player in the
     * same frame.
     */
    public void updateCollisions() {
        checkActorCollisions();
        triggerCollisions();
        if (heroes != null) {
            for (int i = 0; i < heroes.length && heroes[i].animState == 19; i++) {
                if (i == heroes.length - 1) {
                }
            }
        }
    }

    /**
     * Queues the HUD at camera offset (sx, sy) while hudShown is set. Each gauge crops its strip
     * to width times current over maximum. Example: the 53-pixel health strip with energy 30 of
     * energyMax 60 draws 26 pixels.
     */
    private void drawHud(Graphics g, int sx, int sy) {
        int i;
        if (hudShown) {
            Renderer.addImageInts(111, sx, sy, this.hudRects[0], 20, (byte) 0, 500);
            Renderer.addImageRaw(111, sx + 65, sy + 16, this.hudRects[3][0], this.hudRects[3][1], (this.hudRects[3][2] * player.energy) / player.energyMax, this.hudRects[3][3], 20, (byte) 0, 1000);
            Renderer.addImageRaw(111, sx + 65, sy + 25, this.hudRects[4][0], this.hudRects[4][1], (this.hudRects[4][2] * player.mp) / player.mpMax, this.hudRects[4][3], 20, (byte) 0, 1000);
            Renderer.addImageRaw(111, sx + 64, sy + 32, this.hudRects[5][0], this.hudRects[5][1], (this.hudRects[5][2] * player.expGain) / player.expNeeded, this.hudRects[5][3], 20, (byte) 0, 1000);
            // The level is drawn with player.scale and the soft-key labels are set up before the
            // slot icons.
            Renderer.drawNumberTight(62, player.scale, sx + 12, sy + 50, 7, 0, 36, 1000, 9, 0);
            GameCanvas.drawSoftKeys(2, 3, 1000);
            // Four slots 30 pixels apart starting at x + 65, each with frame, marker and
            // barRects[i] cell drawn above the slot icon of the second loop.
            for (i = 0; i < 4; i++) {
                Renderer.addImageInts(111, (SpriteRenderer.offsetX + 65) + (i * 30), (SpriteRenderer.offsetY + 290) - 1, this.hudRects[1], 20, (byte) 0, 1000);
                Renderer.addImageInts(111, (SpriteRenderer.offsetX + 82) + (i * 30), SpriteRenderer.offsetY + 285, this.hudRects[2], 20, (byte) 0, 1001);
                Renderer.addImageInts(54, (SpriteRenderer.offsetX + 86) + (i * 30), SpriteRenderer.offsetY + 289, this.barRects[i], 20, (byte) 0, 1001);
            }
            for (i = 0; i < 4; i++) {
                Renderer.addImageInts(58, (SpriteRenderer.offsetX + 67) + (i * 30), SpriteRenderer.offsetY + 291, this.slotRects[i], 20, (byte) 0, 1000);
            }
        }
    }

    /**
     * Collects at most one coin per frame: the first type -3 hit entry, newest first, whose 15x10
     * box shifted 5 pixels left overlaps the player. The gold added is randomRange(2 * scale, 10 *
     * scale), so scale 1 gives 2 to 9, and a type-14 popup shows the amount.
     */
    public boolean collectCoin() {
        int size = hitList.size();
        if (size < 0) {
            return false;
        }
        for (int i = size - 1; i >= 0; i--) {
            int[] fx = (int[]) hitList.elementAt(i);
            // posX and posY are used as the player's x and y, width and height as its size.
            int px = player.posX;
            int py = player.posY;
            int px2 = player.width;
            int py2 = player.height;
            if (SpriteRenderer.rectsOverlap(px, py, px2, py2, fx[0] - 5, fx[1], 15, 10) && fx[2] == -3) {
                coinGold = randomRange(2 * player.scale, 10 * player.scale);
                ItemScreen.gold += coinGold;
                addFxWithIndex(player.posX - 20, player.posY - 20, (byte) 14, coinGold, 0, 0, 0);
                // The coin is removed before returning, so it cannot be collected twice.
                hitList.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from the back so the shifting indices do not skip entries; the vector object is
     * kept.
     */
    void clearHitEffects() {
        for (int i = hitList.size() - 1; i >= 0; i--) {
            hitList.removeElementAt(i);
        }
    }

    /**
     * Replaces the vector instead of emptying it, unlike clearHitEffects.
     */
    public void resetHitEffects() {
        hitList = new Vector();
    }

    /**
     * Only type -3 gets motion state: fx[4] is the resting y, fx[5] the moving flag, fx[6] the y
     * step, starting at -8 so the coin rises first.
     */
    public void addHitEffect(int x, int y, int type, int param) {
        int[] fx = new int[10];
        fx[0] = x;
        fx[1] = y;
        fx[2] = type;
        fx[3] = param;
        if (type == -3) {
            fx[4] = y;
            fx[5] = 1;
            fx[6] = -8;
            fx[7] = 0;
        }
        hitList.addElement(fx);
    }

    /**
     * Draws each coin and bounces it while fx[5] is 1: up 8 a frame until 50 or more above rest,
     * then down 8 until it passes rest and is clamped. Example: rest y 200 rises to 144 in seven
     * frames, falls back through 200 to 208 and is clamped to 200, then stops.
     */
    public static void drawHitEffects(Graphics g) {
        for (int i = 0; i < hitList.size(); i++) {
            int[] fx = (int[]) hitList.elementAt(i);
            switch (fx[2]) {
                case -3:
                    // Depth is y - 150, so coins sort by their current height.
                    Renderer.addImage(55, fx[0], fx[1], 3, (byte) 0, fx[1] - 150);
                    if (fx[5] == 1) {
                        fx[1] = fx[1] + fx[6];
                        if (fx[1] <= fx[4] - 50) {
                            fx[6] = 8;
                        }
                        if (fx[1] > fx[4]) {
                            fx[1] = fx[4];
                            fx[5] = 0;
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Queues a full 0 to 360 degree arc of shape type 2 at the given depth.
     */
    public static void drawCircle(int cx, int cy, int radius, int height, int depth) {
        Renderer.addShape((byte) 2, cx, cy, radius, height, 0, 360, true, 36, 3881787, depth);
    }

    /**
     * Integer division truncates, so short moves over many steps give 0; when both axes are 0 the
     * step falls back to 10, 10. Example: (0, 0) to (5, 5) in 10 steps gives 0, 0 and so returns
     * 10, 10.
     */
    public static int[] computeStep(int x1, int y1, int x2, int y2, int steps) {
        int[] step = new int[2];
        step[0] = (x2 - x1) / steps;
        step[1] = (y2 - y1) / steps;
        if (step[0] == 0 && step[1] == 0) {
            step[0] = 10;
            step[1] = 10;
        }
        return step;
    }

    /**
     * Draws and advances every queued fx entry, newest first, one frame per call; each type keeps
     * its frame counter in ef[2] and removes itself when the counter reaches its frame count.
     */
    public void drawFxQueue(Graphics g) {
        for (int i = fxQueue.size() - 1; i >= 0; i--) {
            int[] ef = (int[]) fxQueue.elementAt(i);
            // ef[4] of 0 means flipped, which makes the moving types travel left.
            boolean flipped = ef[4] == 0;
            switch (ef[3]) {
                // Type 2 rises 6 pixels a frame and is removed after its fourth frame.
                case (byte) 2:
                    int py;
                    ef[1] = ef[1] - 6;
                    Renderer.drawNumberTight(84, ef[6], ef[0], ef[1], 13, 1, 20, (player.drawY + player.hoverOffset) + 10, 18, 0);
                    ef[2] = ef[2] + 1;
                    if (ef[2] >= 4) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 10 is a three-frame overlay drawn at the player's current position, not at
                // ef[0], ef[1].
                case (byte) 10:
                    int[] frames = new int[]{0, 1, 2};
                    int[] yOffsets = new int[]{10, 10, 10};
                    int[][] regions = new int[][]{new int[]{0, 0, 63, 68}, new int[]{63, 0, 65, 68}, new int[]{128, 0, 46, 68}};
                    Renderer.addImageInts(0, player.drawX, player.drawY + player.bodyOffset + yOffsets[ef[2]], regions[frames[ef[2]]], 33, !flipped ? (byte) 0 : (byte) 1, 520);
                    ef[2] = ef[2] + 1;
                    if (ef[2] == frames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 13 is a six-frame burst from image 23 at a fixed point; spawns and scripts
                // queue it as a puff.
                case (byte) 13:
                    int[] effFrames = new int[]{0, 1, 2, 3, 4, 5};
                    int[][] effRegions = new int[][]{new int[]{0, 0, 27, 10}, new int[]{27, 0, 43, 27}, new int[]{70, 0, 48, 48}, new int[]{0, 27, 48, 38}, new int[]{48, 48, 48, 23}, new int[]{0, 71, 48, 13}};
                    Renderer.addImageInts(23, ef[0], ef[1], effRegions[effFrames[ef[2]]], 33, (byte) 0, 520);
                    ef[2] = ef[2] + 1;
                    if (ef[2] >= effFrames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 14 shows image 56 plus the number in ef[7] from addFxWithIndex, rising 4
                // pixels a frame for 10 frames.
                case (byte) 14:
                    Renderer.addImage(56, ef[0], ef[1], 36, (byte) 0, (player.drawY + player.hoverOffset) + 10);
                    ItemScreen.drawNumber(57, ef[7], ef[0] + 38, ef[1], 12, 1, 36, (player.drawY + player.hoverOffset) + 10, 14, 0, 0, true);
                    ef[1] = ef[1] - 4;
                    ef[2] = ef[2] + 1;
                    if (ef[2] == 10) {
                        fxQueue.removeElementAt(i);
                        ef[2] = 0;
                        break;
                    }
                    break;
                // Type 15 alternates images 13 and 14 over the whole view and draws an image that
                // climbs 15 pixels a frame, switching to images 10, 11 and 12 on frames 3 to 5,
                // for 6 frames.
                case (byte) 15:
                    int imgId;
                    ef[1] = ef[1] - 6;
                    if (ef[2] % 2 == 0) {
                        imgId = 13;
                    } else {
                        imgId = 14;
                    }
                    Renderer.addImage(imgId, SpriteRenderer.offsetX, SpriteRenderer.offsetY, 20, (byte) 0, 9999);
                    Renderer.drawNumberTight(45, ef[6], ef[0] - 3, ef[1], 24, 1, 20, (player.drawY + player.hoverOffset) + 10, 33, 0);
                    int[] yTable = new int[]{-10, -25, -40, -55, -70, -85};
                    if (ef[2] == 3) {
                        imgId = 10;
                    } else if (ef[2] == 4) {
                        imgId = 11;
                    } else if (ef[2] == 5) {
                        imgId = 12;
                    } else {
                        imgId = 9;
                    }
                    Renderer.addImage(imgId, SpriteRenderer.offsetX + 120, (SpriteRenderer.offsetY + 160) + yTable[ef[2]], 17, (byte) 0, 9999);
                    ef[2] = ef[2] + 1;
                    if (ef[2] == 6) {
                        fxQueue.removeElementAt(i);
                        ef[2] = 0;
                        break;
                    }
                    break;
                // Type 18 is a projectile moving 20 pixels a frame for 21 frames; touching the
                // player deals ef[6] damage and removes it at once.
                case (byte) 18:
                    int[] actFrames = new int[]{21, 22, 23, 21, 22, 23, 21, 22, 23, 21, 22, 23, 21, 22, 23, 21, 22, 23, 21, 22, 23};
                    int frame = actFrames[ef[2]];
                    int speed = 20;
                    ef[0] = ef[0] + (!flipped ? speed : -speed);
                    Renderer.drawShapes(32, frame, ef[0], ef[1], GameData.e3Spr77, flipped, false, ef[1], 0, 0);
                    if (renderer.spriteHitsSprite(ef[0], ef[1], GameData.e3Spr77, frame, flipped, player)) {
                        player.takeDamage(ef[6], player.angle);
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    ef[2] = ef[2] + 1;
                    if (ef[2] >= actFrames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 19 moves like type 18 but lasts 18 frames and draws and hit-tests
                // the breathFrames sequence.
                case (byte) 19:
                    int[] breathFrames = new int[]{1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 2};
                    int frame2 = breathFrames[ef[2]];
                    int speed2 = 20;
                    ef[0] = ef[0] + (!flipped ? speed2 : -speed2);
                    Renderer.drawShapes(38, frame2, ef[0], ef[1], GameData.e8effSpr2, flipped, false, ef[1], 0, 0);
                    if (renderer.spriteHitsSprite(ef[0], ef[1], GameData.e8effSpr2, frame2, flipped, player)) {
                        player.takeDamage(ef[6], player.angle);
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    ef[2] = ef[2] + 1;
                    if (ef[2] >= breathFrames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 20 first waits while ef[6] counts down, then falls ef[5] pixels a frame for
                // 10 frames with a marker at the landing point, ef[1] + 10 * ef[5]. Example: ef[5]
                // of 20 lands 200 pixels below the start. At the end it queues a type-21 entry
                // there with all parameters 0.
                case (byte) 20:
                    int[] trailFrames;
                    int len;
                    if (ef[6] > 0) {
                        ef[6] = ef[6] - 1;
                        break;
                    }
                    trailFrames = new int[]{0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
                    len = trailFrames.length;
                    py = ef[1] + (ef[2] * ef[5]);
                    Renderer.drawShapes(7, trailFrames[ef[2]], ef[0], py, GameData.b5effSpr2, flipped, false, ef[1] + (len * ef[5]), 0, 0);
                    if (ef[2] < len) {
                        Renderer.addImage(40, ef[0] - 10, ef[1] + (len * ef[5]), 20, (byte) 0, 20);
                    }
                    ef[2] = ef[2] + 1;
                    if (ef[2] == trailFrames.length) {
                        spawnEffect(ef[0], ef[1] + (ef[2] * ef[5]), (byte) 21, 0, 0, 0);
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 21 is an 8-frame strike that damages the player by ef[6] on every
                // overlapping frame, sets status 43, and keeps LevelView.shakeTimer at 10 while it
                // plays.
                case (byte) 21:
                    int[] strikeFrames = new int[]{2, 3, 4, 5, 6, 7, 8, 9};
                    Renderer.drawShapes(7, strikeFrames[ef[2]], ef[0], ef[1], GameData.b5effSpr2, false, false, ef[1], 0, 0);
                    if (renderer.spriteHitsSprite(ef[0], ef[1], GameData.b5effSpr2, strikeFrames[ef[2]], flipped, player)) {
                        player.takeDamage(ef[6], player.angle);
                        player.setStatus((byte) 43);
                    }
                    LevelView.shakeTimer = 10;
                    ef[2] = ef[2] + 1;
                    if (ef[2] == strikeFrames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 23 draws 8 frames at distances growing by 30 from 90 pixels ahead and
                // damages on every overlapping frame without being removed early.
                case (byte) 23:
                    int[] comboFrames = new int[]{75, 76, 77, 78, 75, 76, 77, 78};
                    int[] comboSteps = new int[]{90, 120, 150, 180, 210, 240, 270, 300, 330};
                    int cx = ef[0] + (!flipped ? comboSteps[ef[2]] : -comboSteps[ef[2]]);
                    int cy = ef[1];
                    Renderer.drawShapes(4, comboFrames[ef[2]], cx, cy, GameData.r0, flipped, false, cy, 0, 0);
                    if (renderer.spriteHitsSprite(cx, cy, GameData.r0, comboFrames[ef[2]], flipped, player)) {
                        player.takeDamage(ef[6], player.angle);
                    }
                    ef[2] = ef[2] + 1;
                    if (ef[2] == comboFrames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
                // Type 26 goes out from 30 to 190 pixels, holds, then returns to 40 over 16
                // frames, damaging and setting status 43 on each overlapping frame.
                case (byte) 26:
                    int[] deathFrames = new int[]{61, 62, 63, 64, 61, 62, 63, 64, 61, 62, 63, 64, 61, 62, 63, 64};
                    int[] deathSteps = new int[]{30, 60, 90, 120, 150, 180, 190, 190, 190, 190, 190, 170, 130, 100, 70, 40};
                    int dx = ef[0] + (!flipped ? deathSteps[ef[2]] : -deathSteps[ef[2]]);
                    int dy = ef[1];
                    Renderer.drawShapes(4, deathFrames[ef[2]], dx, dy, GameData.r0, flipped, false, dy, 0, 0);
                    if (renderer.spriteHitsSprite(dx, dy, GameData.r0, deathFrames[ef[2]], flipped, player)) {
                        player.takeDamage(ef[6], player.angle);
                        player.setStatus((byte) 43);
                    }
                    ef[2] = ef[2] + 1;
                    if (ef[2] == deathFrames.length) {
                        fxQueue.removeElementAt(i);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * While comboCount is positive the banner slides in by 60 a frame to 180. Example: from -100
     * it goes -40, 20, 80, 140, 180. Once comboAge reaches 20 the timer is zeroed and the offset
     * parked at -100 on every call.
     */
    public void updateComboEffect() {
        if (this.comboCount > 0) {
            this.bannerX += 60;
            if (this.bannerX >= 180) {
                this.bannerX = 180;
            }
        }
        this.comboAge++;
        if (this.comboAge >= 20) {
            this.comboCount = 0;
            this.bannerX = -100;
        }
        if (this.comboCount > 0) {
            Renderer.addImage(44, (SpriteRenderer.offsetX + 40) + 100 + 50, SpriteRenderer.offsetY + 100 - 20, 36, (byte) 0, 500);
            Renderer.drawNumberCentered(45, this.comboCount, SpriteRenderer.offsetX + this.bannerX, (SpriteRenderer.offsetY + 70) - 25, 24, 33, 500, 36, 0);
        }
    }

    /**
     * The frame counter starts at 0; p0 is the flip flag and p2 is the damage or delay, depending
     * on type.
     */
    public static void spawnEffect(int x, int y, byte type, int param0, int param1, int param2) {
        fxQueue.addElement(new int[]{x, y, 0, type, param0, param1, param2});
    }

    /**
     * Same layout as addFx with idx appended at [7], which the type-14 popup shows as a number.
     */
    public static void addFxWithIndex(int x, int y, byte type, int idx, int param0, int param1, int param2) {
        fxQueue.addElement(new int[]{x, y, 0, type, param0, param1, param2, idx});
    }

    /**
     * Builds an int[9] in the effects layout: x, y, type id, direction (-1 when directed, else 1),
     * then five parameters, and appends it to list.
     */
    public static void addSprite(int x, int y, int id, boolean directed, int param0, int param1, int param2, int param3, int param4, Vector list) {
        int direction;
        int[] spr = new int[9];
        spr[0] = x;
        spr[1] = y;
        spr[2] = id;
        if (directed) {
            direction = -1;
        } else {
            direction = 1;
        }
        spr[3] = direction;
        spr[4] = param0;
        spr[5] = param1;
        spr[6] = param2;
        spr[7] = param3;
        spr[8] = param4;
        list.addElement(spr);
    }

    /**
     * Draws each effect within the view plus a 40-pixel border, newest first; FX_KILL draws image
     * 52 facing by direction and a circle sized by [4] and [5], at depth y.
     */
    public void updateEffects(Vector effectList) {
        int[] ef = null;
        for (int i = effectList.size() - 1; i >= 0; i--) {
            ef = (int[]) effectList.elementAt(i);
            // The view is 240x320 from the camera offset.
            if (ef[0] <= (SpriteRenderer.offsetX + 240) + margin && ef[0] >= SpriteRenderer.offsetX - margin && ef[1] <= (SpriteRenderer.offsetY + 320) + margin && ef[1] >= SpriteRenderer.offsetY - margin) {
                boolean mirrored;
                if (ef[3] == -1) {
                    mirrored = true;
                } else {
                    mirrored = false;
                }
                switch (ef[2]) {
                    case FX_KILL:
                        Renderer.addImage(52, ef[0], ef[1] - 18, 36, !mirrored ? (byte) 0 : (byte) 1, ef[1]);
                        drawCircle(ef[0], ef[1], ef[4], ef[5], ef[1]);
                        break;
                }
            } else {
                // Off-screen effects are dropped
                effectList.removeElementAt(i);
            }
        }
    }

    /**
     * Moves and ages effects: an FX_KILL entry adds [4] and [5] to x and y from its second tick
     * on, counts age in [8] and is removed when age reaches 20.
     */
    public void updateEffectList(Vector list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            boolean DIR;
            int[] fx = (int[]) list.elementAt(i);
            if (fx[3] == -1) {
                DIR = true;
            } else {
                DIR = false;
            }
            switch (fx[2]) {
                case FX_KILL:
                    if (fx[8] > 0) {
                        fx[0] = fx[0] + fx[4];
                        fx[1] = fx[1] + fx[5];
                    }
                    fx[8] = fx[8] + 1;
                    if (fx[8] == 20) {
                        list.removeElementAt(i);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The uncovering fade lasts fadeFrames frames.
     */
    void startIntroTimer() {
        introTimer = fadeFrames;
    }

    /**
     * Decrements first, so a cover of 32 pixels times the remaining frames is drawn. Example: with
     * fadeFrames 10 the heights run 288, 256, and so on down to 0.
     */
    void drawIntroFade(int x, int y, int depth) {
        if (introTimer > 0) {
            introTimer--;
            int h = (320 / fadeFrames) * introTimer;
            Renderer.addRectBool((byte) 1, x - 2, y - 2, 244, h, true, 20, 0, depth);
        }
    }

    /**
     * The covering fade lasts fadeFrames frames.
     */
    void startOutroTimer() {
        outroTimer = fadeFrames;
    }

    /**
     * Grows the cover by 32 pixels a frame from 32 to the full 320. When one frame is left (288
     * pixels covered) the fx queue is cleared so no effects carry over.
     */
    void updateOutro(int x, int y, int depth) {
        if (outroTimer > 0) {
            outroTimer--;
            if (outroTimer == 1) {
                clearFxQueue();
            }
            int h = (320 / fadeFrames) * (fadeFrames - outroTimer);
            Renderer.addRectBool((byte) 1, x - 2, y - 2, 244, h, true, 20, 0, depth);
        }
    }

    /**
     * Queues a rectangle 244 wide over the full view height at depth 9000; scripts call it every
     * tick between fades so the screen stays covered.
     */
    void drawCenterFx() {
        int x = SpriteRenderer.offsetX;
        int y = SpriteRenderer.offsetY;
        int i = 240 + 4;
        Renderer.addRectBool((byte) 1, x, y, i, 320, true, 20, 0, 9000);
    }

    void showTitle(int titleId) {
        if (this.dialogTimer > 0) {
            this.dialogTimer--;
        }
        int lineHeight = 25;
        String title = GameCanvas.scriptText[titleId][0];
        Vector lines = GameCanvas.wrapText(title, 9);
        int startY = (320 / 2) - ((lines.size() / 2) * lineHeight);
        for (int li = 0; li < lines.size(); li++) {
            Renderer.addText((byte) 4, (String) lines.elementAt(li), SpriteRenderer.offsetX + (240 / 2), (SpriteRenderer.offsetY + startY) + (li * lineHeight), 17, 16711424, 9900);
        }
    }

    /**
     * Removes every entry from the back while keeping the same vector.
     */
    void clearFxQueue() {
        for (int i = fxQueue.size() - 1; i >= 0; i--) {
            fxQueue.removeElementAt(i);
        }
    }

    /**
     * Forces the first unlockLimit script flags to done and the first hudCount stages to 2
     * (plus barLevels[5] when hudCount is positive), then points scriptIndex at the first
     * unfinished script. With every flag done, scriptIndex is left unchanged.
     */
    void collectUnlocks() {
        for (int i = 0; i < unlockLimit; i++) {
            unlocked[i] = (byte) 1;
        }
        for (int i2 = 0; i2 < hudCount; i2++) {
            GameCanvas.stageProgress[i2] = (byte) 2;
        }
        if (hudCount > 0) {
            GameCanvas.barLevels[5] = (byte) 2;
        }
        for (int i = 0; i < unlocked.length; i++) {
            if (unlocked[i] == (byte) 0) {
                this.scriptIndex = i;
                return;
            }
        }
    }

    /**
     * Starts the next unfinished script when its trigger holds: each script index is tied to one
     * stage and step, and the boss-end scripts 5, 8, 11, 14, 17 and 20 also wait until the watched
     * actors have energy 10 or less or animState 19 or 8. Starting a script puts the player in
     * status 9, turns them right and zeroes the script clock.
     */
    public void checkScriptTriggers() {
        if (scriptRunning) {
            return;
        }
        collectUnlocks();
        if (GameCanvas.gameStatus == (byte) 7) {
            int i;
            for (i = 0; i < unlocked.length; i++) {
                if (unlocked[i] == (byte) 0) {
                    this.scriptIndex = i;
                    break;
                }
            }
            // scriptIndex is the first unfinished script, so scripts play strictly in index order.
            switch (this.scriptIndex) {
                case 0:
                    if (stageIndex == 0 && LevelView.currentStep == 0) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        checkpoint = false;
                        // Some starts also snap the camera back to the left edge.
                        SpriteRenderer.offsetX = 0;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 1:
                    if (stageIndex == 0 && LevelView.currentStep == 1) {
                        player.setStatus((byte) 9);
                        SpriteRenderer.offsetX = 0;
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.followActor = false;
                        this.scriptTick = 0;
                    }
                    break;
                case 2:
                    if (stageIndex == 0 && LevelView.currentStep == 2) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 3:
                    if (stageIndex == 0 && LevelView.currentStep == 3) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 4:
                    if (stageIndex == 0 && LevelView.currentStep == 7) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 5:
                    if (stageIndex == 0 && LevelView.currentStep == 7 && (heroes[0].energy <= 10 || heroes[0].animState == 19 || heroes[0].animState == 8)) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        this.scriptTick = 0;
                        scriptRunning = true;
                    }
                    break;
                case 6:
                    if (stageIndex == 1 && LevelView.currentStep == 0) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        SpriteRenderer.offsetX = 0;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 7:
                    if (stageIndex == 1 && LevelView.currentStep == 7) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 8:
                    if (stageIndex == 1 && LevelView.currentStep == 7 && ((heroes[0].energy <= 10 || heroes[0].animState == 19 || heroes[0].animState == 8) && (heroes[1].energy <= 10 || heroes[1].animState == 19 || heroes[1].animState == 8))) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        this.scriptTick = 0;
                        scriptRunning = true;
                    }
                    break;
                case 9:
                    if (stageIndex == 2 && LevelView.currentStep == 1) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 10:
                    if (stageIndex == 2 && LevelView.currentStep == 9) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 11:
                    if (stageIndex == 2 && LevelView.currentStep == 9 && (heroes[0].energy <= 10 || heroes[0].animState == 19 || heroes[0].animState == 8)) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        this.scriptTick = 0;
                        scriptRunning = true;
                    }
                    break;
                case 12:
                    if (stageIndex == 3 && LevelView.currentStep == 0) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 13:
                    if (stageIndex == 3 && LevelView.currentStep == 9) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 14:
                    if (stageIndex == 3 && LevelView.currentStep == 9 && (heroes[0].energy <= 10 || heroes[0].animState == 19 || heroes[0].animState == 8)) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        this.scriptTick = 0;
                        scriptRunning = true;
                    }
                    break;
                case 15:
                    if (stageIndex == 4 && LevelView.currentStep == 0) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 16:
                    if (stageIndex == 4 && LevelView.currentStep == 9) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        SpriteRenderer.offsetX = 0;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 17:
                    if (stageIndex == 4 && LevelView.currentStep == 9 && (heroes[0].energy <= 10 || heroes[0].animState == 19 || heroes[0].animState == 8)) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        this.scriptTick = 0;
                        scriptRunning = true;
                    }
                    break;
                case 18:
                    if (stageIndex == 5 && LevelView.currentStep == 0) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 19:
                    if (stageIndex == 5 && LevelView.currentStep == 11) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        SpriteRenderer.offsetX = 0;
                        scriptRunning = true;
                        this.scriptTick = 0;
                    }
                    break;
                case 20:
                    if (stageIndex == 5 && LevelView.currentStep == 11 && (heroes[0].energy <= 10 || heroes[0].animState == 19 || heroes[0].animState == 8)) {
                        player.setStatus((byte) 9);
                        player.facingLeft = false;
                        this.scriptTick = 0;
                        scriptRunning = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs in the same call that starts a script, so the first runScript sees tick 1.
        if (GameCanvas.gameStatus == (byte) 7) {
            this.scriptTick++;
        }
    }

    /**
     * Ends the current script: the player regains control, the camera follows the player again and
     * scriptIndex's flag is set so the next check moves on to the following script.
     */
    public void finishScript() {
        scriptRunning = false;
        this.followActor = false;
        checkpoint = true;
        this.scriptTick = 0;
        unlocked[this.scriptIndex] = (byte) 1;
    }

    /**
     * Plays the running script as a timeline keyed on scriptTick: each case fires actions on exact
     * ticks, holds states across tick ranges and finishes after its last tick. Step-ending scripts
     * set status 52 with the player's respawn point and canvas.exitIndex; stage-ending scripts
     * set stageProgress, exitFlag and status 53.
     */
    public void runScript() {
        if (scriptRunning) {
            int i;
            switch (this.scriptIndex) {
                case 0:
                    // Script 0: heroes[0] holds status 67 until tick 20 with dialogue 0 at tick
                    // 15; at tick 21 it ends the step with the player respawning at (20, 200).
                    if (this.scriptTick > 0 && this.scriptTick < 20) {
                        heroes[0].setStatus((byte) 67);
                    }
                    if (this.scriptTick == 15) {
                        startDialogue(0);
                        this.hudShown = false;
                    }
                    if (this.scriptTick > 20) {
                        GameCanvas.setGameStatus((byte) 52);
                        finishScript();
                        player.spawnX = 20;
                        player.spawnY = 200;
                        canvas.exitIndex = 0;
                        break;
                    }
                    break;
                case 1:
                    // Script 1: heroes[0] holds status 67 on the player's row until tick 40 while
                    // the player walks in from tick 1 and stops at 25; dialogue 1 opens at 40 and
                    // heroes[0] walks off at 42, finishing after tick 70.
                    if (this.scriptTick > 0 && this.scriptTick < 40) {
                        heroes[0].setStatus((byte) 67);
                        heroes[0].posY = player.posY;
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (this.scriptTick == 25) {
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 40) {
                        startDialogue(1);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 42) {
                        heroes[0].setStatus((byte) 21);
                        GameBase actor = heroes[0];
                        actor.facing = 1;
                    }
                    if (this.scriptTick <= 70) {
                        break;
                    }
                    heroes[0].setStatus((byte) 19);
                    finishScript();
                    break;
                case 2:
                    // Script 2: all actors hold status 42 until tick 40 while the player walks in
                    // and stops at x 230; dialogue at 40, heroes[0] acts at 42, the player gets
                    // status 43 at 48, and all actors are released after tick 50.
                    if (this.scriptTick > 0 && this.scriptTick < 40) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX >= 230) {
                        player.posX = 230;
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 40) {
                        startDialogue(2);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 42) {
                        heroes[0].setStatus((byte) 10);
                    }
                    if (this.scriptTick == 48) {
                        player.setStatus((byte) 43);
                    }
                    if (this.scriptTick <= 50) {
                        break;
                    }
                    for (i = 0; i < heroes.length; i++) {
                        heroes[i].setStatus((byte) 21);
                    }
                    finishScript();
                    break;
                case 3:
                    // Script 3: actors frozen until tick 20 while the player walks in; dialogue at
                    // 22, actors released at 25, finished after tick 28.
                    if (this.scriptTick >= 0 && this.scriptTick < 20) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (this.scriptTick == 20) {
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 22) {
                        startDialogue(3);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 25) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 21);
                        }
                    }
                    if (this.scriptTick <= 28) {
                        break;
                    }
                    finishScript();
                    break;
                case 4:
                    // Script 4: actors frozen until tick 25 while the player walks in and stops at
                    // x 200; dialogue at 25, actors released after tick 30.
                    if (this.scriptTick >= 0 && this.scriptTick < 25) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX >= 200) {
                        player.posX = 200;
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(4);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 30) {
                        break;
                    }
                    for (i = 0; i < heroes.length; i++) {
                        heroes[i].setStatus((byte) 21);
                    }
                    finishScript();
                    break;
                case 5:
                    // Script 5 is the stage 0 ending: the screen is covered from tick 1, held from
                    // 10 to 20 while player and heroes[0] are repositioned and the camera follows,
                    // uncovered at 20, dialogue at 25, both walk off at 30, covered again at 60,
                    // title card from 70 to 200, uncovered at 200 and stage end after 220.
                    if (this.scriptTick == 1) {
                        startOutroTimer();
                        heroes[0].setStatus((byte) 40);
                        heroes[0].posX = 800;
                        // Other actors still present are sent to status 8; state-19 actors are left
                        // alone.
                        for (i = 1; i < heroes.length; i++) {
                            if (heroes[i].animState != 19) {
                                heroes[i].setStatus((byte) 8);
                            }
                        }
                    }
                    if (this.scriptTick >= 10 && this.scriptTick <= 20) {
                        drawCenterFx();
                        this.followActor = true;
                        heroes[1].posX = 100;
                    }
                    if (this.scriptTick == 15) {
                        player.setStatus((byte) 9);
                        player.posX = 100;
                        player.posY = 270;
                        player.facingLeft = false;
                        heroes[0].setStatus((byte) 40);
                        heroes[0].energy = 10;
                        heroes[0].posX = 200;
                        heroes[0].posY = 270;
                        heroes[0].facingLeft = true;
                    }
                    if (this.scriptTick == 20) {
                        startIntroTimer();
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(5);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                        heroes[0].setStatus((byte) 21);
                        actor = heroes[0];
                        actor.facing = 1;
                    }
                    if (this.scriptTick == 60) {
                        startOutroTimer();
                    }
                    if (this.scriptTick == 70) {
                        this.bossAwake = true;
                        this.dialogTimer = 20;
                        heroes[0].setStatus((byte) 40);
                        heroes[0].posX = 800;
                    }
                    // bossAwake is set at tick 70, so the title shows each tick through 200; the
                    // else branch would jump the clock straight to 200.
                    if (this.scriptTick >= 70 && this.scriptTick <= 200) {
                        drawCenterFx();
                        if (this.bossAwake) {
                            showTitle(6);
                        } else {
                            this.scriptTick = 200;
                        }
                    }
                    if (this.scriptTick == 200) {
                        startIntroTimer();
                    }
                    if (this.scriptTick > 220) {
                        GameCanvas.stageProgress[0] = (byte) 1;
                        GameCanvas.stageProgress[1] = (byte) 2;
                        scriptFlag = (byte) 0;
                        this.exitFlag = (byte) -1;
                        GameCanvas.setGameStatus((byte) 53);
                        finishScript();
                        break;
                    }
                    break;
                case 6:
                    // Script 6: heroes[0] walks in and is held at x 200 or more, frozen from tick
                    // 20; dialogue 7 at 22, the player walks in from 24 and is held at x 150 or
                    // less, dialogue 8 at 37, and the step ends after tick 40 with respawn at (30,
                    // 250).
                    if (this.scriptTick == 1) {
                        heroes[0].setStatus((byte) 21);
                        GameBase actor = heroes[0];
                        actor.facing = 0;
                    }
                    if (heroes[0].posX < 200) {
                        heroes[0].posX = 200;
                    }
                    if (this.scriptTick >= 20) {
                        heroes[0].setStatus((byte) 42);
                    }
                    if (this.scriptTick == 22) {
                        startDialogue(7);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 24) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX > 150) {
                        player.posX = 150;
                    }
                    if (this.scriptTick == 35) {
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 37) {
                        startDialogue(8);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 40) {
                        break;
                    }
                    GameCanvas.setGameStatus((byte) 52);
                    finishScript();
                    player.spawnX = 30;
                    player.spawnY = 250;
                    canvas.exitIndex = 0;
                    break;
                case 7:
                    // Script 7: actors frozen until tick 25, player stops at x 200; dialogue at
                    // 25, heroes[0] attacks at 27 and deals its bonus damage at 30, freezes again
                    // at 32, and heroes[2] and heroes[3] are released after tick 40.
                    if (this.scriptTick >= 0 && this.scriptTick < 25) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX >= 200) {
                        player.posX = 200;
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(9);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 27) {
                        heroes[0].setStatus((byte) 12);
                    }
                    if (this.scriptTick == 30) {
                        player.takeDamage(heroes[0].attackDamage, player.angle);
                    }
                    if (this.scriptTick == 32) {
                        heroes[0].setStatus((byte) 42);
                    }
                    if (this.scriptTick <= 40) {
                        break;
                    }
                    heroes[2].setStatus((byte) 21);
                    heroes[3].setStatus((byte) 21);
                    finishScript();
                    break;
                case 8:
                    // Script 8 is the stage 1 ending with two watched actors: the same cover, hold
                    // and uncover pattern as script 5 with both heroes[0] and heroes[1] placed at
                    // tick 11, dialogue at 25, both walking off at 30, and stage end after tick
                    // 50.
                    if (this.scriptTick == 1) {
                        startOutroTimer();
                        // Starts at index 2 so the two watched actors are not sent to status 8.
                        for (i = 2; i < heroes.length; i++) {
                            if (heroes[i].animState != 19) {
                                heroes[i].setStatus((byte) 8);
                            }
                        }
                    }
                    if (this.scriptTick >= 10 && this.scriptTick <= 20) {
                        drawCenterFx();
                    }
                    if (this.scriptTick == 11) {
                        player.setStatus((byte) 9);
                        player.posX = 100;
                        player.posY = 230;
                        player.facingLeft = false;
                        heroes[0].setStatus((byte) 40);
                        heroes[0].energy = 10;
                        heroes[0].posX = 200;
                        heroes[0].posY = 230;
                        heroes[0].facingLeft = true;
                        heroes[1].setStatus((byte) 40);
                        heroes[1].energy = 10;
                        heroes[1].posX = 200;
                        heroes[1].posY = 260;
                        heroes[1].facingLeft = true;
                    }
                    if (this.scriptTick == 20) {
                        startIntroTimer();
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(10);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        heroes[0].setStatus((byte) 21);
                        GameBase actor = heroes[0];
                        actor.facing = 1;
                        heroes[1].setStatus((byte) 21);
                        actor = heroes[1];
                        actor.facing = 1;
                    }
                    if (this.scriptTick <= 50) {
                        break;
                    }
                    GameCanvas.stageProgress[1] = (byte) 1;
                    GameCanvas.stageProgress[2] = (byte) 2;
                    scriptFlag = (byte) 0;
                    this.exitFlag = (byte) -1;
                    GameCanvas.setGameStatus((byte) 53);
                    finishScript();
                    break;
                case 9:
                    // Script 9: actors frozen through tick 19 with dialogues at 3 and 12, puffs at
                    // (200, 220) on ticks 5 and 15 as heroes[0] is moved to (220, 220) and then to
                    // x 400, status 19 at 20, and the step ends after tick 20 with exitIndex
                    // 1.
                    if (this.scriptTick >= 0 && this.scriptTick < 20) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 3) {
                        startDialogue(11);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 5) {
                        spawnEffect(200, 220, (byte) 13, 0, 0, 0);
                    }
                    if (this.scriptTick == 7) {
                        heroes[0].posX = 220;
                        heroes[0].posY = 220;
                    }
                    if (this.scriptTick == 12) {
                        startDialogue(12);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 15) {
                        spawnEffect(200, 220, (byte) 13, 0, 0, 0);
                    }
                    if (this.scriptTick == 16) {
                        heroes[0].posX = 400;
                    }
                    if (this.scriptTick == 20) {
                        heroes[0].setStatus((byte) 19);
                    }
                    if (this.scriptTick == 22) {
                        startDialogue(13);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 20) {
                        break;
                    }
                    GameCanvas.setGameStatus((byte) 52);
                    finishScript();
                    player.spawnX = 20;
                    player.spawnY = 200;
                    canvas.exitIndex = 1;
                    break;
                case 10:
                    // Script 10: actors frozen facing left on the player's row until tick 30;
                    // dialogue at 25, heroes[0] attacks at 30 and hits at 38 with status 43,
                    // freezes at 45, and all are released after tick 50.
                    if (this.scriptTick >= 0 && this.scriptTick < 30) {
                        heroes[0].posY = player.posY;
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                            heroes[i].facingLeft = true;
                        }
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX >= 200) {
                        player.posX = 200;
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(14);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        heroes[0].setStatus((byte) 63);
                    }
                    if (this.scriptTick == 38) {
                        player.takeDamage(heroes[0].attackDamage, player.angle);
                        player.setStatus((byte) 43);
                    }
                    if (this.scriptTick == 45) {
                        heroes[0].setStatus((byte) 42);
                    }
                    if (this.scriptTick <= 50) {
                        break;
                    }
                    for (i = 0; i < heroes.length; i++) {
                        heroes[i].setStatus((byte) 21);
                    }
                    finishScript();
                    break;
                case 11:
                    // Script 11 is the stage 2 ending: cover, reposition at tick 11, uncover at
                    // 20, dialogue at 25, a puff at 30, heroes[0] moved to x 400 at 31 and set to
                    // status 19 at 33, and stage end after tick 40.
                    if (this.scriptTick == 1) {
                        startOutroTimer();
                        for (i = 2; i < heroes.length; i++) {
                            if (heroes[i].animState != 19) {
                                heroes[i].setStatus((byte) 8);
                            }
                        }
                    }
                    if (this.scriptTick >= 10 && this.scriptTick <= 20) {
                        drawCenterFx();
                    }
                    if (this.scriptTick == 11) {
                        player.setStatus((byte) 9);
                        player.posX = 100;
                        player.posY = 230;
                        player.facingLeft = false;
                        heroes[0].setStatus((byte) 40);
                        heroes[0].energy = 10;
                        heroes[0].posX = 220;
                        heroes[0].posY = 230;
                        heroes[0].facingLeft = true;
                    }
                    if (this.scriptTick == 20) {
                        startIntroTimer();
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(15);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        spawnEffect(200, 230, (byte) 13, 0, 0, 0);
                    }
                    if (this.scriptTick == 31) {
                        heroes[0].posX = 400;
                    }
                    if (this.scriptTick == 33) {
                        heroes[0].setStatus((byte) 19);
                    }
                    if (this.scriptTick <= 40) {
                        break;
                    }
                    GameCanvas.stageProgress[2] = (byte) 1;
                    GameCanvas.stageProgress[3] = (byte) 2;
                    scriptFlag = (byte) 0;
                    this.exitFlag = (byte) -1;
                    GameCanvas.setGameStatus((byte) 53);
                    finishScript();
                    break;
                case 12:
                    // Script 12: two actors are pinned at set positions until tick 30, dialogue at
                    // 25, both walk off at 30 and get status 19 at 55, then cover at 60, title 17
                    // from 70 to 110, uncover at 110, dialogue 18 at 130 and step end after tick
                    // 150.
                    if (this.scriptTick >= 0 && this.scriptTick < 30) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                        heroes[0].posX = 300;
                        heroes[0].posY = 230;
                        heroes[0].facingLeft = false;
                        heroes[1].posX = 360;
                        heroes[1].posY = 230;
                        heroes[1].facingLeft = true;
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX > 200) {
                        player.posX = 200;
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(16);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        heroes[0].setStatus((byte) 21);
                        GameBase actor = heroes[0];
                        actor.facing = 1;
                        heroes[1].setStatus((byte) 21);
                        actor = heroes[1];
                        actor.facing = 1;
                    }
                    if (this.scriptTick == 55) {
                        heroes[0].setStatus((byte) 19);
                        heroes[1].setStatus((byte) 19);
                    }
                    if (this.scriptTick == 60) {
                        startOutroTimer();
                    }
                    if (this.scriptTick == 70) {
                        this.bossAwake = true;
                        this.dialogTimer = 20;
                    }
                    if (this.scriptTick >= 70 && this.scriptTick <= 110) {
                        drawCenterFx();
                        if (this.bossAwake) {
                            showTitle(17);
                        } else {
                            this.scriptTick = 110;
                        }
                    }
                    if (this.scriptTick == 110) {
                        startIntroTimer();
                    }
                    if (this.scriptTick == 130) {
                        startDialogue(18);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 150) {
                        break;
                    }
                    GameCanvas.setGameStatus((byte) 52);
                    finishScript();
                    player.spawnX = 20;
                    player.spawnY = 200;
                    canvas.exitIndex = 0;
                    break;
                case 13:
                    // Script 13: same pattern as script 10 with dialogue 19, heroes[0] acting at
                    // 30, the player getting status 43 at 35 and release after tick 50.
                    if (this.scriptTick >= 0 && this.scriptTick < 30) {
                        heroes[0].posY = player.posY;
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                            heroes[i].facingLeft = true;
                        }
                    }
                    if (this.scriptTick == 1) {
                        player.setStatus((byte) 21);
                        GameBase actor = player;
                        actor.facing = 1;
                    }
                    if (player.posX > 200) {
                        player.posX = 200;
                        player.setStatus((byte) 9);
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(19);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        heroes[0].setStatus((byte) 12);
                    }
                    if (this.scriptTick == 35) {
                        player.setStatus((byte) 43);
                    }
                    if (this.scriptTick == 45) {
                        heroes[0].setStatus((byte) 42);
                    }
                    if (this.scriptTick <= 50) {
                        break;
                    }
                    for (i = 0; i < heroes.length; i++) {
                        heroes[i].setStatus((byte) 21);
                    }
                    finishScript();
                    break;
                case 14:
                    // Script 14 is the stage 3 ending: cover, reposition at tick 11, uncover at
                    // 20, dialogue 20 at 25, heroes[0] walking off at 30, stage end after tick 50.
                    if (this.scriptTick == 1) {
                        startOutroTimer();
                        for (i = 1; i < heroes.length; i++) {
                            if (heroes[i].animState != 19) {
                                heroes[i].setStatus((byte) 8);
                            }
                        }
                    }
                    if (this.scriptTick >= 10 && this.scriptTick <= 20) {
                        drawCenterFx();
                    }
                    if (this.scriptTick == 11) {
                        player.setStatus((byte) 9);
                        player.posX = 100;
                        player.posY = 230;
                        player.facingLeft = false;
                        heroes[0].setStatus((byte) 40);
                        heroes[0].energy = 10;
                        heroes[0].posX = 220;
                        heroes[0].posY = 230;
                        heroes[0].facingLeft = true;
                    }
                    if (this.scriptTick == 20) {
                        startIntroTimer();
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(20);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        heroes[0].setStatus((byte) 21);
                        GameBase actor = heroes[0];
                        actor.facing = 1;
                    }
                    if (this.scriptTick <= 50) {
                        break;
                    }
                    GameCanvas.stageProgress[3] = (byte) 1;
                    GameCanvas.stageProgress[4] = (byte) 2;
                    scriptFlag = (byte) 0;
                    this.exitFlag = (byte) -1;
                    GameCanvas.setGameStatus((byte) 53);
                    finishScript();
                    break;
                case 15:
                    // Script 15: actors frozen, dialogue 21 at tick 2, finished after tick 10.
                    if (this.scriptTick >= 0 && this.scriptTick < 30) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 2) {
                        startDialogue(21);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 10) {
                        break;
                    }
                    finishScript();
                    break;
                case 16:
                    // Script 16: actors held facing left on the player's row to tick 20, dialogues at
                    // 3 and 12 and a puff at tick 5; after tick 20 all are released and the
                    // respawn budget is set to 5.
                    if (this.scriptTick >= 0 && this.scriptTick < 20) {
                        heroes[0].posY = player.posY;
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                            heroes[i].facingLeft = true;
                        }
                    }
                    if (this.scriptTick == 3) {
                        startDialogue(11);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 5) {
                        spawnEffect(120, heroes[0].posY, (byte) 13, 0, 0, 0);
                    }
                    if (this.scriptTick == 7) {
                        heroes[0].posX = 140;
                        heroes[0].posY = 220;
                    }
                    if (this.scriptTick == 12) {
                        startDialogue(22);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 20) {
                        break;
                    }
                    for (i = 0; i < heroes.length; i++) {
                        heroes[i].setStatus((byte) 21);
                    }
                    respawnCount = (byte) 5;
                    finishScript();
                    break;
                case 17:
                    // Script 17 is the stage 4 ending, following script 11's pattern with dialogue
                    // 23.
                    if (this.scriptTick == 1) {
                        startOutroTimer();
                        for (i = 1; i < heroes.length; i++) {
                            if (heroes[i].animState != 19) {
                                heroes[i].setStatus((byte) 8);
                            }
                        }
                    }
                    if (this.scriptTick >= 10 && this.scriptTick <= 20) {
                        drawCenterFx();
                    }
                    if (this.scriptTick == 11) {
                        player.setStatus((byte) 9);
                        player.posX = 100;
                        player.posY = 230;
                        player.facingLeft = false;
                        heroes[0].setStatus((byte) 40);
                        heroes[0].energy = 10;
                        heroes[0].posX = 220;
                        heroes[0].posY = 230;
                        heroes[0].facingLeft = true;
                    }
                    if (this.scriptTick == 20) {
                        startIntroTimer();
                    }
                    if (this.scriptTick == 25) {
                        startDialogue(23);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 30) {
                        spawnEffect(200, 230, (byte) 13, 0, 0, 0);
                    }
                    if (this.scriptTick == 31) {
                        heroes[0].posX = 400;
                    }
                    if (this.scriptTick == 33) {
                        heroes[0].setStatus((byte) 19);
                    }
                    if (this.scriptTick <= 40) {
                        break;
                    }
                    GameCanvas.stageProgress[4] = (byte) 1;
                    GameCanvas.stageProgress[5] = (byte) 2;
                    scriptFlag = (byte) 0;
                    this.exitFlag = (byte) -1;
                    GameCanvas.setGameStatus((byte) 53);
                    finishScript();
                    break;
                case 18:
                    // Script 18: actors frozen, dialogue 24 at tick 2, finished after tick 10.
                    if (this.scriptTick >= 0 && this.scriptTick < 30) {
                        for (i = 0; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                        }
                    }
                    if (this.scriptTick == 2) {
                        startDialogue(24);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 10) {
                        break;
                    }
                    finishScript();
                    break;
                case 19:
                    // Script 19: actors but heroes[0] are held facing left until tick 30; heroes[0]
                    // walks in and whenever it is left of x 200 it is put back at 200, logged and
                    // set to status 40; dialogues at 1 and 15, release and a respawn budget of 5
                    // after tick 20.
                    if (this.scriptTick >= 0 && this.scriptTick < 30) {
                        heroes[0].posY = player.posY;
                        for (i = 1; i < heroes.length; i++) {
                            heroes[i].setStatus((byte) 42);
                            heroes[i].facingLeft = true;
                        }
                    }
                    if (this.scriptTick == 1) {
                        startDialogue(25);
                        this.hudShown = false;
                    }
                    if (this.scriptTick == 2) {
                        heroes[0].setStatus((byte) 21);
                        GameBase actor = heroes[0];
                        actor.facing = 0;
                    }
                    if (heroes[0].posX < 200) {
                        heroes[0].posX = 200;
                        System.out.println(new StringBuffer().append("scriptIndex::").append(this.scriptTick).toString());
                        heroes[0].setStatus((byte) 40);
                    }
                    if (this.scriptTick == 15) {
                        startDialogue(26);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 20) {
                        break;
                    }
                    for (i = 0; i < heroes.length; i++) {
                        heroes[i].setStatus((byte) 21);
                    }
                    respawnCount = (byte) 5;
                    finishScript();
                    break;
                case 20:
                    // Script 20 is the final stage ending, with no fades: remaining actors get
                    // status 8 at tick 1, dialogue 27 at 5, and status 53 after tick 10.
                    if (this.scriptTick == 1) {
                        for (i = 1; i < heroes.length; i++) {
                            if (heroes[i].animState != 19) {
                                heroes[i].setStatus((byte) 8);
                            }
                        }
                    }
                    if (this.scriptTick == 5) {
                        startDialogue(27);
                        this.hudShown = false;
                    }
                    if (this.scriptTick <= 10) {
                        break;
                    }
                    scriptFlag = (byte) 0;
                    this.exitFlag = (byte) -1;
                    GameCanvas.setGameStatus((byte) 53);
                    finishScript();
                    break;
                default:
                    break;
            }
            // The clock only runs in status 7, so dialogues and other statuses pause every
            // timeline.
            if (GameCanvas.gameStatus == (byte) 7) {
                this.scriptTick++;
            }
        }
    }

    /**
     * p is clamped to 1..99, so the result is never certain either way. Example: p 150 acts as 99,
     * and p 0 still succeeds with chance 1 in 100.
     */
    public static boolean roll(int p) {
        if (p > 99) {
            p = 99;
        }
        if (p < 1) {
            p = 1;
        }
        return ((rng.nextInt() >>> 1) % 100) < p;
    }

    /**
     * Returns 0 to n - 1; n must be positive or the modulo divides by zero.
     */
    public int nextRandomInt(int n) {
        return (rng.nextInt() >>> 1) % n;
    }

    /**
     * Returns a value in [min, max), swapping the bounds first if they are reversed and returning
     * min when they are equal. Example: (2, 10) gives 2 to 9.
     */
    public static int randomRange(int min, int max) {
        if (min == max) {
            return min;
        }
        if (min > max) {
            int tmp = max;
            max = min;
            min = tmp;
        }
        return ((rng.nextInt() >>> 1) % (max - min)) + min;
    }

    /**
     * Actors are dropped; update, draw and collision loops that check for null skip them until
     * loadStage builds new ones.
     */
    public void clearActors() {
        this.heroes = null;
    }

    /**
     * Fills the 240x320 view from (sx, sy), then draws 50 horizontal star lines moved down by half
     * of scrollY for parallax. Each star is a blue line of length size - 1 + starLength with a
     * white line three quarters as long over it. Example: length 12 gives a white part of 6 + 3 =
     * 9. Star positions are drawn as stored, without adding sx or sy.
     */
    public void drawStarfield(Graphics g, int sx, int sy) {
        g.setColor(0, 0, 0);
        g.fillRect(sx, sy, 240, 320);
        int offset = this.scrollY >> 1;
        for (int i = 0; i < STAR_COUNT; i++) {
            int len = (starSizes[i] - 1) + starLength;
            g.setColor(0, 128, 255);
            g.drawLine(starPositions[i][0], starPositions[i][1] + offset, starPositions[i][0] + len, starPositions[i][1] + offset);
            if (len > 0) {
                g.setColor(255, 255, 255);
                g.drawLine(starPositions[i][0], starPositions[i][1] + offset, starPositions[i][0] + (len >> 1) + (len >> 2), starPositions[i][1] + offset);
            }
        }
    }

    /**
     * On odd frames the ellipse shrinks by 2 in width and 1 in height so it appears to pulse; it
     * is centred horizontally on cx and sorted by cy.
     */
    public static void drawCircleAt(int cx, int cy, int radius, int height) {
        int w = radius + (GameMIDlet.frameCount % 2 == 0 ? 0 : -2);
        int h = height + (GameMIDlet.frameCount % 2 == 0 ? 0 : -1);
        Renderer.addShape((byte) 2, cx - (w / 2), cy + (h / 2), w, h, 0, 360, true, 36, 0, cy);
    }
}
