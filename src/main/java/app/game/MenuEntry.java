/*
 * Left-hand menu row that fills a highlight when selected and centres its label in the left half
 * of the menu's area.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MenuEntry
        extends ListItem2 {

    private MenuScreen menu;

    MenuEntry(MenuScreen m, int targetScreen, String label, Font font) {
        super(0, label, font);
        this.menu = m;
    }

    public final void paintText(Graphics g) {
        if (this.owner.getSelectedItem() == this) {
            if (this.owner.active) {
                g.setColor(3315412);
                // x is areaWidth/50 + 2, not offsetX; with areaWidth 240 that is 6, and the label
                // centre is 6 + 114/2 = 63.
                g.fillRect(this.menu.areaWidth / 50 + 2, this.offsetY + 1, this.width, this.height - 1);
                g.setColor(16777215);
                g.drawString(this.text, this.menu.areaWidth / 50 + 2 + (this.menu.areaWidth / 2 - this.menu.areaWidth / 50 - 2) / 2, this.offsetY + (this.height - g.getFont().getHeight() >> 1), 17);
                return;
            }
            // When the list is inactive, the selected row gets a white fill with the black label
            // drawn over it.
            g.setColor(16777215);
            g.fillRect(this.menu.areaWidth / 50 + 2, this.offsetY + 1, this.width, this.height - 1);
        }

        g.setColor(0);

        g.drawString(this.text, this.menu.areaWidth / 50 + 2 + (this.menu.areaWidth / 2 - this.menu.areaWidth / 50 - 2) / 2, this.offsetY + (this.height - g.getFont().getHeight() >> 1), 17);
    }

    public final void paintBackground(Graphics g, int color) {
    }
}
