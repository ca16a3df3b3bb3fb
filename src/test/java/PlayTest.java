/*
 * Plays stages on the shared GameCanvas by calling keyPressed, keyReleased, tick and paint, then
 * checks the Hero, GameCore, LevelView and renderer state. It covers loading a stage, walking and
 * running, combat and levelling up, enemy shots, section exits, the opening script, stage clears,
 * game over and leaving play. After these come checks on effect removal, the sprite frame an
 * effect draws, actor slots, enemy facing, held directions, sprite width and the exit tables of
 * all six stages. play() starts a new game with scripts 0 to 4 marked done. clearActors puts every
 * actor in state 19, so the hero acts alone. frame() pairs each tick with a paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.render.Renderer;
import app.render.SpriteRenderer;
import harness.EmulatorRunner;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The issue 'Play a stage': its jobs, then the rules and mended slips they rest on. */
@RunWith(EmulatorRunner.class)
public class PlayTest {
    private GameCanvas canvas;
    private Hero hero;

    @Before
    public void setUp() throws Exception {
        Boot.game();
        // No player signed in to the game center: a stage clear reports nothing here.
        app.game.GameCenterCanvas.currentUser = null;
        // The renderer's queue as the game sets it up (other test classes size it for themselves).
        String[] names = new String[115];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        SpriteRenderer.initSpriteArrays(240, 320, 500, names, false);
        canvas = GameCanvas.instance;
        hero = GameCore.player;
        GameCanvas.message = null;
        GameCanvas.heldKeys.removeAllElements();
        GameCanvas.setGameStatus((byte) 2);
    }

    /** A new game with scripts 0-4 done, so section 0 has its six actors and no script runs. */
    private void play() {
        GameCanvas.startNewGame();
        for (int i = 0; i < 5; i++) {
            GameCore.instance.unlocked[i] = (byte) 1;
        }
        for (int i = 0; i < 4; i++) {
            canvas.tick();
        }
        // Zeroing the cooldown means a leftover cooldown from loading cannot hold back a test's
        // first key.
        hero.cooldown = 0;
    }

    /** Puts every actor in state 19 (gone). */
    private void clearActors() {
        Hero[] actors = GameCore.instance.heroes;
        for (int i = 0; i < actors.length; i++) {
            // Both the status request and animState are set, so every place that reads the state
            // sees 19 at once.
            actors[i].setStatus((byte) 19);
            actors[i].animState = 19;
        }
    }

    /** One frame as the MIDlet runs it: hit boxes are built in paint, scripts run in both. */
    private void frame() {
        canvas.tick();
        canvas.paint(graphics());
    }

    private static Graphics graphics() {
        return Image.createImage(240, 320).getGraphics();
    }

    @Test
    public void newGameFromTheTitleLoadsStageOneThroughTheLoadingStatuses() {
        // On the title, with the cursor at entry 0, fire starts a new game.
        canvas.keyPressed(-5);
        byte[] seen = new byte[5];
        seen[0] = GameCanvas.gameStatus;
        for (int i = 1; i < 5; i++) {
            canvas.tick();
            seen[i] = GameCanvas.gameStatus;
        }
        // The status passes through 4, 9, 6 and 8 on the way to play (7), one step per tick.
        assertEquals("4 9 6 8 7", seen[0] + " " + seen[1] + " " + seen[2] + " " + seen[3] + " " + seen[4]);
        assertEquals(0, GameCore.stageIndex);
        assertEquals(0, LevelView.currentStep);
        assertTrue(GameCanvas.playing);
        // Starting stage 0 sets its progress entry to 2. The first actor is type 20, placed at
        // (200,220).
        assertEquals(2, GameCanvas.stageProgress[0]);
        Hero first = GameCore.instance.heroes[0];
        assertEquals(20, first.heroType);
        assertEquals(200, first.posX);
        assertEquals(220, first.posY);
        assertEquals(1, hero.scale);
        assertEquals(hero.energyMax, hero.energy);
    }

    @Test
    public void theHeroStepsDownWalksAndRunsOnADoubleTap() {
        play();
        clearActors();
        int y = hero.posY;
        // Key 56 moves the hero 6 pixels down in one tick.
        canvas.keyPressed(56);
        canvas.tick();
        assertEquals(y + 6, hero.posY);
        canvas.keyReleased(56);
        canvas.tick();
        int x = hero.posX;
        // Key 54 walks right, which is state 21 moving 10 pixels per tick. Releasing it returns to
        // state 9.
        canvas.keyPressed(54);
        canvas.tick();
        assertEquals(21, hero.animState);
        assertEquals(x + 10, hero.posX);
        canvas.keyReleased(54);
        canvas.tick();
        assertEquals(9, hero.animState);
        // Pressing 54 again straight after the release counts as a double tap. It gives the run
        // state 31, moving 16 pixels in one tick, so x ends 10 + 16 = 26 to the right.
        canvas.keyPressed(54);
        canvas.tick();
        assertEquals(31, hero.animState);
        assertEquals(x + 26, hero.posX);
    }

