/*
 * Boots the game through the emulator runner and checks the title screen: it is the current
 * display, key codes move and wrap its cursor and toggle sound, and the renderer draws numbers one
 * digit per cell. Each test works on static state in GameCanvas, GameCore and SpriteRenderer that
 * outlives a single test, so setUp forces status 2 before every test. Drawing goes into an
 * off-screen 240x320 image, and single pixels are read back from it with getRGB.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.render.Renderer;
import app.render.SpriteRenderer;
import harness.EmulatorRunner;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class GameMIDletTest {
    private GameMIDlet midlet;

    @Before
    public void setUp() throws Exception {
        midlet = Boot.game();
        // Whatever status an earlier test left behind, each test starts from status 2.
        GameCanvas.setGameStatus((byte) 2);
    }

    @Test
    public void startsOnTheTitleMenuAndDrawsIt() {
        assertSame(GameCanvas.instance, Display.getDisplay(midlet).getCurrent());
        assertEquals(2, GameCanvas.gameStatus);
        Image screen = Image.createImage(240, 320);
        GameCanvas.instance.paint(screen.getGraphics());
        // With status 2, painting the title queues no sprites in SpriteRenderer.
        assertEquals(0, SpriteRenderer.spriteCount);
    }

    @Test
    public void arrowsMoveTheCursorAroundAndFireSwitchesTheSound() {
        // These two assertions pin a wrap in both directions: one press of key -1 lands the cursor
        // on 5, and one press of key -2 brings it back to 0. That makes six entries, 0 to 5.
        GameCanvas.instance.keyPressed(-1);
        assertEquals(5, GameCanvas.instance.menuCursor);
        GameCanvas.instance.keyPressed(-2);
        assertEquals(0, GameCanvas.instance.menuCursor);
        // Four more presses of key -2 move the cursor from 0 to entry 4, where key -5 toggles
        // GameCore.soundOn.
        for (int i = 0; i < 4; i++) {
            GameCanvas.instance.keyPressed(-2);
        }
        boolean before = GameCore.soundOn;
        GameCanvas.instance.keyPressed(-5);
        assertEquals(!before, GameCore.soundOn);
        GameCanvas.instance.keyPressed(-5);
        assertEquals(before, GameCore.soundOn);
        // Toggling sound twice restores the flag and never leaves the title status.
        assertEquals(2, GameCanvas.gameStatus);
    }

    @Test
    public void numbersAreDrawnOneDigitCellEachFromTheLeft() {
        Image screen = Image.createImage(240, 320);
        // This first drawAll flushes anything already queued, so the count asserted next starts
        // from zero.
        SpriteRenderer.drawAll(screen.getGraphics());
        // The value 305 has three digits, so the call queues three sprites and returns 3.
        assertEquals(3, Renderer.drawNumberTight(57, 305, 10, 10, 12, 0, 20, 0, 14, 0));
        assertEquals(3, SpriteRenderer.spriteCount);
        SpriteRenderer.drawAll(screen.getGraphics());
        // The top-left pixel of image 57 shows up at (44,15) but not at (48,15), which fixes where
        // the digit cells fall.
        int digit = pixel(SpriteRenderer.getImage(57), 0, 0);
        assertEquals(digit, pixel(screen, 44, 15));
        assertFalse(digit == pixel(screen, 48, 15));
    }

    /**
     * Reads one ARGB pixel: a one-element buffer with scan length 1 covering a 1x1 region at
     * (x,y).
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
