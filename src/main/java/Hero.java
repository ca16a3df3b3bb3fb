/*
 * Drives one fighter per instance: the player when heroType is 0, or an enemy type chosen by
 * heroType, with its animation, movement, combat and drawing. Each tick updateAnimation applies
 * the pending status, then runs tick() for the player or updateSprite plus updateAi for an enemy,
 * and rebuilds drawX and drawY from the position. render then draws health bars, the sprite, any
 * sweep attack and the flash or level-up overlay. Status changes go through setStatus, which only
 * records nextStatus, so a new status takes effect at the next updateAnimation with frameNo
 * restarted at 0. Static world, dirty, minY and bottomPad are shared by every instance.
 */
import app.render.GameBase;
import app.render.Renderer;
import app.render.SpriteRenderer;

public final class Hero extends GameBase
{

	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;

	public static final byte STATE_18 = 18;
	public static final byte STATE_23 = 23;
	public static final byte STATE_3 = 3;
	public static final byte STATE_20 = 20;
	public static final byte STATE_16 = 16;
	public static final byte STATE_REMOVED = 19;

	public static final byte STATE_HURT = 17;

	public static final byte STATE_5 = 5;

	public static final byte STATE_RUN_ATTACK = 4;

	public static final byte STATE_IDLE = 9;

	public static final byte STATE_ATTACK = 10;

	public static final byte STATE_11 = 11;

	public static final byte STATE_12 = 12;

	public static final byte STATE_WALK = 21;

	public static final byte STATE_15 = 15;

	/**
	 * Same value as STATE_ATTACK, so either name selects status 10; the two _ALT constants below
	 * likewise share values with STATE_6 and STATE_16.
	 */
	public static final byte STATE_10_ALT = 10;

	public static final byte STATE_6 = 6;

	public static final byte STATE_6_ALT = 6;

	public static final byte STATE_16_ALT = 16;

	/**
	 * Static vertical offset added to posY where takeDamage and the enemy death frame spawn their
	 * effects.
	 */
	public static byte shadowOffset = 0;
	boolean ready;
	/**
	 * Set when the basic attack reaches frame 16 and by status 64; nothing in this class clears
	 * either flash flag.
	 */
	public boolean redFlash = false;
	public boolean darkFlash = false;
	/**
	 * fireHeld and guarding are cleared at the start of every player tick and set again only while
	 * the status is 64.
	 */
	public boolean fireHeld = false;
	public boolean guarding = false;
	public boolean stunned = false;
	public int[] hitBoxes = new int[4];
	public int[] hurtBoxes = new int[4];
	/**
	 * Static and assigned by every constructor, so all instances share the game core passed to the
	 * most recently built Hero.
	 */
	public static GameCore world;
	/**
	 * Raised by move and moveBy whenever the position changes.
	 */
	public static boolean dirty = true;
	public byte prevStatus;
	/**
	 * Status requested through setStatus; updateAnimation copies it into animState and restarts
	 * the frame count.
	 */
	public byte nextStatus;

	public byte queuedStatus;
	public long lastTick;
	public long totalTicks;
	/**
	 * The direction values match the facing cases used by the movement switches in tick,
	 * updateSprite and moveBy.
	 */
	public static final byte DIR_LEFT = 0;
	public static final byte DIR_RIGHT = 1;
	public static final byte DIR_UP = 2;
	public static final byte DIR_DOWN = 3;
	/**
	 * Countdown that is lowered by one in each updateAnimation. takeHit sets it to 6 and
	 * takeDamage to 15, and while it is above zero takeHit ignores hits and takeDamage applies no
	 * damage.
	 */
	byte hitFlash;
	/**
	 * Set when the player's energy runs out in tick; after that onKeyReleased does nothing.
	 */
	boolean dead = false;
	boolean visible = true;
	/**
	 * Pixels an enemy moves per tick while walking (status 21); set per type in loadState.
	 */
	public byte speedLevel;
	/**
	 * Derived from attackDamage in setLevel: 1.5, 1.8 and 3 times it.
	 */
	public int maxHealth;
	public int attackPower;
	public int attackRange;
	/**
	 * Restored by resetToSpawn.
	 */
	int spawnX;
	int spawnY;
	/**
	 * Vertical play band shared by all instances; moveBy keeps posY strictly between minY and
	 * levelHeight minus bottomPad.
	 */
	static int minY;
	static int bottomPad;
	// Draw position: pos plus the per-type offsets, rebuilt by updateAnimation every tick.
	int drawX;
	int drawY;
	// Index into the current animation row; spriteId is the image drawn with frameData.
	int frameNo;
	int spriteId;
	/**
	 * Subtracted from drawX according to facingLeft; updateBoxes resets both to 0 on every render.
	 */
	int flipLeftOffset;
	int flipRightOffset;
	/**
	 * Height above posY at which takeHit spawns its hit effects; updateBoxes sets it to 40 on
	 * every render.
	 */
	int headOffset;
	int dropRate;
	/**
	 * Copies of the loaded position set by loadState; initLevel also stores the old posY here
	 * before moving the player.
	 */
	int savedX;
	int savedY;

	public Hero(GameCore gamecore) {
		// The tiers are frame numbers: tick ends the basic attack (status 10) when frameNo reaches
		// attackTier, so each extra attack press stretches the combo from 5 to 10, 15 and then 22
		// frames.
		tierLow = 5;
		tierMid = 10;
		tierHigh = 15;
		tierTop = 22;
		lastDir = 0;
		comboWindow = 0;
		blocking = false;
		stepCount = 0;
		// drawHitFlash picks an index from the hitFlash countdown, then draws
		// stepBoxes[stepOrder[index]] shifted down by stepDelays[index].
		stepOrder = (new byte[]{
				0, 1, 2
		});
		stepDelays = (new byte[]{
				10, 10, 10
		});
		stepBoxes = (new int[][]{
				{
						0, 0, 63, 68
				}, {
					63, 0, 65, 68
				}, {
					128, 0, 46, 68
				}
		});
		cooldown = 0;
		targetIndex = -1;
		waitTicks = 20;
		moveSpeed = 15;
		jumpPath = (new int[][]{
				{
						0, 0
				}, {
					60, -30
				}, {
					60, 30
				}, {
					60, 50
				}, {
					60, -50
				}
		});
		// world is static, so this assignment replaces the core for every existing Hero as well.
		world = gamecore;
		// Types 1, 9, 10, 11, 12 and 21 widen to 60 in loadState.
		width = 30;
	}

	/**
	 * Puts the fighter back at its stored spawn point and reselects the sprite tables for the
	 * current heroType; status, energy and frame are left as they are.
	 */
	public void resetToSpawn()
	{
		posX = spawnX;
		posY = spawnY;
		setStateSprites(heroType);
	}

	/**
	 * Resets this instance into the player (type 0), idle at (30, 220) with full energy and mp.
	 * Item effects are reapplied before the refill, so any maxima they change are the ones
	 * refilled to. animState and nextStatus are both set to idle, so the next updateAnimation sees
	 * no pending change.
	 */
	public void initLevel(int i)
	{

		animState = STATE_IDLE;
		nextStatus = STATE_IDLE;
		heroType = 0;
		frameNo = 0;
		hitFlash = 0;
		blocking = false;
		dirty = true;
		GameCanvas.itemScreen.applyItemEffects();
		energy = energyMax;
		mp = mpMax;
		// Captured before posY is overwritten below, so savedY keeps the position from before the
		// reset.
		savedY = posY;
		dead = false;
		posX = 30;
		posY = 220;
		drawX = posX;
		drawY = posY;
	}

	/**
	 * Moves the player by the given offset. Outside game status 7 no bounds apply; in status 7 x
	 * is clamped to [10, levelWidth - width] and then to at most 480, and y to [minY, levelHeight
	 * - bottomPad]. For example, posX 470 moved by 16 becomes 486, then 480.
	 */
	public void move(int i, int j) {
		LevelView levelview = GameCore.canvas;
		posX += i;
		dirty = true;

		posY += j;
		dirty = true;

		if (GameCanvas.gameStatus == 7)
		{
			posX = (short) Math.max(10, posX);
			posX = (short) Math.min(posX, levelview.levelWidth - width);
			posY = (short) Math.max(minY, posY);
			posY = (short) Math.min(posY, (levelview.levelHeight - bottomPad));
			if (posX > 480) {
				posX = 480;
			}

			// Reaching either horizontal edge during a dash (status 31) drops the player back to
			// walking.
			if ((posX >= levelview.levelWidth - width) || (posX <= 10)) {
				if (animState == 31) {
					setStatus(STATE_WALK);
				}
			}

		}

	}