    @Test
    public void attacksHurtAnEnemyAKillLevelsTheHeroUpAndSpecialsSpendTheGauge() {
        play();
        clearActors();
        Hero enemy = GameCore.instance.heroes[0];
        // The enemy is placed 30 pixels to the right of the hero, on the same row.
        hero.posX = 200;
        enemy.loadState(new short[] {230, 220, 20, 1, 1, 0, 9});
        frame();
        // Two frames after fire let the blow land, since hit boxes come from paint.
        canvas.keyPressed(-5);
        frame();
        frame();
        // A level-1 hero's blow, with the bag's stat bonuses (ItemScreen), takes at least attack
        // less defence (attack 30 + 15 + storeLimit 100).
        assertEquals(145, hero.attackDamage);
        assertTrue(enemy.energyMax - enemy.energy >= hero.attackDamage - enemy.angle);

        // The experience gap is set so that this enemy's kill exactly reaches expNeeded.
        hero.expGain = hero.expNeeded - enemy.expGain;
        enemy.energy = 1;
        enemy.hitFlash = 0;
        // With 1 energy left, the hit kills the enemy (nextStatus 8). The hero goes to level 2
        // with experience reset, energyMax rises to 210 and is refilled, and levelUpFlag is set.
        enemy.takeHit(false, hero.attackDamage);
        assertEquals(8, enemy.nextStatus);
        assertEquals(2, hero.scale);
        assertEquals(0, hero.expGain);
        assertEquals(210, hero.energyMax);
        assertEquals(hero.energyMax, hero.energy);
        assertTrue(GameCore.levelUpFlag);

        hero.animState = 9;
        hero.mp = 40;
        // With the hero in state 9 and 40 gauge, key 51 starts special 12 and spends 30, leaving
        // 10.
        canvas.keyPressed(51);
        assertEquals(10, hero.mp);
        assertEquals(12, hero.nextStatus);
        // Key 57 with only 10 gauge left spends nothing, so its cost is above 10.
        canvas.keyPressed(57);
        assertEquals(10, hero.mp);
    }

    @Test
    public void anEnemyShotHurtsTheHeroByDamageLessDefenceAtLeastOne() {
        play();
        clearActors();
        frame();
        // A type-18 shot 20 pixels to the left of the hero carries damage of defence (angle) + 30.
        // Drawing the effect queue applies it, so the hero loses 30 and gets nextStatus 17.
        GameCore.spawnEffect(hero.posX - 20, hero.posY, (byte) 18, 1, 0, hero.angle + 30);
        GameCore.instance.drawFxQueue(graphics());
        assertEquals(hero.energyMax - 30, hero.energy);
        assertEquals(17, hero.nextStatus);
        // Clearing the flash and returning to state 9 puts the hero back in an ordinary state
        // before the second hit.
        hero.hitFlash = 0;
        hero.animState = 9;
        // Damage 5 below defence still takes 1, for a total loss of 31.
        hero.takeDamage(hero.angle - 5, hero.angle);
        assertEquals(hero.energyMax - 31, hero.energy);
    }

    @Test
    public void aClearedSectionOpensItsExitAndFireTakesTheHeroToTheNextSection() {
        play();
        // This position is used for the exit. The two frames that follow build the hit boxes
        // there.
        hero.posX = 450;
        hero.posY = 250;
        frame();
        frame();
        Hero[] actors = GameCore.instance.heroes;
        actors[0].animState = 9;
        for (int i = 1; i < actors.length; i++) {
            actors[i].animState = 19;
        }
        // One actor still in state 9 keeps the exit closed, so fire leaves the game in play (7).
        canvas.keyPressed(-5);
        assertEquals(7, GameCanvas.gameStatus);
        clearActors();
        // Releasing first makes the next keyPressed a fresh press.
        canvas.keyReleased(-5);
        canvas.keyPressed(-5);
        // Once every actor is gone, fire starts the section change (52). Frames run until it ends,
        // at most 20 of them.
        assertEquals(52, GameCanvas.gameStatus);
        for (int i = 0; i < 20 && GameCanvas.gameStatus == 52; i++) {
            frame();
        }
        assertEquals(7, GameCanvas.gameStatus);
        assertEquals(1, LevelView.currentStep);
        // The hero arrives in section 1 at (25,291).
        assertEquals(25, hero.posX);
        assertEquals(291, hero.posY);
    }

