package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Base for items that paint differently when focused; subclasses override the paint steps.
 */
public class FocusableItem
        extends ListItem2 {

    public boolean focused;

    public void paintWithColor(Graphics g) {
        g.setColor(14013909);
        g.fillRect(this.offsetX, this.offsetY, this.width, this.height);

        paintText(g);
    }

    public void paintSelected(Graphics g) {
        g.setColor(5876190);
        g.fillRect(this.offsetX, this.offsetY, this.width, this.height);

        paintText(g);
    }

    public void paintBackground(Graphics g, int color) {
        g.setColor(5876190);
        g.fillRect(this.offsetX, this.offsetY, this.width, this.height);
    }

    /**
     * paintSelected and paintWithColor already call paintText in this class, so text is drawn
     * twice unless a subclass changes that. A focused item (a screen's button) is drawn selected.
     */
    public final void paint(Graphics g) {
        if (this.focused) {
            paintBackground(g, this.color);
            paintSelected(g);
            paintText(g);
        } else {
            paintWithColor(g);
            paintText(g);
        }
    }
}
