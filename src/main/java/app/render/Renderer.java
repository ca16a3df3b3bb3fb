/*
 * Turns text, numbers, sprite layouts, tile lists and plain shapes into entries in
 * SpriteRenderer's shared parallel arrays, and also loads and splits text resources. Every enqueue
 * writes its fields at slot SpriteRenderer.newSpriteCount and then calls advanceQueue, which
 * records that slot in drawOrder and moves to the next one, so all fields must be written before
 * that call. The image, shape and rectangle enqueues first test the box with SpriteRenderer.inView
 * and return without taking a slot when it fails, while the text enqueues never cull. Digit
 * helpers split a value into decimal digits and take glyph d from d * cellWidth across a strip,
 * with glyph 10 as a separator. Layout and tile helpers walk part lists, remap transform codes and
 * shift positions for mirroring before queuing each part through addImageRaw or addImageTinted.
 */
package app.render;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Has no fields and every method is static, so callers never need an instance.
 */
public class Renderer
{
    public Renderer()
    {
    }

   /**
    * Reads the classpath resource "/" + path fully and decodes it as UTF-8. Returns "" when the
    * resource is missing or reading fails before decoding. If stripFirstChar is set and the text
    * is not empty, the first character is dropped, so "xabc" becomes "abc".
    */
   public static final String loadText(String path, boolean stripFirstChar)
  {
    // Starts empty so every failure path still returns a string, and the substring below then sees
    // length 0.
    String loadedContent = "";
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    byte buffer[] = new byte[2048];
    try
    {
      // The lookup goes through String's Class, so the leading "/" makes the path absolute from
      // the classpath root rather than relative to the java.lang package.
      InputStream is = "".getClass().getResourceAsStream(new StringBuffer().append("/").append(path).
                                                         toString());
      if(is != null)
      {
        byte ch_[] = null;
        int bytesRead = 0;
        // Copies in 2048-byte chunks until read returns 0 or -1. The whole resource sits in baos
        // before decoding, so a multi-byte UTF-8 character split across two chunks still decodes
        // correctly.
        while ((bytesRead = is.read(buffer)) > 0) 
          dos.write(buffer, 0, bytesRead);
        ch_ = baos.toByteArray();
        loadedContent = new String(ch_, "UTF-8");
        is.close();
      }
      else
      {
        // A missing resource only logs and leaves loadedContent empty.
        System.out.println(new StringBuffer().append("loadTxt null:").append(path).toString());
      }
      dos.close();
      baos.close();
    }
    catch(Exception e)
    {
      // An exception thrown after decoding, for example by close, still lets the decoded text be
      // returned, because loadedContent was already set.
      System.out.println(new StringBuffer().append("txt load error:").append(path).
                         toString());
      e.printStackTrace();
    }
    // The length check keeps substring(1, 0) from throwing on empty text. With stripFirstChar
    // false the whole string is returned.
    return (loadedContent.substring((!stripFirstChar || loadedContent.length() == 0) ? 0 : 1, loadedContent.length()));
  }

     /**
      * Splits str on each occurrence of pattern, trims every piece and drops empty ones. For
      * "a\r\n\n b" with pattern "\n" the pieces are "a", "" and "b", giving ["a", "b"]. An empty
      * str yields an empty array.
      */
     public static final String[] splitLines(String str, String pattern)
      {
      Vector lines = new Vector();
      String line = null;
      boolean lastLine = false;
        // The loop runs once more after the last match so the text after the final separator is
        // kept; lastLine ends it.
        for(int runningIndex = 0; !lastLine;)
      {
        int next = str.indexOf(pattern, runningIndex);
        if(next == -1)
        {
          next = str.length();
          lastLine = true;
        }
        int end = next;
        // Drops one carriage return just before the separator or at the end of the text. The next
        // > 0 test keeps charAt from reading index -1.
        if(next > 0 && str.charAt(next - 1) == '\r')
          end = next - 1;
        line = str.substring(runningIndex, end).trim();
        if(!line.equals(""))
          lines.addElement(line);
        // Resumes one character past the start of the match, which skips exactly one separator
        // character.
        runningIndex = next + 1;
      }

      // The Vector is copied into a plain array sized to exactly the number of kept lines.
      String lineArray[] = new String[lines.size()];
      lines.copyInto(lineArray);
      lines = null;
      line = null;
      return lineArray;
    
       }
    
    /**
     * Each frame in boxTable is 8 shorts: the first four are its body box and the next four, from
     * offset 4, its strike box. Same as GameBase.frameBounds.
     */
    static final int[] spriteRect(short boxTable[], int index, boolean strikeBox, boolean facingRight)
  {
    int firstSprite = 0;
    if(strikeBox)
      firstSprite = 4;
    int rect[] = new int[4];
    // Moves to frame index's block of 8 shorts, plus 4 for the strike box. Frame 2's strike box
    // starts at 4 + 16 = 20.
    index = firstSprite + index * 8;
    // Facing left, x is start plus width, then negated below. For values 10,0,30,20 it gives x =
    // -(10+20) = -30, y = 20, w = 20, h = 20. Facing right, it gives x = 10.
    rect[0] = boxTable[index] + (facingRight ? 0 : Math.abs(boxTable[index + 0] - boxTable[index + 2]));
    // y is the fourth value of the box, not the second.
    rect[1] = boxTable[index + 3];
    // Absolute differences make width and height the same whichever corner of the box is stored
    // first.
    rect[2] = Math.abs(boxTable[index + 0] - boxTable[index + 2]);
    rect[3] = Math.abs(boxTable[index + 1] - boxTable[index + 3]);
    if(!facingRight)
      rect[0] = -rect[0];
    return rect;
  }

