/*
 * Depth-sorts and draws one frame of queued shapes, text and images, and loads the images and data
 * files they use. Each queued element is one index across the parallel per-element arrays.
 * drawOrder lists the element ids and spriteCount says how many are queued. drawAll sorts that
 * order by depth, draws each element through drawElement with the setOffset offset subtracted,
 * then empties the queue. Images load lazily by index from /images into a shared cache, tinted
 * copies are cached per index and slot, and in the untinted image paths indices of 200 and above
 * resolve to map tiles. The other static helpers test boxes given by their bottom edge and parse
 * resource files: key-shifted packs, offset-tabled files and row-structured data under /dat.
 */
package app.render;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {
    /**
     * When set, image elements are drawn through drawImageAnchored with Nokia DirectGraphics;
     * otherwise through drawImageRegion with Graphics.drawRegion. Only initSpriteArrays sets it.
     */
    static boolean fastDraw;
    /**
     * World-to-screen offset subtracted from element positions in drawElement and inView; a
     * text-clip element's clip rectangle is shifted by it too, an image-clip element's is not.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * Zero until initSpriteArrays; used for the full-screen clip reset after clipped draws, for
     * culling in inView and for the pixel buffer size.
     */
    static int screenWidth = 0;
    static int screenHeight = 0;
    /**
     * Image cache indexed by image number, filled lazily by getImage from imageNames;
     * initSpriteArrays replaces it with an array sized to the name list.
     */
    public static Image[] images = new Image[10];
    /**
     * Tinted copies per image index and caller-chosen slot, built and cached by getTintedImage.
     */
    public static Image[][] tintedImages = new Image[10][5];
    /**
     * These anchor values equal the MIDP Graphics combinations: 20 is TOP|LEFT, 36 BOTTOM|LEFT, 33
     * BOTTOM|HCENTER, 17 TOP|HCENTER, 24 TOP|RIGHT and 40 BOTTOM|RIGHT.
     */
    public static final int ANCHOR_LEFT_TOP = 20;
    public static final int LAYER_LIMIT = 10;
    public static final int TILE_PIXEL_MARGIN = 15;
    /**
     * Image indices from this value up are map tiles: getMapTile splits an id into group id/200
     * and index id%200, and both image draw paths switch to it at this threshold.
     */
    public static final int TILE_SPLIT_SIZE = 200;
    public static final int ANCHOR_LEFT_TOP_ALT = 20;
    public static final int ANCHOR_LEFT_BOTTOM = 36;
    public static final int FLIP_FLAG_HORIZONTAL = 3;
    public static final int ANCHOR_HCENTER_BOTTOM = 33;
    public static final int ANCHOR_HCENTER_TOP = 17;
    public static final int ANCHOR_RIGHT_TOP = 24;
    public static final int ANCHOR_RIGHT_BOTTOM = 40;
    /**
     * Two tile groups: loadMapTiles fills group 1, loadMapImages fills either group by slot, and
     * clearAllImages releases only group 1.
     */
    private static Image[][] mapImages = new Image[2][];
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_ONE = 1;
    public static final byte TYPE_TWO = 2;
    public static final byte TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static String[] imageNames;
    /**
     * Channel masks indexed by the TINT_* values: 0xFFFFFF keeps all colour, the others keep only
     * red, green or blue. getTintedImage ANDs each pixel's colour with the chosen mask.
     */
    public static int[] tintColors = new int[]{16777215, 16711680, 65280, 255};
    public static final int TINT_NONE = 0;
    public static final int TINT_RED = 1;
    public static final int TINT_GREEN = 2;
    public static final int TINT_BLUE = 3;
    public static final int SHADE_TRANSLUCENT_BLACK = -1728053248;
    public static final int CLIP_NONE = 0;
    public static final int SHADE_TRANSLUCENT_BLACK_ALT = -1728053248;
    /**
     * Element kinds stored in spriteType and switched on by drawElement; KIND_NONE and
     * KIND_NONE_ALT have no case there and draw nothing.
     */
    public static final byte KIND_ROUND_RECT = 0;
    public static final byte KIND_RECT = 1;
    public static final byte KIND_ARC = 2;
    public static final byte KIND_NONE = 3;
    public static final byte KIND_TEXT = 4;
    public static final byte KIND_IMAGE = 5;
    public static final byte KIND_NONE_ALT = 6;
    public static final byte KIND_TEXT_CLIP = 7;
    public static final byte KIND_IMAGE_CLIP = 8;
    public static final byte KIND_IMAGE_TINT = 9;
    static int[] scratch;
    static int[][] rowBuffers;
    static int[] emptySlots;
    /**
     * Length of every per-element array; 400 until initSpriteArrays sets the caller's capacity.
     */
    public static int spriteCapacity;
    /**
     * drawAll resets both counts to zero after each frame; spriteCount is how many leading
     * drawOrder entries are sorted and drawn.
     */
    public static int newSpriteCount;
    public static short spriteCount;
    /**
     * Element ids in draw order; sortByDepth reorders its first spriteCount entries in place.
     */
    public static int[] drawOrder;
    /**
     * Parallel per-element arrays, where one index describes one queued element. Some fields
     * change meaning by kind, as drawElement shows: for arcs arcWidth and arcHeight are the start
     * and sweep angles, for untinted images they are passed as alpha and tint, and for clipped
     * images spriteWidth, spriteHeight, arcWidth and arcHeight form the screen clip.
     */
    static short[] srcX;
    static short[] srcY;
    static short[] srcWidth;
    static short[] srcHeight;
    static short[] spriteX;
    static short[] spriteY;
    static short[] spriteWidth;
    static short[] spriteHeight;
    static short[] arcWidth;
    static short[] arcHeight;
    /**
     * Sort key for sortByDepth; lower depths are drawn first, so higher depths end up on top.
     */
    static short[] spriteDepth;
    static short[] spriteImage;
    static int[] spriteAnchor;
    static byte[] spriteTransform;
    static boolean[] fillFlags;
    /**
     * Colour for shapes and text; for tinted images it is passed as the tint-cache slot.
     */
    static int[] spriteColor;
    static String[] spriteText;
    static short[] spriteType;

    static {
        // Default storage for 400 elements, replaced wholesale by initSpriteArrays.
        scratch = null;
        rowBuffers = new int[LAYER_LIMIT][];
        emptySlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        spriteCapacity = 400;
        newSpriteCount = 0;
        spriteCount = 0;
        drawOrder = new int[spriteCapacity];
        srcX = new short[spriteCapacity];
        srcY = new short[spriteCapacity];
        srcWidth = new short[spriteCapacity];
        srcHeight = new short[spriteCapacity];
        spriteX = new short[spriteCapacity];
        spriteY = new short[spriteCapacity];
        spriteWidth = new short[spriteCapacity];
        spriteHeight = new short[spriteCapacity];
        arcWidth = new short[spriteCapacity];
        arcHeight = new short[spriteCapacity];
        spriteDepth = new short[spriteCapacity];
        spriteImage = new short[spriteCapacity];
        spriteAnchor = new int[spriteCapacity];
        spriteTransform = new byte[spriteCapacity];
        fillFlags = new boolean[spriteCapacity];
        spriteColor = new int[spriteCapacity];
        spriteText = new String[spriteCapacity];
        spriteType = new short[spriteCapacity];
    }

    public static final byte LAYER_FIFTEEN = 15;
    public static final byte LAYER_FOURTEEN = 14;
    public static final byte LAYER_THIRTEEN = 13;
    public static final byte LAYER_TWELVE = 12;
    public static final byte LAYER_ELEVEN = 11;
    public static final byte LAYER_TEN = 10;
    public static final byte LAYER_NINE = 9;
    public static final byte LAYER_EIGHT = 8;
    public static final byte LAYER_SEVEN = 7;
    public static final byte LAYER_SIX = 6;
    public static final byte LAYER_FIVE = 5;
    public static final byte LAYER_FOUR = 4;
    public static final byte LAYER_THREE = 3;
    public static final byte LAYER_TWO = 2;
    public static final byte LAYER_ONE = 1;
    public static final byte LAYER_ZERO = 0;
    /**
     * Shared ARGB buffer for fillPixelBuffer, sized to the whole screen.
     */
    static int[] pixelBuffer;

    static {
        // The screen sizes are still zero here, so this buffer is empty until initSpriteArrays
        // reallocates it.
        pixelBuffer = new int[screenWidth * screenHeight];
    }

    /**
     * Must run before any drawing. It records the screen size, allocates a full-screen pixel
     * buffer, sizes the image caches to the name list with four tint slots per image, and
     * reallocates every per-element array at the given capacity, discarding earlier element data.
     */
    public static void initSpriteArrays(int screenW, int screenH, int capacity, String[] names, boolean fast) {
        System.out.println("aaaaaa");
        fastDraw = fast;
        screenWidth = screenW;
        screenHeight = screenH;
        pixelBuffer = new int[screenWidth * screenHeight];
        spriteCapacity = capacity;
        images = new Image[names.length];
        tintedImages = new Image[names.length][4];
        imageNames = names;
        drawOrder = new int[spriteCapacity];
        srcX = new short[spriteCapacity];
        srcY = new short[spriteCapacity];
        srcWidth = new short[spriteCapacity];
        srcHeight = new short[spriteCapacity];
        spriteX = new short[spriteCapacity];
        spriteY = new short[spriteCapacity];
        spriteWidth = new short[spriteCapacity];
        spriteHeight = new short[spriteCapacity];
        arcWidth = new short[spriteCapacity];
        arcHeight = new short[spriteCapacity];
        spriteDepth = new short[spriteCapacity];
        spriteImage = new short[spriteCapacity];
        spriteAnchor = new int[spriteCapacity];
        spriteTransform = new byte[spriteCapacity];
        fillFlags = new boolean[spriteCapacity];
        spriteColor = new int[spriteCapacity];
        spriteText = new String[spriteCapacity];
        spriteType = new short[spriteCapacity];
    }

    /**
     * Takes effect for every element drawn afterwards, so set it before drawAll.
     */
    public static void setOffset(int offX, int offY) {
        offsetX = offX;
        offsetY = offY;
    }

    // Boxes are given by their bottom edge; the top is y minus height.
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Example: box (0,10,5,5) spans y 5..10 and box (5,20,5,5) spans y 15..20. The x ranges
        // touch at 5, which counts because every test uses <=. But 15 <= 10 fails, so there is no
        // overlap.
        int dy = y1 - h1;
        int dy2 = y2 - h2;
        return (x1 <= x2 + w2) && (x2 <= x1 + w1) && (dy <= dy2 + h2) && (dy2 <= dy + h1);
    }

    /**
     * The hit box is four shorts: x and y offsets from posX/posY, then width and height. The given
     * rectangle uses the same bottom-edge convention as rectsOverlap. A missing or zero-width hit
     * box never hits.
     */
    public static boolean spriteHitsRect(GameBase s, int x, int y, int w, int h) {
        if (s.hitBox == null) return false;
        if (s.hitBox[2] == 0) return false;
        if (!rectsOverlap(s.posX + s.hitBox[0], s.posY + s.hitBox[1], s.hitBox[2], s.hitBox[3], x, y, w, h)) {
            return false;
        }
        return true;
    }

    /**
     * Compares the two elements' bound boxes directly, with no null or zero-width checks; touching
     * edges count as overlap.
     */
    public static final boolean spritesOverlap(GameBase  first, GameBase  second) {
        if (!rectsOverlap(first.boundX, first.boundY, first.boundW, first.boundH, second.boundX, second.boundY, second.boundW, second.boundH))
            return false;
        return true;
    }

    /**
     * Compares the first element's hit box against the second's body box. Either one missing, or
     * of zero width, means no collision.
     */
    public static final boolean spriteBoxesCollide(GameBase first, GameBase second) {
        if (first.hitBox == null) return false;
        if (first.hitBox[2] == (short) 0) return false;
        if (second.bodyBox == null) return false;
        if (second.bodyBox[2] == 0) return false;
        // Both boxes are offsets from their owner's position. The test is not symmetric: swapping
        // the arguments compares the second element's hit box with the first element's body box
        // instead.
        if (rectsOverlap(first.posX + first.hitBox[0], first.posY + first.hitBox[1],
                first.hitBox[2], first.hitBox[3],
                second.posX + second.bodyBox[0],
                second.posY + second.bodyBox[1],
                second.bodyBox[2], second.bodyBox[3]))
            return true;
        return false;
    }

    /**
     * Tests a frame box placed at (x, y), taken from the given frame table, against the other
     * element's current frame box. Only this side's width is checked for zero; the other box is
     * used as returned.
     */
    public final boolean spriteHitsSprite(int x, int y, short[][] ss, int frame, boolean facingLeft, GameBase s) {
        // facingLeft is inverted before it is passed on, matching how the other element's
        // facingLeft is passed.
        int[] box = GameBase.frameBounds(ss[1], frame, true, !facingLeft);
        int[] otherBox = GameBase.frameBounds(s.frameData[1], s.frameIndex, false, !s.facingLeft);
        if (box[2] == 0) {
            return false;
        }
        if (rectsOverlap(x + box[0],
                y + box[1],
                box[2], box[3],
                s.posX + otherBox[0],
                s.posY + otherBox[1],
                otherBox[2], otherBox[3])) {
            return true;
        }
        return false;
    }

    public static void drawShapeDefault(int x, int y, int width, int height, int depth) {
        // Queues a filled, full 360-degree arc anchored at its bottom-left, in a fixed colour, at
        // the given depth.
        Renderer.addShape(KIND_ARC, x, y, width, height, 0, 360, true, ANCHOR_LEFT_BOTTOM, 3881787, depth);
    }

    /**
     * Loads on first request and keeps the result in images. If loadImage returns null the slot
     * stays empty and the next call tries again, so callers must handle a null result.
     */
    public static Image getImage(int index) {
        Image image = null;
        try {
            image = images[index];
            if (image == null) {
                images[index] = loadImage(imageNames[index]);
                image = images[index];
            }
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("getImage:").append(imageNames[index]).toString());
        }
        return image;
    }

    // Pack entries are stored with every byte shifted by a key derived from the entry count.
    public static final byte[][] loadPackBlocks(String path) {
        byte[][] bs = null;
        try {
            // Resources resolve from the jar root. Layout: a signed short entry count, then per
            // entry an unsigned short length and that many bytes.
            DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/").append(path).toString()));
            short readShort = stream.readShort();
            bs = new byte[readShort][];
            // Key example: 3 entries give key 7, so a stored byte of 10 decodes to 3. Byte
            // arithmetic wraps, so a stored 2 decodes to -5.
            int key = (readShort << 1) + 1;
            for (int i2 = 0; i2 < readShort; i2++) {
                // unsignedShort allows entry lengths up to 65535 even though they are read as
                // signed shorts.
                int length = unsignedShort(stream.readShort());
                bs[i2] = new byte[length];
                stream.readFully(bs[i2]);
                for (int i3 = length - 1; i3 >= 0; i3--) {
                    bs[i2][i3] -= key;
                }
            }
            stream.close();
            return bs;
        } catch (IOException e1) {
            System.out.println(new StringBuffer().append("openPack:").append(path).toString());
        }
        // On an I/O error the partly filled array is returned, with null rows for entries not yet
        // read; if reading the count failed, null.
        return bs;
    }

    /**
     * Reads the same format as loadPackBlocks but decodes only the entry at index and skips the
     * other entries' bytes. An index outside the entry range returns null.
     */
    public static final byte[] openPackEntry(String path, int index) {
        byte[] bs = null;
        try {
            DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/").append(path).toString()));
            short readShort = stream.readShort();
            int key = (readShort << 1) + 1;
            for (int i3 = 0; i3 < readShort; i3++) {
                int length = unsignedShort(stream.readShort());
                if (i3 == index) {
                    bs = new byte[length];
                    stream.readFully(bs);
                    for (int i4 = length - 1; i4 >= 0; i4--) {
                        bs[i4] -= key;
                    }
                } else {
                    stream.skipBytes(length);
                }
            }
            stream.close();
            return bs;
        } catch (IOException e1) {
            System.out.println(new StringBuffer().append("openPack_2:").append(path).toString());
        }
        return bs;
    }

    /**
     * Reinterprets a short's 16 bits as 0..65535; for example -1 becomes 65535 and -32768 becomes
     * 32768.
     */
    public static int unsignedShort(short value) {
        int result = value;
        if (value < 0) {
            result += 65536;
        }
        return result;
    }

    /**
     * Big-endian, high byte first. read() returns -1 at end of stream and the bytes are not
     * masked, so a short read gives a negative value rather than an exception.
     */
    public static final short readShortStream(InputStream stream) throws Exception {
        return (short) (stream.read() << 8 | stream.read());
    }

    public static Image mirrorImage(Image image) {
        // Transform 2 is Sprite.TRANS_MIRROR, a left-right mirror of the whole image.
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), 2);
    }

    public static Image flipImageVertically(Image image) {
        // Transform 1 is Sprite.TRANS_MIRROR_ROT180, which amounts to an upside-down flip.
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), 1);
    }

    // Builds a translucent, colour-masked copy; magenta pixels become white.
    public static Image getTintedImage(int index, int alpha, int tint, int slot) {
        // Cached by index and slot only. alpha and tint are read on the first call for a slot, and
        // later calls for that slot return the same image whatever they pass.
        if (tintedImages[index][slot] == null) {
            System.out.println(new StringBuffer().append("division:").append(alpha).append("   ").append(tint).append("   ").append(imageNames[index]).toString());
            Image image = getImage(index);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            for (int pixelIndex = 0; pixelIndex < pixels.length; pixelIndex++) {
                if ((pixels[pixelIndex] & 16777215) != 16711935) {
                    // alpha is a percentage: 50 gives 50*255/100 = 127 in the top byte. With
                    // TINT_RED a pixel 0x336699 keeps only 0x330000.
                    pixels[pixelIndex] = (alpha * 255 / 100 << 24) | (pixels[pixelIndex] & tintColors[tint]);
                } else {
                    // 0xFFFFFF has a zero alpha byte, so with processAlpha these pixels end up
                    // fully transparent.
                    pixels[pixelIndex] = 16777215;
                }
            }
            tintedImages[index][slot] = Image.createRGBImage(pixels, width, height, true);
            // The plain image is dropped from the cache after tinting, so the next getImage for
            // this index reloads it from the jar.
            clearImage(index);
        }
        return tintedImages[index][slot];
    }

    /**
     * Only pixels that contain every bit of mask are reduced to exactly those bits; other pixels
     * keep their value. With mask 0xFF00FF00, a pixel 0xFF12FF34 becomes 0xFF00FF00 while
     * 0x80FF0000 is left alone.
     */
    public static final Image maskImage(Image image, int mask) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i2 = 0; i2 < pixels.length; i2++) {
            if ((pixels[i2] & mask) == mask) {
                pixels[i2] &= mask;
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    protected static void fillRectRows(Graphics graphics, int x, int y, int width, int rows, int color) {
        // One row of the colour is built once and drawn rows times, moving down one pixel each
        // time. The alpha byte of color is honoured, and a rows value of zero or less draws
        // nothing.
        int[] row = new int[width];
        for (int i = 0; i < width; i++) {
            row[i] = color;
        }
        while (--rows >= 0) {
            graphics.drawRGB(row, 0, width, x, y, width, 1, true);
            y++;
        }
    }

    public static Image getMapTile(int id) {
        // Example: id 205 gives group 1, index 5; ids below 200 fall in group 0.
        int group = id / TILE_SPLIT_SIZE;
        int index = id % TILE_SPLIT_SIZE;
        return mapImages[group][index];
    }

    public static Image[] loadMapTiles(int[] tileIds, int slot) {
        // Replaces group 1 whatever slot holds. Each tile loads from /map0/<id>.png, and a tile
        // that fails to load stays null. Callers reach the results through getMapTile; the
        // returned value is null.
        mapImages[1] = new Image[tileIds.length];
        for (int i2 = 0; i2 < tileIds.length; i2++) {
            int tileId = tileIds[i2];
            try {
                mapImages[1][i2] = Image.createImage(new StringBuffer().append("/map0/").append(tileId).append(".png").toString());
            } catch (IOException e1) {
                System.out.println(new StringBuffer().append("map Image error:").append(tileId).toString());
            }
        }
        return null;
    }

    public static Image[] loadMapImages(String[] names, int slot) {
        // Failed loads are skipped silently and leave null entries; the results are reached
        // through getMapTile, since the method returns null.
        mapImages[slot] = null;
        mapImages[slot] = new Image[names.length];
        for (int i2 = 0; i2 < names.length; i2++) {
            try {
                mapImages[slot][i2] = Image.createImage(new StringBuffer().append("/map/").append(names[i2]).append(".png").toString());
            } catch (Exception e1) {
            }
        }
        return null;
    }

    public static final byte[][] loadMapPack(String path) {
        byte[][] bs = null;
        try {
            // Always reads /map.pak whatever path holds; decoding and error handling match
            // loadPackBlocks.
            DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/map.pak"));
            short readShort = stream.readShort();
            bs = new byte[readShort][];
            int key = (readShort << 1) + 1;
            for (int i2 = 0; i2 < readShort; i2++) {
                int length = unsignedShort(stream.readShort());
                bs[i2] = new byte[length];
                stream.readFully(bs[i2]);
                for (int i3 = length - 1; i3 >= 0; i3--) {
                    bs[i2][i3] -= key;
                }
            }
            stream.close();
            return bs;
        } catch (IOException e1) {
            System.out.println("openPack:/map.pak");
        }
        return bs;
    }

    public static Image createBlankImage(int width, int height) {
        return Image.createImage(width, height);
    }

    public static Image loadImage(String name) {
        try {
            // Names are relative to /images and get a .png suffix; any failure prints the stack
            // trace and returns null.
            return Image.createImage(new StringBuffer().append("/images/").append(name).append(".png").toString());
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("imgName=").append(name).toString());
            e1.printStackTrace();
            return null;
        }
    }

    public static void clearImage(int index) {
        // The next getImage for this index reloads the image from the jar.
        images[index] = null;
    }

    public static void clearTintedRow(int index) {
        tintedImages[index] = null;
        // The fresh row has five slots, where initSpriteArrays gives four.
        tintedImages[index] = new Image[5];
    }

    public static void clearAllImages() {
        for (int i1 = 0; i1 < images.length; i1++) {
            clearImage(i1);
        }
        // Map group 0 is kept; only group 1 is released.
        mapImages[1] = null;
        for (int i1 = 0; i1 < tintedImages.length; i1++) {
            clearTintedRow(i1);
        }
    }

    // Maps the transform to a Nokia DirectGraphics flip/rotation and adjusts the source rectangle to match.
    public static void drawImageAnchored(Graphics graphics, int imageIndex, int x, int y, int srcX, int srcY, int width, int height, int anchor, int transform) {
        Image image = (imageIndex >= TILE_SPLIT_SIZE) ? getMapTile(imageIndex) : getImage(imageIndex);
        int mode = -1;
        // DirectGraphics transforms the whole image, so the source rectangle must be moved to
        // where it lands in the transformed image. Example: a 100-pixel-wide image with srcX 10
        // and width 20 under transform 1 gives srcX 100-30 = 70. Cases 4 to 7 rotate, so the
        // destination width and height swap. Values outside 0..7 keep mode -1 and draw
        // untransformed.
        switch (transform) {
            case 0:
                mode = -1;
                break;
            case 1:
                mode = DirectGraphics.FLIP_HORIZONTAL;
                srcX = image.getWidth() - (srcX + width);
                break;
            case 2:
                mode = DirectGraphics.FLIP_VERTICAL;
                srcY = image.getHeight() - (srcY + height);
                break;
            case 3:
                mode = DirectGraphics.ROTATE_180;
                srcX = image.getWidth() - (srcX + width);
                srcY = image.getHeight() - (srcY + height);
                break;
            case 4:
                int tmp = srcY;
                mode = DirectGraphics.ROTATE_270;
                srcY = srcX;
                srcX = image.getHeight() - (tmp + height);
                int tmp2 = width;
                width = height;
                height = tmp2;
                break;
            case 5:
                int tmp4 = srcX;
                mode = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270;
                srcX = srcY;
                srcY = tmp4;
                int tmp5 = width;
                width = height;
                height = tmp5;
                break;
            case 6:
                int tmp6 = image.getWidth() - (srcX + width);
                mode = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
                int tmp7 = srcY;
                srcY = tmp6;
                srcX = image.getHeight() - (tmp7 + height);
                int tmp8 = width;
                width = height;
                height = tmp8;
                break;
            case 7:
                int tmp9 = srcX;
                mode = DirectGraphics.ROTATE_90;
                srcX = srcY;
                srcY = image.getWidth() - (tmp9 + width);
                int tmp10 = width;
                width = height;
                height = tmp10;
                break;
        }
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        if (mode == -1) {
            // The clip is the destination rectangle placed by the anchor. The whole image is drawn
            // top-left at the point that puts the source rectangle inside that clip. Anchor 3
            // centres on both axes, and any anchor not listed draws nothing.
            switch (anchor) {
                case 3:
                    // Example: x 50, width 20 and srcX 30 clip to 40..60 and draw the image at
                    // 50-30-10 = 10, so image column 30 lands at 40.
                    graphics.clipRect(x - (width >>> 1), y - (height >>> 1), width, height);
                    graphics.drawImage(image, x - srcX - (width >>> 1), y - srcY - (height >>> 1), ANCHOR_LEFT_TOP_ALT);
                    break;
                case ANCHOR_HCENTER_TOP:
                    graphics.clipRect(x - (width >>> 1), y, width, height);
                    graphics.drawImage(image, x - srcX - (width >>> 1), y - srcY, ANCHOR_LEFT_TOP_ALT);
                    break;
                case ANCHOR_LEFT_TOP_ALT:
                    graphics.clipRect(x, y, width, height);
                    graphics.drawImage(image, x - srcX, y - srcY, ANCHOR_LEFT_TOP_ALT);
                    break;
                case ANCHOR_RIGHT_TOP:
                    graphics.clipRect(x - width, y, width, height);
                    graphics.drawImage(image, x - srcX - width, y - srcY, ANCHOR_LEFT_TOP_ALT);
                    break;
                case ANCHOR_HCENTER_BOTTOM:
                    graphics.clipRect(x - (width >>> 1), y - height, width, height);
                    graphics.drawImage(image, x - srcX - (width >>> 1), y - srcY - height, ANCHOR_LEFT_TOP_ALT);
                    break;
                case ANCHOR_LEFT_BOTTOM:
                    graphics.clipRect(x, y - height, width, height);
                    graphics.drawImage(image, x - srcX, y - srcY - height, ANCHOR_LEFT_TOP_ALT);
                    break;
                case ANCHOR_RIGHT_BOTTOM:
                    graphics.clipRect(x - width, y - height, width, height);
                    graphics.drawImage(image, x - srcX - width, y - srcY - height, ANCHOR_LEFT_TOP_ALT);
                    break;
            }
        } else {
            // Same placement as the untransformed branch, using the adjusted source rectangle,
            // with the transform applied by DirectGraphics.
            switch (anchor) {
                case 3:
                    graphics.clipRect(x - (width >>> 1), y - (height >>> 1), width, height);
                    directGraphics.drawImage(image, x - srcX - (width >>> 1), y - srcY - (height >>> 1), ANCHOR_LEFT_TOP_ALT, mode);
                    break;
                case ANCHOR_HCENTER_TOP:
                    graphics.clipRect(x - (width >>> 1), y, width, height);
                    directGraphics.drawImage(image, x - srcX - (width >>> 1), y - srcY, ANCHOR_LEFT_TOP_ALT, mode);
                    break;
                case ANCHOR_LEFT_TOP_ALT:
                    graphics.clipRect(x, y, width, height);
                    directGraphics.drawImage(image, x - srcX, y - srcY, ANCHOR_LEFT_TOP_ALT, mode);
                    break;
                case ANCHOR_RIGHT_TOP:
                    graphics.clipRect(x - width, y, width, height);
                    directGraphics.drawImage(image, x - srcX - width, y - srcY, ANCHOR_LEFT_TOP_ALT, mode);
                    break;
                case ANCHOR_HCENTER_BOTTOM:
                    graphics.clipRect(x - (width >>> 1), y - height, width, height);
                    directGraphics.drawImage(image, x - srcX - (width >>> 1), y - srcY - height, ANCHOR_LEFT_TOP_ALT, mode);
                    break;
                case ANCHOR_LEFT_BOTTOM:
                    graphics.clipRect(x, y - height, width, height);
                    directGraphics.drawImage(image, x - srcX, y - srcY - height, ANCHOR_LEFT_TOP_ALT, mode);
                    break;
                case ANCHOR_RIGHT_BOTTOM:
                    graphics.clipRect(x - width, y - height, width, height);
                    directGraphics.drawImage(image, x - srcX - width, y - srcY - height, ANCHOR_LEFT_TOP_ALT, mode);
                    break;
            }
        }
        // clipRect only narrows the existing clip, so this reset to the full screen lets the next
        // element draw anywhere; it also overwrites any clip the caller had set.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Resolves the image, clamps the source rectangle to it and draws with Graphics.drawRegion,
     * passing the anchor as given. alpha, tint and slot are read only when tinted is set.
     */
    public static void drawImageRegion(Graphics graphics, int imageIndex, int x, int y, int srcX, int srcY, int width, int height, int anchor, int transform, int alpha, int tint, boolean tinted, int slot) {
        Image image = null;
        try {
            if (tinted) {
                image = getTintedImage(imageIndex, alpha, tint, slot);
            } else {
                image = (imageIndex >= TILE_SPLIT_SIZE) ? getMapTile(imageIndex) : getImage(imageIndex);
            }
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("drawClipImage:").append(imageNames[imageIndex]).toString());
        }
        image.getWidth();
        image.getHeight();
        int flip = 0;
        // Maps the transform to the matching Sprite.TRANS_* value.
        switch (transform) {
            case 0:
                flip = 0;
                break;
            case 1:
                flip = 2;
                break;
            case 2:
                flip = 1;
                break;
            case 3:
                flip = 3;
                break;
            case 4:
                flip = 5;
                break;
            case 5:
                flip = 4;
                break;
            case 6:
                flip = 7;
                break;
            case 7:
                flip = 6;
                break;
        }
        // Example: a 64-pixel-wide image with srcX 50 and width 20 is clamped to width 14. The
        // draw is skipped when the clamped size is not positive or the source origin is negative.
        if (srcX + width >= image.getWidth()) {
            width = image.getWidth() - srcX;
        }
        if (srcY + height >= image.getHeight()) {
            height = image.getHeight() - srcY;
        }
        if (width > 0 && height > 0 && srcX >= 0 && srcY >= 0) {
            graphics.drawRegion(image, srcX, srcY, width, height, flip, x, y, anchor);
        }
    }

    /**
     * Leaves the graphics colour set to color afterwards.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    static void drawNothing(Graphics graphics, int x, int y, int width, int height, int color, int alpha) {
    }

    /**
     * Returns whether a w by h element at (x, y) overlaps the screen once the offset is applied.
     * Only the two left anchors are tested; every other anchor counts as visible.
     */
    public static final boolean inView(int x, int y, int w, int h, int anchor) {
        switch (anchor) {
            case ANCHOR_LEFT_TOP_ALT:
                // Example: offsetX 100, x 90 and w 20 give a screen x of -10, which is above -20,
                // so a partly visible element passes.
                if (x - offsetX > -w && x - offsetX < screenWidth && y - offsetY > -h && y - offsetY < screenHeight) {
                    return true;
                }
                break;
            case ANCHOR_LEFT_BOTTOM:
                // Here y is the bottom edge. The element is visible when its bottom is below the
                // screen's top and its top, y - h, is above the screen's bottom, which gives the
                // screenHeight + h bound.
                if (x - offsetX > -w && x - offsetX < screenWidth && y - offsetY > 0 && y - offsetY < screenHeight + h) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Draws one queued element in screen coordinates. Text entries release their string after
     * drawing, so each text element draws once per queueing.
     */
    public static void drawElement(Graphics graphics, int index) {
        int x = spriteX[index] - offsetX;
        int y = spriteY[index] - offsetY;
        switch (spriteType[index]) {
            case KIND_ROUND_RECT:
                // Shapes take y as their top only with anchor 20; any other anchor treats y as the
                // bottom edge.
                int top = y;
                if (spriteAnchor[index] != ANCHOR_LEFT_TOP_ALT)
                    top = y - spriteHeight[index];
                graphics.setColor(spriteColor[index]);
                if (fillFlags[index]) {
                    graphics.fillRoundRect(x, top, spriteWidth[index], spriteHeight[index], arcWidth[index], arcHeight[index]);
                    break;
                } else {
                    graphics.drawRoundRect(x, top, spriteWidth[index], spriteHeight[index], arcWidth[index], arcHeight[index]);
                    break;
                }
            case KIND_RECT:
                int top3 = y;
                if (spriteAnchor[index] != ANCHOR_LEFT_TOP_ALT)
                    top3 = y - spriteHeight[index];
                graphics.setColor(spriteColor[index]);
                if (fillFlags[index]) {
                    graphics.fillRect(x, top3, spriteWidth[index], spriteHeight[index]);
                    break;
                } else {
                    graphics.drawRect(x, top3, spriteWidth[index], spriteHeight[index]);
                    break;
                }
            case KIND_ARC:
                int top4 = y;
                if (spriteAnchor[index] != ANCHOR_LEFT_TOP_ALT)
                    top4 = y - spriteHeight[index];
                graphics.setColor(spriteColor[index]);
                if (fillFlags[index]) {
                    // For arcs arcWidth and arcHeight are the start and sweep angles in degrees.
                    graphics.fillArc(x, top4, spriteWidth[index], spriteHeight[index], arcWidth[index], arcHeight[index]);
                    break;
                } else {
                    graphics.drawArc(x, top4, spriteWidth[index], spriteHeight[index], arcWidth[index], arcHeight[index]);
                    break;
                }
            case KIND_TEXT:
                drawText(graphics, spriteText[index], x, y, spriteAnchor[index], spriteColor[index]);
                // Dropping the reference releases the string once it is drawn.
                spriteText[index] = null;
                break;
            case KIND_IMAGE:
                if (fastDraw) {
                    drawImageAnchored(graphics, spriteImage[index], x, y, srcX[index], srcY[index], srcWidth[index], srcHeight[index], spriteAnchor[index], spriteTransform[index]);
                } else {
                    // Without fastDraw the arc fields are passed as the alpha and tint, which an
                    // untinted draw does not read.
                    drawImageRegion(graphics, spriteImage[index], x, y, srcX[index], srcY[index], srcWidth[index], srcHeight[index], spriteAnchor[index], spriteTransform[index], arcWidth[index], arcHeight[index], false, 0);
                }
                break;
            case KIND_TEXT_CLIP:
                // The clip rectangle comes from srcX, srcY, srcWidth and srcHeight in world
                // coordinates and is shifted by the offset; the full-screen clip is restored
                // afterwards.
                graphics.setClip(srcX[index] - offsetX, srcY[index] - offsetY, srcWidth[index], srcHeight[index]);
                graphics.setColor(spriteColor[index]);
                graphics.drawString(spriteText[index], x, y, spriteAnchor[index]);
                spriteText[index] = null;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                break;
            case KIND_IMAGE_CLIP:
                // Unlike the text clip, this rectangle is not shifted by the offset. With
                // fastDraw, drawImageAnchored narrows it further with clipRect and then resets to
                // the full screen.
                graphics.setClip(spriteWidth[index], spriteHeight[index], arcWidth[index], arcHeight[index]);
                if (fastDraw) {
                    drawImageAnchored(graphics, spriteImage[index], x, y, srcX[index], srcY[index], srcWidth[index], srcHeight[index], spriteAnchor[index], spriteTransform[index]);
                } else {
                    drawImageRegion(graphics, spriteImage[index], x, y, srcX[index], srcY[index], srcWidth[index], srcHeight[index], spriteAnchor[index], spriteTransform[index], arcWidth[index], arcHeight[index], false, 0);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                break;
            case KIND_IMAGE_TINT:
                if (fastDraw) {
                    drawImageAnchored(graphics, spriteImage[index], x, y, srcX[index], srcY[index], srcWidth[index], srcHeight[index], spriteAnchor[index], spriteTransform[index]);
                } else {
                    // Tinted draws use arcWidth as alpha, arcHeight as the tint index and
                    // spriteColor as the cache slot; with fastDraw no tint is applied.
                    drawImageRegion(graphics, spriteImage[index], x, y, srcX[index], srcY[index], srcWidth[index], srcHeight[index], spriteAnchor[index], spriteTransform[index], arcWidth[index], arcHeight[index], true, spriteColor[index]);
                }
                break;
            default:
                break;
        }
    }

    public static boolean testBit(short value, byte bit) {
        // Example: 5 is binary 101, so bits 0 and 2 test true and bit 1 false. The shift is
        // arithmetic, so bit 15 of a negative value tests true.
        return (value >> bit & 1) == 1;
    }

    /**
     * Reads one entry from an offset-tabled file: a 'B' marker short, an entry count, then a start
     * and an end offset per entry, measured from the first byte after the table. Any failure,
     * including a missing resource or an index past the table, ends in a null result.
     */
    public static byte[] loadMapFileEntry(String path, int index) {
        InputStream resourceAsStream = "".getClass().getResourceAsStream(path);
        int offsetA = 0;
        int offsetB = 0;
        try {
            if ((char) readShortStream(resourceAsStream) != 'B') {
                System.out.println("map file format error");
                resourceAsStream.close();
                return null;
            }
            short count = readShortStream(resourceAsStream);
            short[] table = new short[count * 2];
            for (int i4 = 0; i4 < count; i4++) {
                table[i4 * 2] = readShortStream(resourceAsStream);
                // Each entry is stored as its start and length: one spanning 10 to 30 keeps 10 and
                // 20.
                table[i4 * 2 + 1] = (short) (readShortStream(resourceAsStream) - table[i4 * 2]);
            }
            // unsignedShort restores offsets and lengths above 32767, which the short table holds
            // as negatives.
            int start = unsignedShort(table[index * 2]);
            int length = unsignedShort(table[index * 2 + 1]);
            byte[] bytes = new byte[length];
            DataInputStream stream = new DataInputStream(resourceAsStream);
            // The skip counts from the current position, just past the table, which is what makes
            // start relative to the data area.
            stream.skipBytes(start);
            stream.readFully(bytes);
            resourceAsStream.close();
            return bytes;
        } catch (Exception e1) {
            try {
                resourceAsStream.close();
            } catch (Exception e2) {
            }
            return null;
        }
    }

    public static byte[] loadPackEntry(int index) {
        // Layout of /i.pak: one short that is skipped, an entry count, then a start and an end
        // offset per entry as ints, both relative to the first byte after that table.
        InputStream resourceAsStream = "".getClass().getResourceAsStream("/i.pak");
        byte[] bs = null;
        DataInputStream stream = new DataInputStream(resourceAsStream);
        try {
            stream.readShort();
            int[] offsets = new int[stream.readShort() * 2];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = stream.readInt();
            }
            int start = offsets[index * 2];
            // Example: offsets 100 and 160 read 60 bytes after skipping 100. On failure bs is
            // returned, which is null unless it had already been allocated.
            int length = offsets[index * 2 + 1] - start;
            bs = new byte[length];
            stream.skipBytes(start);
            stream.readFully(bs);
            resourceAsStream.close();
            stream.close();
            return bs;
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("e:").toString());
            e1.printStackTrace();
            return bs;
        }
    }

    /**
     * Draws the queue by ascending depth and then empties it, so elements must be queued again
     * every frame.
     */
    public static void drawAll(Graphics graphics) {
        sortByDepth();
        for (int i1 = 0; i1 < spriteCount; i1++) {
            drawElement(graphics, drawOrder[i1]);
        }
        spriteCount = 0;
        newSpriteCount = 0;
    }

    // Insertion sort of the draw order by ascending depth.
    private static void sortByDepth() {
        // The strict < keeps elements of equal depth in queue order. Example: depths 3, 1, 2 come
        // out 1, 2, 3, and the loop skips any entry that is not below its predecessor.
        for (int i = 1; i < spriteCount; i++) {
            if (spriteDepth[drawOrder[i]] < spriteDepth[drawOrder[i - 1]]) {
                int id = drawOrder[i];
                int pos = i - 1;
                do {
                    drawOrder[pos + 1] = drawOrder[pos];
                } while (--pos >= 0 && spriteDepth[id] < spriteDepth[drawOrder[pos]]);
                drawOrder[pos + 1] = id;
            }
        }
    }

    public static DataInputStream openStream(String path) {
        // path is used as given, so it must begin with a slash to resolve from the jar root.
        return new DataInputStream("".getClass().getResourceAsStream(path));
    }

    /**
     * Layout under /dat: a short n, then 4n big-endian shorts; an unsigned group count; per group
     * a length byte k, then 4k shorts and eight flag bytes; then a row count and per row a length
     * byte r and 2r bytes. The rows are read only to consume them. The result holds the first
     * shorts in row 0, all flag bytes widened to shorts in row 1, and group g in row 2 + g.
     */
    public static final short[][] loadSpriteData(String name) {
        short[][] result = null;
        Object[] parts = new Object[3];
        DataInputStream stream = openStream(new StringBuffer().append("/dat/").append(name).toString());
        try {
            int offset = 0;
            int count = stream.readShort() << 2;
            offset += 2;
            short[] firstRow = new short[count];
            int total = offset + readShorts(stream, firstRow, 0, count);
            // unsignedByte allows up to 255 groups; loadSpriteBundle reads this count as signed
            // instead.
            int groupCount = unsignedByte(stream.readByte());
            total += 2;
            byte[] flags = new byte[groupCount << 3];
            short[][] groups = new short[groupCount][];
            for (int g = 0; g < groupCount; g++) {
                try {
                    // Exceptions inside one group are swallowed, and reading moves on to the next
                    // group.
                    byte groupLen = stream.readByte();
                    total += 2;
                    int len = groupLen << 2;
                    int base = g << 3;
                    groups[g] = new short[len];
                    total += readShortsFromData(stream, groups[g], 0, len);
                    total += readBytesFromData(stream, flags, base, 8);
                } catch (Exception e1) {
                }
            }
            byte rowCount = stream.readByte();
            total += 2;
            byte[][] rows = new byte[rowCount][];
            short[] rowIds = new short[rowCount];
            for (int g = 0; g < rowCount; g++) {
                byte rowLen = stream.readByte();
                total += 2;
                int len = rowLen * 2;
                total += 2;
                rowIds[g] = (short) rowLen;
                rows[g] = new byte[len];
                total += readBytesFromData(stream, rows[g], 0, len);
            }
            parts[0] = firstRow;
            parts[1] = groups;
            parts[2] = flags;
            result = new short[2 + groups.length][];
            result[0] = new short[firstRow.length];
            for (int g = 0; g < firstRow.length; g++) {
                result[0][g] = firstRow[g];
            }
            result[1] = new short[flags.length];
            for (int g = 0; g < flags.length; g++) {
                // Widening keeps the sign, so a flag byte 0xFF becomes -1, not 255.
                result[1][g] = flags[g];
            }
            for (int g = 0; g < groups.length; g++) {
                result[2 + g] = new short[groups[g].length];
                for (int len = 0; len < groups[g].length; len++) {
                    result[2 + g][len] = groups[g][len];
                }
            }
            return result;
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("file22222:").append(name).toString());
            e1.printStackTrace();
            // result is null when the failure comes before it is allocated; otherwise it is
            // returned partly filled.
            return result;
        }
    }

    /**
     * Example: -1 becomes 255 and -128 becomes 128.
     */
    static int unsignedByte(byte value) {
        int result = value;
        if (value < 0) {
            result += 256;
        }
        return result;
    }

    /**
     * Layout: a short count, then count rows of three shorts. path is used as given. On failure
     * the array is null or has its later rows left at zero.
     */
    public static short[][] loadTriples(String path) {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(path));
        short[][] ss = null;
        try {
            short count = stream.readShort();
            ss = new short[count][3];
            for (int i = 0; i < count; i++) {
                ss[i][0] = stream.readShort();
                ss[i][1] = stream.readShort();
                ss[i][2] = stream.readShort();
            }
            stream.close();
            return ss;
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println(new StringBuffer().append("readClipData2:").append(path).toString());
            return ss;
        }
    }

    /**
     * Layout under /dat: a row count byte, then per row a length byte and that many bytes. Counts
     * are signed bytes, so at most 127 rows of 127 bytes each.
     */
    public static byte[][] loadByteRows(String name) {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(name).toString()));
        byte[][] bs = null;
        try {
            bs = new byte[stream.readByte()][];
            for (int row = 0; row < bs.length; row++) {
                bs[row] = new byte[stream.readByte()];
                for (int col = 0; col < bs[row].length; col++) {
                    bs[row][col] = stream.readByte();
                }
            }
            stream.close();
            return bs;
        } catch (Exception e1) {
            System.out.println("readMotionData");
            e1.printStackTrace();
            return bs;
        }
    }

    /**
     * Like loadByteRows, but each row has a short length and holds shorts; the row count is still
     * a single signed byte.
     */
    public static short[][] loadShortRows(String name) {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(name).toString()));
        short[][] ss = null;
        try {
            ss = new short[stream.readByte()][];
            for (int row = 0; row < ss.length; row++) {
                ss[row] = new short[stream.readShort()];
                for (int col = 0; col < ss[row].length; col++) {
                    ss[row][col] = stream.readShort();
                }
            }
            stream.close();
            return ss;
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("readFrameData_2:").append(name).toString());
            e1.printStackTrace();
            return ss;
        }
    }

    /**
     * Same layout as loadByteRows, except that each row length passes through Renderer.toUnsigned
     * before allocation.
     */
    public byte[][] loadFrameData(String name) {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(name).toString()));
        byte[][] bs = null;
        try {
            bs = new byte[stream.readByte()][];
            for (int row = 0; row < bs.length; row++) {
                bs[row] = new byte[Renderer.toUnsigned(stream.readByte())];
                for (int col = 0; col < bs[row].length; col++) {
                    bs[row][col] = stream.readByte();
                }
            }
            stream.close();
            return bs;
        } catch (Exception e1) {
            System.out.println("readFrameData_3");
            e1.printStackTrace();
            return bs;
        }
    }

    /**
     * Each row's stored count is multiplied by five: a count of 3 reads 15 bytes.
     */
    public static byte[][] loadFrameBytes(String name) {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(name).toString()));
        byte[][] bs = null;
        try {
            bs = new byte[stream.readByte()][];
            for (int row = 0; row < bs.length; row++) {
                bs[row] = new byte[stream.readByte() * 5];
                for (int col = 0; col < bs[row].length; col++) {
                    bs[row][col] = stream.readByte();
                }
            }
            stream.close();
            return bs;
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println(new StringBuffer().append("readFrameData:").append(name).toString());
            return bs;
        }
    }

    /**
     * Parses the same layout as loadSpriteData but returns the raw pieces: the first shorts, the
     * group arrays and the flat flag bytes, eight per group. Here the group count is a signed
     * byte, so a count above 127 gives a negative size and the call fails. The three parts are
     * assigned only after parsing, so on failure all are null.
     */
    public static final Object[] loadSpriteBundle(String name) {
        Object[] parts = new Object[3];
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(name).toString()));
        try {
            int offset = 0;
            int count = stream.readShort() << 2;
            offset += 2;
            short[] firstRow = new short[count];
            int total = offset + readShorts(stream, firstRow, 0, count);
            byte groupCount = stream.readByte();
            total += 2;
            byte[] flags = new byte[groupCount << 3];
            short[][] groups = new short[groupCount][];
            for (int g = 0; g < groupCount; g++) {
                try {
                    byte groupLen = stream.readByte();
                    total += 2;
                    int len = groupLen << 2;
                    int base = g << 3;
                    groups[g] = new short[len];
                    total += readShortsFromData(stream, groups[g], 0, len);
                    total += readBytesFromData(stream, flags, base, 8);
                } catch (Exception e1) {
                }
            }
            byte rowCount = stream.readByte();
            total += 2;
            byte[][] rows = new byte[rowCount][];
            short[] rowIds = new short[rowCount];
            for (int g = 0; g < rowCount; g++) {
                byte rowLen = stream.readByte();
                total += 2;
                int len = rowLen * 2;
                total += 2;
                rowIds[g] = (short) rowLen;
                rows[g] = new byte[len];
                total += readBytesFromData(stream, rows[g], 0, len);
            }
            parts[0] = firstRow;
            parts[1] = groups;
            parts[2] = flags;
            return parts;
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("file:").append(name).toString());
            e1.printStackTrace();
            return parts;
        }
    }

    int readUnsignedShortStream(InputStream stream) throws Exception {
        // Big-endian with each byte masked to 0..255, giving 0..65535. Unlike readShortStream, end
        // of stream shows up as 255 bytes, not as a negative result.
        return ((stream.read() & 255) << 8) | (stream.read() & 255);
    }

    /**
     * Fills count big-endian shorts into ss from offset and returns count, or -1 if an exception
     * stops it midway, leaving earlier entries filled. read() returns -1 at end of stream without
     * throwing, and the mask turns that into 255.
     */
    static int readShorts(InputStream stream, short[] ss, int offset, int count) {
        try {
            for (int i3 = 0; i3 < count; i3++) {
                ss[offset + i3] = (short) ((stream.read() & 255) << 8 | stream.read() & 255);
            }
            return count;
        } catch (Exception e1) {
            return -1;
        }
    }

    /**
     * Returns count, or -1 once readShort throws, for example at end of stream; entries read
     * before the failure stay in place.
     */
    static int readShortsFromData(DataInputStream stream, short[] ss, int offset, int count) {
        try {
            for (int i3 = 0; i3 < count; i3++) {
                ss[offset + i3] = stream.readShort();
            }
            return count;
        } catch (Exception e1) {
            return -1;
        }
    }

    /**
     * Same contract as readShortsFromData, one byte per entry.
     */
    static int readBytesFromData(DataInputStream stream, byte[] bs, int offset, int count) {
        try {
            for (int i3 = 0; i3 < count; i3++) {
                bs[offset + i3] = stream.readByte();
            }
            return count;
        } catch (Exception e1) {
            return -1;
        }
    }

    /**
     * Fills the whole pixel buffer with one colour whose alpha is scaled from 0..alphaMax to
     * 0..255, then draws a width by height block from it. Example: alpha 1 of alphaMax 2 gives
     * 127. width times height must fit the buffer, so initSpriteArrays must have run first, and an
     * alphaMax of zero throws ArithmeticException.
     */
    public static void fillPixelBuffer(Graphics graphics, int x, int y, int width, int height, int alpha, int alphaMax, int color) {
        for (int idx = 0; idx < pixelBuffer.length; idx++) {
            pixelBuffer[idx] = (alpha * 255 / alphaMax << 24) | (color & 16777215);
        }
        graphics.drawRGB(pixelBuffer, 0, width, x, y, width, height, true);
    }
}
