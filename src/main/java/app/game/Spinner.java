/*
 * List built by MenuScreen.createMenu that moves its selection on actions 2 and 5 and paints a
 * filled background behind its rows; pointer presses do nothing.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

final class Spinner extends ItemList {

    Spinner(MenuScreen menuScreen) {
    }

    public final void pointerPressed() {
    }

    protected final void handleKeys() {
        if (this.focusedItem != null) this.focusedItem.update();

        int key = GameCanvas.pressedAction;
        // softKeyEnabled reads the second action slot instead of the first.
        if (this.softKeyEnabled) key = GameCanvas.pressedActionSecond;

        if ((key != 2) && (key != 5)) {
            return;
        }

        // Action 2 steps back one and action 5 steps forward one; the listener then gets the new
        // index as the action type.
        if (key == 2) {
            this.selectedIndex -= 1;
        } else {
            this.selectedIndex += 1;
        }

        ensureSelectionVisible();

        this.listener.onAction(this, this.selectedIndex);
    }

    public final void paint(Graphics g) {
        g.setColor(5876190);

        g.fillRect(this.originX, this.originY, this.viewWidth, this.totalHeight);

        super.paint(g);
    }
}
