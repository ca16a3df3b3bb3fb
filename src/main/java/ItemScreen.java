/*
 * Runs the inventory, shop, equipment and enhancement screens, and saves and loads the game
 * record. loadItemData reads an item table into arrays indexed by item id and gives the bag one
 * row per item, so it must run before anything that indexes itemStats, itemNames, itemPrices or
 * bag. The bag and equipSlots share one 15-byte row layout. Most state, including gold, the
 * cursors, topRow and the rows themselves, is static and shared by every instance and by the
 * static helpers. Key handlers move cursors and switch screens by passing numeric status codes to
 * GameCanvas.setGameStatus, and each frame the draw methods queue images through Renderer from
 * that state. saveGame and loadGame write and read this state, together with fields of GameCanvas
 * and GameCore, as one record in a fixed order.
 */
import app.render.Renderer;
import app.render.SpriteRenderer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each instance keeps only per-screen state: scroll, enhanceTicks, inDialog and the
 * source-rectangle tables. Bag contents, gold and the cursors are static, so a second instance
 * sees and changes the same inventory.
 */
public class ItemScreen {
    GameCore game;
    Hero player;
    /**
     * Rows are indexed by item id and filled by loadItemData. Column 3 is added to attackDamage,
     * column 4 to angle, column 7 restores energy, column 8 restores mp, and column 9 is the type
     * code that itemCategory maps. Columns 5 and 6 are set to zero.
     */
    short[][] itemStats;
    /**
     * Indexed by item id, like itemStats. The shop charges the full price, and selling an item
     * pays a third of it.
     */
    static String[] itemNames;
    static short[] itemPrices;

    /**
     * Starts at 10000. Buying, selling and enhancing change it, and it is saved and loaded with
     * the record.
     */
    static int gold = 10000;

    static int storeLimit = 100;
    static int points;
    static int level;
    static int timer;
    static int exp;
    static int rank;

    static int capacity = 50;
    static int turn;
    static int multiplier = 1;
    static int stage = 1;

    public static final byte TYPE_WEAPON = 9;
    static final byte TYPE_ARMOR = 10;
    public static final int TYPE_ITEM = 3;
    static final byte TYPE_CONSUMABLE = 1;

    public static final byte MODE_USE = 0;
    public static final byte MODE_SELL = 2;
    public static final byte MODE_ENHANCE = 15;

    /**
     * Starts at 29. loadItemData replaces it with the id of the last item whose type code is 7.
     * Each enhancement attempt uses up one bag item with this id.
     */
    public static int materialId = 29;
    public static final byte TYPE_MATERIAL = 10;

    public static final byte CAT_WEAPON = 3;
    public static final byte CAT_ARMOR = 4;
    public static final byte CAT_ACCESSORY = 5;
    public static final byte CAT_POTION = 6;
    public static final byte CAT_SCROLL = 7;
    public static final byte CAT_BOX = 8;

    public static final byte TAB_USE = 0;
    public static final byte TAB_SELL = 1;
    public static final byte TAB_ENHANCE = 2;
    public static final byte TAB_EQUIP = 3;
    public static final byte TAB_DROP = 4;
    public static final byte TAB_MOVE = 5;
    public static final byte TAB_INFO = 6;
    public static final byte TAB_CLOSE = 7;

    public static final int MAX_SLOTS = 10;
    /**
     * Of its thirty entries the code here reads three: index 0 is the yes/no choice in the shop,
     * index 3 is the selected bag row or catalogue id, and index 5 is the row in the four-entry
     * action menu.
     */
    static int[] cursor = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    static int[] counts = { 0, 0, 0 };

    public static final int ACTION_NONE = 0;

    static final byte ROW_COUNT = 3;
    static final byte COL_COUNT = 5;

    byte[] rowOrder = { 0, 1, 2, 14, 15, 16, 17, 18, 19, 20, 21, 22 };

    static final byte SLOT_BAG = 0;
    static final byte SLOT_EQUIP = 1;
    static final byte SLOT_STORE = 2;

    public static final int FOCUS_LIST = 0;
    public static final int FOCUS_DETAIL = 1;
    public static final int FOCUS_ACTION = 2;
    public static final int FOCUS_TAB = 3;
    public static final int FOCUS_EXTRA = 4;
    public static final int FOCUS_CONFIRM = 5;

    public static final int LIST_FIRST = 0;
    public static final int LIST_SECOND = 1;
    public static final int LIST_THIRD = 2;
    public static final int LIST_FOURTH = 3;
    public static final int LIST_FIFTH = 4;
    public static final int LIST_SIXTH = 5;
    int[][] slotRects = {
        {0, 0, 92, 16},
        {0, 16, 92, 16},
        {0, 32, 92, 16},
        {0, 48, 92, 16},
        {0, 64, 92, 16},
        {0, 80, 92, 16}
    };

    public static final int PAGE_ITEM = 0;
    public static final int PAGE_EQUIP = 1;
    public static final int PAGE_USE = 7;
    public static final int PAGE_SELL = 2;
    public static final int PAGE_ENHANCE = 3;
    public static final int PAGE_BOX = 4;
    public static final int PAGE_INFO = 8;
    /**
     * Used by drawStatusBars. Entries 0 and 1 are frame images, and entries 2 and 3 are the energy
     * and mp bar sources, whose width is scaled at draw time.
     */
    int[][] tabRects = {
        { 0, 0, 122, 103 },
        { 0, 108, 84, 39 },
        { 0, 149, 52, 6 },
        { 53, 149, 52, 6 }
    };
    /**
     * Label sources for the stat rows, picked in drawStatRow: entry 0 for code 0, 1 for code 3, 2
     * for code 4, 3 for code 7 and 4 for code 1.
     */
    int[][] buttonRects = {
        { 0, 0, 27, 11 },
        { 0, 12, 27, 11 },
        { 0, 24, 31, 11 },
        { 0, 36, 31, 11 },
        { 0, 47, 31, 11 }
    };
    boolean dirty;
    public static final byte STATE_LIST = 0;
    public static final byte STATE_DETAIL = 1;
    public static final byte STATE_DIALOG = 2;
    public static final byte STATE_CONFIRM = 3;
    static int[] cursorPos = {
        0, 0
    };
    public static final byte SORT_NONE = 0;
    public static final byte SORT_LEVEL = 1;
    public static final byte SORT_TYPE = 2;
    int scroll;
    int pageIndex;
    int tabIndex;
    String[] messages = {
        "一个盛满钱的箱子，所得金币永久2倍",
        "一本破书，所得经验永久2倍。",
        "一个卷轴没有打开，让人物涨一级。"
    };
    int[][] bagRect = {
        { 0, 0, 24, 24 },
        { 24, 0, 20, 24 }
    };
    static int maxLevel;
    static int selected;
    /**
     * Five ints that are written first in the saved record and read back first.
     */
    static int[] bagSlots = {
        -1, -1, -1, -1, -1
    };
    static int[] costA = {
        5000, 10000, 20000
    };
    static int[] costB = new int[3];
    static int[] costC = {
        50000, 50000, 10000
    };
    /**
     * Each entry is a nine-int array built by addEvent.
     */
    static Vector events = new Vector();

    Calendar calendar;
    RecordStore recordStore;
    public static final int PRICE_TIER = 2;
    // Each slot: [0] item id, [2] stack count, [10] enhance level.
    static byte[][] bag;
    static final byte FLAG_BASE = 2;
    /**
     * Colours indexed by an item's enhance level, 0 to 3, and passed along when item info and
     * icons are drawn.
     */
    int[] qualityColors = {
        0, 6514420, 16515327, 16776192
    };
    /**
     * The first grid row shown in the detail panel, where each row holds four cells and three rows
     * are visible.
     */
    static int topRow = 0;
    static final int MAX_ENHANCE = 4;
    static final int MAX_PAGE = 3;
    /**
     * loadItemData sets this to the item count divided by 4, so 50 items give 12. It bounds how
     * far topRow advances in handleDetailKey.
     */
    static int pageCount = 11;
    /**
     * loadItemData sets this to the item count cast to a byte. Ids at or above it get no price
     * box, info or small icon.
     */
    public static byte bagCapacity = 50;
    int[][] barRects = {
        {0, 3, 13, 9},
        {15, 0, 9, 13}
    };
    int[] iconBases = {30, 31, 32, 33, 34};
    /**
     * One row per gear category returned by itemCategory (0, 1 or 2), using the same 15-byte
     * layout as bag rows.
     */
    static byte[][] equipSlots = new byte[3][15];
    /**
     * Indexed by enhance level in drawEnhanceDialog. The values 90, 50 and 30 equal the success
     * thresholds that tickEnhance uses at levels 0, 1 and 2.
     */
    int[] sellPrices = {90, 50, 30, 0, 0};
    /**
     * Saved with the game. While it is true, mustEnhanceFirst returns false, so items with low ids
     * can be used and sold without being enhanced.
     */
    boolean inDialog;
    /**
     * Counts tickEnhance frames. The attempt is decided when it reaches 10, and it then goes back
     * to 0.
     */
    int enhanceTicks;
    int[][] panelRects = {
        {0, 0, 85, 26},
        {0, 27, 85, 26},
        {86, 0, 26, 26},
        {0, 54, 152, 41}
    };
    /**
     * Maps scroll 0 to 2 to the header icon frame drawn by drawEquipmentScreen.
     */
    int[] tabCatalog = {CAT_WEAPON, CAT_POTION, CAT_ACCESSORY};

