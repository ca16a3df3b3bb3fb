package app.game;

/**
 * Scroll position while dragging a list.
 */
final class Scroller {

    /**
     * The offset saved when the drag began moved by delta, kept within 0 and total - visible so
     * the content never scrolls past either end; invert moves it the other way.
     */
    static int computeOffset(boolean invert, int saved, int delta, int visible, int total) {
        int offset = invert ? saved - delta : saved + delta;
        if (offset > total - visible) {
            offset = total - visible;
        }
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }
}
