/*
 * Drives the game's pause menu and item screens on the shared GameCanvas, using keyPressed, tick
 * and paint, then checks the static state in GameCanvas, GameCore, Hero and ItemScreen. The flows
 * covered are opening each menu entry, using, selling, equipping, buying and enhancing bag items,
 * saving and continuing, and stopping music. Bag rows and equipment slots are byte arrays: the
 * helper hold writes column 0 as the item id, column 2 as the count and column 10 as the enhance
 * level. setUp resets this state before each test because it is static. Tests that replace
 * GameCore.rng put it back in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.render.SoundPlayer;
import app.render.SpriteRenderer;
import harness.EmulatorRunner;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The issue 'In-game menu': its jobs, then the rules of selling, enhancing and saving. */
@RunWith(EmulatorRunner.class)
public class MenuTest {
    private GameCanvas canvas;
    private Hero hero;

    @Before
    public void setUp() throws Exception {
        Boot.game();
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
        // Replacing every row with a fresh 15-byte array zeroes the id, count, level and all other
        // columns, so items from an earlier test are gone.
        for (int i = 0; i < ItemScreen.bag.length; i++) {
            ItemScreen.bag[i] = new byte[15];
        }
        for (int i = 0; i < ItemScreen.equipSlots.length; i++) {
            ItemScreen.equipSlots[i] = new byte[15];
        }
        // act opens bag row 0, which relies on this cursor being 0. In the buying test the same
        // cursor picks item 24 instead.
        ItemScreen.cursor[3] = 0;
        // Gold 10000 is the baseline that every expected gold value below subtracts from or adds
        // to.
        ItemScreen.gold = 10000;
        // Mode 1 is the mode in which the selling test gets paid. Mode 0 refuses the sale, and the
        // first enhance moves mode 0 to 1.
        GameCore.mode = 1;
    }

    /** A new game with scripts 0-4 done, so no script runs in section 0. */
    private void play() {
        GameCanvas.startNewGame();
        for (int i = 0; i < 5; i++) {
            // Marking scripts 0 to 4 done before the loading ticks keeps a script from taking over
            // section 0.
            GameCore.instance.unlocked[i] = (byte) 1;
        }
        // Four ticks carry a new game through its loading statuses into play. PlayTest's title
        // test traces these as 4, 9, 6, 8 and 7.
        for (int i = 0; i < 4; i++) {
            canvas.tick();
        }
    }

    /**
     * Only three columns are written, and the rest keep the zeros from setUp.
     */
    private static void hold(int row, int id, int count, int level) {
        ItemScreen.bag[row][0] = (byte) id;
        ItemScreen.bag[row][2] = (byte) count;
        ItemScreen.bag[row][10] = (byte) level;
    }

    /** Opens bag row 0 and chooses action (0 use, 1 sell, 2 enhance). */
    private void act(int action) {
        // Status 26 is the bag screen. Key -5 there opens the action list (29), cursor[5] chooses
        // the action, and the second key -5 carries it out.
        GameCanvas.setGameStatus((byte) 26);
        canvas.keyPressed(-5);
        assertEquals(29, GameCanvas.gameStatus);
        ItemScreen.cursor[5] = action;
        canvas.keyPressed(-5);
    }