    /**
     * Builds its own Hero. The stat and item code here works on GameCore.player, not on this
     * player field.
     */
    public ItemScreen(GameCore core) {
        this.inDialog = false;
        this.enhanceTicks = 0;
        this.game = core;
        this.player = new Hero(this.game);
        this.player.animState = STATE_LIST;
    }

    /**
     * The resource starts with a short item count. Each item follows as shorts for columns 3, 7
     * and 0, a length-prefixed name, then shorts for column 9, column 8, the price and column 4. A
     * read error is printed and leaves the arrays partly filled, and the stream is closed in
     * finally either way.
     */
    public void loadItemData() {
        DataInputStream is1 = new DataInputStream(this.getClass().getResourceAsStream("/dat/item.dat"));
        try {
            short read = is1.readShort();
            bagCapacity = (byte)read;
            this.itemStats = new short[read][15];
            ItemScreen.itemNames = new String[read];
            ItemScreen.itemPrices = new short[read];
            // The bag gets one row per item id, so its length, and the number of bag rows a save
            // holds, both follow the item count.
            ItemScreen.bag = new byte[read][15];
            for (int i = 0; i < this.itemStats.length; ++i) {
                this.itemStats[i][3] = is1.readShort();
                this.itemStats[i][7] = is1.readShort();
                this.itemStats[i][0] = is1.readShort();
                // Each name is a short byte length followed by that many UTF-8 bytes.
                byte[] nameBytes = new byte[is1.readShort()];
                is1.readFully(nameBytes);
                ItemScreen.itemNames[i] = new String(nameBytes, "utf-8");
                this.itemStats[i][9] = is1.readShort();
                this.itemStats[i][8] = is1.readShort();
                ItemScreen.itemPrices[i] = is1.readShort();
                this.itemStats[i][4] = is1.readShort();
                this.itemStats[i][5] = 0;
                this.itemStats[i][6] = 0;
                // Type code 7 marks the enhancement material. Later matches overwrite earlier
                // ones.
                if (this.itemStats[i][9] == 7) {
                    ItemScreen.materialId = this.itemStats[i][0];
                }
            }
            ItemScreen.pageCount = this.itemStats.length / 4;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                is1.close();
            }
            catch (Exception ex2) {}
        }
    }

    /**
     * n3 picks one of six 57 by 15 title frames stacked in the sheet. The image is drawn 130
     * pixels above n2.
     */
    public void drawItemSlot(final int n, final int n2, final int n3) {
        Renderer.addImageInts(69, n, n2 - 130, new int[][] { { 0, 0, 57, 15 }, { 0, 15, 57, 15 }, { 0, 30, 57, 15 }, { 0, 45, 57, 15 }, { 0, 60, 57, 15 }, { 0, 75, 57, 15 } }[n3], 33, (byte)0, 11);
    }

    /**
     * Splits value into decimal digits, lowest first, in a 10-slot array; the do-while gives one
     * digit for 0. Negative input gives negative digits, and more than 10 digits cannot happen for
     * an int. When draw is false only the digit count is returned, which lets callers measure width
     * before drawing.
     */
    public static int drawNumber(final int img, int value, final int x, final int y, final int cellWidth, final int gap, final int anchor, final int depth, final int cellHeight, final int srcX, final int srcY, final boolean draw) {
        int i = 0;
        final int[] array = new int[10];

        do {
            array[i] = value % 10;
            value /= 10;
            ++i;
        } while (value > 0);

        if (!draw) {
            return i;
        }

        for (int j = 0; j < i; ++j) {
            // Digits are drawn most significant first, each advanced by cell width plus gap; the
            // source x is digit times width plus srcX.
            Renderer.addImageRaw(img, x + j * (cellWidth + gap), y, array[i - 1 - j] * cellWidth + srcX, srcY, cellWidth, cellHeight, anchor, (byte)0, depth);
        }

        return i;
    }

    /**
     * The stat codes passed to drawStatRow are 2 energy, 8 mp, 0 scale, 3 attack, 4 angle, 7 drop
     * rate and 1 experience. The -32 and -36 shifts are applied to every call, so all rows move
     * with the frame origin.
     */
    public void drawStatusScreen(final int n, final int n2) {
        Renderer.addImage(73, n, n2, 20, (byte)0, 1);
        Renderer.addImage(16, n + 48, n2 + 1, 20, (byte)0, 111);
        Renderer.addImageInts(15, n + 68, n2 + 4, GameCanvas.iconFrames[0], 20, (byte)0, 112);
        GameCanvas.drawSoftKeys(-1, 1, 111);
        this.drawStatusBars(n - 32, n2 - 36);
        this.drawStatRow(n + 30 - 32, n2 + 32 - 36, 2);
        this.drawStatRow(n + 30 - 32, n2 + 48 - 36, 8);
        this.drawStatRow(n + 55 - 32, n2 + 110 - 36, 0);
        this.drawStatRow(n + 55 - 32, n2 + 130 - 36, 3);
        this.drawStatRow(n + 55 - 32, n2 + 150 - 36, 4);
        this.drawStatRow(n + 55 - 32, n2 + 168 - 36, 7);
        this.drawStatRow(n + 55 - 32, n2 + 185 - 36, 1);
    }

    /**
     * Both bars use the same origin plus 24, with y offsets of 12 and 28. Only the source width
     * changes, so the bar is cut from its left end.
     */
    public void drawStatusBars(final int n, final int n2) {
        Renderer.addImage(85, n + 40, n2 + 60, 20, (byte)0, 10);
        Renderer.addImageInts(96, n + 120, n2 + 59, this.tabRects[1], 20, (byte)0, 10);
        Renderer.addImageInts(96, n + 60, n2 + 129, this.tabRects[0], 20, (byte)0, 10);
        // The bar is cut to width * energy / energyMax; an energyMax of 0 throws
        // ArithmeticException, and energy above max draws wider than the frame.
        Renderer.addImageRaw(96, n + 120 + 24, n2 + 59 + 12, this.tabRects[2][0], this.tabRects[2][1], this.tabRects[2][2] * GameCore.player.energy / GameCore.player.energyMax, this.tabRects[2][3], 20, (byte)0, 11);
        // Same rule for mp against mpMax.
        Renderer.addImageRaw(96, n + 120 + 24, n2 + 59 + 28, this.tabRects[3][0], this.tabRects[3][1], this.tabRects[3][2] * GameCore.player.mp / GameCore.player.mpMax, this.tabRects[3][3], 20, (byte)0, 12);
    }

    /**
     * Codes that are not listed draw nothing. Codes 0, 3, 4 and 7 draw a label and one number, and
     * codes 1, 2 and 8 draw a value over its maximum with drawSplitNumbers.
     */
    public void drawStatRow(final int n, final int n2, final int n3) {
        switch (n3) {
            case 0: {
                Renderer.addImageInts(95, n + 18, n2 + 27, this.buttonRects[0], 20, (byte)0, 20);
                Renderer.drawNumberTight(86, GameCore.player.scale, n + 70, n2 + 36, 5, 2, 36, 20, 6, 0);
                break;
            }
            case 1: {
                Renderer.addImageInts(95, n + 18, n2 + 27, this.buttonRects[4], 20, (byte)0, 20);
                Renderer.drawSplitNumbers(86, GameCore.player.expGain, GameCore.player.expNeeded, n + 70, n2 + 36, 5, 6, 21, 36);
                break;
            }
            case 2: {
                // The clamp writes back to the player, so drawing this row changes the stored
                // energy. Code 8 does the same for mp.
                if (GameCore.player.energy < 0) {
                    GameCore.player.energy = 0;
                }
                Renderer.drawSplitNumbers(86, GameCore.player.energy, GameCore.player.energyMax, n + 140, n2 + 37, 5, 6, 21, 36);
                break;
            }
            case 3: {
                Renderer.addImageInts(95, n + 18, n2 + 27, this.buttonRects[1], 20, (byte)0, 20);
                Renderer.drawNumberTight(86, GameCore.player.attackDamage, n + 70, n2 + 37, 5, 2, 36, 20, 6, 0);
                break;
            }
            case 4: {
                Renderer.addImageInts(95, n + 18, n2 + 27, this.buttonRects[2], 20, (byte)0, 20);
                Renderer.drawNumberTight(86, GameCore.player.angle, n + 70, n2 + 37, 5, 2, 36, 20, 6, 0);
                break;
            }
            case 7: {
                Renderer.addImageInts(95, n + 18, n2 + 27, this.buttonRects[3], 20, (byte)0, 20);
                Renderer.drawNumberTight(86, GameCore.player.dropRate, n + 70, n2 + 36, 5, 2, 36, 20, 6, 0);
                break;
            }
            case 8: {
                if (GameCore.player.mp < 0) {
                    GameCore.player.mp = 0;
                }
                Renderer.drawSplitNumbers(86, GameCore.player.mp, GameCore.player.mpMax, n + 140, n2 + 37, 5, 6, 21, 36);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 50 and 56 are the MIDP key codes for 2 and 8, which here act as up and down like -1 and -2.
     * scroll stays within 0 to 2 and picks the equipment slot. At either end the key does nothing.
     */
    public void handleEquipmentKey(final int n) {
        switch (n) {
            case -1:
            case 50: {
                if (this.scroll > 0) {
                    --this.scroll;
                    return;
                }
                break;
            }
            case -2:
            case 56: {
                if (this.scroll < 2) {
                    ++this.scroll;
                    return;
                }
                break;
            }
            case -7: {
                GameCanvas.setGameStatus((byte)11);
            }
        }
    }

    /**
     * setLevel runs first with the current scale, and then each filled slot adds its bonus on top.
     * The base value is multiplied by 1, 1.5, 2 or 3 for enhance levels 0 to 3, using integer
     * arithmetic. For example, attack 10 at level 1 gives 10 * 3 / 2 = 15. An enhance level above
     * 3 adds 0.
     */
    public void applyItemEffects() {
        GameCore.player.setLevel(GameCore.player.scale);
        for (int i = 0; i < ItemScreen.equipSlots.length; ++i) {
            final int n = ItemScreen.equipSlots[i][0];
            final int itemCategory = this.itemCategory(this.itemStats[n][9]);
            final int n2 = ItemScreen.equipSlots[i][10];
            int n3 = 0;
            // A slot with a count of 0 adds nothing, whatever id is still stored in it.
            if (ItemScreen.equipSlots[i][2] > 0) {
                switch (itemCategory) {
                    case 0: {
                        switch (n2) {
                            case 0: {
                                n3 = this.itemStats[n][3];
                                break;
                            }
                            case 1: {
                                n3 = this.itemStats[n][3] * 3 / 2;
                                break;
                            }
                            case 2: {
                                n3 = this.itemStats[n][3] * 2;
                                break;
                            }
                            case 3: {
                                n3 = this.itemStats[n][3] * 3;
                                break;
                            }
                        }
                        GameCore.player.attackDamage += n3;
                        continue;
                    }
                    // Categories 1 and 2 both add column 4 of the item to angle.
                    case 1:
                    case 2: {
                        switch (n2) {
                            case 0: {
                                n3 = this.itemStats[n][4];
                                break;
                            }
                            case 1: {
                                n3 = this.itemStats[n][4] * 3 / 2;
                                break;
                            }
                            case 2: {
                                n3 = this.itemStats[n][4] * 2;
                                break;
                            }
                            case 3: {
                                n3 = this.itemStats[n][4] * 3;
                                break;
                            }
                        }
                        GameCore.player.angle += n3;
                        continue;
                    }
                }
            }
        }
    }

    public void drawHint(final int n, final int n2, final int n3) {
        Renderer.addImage(42, n, n2, 20, (byte)0, n3);
        // Draws the gold amount centred at the given offset on top of image 42.
        Renderer.drawNumberCentered(106, ItemScreen.gold, n + 85, n2 + 2, 7, 7, n3, 36, 0);
    }

    public void drawLabelBox(final int n, final int n2, final int n3, final int n4) {
        Renderer.addImage(102, n, n2, 20, (byte)0, 1);
        drawSmallIcon(n + 13, n2 + 13, n4, 3, n3);
    }

    /**
     * n picks an 8-pixel-wide column of sheet 107 as the source.
     */
    public static void drawIcon(final int n, final int n2, final int n3, final int n4) {
        Renderer.addImageRaw(107, n2, n3, n * 8, 0, 8, 7, 3, (byte)0, n4);
    }

    /**
     * 54 and 52 are the MIDP key codes for 6 and 4, which toggle cursor[0] between 0 and 1 with
     * wrap-around. 53 is the code for 5 and confirms, like -5 and -6. Choice 0 buys catalogue item
     * cursor[3], and choice 1 goes back to status 46.
     */
    public void handleShopKey(final int n) {
        switch (n) {
            case -7: {
                GameCanvas.setGameStatus((byte)46);
                break;
            }
            case -4:
            case 54: {
                // 0 goes to 1 and 1 goes back to 0. The left key does the same from the other
                // side.
                ItemScreen.cursor[0] = ((ItemScreen.cursor[0] + 1 > 1) ? 0 : (ItemScreen.cursor[0] + 1));
                break;
            }
            case -3:
            case 52: {
                ItemScreen.cursor[0] = ((ItemScreen.cursor[0] - 1 < 0) ? 1 : (ItemScreen.cursor[0] - 1));
                break;
            }
            case -6:
            case -5:
            case 53: {
                switch (ItemScreen.cursor[0]) {
                    case 0: {
                        if (ItemScreen.gold >= ItemScreen.itemPrices[ItemScreen.cursor[3]]) {
                            // countItems counts the filled rows before the first empty one.
                            // removeItem keeps the bag packed, so this count is also the index of
                            // the first free row. For example, with rows 0 to 2 filled the
                            // purchase goes into row 3. A purchase always takes a new row and
                            // never adds to an existing stack.
                            final byte row = countItems(ItemScreen.bag);
                            if (row >= ItemScreen.bag.length) {
                                GameCanvas.showMessage(new String[] { "\u80cc\u5305\u5df2\u6ee1" }, (byte)46);
                                break;
                            }
                            // The row was empty, so addItem raises its count from 0 to 1, and the
                            // item starts at enhance level 0.
                            addItem(row, ItemScreen.bag, (byte)ItemScreen.cursor[3], (byte)0);
                            // Gold is deducted only after the item is placed. Status 30 shows the
                            // purchase result, and status 33 is used when gold is short.
                            ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.cursor[3]];
                            GameCanvas.setGameStatus((byte)30);
                            break;
                        }
                        else {
                            GameCanvas.setGameStatus((byte)33);
                            break;
                        }
                    }
                    case 1: {
                        GameCanvas.setGameStatus((byte)46);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Slot 3 stores the flag as -1 for true and 1 for false. The rest are stored in argument
     * order. The array is appended to the static events list.
     */
    public static void addEvent(final int n, final int n2, final int n3, final boolean b, final int n4, final int n5, final int n6, final int n7, final int n8, final Vector vector) {
        final int[] array = new int[9];
        array[0] = n;
        array[1] = n2;
        array[2] = n3;
        array[3] = (b ? -1 : 1);
        array[4] = n4;
        array[5] = n5;
        array[6] = n6;
        array[7] = n7;
        array[8] = n8;
        ItemScreen.events.addElement(array);
    }

    /**
     * Opens the store named "moshou", creating it if needed. Errors are printed and recordStore
     * keeps its earlier value. saveGame and loadGame call this each time and close the store
     * before returning.
     */
    private void openStore() {
        try {
            this.recordStore = RecordStore.openRecordStore("moshou", true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The record is written as one block in a fixed order; loadGame must read the same fields in
     * the same order and with the same widths, or every later field shifts. Returns false when the
     * store cannot be written.
     */
    public boolean saveGame() {
        this.openStore();
        this.calendar = Calendar.getInstance();
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The layout starts with bagSlots as ints, then bonusValues as ints, then bonusFlags,
            // unlocked and stageProgress as single bytes. The array lengths fix how many bytes
            // each part takes.
            for (int i = 0; i < ItemScreen.bagSlots.length; ++i) {
                dataOutputStream.writeInt(ItemScreen.bagSlots[i]);
            }
            for (int j = 0; j < GameCanvas.bonusValues.length; ++j) {
                dataOutputStream.writeInt(GameCanvas.bonusValues[j]);
            }
            for (int k = 0; k < GameCanvas.bonusFlags.length; ++k) {
                dataOutputStream.writeByte(GameCanvas.bonusFlags[k]);
            }
            for (int l = 0; l < this.game.unlocked.length; ++l) {
                dataOutputStream.writeByte(this.game.unlocked[l]);
            }
            for (int n = 0; n < GameCanvas.stageProgress.length; ++n) {
                dataOutputStream.writeByte(GameCanvas.stageProgress[n]);
            }
            // Scalar fields follow in this exact order. loadGame reads them back one for one, with
            // the same int, byte or boolean widths.
            dataOutputStream.writeInt(ItemScreen.level);
            dataOutputStream.writeInt(ItemScreen.exp);
            dataOutputStream.writeByte(GameCanvas.difficulty);
            dataOutputStream.writeByte(GameCanvas.lives);
            dataOutputStream.writeInt(GameCanvas.score);
            dataOutputStream.writeInt(ItemScreen.points);
            dataOutputStream.writeInt(ItemScreen.storeLimit);
            dataOutputStream.writeInt(ItemScreen.multiplier);
            dataOutputStream.writeInt(ItemScreen.turn);
            dataOutputStream.writeInt(ItemScreen.capacity);
            dataOutputStream.writeInt(ItemScreen.stage);
            dataOutputStream.writeInt(GameCore.mode);
            dataOutputStream.writeInt(GameCore.player.scale);
            dataOutputStream.writeInt(GameCore.player.energyMax);
            dataOutputStream.writeInt(GameCore.player.mpMax);
            dataOutputStream.writeInt(GameCore.player.expGain);
            dataOutputStream.writeInt(ItemScreen.gold);
            dataOutputStream.writeBoolean(this.inDialog);
            // The bag and the equipment follow, every row in full.
            for (int i2 = 0; i2 < ItemScreen.bag.length; ++i2) {
                dataOutputStream.write(ItemScreen.bag[i2]);
            }
            for (int i3 = 0; i3 < ItemScreen.equipSlots.length; ++i3) {
                dataOutputStream.write(ItemScreen.equipSlots[i3]);
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
            // Record ids in a MIDP record store start at 1. setRecord replaces record 1 when it
            // exists, and if setRecord throws, addRecord appends the data instead.
            try {
                this.recordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            catch (Exception ex) {
                this.recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            // Each openRecordStore must be matched by a close. That is why the failure path also
            // closes the store before returning false.
            this.recordStore.closeRecordStore();
            return true;
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            try {
                this.recordStore.closeRecordStore();
            }
            catch (Exception ex3) {}
            return false;
        }
    }

    /**
     * Returns false with nothing loaded when the store is empty, after seeding a 5-byte record so
     * setRecord(1) works later. That seed is too short to parse, so loading it before a save also
     * returns false.
     */
    public boolean loadGame() {
        this.openStore();
        try {
            // On a store with no records, one 5-byte record is added, so that the next save's
            // setRecord(1) has a record to replace.
            if (this.recordStore.getNumRecords() < 1) {
                final byte[] array = { 0, 0, 0, 0, 0 };
                this.recordStore.addRecord(array, 0, array.length);
                this.recordStore.closeRecordStore();
                return false;
            }
        }
        catch (Exception ex) {
            try {
                this.recordStore.closeRecordStore();
            }
            catch (RecordStoreException ex2) {}
            return false;
        }
        try {
            // Reads back what saveGame wrote, in the same order. bag must already have its rows
            // from loadItemData, because each row is filled with readFully at its current length.
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.recordStore.getRecord(1)));
            for (int i = 0; i < ItemScreen.bagSlots.length; ++i) {
                ItemScreen.bagSlots[i] = dataInputStream.readInt();
            }
            for (int j = 0; j < GameCanvas.bonusValues.length; ++j) {
                GameCanvas.bonusValues[j] = dataInputStream.readInt();
            }
            for (int k = 0; k < GameCanvas.bonusFlags.length; ++k) {
                GameCanvas.bonusFlags[k] = dataInputStream.readByte();
            }
            for (int l = 0; l < this.game.unlocked.length; ++l) {
                this.game.unlocked[l] = dataInputStream.readByte();
            }
            for (int n = 0; n < GameCanvas.stageProgress.length; ++n) {
                GameCanvas.stageProgress[n] = dataInputStream.readByte();
            }
            ItemScreen.level = dataInputStream.readInt();
            ItemScreen.exp = dataInputStream.readInt();
            GameCanvas.difficulty = dataInputStream.readByte();
            GameCanvas.lives = dataInputStream.readByte();
            GameCanvas.score = dataInputStream.readInt();
            ItemScreen.points = dataInputStream.readInt();
            ItemScreen.storeLimit = dataInputStream.readInt();
            ItemScreen.multiplier = dataInputStream.readInt();
            ItemScreen.turn = dataInputStream.readInt();
            ItemScreen.capacity = dataInputStream.readInt();
            ItemScreen.stage = dataInputStream.readInt();
            GameCore.mode = dataInputStream.readInt();
            GameCore.player.scale = dataInputStream.readInt();
            GameCore.player.energyMax = dataInputStream.readInt();
            GameCore.player.mpMax = dataInputStream.readInt();
            GameCore.player.expGain = dataInputStream.readInt();
            ItemScreen.gold = dataInputStream.readInt();
            this.inDialog = dataInputStream.readBoolean();
            // If the item count differs from the one in use when the record was saved, the bag
            // rows and the equipment rows after them are read from the wrong offsets.
            for (int i2 = 0; i2 < ItemScreen.bag.length; ++i2) {
                dataInputStream.readFully(ItemScreen.bag[i2]);
            }
            for (int i3 = 0; i3 < ItemScreen.equipSlots.length; ++i3) {
                dataInputStream.readFully(ItemScreen.equipSlots[i3]);
            }
            dataInputStream.close();
            dataInputStream.close();
            this.recordStore.closeRecordStore();
            return true;
        }
        catch (Exception ex3) {
            // A record shorter than expected throws partway through the reads. Fields read before
            // that point keep their new values, and false is returned.
            ex3.printStackTrace();
            try {
                this.recordStore.closeRecordStore();
            }
            catch (RecordStoreException ex4) {}
            return false;
        }
    }

    /**
     * Each further level adds 20 percent on top of the running total plus the base, minus the
     * base; for level 3, base 100 the steps give 20, then (100 + 20) * 120 / 100 - 100 = 44, so it
     * returns 44. For level 1 or less it returns 0.
     */
    public static int growCost(int level, final int base) {
        int step = 1;
        int extra = 0;
        while (step < level) {
            // Each step computes (base + extra) * 1.2 and then subtracts the base, so extra grows
            // by a factor of 1.2 plus 0.2 of the base. The multiplication comes before the
            // division to keep integer precision.
            extra = (base + extra) * 120 / 100 - base;
            ++step;
        }
        return extra;
    }

    /**
     * When b is true the grid shows the shop catalogue by item id; otherwise it shows bag rows. In
     * both cases twelve cells are drawn, three rows of four starting at row topRow.
     */
    public void drawDetailPanel(final int n, final int n2, final boolean b) {
        Renderer.addImage(73, n, n2, 20, (byte)0, 1);
        Renderer.addImage(16, n + 48, n2 + 1, 20, (byte)0, 111);
        Renderer.addImageInts(15, n + 68, n2 + 4, b ? GameCanvas.iconFrames[2] : GameCanvas.iconFrames[1], 20, (byte)0, 112);
        GameCanvas.drawSoftKeys(0, 1, 111);
        Renderer.addImage(61, n + 12, n2 + 156, 20, (byte)0, 1);
        // Every third animTick the four arrows shift 3 pixels outward: left, right, up and down.
        Renderer.addImageInts(53, n + 88 - 70 - ((GameCanvas.animTick % 3 == 0) ? 3 : 0), n2 + 125 - 40, this.barRects[1], 33, (byte)1, 1000);
        Renderer.addImageInts(53, n + 88 + 70 - ((GameCanvas.animTick % 3 == 0) ? -3 : 0), n2 + 125 - 40, this.barRects[1], 33, (byte)0, 1000);
        Renderer.addImageInts(53, n + 88, n2 + 125 - 90 - ((GameCanvas.animTick % 3 == 0) ? 3 : 0), this.barRects[0], 33, (byte)2, 1000);
        Renderer.addImageInts(53, n + 88, n2 + 125 + 15 - ((GameCanvas.animTick % 3 == 0) ? -3 : 0), this.barRects[0], 33, (byte)0, 1000);
        Renderer.addImage(43, n + 16, n2 + 29, 20, (byte)0, 12);
        if (b) {
            this.drawItemSlot(n - 10 + 30, n2 - 20 + 34, 0);
            // In shop mode the grid cells show catalogue ids 0 upward, so cell index and item id
            // are the same number.
            this.drawCountBar(n + 40 + 30, n2 + 133 + 34, ItemScreen.cursor[3], 15);
            // Cell index i gives column i % 4 and row (i - topRow*4) / 4; e.g. topRow 1, i = 9 gives
            // column 1, row 1.
            for (int i = ItemScreen.topRow * 4; i < ItemScreen.topRow * 4 + 12; ++i) {
                this.drawSlotCell(n + 36 + 30 + i % 4 * 32 - 27, n2 + 34 + 34 + (i - ItemScreen.topRow * 4) / 4 * 30 - 20, 22, ItemScreen.cursor[3] == i, i, 1);
            }
            // Catalogue ids at or above bagCapacity have no row in the item tables, so no price or
            // info is drawn for them.
            if (ItemScreen.cursor[3] < ItemScreen.bagCapacity) {
                this.drawEquipSlot(n + 20 + 30, n2 + 130 + 34, ItemScreen.cursor[3], 0, 15);
                this.drawItemInfo(n + 50 + 30, n2 + 127 - 3 + 34, ItemScreen.cursor[3], 16777215);
            }
        }
        else {
            this.drawItemSlot(n - 10 + 30, n2 - 20 + 34, 2);
            this.drawCountBar(n + 40 + 30, n2 + 133 + 34, ItemScreen.bag[ItemScreen.cursor[3]][0], 15);
            int n3 = 0;
            final int countUsed = this.countUsed();
            // Shows how many rows hold at least one item against bagCapacity, in red (0xFF0000).
            Renderer.addText((byte)4, new StringBuffer().append(countUsed).append(" / ").append(ItemScreen.bagCapacity).toString(), n + 80 + 30, n2 + 128 + 30, 36, 16711680, 15);
            // The loop also stops at bag.length, so a topRow near the end shows fewer than twelve
            // cells.
            for (int j = ItemScreen.topRow * 4; j < ItemScreen.topRow * 4 + 12 && j < ItemScreen.bag.length; ++j) {
                if (ItemScreen.bag[j][2] < 1) {
                    n3 = 0;
                }
                else if (GameCanvas.gameStatus == 26) {
                    n3 = 1;
                }
                this.drawSlotCell(n + 36 + 30 + j % 4 * 32 - 27, n2 + 34 + 34 + (j - ItemScreen.topRow * 4) / 4 * 30 - 20, 22, ItemScreen.cursor[3] == j, ItemScreen.bag[j][0], ItemScreen.bag[j][2]);
            }
            // Info and icon for the selected row, once per frame.
            if (ItemScreen.bag[ItemScreen.cursor[3]][2] > 0) {
                this.drawItemInfo(n + 80 + 30, n2 + 152 - 5 + 34, ItemScreen.bag[ItemScreen.cursor[3]][0], this.qualityColors[ItemScreen.bag[ItemScreen.cursor[3]][10]]);
            }
            if (ItemScreen.bag[ItemScreen.cursor[3]][2] > 0) {
                this.drawItemIcon(n + 10 + 30, n2 + 130 + 4 + 34, ItemScreen.bag[ItemScreen.cursor[3]][0], this.qualityColors[ItemScreen.bag[ItemScreen.cursor[3]][10]], 15);
            }
        }
    }

    /**
     * Counts every row with a count above 0 anywhere in the bag. countItems instead stops at the
     * first empty row.
     */
    int countUsed() {
        int n = 0;
        for (int i = 0; i < ItemScreen.bag.length; ++i) {
            if (ItemScreen.bag[i][2] > 0) {
                ++n;
            }
        }
        return n;
    }

    /**
     * The track length is 117 - 7*2 - 5 = 98. The thumb sits at n3 * 98 / n4 below a 7-pixel top
     * margin, so n3 = 3 and n4 = 6 give y + 7 + 49. When n3 equals n4 the division is skipped and
     * the thumb sits at the bottom.
     */
    public void drawScrollThumb(final int n, final int n2, final int n3, final int n4) {
        final byte[][] array = { { 0, 0, 7, 117 }, { 100, 0, 7, 5 } };
        final int n5 = 7;
        final int n6 = array[0][3] - n5 * 2 - array[1][3];
        this.drawButton(n + 1, n2 + n5 + ((n3 == n4) ? n6 : (n3 * n6 / n4)), 5, 5, "", false, 0, true);
    }

    /**
     * b draws the highlighted style as three nested rectangles. Otherwise two outline rectangles
     * are drawn. When b2 is set, the label is drawn at the horizontal centre, x + width / 2.
     */
    public void drawButton(final int n, final int n2, final int n3, final int n4, final String s, final boolean b, final int n5, final boolean b2) {
        if (b) {
            Renderer.addRectBool((byte)1, n, n2, n3, n4, true, 20, 16765566, 11);
            Renderer.addRectBool((byte)1, n + 1, n2 + 1, n3 - 3, n4 - 3, false, 20, 9193728, 11);
            Renderer.addRectBool((byte)1, n + 2, n2 + 2, n3 - 4, n4 - 4, true, 20, 16765566, 11);
        }
        else {
            Renderer.addRectBool((byte)1, n, n2, n3, n4, false, 20, 9193728, 20);
            Renderer.addRectBool((byte)1, n + 1, n2 + 1, n3 - 2, n4 - 2, false, 20, 9193728, 20);
        }
        if (b2) {
            Renderer.addText((byte)4, s, n + n3 / 2, n2 + 2, 17, n5, 12);
        }
    }

    /**
     * Draws the coin image and the current gold with drawNumber, taking digit sources from x = 14
     * in sheet 81.
     */
    public void drawCountBar(final int n, final int n2, final int n3, final int n4) {
        Renderer.addImage(42, n - 15, n2 + 40, 36, (byte)0, n4);
        drawNumber(81, ItemScreen.gold, n + 1, n2 + 40 - 2, 8, 1, 36, n4, 8, 14, 0, true);
    }

    public void drawSlotCell(final int n, final int n2, final int n3, final boolean b, final int n4, final int n5) {
        // A selected cell's source x switches between 0 and 28 every three animTicks, so it
        // blinks. Unselected cells always use x = 28.
        Renderer.addImageRaw(20, n + 2, n2 + 3, b ? (GameCanvas.animTick / 3 % 2 * 28) : 28, 0, 28, 28, 3, (byte)0, n3);
        // n5 is the stack count. In shop mode callers pass 1, so every catalogue cell shows its
        // icon.
        if (n5 > 0) {
            drawLevelBadgeSmall(n4, n + 1, n2 + 4, n3);
        }
    }

    /**
     * Ids at or above bagCapacity draw nothing.
     */
    public static void drawLevelBadgeSmall(final int n, final int n2, final int n3, final int n4) {
        if (n < ItemScreen.bagCapacity) {
            drawSmallIcon(n2, n3, n, 3, n4);
        }
    }

    void drawBox(final int n, final int n2, final int n3, final int n4, final int n5) {
        // Sheet 113 holds 37 by 13 cells in columns of 19, so index 35 gives column 1, row 16,
        // which is source (37, 208).
        Renderer.addImageRaw(113, n, n2, n3 / 19 * 37, n3 % 19 * 13, 37, 13, n4, (byte)0, n5);
    }

    /**
     * Items with a price of 0 get no box. In status 26 the price is divided by 3, matching what
     * selling pays, and in other statuses the full price is shown.
     */
    public void drawEquipSlot(final int n, final int n2, final int n3, final int n4, final int n5) {
        if (ItemScreen.itemPrices[n3] != 0) {
            this.drawBox(n - 3, n2 + 5, n3, 17, n5);
            if (GameCanvas.gameStatus == 26) {
                drawDigits(83, ItemScreen.itemPrices[n3] / 3, n + 30 + 10, n2 + 16, 8, 1, 36, 15, 11, 0, true);
            }
            else {
                drawDigits(83, ItemScreen.itemPrices[n3], n + 28 + 10, n2 + 16, 8, 1, 36, 15, 11, 0, true);
            }
        }
    }

    public void drawItemIcon(final int n, final int n2, final int n3, final int n4, final int n5) {
        this.drawBox(n, n2, n3, 17, n5);
    }

    /**
     * Works like drawNumber, but the source x of each digit starts at 0.
     */
    public static int drawDigits(final int img, int value, final int x, final int y, final int cellWidth, final int gap, final int anchor, final int depth, final int cellHeight, final int srcY, final boolean draw) {
        int i = 0;
        final int[] array = new int[10];

        do {
            array[i] = value % 10;
            value /= 10;
            ++i;
        } while (value > 0);

        if (!draw) {
            return i;
        }

        for (int j = 0; j < i; ++j) {
            Renderer.addImageRaw(img, x + j * (cellWidth + gap), y, array[i - 1 - j] * cellWidth, srcY, cellWidth, cellHeight, anchor, (byte)0, depth);
        }

        return i;
    }

    public void drawItemInfo(final int n, final int n2, final int n3, final int n4) {
        // The type code is taken from the item row named by column 0 of row n3, while the values
        // drawn come from row n3 itself. Type codes other than 0, 2, 3, 4 and 6 draw nothing.
        switch (this.itemStats[this.itemStats[n3][0]][9]) {
            case 0:
            case 2: {
                this.drawItemBar(n, n2, 0, this.itemStats[n3][3], n4);
                break;
            }
            case 3:
            case 4: {
                this.drawItemBar(n, n2, 1, this.itemStats[n3][4], n4);
                break;
            }
            case 6: {
                // A consumable that restores both energy and mp shows two fixed icons, 35 and 36,
                // and no numbers. One that restores only one of them shows one value bar.
                if (this.itemStats[n3][7] > 0 && this.itemStats[n3][8] > 0) {
                    this.drawBox(n - 50, n2, 35, 36, 15);
                    this.drawBox(n - 50 + 37, n2, 36, 36, 15);
                    break;
                }
                if (this.itemStats[n3][7] > 0) {
                    this.drawItemBar(n, n2, 3, this.itemStats[n3][7], n4);
                    break;
                }
                if (this.itemStats[n3][8] > 0) {
                    this.drawItemBar(n, n2, 4, this.itemStats[n3][8], n4);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws icon iconBases[n3] and the base value. In the bag screen (status 26) and the equipment
     * screen (status 58) it then shows the bonus from enhancement: half the value at level 1, the
     * full value at level 2 and twice the value at level 3. With base 10 at level 1 this shows 5,
     * which matches the 15 = 10 + 5 that applyItemEffects applies.
     */
    public void drawItemBar(final int n, final int n2, final int n3, final int n4, final int n5) {
        this.drawBox(n - 50, n2, this.iconBases[n3], 36, 15);
        Renderer.drawNumberTight(80, n4, n - 50 + 37, n2 - 2, 8, 1, 36, 15, 9, 0);
        if (GameCanvas.gameStatus == 26) {
            if (ItemScreen.bag[ItemScreen.cursor[3]][10] == 1) {
                this.drawLevelBadge(n + 14, n2, n4 / 2, 36, 15);
            }
            else if (ItemScreen.bag[ItemScreen.cursor[3]][10] == 2) {
                this.drawLevelBadge(n + 14, n2, n4, 36, 15);
            }
            else if (ItemScreen.bag[ItemScreen.cursor[3]][10] == 3) {
                this.drawLevelBadge(n + 14, n2, n4 * 2, 36, 15);
            }
        }
        if (GameCanvas.gameStatus == 58) {
            // In the equipment screen the level is read from the slot picked by scroll, not from
            // the bag row.
            if (ItemScreen.equipSlots[this.scroll][10] == 1) {
                this.drawLevelBadge(n + 14, n2, n4 / 2, 36, 15);
            }
            else if (ItemScreen.equipSlots[this.scroll][10] == 2) {
                this.drawLevelBadge(n + 14, n2, n4, 36, 15);
            }
            else if (ItemScreen.equipSlots[this.scroll][10] == 3) {
                this.drawLevelBadge(n + 14, n2, n4 * 2, 36, 15);
            }
        }
    }

    void drawLevelBadge(final int n, final int n2, final int n3, final int n4, final int n5) {
        Renderer.addImage(51, n, n2 - 3, n4, (byte)0, n5);
        drawNumber(81, n3, n + 10, n2 - 2, 8, 1, n4, n5, 8, 14, 0, true);
    }

    /**
     * shop selects shop mode, where the cursor is a catalogue id below bagCapacity; otherwise the
     * cursor is a bag row, which must hold at least one item.
     */
    public void handleDetailKey(final int keyCode, final boolean shop) {
        // 53 is the MIDP code for the 5 key. Confirming opens status 28 in the shop or status 29
        // for the bag. -7 resets topRow and scroll and goes back to status 11.
        switch (keyCode) {
            case -5:
            case -6:
            case 53: {
                if (shop) {
                    if (ItemScreen.cursor[3] >= ItemScreen.bagCapacity) {
                        return;
                    }
                    GameCanvas.setGameStatus((byte)28);
                }
                else {
                    if (ItemScreen.bag[ItemScreen.cursor[3]][2] < 1) {
                        return;
                    }
                    GameCanvas.setGameStatus((byte)29);
                }
                break;
            }
            case -7: {
                ItemScreen.topRow = 0;
                this.scroll = 0;
                GameCanvas.setGameStatus((byte)11);
                break;
            }
            case -4:
            case 54: {
                // The cursor moves one cell. Moving right from the last column (index % 4 == 3)
                // first raises scroll up to 2, and after that raises topRow while it is below
                // pageCount - 2. For example, cursor 3 with scroll 0 gives cursor 4 and scroll 1.
                if (ItemScreen.cursor[3] < ItemScreen.bag.length - 1) {
                    if (ItemScreen.cursor[3] % 4 == 3) {
                        if (this.scroll < 2) {
                            ++this.scroll;
                        }
                        else if (ItemScreen.topRow < ItemScreen.pageCount - 3 + 1) {
                            this.scroll = 2;
                            ++ItemScreen.topRow;
                        }
                    }
                    ++ItemScreen.cursor[3];
                    break;
                }
                break;
            }
            case -3:
            case 52: {
                if (ItemScreen.cursor[3] != 0) {
                    if (ItemScreen.cursor[3] % 4 == 0) {
                        if (this.scroll > 0) {
                            --this.scroll;
                        }
                        else if (ItemScreen.topRow > 0) {
                            this.scroll = 0;
                            --ItemScreen.topRow;
                        }
                    }
                    --ItemScreen.cursor[3];
                    break;
                }
                break;
            }
            case -2:
            case 56: {
                // Down moves the cursor a full row only when four more rows exist, but the view
                // still advances. topRow is then capped at 7.
                if (ItemScreen.cursor[3] < ItemScreen.bag.length - 4) {
                    ItemScreen.cursor[3] += 4;
                }
                if (this.scroll < 2) {
                    ++this.scroll;
                }
                else if (ItemScreen.topRow < ItemScreen.pageCount - 3 + 1) {
                    this.scroll = 2;
                    ++ItemScreen.topRow;
                }
                if (ItemScreen.topRow > 7) {
                    ItemScreen.topRow = 7;
                    break;
                }
                break;
            }
            case -1:
            case 50: {
                // Up moves back four cells only from the second grid row onward. The view steps
                // back through scroll first and then through topRow.
                if (ItemScreen.cursor[3] > 3) {
                    ItemScreen.cursor[3] -= 4;
                }
                if (this.scroll > 0) {
                    --this.scroll;
                    break;
                }
                if (ItemScreen.topRow > 0) {
                    this.scroll = 0;
                    --ItemScreen.topRow;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Zeroes the count in every equipment and bag row and leaves ids and levels in place. Code
     * that checks column 2 then treats every row as empty.
     */
    void clearUsed() {
        for (int i = 0; i < ItemScreen.equipSlots.length; ++i) {
            ItemScreen.equipSlots[i][2] = 0;
        }
        for (int j = 0; j < ItemScreen.bag.length; ++j) {
            ItemScreen.bag[j][2] = 0;
        }
    }

    /**
     * When the target row is empty, all 15 bytes are copied, count included, and removeItem then
     * takes one from the source stack or removes the source row. When the target row is occupied,
     * the two rows swap byte for byte through a temporary row.
     */
    public void moveItem(final int n, final byte[][] from, final byte[][] to, final int n2) {
        if (to[n2][2] == 0) {
            for (int i = 0; i < 15; ++i) {
                to[n2][i] = from[n][i];
            }
            removeItem(n, from);
        }
        else {
            final byte[] array = new byte[15];
            for (int j = 0; j < 15; ++j) {
                array[j] = to[n2][j];
                to[n2][j] = from[n][j];
                from[n][j] = array[j];
            }
        }
    }

    /**
     * A stack above 1 only loses one. A single item is removed by shifting the later rows up,
     * which keeps the filled rows packed at the front as countItems and the shop expect.
     */
    public static void removeItem(final int n, final byte[][] slots) {
        final byte items = countItems(slots);
        if (items < 1) {
            return;
        }
        if (slots[n][2] > 1) {
            --slots[n][2];
            return;
        }
        // The cursor steps back one row when the removed row is the bag's first material entry and
        // sits before it, so after that row is removed it still points at the same item; this check
        // always looks in the bag, whatever array is passed.
        if (n == indexOfItem(ItemScreen.materialId, ItemScreen.bag) && n < ItemScreen.cursor[3]) {
            --ItemScreen.cursor[3];
        }
        // When every row is filled there is no empty row to copy up, so the shift stops one row
        // short and the last row's count is cleared.
        if (items == slots.length) {
            for (int i = n; i < items - 1; ++i) {
                for (int j = 0; j < 15; ++j) {
                    slots[i][j] = slots[i + 1][j];
                }
            }
            slots[items - 1][2] = 0;
        }
        else {
            try {
                // With rows 0 to 2 filled and row 1 removed, row 2 is copied into row 1, and then
                // empty row 3 is copied into row 2.
                for (int k = n; k < items; ++k) {
                    for (int l = 0; l < 15; ++l) {
                        slots[k][l] = slots[k + 1][l];
                    }
                }
            }
            catch (Exception ex) {
                System.out.println("i:");
            }
        }
    }

    /**
     * Stops at the first row whose count is below 1, so the rows [1, 2, 0, 1] count as 2. In the
     * packed bag this is both the number of items and the index of the next free row.
     */
    public static byte countItems(final byte[][] array) {
        byte filled = 0;
        for (int i = 0; i < array.length; ++i) {
            if (array[i][2] >= 1) {
                ++filled;
            }
            else {
                return filled;
            }
        }
        return filled;
    }

    /**
     * Returns the first row that holds the id, or -1 when the array is empty or has no match.
     * Emptied rows keep their old id, so the count must be at least 1.
     */
    public static int indexOfItem(final int n, final byte[][] array) {
        if (array.length <= 0) {
            return -1;
        }
        for (int i = 0; i < array.length; ++i) {
            if (array[i][0] == n && array[i][2] > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws the shop panel underneath. Then, 35 pixels apart, each button the cursor is not on
     * gets a plain background and the icon at array3[i + 2], and the chosen one gets icon
     * array3[cursor[0]] over the highlighted background.
     */
    public void drawConfirmDialog(final int n, final int n2) {
        this.drawDetailPanel(n, n2, true);
        final int n3 = n + 50;
        final int n4 = n2 + 64;
        Renderer.addImageRaw(77, n3, n4, 0, 0, 74, 15, 20, (byte)0, 40);
        final String[] array = { "\u662f", "\u5426" };
        final byte[] array2 = { 0, 1 };
        final int[][] array3 = { { 0, 31, 14, 14 }, { 28, 31, 14, 14 }, { 14, 31, 14, 14 }, { 42, 31, 14, 14 } };
        for (int i = 0; i < array2.length; ++i) {
            if (i != ItemScreen.cursor[0]) {
                Renderer.addImageRaw(77, n3 + 7 + 35 * i, n4 + 20, 0, 45, 22, 16, 20, (byte)0, 39);
                Renderer.addImageInts(77, n3 + 12 + 35 * i, n4 + 20, array3[i + 2], 20, (byte)0, 40);
            }
        }
        Renderer.addImageInts(77, n3 + 12 + 35 * ItemScreen.cursor[0], n4 + 20, array3[ItemScreen.cursor[0]], 20, (byte)0, 40);
        Renderer.addImageRaw(77, n3 + 7 + 35 * ItemScreen.cursor[0], n4 + 20, 22, 45, 22, 16, 20, (byte)0, 39);
        this.drawConfirmButtons(n3 - 2, n4 - 10, 28);
    }

    public void drawConfirmButtons(final int n, final int n2, final int n3) {
        Renderer.addImage(108, n + 45, n2 - 10, 17, (byte)0, n3);
    }

    /**
     * The caller picks the row. The count goes up by one and the id and level are overwritten, so
     * on an empty row this stores one item at the given level.
     */
    public static void addItem(final int row, final byte[][] slots, final byte id, final byte level) {
        ++slots[row][2];
        slots[row][0] = id;
        slots[row][10] = level;
    }

    public void drawBuyResult(final int n, final int n2) {
        this.drawDetailPanel(n, n2, true);
        final int n3 = n + 50;
        final int n4 = n2 + 64;
        Renderer.addImageRaw(76, n3 + 10, n4 + 20, 0, 32, 58, 16, 20, (byte)0, 40);
        Renderer.addImage(75, n3 - 30, n4 + 10, 20, (byte)0, 39);
    }

    /**
     * Any confirm or back key returns to status 46.
     */
    public void handleBuyResultKey(final int n) {
        switch (n) {
            case -7:
            case -6:
            case -5:
            case 53: {
                GameCanvas.setGameStatus((byte)46);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws four tabs 26 pixels apart and highlights the one at cursor[5], the action menu row.
     */
    public void drawTabs(final int n, final int n2, final boolean b) {
        final byte[] array = { 0, 1, 2, 3 };
        for (int i = 0; i < array.length; ++i) {
            this.drawTab(n + 88, n2 + 30 + 26 * i, i == ItemScreen.cursor[5], array[i]);
        }
    }

    /**
     * n3 picks a 14-pixel-high label row from sheet 19. A selected tab gets image 72 drawn 32
     * pixels to each side, the left one with transform 1.
     */
    public void drawTab(final int n, final int n2, final boolean b, final int n3) {
        final String[] array = { "\u4f7f\u7528", "\u5356\u51fa", "\u5f3a\u5316", "\u53d6\u6d88" };
        Renderer.addImageRaw(19, n, n2, 0, 14 * n3, 26, 14, 17, (byte)0, 10);
        GameCanvas.drawBackdrop(SpriteRenderer.offsetX + 0, SpriteRenderer.offsetY + 0, 0);
        if (b) {
            Renderer.addImage(72, n + 32, n2, 24, (byte)0, 20);
            Renderer.addImage(72, n - 32, n2, 20, (byte)1, 20);
        }
    }

    /**
     * Consumables (category 3) restore energy and mp capped at the maximums and take one from the
     * stack; gear moves to the equip slot given by its category, swapping with what is there, then
     * stats are rebuilt and the view is reset to the top.
     */
    void useItem() {
        final byte id = ItemScreen.bag[ItemScreen.cursor[3]][0];
        // Types that itemCategory maps to -1 fall through both branches, and nothing happens.
        final int itemCategory = this.itemCategory(this.itemStats[id][9]);
        if (itemCategory == 3) {
            GameCanvas.showMessage(new String[] { new StringBuffer().append("\u4f60\u4f7f\u7528\u4e86").append(ItemScreen.itemNames[id]).toString() }, (byte)26);
            GameCore.player.energy += this.itemStats[id][7];
            if (GameCore.player.energy >= GameCore.player.energyMax) {
                GameCore.player.energy = GameCore.player.energyMax;
            }
            GameCore.player.mp += this.itemStats[id][8];
            if (GameCore.player.mp >= GameCore.player.mpMax) {
                GameCore.player.mp = GameCore.player.mpMax;
            }
            removeItem(ItemScreen.cursor[3], ItemScreen.bag);
        }
        else if (itemCategory == 0 || itemCategory == 1 || itemCategory == 2) {
            GameCanvas.showMessage(new String[] { new StringBuffer().append("\u4f60\u88c5\u5907\u4e86").append(ItemScreen.itemNames[id]).toString() }, (byte)26);
            // The equipment row index equals the category, so category 0 goes to equipSlots[0], 1
            // to equipSlots[1] and 2 to equipSlots[2].
            this.moveItem(ItemScreen.cursor[3], ItemScreen.bag, ItemScreen.equipSlots, itemCategory);
            this.applyItemEffects();
            // moveItem may have shifted bag rows, so the view and the cursor go back to the first
            // cell.
            ItemScreen.topRow = 0;
            this.scroll = 0;
            ItemScreen.cursor[3] = 0;
        }
    }

    /**
     * Maps item type codes to use groups: 0 and 2 give 0, 3 gives 1, 4 gives 2, 6 gives consumable
     * group 3, and any other code gives -1.
     */
    int itemCategory(final int n) {
        switch (n) {
            case 6: {
                return 3;
            }
            case 0:
            case 2: {
                return 0;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 2;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * True only when inDialog is off, the selected id is below 24, mode is 0 and the item is at
     * enhance level 0. Use and sell are blocked in that case.
     */
    boolean mustEnhanceFirst() {
        return !this.inDialog && ItemScreen.bag[ItemScreen.cursor[3]][0] < 24 && GameCore.mode == 0 && ItemScreen.bag[ItemScreen.cursor[3]][10] == 0;
    }

    public void handleActionKey(final int n) {
        switch (n) {
            case -2:
            case 56: {
                // cursor[5] wraps within 0 to 3: down from 3 goes to 0, and up from 0 goes to 3.
                if (ItemScreen.cursor[5] < 3) {
                    ++ItemScreen.cursor[5];
                    break;
                }
                ItemScreen.cursor[5] = 0;
                break;
            }
            case -1:
            case 50: {
                if (ItemScreen.cursor[5] > 0) {
                    --ItemScreen.cursor[5];
                    break;
                }
                ItemScreen.cursor[5] = 3;
                break;
            }
            case -7: {
                GameCanvas.setGameStatus((byte)26);
                break;
            }
            case -6:
            case -5:
            case 53: {
                switch (ItemScreen.cursor[5]) {
                    case 0: {
                        if (this.mustEnhanceFirst()) {
                            GameCanvas.showMessage(new String[] { "\u8bf7\u9009\u62e9\u5f3a\u5316\uff01" }, (byte)26);
                            break;
                        }
                        // The material item is refused here, before useItem runs.
                        if (ItemScreen.bag[ItemScreen.cursor[3]][0] == ItemScreen.materialId) {
                            GameCanvas.showMessage(new String[] { "\u65e0\u6cd5\u4f7f\u7528\u6750\u6599" }, (byte)26);
                            break;
                        }
                        this.useItem();
                        break;
                    }
                    case 1: {
                        if (this.mustEnhanceFirst()) {
                            GameCanvas.showMessage(new String[] { "\u8bf7\u9009\u62e9\u5f3a\u5316\uff01" }, (byte)26);
                            break;
                        }
                        GameCanvas.showMessage(new String[] { new StringBuffer().append("\u4f60\u5356\u51fa\u4e86").append(ItemScreen.itemNames[ItemScreen.bag[ItemScreen.cursor[3]][0]]).toString() }, (byte)26);
                        // Pays a third of the price, rounded down by integer division, so a price
                        // of 100 pays 33. removeItem then takes one from the stack or removes the
                        // row.
                        ItemScreen.gold += ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] / 3;
                        removeItem(ItemScreen.cursor[3], ItemScreen.bag);
                        break;
                    }
                    case 2: {
                        // Only ids below 24 open the enhancement screen (status 35). Other ids get
                        // one message for the material and another for everything else.
                        if (ItemScreen.bag[ItemScreen.cursor[3]][0] < 24) {
                            GameCanvas.setGameStatus((byte)35);
                            break;
                        }
                        if (ItemScreen.materialId == ItemScreen.bag[ItemScreen.cursor[3]][0]) {
                            GameCanvas.showMessage(new String[] { "\u65e0\u6cd5\u5f3a\u5316\u6750\u6599\uff01" }, (byte)26);
                            break;
                        }
                        GameCanvas.showMessage(new String[] { "\u65e0\u6cd5\u5f3a\u5316\u836f\u54c1\uff01" }, (byte)26);
                        break;
                    }
                    case 3: {
                        GameCanvas.setGameStatus((byte)26);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the selected item's icon, the material icon, the cost price * (level + 1), and
     * sellPrices[level] as the chance. The cost shows 0 once the level is above 2.
     */
    public void drawEnhanceDialog(final int n, final int n2) {
        Renderer.addImage(73, n, n2, 20, (byte)0, 1);
        this.drawItemSlot(n + 5 + 10, n2 - 13 + 10, 3);
        Renderer.addImage(87, n + 10 + 5, n2 + 10 + 16, 20, (byte)0, 12);
        Renderer.addImage(88, n + 10 + 5, n2 + 10 + 44, 20, (byte)0, 12);
        Renderer.addImage(89, n + 10 + 5, n2 + 10 + 95, 20, (byte)0, 12);
        final byte[] array = { 0, 1 };
        for (int i = 0; i < array.length; ++i) {}
        drawLevelBadgeSmall(ItemScreen.bag[ItemScreen.cursor[3]][0], n + 10 + 42, n2 + 10 + 75, 30);
        drawSmallIcon(n + 10 + 113, n2 + 10 + 75, 29, 3, 30);
        // A price of 200 at level 1 shows 200 * 2 = 400, the same amount that handleEnhanceKey
        // checks and tickEnhance charges.
        drawDigits(82, (ItemScreen.bag[ItemScreen.cursor[3]][10] > 2) ? 0 : (ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1)), n + 10 + 80, n2 + 10 + 104, 8, 0, 20, 40, 9, 0, true);
        drawDigits(82, this.sellPrices[ItemScreen.bag[ItemScreen.cursor[3]][10]], n + 10 + 80, n2 + 10 + 128, 8, 0, 20, 40, 9, 0, true);
        Renderer.addImage(8, n + 10 + 105, n2 + 10 + 125, 20, (byte)0, 40);
    }

    /**
     * Sheet 50 is a grid ten cells wide with 24-pixel cells. Index 29 gives column 9, row 2, which
     * is source (216, 48).
     */
    public static void drawSmallIcon(final int n, final int n2, final int n3, final int n4, final int n5) {
        Renderer.addImageRaw(50, n, n2, n3 % 10 * 24, n3 / 10 * 24, 24, 24, n4, (byte)0, n5);
    }

    public void handleEnhanceKey(final int n) {
        switch (n) {
            case -7: {
                GameCanvas.setGameStatus((byte)26);
                break;
            }
            case -6:
            case -5:
            case 53: {
                // In mode 0 the gold and the material are checked; the level cap is not checked
                // here.
                if (GameCore.mode == 0) {
                    // The cost is price * (level + 1), so it rises with each level. An item priced
                    // 200 at level 0 costs 200, and the same item costs 600 at level 2.
                    if (ItemScreen.gold < ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1)) {
                        GameCanvas.showMessage(new String[] { "\u91d1\u94b1\u4e0d\u8db3\uff01" }, (byte)26);
                        break;
                    }
                    if (indexOfItem(ItemScreen.materialId, ItemScreen.bag) == -1) {
                        GameCanvas.showMessage(new String[] { "\u5f3a\u5316\u77f3\u4e0d\u8db3\uff01" }, (byte)26);
                        break;
                    }
                    GameCanvas.setGameStatus((byte)55);
                    break;
                }
                // In modes other than 0, a level of 3 or more is clamped to 3 and refused before
                // gold and material are checked.
                if (ItemScreen.bag[ItemScreen.cursor[3]][10] >= 3) {
                    ItemScreen.bag[ItemScreen.cursor[3]][10] = 3;
                    GameCanvas.showMessage(new String[] { "\u5df2\u5f3a\u5316\u81f3\u6700\u9ad8\u7b49\u7ea7\uff01" }, (byte)26);
                    break;
                }
                if (ItemScreen.gold < ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1)) {
                    GameCanvas.showMessage(new String[] { "\u91d1\u94b1\u4e0d\u8db3\uff01" }, (byte)26);
                    break;
                }
                if (indexOfItem(ItemScreen.materialId, ItemScreen.bag) == -1) {
                    GameCanvas.showMessage(new String[] { "\u5f3a\u5316\u77f3\u4e0d\u8db3\uff01" }, (byte)26);
                    break;
                }
                GameCanvas.setGameStatus((byte)55);
                break;
            }
        }
    }

    /**
     * Runs once per frame while an attempt is shown. The bar width is enhanceTicks * 88 / 9, so
     * tick 9 reaches the full 88 pixels. At tick 10 the attempt is decided and the counter goes
     * back to 0.
     */
    public void tickEnhance(final int n, final int n2) {
        if (ItemScreen.bag[ItemScreen.cursor[3]][10] >= 3) {
            ItemScreen.bag[ItemScreen.cursor[3]][10] = 3;
            GameCanvas.showMessage(new String[] { "\u5df2\u5f3a\u5316\u81f3\u6700\u9ad8\u7b49\u7ea7\uff01" }, (byte)26);
            return;
        }
        ++this.enhanceTicks;
        Renderer.addImageRaw(91, n + 50, n2 + 70, 0, 0, 88, 14, 20, (byte)0, 20);
        Renderer.addImageRaw(91, n + 50, n2 + 72, 0, 14, this.enhanceTicks * 88 / 9, 9, 20, (byte)0, 20);
        if (this.enhanceTicks >= 10) {
            this.enhanceTicks = 0;
            // The roll is compared with 90, 50 or 30 for levels 0, 1 and 2. In mode 0, level 0
            // succeeds without a roll.
            final int rollPercent = this.game.nextRandomInt(100);
            switch (ItemScreen.bag[ItemScreen.cursor[3]][10]) {
                case 0: {
                    if (GameCore.mode == 0) {
                        // Gold is charged before the level goes up, so the charge uses the level
                        // from before the upgrade, as handleEnhanceKey checked. Removing the
                        // material can shift rows, and removeItem's cursor step keeps cursor[3] on
                        // the enhanced item.
                        ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                        ++ItemScreen.bag[ItemScreen.cursor[3]][10];
                        removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                        GameCanvas.setGameStatus((byte)56);
                        break;
                    }
                    if (rollPercent < 90) {
                        ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                        ++ItemScreen.bag[ItemScreen.cursor[3]][10];
                        removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                        GameCanvas.setGameStatus((byte)56);
                        break;
                    }
                    // A failure still costs gold and one material, and the level stays the same.
                    // Status 57 shows the failure, and status 56 shows a success.
                    ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                    removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                    GameCanvas.setGameStatus((byte)57);
                    break;
                }
                case 1: {
                    if (rollPercent < 50) {
                        ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                        ++ItemScreen.bag[ItemScreen.cursor[3]][10];
                        removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                        GameCanvas.setGameStatus((byte)56);
                        break;
                    }
                    ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                    removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                    GameCanvas.setGameStatus((byte)57);
                    break;
                }
                case 2: {
                    if (rollPercent < 30) {
                        ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                        ++ItemScreen.bag[ItemScreen.cursor[3]][10];
                        removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                        GameCanvas.setGameStatus((byte)56);
                        break;
                    }
                    ItemScreen.gold -= ItemScreen.itemPrices[ItemScreen.bag[ItemScreen.cursor[3]][0]] * (ItemScreen.bag[ItemScreen.cursor[3]][10] + 1);
                    removeItem(indexOfItem(ItemScreen.materialId, ItemScreen.bag), ItemScreen.bag);
                    GameCanvas.setGameStatus((byte)57);
                    break;
                }
                default: {
                    GameCanvas.showMessage(new String[] { "\u5df2\u5f3a\u5316\u81f3\u6700\u9ad8\u7b49\u7ea7\uff01" }, (byte)26);
                    break;
                }
            }
        }
    }

    /**
     * Draws the enhance dialog with a result frame from sheet 76 at source y 0 on top.
     * drawEnhanceFailure uses source y 16 instead.
     */
    public void drawEnhanceSuccess(final int n, final int n2) {
        this.drawEnhanceDialog(n, n2);
        final int n3 = n + 50;
        final int n4 = n2 + 50;
        Renderer.addImageRaw(76, n3 - 7, n4 + 20, 0, 0, 109, 16, 20, (byte)0, 40);
        Renderer.addImage(75, n3 - 30, n4 + 10, 20, (byte)0, 39);
    }

    /**
     * Any confirm or back key returns to the enhancement screen, status 35, so the item can be
     * tried again.
     */
    public void handleEnhanceResultKey(final int n) {
        switch (n) {
            case -7:
            case -6:
            case -5:
            case 53: {
                GameCanvas.setGameStatus((byte)35);
                break;
            }
            default:
                break;
        }
    }

    public void drawEnhanceFailure(final int n, final int n2) {
        this.drawEnhanceDialog(n, n2);
        final int n3 = n + 50;
        final int n4 = n2 + 50;
        Renderer.addImageRaw(76, n3 - 8, n4 + 20, 0, 16, 109, 16, 20, (byte)0, 40);
        Renderer.addImage(75, n3 - 30, n4 + 10, 20, (byte)0, 39);
    }

    public void drawEquipmentScreen(final int n, final int n2) {
        Renderer.addImage(73, n, n2, 20, (byte)0, 1);
        Renderer.addImage(16, n + 48, n2 + 6, 20, (byte)0, 1);
        Renderer.addImageInts(15, n + 78, n2 + 9, GameCanvas.iconFrames[this.tabCatalog[this.scroll]], 20, (byte)0, 1);
        GameCanvas.drawSoftKeys(-1, 1, 1);
        for (int i = 0; i < ItemScreen.equipSlots.length; ++i) {
            // The three slots are stacked 40 pixels apart, and the highlight frame follows scroll
            // in the same steps.
            Renderer.addImageInts(114, n + 28, n2 + 44 + i * 40, this.panelRects[2], 20, (byte)0, 1);
            Renderer.addImageInts(114, n + 78, n2 + 44 + i * 40, this.panelRects[0], 20, (byte)0, 1);
            if (ItemScreen.equipSlots[i][2] > 0) {
                this.drawItemIcon(n - 32 + 150, n2 - 36 + 87 + i * 40, ItemScreen.equipSlots[i][0], this.qualityColors[ItemScreen.equipSlots[i][10]], 2);
            }
            Renderer.addImageInts(114, n - 32 + 110, n2 - 36 + 80 + this.scroll * 40, this.panelRects[1], 20, (byte)0, 1);
            Renderer.addImageInts(114, n - 32 + 45, n2 - 36 + 200, this.panelRects[3], 20, (byte)0, 1);
            if (ItemScreen.equipSlots[this.scroll][2] > 0) {
                this.drawItemInfo(n + 60 + 11, n2 + 172 - 5 + 24, ItemScreen.equipSlots[this.scroll][0], this.qualityColors[ItemScreen.equipSlots[this.scroll][10]]);
            }
        }
        this.drawItemRows(n + 11, n2 + 24);
    }

    public void drawItemRows(final int n, final int n2) {
        // Icon offsets for the three slots, again 40 pixels apart, so each icon lines up with its
        // slot frame.
        final short[][] array = { { 30, 33 }, { 30, 73 }, { 30, 113 } };
        for (int i = 0; i < 3; ++i) {
            if (ItemScreen.equipSlots[i][2] > 0) {
                drawLevelBadgeSmall(ItemScreen.equipSlots[i][0], n + array[i][0], n2 + array[i][1], 1000);
            }
        }
    }

}
