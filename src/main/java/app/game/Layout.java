/*
 * Works out a screen rectangle for one of several layout modes, scaled from the GameCanvas screen
 * size, and derives an inner area inset by one pixel and the border width. Child elements are
 * painted in order, clipped to the area, after paintFrame, which subclasses can override. Pointer
 * hits are tested against the inner area.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Layout extends Element
{

    public Vector children;
    public int areaWidth;
    public int areaHeight;
    public int areaLeft;
    public int areaTop;
    public int innerLeft;
    public int innerTop;
    public int innerWidth;
    public int innerHeight;
    private String title;

    public Layout()
    {
        children = new Vector();
        // Mode 0 is the whole screen.
        setLayoutMode((byte)0);
    }

    public final void setLayoutMode(byte byte0)
    {
        short short1 = GameCanvas.screenWidth;
        short short2 = GameCanvas.screenHeight;
        if(byte0 == 0)
        {
            areaTop = 0;
            areaLeft = 0;
            areaWidth = short1;
            areaHeight = short2;
        } else
        if(byte0 == 1)
        {
            // Mode 1 is a centred box; e.g. a 240x320 screen gives width 160 (two thirds), height
            // 106 (a third), left 40 and top 107.
            areaWidth = short1 <= 220 ? (short1 << 2) / 5 : (short1 << 1) / 3;
            areaHeight = short2 <= 300 ? short2 / 2 : short2 / 3;
            areaLeft = short1 - areaWidth >> 1;
            areaTop = short2 - areaHeight >> 1;
        } else
        if(byte0 == 4)
        {
            // Mode 4 takes 8/9 of the width and 3/5 of the height, centred horizontally, with a
            // third of the spare height above it.
            areaWidth = (short1 << 3) / 9;
            areaHeight = (short2 * 3) / 5;
            areaLeft = short1 - areaWidth >> 1;
            areaTop = (short2 - areaHeight) / 3;
        } else
        if(byte0 == 5)
        {
            // Mode 5 is full width, with 25-pixel margins at top and bottom.
            areaWidth = short1;
            areaHeight = short2 - 50;
            areaLeft = 0;
            areaTop = 25;
        } else
        if(byte0 == 6)
        {
            // Mode 6 is a 150-pixel-high full-width band, with a third of the spare height above
            // it. Other mode values leave the previous area unchanged.
            areaWidth = short1;
            areaHeight = 150;
            areaLeft = short1 - areaWidth >> 1;
            areaTop = (short2 - areaHeight) / 3;
        }
        title = null;
        innerLeft = areaLeft + 1;
        innerWidth = areaWidth - 2;
        if(title != null)
        {
            innerTop = areaTop + Util.titleHeight;
            innerHeight = (areaHeight - Util.titleHeight - 1) - Util.footerHeight;
        } else
        {
            // The inner area is inset by 1 pixel plus Util.borderWidth at top and bottom, and by 1
            // pixel at each side.
            innerTop = areaTop + 1 + Util.borderWidth;
            innerHeight = (areaHeight - 1 - 1) - Util.borderWidth - Util.borderWidth;
        }
    }

    public void paintFrame(Graphics g)
    {
    }

    public void paint(Graphics g)
    {
        paintFrame(g);
        // The frame is painted before the clip is set, so only the children are limited to the
        // area.
        g.setClip(areaLeft, areaTop, areaWidth, areaHeight);
        paintChildren(g);
    }

    public void paintChildren(Graphics g)
    {
        for(int i = 0; i < children.size(); i++)
        {
            Element element = (Element)children.elementAt(i);
            element.paint(g);
        }

    }

    public final boolean containsPointer()
    {
        return Util.pointInRect(GameCanvas.pointerX, GameCanvas.pointerY, innerLeft, innerTop, innerWidth, innerHeight);
    }
}