    private void paint() {
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void theMenuOpensFromPlayAndEachEntryOpensAndDrawsItsScreen() {
        // With scriptRunning set, key -6 leaves play at status 7. Once the flag is cleared, the
        // same key opens the menu at status 11.
        play();
        GameCore.instance.scriptRunning = true;
        canvas.keyPressed(-6);
        assertEquals(7, GameCanvas.gameStatus);
        GameCore.instance.scriptRunning = false;
        canvas.keyPressed(-6);
        assertEquals(11, GameCanvas.gameStatus);
        GameCanvas.pauseCursor = 0;
        // Menu entries 0 to 4 open these screens in order. Key -7 closes each one back to 11, and
        // key -2 then moves to the next entry.
        int[] screens = {26, 46, 58, 47, 48};
        for (int i = 0; i < screens.length; i++) {
            canvas.keyPressed(-5);
            assertEquals(screens[i], GameCanvas.gameStatus);
            paint();
            canvas.keyPressed(-7);
            assertEquals(11, GameCanvas.gameStatus);
            canvas.keyPressed(-2);
        }
        // Entry 5 saves the game and shows a message. Key -5 dismisses it and returns to the menu.
        canvas.keyPressed(-5);
        assertEquals("游戏已保存", GameCanvas.message[0]);
        canvas.keyPressed(-5);
        assertEquals(11, GameCanvas.gameStatus);
        // The next entry returns to play. After the menu is reopened, one more step down reaches
        // the entry that leaves play: status 13 with playing cleared.
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertEquals(7, GameCanvas.gameStatus);
        canvas.keyPressed(-6);
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertEquals(13, GameCanvas.gameStatus);
        assertFalse(GameCanvas.playing);
    }

    @Test
    public void usingAConsumableRestoresHealthAndGaugeUpToTheirMaximums() {
        play();
        // Item 28: health is only 20 short, while the gauge is 150 short.
        hold(0, 28, 1, 0);
        hero.energy = hero.energyMax - 20;
        hero.mp = hero.mpMax - 150;
        act(0);
        // Health reaches exactly energyMax, which shows the restore is capped. The gauge climbs
        // from 150 short to 100 short, so this item adds 50 gauge. The count drops from 1 to 0.
        assertEquals(hero.energyMax, hero.energy);
        assertEquals(hero.mpMax - 100, hero.mp);
        assertEquals(0, ItemScreen.bag[0][2]);
        // Dismissing the message clears it and goes back to the bag screen.
        canvas.keyPressed(-5);
        assertNull(GameCanvas.message);
        assertEquals(26, GameCanvas.gameStatus);
    }

    @Test
    public void sellingPaysAThirdOfThePriceButNotForUntriedGearInTheFirstMode() {
        // In mode 0, a level-0 item 0 cannot be sold, so the gold and the count stay the same.
        hold(0, 0, 1, 0);
        GameCore.mode = 0;
        act(1);
        assertEquals(10000, ItemScreen.gold);
        assertEquals(1, ItemScreen.bag[0][2]);
        // Key -5 dismisses the refusal before mode 1 is tried.
        canvas.keyPressed(-5);
        GameCore.mode = 1;
        act(1);
        // In mode 1 the sale pays 100 / 3, which integer division makes 33, and the row's count
        // goes to 0.
        assertEquals(10000 + 100 / 3, ItemScreen.gold);
        assertEquals(0, ItemScreen.bag[0][2]);
    }

    @Test
    public void equipmentAddsItsStatTimesItsEnhanceLevelToAttackOrDefence() {
        play();
        int attack = hero.attackDamage;
        int defence = hero.angle;
        // Item 7 at level 3 sits in row 0, and item 15 at level 0 sits in row 1. Each act(0) uses
        // whatever is in row 0.
        hold(0, 7, 1, 3);
        hold(1, 15, 1, 0);
        act(0);
        assertEquals(7, ItemScreen.equipSlots[0][0]);
        // Item 7 goes to equipment slot 0 and adds 40 * 3 = 120 to attackDamage.
        assertEquals(attack + 40 * 3, hero.attackDamage);
        // Key -5 dismisses the message. Equipping has moved item 7 out of row 0, so the next
        // act(0) finds item 15 there.
        canvas.keyPressed(-5);
        act(0);
        assertEquals(15, ItemScreen.equipSlots[1][0]);
        // Item 15 at level 0 still adds its 40 to hero.angle, the value checked as defence, so
        // level 0 does not zero the bonus. Attack keeps its earlier bonus.
        assertEquals(defence + 40, hero.angle);
        assertEquals(attack + 40 * 3, hero.attackDamage);
    }

    @Test
    public void buyingTakesTheGoldAndAddsTheItemOrSaysWhyNot() {
        GameCanvas.setGameStatus((byte) 46);
        // cursor[3] picks item 24, which costs 50.
        ItemScreen.cursor[3] = 24;
        ItemScreen.cursor[0] = 0;
        // Fire opens the confirm screen (28). A second fire buys the item (30), takes 50 gold, and
        // puts item 24 with count 1 in the first row.
        canvas.keyPressed(-5);
        assertEquals(28, GameCanvas.gameStatus);
        canvas.keyPressed(-5);
        assertEquals(30, GameCanvas.gameStatus);
        assertEquals(10000 - 50, ItemScreen.gold);
        assertEquals(24, ItemScreen.bag[0][0]);
        assertEquals(1, ItemScreen.bag[0][2]);
        canvas.keyPressed(-5);
        assertEquals(46, GameCanvas.gameStatus);

        // With 49 gold, one short of the price, the purchase ends on status 33 and the gold is
        // unchanged.
        ItemScreen.gold = 49;
        canvas.keyPressed(-5);
        canvas.keyPressed(-5);
        assertEquals(33, GameCanvas.gameStatus);
        assertEquals(49, ItemScreen.gold);
        canvas.keyPressed(-5);
        assertEquals(46, GameCanvas.gameStatus);

        ItemScreen.gold = 10000;
        // Every row already holds item 24, yet the purchase is still refused with the full-bag
        // message and costs no gold.
        for (int i = 0; i < ItemScreen.bag.length; i++) {
            hold(i, 24, 1, 0);
        }
        canvas.keyPressed(-5);
        canvas.keyPressed(-5);
        assertEquals("背包已满", GameCanvas.message[0]);
        assertEquals(10000, ItemScreen.gold);
        canvas.keyPressed(-5);
        assertEquals(46, GameCanvas.gameStatus);
    }

    @Test
    public void theFirstEnhanceAlwaysWorksAndEachTryCostsPriceTimesTheNextLevelAndAStone() {
        // GameCore.rng is static and enhance replaces it, so the finally block puts the original
        // back for later tests.
        java.util.Random random = GameCore.rng;
        try {
            GameCore.mode = 0;
            hold(0, 1, 1, 0);
            hold(1, ItemScreen.materialId, 3, 0);
            act(2);
            assertEquals(35, GameCanvas.gameStatus);
            // The first enhance succeeds (56) even with the highest roll, 99. It moves item 1 to
            // level 1 and costs its price, 200, times the new level 1.
            assertEquals(56, enhance(99));
            assertEquals(1, ItemScreen.bag[0][10]);
            assertEquals(10000 - 200, ItemScreen.gold);
            // One tick after this first enhance, mode 0 has become 1.
            canvas.tick();
            assertEquals(1, GameCore.mode);

            canvas.keyPressed(-5);
            // At level 1 a roll of 50 fails (57). It still costs 200 * 2 = 400 and a stone.
            assertEquals(57, enhance(50));
            assertEquals(1, ItemScreen.bag[0][10]);
            assertEquals(10000 - 200 - 400, ItemScreen.gold);
            canvas.keyPressed(-5);
            // A roll of 49 succeeds and reaches level 2, costing another 400. The three stones are
            // now used up, so no row holds the material.
            assertEquals(56, enhance(49));
            assertEquals(2, ItemScreen.bag[0][10]);
            assertEquals(10000 - 200 - 400 - 400, ItemScreen.gold);
            assertEquals(-1, ItemScreen.indexOfItem(ItemScreen.materialId, ItemScreen.bag));
        } finally {
            GameCore.rng = random;
        }
    }

    /** Fire on the enhance screen with the 0-99 roll fixed at roll; the status the bar ends in. */
    private int enhance(final int roll) {
        // nextInt is the only method overridden, so the roll has to come from nextInt(). The
        // assertions at the callers rely on the game reducing roll << 1 back to roll.
        GameCore.rng = new java.util.Random() {
            public int nextInt() {
                return roll << 1;
            }
        };
        // Fire starts the bar (55). Ten ticks with paints let it settle on 56 for success or 57
        // for failure.
        canvas.keyPressed(-5);
        assertEquals(55, GameCanvas.gameStatus);
        for (int i = 0; i < 10; i++) {
            canvas.tick();
            paint();
        }
        return GameCanvas.gameStatus;
    }

    @Test
    public void enhancingStopsAtPlusThreeAndNeedsTheGoldAndAStone() {
        // Item 1 is already at level 3, the top, so fire only shows the maximum-level message.
        hold(0, 1, 1, 3);
        hold(1, ItemScreen.materialId, 1, 0);
        GameCanvas.setGameStatus((byte) 35);
        canvas.keyPressed(-5);
        assertEquals("已强化至最高等级！", GameCanvas.message[0]);
        canvas.keyPressed(-5);
        assertEquals(26, GameCanvas.gameStatus);

        ItemScreen.bag[0][10] = 2;
        // Going from level 2 to 3 costs 200 * 3 = 600, and one gold short is refused with the
        // not-enough-money message.
        ItemScreen.gold = 200 * 3 - 1;
        GameCanvas.setGameStatus((byte) 35);
        canvas.keyPressed(-5);
        assertEquals("金钱不足！", GameCanvas.message[0]);
        canvas.keyPressed(-5);

        // With exactly 600 gold but a stone count of 0, the refusal is the stone message instead.
        ItemScreen.gold = 200 * 3;
        ItemScreen.bag[1][2] = 0;
        GameCanvas.setGameStatus((byte) 35);
        canvas.keyPressed(-5);
        assertEquals("强化石不足！", GameCanvas.message[0]);
    }

    @Test
    public void continueLoadsWhatWasSavedAndWithoutASaveStaysOnTheTitle() throws Exception {
        try {
            // Deleting the record store makes sure no save exists. The catch covers the case where
            // the store was never created.
            RecordStore.deleteRecordStore("moshou");
        } catch (Exception noStoreYet) {
        }
        // Title entry 1 is continue. With no save, it shows a message and fire returns to status
        // 2.
        canvas.menuCursor = 1;
        canvas.keyPressed(-5);
        assertEquals("没有存档", GameCanvas.message[0]);
        canvas.keyPressed(-5);
        assertEquals(2, GameCanvas.gameStatus);

        play();
        GameCanvas.stageProgress[0] = (byte) 1;
        GameCanvas.stageProgress[1] = (byte) 2;
        hero.scale = 3;
        ItemScreen.gold = 1234;
        hold(0, 5, 1, 2);
        ItemScreen.equipSlots[0][0] = (byte) 7;
        ItemScreen.equipSlots[0][2] = (byte) 1;
        // This saves stage progress, hero level (scale), gold, a level-2 item 5 in row 0, and item
        // 7 in equipment slot 0.
        GameCanvas.itemScreen.saveGame();

        // A new game, followed by zeroing the gold, row 0 and slot 0, makes sure the values
        // asserted below can only come from the store.
        GameCanvas.startNewGame();
        ItemScreen.gold = 0;
        ItemScreen.bag[0] = new byte[15];
        ItemScreen.equipSlots[0] = new byte[15];
        GameCanvas.setGameStatus((byte) 2);
        canvas.menuCursor = 1;
        canvas.keyPressed(-5);
        // Eight ticks let the continue finish loading and reach play (status 7).
        for (int i = 0; i < 8; i++) {
            canvas.tick();
        }
        assertEquals(7, GameCanvas.gameStatus);
        assertEquals(1, GameCore.stageIndex);
        assertEquals(6, GameCore.instance.scriptIndex);
        assertEquals(3, hero.scale);
        assertEquals(1234, ItemScreen.gold);
        assertEquals("5 1 2", ItemScreen.bag[0][0] + " " + ItemScreen.bag[0][2] + " " + ItemScreen.bag[0][10]);
        // Attack is base 30 plus 15 per level (3 * 15 = 45 at scale 3), plus storeLimit, plus 40
        // from the restored item 7 at level 0.
        assertEquals(30 + 3 * 15 + ItemScreen.storeLimit + 40, hero.attackDamage);
    }

    @Test
    public void theSoundSwitchAndPausingTheAppStopTheMusic() throws Exception {
        play();
        GameCore.soundOn = true;
        // The music player must be running before the switch is tested.
        SoundPlayer.playTrack(1);
        assertEquals(Player.STARTED, music().getState());
        GameCanvas.setGameStatus((byte) 11);
        // Menu entry 8 is the sound switch. Fire turns sound off and closes the player.
        GameCanvas.pauseCursor = 8;
        canvas.keyPressed(-5);
        assertFalse(GameCore.soundOn);
        assertEquals(Player.CLOSED, music().getState());

        SoundPlayer.playTrack(1);
        // Pausing the MIDlet closes the restarted player as well.
        Boot.midlet.pauseApp();
        assertEquals(Player.CLOSED, music().getState());
    }

    /** The one player SoundPlayer keeps. */
    private static Player music() throws Exception {
        // Reflection reads SoundPlayer's private static player field, so the test can check the
        // state of the one player it holds.
        java.lang.reflect.Field f = SoundPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        return (Player) f.get(null);
    }
}