   /**
    * Draws a non-negative i left-aligned at x, one glyph per decimal digit, and returns the digit
    * count; with doDraw false it only measures. Digit d is taken from source x d * cellWidth at
    * row offsetY, and each next digit moves cellWidth + spacing to the right.
    */
   public static final int drawNumber(int imgIndex, int i, int x, int y, int cellWidth, int spacing, int anchor, int depth,int cellH,int offsetY, boolean doDraw)
  {
    // Ten slots hold every digit of a positive int, whose largest value has ten digits.
    int numCache[] = new int[10];
    int length = 0;
    // The do-while makes 0 still yield one digit. Digits are stored least significant first, so
    // 305 gives 5, 0, 3 with length 3. A negative i stops after one pass, since i / 10 is then not
    // above 0.
    do
    {
      numCache[length] = i % 10;
      i /= 10;
      length++;
    } while(i > 0);
      // Reads numCache backwards so the most significant digit comes first. For 305 with width 8
      // and spacing 1, 3 is drawn at x, 0 at x + 9 and 5 at x + 18.
      if(doDraw)
        for(int j = 0; j < length; j++)
         addImageRaw(imgIndex, x + j * (cellWidth + spacing), y,numCache[length - 1 - j] * cellWidth, offsetY, cellWidth, cellH, anchor, (byte)0, depth);
    return length;
  }

    /**
     * Always draws exactly padding digits, filling with leading zeros and dropping digits above
     * that count. 42 with padding 4 shows 0042, and 12345 with padding 3 shows 345. doDraw is not
     * read, and padding 0 draws nothing.
     */
    public static final void drawNumberPadded(int imgIndex, int i, int x, int y, int cellWidth, int spacing,int anchor, int depth, int cellH, int offsetY, boolean doDraw, int padding)
  {
    int numCache[] = new int[padding];
    // Once i reaches 0, further passes keep storing 0, which produces the leading zeros.
    for(int ind = 0; ind < padding; ind++)
    {
      numCache[ind] = i % 10;
      i /= 10;
    }

      for(int ind = 0; ind < padding; ind++)
        addImageRaw(imgIndex, x + ind * (cellWidth + spacing), y, numCache[padding - 1 - ind] * cellWidth, offsetY, cellWidth, cellH, anchor, (byte)0, depth);
  }

  /**
   * Same digit layout as drawNumber, but the glyph strip begins firstSpriteOffset pixels into the
   * sheet, so digit d comes from source x firstSpriteOffset + d * cellWidth.
   */
  public static final int drawNumberSpaced(int imgIndex, int i, int x, int y, int cellWidth, int spacing, int anchor, int depth,int cellH, int firstSpriteOffset, int offsetY, boolean doDraw)
  {
    int numCache[] = new int[10];
    int length = 0;
    do
    {
      numCache[length] = i % 10;
      i /= 10;
      length++;
    } while(i > 0);
    if(doDraw)
      for(int ind = 0; ind < length; ind++)
        addImageRaw(imgIndex, x + ind * (cellWidth + spacing), y, firstSpriteOffset + numCache[length - 1 - ind] * cellWidth,offsetY, cellWidth, cellH, anchor, (byte)0, depth);
    return length;
  }
    
    /**
     * Draws i, glyph 10 and j right-aligned, so the last digit of j ends at x. j is placed first
     * because its digit count decides where the glyph and i go.
     */
    public static final void drawSplitNumbers(int imgIndex, int i, int j, int x, int y, int cellWidth, int cellH,int depth, int anchor)
    {
      // Returns how many digits j took, drawn with spacing 1.
      int drawOffset = drawNumberLeft(imgIndex, j, x, y, cellWidth, 1, anchor, depth, cellH,0, true);

     // Glyph 10, at source x cellWidth * 10, goes left of j's digits. With cellWidth 8 and j = 42,
     // j's digits sit at x - 8 and x - 17 and the glyph at x - 25.
     addImageRaw(imgIndex, x - cellWidth * drawOffset - cellWidth - 1, y, cellWidth * 10, 0, cellWidth, cellH, anchor, (byte)0, depth);


      // i is right-aligned to end at x - cellWidth * (drawOffset + 1). In the same example its
      // last digit starts at x - 32.
      drawNumberLeft(imgIndex, i, x - cellWidth * (drawOffset + 1), y, cellWidth, 1, anchor, depth, cellH,0, true);
    }

    /**
     * Centres i around x by starting at x minus half the digit count times width. The measuring
     * pass (doDraw false) only counts digits, so the spacing of 1 is not included: 3 digits of
     * width 10 start at x - 15 and end at x + 17.
     */
    public static final void drawNumberCentered(int imgIndex, int i, int x, int y, int width, int height, int depth, int anchor, int offsetY)
    {
      drawNumber(imgIndex, i, x - width * drawNumberLeft(imgIndex, i, x, y, width, 1, anchor, depth, height,0, false) / 2, y, width, 1, anchor, depth, height,offsetY, true);
    }