    @Test
    public void theOpeningScriptShowsItsDialogueAndFirePlaysOn() {
        // No scripts are marked done here, so the opening script runs and reaches dialogue 0
        // (status 10).
        GameCanvas.startNewGame();
        for (int i = 0; i < 30 && GameCanvas.gameStatus != 10; i++) {
            frame();
        }
        assertEquals(10, GameCanvas.gameStatus);
        assertEquals(0, GameCanvas.dialogueId);
        int tick = GameCore.instance.scriptTick;
        // While the dialogue is showing, scriptTick stays frozen. Fire advances the dialogue until
        // play resumes, and the next frame moves the tick on by one.
        for (int i = 0; i < 20 && GameCanvas.gameStatus == 10; i++) {
            frame();
            assertEquals(tick, GameCore.instance.scriptTick);
            canvas.keyPressed(-5);
        }
        assertEquals(7, GameCanvas.gameStatus);
        frame();
        assertEquals(tick + 1, GameCore.instance.scriptTick);
    }

    @Test
    public void aClearedStageUnlocksTheNextAndTheLastOneEndsOnTheTitle() {
        play();
        // Marking script 5 done lets one tick move play to the stage-clear status (53).
        GameCore.instance.unlocked[5] = (byte) 1;
        canvas.tick();
        assertEquals(53, GameCanvas.gameStatus);
        // The next tick records stage 0 as 1 and stage 1 as 2. Fire then loads stage 1 (status 4).
        canvas.tick();
        assertEquals(1, GameCanvas.stageProgress[0]);
        assertEquals(2, GameCanvas.stageProgress[1]);
        canvas.keyPressed(-5);
        assertEquals(1, GameCore.stageIndex);
        assertEquals(4, GameCanvas.gameStatus);

        for (int i = 0; i < 6; i++) {
            GameCanvas.stageProgress[i] = (byte) 1;
        }
        // On the last stage, stageIndex 5, fire is ignored until a tick has passed. After that it
        // returns to the title (2).
        GameCore.stageIndex = 5;
        GameCanvas.setGameStatus((byte) 53);
        canvas.keyPressed(-5);
        assertEquals(53, GameCanvas.gameStatus);
        canvas.tick();
        canvas.keyPressed(-5);
        assertEquals(2, GameCanvas.gameStatus);
    }

    @Test
    public void theHerosDeathEndsInGameOverWhichRetriesOrLeavesAndKeyZeroLeaves() {
        play();
        clearActors();
        // Zero energy leads to game over (15) within 30 frames.
        hero.energy = 0;
        for (int i = 0; i < 30 && GameCanvas.gameStatus != 15; i++) {
            frame();
        }
        assertEquals(15, GameCanvas.gameStatus);
        canvas.tick();
        // The first option retries: status 5, then loading (4), then play after four ticks, with
        // energy refilled.
        canvas.keyPressed(-5);
        assertEquals(5, GameCanvas.gameStatus);
        canvas.tick();
        assertEquals(4, GameCanvas.gameStatus);
        for (int i = 0; i < 4; i++) {
            canvas.tick();
        }
        assertEquals(7, GameCanvas.gameStatus);
        assertEquals(hero.energyMax, hero.energy);

        GameCanvas.setGameStatus((byte) 15);
        canvas.tick();
        // Moving down one option and pressing fire leaves for the title.
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertEquals(2, GameCanvas.gameStatus);

        play();
        // Key 48 during play goes to 13 and, after a tick, to the title with playing cleared.
        canvas.keyPressed(48);
        assertEquals(13, GameCanvas.gameStatus);
        canvas.tick();
        assertEquals(2, GameCanvas.gameStatus);
        assertFalse(GameCanvas.playing);
    }

    // The rules and the mended slips.

    @Test
    public void removingAnEndedEffectStillAdvancesTheOneBeforeIt() {
        GameCore.fxQueue.removeAllElements();
        GameCore.spawnEffect(50, 50, (byte) 13, 0, 0, 0);
        GameCore.spawnEffect(60, 60, (byte) 13, 0, 0, 0);
        int[] older = (int[]) GameCore.fxQueue.elementAt(0);
        ((int[]) GameCore.fxQueue.elementAt(1))[2] = 5;
        GameCore.instance.drawFxQueue(graphics());
        assertEquals(1, GameCore.fxQueue.size());
        assertEquals(1, older[2]);
    }