	/**
	 * Selects the animation table, frame geometry and image id for a fighter type. Type values
	 * without a case leave all three fields as they were.
	 */
	public void setStateSprites(int i)
	{

		switch (i) {

			default:
				break;
			case 0:
				spriteSet = GameData.enemyAnimTable17;
				frameData = GameData.r0;
				spriteId = 92;
				break;
			case 1:
				spriteSet = GameData.enemyAnimTable7;
				frameData = GameData.e0Spr2;
				spriteId =29;
				break;
			case 3:
				spriteSet = GameData.enemyAnimTable8;
				frameData = GameData.e3Spr77;
				spriteId =32;
				break;

			case 4:
				spriteSet = GameData.enemyAnimTable9;
				frameData = GameData.e9Spr4;
				spriteId = 39;
				break;

			case 5:
				spriteSet = GameData.enemyAnimTable10;
				frameData = GameData.e8Spr2;
				spriteId = 37;
				break;

			case 9:
				spriteSet = GameData.enemyAnimTable1;
				frameData = GameData.b1Spr76;
				spriteId =1;
				break;
			case 10:
				spriteSet = GameData.enemyAnimTable2;
				frameData = GameData.b2Spr49;
				spriteId = 2;
				break;

			case 11:
				spriteSet = GameData.enemyAnimTable3;
				frameData = GameData.r0;
				spriteId =4;
				break;

			case 12:
				spriteSet = GameData.enemyAnimTable4;
				frameData = GameData.b4Spr2;
				spriteId =5;
				break;

			case 15:
				spriteSet = GameData.enemyAnimTable6;
				frameData = GameData.b20Spr2;
				spriteId =3;
				break;
			case 16:
				spriteSet = GameData.enemyAnimTable11;
				frameData = GameData.e5Spr2;
				spriteId = 34;
				break;

			case 17:
				spriteSet = GameData.enemyAnimTable13;
				frameData = GameData.e7Spr2;
				spriteId =36;
				break;

			case 18:
				spriteSet = GameData.enemyAnimTable14;
				frameData = GameData.e1Spr2;
				spriteId =30;
				break;

			case 19:
				spriteSet = GameData.enemyAnimTable12;
				frameData = GameData.e6Spr2;
				spriteId =35;
				break;

			case 20:
				spriteSet = GameData.enemyAnimTable15;
				frameData = GameData.e4Spr2;
				spriteId =33;
				break;
			case 21:
				spriteSet = GameData.enemyAnimTable5;
				frameData = GameData.b5Spr2;
				spriteId =6;
				break;

			case 23:
				spriteSet = GameData.enemyAnimTable16;
				frameData = GameData.e2Spr2;
				spriteId =31;
				break;

		}
	}

	/**
	 * Per-tick update for any fighter: clears the per-tick sound and frame lists, applies the
	 * pending status, runs the type's logic, then rebuilds the draw position.
	 */
	public void updateAnimation()
	{

		pendingFrames = null;
		pendingSounds = null;
		spriteSet = null;

		// drawX and drawY are rebuilt from zero each tick, so a fighter whose type has no case
		// below, or whose status returns early, is left with a draw position of (0, 0).
		drawX = 0;
		drawY = 0;

		// A status change restarts the animation at frame 0; requesting the same status again does
		// not restart it.
		if (nextStatus != animState) {
			frameNo = 0;
			animState = nextStatus;
		}
		if (hitFlash > 0) {
			hitFlash--;
		}

		// Statuses 19 (removed), 61 and 62 skip all logic, including the hit-flash countdown
		// already applied above.
		if ((animState == 19) || (animState == 61) || (animState == 62)) {
			return;
		}

		// The player runs tick() and is drawn without flip offsets. Each enemy type advances its
		// own animation table, then runs its AI with a per-type attack range in pixels, for
		// example 150 for types 5 and 9 and 60 for types 1, 11 and 12. Types 1, 9, 10, 11, 12 and
		// 21 are drawn without bodyOffset.
		switch (heroType) {
			case 0:
				tick();

				drawX += posX;
				drawY += posY + bodyOffset;
				break;
			case 1: {
				updateSprite(GameData.enemyAnimTable7);
				updateAi(this, GameCore.player, 60);
				drawX += posX;
				drawY += posY;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}
			case 3: {
				updateSprite(GameData.enemyAnimTable8);
				updateAi(this, GameCore.player, 100);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}

			case 4: {
				updateSprite(GameData.enemyAnimTable9);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}

			case 5: {
				updateSprite(GameData.enemyAnimTable10);
				updateAi(this, GameCore.player, 150);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}

			case 9: {
				updateSprite(GameData.enemyAnimTable1);
				updateAi(this, GameCore.player, 150);
				drawX += posX;
				drawY += posY;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}
			case 10: {
				updateSprite(GameData.enemyAnimTable2);
				updateAi(this, GameCore.player, 100);
				drawX += posX;
				drawY += posY;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}
			case 11: {
				updateSprite(GameData.enemyAnimTable3);
				updateAi(this, GameCore.player, 60);
				drawX += posX;
				drawY += posY;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}
			case 12: {
				updateSprite(GameData.enemyAnimTable4);
				updateAi(this, GameCore.player, 60);
				drawX += posX;
				drawY += posY;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}
			case 15: {
				updateSprite(GameData.enemyAnimTable6);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;

				break;

			}
			case 16: {
				updateSprite(GameData.enemyAnimTable11);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;

				break;

			}

			case 17: {
				updateSprite(GameData.enemyAnimTable13);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;

				break;

			}

			case 18: {
				updateSprite(GameData.enemyAnimTable14);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;

				break;

			}

			case 19: {
				updateSprite(GameData.enemyAnimTable12);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;

				break;
			}

			case 20: {
				updateSprite(GameData.enemyAnimTable15);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;

				break;
			}

			case 21: {
				updateSprite(GameData.enemyAnimTable5);
				updateAi(this, GameCore.player, 100);
				drawX += posX;
				drawY += posY;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}

			case 23: {
				updateSprite(GameData.enemyAnimTable16);
				updateAi(this, GameCore.player, 50);
				drawX += posX;
				drawY += posY + bodyOffset;
				drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
				break;
			}

		}
	}

	/**
	 * Called on the enemy that was just defeated, with the player as argument; this enemy's
	 * expGain is its reward, set to 4 times its scale in loadState.
	 */
	public void giveExp(Hero hero)
	{

		// The run's score counts the experience of every kill.
		GameCanvas.score += expGain;
		// A positive bonus slot doubles the reward: an enemy of scale 3 gives 12, or 24 with the
		// bonus.
		if (GameCanvas.bonusValues[1] > 0) {
			hero.expGain += expGain * 2;
		} else {
			hero.expGain += expGain;
		}

		// On level-up the surplus is discarded, not carried over, and energy and mp are refilled.
		if (hero.expGain >= hero.expNeeded) {
			// scale acts as the player's level. The flag and frame reset start the effect that
			// render draws through drawLevelUp.
			hero.scale++;

			hero.expGain = 0;
			GameCanvas.itemScreen.applyItemEffects();
			hero.energy = hero.energyMax;
			hero.mp = hero.mpMax;
			GameCore.levelUpFrame = 0;
			GameCore.levelUpFlag = true;

		}
	}

	/**
	 * On a 30 percent roll, spawns an effect centred horizontally on the fighter and 10 pixels
	 * above posY; updateSprite calls this on the first frame of the death status.
	 */
	public void dropCoin()
	{
		if (GameCore.roll(30)) {
			world.addHitEffect(posX + (width / 2), posY - 10, -3, 0);
		}

	}

	/**
	 * Starts walking from held keys, but only when the player is idle with no status change
	 * pending; the left keys are checked first, so they win when both directions are held.
	 */
	public void handleInput()
	{

		if (GameCanvas.isKeyHeld(52) || GameCanvas.isKeyHeld(-3) || GameCanvas.isKeyHeld(54) || GameCanvas.isKeyHeld(-4)) {
			visible = true;

		}

		if ((animState == STATE_IDLE) && (nextStatus == STATE_IDLE)) {
			if (GameCanvas.isKeyHeld(52) || GameCanvas.isKeyHeld(-3)) {
				facing = DIR_LEFT;
				facingLeft = true;
				setStatus(STATE_WALK);

			} else {
				if (GameCanvas.isKeyHeld(54) || GameCanvas.isKeyHeld(-4)) {
					facing = DIR_RIGHT;
					facingLeft = false;
					setStatus(STATE_WALK);
				}
			}
		}

	}

