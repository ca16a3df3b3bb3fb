/*
 * Shows text as a popup: the text is wrapped into a list under a 25-pixel header, and the popup
 * grows and re-centers when the text is taller than the inner area. Keys 8, 99 or 98, or any
 * pointer release, close it by clearing slot 1 of screenStack.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TextPopup extends MenuScreen {
    public TextPopup() {
        setLayoutMode((byte) 1);
        this.innerLeft = this.areaLeft;
        // The top 25 pixels hold the header painted in paintFrame as bands of 12, 11 and 2 pixels.
        this.innerTop = this.areaTop + 25;
        this.innerWidth = this.areaWidth;
        this.innerHeight = this.areaHeight - 25;
    }

    public final void showText(String text) {
        // Wrapped only to measure height, at innerWidth minus 11, the width also given to
        // createFromText; each line takes the font height plus 1.
        String[] lines = Util.wrapLines(text, Util.defaultFont, (this.innerWidth - 5) - 6);
        int textHeight = lines.length * (Util.defaultFont.getHeight() + 1);
        ItemList itemList = ChoiceList.createFromText(text, (this.innerWidth - 5) - 6, Util.defaultFont);
        addItem(itemList);
        // Example: 10 lines with a 15-pixel font give 160, which fits a 200-pixel inner area, so
        // the list fills that area unchanged.
        if (textHeight < this.innerHeight) {
            itemList.setBounds(this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
            return;
        }
        // Taller text grows the popup to textHeight + 25 and centers it, clamped at 0: 400 on a
        // 320-pixel screen gives areaHeight 425 and areaTop 0.
        this.areaHeight = textHeight + 25;
        this.innerHeight = textHeight;
        this.areaTop = (GameCanvas.screenHeight - this.areaHeight) / 2 > 0 ? (GameCanvas.screenHeight - this.areaHeight) / 2 : 0;
        this.innerTop = this.areaTop + 25;
        itemList.setBounds(this.innerLeft, this.innerTop, this.innerWidth, textHeight);
    }

    public final void paintFrame(Graphics g) {
        int headerH = 12;
        int shadowW = 11;
        int radius = 2;
        g.setFont(Util.defaultFont);
        g.setClip(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);
        g.setColor(16777215);
        g.fillRect(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);
        g.setColor(0);
        // Width and height minus 1 keep the border on the area's last pixel row and column.
        g.drawRect(this.areaLeft, this.areaTop, this.areaWidth - 1, this.areaHeight - 1);
        int y = this.areaTop;
        g.setColor(5876190);
        g.fillRect(this.areaLeft, y, this.areaWidth, headerH);
        int y2 = y + headerH;
        g.setColor(3315412);
        g.fillRect(this.areaLeft, y2, this.areaWidth, shadowW);
        int y3 = y2 + shadowW;
        g.setColor(4159242);
        g.fillRect(this.areaLeft, y3, this.areaWidth, radius);
    }

    public final void handleKey() {
        if (GameCanvas.pressedActionSecond == 8 || GameCanvas.pressedActionSecond == 99 || GameCanvas.pressedActionSecond == 98) {
            GameCenterCanvas.screenStack[1] = null;
        }
    }

    public final void pointerReleased() {
        GameCenterCanvas.screenStack[1] = null;
    }

    public final void paintChildren(Graphics g) {
        super.paintChildren(g);
    }
}
