/*
 * Bordered box that wraps its text into a ChoiceList and paints, updates and scroll-tests through
 * that list. The box is inset 2 pixels on every side, with a double border when selected and a
 * single border otherwise.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class WrappedText
        extends FocusableItem {

    private ChoiceList text2;

    public WrappedText(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setText(String s) {
        // Null removes the wrapped list but leaves the previous text field unchanged.
        if (s == null) {
            this.text2 = null;
            return;
        }
        this.text = s;

        // Needs owner set, for its font, and the item already placed, because the bounds use the
        // current offsets; the wrap width is width - 9, so 91 for a width of 100.
        ChoiceList cl = ChoiceList.createFromText(s, this.width - 5 - 2 - 2, this.owner.font);
        cl.setBounds(this.offsetX + 2, this.offsetY + 2, this.width - 2 - 2, this.height - 2 - 2);
        this.text2 = cl;
    }

    public final void paintText(Graphics g) {
        if (this.text2 != null) {
            g.setColor(0);
            this.text2.paint(g);
        }
    }

    public final void paintWithColor(Graphics g) {
        g.setColor(16777215);

        g.fillRect(this.offsetX + 2, this.offsetY + 2, this.width - 2 - 2, this.height - 2 - 2);

        g.setColor(13158600);
        g.drawRect(this.offsetX + 2, this.offsetY + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);

        paintText(g);
    }

    public final void paintSelected(Graphics g) {
        Util.fillBox(g, 16777215, Util.borderColors[0], this.offsetX + 2, this.offsetY + 2, this.width - 2 - 2, this.height - 2 - 2);

        g.setColor(16777215);

        g.fillRect(this.offsetX + 2, this.offsetY + 2, this.width - 2 - 2, this.height - 2 - 2);

        g.setColor(5876190);

        g.drawRect(this.offsetX + 2, this.offsetY + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
        g.drawRect(this.offsetX + 2 + 1, this.offsetY + 2 + 1, this.width - 2 - 2 - 3, this.height - 2 - 2 - 3);

        paintText(g);
    }

    public final void update() {
        if (this.text2 != null) this.text2.update();
    }

    public final boolean canMoveDown() {
        // True when there is no scrollable text or the text is already at its bottom; canMoveUp
        // does the same for the top.
        if ((this.text2 != null) && (this.text2.scrollable)) {
            return this.text2.isAtBottom();
        }
        return true;
    }

    public final boolean canMoveUp() {
        if ((this.text2 != null) && (this.text2.scrollable)) {
            return this.text2.isAtTop();
        }
        return true;
    }
}