	/**
	 * Animation rows are laid out as {status, status that follows, frame indices...}. This returns
	 * the index of the first row whose status matches, or -1.
	 */
	public int findStatusIndex(int status, byte[][] table)
	{

		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == status) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Player per-tick logic: death check, frame lookup, countdowns, per-status effects, then frame
	 * advance and end-of-row handling.
	 */
	public void tick() {
		// The death status is only requested here; it takes effect at the next updateAnimation,
		// and this check stops repeating once animState is 8.
		if ((animState != 8) && (energy <= 0)) {
			dead = true;
			energy = 0;

			setStatus((byte) 8);
		}

		fireHeld = false;
		guarding = false;

		// If the status has no row, or frameNo is past the end of the row, the tick stops before
		// the countdowns and the frame advance, so the frame does not move.
		int statusIndex = findStatusIndex(animState, GameData.enemyAnimTable17);
		if (statusIndex == -1) {
			System.out.println(("curStatus" + animState + "   bbb===" + statusIndex + "   index:" + frameNo));
			return;
		}

		try {
			frameIndex = GameData.enemyAnimTable17[statusIndex][2 + frameNo];
		} catch (Exception localException) {
			frameNo = 0;
			System.out.println(("出错  curStatus" + animState + "   bbb===" + statusIndex + "   index:" + frameNo));
			return;
		}

		// cooldown blocks movement and attack keys in onKey; comboWindow is the time left for a
		// double-tap dash. Both count down once per tick.
		if (cooldown > 0) {
			cooldown--;
		}

		if (comboWindow > 0) {
			comboWindow--;
		}

		switch (animState) {
			// Dash (31) and run attack (4) move 16 pixels per tick in the facing direction;
			// walking (21) moves 10 pixels horizontally or 6 vertically.
			case 4:
			case 31:
				switch (facing) {
					case 0:
						move(-16, 0);
						break;
					case 1:
						move(16, 0);
						break;
					case 2:
						move(0, -16);
						break;
					case 3:
						move(0, 16);
				}

				break;
			case 9:
				// A zero move still applies move's clamping in game status 7.
				move(0, 0);
				break;

			case 10:
				// Lower tiers end the attack at frame 5, 10 or 15, so frame 16 can only be reached
				// when attackTier is tierTop.
				if (frameNo == 16) {
					redFlash = true;
				}
				if (frameNo == attackTier) {
					setStatus(STATE_IDLE);
					attackTier = tierLow;
				}
				break;
			case 12:
				// comboCounter is shared by several statuses; the special keys in onKey reset it
				// to 0 when they start one. Here the screen shakes every ninth tick.
				++comboCounter;
				if ((comboCounter > 8)) {
					comboCounter = 0;
					LevelView.shakeTimer = 10;
				}
				break;

			case 13:

				// The || short-circuits, so the counter only advances while no sweep is running;
				// the sweep starts on the eleventh tick and render then steps it.
				if ((GameCore.sweepActive) || ((++comboCounter <= 10))) {
					break;
				}

				comboCounter = 0;
				GameCore.sweepActive = true;
				GameCore.sweepIndex = 0;

				break;

			case 17:
				cooldown = 0;
				break;

			case 20:
				++comboCounter;
				if ((comboCounter > 6)) {
					comboCounter = 0;

					GameCore.rewardFlag = true;
					LevelView.shakeTimer = 5;
				}
				break;
			case 21:
				switch (facing) {
					case 0:
						move(-10, 0);
						break;
					case 1:
						move(10, 0);
						break;
					case 2:
						move(0, -6);
						break;
					case 3:
						move(0, 6);
				}

				break;

			case 43:
				cooldown = 0;

				// Status 43 pushes the fighter 20 pixels against its facing for frames 0 to 4.
				if (frameNo < 5) {
					moveBy(facingLeft ? 20 : -20, 0);
				}

				break;

			case 63:
				// Same pattern as status 13 but starts the second sweep after 9 ticks.
				if ((GameCore.sweepActive2) || ((++comboCounter <= 8))) {
					break;
				}
				comboCounter = 0;
				GameCore.sweepActive2 = true;
				GameCore.sweepIndex = 0;
				break;
			case 64:
				fireHeld = true;
				guarding = true;
				darkFlash = true;
				++comboCounter;
				// After 13 ticks the charge (64) passes to status 65, which in the next tick
				// clears fireHeld and moves on to status 63.
				if ((comboCounter > 12)) {
					comboCounter = 0;
					setStatus((byte) 65);
				}
				break;

			case 65:
				fireHeld = false;
				setStatus((byte) 63);
				break;

			default:
				break;

		}

		// The row holds length - 2 frames; once frameNo reaches that count the row is finished.
		// For example, a row of 8 bytes finishes after frame 5.
		++frameNo;
		if (frameNo != GameData.enemyAnimTable17[statusIndex].length - 2) {
			return;
		}

		GameMIDlet.tickDelay = 100;

		// At the end of a row: the death animation switches the game to status 15, a row that
		// names its own status loops from frame 0, and any other row chains into the status it
		// names.
		if (animState == 8) {
			drawX += posX;
			drawY += posY;
			GameCanvas.setGameStatus((byte) 15);
		} else if (GameData.enemyAnimTable17[statusIndex][0] == GameData.enemyAnimTable17[statusIndex][1]) {
			frameNo = 0;
		} else {
			setStatus(GameData.enemyAnimTable17[statusIndex][1]);
		}
	}

	/**
	 * Draws the small bar centred on x. The fill width is idleBoxes[1][2] * energy / energyMax,
	 * multiplied before dividing so the ratio is not truncated to zero; for example half energy
	 * gives 27 * 50 / 100 = 13 pixels.
	 */
	public void drawHealthBar(int i, int j) {
		Renderer.addImageInts(41, i - (idleBoxes[0][2] / 2), j, idleBoxes[0], 20, (byte) 0, j);
		Renderer.addImageRaw(41, i - (idleBoxes[0][2] / 2) + 1, j + 1, 0, 8, (idleBoxes[1][2] * energy / energyMax), 5, 20, (byte) 0, j);
	}

	/**
	 * Fill width is 155 * energy / energyMax; for example 5000 of 10000 energy gives 77 pixels,
	 * drawn inside the frame image placed at (x, y).
	 */
	public void drawBossBar(int x, int y) {
		Renderer.addImageRaw(112, x + 8, y + 4, 0, 0, 155 * this.energy / this.energyMax, 5, 20, (byte) 0, 20);
		Renderer.addImageRaw(112, x, y, 0, 5, 171, 13, 20, (byte) 0, 19);
	}

	/**
	 * Only type 21 is affected: once GameCore.bossCountdown is no longer positive it is sent to
	 * the attack-choice status 24, where updateAi resets the countdown to 180.
	 */
	void checkTimeout() {


		if ((GameCore.bossCountdown > 0) || (heroType != 21)) {
			return;

		}

		setStatus((byte) 24);
	}

