/*
 * Before each test, setUp sets up SpriteRenderer with image names "0" to "114" and a zero offset.
 * The tests queue drawing requests through Renderer, call SpriteRenderer.drawAll on a fresh
 * mutable image, and read single pixels back. A separate test checks that SoundPlayer closes the
 * player it replaces.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.Test;
import harness.EmulatorRunner;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class RenderTest {

    @Before
    public void setUp() {
        // One name per image index. Image 41, used below, is among them.
        String[] names = new String[115];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        SpriteRenderer.initSpriteArrays(240, 320, 500, names, false);
        SpriteRenderer.setOffset(0, 0);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so comparisons use RGB only.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void drawAllDrawsTheQueueInDepthOrderAndEmptiesIt() {
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        // The rectangles overlap from 30 to 60. The red one is queued first but has the higher
        // last argument (5 against 1), and it is the one seen at 40,40, so it draws later.
        Renderer.addRectBool((byte) 1, 10, 10, 50, 50, true, 20, 0xFF0000, 5);
        Renderer.addRectBool((byte) 1, 30, 30, 50, 50, true, 20, 0x0000FF, 1);
        assertEquals(2, SpriteRenderer.spriteCount);

        SpriteRenderer.drawAll(g);

        assertEquals(0xFF0000, pixel(screen, 40, 40));
        assertEquals(0x0000FF, pixel(screen, 70, 70));
        // drawAll empties the queue. A second call over a white fill draws nothing.
        assertEquals(0, SpriteRenderer.spriteCount);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        SpriteRenderer.drawAll(g);
        assertEquals(0xFFFFFF, pixel(screen, 40, 40));
    }

    @Test
    public void queuedSpriteDrawsItsImageRegionAndOffScreenOnesAreCulled() {
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        int colour = pixel(SpriteRenderer.getImage(41), 0, 0);
        Renderer.addImageRaw(41, 100, 100, 0, 0, 29, 13, 20, (byte) 0, 0);
        // x 500 lies beyond the 240-pixel width, so this request is dropped and only one sprite is
        // counted.
        Renderer.addImageRaw(41, 500, 100, 0, 0, 29, 13, 20, (byte) 0, 0);
        assertEquals(1, SpriteRenderer.spriteCount);

        SpriteRenderer.drawAll(g);

        // 110,105 lies inside the 29x13 region drawn at 100,100. 140 lies past its right edge and
        // stays white.
        assertEquals(colour, pixel(screen, 110, 105));
        assertEquals(0xFFFFFF, pixel(screen, 140, 105));
    }

    @Test
    public void loadSpriteDataReadsPiecesFramesAndBoxes() {
        short[][] table = SpriteRenderer.loadSpriteData("r0.bin");

        assertEquals(2 + 108, table.length);
        assertArrayEquals(new short[] {0, 0, 32, 48}, table[0]);
        assertArrayEquals(new short[] {0, 0, -16, -48}, table[2]);
        // Table 1 holds eight shorts for each of the 108 frames.
        assertEquals(108 * 8, table[1].length);
        assertArrayEquals(new int[] {-12, 0, 24, 48}, GameBase.frameBounds(table[1], 0, false, true));
        assertArrayEquals(new int[] {-20, -8, 40, 32}, GameBase.frameBounds(table[1], 107, true, true));
    }

    @Test
    public void theFastPathKeepsAClippedImagesClipAndDrawsCode5AsThePlainPathDoes() {
        // The last argument true selects the fast path. The image names set up in setUp are
        // reused.
        SpriteRenderer.initSpriteArrays(240, 320, 500, SpriteRenderer.imageNames, true);
        // 3x2: red, green, blue over yellow, cyan, magenta.
        SpriteRenderer.images[0] = Image.createRGBImage(new int[] {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF, 0xFF00FF}, 3, 2, false);
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        // Kind 8 clips the whole image at 100,100 to its first column.
        Renderer.addImageFull((byte) 8, 0, 100, 100, 100, 100, 1, 2, 0, 0, 3, 2, 20, (byte) 0, 0);
        // Code 5 is Sprite.TRANS_MIRROR_ROT270, as on the plain path: the image transposed.
        Renderer.addImageRaw(0, 10, 10, 0, 0, 3, 2, 20, (byte) 5, 0);

        SpriteRenderer.drawAll(g);

        // Only column x 100 of the 3x2 image survives the clip: red at 100 and white at 101.
        assertEquals(0xFF0000, pixel(screen, 100, 100));
        assertEquals(0xFFFFFF, pixel(screen, 101, 100));
        // Transposed, the image becomes 2x3 with dest(x,y) = src(y,x). dest(0,2) is src(2,0),
        // blue, and dest(1,0) is src(0,1), yellow.
        assertEquals(0x0000FF, pixel(screen, 10, 12));
        assertEquals(0xFFFF00, pixel(screen, 11, 10));
    }

    @Test
    public void fillPixelBufferFillsARectangleOfTheScreen() {
        Image screen = Image.createImage(240, 320);
        SpriteRenderer.fillPixelBuffer(screen.getGraphics(), 10, 10, 50, 40, 1, 1, 0x0000FF);

        // The 50x40 fill at 10,10 covers x 10 to 59 and y 10 to 49, so 59,49 is blue and 60,49 is
        // white.
        assertEquals(0x0000FF, pixel(screen, 59, 49));
        assertEquals(0xFFFFFF, pixel(screen, 60, 49));
    }

    @Test
    public void theLogoTuneClosesThePlayerItReplaces() {
        SoundPlayer sound = new SoundPlayer(new String[] {"0.mid", "1.mid", "2.mid", "3.mid", "4.mid", "5.mid", "6.mid"}, new int[] {-1, -1, -1, -1, -1, -1, -1});
        // The player that the constructor left in the static field, before the logo tune replaces
        // it.
        Player track0 = SoundPlayer.player;

        sound.playLogoMusic();

        assertEquals(Player.CLOSED, track0.getState());
        // Stops every player so that none outlives the test.
        SoundPlayer.stopAll();
    }
}
