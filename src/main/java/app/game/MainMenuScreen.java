/*
 * Shows a three-by-three grid of nine labeled buttons over a cached background, and turns a chosen
 * cell into a pendingState value on GameCenterCanvas. The constructor lays out every cell once.
 * handleKey moves the selection by row and column arithmetic on the grid's selectedIndex, and
 * onAction reads that index when the grid reports an action. State is shared through
 * GameCenterCanvas.screenStack: slot 0 holds the screen whose soft-key labels are rewritten, and
 * slot 1 is cleared whenever this screen closes.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends MenuScreen {
    /**
     * Labels in cell order, row by row; index i is cell i of the grid, the switch checked in
     * modulesEnabled and the case mapped in onAction.
     */
    private static String[] cellLabels = {"排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享"};
    private static Button[] menuItems;
    private int gridHeight;
    private int gridMarginTop = 12;
    private int gridPadding = 4;
    private int gridWidth;
    private int gridX;
    private int gridY;
    /**
     * Static, so the image built on the first paint is reused by every later instance, sized by
     * that first screen's area.
     */
    private static Image background = null;
    private ItemList menuGrid;
    private int rowY = 0;

    public MainMenuScreen() {
        // Slot 0 is cast to MenuScreen, so anything else there throws ClassCastException; while
        // the grid is open its soft keys read "返回" and an empty label, and updateSoftKeys sets
        // them back on close.
        MenuScreen menu = (MenuScreen) GameCenterCanvas.screenStack[0];
        menu.menuLabels = new String[]{"返回", ""};
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        setLayoutMode((byte) 5);
        this.innerLeft = this.areaLeft;
        this.innerTop = this.areaTop;
        this.innerWidth = this.areaWidth;
        this.innerHeight = this.areaHeight;
        int numCols = 3;
        int cellPadX = 12;
        // gridY is still 0 here, so rowY starts at gridMarginTop, 12, and serves as a y offset
        // inside the grid list.
        this.rowY = this.gridY + this.gridMarginTop;
        this.gridHeight = 115;
        // Example: areaWidth 240 gives gridWidth 200 and gridX innerLeft + 20; the fixed 115-pixel
        // box is then centered vertically in the inner area.
        this.gridWidth = (this.areaWidth * 5) / 6;
        this.gridX = this.innerLeft + ((this.areaWidth - this.gridWidth) / 2);
        this.gridY = this.innerTop + ((this.innerHeight - this.gridHeight) / 2);
        this.menuGrid = new ItemList();
        this.menuGrid.useBoxHighlight = false;
        menuItems = new Button[9];
        int btnH = 21;
        // Screens wider than 200 pixels use the large font; the measured width passed to each
        // Button is replaced by cellW in the loop below.
        Font btnFont = GameCanvas.screenWidth > 200 ? Util.largeFont : Util.smallFont;
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = new Button(cellLabels[i], btnFont, btnFont.stringWidth(cellLabels[i]));
            menuItems[i].state = 2;
            menuItems[i].height = btnH;
            // Each button's enabled flag comes from the module switch at the same index, so
            // cellLabels and modulesEnabled must stay in the same order.
            menuItems[i].enabled = GameCenterCanvas.modulesEnabled[i];
            this.menuGrid.appendItem(menuItems[i]);
        }
        // Usable width is the grid minus padding on both sides and 9 more pixels per side; with
        // gridWidth 200 that is 200 - 8 - 18 = 174, so cellW = (174 - 24) / 3 = 50 and columns
        // start at x 9, 71 and 133.
        int available = ((this.gridWidth - (this.gridPadding << 1)) - 9) - 9;
        int cellW = (available - ((numCols - 1) * cellPadX)) / numCols;
        for (int i2 = 0; i2 < menuItems.length; i2++) {
            Button item = menuItems[i2];
            item.offsetX = 9 + ((i2 % 3) * (cellW + cellPadX));
            item.width = cellW;
            // A new row starts at indices 3 and 6, advancing 4 pixels plus the previous button
            // height, so with 21-pixel buttons rows sit at 12, 37 and 62.
            if (i2 % 3 == 0 && i2 > 0) {
                this.rowY += 4 + menuItems[i2 - 1].height;
            }
            item.offsetY = this.rowY;
        }
        // Adding the last row's height makes rowY the full content height, 87 in the example, used
        // for both the list bounds and contentHeight.
        this.rowY += 4 + menuItems[2].height;
        this.menuGrid.setBounds(this.gridX + this.gridPadding, this.gridY + this.gridMarginTop, this.gridWidth - (this.gridPadding << 1), this.rowY);
        this.menuGrid.contentHeight = this.rowY;
        // Index 4 is the middle cell.
        this.menuGrid.setSelectedIndex(4);
        addItem(this.menuGrid);
    }

    public final void paintFrame(Graphics g) {
        if (background == null) {
            background = Util.createBackground(0, 5000, this.areaWidth, this.areaHeight);
        }
        g.setClip(this.areaLeft, this.areaTop, this.areaWidth, this.areaHeight);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits on the
        // area's corner.
        g.drawImage(background, this.areaLeft, this.areaTop, 20);
        g.setColor(12703200);
        // Only the box and its border are drawn here; the buttons are drawn afterwards by
        // paintChildren.
        g.fillRect(this.gridX, this.gridY, this.gridWidth, this.gridHeight);
        Util.drawRoundBorder(g, 3052756, 3, this.gridX, this.gridY, this.gridWidth, this.gridHeight);
        g.setColor(0);
    }

    public final void paintChildren(Graphics g) {
        super.paintChildren(g);
    }

    public final void handleKey() {
        super.handleKey();
        // Code 99 closes the grid: clearing slot 1 removes this overlay and the bottom screen's
        // soft keys are restored.
        if (GameCanvas.pressedActionSecond == 99) {
            GameCenterCanvas.screenStack[1] = null;
            updateSoftKeys();
            return;
        }
        // Movement assumes three columns: code 1 goes up a row unless in row 0, code 6 down unless
        // in row 2, code 2 left unless in column 0 (0, 3, 6), code 5 right unless in column 2 (2,
        // 5, 8); edges never wrap.
        switch (GameCanvas.pressedActionSecond) {
            case 1:
                if (this.menuGrid.selectedIndex >= 3) {
                    this.menuGrid.setSelectedIndex(this.menuGrid.selectedIndex - 3);
                    return;
                }
                return;
            case 2:
                if (this.menuGrid.selectedIndex != 0 && this.menuGrid.selectedIndex != 3 && this.menuGrid.selectedIndex != 6) {
                    this.menuGrid.setSelectedIndex(this.menuGrid.selectedIndex - 1);
                    return;
                }
                return;
            case 5:
                if (this.menuGrid.selectedIndex != 2 && this.menuGrid.selectedIndex != 5 && this.menuGrid.selectedIndex != 8) {
                    this.menuGrid.setSelectedIndex(this.menuGrid.selectedIndex + 1);
                    return;
                }
                return;
            case 6:
                if (this.menuGrid.selectedIndex < 6) {
                    this.menuGrid.setSelectedIndex(this.menuGrid.selectedIndex + 3);
                    return;
                }
                return;
            case 8:
                this.menuGrid.update();
                break;
        }
    }

    /**
     * Labels depend on the type of screen in slot 0: a DynamicsPage gets "返回游戏" as its right
     * label, any other screen "上一级".
     */
    private static void updateSoftKeys() {
        MenuScreen menu = (MenuScreen) GameCenterCanvas.screenStack[0];
        if (GameCenterCanvas.screenStack[0] instanceof DynamicsPage) {
            menu.menuLabels = new String[]{"菜单", "返回游戏"};
        } else {
            menu.menuLabels = new String[]{"菜单", "上一级"};
        }
    }

    public final void handleClick() {
        // A touch in the bottom-left soft-key area, 25 pixels high and as wide as "菜单" plus 20,
        // closes the grid like code 99.
        if (Util.pointInRect(GameCanvas.lastPointerX, GameCanvas.lastPointerY, 0, GameCanvas.screenHeight - 25, Util.defaultFont.stringWidth("菜单") + 20, 25)) {
            GameCenterCanvas.screenStack[1] = null;
            updateSoftKeys();
        }
    }

    public final void onAction(Object source, int action) {
        if (source == this.menuGrid) {
            Button item = (Button) this.menuGrid.getSelectedItem();
            // A disabled cell does nothing and the grid stays open.
            if (item.enabled) {
                GameCenterCanvas.screenStack[1] = null;
                // Cells map to states with gaps: cells 1 to 3 and 6 to 8 keep their number, cell 4
                // gives 5, cell 5 gives 0 and cell 9 gives 10, so states 4 and 9 are never set;
                // e.g. selectedIndex 3 reaches case 4 and sets 5.
                switch (this.menuGrid.selectedIndex + 1) {
                    case 1:
                        GameCenterCanvas.instance.pendingState = 1;
                        break;
                    case 2:
                        GameCenterCanvas.instance.pendingState = 2;
                        break;
                    case 3:
                        GameCenterCanvas.instance.pendingState = 3;
                        break;
                    case 4:
                        GameCenterCanvas.instance.pendingState = 5;
                        break;
                    case 5:
                        GameCenterCanvas.instance.pendingState = 0;
                        break;
                    case 6:
                        GameCenterCanvas.instance.pendingState = 6;
                        break;
                    case 7:
                        GameCenterCanvas.instance.pendingState = 7;
                        break;
                    case 8:
                        GameCenterCanvas.instance.pendingState = 8;
                        break;
                    case 9:
                        GameCenterCanvas.instance.pendingState = 10;
                        break;
                }
                updateSoftKeys();
            }
        }
    }

    public final void pointerPressed() {
        super.pointerPressed();
    }

    public final void pointerReleased() {
        super.pointerReleased();
    }
}
