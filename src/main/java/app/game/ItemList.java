/*
 * Lays out ListItem2 rows top to bottom, giving each an offsetY in content coordinates and keeping
 * contentHeight as the total of row heights plus itemGap between rows; inline and right-aligned
 * items reuse the last row's offsetY instead. Selection is an index that keys move in
 * moveSelection, clampSelection wraps or clamps, and ensureSelectionVisible brings into view by
 * shifting scrollOffset. paint first applies pointer drag scrolling, then paintList decides
 * whether a scroll bar is needed and paints only the visible rows in a translated, clipped frame.
 * Pointer presses and releases hit-test rows and forward to text-area and icon items in
 * list-relative coordinates.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemList extends Element
{

    public byte style;
    public boolean useBoxHighlight; // 是否显示背景框
    public boolean active;
    /**
     * When set, moving the selection above the first row deactivates the list instead of wrapping
     * or stopping at row 0.
     */
    public boolean exhausted;
    /**
     * When set, moving past the last row jumps to row 0; otherwise the selection stays on the last
     * row.
     */
    public boolean wrapNext;
    /**
     * When set (and exhausted is clear), moving above row 0 jumps to the last row; otherwise the
     * selection stays on row 0.
     */
    public boolean wrapPrevious;
    /**
     * Gates the left and right actions in handleKeys; the constructor copies useBoxHighlight into
     * it.
     */
    public boolean useFocusPaint;
    /**
     * When set, painting saves the caller's clip, clips to the view and restores the saved clip
     * afterwards.
     */
    public boolean clipEnabled;
    public Font font;
    private static Font defaultFont;
    /**
     * Index into itemList; -1 means nothing is selected.
     */
    public short selectedIndex;
    public int originX;
    public int originY;
    /**
     * Content pixels scrolled above the top of the view; a row is drawn at offsetY - scrollOffset.
     */
    public int scrollOffset;
    /**
     * Scroll position captured when a press begins; paint applies drag deltas to it.
     */
    private int savedScroll;
    /**
     * viewWidth less the 5-pixel scroll-bar strip and both side paddings; wrapping and right
     * alignment measure against it.
     */
    public int innerWidth;
    /**
     * appendItem leaves this unchanged because an inline item shares a row that is already
     * counted.
     */
    public int contentHeight;
    public int viewWidth;
    /**
     * totalHeight less top and bottom padding, i.e. the visible height of the row area.
     */
    public int viewHeight;
    public int totalHeight;
    public byte itemGap;
    public Vector items;
    public Vector itemList; // 列表项列表
    private boolean drawSelection; // 是否绘制被选中项
    /**
     * Recomputed on every paintList call as contentHeight > viewHeight.
     */
    public boolean scrollable;
    public byte leftPad;
    public byte rightPad;
    public byte topPad;
    public byte bottomPad;
    private int highlightColor; // 高亮背景
    /**
     * Set during painting to the selected row when a selection is shown, otherwise null; key and
     * pointer handling use it.
     */
    public ListItem2 focusedItem; // 当前聚焦项

    public ItemList()
    {
        style = 0;
        useBoxHighlight = true;
        active = true;
        wrapNext = true;
        wrapPrevious = true;
        useFocusPaint = useBoxHighlight;
        clipEnabled = true;
        selectedIndex = -1;
        itemGap = 0;
        drawSelection = true;
        leftPad = 0;
        rightPad = 0;
        topPad = 0;
        bottomPad = 0;
        highlightColor = 0x59a9de;
        focusedItem = null;
        resetKeys();
        font = defaultFont;
        // items and itemList are pointed at one Vector, so the layout code using one and the
        // selection code using the other see the same rows.
        itemList = items = new Vector();
    }
    
    // 新建列表项
    private ListItem2 createItem(String s)
    {
        // The no-argument ListItem2 constructor starts the item at offsetX 5, the left indent that
        // addItem rows keep. Width and height come from the list's font even if a caller later
        // gives the item its own font.
        ListItem2 item = new ListItem2();
        item.text = s;
        item.width = font.stringWidth(s);
        item.height = font.getHeight();
        return item;
    }
    
    // 修复选中项
    public final void clampSelection()
    {
        // An empty list keeps whatever index it has.
        if(itemList.size() == 0)
            return;
        // A negative index on an exhausted list turns the list off; with wrapPrevious set it falls
        // through to the last item, otherwise it becomes 0.
        if(selectedIndex < 0)
        {
            if(exhausted)
            {
                active = false;
                selectedIndex = -1;
                return;
            }
            if(!wrapPrevious)
            {
                selectedIndex = 0;
                return;
            }
        } else
        {
            // An in-range index is left untouched.
            if(selectedIndex <= itemList.size() - 1)
                return;
            // Past the end, the index wraps to row 0 when wrapNext is set, otherwise it falls
            // through to the clamp below.
            if(wrapNext)
            {
                selectedIndex = 0;
                return;
            }
        }
        // Reached from a negative index with wrapPrevious set, or from an overflow with wrapNext
        // clear; e.g. with 4 rows, index 4 and wrapNext false becomes 3.
        selectedIndex = (short)(itemList.size() - 1);
    }

    public final void setBounds(int originX, int originY, int viewWidth, int totalHeight)
    {
        this.originX = originX;
        this.originY = originY;
        setWidth(viewWidth);
        setHeight(totalHeight);
    }

    public final void setWidth(int i)
    {
        viewWidth = i;
        // For example, a width of 240 with leftPad 2 and rightPad 3 gives innerWidth 230.
        innerWidth = i - 5 - leftPad - rightPad;
    }

    public final void setHeight(int i)
    {
        totalHeight = i;
        viewHeight = i - topPad - bottomPad;
    }

    private void paintItems(Graphics g, int x, int y, int width, int height, boolean showSelection)
    {
        int itemsCount = items.size();
        if(itemsCount == 0)
        {
            return;
        }
        if(clipEnabled)
        {
            // The caller's clip is saved first so that the restore at the end hands back that same
            // clip.
            Util.saveClip(g);
            g.setClip(x, y, width, height);
        }
        // Translating by the view origin minus scrollOffset lets every row paint at its own
        // offsetX/offsetY; the matching translate at the end undoes it.
        g.translate(x, y - scrollOffset);
        
        // Highlighting needs an active list, a selection and selection drawing on; otherwise
        // focusedItem is cleared, so paintItem draws every row plainly.
        if(active && selectedIndex != -1 && showSelection && itemList.size() > 0)
        {
            focusedItem = (ListItem2)itemList.elementAt(selectedIndex);
            // Rows scrolled wholly out of view get no highlight.
            if(Util.isVisible(scrollOffset, height, focusedItem.offsetY, focusedItem.height))
            {
                if(useBoxHighlight)
                {
                    g.setColor(15461355);
                    // With a scroll bar the box stops short of the bar strip; without one it spans
                    // viewWidth.
                    if(scrollable)
                        g.fillRect(leftPad, focusedItem.offsetY, innerWidth - leftPad - 1, focusedItem.height);
                    else
                        g.fillRect(leftPad, focusedItem.offsetY, viewWidth, focusedItem.height);
                } else
                {
                    // Without box highlighting, only the item's own rectangle is filled, in
                    // highlightColor.
                    focusedItem.paintBackground(g, highlightColor);
                }
            }
        } else
        {
            focusedItem = null;
        }
        // Rows are painted after the highlight, so their text lands on top of it.
        for(int index = 0; index < items.size(); index++)
        {
            ListItem2 curItem = (ListItem2)items.elementAt(index);
            if(Util.isVisible(scrollOffset, height, curItem.offsetY, curItem.height))
                paintItem(curItem, g);
        }
        g.translate(-x, -y + scrollOffset);
        if(clipEnabled)
            Util.restoreClip(g);
    }

    public final void paintList(Graphics g)
    {
        int paintHeight = contentHeight;
        // The list scrolls only when its rows are taller than the padded view.
        if(this.contentHeight > this.viewHeight)
            scrollable = true;
        else
            scrollable = false;
        int viewX = originX + leftPad;
        int viewY = originY + topPad;
        // The bar takes the rightmost 5 pixels of viewWidth, the strip that innerWidth leaves out.
        int barX = originX + this.viewWidth - 5;
        // A scrolling list paints at view height and innerWidth so rows stay clear of the bar; a
        // short list paints at contentHeight over the full viewWidth.
        if(scrollable)
            paintHeight = this.viewHeight;
        if(scrollable)
            paintItems(g, viewX, viewY, innerWidth, paintHeight, drawSelection);
        else
            paintItems(g, viewX, viewY, this.viewWidth, paintHeight, drawSelection);
        if(scrollable) // 绘制滚动条
        {
            if(clipEnabled)
                Util.saveClip(g);
            int barY = originY + topPad;
            int height = this.viewHeight;
            int offset = scrollOffset;
            int total = contentHeight;
            int visible = this.viewHeight;
            if(total != 0 && total >= visible)
            {
                // The offset is capped so that the thumb never runs past the bottom of the track.
                if(offset + visible > total)
                    offset = total - visible;
                g.setClip(barX, barY, 5, height);
                g.setColor(13816530);
                g.fillRect(barX, barY, 5, height); // 滚动条背景
                // The thumb is the visible fraction of the track, placed at the scrolled fraction;
                // with viewHeight 100, contentHeight 400 and scrollOffset 150 it is 25 pixels tall
                // and 37 pixels down.
                int thumbHeight = (height * visible) / total;
                int thumbY = (offset * height) / total;
                g.setColor(7105644);
                g.fillRect(barX, barY + thumbY, 5, thumbHeight); // 滚动条
            }
            if(clipEnabled)
                Util.restoreClip(g);
        }
    }

    public void paintItem(ListItem2 listItem2, Graphics g)
    {
        // The list font is set first, so items without their own font draw in it.
        g.setFont(font);
        if(useBoxHighlight)
        {
            // In box mode the focused row draws its text in white over the filled box.
            if(focusedItem == listItem2)
            {
                listItem2.paintHighlighted(g);
                return;
            } else
            {
                // An item with its own colour (the empty-list hint) is drawn in it, not in the
                // colour the previous element left.
                listItem2.paintWithColor(g);
                return;
            }
        } else
        {
            if(focusedItem == listItem2)
            {
                // Otherwise the focused row uses paintSelected, which item types may override.
                listItem2.paintSelected(g);
                return;
            } else
            {
                listItem2.paintWithColor(g);
                return;
            }
        }
    }

    public final void addItem(ListItem2 item)
    {
        // A gap goes before every row except the first; e.g. itemGap 2 and two rows 20 tall put
        // them at offsetY 0 and 22, with contentHeight 42.
        if(items.size() > 0)
            contentHeight += itemGap;
        item.offsetY = contentHeight;
        items.addElement(item);
        contentHeight += item.height;
        item.owner = this;
    }

    public final ListItem2 insertItemFirst(String s, int offset)
    {
        ListItem2 item = createItem(s);
        item.color = 0; // 默认颜色
        // The new row takes offsetY 0, so every existing row, inline ones included, is pushed down
        // by its height, plus itemGap when rows already exist.
        int shift = item.height;
        if(items.size() > 0)
            shift += itemGap;

        for(int i = 0; i < items.size(); i++)
        {
            ListItem2 listItem2 = (ListItem2)items.elementAt(i);
            listItem2.offsetY += shift;
        }

        items.insertElementAt(item, 0);
        contentHeight += shift;
        item.owner = this;
        return item;
    }

    public final void centerItem(ListItem2 listItem2)
    {
        // Subtraction binds before the shift, so this is (innerWidth - width) / 2; e.g. innerWidth
        // 200 and width 60 give offsetX 70.
        listItem2.offsetX = innerWidth - listItem2.width >> 1;
    }

    public final void appendItem(ListItem2 item)
    {
        // Offsets and contentHeight are left alone; the caller sets the position, and the item
        // shares a row that is already counted.
        items.addElement(item);
        item.owner = this;
    }

    public final ListItem2 addLabel(String s)
    {
        ListItem2 item = createItem(s);
        addItem(item);
        return item;
    }

    public final ListItem2 addLabelWithStyle(String s, int i)
    {
        ListItem2 item = addLabel(s);
        item.color = i;
        return item;
    }

    public final ListItem2 addLabelWithFont(String s, int color, Font font)
    {
        ListItem2 item = addLabel(s);
        item.color = color;
        item.font = font;
        return item;
    }

    public final ListItem2 addFlowItem(String s, int i, Font font1)
    {
        ListItem2 item = createItem(s);
        item.color = i;
        item.font = font1;
        if(items.size() > 0)
        {
            ListItem2 lastItem2 = (ListItem2)items.lastElement();
            // The item stays on the current line, right after the last item, when it fits within
            // innerWidth; otherwise it starts a new row.
            if(lastItem2.offsetX + lastItem2.width + item.width <= innerWidth)
                appendInline(item);
            else
                addItem(item);
        } else
        {
            addItem(item);
        }
        return item;
    }

    public final ListItem2 addWrappedText(String s, int i)
    {
        ListItem2 listItem2 = createItem(s);
        listItem2.color = 0;
        if(items.size() > 0)
        {
            ListItem2 lastItem2 = (ListItem2)items.lastElement();
            // Only text that would overflow the current line is split; when the list is empty or
            // the text fits, it is appended inline whole.
            if(lastItem2.offsetX + lastItem2.width + listItem2.width > innerWidth)
            {
                // 在超出行宽处拆分，余下文字另起一行
                int xOffset = lastItem2.offsetX + lastItem2.width;
                int splitIdx = 0;
                // Character widths are summed from where the last item ends, and the first index
                // to reach innerWidth is the split point; e.g. a last item ending at 180,
                // innerWidth 200 and 8-pixel characters give 188, 196, 204, so the split is at
                // index 2 and two characters stay on the line.
                for(int textIdx = 0; textIdx < s.length(); textIdx++)
                {
                    char character = s.charAt(textIdx);
                    xOffset += font.charWidth(character);
                    if(xOffset >= innerWidth)
                    {
                        splitIdx = textIdx;
                        break;
                    }
                }

                ListItem2 firstChunk = createItem(s.substring(0, splitIdx));
                firstChunk.color = 0;
                appendInline(firstChunk);
                // The remainder becomes one new row in colour 0 and is not split again.
                addLabelWithStyle(s.substring(splitIdx), 0);
                // The caller gets the chunk that stayed on the current line.
                return firstChunk;
            }
        }
        appendInline(listItem2);
        return listItem2;
    }

    public final ListItem2 addOrAlignRight(String s, int i)
    {
        ListItem2 item = createItem(s);
        item.color = i;
        if(items.size() > 0)
        {
            ListItem2 lastItem2 = (ListItem2)items.lastElement();
            // A fitting item goes flush right on the last item's row; otherwise it starts a new
            // row at the left indent.
            if(lastItem2.offsetX + lastItem2.width + item.width <= innerWidth)
                alignRight(item);
            else
                addItem(item);
        } else
        {
            addItem(item);
        }
        return item;
    }

    public final ListItem2 addRightAligned(String s, int i)
    {
        ListItem2 item = createItem(s);
        item.color = i;
        alignRight(item);
        return item;
    }

    public final ListItem2 alignRight(ListItem2 listItem2)
    {
        if(items.size() > 0)
        {
            ListItem2 lastItem2 = (ListItem2)items.lastElement();
            // The right edge meets innerWidth, on the same row as the last item.
            listItem2.offsetX = innerWidth - listItem2.width;
            listItem2.offsetY = lastItem2.offsetY;
            appendItem(listItem2);
        } else
        {
            addItem(listItem2);
        }
        return listItem2;
    }

    public final void appendInline(ListItem2 listItem2)
    {
        if(items.size() > 0)
        {
            ListItem2 lastItem2 = (ListItem2)items.lastElement();
            // The item starts where the last item ends, on its row; with no rows yet it becomes
            // the first row.
            listItem2.offsetX = lastItem2.offsetX + lastItem2.width;
            listItem2.offsetY = lastItem2.offsetY;
            appendItem(listItem2);
        } else
        {
            addItem(listItem2);
        }
    }

    public final ListItem2 addInline(String s, int i)
    {
        ListItem2 item = createItem(s);
        item.color = i;
        appendInline(item);
        return item;
    }

    public final ListItem2 addInlineStyled(String s, int offset, Font font1)
    {
        ListItem2 item = createItem(s);
        // The colour is fixed at 0x59a9de, the value the constructor gives highlightColor.
        item.color = 0x59a9de;
        item.font = font1;
        appendInline(item);
        return item;
    }

    // 移除选中项
    public final void removeSelected()
    {
        ListItem2 selectedItem = null;
        // Nothing is removed unless the index names an existing row.
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
            selectedItem = (ListItem2)items.elementAt(selectedIndex);
            if(items.size() != 0)
            {
                int itemIndex = items.indexOf(selectedItem);
                items.removeElement(selectedItem);
                // The removed height includes one gap when rows remain; e.g. three 20-pixel rows
                // with itemGap 2 sit at 0, 22 and 44, and removing the middle one drops
                // contentHeight from 64 to 42 and moves the last row to 22.
                int itemHeight = selectedItem.height;
                if(items.size() > 0)
                    itemHeight += itemGap;
                contentHeight -= itemHeight;

                int height = itemHeight;
                for(int i = itemIndex; i < items.size(); i++)
                {
                    ListItem2 listItem2 = (ListItem2)items.elementAt(i);
                    listItem2.offsetY -= height;
                }

                // The scroll offset moves back by the same amount, floored at 0.
                scrollOffset -= itemHeight;
                if(scrollOffset < 0)
                    scrollOffset = 0;
            }
        }
        // Removing the last row leaves the index one past the end, so it steps back; a list
        // emptied from index 0 ends at -1.
        if(selectedIndex >= items.size())
            selectedIndex--;
    }

    public void pointerPressed()
    {
        // The selection is cleared first, so a press that misses every row leaves nothing
        // selected.
        focusedItem = null;
        selectedIndex = -1;
        selectAtPointer();
        Util.log((new StringBuffer("::::::::::CM_list selIdx:")).append(selectedIndex).toString());
        if(selectedIndex == -1)
            return;
        ListItem2 selectedItem = getSelectedItem();
        if((selectedItem instanceof TextAreaListItem))
        {
            // The shared GameCanvas pointer fields are rewritten into the list's padded frame,
            // with pointerContentY also adding scrollOffset, before the item sees them; the
            // changed values stay in those fields after the call.
            GameCanvas.pointerX = GameCanvas.pointerX - originX - leftPad;
            GameCanvas.pointerY = GameCanvas.pointerY - originY - topPad;
            GameCanvas.pointerContentY = GameCanvas.pointerY + scrollOffset;
            Util.log(".............item pointerPressed");
            selectedItem.pointerPressed();
        } else if(selectedItem instanceof IconTextItem){
            GameCanvas.pointerX = GameCanvas.pointerX - originX - leftPad;
            GameCanvas.pointerY = GameCanvas.pointerY - originY - topPad;
            GameCanvas.pointerContentY = GameCanvas.pointerY + scrollOffset;
            Util.log(".............item pointerPressed");
            selectedItem.pointerPressed();
        } else
        {
            Util.log("baseItem pressed...");
        }
    }

    public void pointerReleased()
    {
        focusedItem = null;
        selectedIndex = -1;
        // This is the same hit test as for a press; after the item handles the release, the
        // listener receives action 1 for any hit row.
        selectAtPointer();
        if(selectedIndex == -1)
            return;
        ListItem2 listItem2 = getSelectedItem();
        
        if((listItem2 instanceof TextAreaListItem))
        {
            GameCanvas.pointerX = GameCanvas.pointerX - originX - leftPad;
            GameCanvas.pointerY = GameCanvas.pointerY - originY - topPad;
            GameCanvas.pointerContentY = GameCanvas.pointerY + scrollOffset;
            Util.log(".............item pointerReleased");
            listItem2.pointerReleased();
        } else if(listItem2 instanceof IconTextItem){
            GameCanvas.pointerX = GameCanvas.pointerX - originX - leftPad;
            GameCanvas.pointerY = GameCanvas.pointerY - originY - topPad;
            GameCanvas.pointerContentY = GameCanvas.pointerY + scrollOffset;
            Util.log(".............item pointerReleased");
            listItem2.pointerReleased();
        }
        
        if(selectedIndex == -1)
            return;
        if(listener != null)
        {
            Util.log("...menuAction...");
            listener.onAction(this, 1);
        }
    }

    public final boolean containsPointer()
    {
        // The hit area is the view without the scroll-bar strip.
        if(Util.pointInRect(GameCanvas.pointerX, GameCanvas.pointerY, originX, originY, innerWidth, viewHeight))
        {
            return true;
        } else
        {
            Util.log((new StringBuffer("yOff:")).append(scrollOffset).append(" MyCanvas.graphics.getTranslateY():").append(GameCanvas.graphics.getTranslateY()).toString());
            return false;
        }
    }

    public void selectAtPointer()
    {
        // The item that was focused before this press gets a pointerPressed call first.
        if(focusedItem != null)
        {
            Util.log((new StringBuffer("  ")).append(focusedItem).toString());
            focusedItem.pointerPressed();
        }
        // The pointer is taken out of the current graphics translation and the list origin, so x
        // and y are relative to the list's top-left corner.
        int x = GameCanvas.pointerX - GameCanvas.graphics.getTranslateX() - originX;
        int y = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY() - originY;
        if(!Util.pointInRect(x, y, 0, 0, innerWidth, viewHeight))
            return;
        // Adding scrollOffset moves y into content coordinates; e.g. scrollOffset 40 and a tap 30
        // pixels down give 70, which hits a row at offsetY 66 that is 20 tall.
        y += scrollOffset;
        short newIdx = -1;
        
        for(short i = 0; i < itemList.size(); i++)
        {
            ListItem2 curItem = (ListItem2)itemList.elementAt(i);
            // In box mode a row is hit anywhere across its band from leftPad, so the first item on
            // a shared line wins; otherwise the item's own rectangle must contain the point. The
            // first match in list order is taken.
            if(useBoxHighlight)
            {
                if(Util.pointInRect(x, y, leftPad, curItem.offsetY, innerWidth, curItem.height))
                {
                    newIdx = i;
                    break;
                }
            } else
            {
                if(curItem.containsPoint(x, y))
                {
                    newIdx = i;
                    break;
                }
            }
        }

        Util.log((new StringBuffer("********************************************pIdx:")).append(newIdx).append("      selIdx:").append(selectedIndex).toString());
        // A miss leaves selectedIndex as the caller set it.
        if(newIdx == -1)
            return;
        boolean indexChanged = selectedIndex != newIdx;
        if(newIdx == -1)
        {
            selectedIndex = 0;
            clampSelection();
            selectedIndex = -1;
            return;
        }
        // The new index is clamped, then reported to listeners through fireAction.
        selectedIndex = newIdx;
        clampSelection();
        if(indexChanged)
        {
        	notifySelection(true);
        } else
        {
        	notifySelection(true);
        }
    }

    public final void reselect()
    {
    	notifySelection(true);
    }

    public final void notifySelection(boolean flag)
    {
    	// The current index is passed as the action code.
    	fireAction(flag, selectedIndex);
    }


    public final void ensureSelectionVisible()
    {
        boolean needScrollUp = false;
        boolean needScrollDown = false;
        clampSelection();
        if(!active)
            return;
        if(selectedIndex == -1)
            return;
        if(itemList.size() <= 0)
            return;
        ListItem2 selectedItem = (ListItem2)itemList.elementAt(selectedIndex);
        // These are the top and bottom of the selected row, relative to the view.
        int relativeTop = selectedItem.offsetY - scrollOffset;
        int relativeBottom = (selectedItem.offsetY + selectedItem.height) - scrollOffset;
        boolean topVisible = Util.inRange(relativeTop, 0, viewHeight);
        boolean bottomVisible = Util.inRange(relativeBottom, 0, viewHeight);
        // A partly visible row scrolls by whichever edge is out; a row wholly above aligns its top
        // with the view top, and one wholly below aligns its bottom with the view bottom. E.g.
        // with viewHeight 100 and scrollOffset 0, a row at 90 that is 20 tall has its bottom at
        // 110, so scrollOffset becomes 10.
        if(topVisible || bottomVisible)
        {
            needScrollUp = topVisible ? false : true;
            needScrollDown = !bottomVisible;
        } else
        if(relativeBottom < 0)
            needScrollUp = true;
        else
        if(viewHeight < relativeTop)
            needScrollDown = true;
        if(needScrollUp)
            scrollOffset += relativeTop;
        if(needScrollDown)
            scrollOffset += (relativeBottom - viewHeight);
    }


    public final void fireAction(boolean flag, int i)
    {
        // -2 stands for the current selection and is re-sent with selectedIndex; other codes go to
        // Element.
        if(i == -2)
        {
        	notifySelection(flag);
        } else
        {
            super.fireAction(flag, i);
        }
    }

    protected void handleKeys()
    {
        // The focused item updates first, so it can react before the list handles the same key.
        if(focusedItem != null)
            focusedItem.update();
        int k = GameCanvas.pressedAction;
        // With softKeyEnabled, the second set of pressed and held action fields is read.
        if(softKeyEnabled)
            k = GameCanvas.pressedActionSecond;
        // Up (1) and down (6) move at once on a press; otherwise, once repeatCount exceeds 6, the
        // held action moves the selection on every update, which gives key repeat.
        if(k == 1 || k == 6)
            moveSelection(k);
        else
        if(GameCanvas.repeatCount > 6)
        {
            k = GameCanvas.currentAction;
            if(softKeyEnabled)
                k = GameCanvas.heldAction;
            moveSelection(k);
        }
        if(!useFocusPaint)
            return;
        switch(k)
        {
        default:
            break;

        // Right (5) and left (2) fire rightAction and leftAction, only when focus painting is
        // on.
        case 5:
        	fireAction(false, rightAction);
            break;

        case 2:
        	fireAction(false, leftAction);
            break;
        }
    }

    public void update()
    {
        // An inactive list ignores all input.
        if(!active)
            return;
        handleKey();
        handleKeys();
    }

    private void moveSelection(int i)
    {
        switch(i)
        {
        default:
            return;

        case 6:
        case 1:
            if(i == 1)
            {
                if(focusedItem != null)
                {
                    // The focused item can refuse the move by returning false from canMoveUp or
                    // canMoveDown.
                    if(!focusedItem.canMoveUp())
                        return;
                }
                selectedIndex--;
            } else
            {
                if(focusedItem != null)
                {
                    if(!focusedItem.canMoveDown())
                        return;
                }
                selectedIndex++;
            }
            // After the one-step move, ensureSelectionVisible applies the wrap or clamp and
            // scrolls; e.g. up from row 0 goes to the last row with wrapPrevious, or turns the
            // list off when exhausted is set.
            ensureSelectionVisible();
            break;
        }
    }

    public final void setSelectedIndex(int i)
    {
        if(i == -1)
        {
            // -1 briefly selects row 0 so that ensureSelectionVisible scrolls it into view, then
            // the selection is cleared.
            selectedIndex = 0;
            ensureSelectionVisible();
            selectedIndex = -1;
            return;
        } else
        {
            selectedIndex = (short)i;
            ensureSelectionVisible();
            return;
        }
    }

    public void paint(Graphics g)
    {
        // Drag scrolling applies only while the last pointer position lies inside the view.
        if(Util.pointInRect(GameCanvas.lastPointerX, GameCanvas.lastPointerY, originX, originY, innerWidth, viewHeight))
        {
            // While the pointer is held but not yet dragging, the current offset becomes the drag
            // baseline.
            if(GameCanvas.pointerHeld && !GameCanvas.dragging)
                savedScroll = scrollOffset;
            if(GameCanvas.dragging)
            {
                if(scrollable)
                {
                    int startY = GameCanvas.dragStartY;
                    int lastY = GameCanvas.prevDragY;
                    int visible = viewHeight;
                    int saved = savedScroll;
                    int total = contentHeight;
                    // delta is positive when the pointer moves up; Scroller.computeOffset applies
                    // it to the baseline, while an empty list or one shorter than the view keeps
                    // the baseline.
                    int delta = startY - lastY;

                    scrollOffset = total != 0 && total >= visible ? Scroller.computeOffset(false, saved, delta, visible, total) : saved;
                    
                    Util.log("###"+scrollOffset+"  PointY:"+GameCanvas.pointerY+" ###startY:"+GameCanvas.dragStartY+" ###LastY:"+GameCanvas.prevDragY);
                }
            }
        }
        paintList(g);
    }

    public final boolean isAtTop()
    {
        if(scrollOffset == 0)
            return true;
        else
            return false;
    }

    public final boolean isAtBottom()
    {
        // Also true when all rows fit in the view.
        if(scrollOffset + viewHeight >= contentHeight)
            return true;
        else
            return false;
    }

    public final ListItem2 getSelectedItem()
    {
        ListItem2 listItem2;
        // Out-of-range indices, including -1, give null.
        if(selectedIndex >= 0 && selectedIndex < items.size())
            listItem2 = (ListItem2)items.elementAt(selectedIndex);
        else
            listItem2 = null;
        return listItem2;
    }

    public final void selectFirst()
    {
        // Does nothing on an empty list.
        if(items.size() > 0)
            setSelectedIndex(0);
    }

    static 
    {
        // Read once when the class loads; each new list starts with this font.
        defaultFont = Util.normalFont;
    }
}
