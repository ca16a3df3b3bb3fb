package app.game;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Shared helpers of the game center: logging, hit tests, images, request encoding and signing,
 * input checks, list rows and drawing.
 */
public final class Util {

    /**
     * Debug switch set through GameFacade.setDebug; log prints only while it is on.
     */
    public static boolean debug = false;

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    /** Height of a title band and of the soft-key bar. */
    public static int titleHeight = 25;
    public static int footerHeight = 25;
    /** Inset of a client area inside its frame, on each side. */
    public static int borderWidth = 2;
    /** [0] is the frame colour of a selected field. */
    public static int[] borderColors = { 5876190 };
    /** [0] is the colour of a field's value text. */
    public static int[] textColors = { 0 };

    /** Record store that holds the ids of new messages (status 1) not opened yet. */
    private static final String MESSAGE_STORE = "gcmsgids";

    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /** Characters a name or a message may not hold: they would break the request's query. */
    private static final String SPECIAL_CHARS = "&=%<>'\"\\";

    /** Clip rectangles saved by saveClip, four ints each. */
    private static int[] clipStack = new int[32];
    private static int clipDepth = 0;

    private Util() {
    }

    /**
     * Prints the text while debugging is on and returns it, so a value can be logged where it is
     * used.
     */
    public static String log(String text) {
        if (debug) {
            System.out.println(text);
        }
        return text;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * True when both coordinates differ by at most distance.
     */
    public static boolean withinDistance(int x1, int y1, int x2, int y2, int distance) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return dx <= distance && -dx <= distance && dy <= distance && -dy <= distance;
    }

    /**
     * True when (px, py) lies in the rectangle whose top-left corner is (x, y).
     */
    public static boolean pointInRect(int px, int py, int x, int y, int width, int height) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public static boolean inRange(int value, int low, int high) {
        return value >= low && value <= high;
    }

    /**
     * True when an item at itemY with itemHeight shows at least in part in the view that starts
     * at scrollY and is viewHeight high.
     */
    public static boolean isVisible(int scrollY, int viewHeight, int itemY, int itemHeight) {
        return itemY + itemHeight > scrollY && itemY < scrollY + viewHeight;
    }