	/**
	 * Draws one fighter. updateBoxes runs first so the offsets and hit boxes match the frame
	 * chosen by the last update.
	 */
	public void render()
	{
		updateBoxes();
		// No bars while a script runs or for the player. Types 9, 10, 11, 12, 15 and 21 get the
		// large bar at a fixed screen position, hidden in status 40; other enemies get a small bar
		// at their own position unless they are removed, dying or in status 61 or 62.
		if (!world.scriptRunning && heroType != 0) {
			if (((heroType == 12) || (heroType == 10) || (heroType == 15) || (heroType == 9) || (heroType == 11) || (heroType == 21))) {
				if (animState != 40) {
					if (heroType == 15) {
						drawBossBar(SpriteRenderer.offsetX + 40, SpriteRenderer.offsetY + 70);
					} else {
						drawBossBar(SpriteRenderer.offsetX + 40, SpriteRenderer.offsetY + 50);
					}
				}

			} else {
				if ((animState != 19) && (animState != 8) && (animState != 61) && (animState != 62)) {
					drawHealthBar(drawX, drawY + bodyOffset + 1);
				}
			}
		}

		switch (heroType) {
			case 0:
				// While paused the player sprite, sweeps and level-up effect are not drawn at all.
				if (GameCore.paused) {
					return;
				}
				// The sweep advances one step per render: it draws frame aframe[sweepIndex] at
				// xa[sweepIndex] pixels ahead of the player, mirrored when facing left, and
				// hit-tests that frame against each fighter in world.heroes. takeHit's hitFlash
				// check limits how often one fighter is damaged; after 16 steps the sweep ends.
				if (GameCore.sweepActive) {
					byte[] aframe = {
							61, 62, 63, 64, 61, 62, 63, 64, 61, 62, 63, 64, 61, 62, 63, 64
					};
					int[] xa = {
							30, 60, 90, 120, 150, 180, 190, 190, 190, 190, 190, 170, 130, 100, 70, 40
					};

					int l = drawX;
					int l1;
					if (!facingLeft) {
						l1 = xa[GameCore.sweepIndex];
					}

					else {
						l1 = -xa[GameCore.sweepIndex];
					}
					int i1 = l + l1;
					int j1 = drawY;
					int k1 = spriteId;

					Renderer.drawShapes(k1, aframe[GameCore.sweepIndex], i1, j1, frameData, facingLeft, false, drawY + hoverOffset, 0, 0);

					for (int k = 0; k < world.heroes.length; k++) {
						SpriteRenderer spriterenderer = GameCore.renderer;
						short[][] aword0 = frameData;
						if (spriterenderer.spriteHitsSprite(i1, j1, aword0, aframe[GameCore.sweepIndex], facingLeft, world.heroes[k])) {
							world.heroes[k].takeHit(false, attackDamage);

						}

					}

					++GameCore.sweepIndex;

					if (GameCore.sweepIndex >= aframe.length) {
						GameCore.sweepActive = false;
						GameCore.sweepIndex = 0;
					}
				} else if (GameCore.sweepActive2) {
					// Second sweep: 8 steps, so only the first eight offsets of xa2 are read.
					byte[] aframe2 = {
							75, 76, 77, 78, 75, 76, 77, 78
					};
					int[] xa2 = {
							90, 120, 150, 180, 210, 240, 270, 300, 330
					};

					int i2 = drawX;
					int i3;
					if (!facingLeft) {
						i3 = xa2[GameCore.sweepIndex];
					}

					else {
						i3 = -xa2[GameCore.sweepIndex];
					}
					int j2 = i2 + i3;
					int j3 = drawY;
					int k2 = spriteId;

					Renderer.drawShapes(k2, aframe2[GameCore.sweepIndex], j2, j3, frameData, facingLeft, false, drawY + hoverOffset, 0, 0);

					for (int k = 0; k < world.heroes.length; k++) {
						SpriteRenderer spriterenderer2 = GameCore.renderer;
						short[][] aword02 = frameData;
						if (spriterenderer2.spriteHitsSprite(j2, j3, aword02, aframe2[GameCore.sweepIndex], facingLeft, world.heroes[k])) {
							world.heroes[k].takeHit(false, attackDamage);

						}

					}

					++GameCore.sweepIndex;

					if (GameCore.sweepIndex >= aframe2.length) {
						GameCore.sweepActive2 = false;
						GameCore.sweepIndex = 0;
					}
				}
				// The player's own frame is drawn after any sweep frame, using the frameIndex
				// chosen by tick.
				Renderer.drawShapes(spriteId, frameIndex, drawX, drawY, frameData, facingLeft, false, drawY + hoverOffset, 0, 0);
				noop();
				break;
			case 1:
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 23:
				Renderer.drawShapes(spriteId, frameIndex, drawX, drawY + bodyOffset, frameData, facingLeft, false, drawY + hoverOffset, 0, 0);
				if ((animState != 19) && (animState != 8) && (animState != 61) && (animState != 62) && (animState != 12) && (animState != 13) && (animState != 63) && (animState != 64) && (animState != 65)) {
				}
				noop();
				break;

		}

		// Enemies draw the hit flash while hitFlash counts down; the player instead draws the
		// level-up effect while its flag is set.
		if (heroType != 0) {
			if (hitFlash > 0) {
				drawHitFlash(drawX, drawY + bodyOffset, facingLeft);

			}
		} else {
			if (GameCore.levelUpFlag) {
				drawLevelUp();

			}
		}

	}

	/**
	 * Drawn at posX and posY, not the draw position, and advanced one frame per render.
	 */
	void drawLevelUp() {
		byte[] aframe = {
				0, 1, 2, 3, 4, 5, 6, 6, 6
		};

		// The level-up effect plays frames 0 to 6, holds the last for two more renders, then clears
		// levelUpFlag.
		Renderer.drawShapes(110, aframe[GameCore.levelUpFrame], posX, posY, GameData.uplevelSpr7, false, false, posY + 2, 0, 0);

		++GameCore.levelUpFrame;

		if (GameCore.levelUpFrame == aframe.length) {
			GameCore.levelUpFrame = 0;
			GameCore.levelUpFlag = false;

		}

	}

	/**
	 * Handles a key press for the player. While a script runs, keys only dismiss bossAwake once
	 * dialogTimer has run out; nothing else is recorded.
	 */
	public void onKey(int i) {


		if (world.scriptRunning) {

			if ((world.bossAwake) && (world.dialogTimer <= 0)) {
				switch (i) {
					default:
						break;
					case -7:
					case -6:
					case -5:
					case 53:
						world.bossAwake = false;
				}


			}

			return;
		}

		// Recorded before any other handling, so isKeyHeld reports the key even when the switch
		// below ignores it.
		GameCanvas.setKeyHeld(i);

		switch (i) {
			// Key 48 has no body and falls through to the same handling as -7.
			case 48:

			case -7:
				GameCanvas.playing = false;
				GameCore.canvas.release();
				GameCanvas.setGameStatus((byte) 13);
				break;

			case -6:
				if (GameCanvas.gameStatus == 43) {
					return;
				}
				GameCore.actionQueue.removeAllElements();
				GameCanvas.setGameStatus((byte) 11);
				break;

			default:
				break;
			case 53:
			case -5:

				// The exit check runs on every attack press, before the cooldown test.
				GameCore.canvas.checkExits(GameCore.canvas.exits[LevelView.currentStep]);
				if (cooldown > 0) {
					break;
				}
				// Checks animState, not nextStatus, so a second press before the next
				// updateAnimation still sees the old status. From a dash only a horizontal facing
				// turns into the run attack.
				if (animState == 31) {
					if ((facing == 1) || (facing == 0)) {
						setStatus(STATE_RUN_ATTACK);
					}
					break;
				}
				if (animState == STATE_IDLE) {
					setStatus(STATE_ATTACK);
					attackTier = tierLow;
					break;
				}
				// Each press during the attack raises the tier one step: 5, 10, 15, then 22; a
				// press at tierTop changes nothing.
				if (animState == STATE_ATTACK) {
					if (attackTier == tierLow) {
						attackTier = tierMid;
					} else if (attackTier == tierMid) {
						attackTier = tierHigh;
					} else if (attackTier == tierHigh) {
						attackTier = tierTop;


					}
				}
				// mp is the resource spent on specials: 15 for state 63, 30 for state 12, 45 for
				// state 13 and 50 for state 20, only from idle or basic attack.
				break;
			case 55:

				if ((animState == STATE_IDLE) || (animState == STATE_ATTACK))
				{
					if (mp >= 45) {
						mp -= 45;
						setStatus((byte) 13);
						// Reset so the timed effects of the special in tick count from zero.
						comboCounter = 0;
					}
				}
				break;
			case 57:

				if ((animState == STATE_IDLE) || (animState == STATE_ATTACK))
				{
					if (mp >= 50) {
						mp -= 50;
						setStatus(STATE_20);
						comboCounter = 0;
					}
				}

				break;

			case 51:


				if ((animState == STATE_IDLE) || (animState == STATE_ATTACK))
				{
					if (mp >= 30) {
						mp -= 30;
						setStatus(STATE_12);
						comboCounter = 0;
						break;
					}
				}


				break;

			case 54:
			case -4:

				// From idle, a press faces right and, unless paused, a sweep is running or
				// cooldown is active, starts a dash if the same direction was released within
				// comboWindow, else a walk. The cooldown break leaves the whole case.
				if (animState == STATE_IDLE) {
					facing = DIR_RIGHT;
					facingLeft = false;
					if (!GameCore.paused) {
						if (!GameCore.sweepActive) {
							if (cooldown > 0) {
								break;
							}
							if ((comboWindow > 0) && (lastDir == facing)) {
								setStatus((byte) 31);
							} else {
								setStatus(STATE_WALK);
							}
						}
					}

				}

				// This block only acts when already walking, since a status set above is still
				// pending: walking left turns right, walking right starts a dash.
				if ((animState == STATE_WALK) && (cooldown <= 0)) {
					if (facingLeft) {
						facing = DIR_RIGHT;
						facingLeft = false;
						setStatus(STATE_WALK);
					} else {
						setStatus((byte) 31);
					}
				}
				break;

			case 52:
			case -3:
				if (animState == STATE_IDLE) {
					facing = DIR_LEFT;
					facingLeft = true;
					if (!GameCore.paused) {
						if (!GameCore.sweepActive) {
							if (cooldown > 0) {
								break;
							}
							if ((comboWindow > 0) && (lastDir == facing)) {
								setStatus((byte) 31);
							} else {
								setStatus(STATE_WALK);
							}
						}
					}

				}

				// Mirror of the right-key handling: walking left starts a dash, walking right
				// turns left.
				if ((animState == STATE_WALK) && (cooldown <= 0)) {
					if (facingLeft) {
						setStatus((byte) 31);
					} else {
						facing = DIR_LEFT;
						facingLeft = true;
						setStatus(STATE_WALK);
					}
				}
				break;

			case 56:
			case -2:
				if (animState == STATE_IDLE) {
					facing = DIR_DOWN;
					if (!GameCore.paused) {
						if (!GameCore.sweepActive) {
							if (cooldown > 0) {
								break;
							}
							if ((comboWindow > 0) && (lastDir == facing)) {
								setStatus((byte) 31);
							} else {
								setStatus(STATE_WALK);
							}
						}
					}


				}

				// Vertical keys never change facingLeft. While walking, a press dashes only within
				// the double-tap window in the same direction; otherwise it keeps walking and
				// faces down.
				if ((animState == STATE_WALK) && (cooldown <= 0)) {
					if ((comboWindow > 0) && (lastDir == facing)) {
						setStatus((byte) 31);
					} else {
						setStatus(STATE_WALK);
						facing = DIR_DOWN;
						setStatus(STATE_WALK);
					}
				}
				break;

			case 50:
			case -1:
				if (animState == STATE_IDLE) {
					facing = DIR_UP;

					if (!GameCore.paused) {
						if (!GameCore.sweepActive) {
							if (cooldown > 0) {
								break;
							}
							if ((comboWindow > 0) && (lastDir == facing)) {
								setStatus((byte) 31);
							} else {
								setStatus(STATE_WALK);
							}
						}
					}

				}

				if ((animState == STATE_WALK) && (cooldown <= 0)) {
					if ((comboWindow > 0) && (lastDir == facing)) {
						setStatus((byte) 31);
					} else {
						setStatus(STATE_WALK);
						facing = DIR_UP;
						setStatus(STATE_WALK);
					}
				}
				break;

			case 49:

				if (((animState != STATE_IDLE) && (animState != STATE_ATTACK))) {
					break;

				}

				if (mp < 15) {
					break;

				}

				mp -= 15;

				setStatus((byte) 63);
				comboCounter = 0;

		}

	}