  /**
   * Same as drawNumber, except that it always draws.
   */
  public static final int drawNumberTight(int imgIndex, int i, int x, int y, int cellWidth, int spacing, int anchor,int depth, int cellH, int offsetY)
  {
    int numCache[] = new int[10];
    int length = 0;
    do
    {
      numCache[length] = i % 10;
      i /= 10;
      length++;
    } while(i > 0);
      for(int ind = 0; ind < length; ind++)
        addImageRaw(imgIndex, x + ind * (cellWidth + spacing), y,
                   numCache[length - 1 - ind] * cellWidth, offsetY, cellWidth,
                   cellH, anchor, (byte) 0, depth);
    return length;
  }

    /**
     * Draws i, glyph 10 and j with no gaps. Glyph 10 goes at x, i is right-aligned to end at x,
     * and j comes from sheet imgIndexX starting at x + cellWidth. Both sheets are read with the
     * same cellWidth and offsetY.
     */
    public static final void drawNumberGrid(int imgIndex, int imgIndexX, int i, int j, int x, int y, int cellWidth, int cellH,int depth, int anchor, int offsetY)
    {

      addImageRaw(imgIndex, x, y, cellWidth * 10, offsetY, cellWidth, cellH, anchor, (byte)0, depth);


      drawNumberLeft(imgIndex, i, x, y, cellWidth, 0, anchor, depth, cellH,offsetY, true);

      
      drawNumber(imgIndexX, j, x + cellWidth, y, cellWidth, 0, anchor, depth, cellH,offsetY, true);
    }

  /**
   * Draws i, glyph 10 and j left-aligned from x. i uses spacing 1, the glyph goes at x + len *
   * cellWidth + 2, and j starts at x + (len + 1) * cellWidth + 3. For i = 7 and cellWidth 6, i
   * sits at x, the glyph at x + 8 and j from x + 15.
   */
  public static final void drawLabeledNumber(int imgIndex, int i, int j, int x, int y, int cellWidth, int cellH,int depth, int anchor)
  {
    int drawOffset = drawNumber(imgIndex, i, x, y, cellWidth, 1, anchor, depth, cellH,0, true);
    
    addImageRaw(imgIndex, x+drawOffset*cellWidth+2, y, cellWidth * 10,0, cellWidth, cellH, anchor, (byte)0, depth);
    drawNumber(imgIndex, j, x + cellWidth * (drawOffset + 1) + 3, y, cellWidth, 1, anchor,depth, cellH,0, true);
  }

    /**
     * Right-aligned counterpart of drawNumber. The rightmost digit's left edge is x - cellWidth,
     * and each earlier digit moves cellWidth + spacing further left. For 42 with width 8 and
     * spacing 1, 2 is at x - 8 and 4 at x - 17. Returns the digit count whether or not it draws.
     */
    public static final int drawNumberLeft(int imgIndex, int i, int x, int y, int cellWidth, int spacing, int anchor, int depth, int cellH,int offsetY, boolean doDraw)
    {
        int numCache[] = new int[10];
        int length = 0;
        do
        {
            numCache[length] = i % 10;
            i /= 10;
            length++;
        } while(i > 0);
        // When ind is length - 1 the offset term is 0 and the digit read is numCache[0], the least
        // significant, so it lands rightmost.
        for(int ind = length - 1; ind >= 0; ind--)
            if(doDraw) addImageRaw(imgIndex, x - ((length-1) - ind) * (cellWidth + spacing) - cellWidth, y,numCache[length - 1 - ind] * cellWidth, offsetY, cellWidth, cellH, anchor, (byte)0, depth);
        return length;
    }