    /**
     * Saves the current clip; restoreClip puts the last saved one back.
     */
    public static void saveClip(Graphics g) {
        if (clipDepth + 4 > clipStack.length) {
            int[] bigger = new int[clipStack.length * 2];
            System.arraycopy(clipStack, 0, bigger, 0, clipStack.length);
            clipStack = bigger;
        }
        clipStack[clipDepth++] = g.getClipX();
        clipStack[clipDepth++] = g.getClipY();
        clipStack[clipDepth++] = g.getClipWidth();
        clipStack[clipDepth++] = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        if (clipDepth < 4) {
            return;
        }
        clipDepth -= 4;
        g.setClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2],
                clipStack[clipDepth + 3]);
    }

    /** The right soft key (98) was pressed this frame. */
    public static boolean isOkKey() {
        return GameCanvas.pressedActionSecond == 98;
    }

    /** The left soft key (99) was pressed this frame. */
    public static boolean isCancelKey() {
        return GameCanvas.pressedActionSecond == 99;
    }

    /**
     * Loads an image from the jar, or null when it cannot be read.
     */
    public static Image loadResource(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            log("loadResource failed: " + path);
            return null;
        }
    }

    public static Image cropImage(Image image, int x, int y, int width, int height) {
        return Image.createImage(image, x, y, width, height, Sprite.TRANS_NONE);
    }

    /**
     * Scales an image to width x height by nearest neighbour.
     */
    public static Image scaleImage(Image image, int width, int height) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        image.getRGB(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int srcRow = (y * srcHeight / height) * srcWidth;
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[srcRow + x * srcWidth / width];
            }
        }
        return Image.createRGBImage(dst, width, height, true);
    }

    /**
     * A width x height image of one colour whose opacity is given in ten-thousandths: 5000 is
     * half transparent.
     */
    public static Image createBackground(int color, int opacity, int width, int height) {
        int[] pixels = new int[width * height];
        int argb = ((opacity * 255 / 10000) << 24) | (color & 0xffffff);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Splits text at each separator. Empty tokens are kept, so "a=" gives {"a", ""}.
     */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Sorts the array in place (stable insertion sort).
     */
    public static void sort(Object[] items, ItemComparator comparator) {
        for (int i = 1; i < items.length; i++) {
            Object item = items[i];
            int j = i - 1;
            while (j >= 0 && comparator.compare(items[j], item) > 0) {
                items[j + 1] = items[j];
                j--;
            }
            items[j + 1] = item;
        }
    }

    /**
     * HMAC-SHA1 of data (UTF-8) under key, in Base64.
     */
    public static String hmacSha1(String data, String key) {
        byte[] keyBytes = utf8Bytes(key);
        Sha1Digest sha1 = new Sha1Digest();
        if (keyBytes.length > 64) {
            keyBytes = sha1.digest(keyBytes);
        }
        byte[] inner = new byte[64];
        byte[] outer = new byte[64];
        for (int i = 0; i < 64; i++) {
            byte b = i < keyBytes.length ? keyBytes[i] : 0;
            inner[i] = (byte) (b ^ 0x36);
            outer[i] = (byte) (b ^ 0x5c);
        }
        byte[] dataBytes = utf8Bytes(data);
        byte[] innerInput = new byte[64 + dataBytes.length];
        System.arraycopy(inner, 0, innerInput, 0, 64);
        System.arraycopy(dataBytes, 0, innerInput, 64, dataBytes.length);
        byte[] innerHash = sha1.digest(innerInput);
        byte[] outerInput = new byte[64 + innerHash.length];
        System.arraycopy(outer, 0, outerInput, 0, 64);
        System.arraycopy(innerHash, 0, outerInput, 64, innerHash.length);
        return base64(sha1.digest(outerInput));
    }

    private static byte[] utf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    private static String base64(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 3) {
            int b0 = bytes[i] & 0xff;
            int b1 = i + 1 < bytes.length ? bytes[i + 1] & 0xff : 0;
            int b2 = i + 2 < bytes.length ? bytes[i + 2] & 0xff : 0;
            sb.append(BASE64.charAt(b0 >> 2));
            sb.append(BASE64.charAt(((b0 & 3) << 4) | (b1 >> 4)));
            sb.append(i + 1 < bytes.length ? BASE64.charAt(((b1 & 15) << 2) | (b2 >> 6)) : '=');
            sb.append(i + 2 < bytes.length ? BASE64.charAt(b2 & 63) : '=');
        }
        return sb.toString();
    }

    /**
     * Splits "http://host[:port]/path" into {"host[:port]", "/path"}; null for any other text.
     */
    public static String[] parseImageUrl(String url) {
        String scheme = "http://";
        if (url == null || !url.startsWith(scheme)) {
            return null;
        }
        int slash = url.indexOf('/', scheme.length());
        if (slash == -1) {
            return new String[] { url.substring(scheme.length()), "/" };
        }
        return new String[] { url.substring(scheme.length(), slash), url.substring(slash) };
    }

    /**
     * True when the text holds a character that would break a request: & = % < > ' " \.
     */
    public static boolean hasSpecialChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (SPECIAL_CHARS.indexOf(text.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Length in display cells: a character beyond Latin-1 (such as a Chinese one) counts 2.
     */
    public static int displayLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0xff ? 2 : 1;
        }
        return length;
    }

    /**
     * Text as it goes into a request. The request encoder already writes UTF-8, so the text is
     * passed unchanged.
     */
    public static String toUtf8(String text) {
        return text;
    }

    /**
     * A server time for display. A number is read as seconds (10 digits or fewer) or
     * milliseconds since 1970 and shown as "yyyy-MM-dd HH:mm"; a "yyyy-MM-dd HH:mm:ss" text loses
     * its seconds, so it fits beside a name in a list row; other text is shown as it is.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        if (value.length() == 0) {
            return value;
        }
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < '0' || value.charAt(i) > '9') {
                return value.length() == 19 && value.charAt(16) == ':' ? value.substring(0, 16) : value;
            }
        }
        long millis = Long.parseLong(value);
        if (value.length() <= 10) {
            millis *= 1000L;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.YEAR)).append('-');
        appendTwoDigits(sb, calendar.get(Calendar.MONTH) + 1);
        sb.append('-');
        appendTwoDigits(sb, calendar.get(Calendar.DAY_OF_MONTH));
        sb.append(' ');
        appendTwoDigits(sb, calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(':');
        appendTwoDigits(sb, calendar.get(Calendar.MINUTE));
        return sb.toString();
    }

    private static void appendTwoDigits(StringBuffer sb, int value) {
        if (value < 10) {
            sb.append('0');
        }
        sb.append(value);
    }

    /**
     * Breaks text into lines no wider than width in the font; a '\n' always ends a line.
     */
    public static String[] wrapLines(String text, Font f, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int charWidth = f.charWidth(c);
            if (lineWidth + charWidth > width && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += charWidth;
        }
        if (line.length() > 0 || lines.size() == 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * One-line preview: the text cut to fit width, ending in "..." when it was cut.
     */
    public static String wrapText(String text, int width, Font f) {
        if (text == null) {
            return "";
        }
        int newline = text.indexOf('\n');
        String first = newline == -1 ? text : text.substring(0, newline);
        if (newline == -1 && f.stringWidth(first) <= width) {
            return first;
        }
        int limit = width - f.stringWidth("...");
        int end = 0;
        int lineWidth = 0;
        while (end < first.length() && lineWidth + f.charWidth(first.charAt(end)) <= limit) {
            lineWidth += f.charWidth(first.charAt(end));
            end++;
        }
        return first.substring(0, end) + "...";
    }

    /**
     * Adds the text to the panel wrapped to width, one label per line, in color.
     */
    public static void appendWrappedText(ItemList panel, String text, int width, int color) {
        String[] lines = wrapLines(text, panel.font, width);
        for (int i = 0; i < lines.length; i++) {
            panel.addLabelWithStyle(lines[i], color);
        }
    }

    /**
     * The row shown in an empty list.
     */
    public static ListItem2 createEmptyItem(int width, byte pad) {
        return createEmptyItem(width, pad, "暂无记录");
    }

    public static ListItem2 createEmptyItem(int width, byte pad, String text) {
        ListItem2 item = new ListItem2(0, text, defaultFont);
        item.offsetX = pad;
        item.width = width - pad;
        item.height = defaultFont.getHeight() + pad;
        return item;
    }

    /**
     * Appends the pager row (touchState 1) to a list: "上一页" when there is a page before
     * currentPage, "下一页" when there is one after it. A single page gets no row.
     */
    public static void layoutItems(ItemList list, int width, int pageCount, int currentPage) {
        if (pageCount <= 1) {
            return;
        }
        TextAreaListItem row = new TextAreaListItem();
        row.touchState = (byte) 1;
        row.width = list.innerWidth;
        ChoiceList panel = new ChoiceList();
        panel.rightPad = (byte) ((width / 40) & 255);
        panel.bottomPad = 2;
        panel.topPad = 2;
        panel.font = defaultFont;
        panel.clipEnabled = false;
        row.layout(panel);
        // The empty label puts the links on a line of their own.
        panel.addLabel("");
        ListItem2 prev = null;
        if (currentPage > 1) {
            prev = panel.addInline("上一页", 5876190);
            panel.itemList.addElement(prev);
        }
        if (currentPage < pageCount) {
            ListItem2 next = panel.addInline("下一页", 5876190);
            if (prev != null) {
                next.offsetX = prev.offsetX + prev.width + 10;
            }
            panel.itemList.addElement(next);
        }
        panel.active = false;
        panel.setSelectedIndex(0);
        row.layout(panel);
        list.addItem(row);
        row.layout(panel);
    }

    /**
     * Hands a game's download address to the phone.
     */
    public static void downloadGame(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored ids of new messages, each mapped to its record id (Integer).
     */
    public static Hashtable loadMessageIds() {
        Hashtable ids = new Hashtable();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(MESSAGE_STORE, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int recordId = records.nextRecordId();
                byte[] data = store.getRecord(recordId);
                String id = data == null ? "" : new String(data, "UTF-8");
                ids.put(id, new Integer(recordId));
            }
            records.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
        return ids;
    }

    /**
     * Stores the id of a new message, once.
     */
    public static void saveMessageId(String id) {
        if (loadMessageIds().containsKey(id)) {
            return;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(MESSAGE_STORE, true);
            byte[] data = id.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removes a stored message id by its record id (as loadMessageIds maps it).
     */
    public static void deleteMessageId(int recordId) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(MESSAGE_STORE, true);
            store.deleteRecord(recordId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Draws text centred on (centerX, centerY) in the current font and colour.
     */
    public static void drawCentered(Graphics g, String text, int centerX, int centerY) {
        g.drawString(text, centerX, centerY - (g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    /** Outlines the width x height rectangle at (x, y). */
    public static void drawBox(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** Fills the rectangle and outlines it. */
    public static void fillBox(Graphics g, int fill, int border, int x, int y, int width, int height) {
        g.setColor(fill);
        g.fillRect(x, y, width, height);
        g.setColor(border);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** Outlines the rectangle with rounded corners of the given arc. */
    public static void drawRoundBorder(Graphics g, int color, int arc, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
    }
}