	/**
	 * Releasing a key while walking stops the player and opens a 3-tick window, counted down in
	 * tick, during which pressing the same direction again starts a dash (status 31).
	 */
	public void onKeyReleased(int i) {


		if (dead) {
			return;

		}

		if (((animState != STATE_ATTACK) && (nextStatus != STATE_ATTACK)) || ((!GameCanvas.isKeyHeld(-5)) && (!GameCanvas.isKeyHeld(53))) || (attackTier == 22)) {
		}

		if (animState == STATE_WALK) {
			setStatus(STATE_IDLE);
			move(0, 0);
			comboWindow = 3;
			lastDir = facing;
		}

	}

	/**
	 * Maps the current frame to a combo length: frames 0 to 5 give tierLow, 6 to 10 tierMid, later
	 * frames tierTop; tierHigh is never chosen here. For example frame 8 gives 10.
	 */
	public void updateAttackTier()
	{

		if (frameNo <= 5) {
			attackTier = tierLow;
		} else if (frameNo <= 10) {
			attackTier = tierMid;
		} else {
			attackTier = tierTop;
		}
	}

	/**
	 * Requests a status; the last call before the next updateAnimation wins. When an enemy is sent
	 * to death status 8, the player's energy and mp are first clamped back to their maxima.
	 */
	public void setStatus(byte byte0) {

		if ((byte0 == 8) && (heroType != 0)) {
			if ((GameCore.player.energy > GameCore.player.energyMax)) {

				GameCore.player.energy = GameCore.player.energyMax;
			}

			if ((GameCore.player.mp > GameCore.player.mpMax)) {

				GameCore.player.mp = GameCore.player.mpMax;
			}

		}

		if ((byte0 == STATE_IDLE) && (animState != STATE_WALK)) {
		}

		nextStatus = byte0;
		// stepCount counts ticks inside the new status; updateSprite uses it to time the push-back
		// of status 43.
		stepCount = 0;
	}

	/**
	 * Applies a player hit to this enemy. Hits are ignored during the flash countdown, in the
	 * listed immune statuses, and once energy is already gone.
	 */
	public void takeHit(boolean fac, int dmg) {



		if (hitFlash > 0) {
			return;
		}

		if ((animState == 19) || (animState == 8) || (animState == 43) || (animState == 74) || (animState == 12) || (animState == 13) || (animState == 63) || (animState == 73) || (animState == 65)) {
			return;
		}
		if (energy <= 0) {
			return;

		}

		// Base damage lies between dmg and dmg + dmg/5, minus angle used as defense, with a
		// minimum of 1. For example dmg 60 against angle 50 gives 10 to 22.
		int atk = GameCore.randomRange(dmg, dmg + (dmg / 5)) - angle;

		if (atk < 1) {
			atk = 1;
		}

		if (hitFlash == 0) {
			// The player's current status scales the hit: 12 and 13 double it, 63 adds 180 percent
			// (10 becomes 28), 20 adds 80 percent. A plain hit has a 15 percent chance to double
			// with a screen shake.
			if (GameCore.player.animState == 12) {
				atk += (100 * atk) / 100;
				if (GameCore.roll(30)) {
					GameCore.spawnEffect((posX - 20), posY - headOffset - 50, (byte) 15, 0, 0, atk);
				}
			} else if (GameCore.player.animState == 13) {
				atk += (100 * atk) / 100;
				if (GameCore.roll(30)) {
					GameCore.spawnEffect((posX - 20), posY - headOffset - 50, (byte) 15, 0, 0, atk);

				}
			} else if (GameCore.player.animState == 63) {
				atk += (180 * atk) / 100;
				if (GameCore.roll(30)) {
					GameCore.spawnEffect((posX - 20), posY - headOffset - 50, (byte) 15, 0, 0, atk);
				}
			} else if (GameCore.player.animState == 20) {
				atk += (80 * atk) / 100;
				if (GameCore.roll(30)) {
					GameCore.spawnEffect((posX - 20), posY - headOffset - 50, (byte) 15, 0, 0, atk);
				}
			} else if (GameCore.roll(15)) {
				GameCore.spawnEffect((posX - 20), posY - headOffset - 50, (byte) 15, 0, 0, atk * 2);
				LevelView.shakeTimer = 5;
				atk *= 2;
			} else {

				GameCore.spawnEffect((posX - 20), posY - headOffset - 50, (byte) 2, 0, 0, atk);
			}

			energy -= atk;
			hitFlash = 6;
			// A killing blow requests death and pays this enemy's experience to the player.
			// Otherwise the player's frames 33 to 35 knock the enemy into status 43, and any other
			// frame sends it to the hurt status with a 10-pixel push against its facing.
			if (energy <= 0) {
				setStatus((byte) 8);
				giveExp(GameCore.player);
			} else {
				if (GameCore.player.frameIndex != 33) {
					if (GameCore.player.frameIndex != 34) {
						if (GameCore.player.frameIndex != 35) {
							if (animState == 43) {
							} else {
								setStatus(STATE_HURT);
								moveBy(facingLeft ? 10 : -10, 0);
							}
						} else {
							setStatus((byte) 43);
						}
					} else {
						setStatus((byte) 43);
					}
				} else {
					setStatus((byte) 43);
				}
			}

			// Every landed hit extends the world combo, updates the best combo and restarts the
			// combo display timer and banner position.
			world.comboCount += 1;
			if (world.maxCombo < world.comboCount) {
				world.maxCombo = world.comboCount;
			}

			world.comboAge = 0;
			world.bannerX = -100;
		}
	}