  /**
   * Queues every part of layout idx. shapeArr[0] holds source rectangles at 4 shorts each, read as
   * x, y, width and height. Layouts start at shapeArr[2], so layout idx is shapeArr[idx + 2]. Each
   * part is 4 shorts: rectangle index, stored transform code, x offset and y offset.
   */
  public static final void drawShapes(int spriteIndex,int idx, int x, int y, short[][] shapeArr, boolean mirror, boolean vb, int depth, int srcShiftX, int srcShiftY)
  {
  	
    try
    {
        short[] type = shapeArr[(idx + 2)];




      for(int part = 0; part < type.length; part += 4)
      {
        // Rectangle n starts at shapeArr[0][4n]. A bad index throws here; parts already queued
        // stay queued and the rest of the layout is skipped.
        int sind = type[part] * 4;
        int t = type[part + 1];
        int srcX = shapeArr[0][sind];
        int srcY = shapeArr[0][sind + 1];
        int srcW = shapeArr[0][sind + 2];
        int srcH = shapeArr[0][sind + 3];
        int rx = x,ry = y;
        // map the stored transform code to the drawing transform code
        switch(t)
        {
            // Codes 1 and 2 swap, 3 stays 3, and 4 to 7 become 6, 4, 7 and 5. Code 0 and any other
            // code pass through unchanged.
            case 1:
            t = 2;
            break;
            
            case 2:
            t = 1;
            break;
            
            case 3:
            t = 3;
            break;
            
            case 4:
            t = 6;
            break;
            
            case 5:
            t = 4;
            break;
            
            case 6:
            t = 7;
            break;
            
            case 7:
            t = 5;
            break;
                                                                                                                           
        }




        int xx,
        yy;
        // Mirroring negates the x offset and toggles the 2 bit of the code, so 2 becomes 0, 0
        // becomes 2, 4 becomes 6 and so on before the position fix below.
        if(mirror)
        {
          xx = rx - type[part + 2];
          yy = ry + type[part + 3];
          t ^= 2;
        } else
        {
          xx = rx + type[part + 2];
          yy = ry + type[part + 3];
        }




        // shift the position so the transformed sprite keeps its corner
        switch(t)
        {
          // Code 0 and unlisted codes keep the computed point and code.
          default:
            break;

          // Trace for stored code 3: it becomes 3, so without mirroring xx -= srcW, yy -= srcH and
          // the final code stays 3. With mirroring it becomes 1, so only yy -= srcH applies and
          // the final code is 2.
          case 1:
            yy -= srcH;
            t = 2;
            break;

          case 2:
            xx -= srcW;
            t = 1;
            break;

          case 3:
            xx -= srcW;
            yy -= srcH;
            t = 3;
            break;

          // The only case that reads SpriteRenderer.fastDraw. It ends as code 4 when fastDraw is
          // set and as 5 otherwise, with no shift.
          case 4:
            t = 5;
            if(SpriteRenderer.fastDraw)
            t = 4;
            break;

          // For codes 5 to 7 the y shift uses srcW and the x shift uses srcH, the reverse of codes
          // 1 to 3.
          case 5:
            yy -= srcW;
            t = 7;
            break;

          case 6:
            xx -= srcH;
            t = 4;
            break;

          case 7:
             xx -= srcH;
             yy -= srcW;
              t = 6;
            break;
        }




        
       // Anchor 20 is fixed for every part. srcShiftX and srcShiftY shift the source rectangle, so
       // one layout can pick a different region of the sheet.
       addImageRaw(spriteIndex, xx, yy, srcX + srcShiftX, srcY + srcShiftY, srcW,srcH, SpriteRenderer.ANCHOR_LEFT_TOP, (byte)t, depth);
      }
    }
    catch(Exception exception)
    {
      // Logs the layout and sheet index of the failing call; the exception is not rethrown.
      System.out.println(new StringBuffer().append("curIndex:").append(idx).append("   imgIndex:").append(spriteIndex).toString());
      exception.printStackTrace();
    }
  }


    /**
     * Same part layout and transform handling as drawShapes. Each part is queued as a tinted image
     * (type 9) through addImageTinted with alpha, tint and tintSlot, and code 4 always becomes 5
     * whatever fastDraw says.
     */
    public static final void drawShapesTinted(int spriteIndex, int idx,int x, int y, short[][] shapeArr, boolean mirror, boolean vb, int depth, int alpha, int tint, int tintSlot)
  {
    try
    {
        // Reads the same layout, shapeArr[idx + 2], with rectangles from shapeArr[0]. No source
        // shift is applied here.
        short type[] = shapeArr[idx + 2];


      for(int part = 0; part < type.length; part += 4)
      {
        int sind = type[part] * 4;
        int t = type[part + 1];
        int srcX = shapeArr[0][sind];
        int srcY = shapeArr[0][sind + 1];
        int srcW = shapeArr[0][sind + 2];
        int srcH = shapeArr[0][sind + 3];
        int rx = x,ry = y;
        // map the stored transform code to the drawing transform code
        switch(t)
        {
            case 1:
            t = 2;
            break;
            
            case 2:
            t = 1;
            break;
            
            case 3:
            t = 3;
            break;
            
            case 4:
            t = 6;
            break;
            
            case 5:
            t = 4;
            break;
            
            case 6:
            t = 7;
            break;
            
            case 7:
            t = 5;
            break;
                                                                                                                           
        }




        int xx,
        yy;
        // Same mirroring as drawShapes: the x offset is negated and the 2 bit toggled.
        if(mirror)
        {
          xx = rx - type[part + 2];
          yy = ry + type[part + 3];
          t ^= 2;
        } else
        {
          xx = rx + type[part + 2];
          yy = ry + type[part + 3];
        }




        // shift the position so the transformed sprite keeps its corner
        switch(t)
        {
          default:
            break;




          case 1:
            yy -= srcH;
            t = 2;
            break;




          case 2:
            xx -= srcW;
            t = 1;
            break;




          case 3:
            xx -= srcW;
            yy -= srcH;
            t = 3;
            break;




          case 4:
            t = 5;
            break;




          case 5:
            yy -= srcW;
            t = 7;
            break;




          case 6:
            xx -= srcH;
            t = 4;
            break;




          case 7:
             xx -= srcH;
             yy -= srcW;
              t = 6;
            break;
        }




         // Each part becomes its own tinted entry sharing the same alpha, tint and tintSlot.
         addImageTinted(SpriteRenderer.KIND_IMAGE_TINT,spriteIndex, xx, yy, srcX, srcY, srcW,srcH, alpha, tint, tintSlot, SpriteRenderer.ANCHOR_LEFT_TOP, (byte)t, depth);
      }
    }
    catch(Exception exception)
    {
      // Logs and continues; parts queued before the failure stay in the queue.
      System.out.println(new StringBuffer().append("curIndex:").append(idx).append("   imgIndex:").append(spriteIndex).toString());
      exception.printStackTrace();
    }
  }

