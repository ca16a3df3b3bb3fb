/*
 * Two-button dialog shown in overlay slot 1 of GameCenterCanvas.screenStack. setMessage wraps the
 * message into one ChoiceList and adds the OK and cancel buttons to it; picking one stores result
 * and calls onResult. okLabel and cancelLabel are read only by setMessage, so they must be set
 * before it runs. The frame is a plain bordered box with no soft-key labels, and handleKey lets
 * the list read input after the base screen's own key handling.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class ConfirmScreen extends MenuScreen {

    private ChoiceList message;

    /**
     * 0 until a choice is made, then 1 for list index 0 and 2 for any other index.
     */
    public int result = 0;

    public String okLabel = "确定";

    public String cancelLabel = "取消";

    public ConfirmScreen() {
        // No soft-key labels: the left key must not open the main menu over the dialog.
        this.menuLabels = new String[]{"", ""};
        setLayoutMode((byte) 1);
        this.innerLeft = this.areaLeft;
        this.innerTop = this.areaTop;
        this.innerWidth = this.areaWidth;
        this.innerHeight = this.areaHeight;
        try {
            // Blocks the constructing thread for 600 ms before returning.
            Thread.sleep(600L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void setMessage(String text) {
        // Text wider than ten elevenths of the inner width picks layout mode 4; an inner width of
        // 220 gives a 200-pixel limit.
        int maxWidth = this.innerWidth * 10 / 11;
        int textWidth = Util.font.stringWidth(text);
        if (textWidth > maxWidth) {
            setLayoutMode((byte) 4);
        } else {
            setLayoutMode((byte) 1);
        }

        // Inner bounds are copied from the area again after setLayoutMode.
        this.innerLeft = this.areaLeft;
        this.innerTop = this.areaTop;
        this.innerWidth = this.areaWidth;
        this.innerHeight = this.areaHeight;

        ChoiceList choiceList = ChoiceList.createFromText(text, maxWidth, Util.font);
        choiceList.font = Util.font;

        Button okBtn = Button.create(this.okLabel, Util.font);

        choiceList.addItem(okBtn);
        // Each button is also pushed onto itemList, as the last element of items after the add.
        choiceList.itemList.addElement(choiceList.items.lastElement());

        Button cancelBtn = Button.create(this.cancelLabel, Util.font);
        choiceList.appendInline(cancelBtn);

        cancelBtn.offsetX += 10;

        choiceList.itemList.addElement(choiceList.items.lastElement());

        choiceList.active = true;
        choiceList.selectedIndex = 0;

        addItem(choiceList);
        // The shift binds after the sum, so x is (innerLeft + innerWidth) / 4; innerLeft 0 and
        // innerWidth 240 give x 60.
        choiceList.setBounds(this.innerLeft + this.innerWidth >> 2, this.innerTop + 20, this.innerWidth, this.innerHeight);
        this.message = choiceList;
    }

    public final void paintFrame(Graphics g) {
        g.setClip(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);
        g.setColor(16777215);
        g.fillRect(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);
        g.setColor(5876190);

        g.drawRect(this.areaLeft, this.areaTop, this.areaWidth - 1, this.areaHeight - 1);

        g.setColor(0);
    }

    public final void paintChildren(Graphics g) {
        super.paintChildren(g);
    }

    public final void handleKey() {
        super.handleKey();
        this.message.update();

        // Second-slot actions 8, 99 and 98 close the dialog without setting a result or calling
        // onResult; a message box that onResult put in its place stays.
        if (((GameCanvas.pressedActionSecond == 8) || (GameCanvas.pressedActionSecond == 99) || (GameCanvas.pressedActionSecond == 98)) && GameCenterCanvas.screenStack[1] == this) {
            GameCenterCanvas.screenStack[1] = null;
        }
    }

    public final void onAction(Object source, int actionId) {
        if (source == this.message) {
            if (this.message.selectedIndex == 0) {
                this.result = 1;
            } else {
                this.result = 2;
            }
            // The dialog leaves the overlay slot first, so a message box that onResult shows
            // stays up.
            GameCenterCanvas.screenStack[1] = null;
            onResult();

        }
    }

    public void onResult() {
    }
}
