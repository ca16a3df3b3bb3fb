/*
 * Base screen that paints a banded frame in one of several modes, with two soft-key labels at the
 * bottom, and routes keys and pointer events. Children added through addItem get this screen as
 * their listener and are hit-tested in insertion order; the first child under the pointer takes
 * focus and the event. Action 99 or a tap on the left label opens MainMenuScreen in overlay slot 1
 * unless the left label is empty. Action 98 or a tap on the right zone leaves to the display when
 * the right label is 返回游戏 and otherwise calls onBack.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class MenuScreen
        extends Layout implements ActionListener {

    /**
     * Index 0 is the left soft-key label and 1 the right; an empty left label turns off the main
     * menu, and the right label decides between exiting and onBack.
     */
    public String[] menuLabels = {"菜单", "上一级"};

    /**
     * Chooses the frame in paintContent: 2 adds title2, 3 drops the top bands, and any other value
     * draws the default frame.
     */
    public byte mode;

    public String title2 = "";

    // Indices into menuLabels of the left and right soft-key labels.
    private int leftLabelIndex;

    private int rightLabelIndex;

    public MenuScreen() {
        Util.log("..........father init");
        this.innerLeft = 4;
        this.innerTop = 28;
        this.innerWidth = (this.areaWidth - 4 - 4);
        // Insets 4 on each side and 28 at top and bottom, from the area size Layout holds by now;
        // an area height of 320 gives 264.
        this.innerHeight = (this.areaHeight - 25 - 25 - 3 - 3);
        this.leftLabelIndex = 0;
        this.rightLabelIndex = 1;
    }

    public void paintFrame(Graphics g) {
        paintContent(g);

        int y = this.areaHeight - 25;
        g.setColor(16777215);
        // Labels sit in the bottom 25-pixel band, centred vertically: font height 16 gives y + (25
        // - 16 >> 1) = y + 4. Anchor 20 is top-left at x 9, and anchor 24 is top-right, 9 from the
        // right edge.
        g.drawString(this.menuLabels[this.leftLabelIndex], 9, y + (25 - g.getFont().getHeight() >> 1), 20);
        g.drawString(this.menuLabels[this.rightLabelIndex], this.areaWidth - 9, y + (25 - g.getFont().getHeight() >> 1), 24);

        int y1 = this.areaHeight - 25;
        g.setColor(16777215);
        g.drawString(this.menuLabels[this.leftLabelIndex], 9, y1 + (25 - g.getFont().getHeight() >> 1), 20);
        paintRightSoftKey(g);
    }

    protected final void paintRightSoftKey(Graphics g) {
        int y = this.areaHeight - 25;
        g.setColor(16777215);
        g.drawString(this.menuLabels[this.rightLabelIndex], this.areaWidth - 9, y + (25 - g.getFont().getHeight() >> 1), 24);
    }

    protected final void paintContent(Graphics g) {

        switch (this.mode) {
            case 1:
                paintDefaultFrame(g);
                break;
            case 3:
                paintUntitledFrame(g);
                break;
            case 2:
                paintFullscreenFrame(g);
                break;
            case 0:
            default:
                paintDefaultFrame(g);
        }
    }

    private void paintDefaultFrame(Graphics g) {
        g.setClip(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);

        g.setColor(16777215);

        g.fillRect(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);

        int y = this.areaTop;
        g.setColor(5876190);

        // Two top bands, 12 then 11 pixels tall, make a 23-pixel header; two matching bands close
        // the area at the bottom.
        g.fillRect(this.areaLeft, y, this.areaWidth, 12);

        y += 12;

        g.setColor(3315412);
        g.fillRect(this.areaLeft, y, this.areaWidth, 11);

        // The shift binds after the subtraction, so an image 15 high is placed at y (25 - 15) / 2
        // = 5, anchored top-left.
        g.drawImage(GameCenterCanvas.titleBar,
                2,
                25 - GameCenterCanvas.titleBar.getHeight() >> 1,
                20);

        int buttonY = this.areaTop + this.areaHeight - 11;

        g.setColor(3315412);

        g.fillRect(this.areaLeft, buttonY, this.areaWidth, 11);

        buttonY -= 12;

        g.setColor(5876190);

        g.fillRect(this.areaLeft, buttonY, this.areaWidth, 12);

        g.setColor(12703200);
        y = 23;
        // The middle band starts at y 23 and is areaHeight - 46 tall, leaving room for both
        // 23-pixel bar pairs.
        g.fillRect(this.areaLeft, y, this.areaWidth, this.areaHeight - 46);

        g.setColor(16777215);

        g.fillRect(this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
    }

    private void paintUntitledFrame(Graphics g) {
        g.setClip(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);

        g.setColor(16777215);

        g.fillRect(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);

        int y = this.areaTop;

        int buttonY = this.areaTop + this.areaHeight - 11;

        g.setColor(3315412);

        g.fillRect(this.areaLeft, buttonY, this.areaWidth, 11);

        buttonY -= 12;

        g.setColor(5876190);

        g.fillRect(this.areaLeft, buttonY, this.areaWidth, 12);

        g.setColor(12703200);
        y = 23;
        g.fillRect(this.areaLeft, y, this.areaWidth, this.areaHeight - 46);

        g.setColor(16777215);

        // Without a header, the white content runs from areaTop for areaHeight - 28 and uses only
        // innerLeft and innerWidth.
        g.fillRect(this.innerLeft, this.areaTop, this.innerWidth, this.areaHeight - 25 - 3);
    }

    private void paintFullscreenFrame(Graphics g) {
        g.setClip(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);

        g.setColor(16777215);

        g.fillRect(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);

        int y = this.areaTop;

        g.setColor(5876190);

        g.fillRect(this.areaLeft, y, this.areaWidth, 12);

        y += 12;

        g.setColor(3315412);
        g.fillRect(this.areaLeft, y, this.areaWidth, 11);

        g.setFont(Util.font);
        g.setColor(16777215);
        // A null title is replaced with an empty string, which stays in the field.
        if (this.title2 == null) this.title2 = "";
        // The title is centred at half the area width, anchored top-centre, and centred vertically
        // in the 25-pixel header like the title image in the default frame.
        g.drawString(this.title2, this.areaWidth / 2, 25 - g.getFont().getHeight() >> 1, 17);

        int buttonY = this.areaTop + this.areaHeight - 11;

        g.setColor(3315412);

        g.fillRect(this.areaLeft, buttonY, this.areaWidth, 11);

        buttonY -= 12;

        g.setColor(5876190);

        g.fillRect(this.areaLeft, buttonY, this.areaWidth, 12);

        g.setColor(12703200);
        y = 23;
        g.fillRect(this.areaLeft, y, this.areaWidth, this.areaHeight - 46);

        g.setColor(16777215);

        g.fillRect(this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
    }

    public void onAction(Object source, int type) {
    }

    public void handleKey() {
        super.handleKey();

        // 99 and 98 are read from the first action slot, after the superclass has handled the key.
        if (GameCanvas.pressedAction == 99) {

            if (!this.menuLabels[0].equals("")) {
                GameCenterCanvas.screenStack[1] = new MainMenuScreen();
            }

        } else if (GameCanvas.pressedAction == 98) {

            // The right label must match exactly; any other text, including an empty one, goes to
            // onBack.
            if ("返回游戏".equals(this.menuLabels[1])) {
                GameCenterCanvas.exitToDisplay();
            } else {
                onBack();
            }
        }
    }

    public final void addItem(Element e) {
        // Only children added here report actions to this screen, and insertion order is the
        // hit-test order in both pointer handlers.
        e.listener = this;
        this.children.addElement(e);
    }

    public final ItemList createMenu(String leftItemName, String rightItemName, int left, int top, int width, int itemHeight, int leftOffset) {
        ItemList list = new Spinner(this);
        list.style = 1;
        list.font = Util.smallFont;

        // Style 1 makes ensureFocus activate the list without calling selectFirst.
        list.setBounds(left, top, width, itemHeight);
        list.useBoxHighlight = false;

        MenuEntry e0 = new MenuEntry(this, 0, leftItemName, this.font);

        // Each entry is half the area less a margin: areaWidth 240 gives 120 - 4 - 2 = 114.
        e0.width = (this.areaWidth / 2 - this.areaWidth / 50 - 2);
        e0.height = itemHeight;
        e0.offsetY = top;
        list.addItem(e0);
        // Assigned after addItem, so this offset replaces any offset the list gave.
        e0.offsetX = leftOffset;

        PageButton e1 = new PageButton(this, 0, rightItemName, this.font);
        e1.width = (this.areaWidth / 2 - this.areaWidth / 50 - 2);
        e1.height = itemHeight;
        e1.offsetY = top;
        list.appendInline(e1);
        // Shifts the right entry 4 pixels past where appendInline placed it.
        e1.offsetX += 4;

        list.active = true;
        list.setSelectedIndex(0);

        addItem(list);

        return list;
    }

    /**
     * First pass clears focus on every child, second gives it to the first child under the pointer
     * and lets that child handle the press. Order matters: focusing first would be undone by the clear.
     */
    public void pointerPressed() {
        int len = this.children.size();

        for (int i = 0; i < len; i++) {
            Element e = (Element) this.children.elementAt(i);

            if ((e instanceof FocusableItem)) {
                FocusableItem fi = (FocusableItem) e;
                fi.focused = false;
            } else if ((e instanceof ItemList)) {
                ItemList l = (ItemList) e;
                l.active = false;

                // A deactivated list's selected row may hold its own active text panel, which is
                // turned off here too.
                ListItem2 item = l.getSelectedItem();

                if (item != null) {
                    if ((item instanceof TextAreaListItem)) {
                        TextAreaListItem mi = (TextAreaListItem) item;
                        mi.panel.active = false;
                    } else if ((item instanceof IconTextItem)) {
                        IconTextItem iti = (IconTextItem) item;
                        iti.textBlock.active = false;
                    }
                }

            } else if ((e instanceof IconTextItem)) {
                IconTextItem iti = (IconTextItem) e;
                iti.textBlock.active = false;
            }
        }

        for (int i = 0; i < len; i++) {
            Element e = (Element) this.children.elementAt(i);
            if (e.containsPointer()) {
                if ((e instanceof FocusableItem)) {
                    FocusableItem fi = (FocusableItem) e;
                    fi.focused = true;
                }
                if ((e instanceof ItemList)) {
                    ItemList l = (ItemList) e;
                    l.active = true;
                }
                if ((e instanceof IconTextItem)) {
                    IconTextItem iti = (IconTextItem) e;
                    iti.textBlock.active = true;
                }
                // Returning after the first hit means overlapping children later in the list get
                // nothing.
                e.pointerPressed();
                return;
            }
        }
    }

    public void pointerReleased() {
        // Presses in the bottom 25-pixel bar go only to the soft keys; no child sees them.
        if (GameCanvas.lastPointerY > GameCanvas.screenHeight - 25) {
            //底部菜单key事件响应
            handleClick();
            return;
        }

        int len = this.children.size();

        // Only the first child under the pointer gets the release; the children before it lose focus.
        for (int i = 0; i < len; i++) {
            Element e = (Element) this.children.elementAt(i);

            if ((e instanceof FocusableItem)) {
                FocusableItem fi = (FocusableItem) e;
                fi.focused = false;
            }

            // Is the pointer on this element?
            if (e.containsPointer()) {
                if ((e instanceof FocusableItem)) {
                    FocusableItem fi = (FocusableItem) e;
                    fi.focused = true;
                }

                if ((e instanceof ItemList)) {
                    ItemList l = (ItemList) e;
                    l.active = true;
                }
                Util.log("-------------------------is in " + e);
                e.pointerReleased();
                return;
            }
        }
    }

    public void handleClick() {
        // The left zone runs from x 0 to the width of 菜单 plus 20, and is 30 pixels tall starting
        // 25 above the screen bottom.
        if (Util.pointInRect(GameCanvas.lastPointerX, GameCanvas.lastPointerY, 0, GameCanvas.screenHeight - 25, Util.font.stringWidth("菜单") + 20, 30)) {
            if (!this.menuLabels[0].equals("")) {
                GameCenterCanvas.screenStack[1] = new MainMenuScreen();
            }
        } else if (Util.pointInRect(GameCanvas.lastPointerX, GameCanvas.lastPointerY, GameCanvas.screenWidth - Util.font.stringWidth("返回游戏") - 9, GameCanvas.screenHeight - 25, Util.font.stringWidth("返回游戏") + 10, 30)) {
            if ("返回游戏".equals(this.menuLabels[1])) {
                GameCenterCanvas.exitToDisplay();
            } else {
                onBack();
            }
        }
    }

    //当按右键返回时执行这里的代码
    public void onBack() {
    }

    public final void ensureFocus() {
        // The first pass looks for any focused item, active IconTextItem text block or active
        // list; if one exists, nothing changes.
        boolean hasFocus = false;

        int len = this.children.size();
        for (int i = 0; i < len; i++) {
            Element e = (Element) this.children.elementAt(i);
            if ((e instanceof FocusableItem)) {
                FocusableItem fi = (FocusableItem) e;

                if (fi.focused) {
                    hasFocus = true;
                    break;
                }
            } else if ((e instanceof IconTextItem)) {
                IconTextItem iti = (IconTextItem) e;
                if ((iti.textBlock != null) && (iti.textBlock.active)) {
                    hasFocus = true;
                    break;
                }
            } else if ((e instanceof ItemList)) {
                ItemList il = (ItemList) e;
                if (il.active) {
                    hasFocus = true;
                    break;
                }
            }
        }

        if (hasFocus)
            return;
        // Otherwise the first FocusableItem or ItemList in order gets focus and the loop stops;
        // IconTextItems are passed over. A style 0 list also selects its first row, style 1 is
        // only activated, and other styles are left inactive.
        for (int i = 0; i < len; i++) {
            Element e = (Element) this.children.elementAt(i);
            if ((e instanceof FocusableItem)) {
                FocusableItem fi = (FocusableItem) e;
                fi.focused = true;
                break;
            }
            if ((e instanceof ItemList)) {
                ItemList il = (ItemList) e;
                switch (il.style) {
                    case 0:
                        il.active = true;
                        il.selectFirst();
                        return;
                    case 1:
                        il.active = true;
                        return;
                }
                return;
            }
        }
    }
}