    /**
     * Like drawShapes, but the layout is spriteOffsets[idx] itself with no +2 skip, and source
     * rectangles come from the flat sprites array at 4 shorts per index. Code 4 always ends as 5,
     * and no source shift is added.
     */
    public static final void drawShapeList(int sheet, int idx, int x, int y, short[][] spriteOffsets, short[] sprites, boolean mirror, boolean vb, int depth)
    {
        try
  {
      short type[] = spriteOffsets[idx];
      for(int part = 0; part < type.length; part += 4)
      {
        // Rectangle index 3 reads sprites[12] to sprites[15].
        int sind = type[part] * 4;
        int t = type[part + 1];
        int srcX = sprites[sind];
        int srcY = sprites[sind + 1];
        int srcW = sprites[sind + 2];
        int srcH = sprites[sind + 3];
        int rx = x,ry = y;
        // map the stored transform code to the drawing transform code
        switch(t)
        {
            case 1:
            t = 2;
            break;
            
            case 2:
            t = 1;
            break;
            
            case 3:
            t = 3;
            break;
            
            case 4:
            t = 6;
            break;
            
            case 5:
            t = 4;
            break;
            
            case 6:
            t = 7;
            break;
            
            case 7:
            t = 5;
            break;
                                                                                                                           
        }




        int xx,
        yy;
        // Same mirroring rule: the x offset is negated and the 2 bit of the code toggled.
        if(mirror)
        {
          xx = rx - type[part + 2];
          yy = ry + type[part + 3];
          t ^= 2;
        } else
        {
          xx = rx + type[part + 2];
          yy = ry + type[part + 3];
        }




        // shift the position so the transformed sprite keeps its corner
        switch(t)
        {
          default:
            break;

          case 1:
            yy -= srcH;
            t = 2;
            break;




          case 2:
            xx -= srcW;
            t = 1;
            break;




          case 3:
            xx -= srcW;
            yy -= srcH;
            t = 3;
            break;




          case 4:
            t = 5;
            break;




          case 5:
            yy -= srcW;
            t = 7;
            break;




          case 6:
            xx -= srcH;
            t = 4;
            break;




          case 7:
             xx -= srcH;
             yy -= srcW;
              t = 6;
            break;
        }




       // Every part uses ANCHOR_LEFT_TOP, the corner that the shifts above keep in place.
       addImageRaw(sheet, xx, yy, srcX, srcY, srcW,srcH, SpriteRenderer.ANCHOR_LEFT_TOP, (byte)t, depth);
         
      }
    }
    catch(Exception exception)
    {
      // Logs idx and sheet; the exception is not rethrown.
      System.out.println(new StringBuffer().append("").append(idx).append("   ").append(sheet).append("   ").
                         toString());
      exception.printStackTrace();
    }
    
     }
    
   /**
    * Queues tiles from groups of 5 shorts: rectangle index, x offset, y offset, an alternate x
    * offset used when swap is set, and a flag. tiles.length must be a multiple of 5. Rectangle
    * rows are bytes read unsigned, 0 to 255. The flag gives transform 1 when nonzero and 0 when
    * zero, and swap inverts that, so flag 3 gives 1, or 0 when swapped.
    */
   public static void drawTilesShortBytes(int sheet, int x, int y, boolean swap, short[] tiles, byte[][] coords, int depth) {
        for (int i = 0; i < tiles.length; i += 5) {
            addImageRaw(sheet, x + tiles[i + (swap ? 3 : 1)], y + tiles[i + 2],toUnsigned(coords[tiles[i]][0]), toUnsigned(coords[tiles[i]][1]), toUnsigned(coords[tiles[i]][2]),toUnsigned(coords[tiles[i]][3]), SpriteRenderer.ANCHOR_LEFT_BOTTOM,(byte) (swap ? (tiles[i + 4] == 0 ? 1 : 0) : (tiles[i + 4] == 0 ? 0 : 1)), depth);
        }
    }
   
     /**
      * Reads a byte as 0 to 255. -1 gives 255, -128 gives 128, and 0 to 127 are unchanged.
      */
     public static int toUnsigned(byte val)
    {
        int un = (int)val;
        if(val<0)
            un = 256+val;
        return un;
    }
     
       /**
        * Same group-of-5 layout with byte tiles. The rectangle index is read unsigned (0 to 255),
        * but the offsets stay signed (-128 to 127). Rectangles come from short rows. When swapped,
        * the flag's low bit flips, so flag 2 gives transform 3 rather than only 0 or 1.
        */
       public static void drawTilesByteArr(int sheet, int x, int y, boolean swap, short[][] coords, byte[] tiles, int depth) {
        for (int i = 0; i < tiles.length; i += 5) {
            addImageRaw(sheet, x + tiles[i + (swap ? 3 : 1)], y + tiles[i + 2],coords[toUnsigned(tiles[i])][0], coords[toUnsigned(tiles[i])][1], coords[toUnsigned(tiles[i])][2],coords[toUnsigned(tiles[i])][3], SpriteRenderer.ANCHOR_LEFT_BOTTOM, ((swap ? ((byte) (tiles[i + 4] ^ 1)) : tiles[i + 4] )), depth);
        }
    }
       
       
       