	/**
	 * hitFlash 4, 3 and 2 select indexes 0, 1 and 2; values above 4 keep index 0, and 0 or 1 draw
	 * nothing. The flag mirrors the image.
	 */
	void drawHitFlash(int i, int j, boolean flag) {
		int timing = 0;
		switch (hitFlash) {
			case 0:
			case 1:
				return;
			case 2:
				timing = 2;
				break;
			case 3:
				timing = 1;
				break;
			case 4:
				timing = 0;
				break;
		}
		Renderer.addImageInts(0, i, j + stepDelays[timing], stepBoxes[stepOrder[timing]], 33, !flag ? (byte) 0 : (byte) 1, j + 2);
	}

	/**
	 * Applies damage to this fighter with defense subtracted, at least 1. For example 80 against
	 * defense 95 still removes 1. Listed statuses are immune, and no damage is taken during the
	 * flash countdown.
	 */
	public void takeDamage(int amount, int defense) {

		if (((animState != 19) && (animState != 8) && (animState != 12) && (animState != 13) && (animState != 43) && (animState != 64) && (animState != 63))) {
			int dmg = amount - defense;

			if (dmg < 1) {
				dmg = 1;
			}

			if (hitFlash == 0) {
				energy -= dmg;
				if (energy < 0) {
					energy = 0;
				}

				// The 15-tick flash blocks further damage, and the 4-tick cooldown blocks movement
				// and attack keys in onKey.
				hitFlash = 15;
				cooldown = 4;
				GameCore.spawnEffect(posX, (posY + shadowOffset) + 10, (byte) 10, facingLeft ? 1 : 0, 0, 0);
				if (energy <= 0) {
					setStatus((byte) 8);
				} else {
					setStatus(STATE_HURT);
				}

				return;
			}
		}
	}

	public void setLevel(int level) {

		// Stats grow linearly with level plus item bonuses; e.g. level 2 with no items gives
		// energyMax 210, mpMax 110, attackDamage 60 and defense 25.
		energyMax = 150 + (level * 30) + ItemScreen.exp;
		mpMax = 100 + ((level - 1) * 10);
		attackDamage = 30 + (level * 15) + ItemScreen.storeLimit + ItemScreen.level;
		angle = 15 + (level * 5) + ItemScreen.capacity;
		// For level 2 these give 90, 108 and 180; expNeeded becomes 30 and dropRate 7.
		maxHealth = (attackDamage * 15) / 10;
		attackPower = (attackDamage * 18) / 10;
		attackRange = attackDamage * 3;
		expNeeded = 10 + (5 * level * level);
		dropRate = 5 + level;
	}

	/**
	 * Builds an enemy from a record: [0] x, [1] y, [2] type, [3] non-zero for facing left, [6]
	 * starting status. Stats are then scaled by the player's level, replacing the record's [4].
	 */
	public void loadState(short[] aword) {

		waitTicks = GameCore.randomRange(15, 25);

		drawX = posX = aword[0];
		posY = aword[1];
		drawY = posY;
		heroType = (short) (byte) aword[2];
		setStateSprites(heroType);
		if (aword[3] == 0) {
			facingLeft = false;
		} else {
			facingLeft = true;

		}

		drawX += facingLeft ? -flipLeftOffset : -flipRightOffset;
		scale = aword[4];


		// animState and nextStatus are set to the same value, so the first updateAnimation keeps
		// frameNo as it is.
		animState = (byte) aword[6];

		setStatus(animState);

		savedX = (short) posX;
		savedY = (short) posY;

		switch (heroType) {
			case 1:
				speedLevel = 4;
				width = 60;
				break;
			case 3:
				speedLevel = 5;
				break;
			case 4:
				speedLevel = 4;
				break;
			case 5:
				speedLevel = 5;
				break;

			case 9:
				speedLevel = 8;
				width = 60;
				break;

			case 10:
				speedLevel = 8;
				width = 60;
				break;
			case 11:
				speedLevel = 10;
				width = 60;
				break;

			case 15:
				speedLevel = 5;
				break;
			case 16:
				speedLevel = 5;
				break;
			case 17:
				speedLevel = 5;
				break;
			case 18:
				speedLevel = 5;
				break;
			case 19:
				speedLevel = 5;
				break;
			case 20:
				speedLevel = 5;
				break;
			case 12:
				speedLevel = 8;
				width = 60;
				break;
			case 21:
				speedLevel = 8;
				width = 60;
				break;

			case 23:
				speedLevel = 5;
				break;
		}

		// With scale 3 an ordinary enemy gets energyMax 700, attackDamage 110, angle 70 and
		// expNeeded 110, while the large-bar types get 13000 energy and 180 damage (45 for type
		// 9). expGain is 12 either way.
		scale = GameCore.player.scale;

		energyMax = 400 + (scale * 100);
		if ((heroType == 9) || (heroType == 10) || (heroType == 11) || (heroType == 12)
				|| (heroType == 21) || (heroType == 15)) {
			energyMax = 10000 + (scale * 1000);
			angle = 40 + (scale * 5);
			attackDamage = 120 + (scale * 20);
			if (heroType == 9) {
				attackDamage = 15 + (scale * 10);
			}

		} else {
			expNeeded = 80 + (scale * 10);
			mpMax = 60 + (scale * 5);
			attackDamage = 80 + (scale * 10);
			angle = 40 + (scale * 10);
		}

		expGain = 4 * scale;
		energy = energyMax;
	}

	/**
	 * Walking AI for an enemy, active only in status 21 or 66 and outside scripts. It alternates
	 * between waiting for a random time and aiming at a snapshot of the player's position. Setting
	 * facing only chooses the direction; updateSprite does the actual move at speedLevel pixels
	 * per tick.
	 */
	public void chase(GameBase from, GameBase to, int range) {


		if ((from.animState != STATE_WALK) && (from.animState != 66)) {
			return;
		}

		if (world.scriptRunning) {
			return;
		}

		if (aiming) {
			int mx = posX + (width / 2);

			int ex = chaseX + GameCore.player.width / 2;

			// The enemy first closes the vertical gap to within 4 pixels, then snaps onto the
			// target row and turns horizontally toward the stored x.
			if (Math.abs(chaseY - posY) > 4) {

				if (chaseY > posY) {
					setDirection(DIR_DOWN);
				} else {
					setDirection(DIR_UP);
				}
			} else {
				posY = chaseY;
				if (from.posX < chaseX) {
					setDirection(DIR_RIGHT);
					facingLeft = false;
				} else {
					setDirection(DIR_LEFT);
					facingLeft = true;
				}

				// The distance is measured between this enemy's centre and the stored x plus half
				// the player's current width; with range 60, centres at 200 and 250 are close
				// enough.
				if (Math.abs(mx - ex) < range) {
					// Once in the same row and within range pixels of the target's centre, the
					// enemy switches to attack state 24.
					setStatus((byte) 24);
					aiming = false;
				}
			}
		} else {
			++comboCounter;

			// waitTicks is a random wait of 15 to 25 ticks; then there is a 20 percent chance to
			// pause (state 42), otherwise the hero's position is stored as the target.
			if ((comboCounter > waitTicks)) {
				comboCounter = 0;

				if (GameCore.roll(20)) {
					setStatus((byte) 42);
				} else {
					aiming = true;
					chaseX = (GameCore.player.posX);
					chaseY = (GameCore.player.posY);
				}
			}

		}

	}

