/*
 * Stand-in for the Nokia UI extension (com.nokia.mid.ui), which the phone supplies and no
 * registry serves. Only the member the game calls is here: it wraps a MIDP Graphics so that
 * DirectGraphics.drawImage can be mapped onto Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
