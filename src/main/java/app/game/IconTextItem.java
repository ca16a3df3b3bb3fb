/*
 * List row with an icon on the left and a ChoiceList to its right, both centred vertically. The
 * row's height is set by the taller of the two plus padding above and below. Pointer events are
 * passed to the text block.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Composite list row holding an icon and a text block.
 * Delegates pointer handling to the embedded ChoiceList.
 */
public final class IconTextItem extends ListItem2 {

    public Image icon;                 // left icon
    public ChoiceList textBlock;              // text + choices on the right
    public int iconX;                  // icon x offset
    public int textGap;                // gap between icon and text
    public int rightPadding;             // padding between text block and right edge
    public int padding;                  // vertical padding around row
    public boolean highlighted;         // draws a frame around the icon

   
    /**
     * Defaults: 9 pixels before the icon, 9 between icon and text, 4 at the right edge and 3 above
     * and below.
     */
    public IconTextItem() {
        iconX = 9;
        textGap = 9;
        rightPadding = 4;
        padding = 3;
    }

    public IconTextItem(int offsetY, int width) {
        iconX = 9;
        textGap = 9;
        rightPadding = 4;
        padding = 3;
        this.offsetY = offsetY;
        this.width = width;
    }

    public final void setIcon(Image image) {
        icon = image;
        updateHeight();
    }

    /**
     * Requires setIcon first, since the text x is derived from the icon width. Example: iconX 9,
     * icon width 40 and textGap 9 put the text at 58, with a width of width - 58 - rightPadding.
     */
    public final void attachText(ChoiceList choicePanel) {
        textBlock = choicePanel;
        updateHeight();
        
        int textX = iconX + icon.getWidth() + textGap;
        
        textBlock.setHeight(height);
        textBlock.setBounds(textX, offsetY + ((height - textBlock.totalHeight) >> 1),
                width - textX - rightPadding, height);
    }

    /**
     * Height is the taller of text content and icon, plus padding twice: text 30, icon 40 and
     * padding 3 give 46.
     */
    private void updateHeight() {
        int textHeight = 0;
        if (textBlock != null) {
            textHeight = textBlock.contentHeight;
        }
        int iconHeight = 0;
        if (icon != null) {
            iconHeight = icon.getHeight();
        }

        if (textHeight > iconHeight) {
            height = textHeight + padding + padding;
        } else {
            height = iconHeight + padding + padding;
        }
    }

    
    public final void paintText(Graphics g) {
        if (highlighted) {
            Util.drawBox(g, 10000536, iconX - 2,
                    offsetY + ((height - icon.getHeight()) >> 1) - 2,
                    icon.getWidth() + 4, icon.getHeight() + 4);
        }
        super.paintText(g);

        g.drawImage(icon, iconX, offsetY + ((height - icon.getHeight()) >> 1), 0);

        // Recomputed on each paint so the text block follows the row's current offsetY.
        textBlock.originY = offsetY + ((height - textBlock.totalHeight) >> 1);
        textBlock.paint(g);
    }

    
    /**
     * Forwards to the text block set by attachText.
     */
    public final void pointerPressed() {
        textBlock.pointerPressed();
    }

    public final void pointerReleased() {
        if (textBlock != null) {
            textBlock.pointerReleased();
        }
    }
}