	/**
	 * Chooses an enemy's next status from its current one. Statuses without a case here only
	 * change through their animation rows.
	 */
	public void updateAi(GameBase from, GameBase to, int range)
	{

		if (energy <= 0) {
			return;
		}

		int mx = from.posX + from.width / 2;

		int ex = to.posX + to.width / 2;

		switch (from.animState)
		{
			case 42:
				++comboCounter;

				// A pause (status 42) lasts 15 ticks, then the enemy turns toward the player's
				// centre and walks again with a fresh random wait of 15 to 25 ticks.
				if ((comboCounter >= 15)) {
					comboCounter = 0;
					turnToward(posX + 1, posY, to.posX + (to.width / 2), to.posY);

					setStatus(STATE_WALK);
					waitTicks = GameCore.randomRange(15, 25);
				}

				checkTimeout();
				break;

			case 9:
				++comboCounter;
				// After 6 idle ticks the enemy either pauses or goes to attack choice (status 24),
				// 50/50.
				if ((comboCounter > 5)) {
					comboCounter = 0;

					if (GameCore.roll(50)) {
						setStatus((byte) 42);
					} else {
						setStatus((byte) 24);
					}
				}
				checkTimeout();
				break;

			case 21:
				if (world.scriptRunning) {
					break;
				}

				// Enemies more than 200 pixels right of the player stop and idle. While the player
				// is in status 63, 64 or 65 the pause set last overrides whatever chase requested.
				if (from.posX > to.posX + 200) {
					setStatus(STATE_IDLE);
				} else {
					chase(this, GameCore.player, range);
				}

				if (GameCore.player.animState == 64) {
					setStatus((byte) 42);
				} else if (GameCore.player.animState == 65) {
					setStatus((byte) 42);
				} else if (GameCore.player.animState == 63) {
					setStatus((byte) 42);
				}

				checkTimeout();
				break;

			case 10:
				aiming = false;
				break;
			case 24:
				// Each type rolls its attack. For type 11: 80 percent basic attack, otherwise 5
				// percent each for 12, 13, 63 and 20. Type 21 only attacks when the boss countdown
				// has expired and restarts it at 180; otherwise it idles. Other types make no
				// choice here.
				switch (heroType) {
					default:
						break;
					case 9:
						if (GameCore.roll(35)) {
							setStatus(STATE_ATTACK);
						} else {

							if (GameCore.roll(50)) {
								setStatus(STATE_12);
							} else {
								setStatus((byte) 13);
							}
						}
						break;
					case 10:
						if (GameCore.roll(50)) {
							setStatus(STATE_ATTACK);

						} else {

							setStatus(STATE_12);
						}
						break;

					case 11:
						if (GameCore.roll(80)) {
							setStatus(STATE_ATTACK);
							break;

						}

						if (GameCore.roll(50)) {

							if (GameCore.roll(50)) {
								setStatus(STATE_12);
							} else {
								setStatus((byte) 13);
							}
						} else {
							if (GameCore.roll(50)) {
								setStatus((byte) 63);
							} else {
								setStatus(STATE_20);
							}
						}
						break;

					case 12:
						if (GameCore.roll(40)) {
							setStatus((byte) 13);

						} else {

							if (GameCore.roll(50)) {
								setStatus(STATE_12);
							} else {
								setStatus(STATE_ATTACK);
							}
						}
						break;

					case 19:
						if (GameCore.roll(70)) {
							setStatus(STATE_ATTACK);
						} else {
							setStatus(STATE_12);
						}
						break;
					case 21:
						if (GameCore.bossCountdown <= 0) {
							GameCore.bossCountdown = 180;

							if (GameCore.roll(50)) {
								setStatus(STATE_ATTACK);
							} else {
								setStatus(STATE_12);
							}
						} else {
							setStatus(STATE_IDLE);
						}
				}


				break;
			case 69:
				// In status 69 a player basic attack knocks the enemy into status 43.
				if (GameCore.player.animState == 10) {
					setStatus((byte) 43);
				}
				break;

		}

	}

	/**
	 * Enemy per-tick animation: looks up the row for the current status in ctrl, fires events tied
	 * to exact frame numbers, then advances the frame. A missing row logs and returns without
	 * advancing.
	 */
	public void updateSprite(byte[][] ctrl) {

		int i = findStatusIndex(animState, ctrl);

		if (i == -1) {
			System.out.println((" 敌人数据错误  " + animState + "    " + frameNo));

			return;
		}

		frameIndex = ctrl[i][2 + frameNo];

		switch (animState) {
			default:
				break;
			case 8:
				if (frameNo == 0) {
					dropCoin();
				}
				break;
			case 10:
				switch (heroType) {
					default:
						break;
					case 3:
						if (frameNo == 5) {
							GameCore.spawnEffect(this.posX, this.posY, (byte) 18, !this.facingLeft ? 1 : 0, 0, this.attackDamage);

						}
						break;
					case 5:
						if (frameNo == 5) {

							// Type 5 spawns its effect 40 pixels ahead of itself, on whichever
							// side it faces.
							if (facingLeft) {
								GameCore.spawnEffect(this.posX - 40, this.posY - 7, (byte) 19, !this.facingLeft ? 1 : 0, 0, this.attackDamage);
							} else {
								GameCore.spawnEffect(this.posX + 40, this.posY - 7, (byte) 19, !this.facingLeft ? 1 : 0, 0, this.attackDamage);
							}
						}
						break;

					case 15:
						if (frameNo == 11) {
							moveBy(facingLeft ? -40 : 40, 0);
						}

						if (frameNo == 12) {
							moveBy(facingLeft ? -40 : 40, 0);
						}
						break;
					case 21:
						if (frameNo == 7) {

							// Type 21 drops three effects 40, 80 and 120 pixels ahead, starting
							// 300 pixels above (fallSpeed times 10), staggered by delays of 0, 10
							// and 20.
							for (int k = 0; k < 3; k++) {
								int gap = facingLeft ? -40 : 40;
								int fallSpeed = 30;
								int delay = 10;
								GameCore.spawnEffect(this.posX + (gap * (k + 1)), this.posY - fallSpeed * 10, (byte) 20, 0, fallSpeed, delay * k);

							}

						}
						break;

				}

				break;

			case 12:
				switch (heroType) {
					default:
						break;
					case 21:
						// Every tenth frame from 13 to 53, type 21 drops an effect 300 pixels
						// above the player's current position.
						if ((frameNo == 13) || (frameNo == 23) || (frameNo == 33) || (frameNo == 43) || (frameNo == 53)) {
							int fallSpeed = 30;
							GameCore.spawnEffect(GameCore.player.posX, GameCore.player.posY - fallSpeed * 10, (byte) 20, 0, fallSpeed, 0);
						}
						break;
				}
				break;
			case 13:

				switch (heroType) {
					case 9:
						if (frameNo == 10) {
							LevelView.shakeTimer = 20;
						}
						// Type 9 shakes the screen at frame 10, then lunges 20 pixels forward on
						// each later frame.
						if (frameNo > 10) {

							moveBy(!facingLeft ? 20 : -20, 0);
						}
						break;
					case 11:
						if (frameNo == 10) {
							GameCore.spawnEffect(this.posX, this.posY, (byte) 26, this.facingLeft ? 0 : 1, 0, this.attackDamage);
						}


						break;


				}

				break;

			case 17: {
				if ((GameCore.player.animState == 63)) {
					// A hurt enemy hit by these frames of the player's status 63 is thrown into
					// status 73.
					if ((GameCore.player.frameIndex == 24) || (GameCore.player.frameIndex == 25) || (GameCore.player.frameIndex == 26) || (GameCore.player.frameIndex == 28)) {
						setStatus((byte) 73);
					}
				}
			}
			break;

			case 21:
				switch (facing) {


					case 0:
						moveBy(-speedLevel, 0);
						facingLeft = true;
						break;
					case 1:
						moveBy(speedLevel, 0);
						facingLeft = false;
						break;
					case 2:
						moveBy(0, -speedLevel);
						break;
					case 3:
						moveBy(0, speedLevel);
						break;
				}
				break;
			case 43:
				// stepCount is reset by setStatus, so the 25-pixel push against its facing happens
				// on the first four ticks of status 43.
				++stepCount;
				if (stepCount < 5) {
					moveBy(facingLeft ? 25 : -25, 0);
				}
				break;

			case 63:
				switch (heroType) {
					default:
						break;

					case 11:
						if (frameNo == 8) {
							GameCore.spawnEffect(this.posX, this.posY, (byte) 23, facingLeft ? 0 : 1, 0, this.attackDamage);
						}
						break;
				}

				break;

			case 66:
				switch (facing) {

					case 0:
						// Status 66 changes posX directly, so moveBy's bounds and direction
						// reversal are not applied here.
						posX -= 4;
						facingLeft = true;
						break;
					case 1:
						posX += 4;
						facingLeft = false;
						break;


				}

				checkTimeout();
				break;

			case 73:
				// The five-entry array serves as a frame count: frames 0 to 4 push the enemy 25
				// pixels against its facing, then it moves to status 71 aiming at the player's
				// current position.
				pendingFrames = new byte[]{
						-5, -5, -5, -5, -5
				};

				if (frameNo >= pendingFrames.length) {
					setStatus((byte) 71);
					aiming = true;
					chaseX = GameCore.player.posX;
					chaseY = GameCore.player.posY;
				} else {

					moveBy(!facingLeft ? -25 : 25, 0);

				}

				// Raised again each tick after updateAnimation has lowered it, so takeHit keeps
				// ignoring this enemy, while drawHitFlash draws nothing at value 1.
				hitFlash = 1;


				break;


		}

		++frameNo;
		if (frameNo != (ctrl[i].length - 2)) {
			return;
		}

		// At the end of a row a dying enemy spawns its death effect and becomes removed (status
		// 19), which updateAnimation then skips. Other rows loop or chain as in tick, and frameNo
		// is reset in every case.
		if (animState == 8) {
			GameCore.spawnEffect(posX, posY + shadowOffset, (byte) 13, 0, 0, 0);
			setStatus(STATE_REMOVED);

		} else if (ctrl[i][0] == ctrl[i][1]) {

			frameNo = 0;
		} else {
			setStatus(ctrl[i][1]);
		}
		frameNo = 0;
	}

