/*
 * One text row or fragment of an ItemList: it holds text, colour, font, size and an offset in the
 * list's content coordinates, and paints itself there. A colour of 0x1ff01 means the item has no
 * colour of its own, so the colour already set on the Graphics is kept.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListItem2 extends Element
{

    public int color;
    public String text;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public ItemList owner; // 父节点
    public byte touchState;

    public ListItem2()
    {
        color = 0x1ff01;
        touchState = 0;
        // An indent of 5 pixels, which ItemList rows created with this constructor keep.
        offsetX = 5;
    }

    public ListItem2(String s)
    {
        color = 0x1ff01;
        touchState = 0;
        // Offset and size stay 0 here, so the caller must set them.
        text = s;
    }

    public ListItem2(int i, String s, Font font1)
    {
        color = 0x1ff01;
        touchState = 0;
        color = i;
        font = font1;
        text = s;
        // Size is measured with the given font, which must not be null.
        width = font1.stringWidth(text);
        height = font1.getHeight();
    }

    public void paintSelected(Graphics graphics)
    {
        paintHighlighted(graphics);
    }

    public void paintWithColor(Graphics graphics)
    {
        if(color != 0x1ff01)
            graphics.setColor(color);
        paintText(graphics);
    }

    public void paintText(Graphics g)
    {
        if(font != null)
            g.setFont(font);
        if(text != null)
            g.drawString(text, offsetX, offsetY, 0);
    }

    public final void paintHighlighted(Graphics g)
    {
        // Highlighted text is always drawn in white.
        g.setColor(0xffffff);
        paintText(g);
    }

    public void paint(Graphics graphics)
    {
        paintWithColor(graphics);
    }

    public void paintBackground(Graphics graphics, int i)
    {
        graphics.setColor(i);
        graphics.fillRect(offsetX, offsetY, width, height);
    }

    public final boolean containsPoint(int x, int y)
    {
        return Util.pointInRect(x, y, offsetX, offsetY, width, height);
    }

    public boolean canMoveUp()
    {
        // Returning false stops ItemList from moving the selection up past this item.
        return true;
    }

    public boolean canMoveDown()
    {
        return true;
    }

    public void pointerPressed()
    {
    }

    public void pointerReleased()
    {
        // GameCanvas.pointerX/pointerY are compared directly with this item's offsets, so they
        // must already be in the item's coordinate frame.
        if(Util.pointInRect(GameCanvas.pointerX, GameCanvas.pointerY, offsetX, offsetY, width, height))
        {
            Util.log("**********baseItem has pressed*********************");
            if(listener != null)
                listener.onAction(this, 1);
        }
    }

    public final boolean containsPointer()
    {
        return Util.pointInRect(GameCanvas.pointerX, GameCanvas.pointerY, offsetX, offsetY, width, height);
    }
}
