/*
 * Stand-in for the Nokia UI extension's DirectGraphics (see DirectUtils). drawImage draws the
 * whole image with a Nokia manipulation (flips and counter-clockwise rotations), mapped onto the
 * matching MIDP Sprite transform of Graphics.drawRegion. The wrapped Graphics keeps its clip.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    private final Graphics graphics;

    DirectGraphics(Graphics g) {
        graphics = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y, anchor);
    }

    static int transform(int manipulation) {
        boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
        int rotation = manipulation & 0x0FFF;
        if (flipV) {
            // A vertical flip is a horizontal flip turned by 180 degrees.
            flipH = true;
            rotation = (rotation + 180) % 360;
        }
        // Nokia rotates counter-clockwise, the Sprite transforms clockwise.
        switch (rotation) {
            case ROTATE_90:
                return flipH ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT270;
            case ROTATE_180:
                return flipH ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
            case ROTATE_270:
                return flipH ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT90;
            default:
                return flipH ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        }
    }
}
