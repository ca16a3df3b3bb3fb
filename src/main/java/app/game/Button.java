/*
 * Draws a text button whose look depends on a state byte and an enabled flag, and reports a
 * pointer release inside its bounds to its listener. FocusableItem.paint calls paintSelected when
 * the button is focused and paintWithColor otherwise. Here paintText and paintBackground draw
 * nothing, so those two methods alone draw the fill and the centred text.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button
        extends FocusableItem {

    public boolean enabled = true;

    /**
     * Painting handles 0, 1 and 2 only; any other value leaves the button undrawn apart from
     * setting the font.
     */
    public byte state = 0;

    public Button(String text, Font font) {
        this.text = text;
        this.font = font;

        int tw = font.stringWidth(text);

        this.height = (this.font.getHeight() + 4);

        // Width is text width plus 24, so text 40 pixels wide gives 64; height is font height plus
        // 4.
        this.width = (tw + 10 + 10 + 4);
    }

    public static Button create(String text, Font font) {
        int tw = font.stringWidth(text);

        Button btn = new Button(text, font);

        // Narrows the width the constructor set to text width plus 8, so 40 becomes 48 instead of
        // 64.
        btn.width = (tw + 2 + 2 + 4);

        return btn;
    }

    public Button(String text, Font font, int width) {
        this(text, font);
        // The given width replaces the computed one; height stays font height plus 4.
        this.width = width;
    }

    public final void paintText(Graphics g) {
    }

    public final void paintBackground(Graphics g, int color) {
    }

    public final void paintWithColor(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }
        // State 1 draws only the text with no fill, so whatever lies beneath shows through; states
        // 0 and 2 fill the box first.
        switch (this.state) {
            case 1:
                if (this.enabled) g.setColor(16748288);
                else g.setColor(6323083);
                Util.drawCentered(g, this.text, this.offsetX + (this.width >> 1), this.offsetY + (this.height >> 1));
                break;
            case 2:
            case 0:
                g.setColor(12703200);
                g.fillRect(this.offsetX, this.offsetY, this.width, this.height);

                if (this.enabled) g.setColor(0);
                else g.setColor(6323083);
                Util.drawCentered(g, this.text, this.offsetX + (this.width >> 1), this.offsetY + (this.height >> 1));
        }
    }

    public final void paintSelected(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }

        switch (this.state) {
            case 1:
            case 0:
                if (this.enabled) g.setColor(3315412);
                else g.setColor(9868950);
                g.fillRect(this.offsetX, this.offsetY, this.width, this.height);

                if (this.enabled) g.setColor(0);
                else g.setColor(6323083);
                Util.drawCentered(g, this.text, this.offsetX + (this.width >> 1), this.offsetY + (this.height >> 1));
                break;
            case 2:
                if (this.enabled) g.setColor(3315412);
                else g.setColor(9868950);
                g.fillRect(this.offsetX, this.offsetY, this.width, this.height);

                if (this.enabled) g.setColor(16777215);
                else g.setColor(6323083);
                Util.drawCentered(g, this.text, this.offsetX + (this.width >> 1), this.offsetY + (this.height >> 1));
        }
    }

    public final void pointerReleased() {
        // The hit test uses the current pointer position; the listener, if one is set, gets action
        // id 1.
        if (Util.pointInRect(GameCanvas.pointerX, GameCanvas.pointerY, this.offsetX, this.offsetY, this.width, this.height)) {
            Util.log("**********button has pressed*********************");
            if (this.listener != null)
                this.listener.onAction(this, 1);
        }
    }
}