    @Test
    public void aBreathShotDrawsTheFrameItHitTests() throws Exception {
        // The shipped sheet has one picture for every frame, so frames 0 and 1 get their own here.
        play();
        short[][] sheet = GameData.e8effSpr2;
        // Row 0 now offers two distinct source rectangles, and rows 2 and 3 pick the first and the
        // second. The drawn sprite's source x (32 for the second) therefore shows which frame was
        // drawn.
        GameData.e8effSpr2 = new short[][] {{0, 0, 32, 48, 32, 0, 32, 48}, sheet[1], {0, 0, -16, -48}, {1, 0, -16, -48}};
        try {
            // drawAll empties the renderer's queue, so the effect's sprite becomes its first
            // entry.
            SpriteRenderer.drawAll(graphics());
            GameCore.fxQueue.removeAllElements();
            GameCore.spawnEffect(80, 60, (byte) 19, 1, 0, 5);
            GameCore.instance.drawFxQueue(graphics());
            assertEquals(32, firstSourceX());
        } finally {
            // Restoring the shipped sheet and flushing the queue keeps the substitute away from
            // later tests.
            GameData.e8effSpr2 = sheet;
            SpriteRenderer.drawAll(graphics());
        }
    }

    /** Source x of the first queued sprite (the queue is the renderer's own). */
    private static int firstSourceX() throws Exception {
        java.lang.reflect.Field f = SpriteRenderer.class.getDeclaredField("srcX");
        f.setAccessible(true);
        return ((short[]) f.get(null))[0];
    }

    @Test
    public void revisitingStageOneSectionThreePutsEachActorOnItsOwnSlot() {
        play();
        // Reloading section 2 of stage 0 must place actor i on slotPositions[order6[i]].
        LevelView.currentStep = 2;
        GameCore.instance.loadStage();
        Hero[] actors = GameCore.instance.heroes;
        for (int i = 0; i < actors.length; i++) {
            short[] slot = GameCore.slotPositions[GameCore.instance.order6[i]];
            assertEquals(slot[0] + "," + slot[1], actors[i].posX + "," + actors[i].posY);
        }
    }

    @Test
    public void aPausedEnemyRightOfTheHeroTurnsToWalkLeftTowardIt() {
        play();
        clearActors();
        Hero enemy = GameCore.instance.heroes[0];
        hero.posX = 200;
        // Each of the twenty passes reloads the same state right of the hero, and checks that the
        // chosen walk (21, facing left) never varies from one call to the next.
        for (int i = 0; i < 20; i++) {
            enemy.loadState(new short[] {300, (short) hero.posY, 20, 1, 1, 0, 42});
            // With comboCounter at 14, updateAnimation picks the next status.
            enemy.comboCounter = 14;
            enemy.updateAnimation();
            assertEquals(21, enemy.nextStatus);
            assertTrue(enemy.facingLeft);
            assertTrue(enemy.facing != Hero.DIR_RIGHT);
        }
    }

    @Test
    public void aHeldDirectionTurnsTheWalkThatWay() {
        play();
        clearActors();
        // The hero faces 1, while key 52 is held.
        hero.facing = 1;
        int x = hero.posX;
        GameCanvas.setKeyHeld(52);
        canvas.tick();
        // One tick turns the hero to face 0 and moves it 10 pixels left.
        assertEquals(0, hero.facing);
        assertEquals(x - 10, hero.posX);
    }

    @Test
    public void wideEnemiesStayWideAfterTheyAreDrawn() {
        play();
        Hero enemy = GameCore.instance.heroes[0];
        // The enemy is loaded as type 1. Its width must still be 60 after render.
        enemy.loadState(new short[] {300, 220, 1, 1, 1, 0, 9});
        enemy.render();
        assertEquals(60, enemy.width);
    }

    @Test
    public void everyExitSpawnsTheHeroOnTheTargetSectionsWayBack() {
        for (int stage = 0; stage < 6; stage++) {
            GameCore.canvas.loadLevel(stage);
            // For every exit, element 2 is the target section, and elements 3 and 4 are where the
            // hero appears there.
            short[][][] exits = GameCore.canvas.exits;
            for (int s = 0; s < exits.length; s++) {
                for (int e = 0; e < exits[s].length; e++) {
                    short[] exit = exits[s][e];
                    // A target outside the stage's sections is skipped.
                    if (exit[2] < 0 || exit[2] >= exits.length) {
                        continue;
                    }
                    boolean back = false;
                    for (int r = 0; r < exits[exit[2]].length; r++) {
                        short[] ret = exits[exit[2]][r];
                        // The target section needs an exit that leads back to s and sits exactly
                        // at the arrival point (elements 0 and 1).
                        back |= ret[2] == s && ret[0] == exit[3] && ret[1] == exit[4];
                    }
                    assertTrue("stage " + stage + " section " + s + " exit " + e, back);
                }
            }
        }
    }
}