    /**
     * Short tiles with short rectangle rows. The flag is cast to byte, and swap flips its low bit
     * as in drawTilesByteArr.
     */
    public static void drawTilesShortArr(int sheet, int x, int y, boolean swap, short[][] coords, short[] tiles, int depth) {
        for (int i = 0; i < tiles.length; i += 5) {
            addImageRaw(sheet, x + tiles[i + (swap ? 3 : 1)], y + tiles[i + 2],coords[tiles[i]][0], coords[tiles[i]][1], coords[tiles[i]][2],coords[tiles[i]][3], SpriteRenderer.ANCHOR_LEFT_BOTTOM, (((swap ? ((byte) (tiles[i + 4] ^ 1)) : (byte) tiles[i + 4]))), depth);
        }
    }
    
    /**
     * Passes 0 and 360 as the arc values with fill on, colour 0 and ANCHOR_LEFT_BOTTOM. addShape
     * culls the box like any other shape.
     */
    public static void fillOval(int x, int y, int width, int height, int depth) {
    	  addShape(SpriteRenderer.KIND_ARC, x, y, width, height, 0, 360, true, SpriteRenderer.ANCHOR_LEFT_BOTTOM, 0, depth);
    }
    
    /**
     * Both tiles and rectangle rows are bytes. The rectangle index and all four rectangle values
     * are read unsigned, while the x and y offsets stay signed.
     */
    public static void drawTilesByteIdx(int sheet, int x, int y, boolean swap, byte[][] coords, byte[] tiles, int depth) {
        for (int i = 0; i < tiles.length; i += 5) {
            addImageRaw(sheet, x + tiles[i + (swap ? 3 : 1)],y + tiles[i + 2],toUnsigned(coords[toUnsigned(tiles[i])][0]),toUnsigned(coords[toUnsigned(tiles[i])][1]),toUnsigned(coords[toUnsigned(tiles[i])][2]),toUnsigned(coords[toUnsigned(tiles[i])][3]), SpriteRenderer.ANCHOR_LEFT_BOTTOM,(byte) (swap ? (tiles[i + 4] ^ 1) : (tiles[i + 4]  )), depth);
        }
    }
    
    /**
     * Short tiles with byte rectangle rows read unsigned. Unswapped, the flag keeps only its low 8
     * bits; swapped, its low bit flips.
     */
    public static void drawTilesShortIdx(int sheet, int x, int y, boolean swap, byte[][] coords, short[] tiles, int depth) {
        for (int i = 0; i < tiles.length; i += 5) {
            addImageRaw(sheet, x + tiles[i + (swap ? 3 : 1)],y + tiles[i + 2],toUnsigned(coords[tiles[i]][0]),toUnsigned(coords[tiles[i]][1]),toUnsigned(coords[tiles[i]][2]),toUnsigned(coords[tiles[i]][3]), SpriteRenderer.ANCHOR_LEFT_BOTTOM,(byte) (swap ? (tiles[i + 4] ^ 1) : (tiles[i + 4] & 0xFF)), depth);
        }
    }

    /**
     * Stores the slot just filled into drawOrder, then moves to the next slot. The slot index
     * wraps to 0 at spriteCapacity, so later entries reuse the oldest slots. spriteCount itself is not
     * wrapped here.
     */
    public static void advanceQueue() {
        // With spriteCapacity 4 and newSpriteCount 3, drawOrder[spriteCount] gets 3 and the slot
        // then wraps to 0.
        SpriteRenderer.drawOrder[SpriteRenderer.spriteCount++] = SpriteRenderer.newSpriteCount;
        if (++SpriteRenderer.newSpriteCount >= SpriteRenderer.spriteCapacity) {
            SpriteRenderer.newSpriteCount = 0;
        }
    }
     
    /**
     * Writes text, type, position, anchor, colour and depth into the current slot and queues it
     * with no culling. Fields this method does not write keep the values from the slot's earlier
     * use. x and y are cast to short, so values outside -32768 to 32767 wrap.
     */
    public static void addText(byte type, String text, int x, int y,
            int anchor, int foreColor, int depth)
    {
    	 SpriteRenderer.spriteText[SpriteRenderer.newSpriteCount] = text;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = (short) type;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = foreColor;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }

     /**
      * As addText, but also stores posX, posY, width and height in the source rectangle fields.
      */
     public static void addTextFull(byte type, String text, int x, int y,
        int posX, int posY, int width, int height, int anchor, int foreColor, int depth)
    {
         SpriteRenderer.spriteText[SpriteRenderer.newSpriteCount] = text;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = (short) type;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = foreColor;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short)posX;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short)posY;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short)width;
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short)height;
        advanceQueue();
        
    }

    /**
     * An entry that inView rejects is dropped and never takes a slot or a drawOrder entry.
     */
    public static void addShape(byte type, int x, int y, int width,
            int height, int arcWidth, int arcHeight, boolean fill, int anchor, int foreColor, int depth) {
    	 if(!SpriteRenderer.inView(x, y, width, height, anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = type;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteWidth[SpriteRenderer.newSpriteCount] = (short) width;
        SpriteRenderer.spriteHeight[SpriteRenderer.newSpriteCount] = (short) height;
        SpriteRenderer.arcWidth[SpriteRenderer.newSpriteCount] = (short) arcWidth;
        SpriteRenderer.arcHeight[SpriteRenderer.newSpriteCount] = (short) arcHeight;
        SpriteRenderer.fillFlags[SpriteRenderer.newSpriteCount] = fill;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = foreColor;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }
    
    /**
     * fillFlags is not written here, so the slot keeps whatever fill value an earlier entry stored
     * there.
     */
    public static void addRect(byte type, int x, int y, int width,
            int height,int anchor, int foreColor, int depth) {
    	 if(!SpriteRenderer.inView(x, y, width, height, anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = type;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteWidth[SpriteRenderer.newSpriteCount] = (short) width;
        SpriteRenderer.spriteHeight[SpriteRenderer.newSpriteCount] = (short) height;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = foreColor;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }
    
     /**
      * Same as addRect, but also stores the fill flag.
      */
     public static void addRectBool(byte type, int x, int y, int width,
            int height,boolean fill,int anchor, int foreColor, int depth) {
    	 if(!SpriteRenderer.inView(x, y, width, height, anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = type;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteWidth[SpriteRenderer.newSpriteCount] = (short) width;
        SpriteRenderer.spriteHeight[SpriteRenderer.newSpriteCount] = (short) height;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = foreColor;
        SpriteRenderer.fillFlags[SpriteRenderer.newSpriteCount] = fill;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }
    
    /**
     * Queues the whole image as type 5, with source 0,0 and the image's own width and height.
     */
    public static void addImage(int imgIndex, int x, int y, int anchor,
            byte transform, int depth) {
    	 // Culls with the image's full width and height at the given anchor.
    	 if(!SpriteRenderer.inView(x, y, SpriteRenderer.getImage(imgIndex).getWidth(), SpriteRenderer.getImage(imgIndex).getHeight(), anchor))
             return;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = 0;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = 0;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) SpriteRenderer.getImage(imgIndex).getWidth();
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) SpriteRenderer.getImage(imgIndex).getHeight();
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = SpriteRenderer.KIND_IMAGE;
        advanceQueue();
    }
    
     /**
      * Culling uses the full image size, not the source rectangle. clipX and clipY go to the width
      * and height fields, and clipWidth and clipHeight go to the arc fields, where drawElement
      * reads a clipped image's clip rectangle (type 8).
      */
     public static void addImageFull(byte type,int imgIndex, int x, int y, 
    		 int clipX, int clipY, int clipWidth,int clipHeight ,int  rectX, int rectY,int rectWith,int rectHeigth, 
    		 int anchor,
            byte transform, int depth) {
     // The type comes from the caller rather than being fixed.
     if(!SpriteRenderer.inView(x, y, SpriteRenderer.getImage(imgIndex).getWidth(), SpriteRenderer.getImage(imgIndex).getHeight(), anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = (short)type;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteWidth[SpriteRenderer.newSpriteCount] = (short) clipX;
        SpriteRenderer.spriteHeight[SpriteRenderer.newSpriteCount] = (short) clipY;
        SpriteRenderer.arcWidth[SpriteRenderer.newSpriteCount] = (short) clipWidth;
        SpriteRenderer.arcHeight[SpriteRenderer.newSpriteCount] = (short) clipHeight;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short) rectX;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short) rectY;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) rectWith;
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) rectHeigth;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }
    
     /**
      * alpha and tint are kept in the arc fields and tintSlot in the colour slot, where drawElement
      * reads them for a tinted image (type 9). Culling uses the whole image's size.
      */
     public static void addImageTinted(byte type,int imgIndex, int x, int y,int rectX, int rectY,int rectWith,int rectHeigth,int alpha,int tint,int tintSlot, 
             int anchor,
            byte transform, int depth) {
     // tintSlot is cast to short before it goes into the colour field.
     if(!SpriteRenderer.inView(x, y, SpriteRenderer.getImage(imgIndex).getWidth(), SpriteRenderer.getImage(imgIndex).getHeight(), anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = (short)type;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short) rectX;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short) rectY;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) rectWith;
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) rectHeigth;
        SpriteRenderer.arcWidth[SpriteRenderer.newSpriteCount] = (short) alpha;
        SpriteRenderer.arcHeight[SpriteRenderer.newSpriteCount] = (short) tint;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = (short) tintSlot;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }
     
    /**
     * Takes the whole image as the source. w and h go to the arc fields and t to the colour field,
     * and the caller chooses the type. Culling uses the image size.
     */
    public static void addImageFlipped(byte type, int imgIndex, int x, int y, int w, int h,
            int t, int anchor, byte transform, int depth) {
      if(!SpriteRenderer.inView(x, y, SpriteRenderer.getImage(imgIndex).getWidth(), SpriteRenderer.getImage(imgIndex).getHeight(), anchor))
      return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = type;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = 0;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = 0;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) SpriteRenderer.getImage(imgIndex).getWidth();
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) SpriteRenderer.getImage(imgIndex).getHeight();
        SpriteRenderer.arcWidth[SpriteRenderer.newSpriteCount] = (short)w;
        SpriteRenderer.arcHeight[SpriteRenderer.newSpriteCount] = (short)h;
        SpriteRenderer.spriteColor[SpriteRenderer.newSpriteCount] = (short)t;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }

    /**
     * Takes the whole image as the source. w and h go to the width and height fields, and a and b
     * to the arc fields.
     */
    public static void addImageMirror(byte type, int imgIndex, int x, int y,int w,int h,
             int a,int b, int anchor, byte transform,int depth) {
       if(!SpriteRenderer.inView(x, y, SpriteRenderer.getImage(imgIndex).getWidth(), SpriteRenderer.getImage(imgIndex).getHeight(), anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = type;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteWidth[SpriteRenderer.newSpriteCount] = (short) w;
        SpriteRenderer.spriteHeight[SpriteRenderer.newSpriteCount] = (short) h;
        SpriteRenderer.arcWidth[SpriteRenderer.newSpriteCount] = (short) a;
        SpriteRenderer.arcHeight[SpriteRenderer.newSpriteCount] = (short) b;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = 0;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = 0;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) SpriteRenderer.getImage(imgIndex).getWidth();
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) SpriteRenderer.getImage(imgIndex).getHeight();
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }
    
    /**
     * clip supplies the source rectangle as x, y, width and height and needs at least 4 elements.
     * w and h go to the width and height fields, and ang and x2 to the arc fields.
     */
    public static void addImageIntArr(byte type, int imgIndex, int x, int y, int w, int h, int ang, int x2, int[] clip,
            int anchor, byte transform, int depth) {
    if(!SpriteRenderer.inView(x, y, SpriteRenderer.getImage(imgIndex).getWidth(), SpriteRenderer.getImage(imgIndex).getHeight(), anchor))
             return;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = type;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.spriteWidth[SpriteRenderer.newSpriteCount] = (short) w;
        SpriteRenderer.spriteHeight[SpriteRenderer.newSpriteCount] = (short) h;
        SpriteRenderer.arcWidth[SpriteRenderer.newSpriteCount] = (short) ang;
        SpriteRenderer.arcHeight[SpriteRenderer.newSpriteCount] = (short) x2;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short) clip[0];
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short) clip[1];
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) clip[2];
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) clip[3];
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        advanceQueue();
    }

 /**
  * Core sprite enqueue: culls on the destination size, then records a type-5 entry.
  */
 public static void addImageRaw(int imgIndex, int x, int y, int srcX, int srcY, int width,int height,int anchor, byte transform,int depth){
      // Every number, layout and tile helper above ends here, so changing which fields it writes
      // changes all of them. The transform byte is stored as given, with no range check.
      if(!SpriteRenderer.inView(x, y, width, height, anchor))
             return;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short) srcX;
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short) srcY;
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) width;
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) height;
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = SpriteRenderer.KIND_IMAGE;
        advanceQueue();
      
  }

 /**
  * The rect bytes are used signed, with no toUnsigned, so a stored 200 reads as -56.
  */
 public static void drawSpriteByteRect(int imgIndex, int x, int y, byte[] rect, int anchor, byte transform, int depth){
      if(!SpriteRenderer.inView(x, y, rect[2], rect[3], anchor))
             return;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short) rect[0];
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short) rect[1];
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) rect[2];
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) rect[3];
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = SpriteRenderer.KIND_IMAGE;
        advanceQueue();
  }

 /**
  * The shorts are stored without a cast. rect[2] and rect[3] set both the culling size and the
  * source size.
  */
 public static void drawSpriteShortRect(int imgIndex, int x, int y, short[] rect, int anchor, byte transform, int depth){
      if(!SpriteRenderer.inView(x, y, rect[2], rect[3], anchor))
             return;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = rect[0];
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = rect[1];
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = rect[2];
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = rect[3];
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = SpriteRenderer.KIND_IMAGE;
        advanceQueue();
  }

 /**
  * The int values are cast to short, so values beyond the short range wrap.
  */
 public static void addImageInts(int imgIndex, int x, int y, int[] rect, int anchor, byte transform, int depth){
      if(!SpriteRenderer.inView(x, y, rect[2], rect[3], anchor))
             return;
        SpriteRenderer.spriteImage[SpriteRenderer.newSpriteCount] = (short) imgIndex;
        SpriteRenderer.spriteX[SpriteRenderer.newSpriteCount] = (short) x;
        SpriteRenderer.spriteY[SpriteRenderer.newSpriteCount] = (short) y;
        SpriteRenderer.srcX[SpriteRenderer.newSpriteCount] = (short) rect[0];
        SpriteRenderer.srcY[SpriteRenderer.newSpriteCount] = (short) rect[1];
        SpriteRenderer.srcWidth[SpriteRenderer.newSpriteCount] = (short) rect[2];
        SpriteRenderer.srcHeight[SpriteRenderer.newSpriteCount] = (short) rect[3];
        SpriteRenderer.spriteAnchor[SpriteRenderer.newSpriteCount] = anchor;
        SpriteRenderer.spriteTransform[SpriteRenderer.newSpriteCount] = transform;
        SpriteRenderer.spriteDepth[SpriteRenderer.newSpriteCount] = (short)depth;
        SpriteRenderer.spriteType[SpriteRenderer.newSpriteCount] = SpriteRenderer.KIND_IMAGE;
        advanceQueue();
  }

}
