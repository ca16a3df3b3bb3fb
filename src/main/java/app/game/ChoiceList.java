package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A panel of text lines and links. Unlike a plain ItemList, items (everything drawn) and itemList
 * (the links that can be chosen) are separate vectors: callers register each link with
 * itemList.addElement(items.lastElement()), so the choice index counts links only.
 */
public final class ChoiceList extends ItemList {

    public ChoiceList() {
        itemList = new Vector();
        // Links are drawn in their own colours, and the chosen one on its own highlight.
        useBoxHighlight = false;
    }

    /**
     * The text wrapped to wrapWidth in the font, one label per line.
     */
    public static ChoiceList createFromText(String text, int wrapWidth, Font font) {
        ChoiceList list = new ChoiceList();
        list.font = font;
        String[] lines = Util.wrapLines(text, font, wrapWidth);
        for (int i = 0; i < lines.length; i++) {
            list.addLabel(lines[i]);
        }
        return list;
    }

    /**
     * The text wrapped to wrapWidth in the panel's font, one label per line in the colour.
     */
    public static ChoiceList createFromLines(String text, int wrapWidth, int color) {
        ChoiceList list = new ChoiceList();
        String[] lines = Util.wrapLines(text, list.font, wrapWidth);
        for (int i = 0; i < lines.length; i++) {
            list.addLabelWithStyle(lines[i], color);
        }
        return list;
    }
}
