package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * A list row made of a panel (wrapped text lines plus links); keys and taps on the row go to the
 * panel, whose itemList holds the links.
 */
public final class TextAreaListItem extends ListItem2 {

    public ItemList panel;

    // Horizontal inset of the panel from the row's left edge.
    public int indent;

    // Space above and below the panel.
    public int spacing;

    public int bottom;

    /**
     * Fits the row to the panel. Called before the content is added (the panel takes the row's
     * width, so its innerWidth is valid for wrapping), after it (the row takes the panel's height)
     * and after the row is added to its list (the panel follows the row's offsetY).
     */
    public final void layout(ItemList p) {
        panel = p;
        p.setWidth(width - offsetX - indent);
        p.setHeight(p.contentHeight + p.topPad + p.bottomPad);
        height = p.totalHeight + spacing + spacing;
        p.originX = offsetX + indent;
        p.originY = offsetY + spacing;
    }

    public final void paintText(Graphics g) {
        // The row may have moved since layout, so the panel is placed again on each paint.
        panel.originX = offsetX + indent;
        panel.originY = offsetY + spacing;
        panel.paint(g);
    }

    public final void pointerPressed() {
        panel.pointerPressed();
    }

    public final void pointerReleased() {
        panel.pointerReleased();
    }
}
