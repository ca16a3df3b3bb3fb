/*
 * Input-style row with an optional label on the left and a bordered value box after it; the value
 * text is centred in the box and clipped to it. The constructor fixes the layout, and
 * setLabelWidth or setValueWidth can reset it. paintBackground draws nothing, so only the box gets
 * a fill.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabeledField
        extends FocusableItem {

    public String label;

    public int valueX;

    /**
     * Space in pixels between the end of the label and the value box.
     */
    private byte gap = 4;

    private int valueWidth;

    private int labelX;

    public final void setLabelWidth(int width) {
        if (this.label != null) {
            // Both branches give the box whatever width is left after a 5-pixel right margin and
            // the given label width.
            this.valueWidth = this.width - 5 - width;
            this.valueX = width;
        } else {
            this.valueWidth = (this.width - width - 5);
            this.valueX = width;
        }
    }

    public final void setValueWidth(int width) {
        this.valueWidth = width;
        // The item's width becomes box start plus box width, dropping any right margin.
        this.width = (this.valueX + width);
    }

    public LabeledField(String lbl, Font f, int w) {
        this.offsetX = 0;

        this.label = lbl;
        this.width = w;

        this.font = f;

        if (lbl != null) {
            int lw = f.stringWidth(lbl);
            // With width 120 and a label 30 wide, the box starts at 5 + 30 + 4 = 39 and is 120 -
            // 30 - 4 - 10 = 76 wide, leaving 5 on the right.
            this.valueWidth = (w - lw - this.gap - 10);
            this.labelX = 5;
            this.valueX = (this.labelX + lw + this.gap);
        } else {
            this.valueWidth = (w - 10);
            this.valueX = 5;
        }

        this.height = (f.getHeight() + 4);
    }

    public final void paintText(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }

        if (this.label != null) {
            g.setColor(0);
            g.drawString(this.label, this.offsetX + this.labelX, this.offsetY + 3, 0);
        }

        Util.saveClip(g);
        g.setClip(this.offsetX + this.valueX, this.offsetY, this.valueWidth, this.height);

        g.setColor(Util.textColors[0]);

        if (this.text != null)
            g.drawString(this.text, this.offsetX + this.valueX + (this.valueWidth >> 1), this.offsetY + 2, 17);

        Util.restoreClip(g);
    }

    public final void paintBackground(Graphics g, int color) {
    }

    public final void paintWithColor(Graphics g) {
        g.setColor(16777215);

        g.fillRect(this.offsetX + this.valueX, this.offsetY, this.valueWidth, this.height);

        g.setColor(13158600);
        g.drawRect(this.offsetX + this.valueX, this.offsetY, this.valueWidth - 1, this.height - 1);

        paintText(g);
    }

    public final void paintSelected(Graphics g) {
        g.setColor(16777215);

        g.fillRect(this.offsetX + this.valueX, this.offsetY, this.valueWidth, this.height);

        g.setColor(5876190);

        g.drawRect(this.offsetX + this.valueX, this.offsetY, this.valueWidth - 1, this.height - 1);
        g.drawRect(this.offsetX + this.valueX + 1, this.offsetY + 1, this.valueWidth - 3, this.height - 3);

        paintText(g);
    }
}