	/**
	 * Enemy movement that always keeps the position strictly inside the level: after the shift, a
	 * coordinate on or past an edge is set one pixel inside it. If the enemy was heading into that
	 * edge, its facing is reversed and aiming is dropped, so chase waits again. For example, with
	 * levelWidth 800 and width 60, posX 745 becomes 739 and a right-facing enemy turns left.
	 */
	public void moveBy(int x, int y) {

		LevelView levelview = GameCore.canvas;

		posX += x;
		dirty = true;
		posY += y;
		dirty = true;



		if ((posY <= minY)) {
			posY = (minY + 1);

			if (facing == DIR_UP) {
				setDirection(DIR_DOWN);
				aiming = false;
			}

		}



		if ((posY >= (levelview.levelHeight - bottomPad))) {
			posY = (levelview.levelHeight - bottomPad) - 1;

			if (facing == DIR_DOWN) {
				setDirection(DIR_UP);
				aiming = false;
			}

		}


		if ((posX <= 10)) {
			posX = 11;
			if (facing == DIR_LEFT) {
				setDirection(DIR_RIGHT);
				aiming = false;
			}

		}

		if ((posX >= (levelview.levelWidth - width))) {
			posX = (levelview.levelWidth - width) - 1;

			if (facing == DIR_RIGHT) {
				setDirection(DIR_LEFT);
				aiming = false;
			}

		}
		if (GameCanvas.gameStatus == 7) {
			posX = (short) Math.max(10, posX);

			posX = (short) Math.min(posX, levelview.levelWidth - width);
			posY = (short) Math.max(minY, posY);

			posY = ((short) Math.min(posY, (levelview.levelHeight - bottomPad)));
		}


	}

	/**
	 * Changes only facing; facingLeft is updated separately, for horizontal moves by
	 * updateSprite's walk status.
	 */
	public void setDirection(byte direction) {
		facing = direction;
	}


	/**
	 * Sets facingLeft from the x comparison, with equal x counting as right, then picks the
	 * horizontal or the vertical direction toward the target with a 50/50 roll.
	 */
	public void turnToward(int mx, int my, int ex, int ey) {



		if (mx > ex) {
			facingLeft = true;
			if (my < ey) {
				if (GameCore.roll(50)) {
					setDirection(DIR_LEFT);
				} else {
					setDirection(DIR_DOWN);
				}
			} else {


				if (GameCore.roll(50)) {
					setDirection(DIR_LEFT);
				} else {
					setDirection(DIR_UP);
				}
			}
		} else {
			facingLeft = false;
			if (my < ey) {

				if (GameCore.roll(50)) {
					setDirection(DIR_RIGHT);
				} else {
					setDirection(DIR_DOWN);
				}
			} else {
				if (GameCore.roll(50)) {
					setDirection(DIR_RIGHT);
				} else {

					setDirection(DIR_UP);
				}
			}
		}

	}

	/**
	 * Reads a byte as 0 to 255, for example -56 becomes 200.
	 */
	public static int unsignedByte(byte b) {
		int bl = b;

		if (b < 0) {
			bl += 256;

		}

		return bl;
	}

	/**
	 * Draws a frame made of parts. info holds groups of five: part index, x offset when not
	 * flipped, y offset, x offset when flipped, and a flag whose lowest bit is toggled when
	 * flipped. The four values of frames[part] are read as unsigned bytes; a 10-byte info draws
	 * two parts.
	 */
	public static void drawFrames(int sprite, int xoffset, int yoffset, boolean flipped, byte[][] frames, byte[] info, int depth) {

		for (int i = 0; i < info.length; i += 5) {
			Renderer.addImageRaw(sprite, xoffset + (info[i + (flipped ? 3 : 1)]), yoffset + info[i + 2], unsignedByte(frames[unsignedByte(info[i])][0]), (unsignedByte(frames[unsignedByte(info[i])][1])), unsignedByte(frames[unsignedByte(info[i])][2]), unsignedByte(frames[unsignedByte(info[i])][3]), 36, flipped ? (byte) (info[i + 4] ^ 1) : info[i + 4], depth);
		}

	}

	/**
	 * Same as drawFrames with short info values; the part index is used as is, so it must not be
	 * negative.
	 */
	public static void drawFramesShort(int sprite, int xoffset, int yoffset, boolean flip, byte[][] frames, short[] info, int depth) {

		for (int i = 0; i < info.length; i += 5) {
			Renderer.addImageRaw(sprite, xoffset + (info[i + (flip ? 3 : 1)]), yoffset + info[i + 2], unsignedByte(frames[info[i]][0]), (unsignedByte(frames[info[i]][1])), unsignedByte(frames[info[i]][2]), unsignedByte(frames[info[i]][3]), 36, flip ? (byte) (info[i + 4] ^ 1) : (byte) info[i + 4], depth);
		}

	}

	/**
	 * Resets the per-frame offsets to fixed defaults, then recomputes hitBox and bodyBox for the
	 * current frame, passing !facingLeft as the orientation flag. If the lookup throws, the old
	 * boxes stay and the type and frame are logged.
	 */
	public void updateBoxes() {

		flipRightOffset = (0);
		flipLeftOffset = (0);
		height = (8);
		bodyOffset = (0);
		hoverOffset = (0);
		headOffset = (40);

		try {

			hitBox = GameBase.frameBounds(frameData[1], frameIndex, true, !facingLeft);
			bodyBox = GameBase.frameBounds(frameData[1], frameIndex, false, !facingLeft);
		} catch (Exception localException) {
			System.out.println("type:" + heroType + "   " + frameIndex);
		}

	}

	public void noop()
	{
	}

	/**
	 * pendingFrames serves as the frame count for status 73; it and pendingSounds are cleared by
	 * every updateAnimation.
	 */
	byte[] pendingFrames = null;
	byte[] pendingSounds = null;
	int previousTarget = -2;
	/**
	 * Health-bar image regions: the frame, and the fill whose width (27) is scaled by remaining
	 * energy.
	 */
	int[][] idleBoxes = {
			{
					0, 0, 29, 7
			}, {
				0, 8, 27, 5
			}
	};
	int holdTime = 0;

	/**
	 * Frame number at which the basic attack ends; set from the tiers by onKey and
	 * updateAttackTier.
	 */
	byte attackTier;
	final byte tierLow;
	final byte tierMid;
	final byte tierHigh;
	final byte tierTop;
	/**
	 * Direction and ticks left for a double-tap dash, both set when a walk key is released.
	 */
	int lastDir;
	int comboWindow;

	boolean blocking;
	int stepCount;
	byte[] stepOrder ;
	byte[] stepDelays;
	int[][] stepBoxes;

	/**
	 * Ticks during which movement and attack keys are ignored; set to 4 by takeDamage and counted
	 * down in tick.
	 */
	int cooldown;
	boolean finished;
	int targetIndex;
	int targetDir;
	/**
	 * True while chase is steering toward chaseX and chaseY; cleared on reaching attack range, on
	 * hitting a level edge and in status 10.
	 */
	boolean aiming;
	int waitTicks;
	/**
	 * General tick counter shared by the waiting, pausing and special-attack statuses; each use
	 * resets it when its step fires.
	 */
	int comboCounter;
	int chaseX;
	int chaseY;
	int aimTimer;
	boolean chasing;
	int pauseTimer;
	int moveSpeed;
	byte jumpFrame;
	int[][] jumpPath;
}
