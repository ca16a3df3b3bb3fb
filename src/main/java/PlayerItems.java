/**
 * Permanent gains from the special items: menu[i] counts the items of ItemScreen.messages[i]
 * (0 gold box, 1 experience book, 2 level scroll), and the four item values are stat bonuses
 * that Hero.setLevel adds to the player's base stats.
 */
public class PlayerItems {
    static int[] menu = new int[3];
    static int itemExp;
    static int itemStorage;
    static int itemLevel;
    static int itemCapacity;
}
