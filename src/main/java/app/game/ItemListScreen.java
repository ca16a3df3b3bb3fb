/*
 * ItemList whose rows can carry their own ChoiceList, either IconTextItem.textBlock or
 * TextAreaListItem.panel. While such a row is selected, update gives row-to-row movement to the
 * base list and actions 2 and 5 to the row's nested list. Only the selected row's nested list is
 * kept active. Pointer events clear the nested selection first, and paintItem draws separators
 * between rows when box highlighting is on.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Item list whose rows may hold nested choice lists; left/right key
 * presses move the selection inside the focused row's choice list.
 */
public final class ItemListScreen extends ItemList {

   
    /**
     * Before the base update, the nested list of the selected row is deactivated and given a first
     * entry if it had none. After the update, the row now selected gets its nested list activated.
     */
    public final void update() {
        Object selected = this.getSelectedItem();
        if (selected instanceof IconTextItem) {
            IconTextItem iconItem = (IconTextItem) selected;
            if (iconItem != null) {
                iconItem.textBlock.active = false;
                if (iconItem.textBlock.selectedIndex < 0) {
                    iconItem.textBlock.selectFirst();
                }
            }
            super.update();
            Object after = this.getSelectedItem();
            if (after instanceof IconTextItem) {
                IconTextItem ti = (IconTextItem) after;
                if (ti != null) {
                    ti.textBlock.active = true;
                    // Action 2 moves the nested selection back one entry and action 5 forward one,
                    // and clampSelection keeps the index in range.
                    if (GameCanvas.pressedActionSecond == 2) {
                        ti.textBlock.selectedIndex--;
                        ti.textBlock.clampSelection();
                    } else if (GameCanvas.pressedActionSecond == 5) {
                        ti.textBlock.selectedIndex++;
                        ti.textBlock.clampSelection();
                    }
                }
            }
        } else if (selected instanceof TextAreaListItem) {
            TextAreaListItem tai = (TextAreaListItem) selected;
            if (tai != null) {
                tai.panel.active = false;
                if (tai.panel.selectedIndex < 0) {
                    tai.panel.selectFirst();
                }
            }
            super.update();
            Object after = this.getSelectedItem();
            if (after instanceof TextAreaListItem) {
                TextAreaListItem tai2 = (TextAreaListItem) after;
                if (tai2 != null) {
                    tai2.panel.active = true;
                    if (GameCanvas.pressedActionSecond == 2) {
                        tai2.panel.selectedIndex--;
                        tai2.panel.clampSelection();
                    } else if (GameCanvas.pressedActionSecond == 5) {
                        tai2.panel.selectedIndex++;
                        tai2.panel.clampSelection();
                    }
                }
            }
        } else if (GameCanvas.pressedActionSecond == 6) {
            this.setSelectedIndex(selectedIndex + 1);
        } else if (GameCanvas.pressedActionSecond == 1) {
            this.setSelectedIndex(selectedIndex - 1);
        }
    }

    public final void pointerPressed() {
        this.resetSelection();
        super.pointerPressed();
    }

    public final void pointerReleased() {
        this.resetSelection();
        super.pointerReleased();
    }

    /**
     * Sets the selected row's nested selection to -1 so a pointer event starts with no entry
     * chosen.
     */
    private void resetSelection() {
        Object selected = this.getSelectedItem();

        if (selected == null) {
            return;
        }

        if (selected instanceof TextAreaListItem) {
            TextAreaListItem tai = (TextAreaListItem) selected;
            tai.panel.setSelectedIndex(-1);
        } else if (selected instanceof IconTextItem) {
            IconTextItem iti = (IconTextItem) selected;
            iti.textBlock.setSelectedIndex(-1);
        }
    }

   

    /**
     * Without box highlighting the focused row uses paintSelected and no separators are drawn.
     */
    public final void paintItem(ListItem2 child, Graphics g) {
        g.setFont(font);

        if (!useBoxHighlight) {
            if (focusedItem == child) {
                child.paintSelected(g);
            } else {
                child.paintWithColor(g);
            }
            return;
        }

        if (focusedItem == child) {
            child.paintHighlighted(g);
        } else {
            child.paintWithColor(g);
        }

        // With box highlighting, a line in a fixed colour is drawn under every row except the
        // last, and the previous colour is restored.
        boolean isLastItem = false;
        if (items.size() != 0 && child == items.elementAt(items.size() - 1)) {
            isLastItem = true;
        }
        if (!isLastItem) {
            int oldColor = g.getColor();
            g.setColor(12703200);
            g.drawLine(leftPad, child.offsetY + child.height, viewWidth,
                    child.offsetY + child.height);
            g.setColor(oldColor);
        }
    }
}
