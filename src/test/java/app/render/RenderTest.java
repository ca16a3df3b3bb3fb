package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import harness.EmulatorRunner;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class RenderTest {

    @Before
    public void setUp() {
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
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void drawAllDrawsTheQueueInDepthOrderAndEmptiesIt() {
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        Renderer.addRectBool((byte) 1, 10, 10, 50, 50, true, 20, 0xFF0000, 5);
        Renderer.addRectBool((byte) 1, 30, 30, 50, 50, true, 20, 0x0000FF, 1);
        assertEquals(2, SpriteRenderer.spriteCount);

        SpriteRenderer.drawAll(g);

        assertEquals(0xFF0000, pixel(screen, 40, 40));
        assertEquals(0x0000FF, pixel(screen, 70, 70));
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
        Renderer.addImageRaw(41, 500, 100, 0, 0, 29, 13, 20, (byte) 0, 0);
        assertEquals(1, SpriteRenderer.spriteCount);

        SpriteRenderer.drawAll(g);

        assertEquals(colour, pixel(screen, 110, 105));
        assertEquals(0xFFFFFF, pixel(screen, 140, 105));
    }

    @Test
    public void loadSpriteDataReadsPiecesFramesAndBoxes() {
        short[][] table = SpriteRenderer.loadSpriteData("r0.bin");

        assertEquals(2 + 108, table.length);
        assertArrayEquals(new short[] {0, 0, 32, 48}, table[0]);
        assertArrayEquals(new short[] {0, 0, -16, -48}, table[2]);
        assertEquals(108 * 8, table[1].length);
        assertArrayEquals(new int[] {-12, 0, 24, 48}, GameBase.frameBounds(table[1], 0, false, true));
        assertArrayEquals(new int[] {-20, -8, 40, 32}, GameBase.frameBounds(table[1], 107, true, true));
    }
}
