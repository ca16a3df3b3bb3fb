/*
 * Paints a tab label in the right half of its MenuScreen, starting at menu.areaWidth / 2. A
 * selected tab gets a filled highlight, coloured with white text while its owning list is active
 * and white otherwise. paintBackground is empty, so only this painting shows.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Right tab of a two-tab menu (MenuScreen.createMenu), its label centred in the right half.
 */
final class PageButton extends ListItem2 {
	private MenuScreen menu;

	PageButton(MenuScreen menu, int action, String name, Font font) {
		super(0, name, font);
		this.menu = menu;
	}

	public final void paintText(Graphics g) {
		if (owner.getSelectedItem() == this) {
			if (owner.active) {
				g.setColor(3315412);
				g.fillRect(menu.areaWidth / 2,
				this.offsetY + 1, this.width, this.height - 1);
				g.setColor(0xffffff);
				g.drawString(this.text, menu.areaWidth
				/ 2 + (this.width / 2), this.offsetY
				+ ( this.height - g.getFont().getHeight() >> 1),
				17);
				return;
			}
			g.setColor(0xffffff);
			g.fillRect(menu.areaWidth
			/ 2, this.offsetY + 1, this.width, this.height - 1);
		}

		g.setColor(0x000000);
		g.drawString(this.text, menu.areaWidth / 2 + (this.width
		/ 2), this.offsetY + ( this.height - g.getFont().getHeight() >> 1),
		17);
	}

	public final void paintBackground( Graphics g, int offsetY) {
	}
}
