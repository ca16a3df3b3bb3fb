/*
 * Keeps each level's section-to-section exit tables, moves a camera that is stored in
 * SpriteRenderer's static offsets, and queues backdrops, exit effects and a section map through
 * Renderer. The constructor must run first because it stores the static game reference that the
 * static drawing methods read. loadLevel picks the exit table and resets currentStep to 0. Each
 * frame, render draws the stage backdrop and the effects for exits[currentStep], while checkExits
 * tests the player against the same exits and records the target section and spawn point. The map
 * panel lays out one node per section and marks the node at currentStep.
 */
import java.io.DataInputStream;

import app.render.Renderer;
import app.render.SpriteRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelView{
   static final int ORIGIN = 0;
   /**
    * Set by the constructor; the camera clamps and the tile counts in the row-drawing methods read
    * it.
    */
   static int screenWidth;
   static int screenHeight;
   static byte reservedFlag;
   static byte reservedIndex;
   short[] offsets;
   String[] imageNames;
   static int lastX;
   static int lastY;
   /**
    * Current section index, reset to 0 by loadLevel. It indexes exits in render, nodePositions in
    * the city maps and sectionColumns in updateMapScroll, so it must stay below each of those
    * lengths.
    */
   static short currentStep = 0;
   /**
    * savedSection, exitIndex and targetSection are written only by checkExits, when an exit to
    * another section is taken.
    */
   short savedSection = 0;
   short exitIndex = 0;
   int anchorStep;
   int rangeStart;
   int rangeEnd;
   short rowCount;
   short columnCount;
   short layerCount;
   byte mode;
   byte[] tileData;
   short levelIndex;
   /**
    * Static, so the last LevelView constructed supplies the game for every instance and static
    * method.
    */
   static GameCore game;
   int levelWidth;
   int levelHeight;
   // per section, each exit is {x, y, target section, spawn x, spawn y}
   short[][][] exits;
   int animCounter = 0;
   short targetSection;
   short[][] cache;
   int startX;
   int startY;
   /**
    * Frames of shake left; updateShake counts it down to 0.
    */
   static byte shakeTimer = 0;
   /**
    * Horizontal distance kept between the target and the camera's left edge, or its right edge
    * when facing left. followOffsetY is the target's distance below the top edge.
    */
   static int followMarginX = 80;
   static int followOffsetY = 210;
   /**
    * Largest move per call for the camera, in pixels, before it snaps onto the target.
    */
   public static final byte SCROLL_STEP = 14;
   /**
    * When set, dragCamera and followX keep offsetX between lockLeft and lockRight - 240.
    */
   boolean cameraLocked;
   boolean visible;
   short[][] regions;
   int regionIndex;
   int lockLeft;
   int lockRight;
   int lockTop;
   boolean enabled = true;
   /**
    * Static and rebuilt by each drawCityNMap call, so they describe only the city drawn most
    * recently.
    */
   static short[][] nodePositions;
   static byte[] linkTypes;
   /**
    * Horizontal map shift, kept between -maxScroll[stage] and 0 by updateMapScroll.
    */
   static int mapScroll;
   static int mapTop;
   static int mapSpan;
   static int mapViewHeight = 320;
   static int mapCursor = 0;
   /**
    * For each stage, the map column of each section. Row lengths match the section counts of the
    * exit tables with the same index: row 0 has 8 entries for level 0's 8 sections, and row 5 has
    * 12.
    */
   int[][] sectionColumns = new int[][]{{0, 1, 2, 2, 3, 3, 4, 4},
         {0, 0, 1, 1, 2, 3, 3, 4},
         {0, 0, 1, 2, 2, 3, 3, 4, 4, 5},
         {0, 1, 1, 2, 2, 3, 3, 4, 5, 5},
         {0, 1, 1, 1, 2, 2, 3, 3, 4, 5},
         {0, 0, 0, 1, 1, 2, 3, 3, 4, 4, 4, 5}};
   /**
    * Largest leftward map shift per stage; the values match the mapSpan each city map sets (330 or
    * 430).
    */
   int[] maxScroll = new int[]{330, 330, 430, 430, 430, 430};
   short[][] points;
   Image mapImage;
   int frameX;
   int frameY;
   boolean ready;
   int areaX;
   int areaY;
   int areaWidth;
   int areaHeight;
   boolean backdropFlag;

   /**
    * Drops the references to the tile, cache and point arrays and then asks for a collection;
    * loadLevel calls it before building new tables.
    */
   public void release() {
      this.tileData = null;
      this.cache = null;
      this.points = null;
      System.gc();
   }

   /**
    * Zeroes the camera so a new view starts at the world origin.
    */
   public LevelView(int width, int height, GameCore core) {
      screenWidth = width;
      screenHeight = height;
      setCamera(0, 0);
      game = core;
   }

   /**
    * The camera is SpriteRenderer's static offset, so this moves every sprite drawn afterwards.
    */
   public static void setCamera(int x, int y) {
      SpriteRenderer.offsetX = x;
      SpriteRenderer.offsetY = y;
   }

   /**
    * The level is cast through byte, so values outside -128..127 wrap before the switch; any level
    * other than 0..5 leaves exits null, and render will then throw on exits[currentStep].
    */
   public void loadLevel(int level) {
      this.levelIndex = (short)(byte)level;
      currentStep = 0;
      // Frees the previous level's arrays before the new exit table is built.
      this.release();
      // Every level uses the same 500 x 320 world, which bounds the camera clamps in dragCamera
      // and followX.
      this.levelWidth = 500;
      this.levelHeight = 320;
      this.exits = null;
      switch(this.levelIndex) {
      case 0:
         // Section 0 has one exit, to section 1. Each later section's first exit leads back and
         // spawns the player at the previous section's matching exit; for example, section 1's
         // {25, 291, 0, 441, 253} lands on section 0's exit at (441, 253). Target 99 in the last
         // section ends the level.
         this.exits = new short[][][]{{{441, 253, 1, 25, 291}}, {{25, 291, 0, 441, 253}, {441, 253, 2, 25, 291}},
               {{25, 291, 1, 441, 253}, {415, 280, 3, 33, 213}},
               {{33, 213, 2, 415, 280}, {441, 253, 4, 25, 291}},
               {{25, 291, 3, 441, 253}, {415, 280, 5, 33, 213}},
               {{33, 213, 4, 415, 280}, {441, 253, 6, 25, 291}},
               {{25, 291, 5, 441, 253}, {413, 213, 7, 35, 285}},
               {{35, 285, 6, 413, 213}, {441, 253, 99, 30, 200}}};
         break;
      case 1:
         this.exits = new short[][][]{{{415, 280, 1, 33, 213}}, {{33, 213, 0, 415, 280}, {441, 253, 2, 25, 291}},
               {{25, 291, 1, 441, 253}, {413, 213, 3, 35, 285}},
               {{35, 285, 2, 413, 213}, {441, 253, 4, 25, 291}},
               {{25, 291, 3, 441, 253}, {441, 253, 5, 25, 291}},
               {{25, 291, 4, 441, 253}, {415, 280, 6, 33, 213}},
               {{33, 213, 5, 415, 280}, {441, 253, 7, 25, 291}},
               {{25, 291, 6, 441, 253}, {441, 253, 99, 30, 200}}};
         break;
      case 2:
         // Section 5 branches: one exit leads to 6 and another to 7. Section 7 has only a way back
         // to 5.
         this.exits = new short[][][]{{{415, 280, 1, 33, 213}}, {{33, 213, 0, 415, 280}, {441, 253, 2, 25, 291}},
               {{25, 291, 1, 441, 253}, {441, 253, 3, 25, 291}},
               {{25, 291, 2, 441, 253}, {413, 213, 4, 35, 285}},
               {{35, 285, 3, 413, 213}, {441, 253, 5, 25, 291}},
               {{25, 291, 4, 441, 253}, {250, 280, 6, 25, 291}, {441, 253, 7, 25, 291}},
               {{25, 291, 5, 250, 280}, {441, 253, 8, 25, 291}}, {{25, 291, 5, 441, 253}},
               {{25, 291, 6, 441, 253}, {441, 253, 9, 25, 291}},
               {{25, 291, 8, 441, 253}, {441, 253, 99, 30, 200}}};
         break;
      case 3:
         // Section 3 branches to sections 4 and 6, and section 5 enters section 6 at (232, 216),
         // the spot of section 6's second exit.
         this.exits = new short[][][]{{{441, 253, 1, 25, 291}}, {{25, 291, 0, 441, 253}, {415, 280, 2, 33, 213}},
               {{33, 213, 1, 415, 280}, {441, 253, 3, 25, 291}},
               {{25, 291, 2, 441, 253}, {413, 213, 4, 35, 285}, {441, 253, 6, 25, 291}},
               {{35, 285, 3, 413, 213}, {441, 253, 5, 25, 291}},
               {{25, 291, 4, 441, 253}, {415, 280, 6, 232, 216}},
               {{25, 291, 3, 441, 253}, {232, 216, 5, 415, 280}, {441, 253, 7, 25, 291}},
               {{25, 291, 6, 441, 253}, {441, 253, 8, 25, 291}},
               {{25, 291, 7, 441, 253}, {413, 213, 9, 35, 285}},
               {{35, 285, 8, 413, 213}, {441, 253, 99, 30, 200}}};
         break;
      case 4:
         this.exits = new short[][][]{{{441, 253, 1, 25, 291}}, {{25, 291, 0, 441, 253}, {415, 280, 2, 33, 213}},
               {{33, 213, 1, 415, 280}, {415, 280, 3, 33, 213}},
               {{33, 213, 2, 415, 280}, {441, 253, 4, 25, 291}},
               {{25, 291, 3, 441, 253}, {413, 213, 5, 35, 285}},
               {{35, 285, 4, 413, 213}, {441, 253, 6, 25, 291}},
               {{25, 291, 5, 441, 253}, {415, 280, 7, 25, 291}},
               {{25, 291, 6, 415, 280}, {441, 253, 8, 25, 291}},
               {{25, 291, 7, 441, 253}, {441, 253, 9, 25, 291}},
               {{25, 291, 8, 441, 253}, {441, 253, 99, 20, 300}}};
         break;
      case 5:
         this.exits = new short[][][]{{{415, 280, 1, 33, 213}}, {{33, 213, 0, 415, 280}, {441, 253, 2, 25, 291}},
               {{25, 291, 1, 441, 253}, {413, 213, 3, 35, 285}},
               {{35, 285, 2, 413, 213}, {441, 253, 4, 25, 291}},
               {{25, 291, 3, 441, 253}, {413, 213, 5, 35, 285}},
               {{35, 285, 4, 413, 213}, {413, 213, 6, 35, 285}},
               {{35, 285, 5, 413, 213}, {441, 253, 7, 25, 291}},
               {{25, 291, 6, 441, 253}, {415, 280, 8, 25, 291}},
               {{25, 291, 7, 415, 280}, {441, 253, 9, 25, 291}},
               {{25, 291, 8, 441, 253}, {441, 253, 10, 25, 291}},
               {{25, 291, 9, 441, 253}, {413, 213, 11, 25, 291}},
               {{25, 291, 10, 413, 213}, {441, 253, 99, 20, 300}}};
         break;
      default:
         break;
      }

   }

   /**
    * Queues effects at each exit spot, but only once every hero's animState is 19 and counters[5]
    * is at least 2. An empty heroes array passes that check. Rows 5 and 6 of frames are the
    * bobbing and base images; order feeds rows 0 to 4 twice, giving ten scattered particles per
    * spot.
    */
   public void drawExitMarkers(short[][] spots) {
      int[][] frames = new int[][]{{22, 2, 7, 5}, {30, 0, 9, 7}, {47, 3, 7, 9}, {22, 8, 17, 15}, {40, 11, 6, 9}, {0, 0, 21, 53}, {22, 25, 33, 21}};
      byte[] order = new byte[]{0, 1, 2, 3, 4, 0, 1, 2, 3, 4};
      if(spots != null) {
         if(game.heroes != null) {
            for(int index = 0; index < game.heroes.length; ++index) {
               if(game.heroes[index].animState != 19) {
                  return;
               }
            }
         }

         if(GameCanvas.counters[5] < 2) {
            return;
         }

         // animCounter only advances while unpaused, so the bob freezes on pause.
         if(!game.paused) {
            ++this.animCounter;
         }

         int spot;
         for(spot = 0; spot < spots.length; ++spot) {
            Renderer.addImageInts(21, spots[spot][0], spots[spot][1], frames[6], 36, (byte)0, 5);
            // animCounter / 3 % 2 * 3 is 0 or 3, so the image hops 3 pixels every three counted
            // frames.
            Renderer.addImageInts(21, spots[spot][0] + 6, spots[spot][1] - 20 + this.animCounter / 3 % 2 * 3, frames[5], 36, (byte)0, spots[spot][1] - 5);

            for(int part = 0; part < order.length; ++part) {
               // Particle positions are re-rolled on every call, so the particles flicker around
               // the spot rather than moving smoothly.
               Renderer.addImageInts(21, spots[spot][0] + game.nextRandomInt(45) - 5, spots[spot][1] - game.nextRandomInt(85), frames[order[part]], 36, (byte)0, spots[spot][1] - 10);
            }
         }
      }
   }

   /**
    * Runs only in game status 7, behind the same hero and counter gates as drawExitMarkers, and
    * only while the player's frameIndex is below 55.
    */
   public void checkExits(short[][] sectionExits) {
      if(sectionExits != null && GameCanvas.gameStatus == 7) {
         if(GameCanvas.counters[5] < 2) {
            return;
         }

         if(game.heroes != null) {
            for(int index = 0; index < game.heroes.length; ++index) {
               if(game.heroes[index].animState != 19) {
                  return;
               }
            }
         }

         if(game.player.frameIndex < 55) {
            for(int exit = 0; exit < sectionExits.length; ++exit) {
               // Each exit's trigger box is 35 x 11 with its top 8 pixels above the exit's y. An
               // exit at (441, 253) covers x 441 to 476 and y 245 to 256. The player's body box is
               // offset by Hero.shadowOffset vertically.
               if(SpriteRenderer.rectsOverlap(game.player.drawX + game.player.bodyBox[0], game.player.drawY + game.player.bodyBox[1] + Hero.shadowOffset, game.player.bodyBox[2], game.player.bodyBox[3], sectionExits[exit][0], sectionExits[exit][1] - 8, 35, 11)) {
                  // Target 99 or -1 sets status 53 and target 55 sets status 15. Any other target
                  // sets status 52 and stores the spawn point and section. The loop does not stop
                  // at a hit, so when boxes overlap, the last matching exit decides.
                  if(sectionExits[exit][2] == 99 || sectionExits[exit][2] == -1) {
                     GameCanvas.setGameStatus((byte)53);
                  } else if(sectionExits[exit][2] == 55) {
                     GameCanvas.setGameStatus((byte)15);
                  } else {
                     GameCanvas.setGameStatus((byte)52);
                     game.player.spawnX = sectionExits[exit][3];
                     game.player.spawnY = sectionExits[exit][4];
                     this.savedSection = currentStep;
                     this.exitIndex = (short)exit;
                     this.targetSection = sectionExits[exit][2];
                  }
               }
            }
         }
      }

   }

   /**
    * data holds 8 bytes per frame, and second selects the second group of four. Width is |b0 -
    * b2|, height is |b1 - b3| and y is b3. Facing left, x becomes -(b0 + width), which mirrors the
    * box about 0. For bytes {-10, -20, 6, 0}, the rect is x = -10, y = 0, 16 x 20 facing right,
    * and x = -6 facing left.
    */
   public static int[] getFrameRect(byte[] data, int frame, boolean second, boolean facingRight) {
      int base = 0;
      if(second) {
         base = 4;
      }

      int[] rect = new int[]{data[base + frame * 8] + (!facingRight?Math.abs(data[base + frame * 8 + 0] - data[base + frame * 8 + 2]):0), data[base + frame * 8 + 3], Math.abs(data[base + frame * 8 + 0] - data[base + frame * 8 + 2]), Math.abs(data[base + frame * 8 + 1] - data[base + frame * 8 + 3])};
      if(!facingRight) {
         rect[0] = -rect[0];
      }

      return rect;
   }

   public void render(Graphics graphics) {
      // The backdrop is chosen by game.stageIndex, while the exits come from the table loadLevel
      // picked by level index.
      drawBackground(graphics, SpriteRenderer.offsetX, SpriteRenderer.offsetY);
      // Requires exits to hold an entry for currentStep.
      this.drawExitMarkers(this.exits[currentStep]);
   }

   public void paintOverlay(Graphics graphics) {
   }

   /**
    * Adds or subtracts 2 from offsetY, depending on the parity of frameCount, for each frame that
    * shakeTimer is positive.
    */
   public void updateShake() {
      if(shakeTimer > 0) {
         --shakeTimer;
         SpriteRenderer.offsetY = game.frameCount % 2 == 0?(short)(SpriteRenderer.offsetY + 2):(short)(SpriteRenderer.offsetY - 2);
      }

   }

   public void scrollToBottom() {
      // With the fixed 320 height, this puts offsetY at 0.
      SpriteRenderer.offsetY = this.levelHeight - 320;
   }

   /**
    * Does nothing unless Hero.dirty is set. Each axis moves at most SCROLL_STEP toward its goal
    * and snaps once within that distance. On a 240-wide screen facing right with offsetX 200 and
    * targetX 300, the gap is 20, so offsetX steps to 214; on the next call the gap is 6, so it
    * snaps to 220.
    */
   public void dragCamera(int targetX, int targetY, boolean facingLeft) {
      if (!Hero.dirty) return;
      // Facing left, the goal keeps the target screenWidth - followMarginX from the left edge,
      // which leaves room ahead of the target on the left.
      if(facingLeft) {
         if(Math.abs(targetX - (SpriteRenderer.offsetX + screenWidth - followMarginX)) <= SCROLL_STEP) {
            SpriteRenderer.offsetX = targetX - (screenWidth - followMarginX);
         } else {
            if(targetX - SpriteRenderer.offsetX < screenWidth - followMarginX) {
               SpriteRenderer.offsetX -= SCROLL_STEP;
            }

            if(targetX - SpriteRenderer.offsetX > screenWidth - followMarginX) {
               SpriteRenderer.offsetX += SCROLL_STEP;
            }
         }
      } else if(Math.abs(targetX - (SpriteRenderer.offsetX + followMarginX)) <= SCROLL_STEP) {
         SpriteRenderer.offsetX = targetX - followMarginX;
      } else {
         if(targetX - SpriteRenderer.offsetX > followMarginX) {
            SpriteRenderer.offsetX += SCROLL_STEP;
         }

         if(targetX - SpriteRenderer.offsetX < followMarginX) {
            SpriteRenderer.offsetX -= SCROLL_STEP;
         }
      }

      if(this.cameraLocked) {
         SpriteRenderer.offsetX = (short)Math.max(SpriteRenderer.offsetX, this.lockLeft);
         SpriteRenderer.offsetX = (short)Math.min(SpriteRenderer.offsetX, this.lockRight - 240);
      } else {
         SpriteRenderer.offsetX = (short)Math.max(SpriteRenderer.offsetX, 0);
      }

      // This upper clamp comes last, so on a narrow level it overrides lockLeft or the clamp at 0.
      SpriteRenderer.offsetX = (short)Math.min(SpriteRenderer.offsetX, this.levelWidth - screenWidth);
      // Vertical goal is targetY - followOffsetY, with the same step-then-snap rule as the
      // horizontal axis.
      if(Math.abs(targetY - SpriteRenderer.offsetY - followOffsetY) > SCROLL_STEP) {
         if(targetY - SpriteRenderer.offsetY - followOffsetY >= SCROLL_STEP) {
            SpriteRenderer.offsetY += SCROLL_STEP;
         } else {
            SpriteRenderer.offsetY -= SCROLL_STEP;
         }
      } else {
         SpriteRenderer.offsetY = (short)(targetY - followOffsetY);
      }

      // offsetY ends within -20 and levelHeight - screenHeight + 10. For a 320-high screen and
      // level, that range is -20 to 10.
      SpriteRenderer.offsetY = (short)Math.max(SpriteRenderer.offsetY, -20);
      SpriteRenderer.offsetY = (short)Math.min(SpriteRenderer.offsetY, this.levelHeight - screenHeight + 10);
   }

   /**
    * Horizontal half of dragCamera without the Hero.dirty check; returns true only on the frame the
    * camera snaps onto the target.
    */
   public boolean followX(int targetX, int targetY, boolean facingLeft) {
      // reached is set on the snap branches only. The clamps that follow can still shift offsetX,
      // and true is still returned. offsetY is never touched here.
      byte reached = 0;
      if(facingLeft) {
         if(Math.abs(targetX - (SpriteRenderer.offsetX + screenWidth - followMarginX)) <= SCROLL_STEP) {
             SpriteRenderer.offsetX = targetX - (screenWidth - followMarginX);
             reached = 1;
         } else {
             if(targetX - SpriteRenderer.offsetX < screenWidth - followMarginX) {
                 SpriteRenderer.offsetX -= SCROLL_STEP;
             }

             if(targetX - SpriteRenderer.offsetX > screenWidth - followMarginX) {
                 SpriteRenderer.offsetX += SCROLL_STEP;
             }
         }
      } else if(Math.abs(targetX - (SpriteRenderer.offsetX + followMarginX)) <= SCROLL_STEP) {
          SpriteRenderer.offsetX = targetX - followMarginX;
         reached = 1;
      } else {
         if(targetX - SpriteRenderer.offsetX > followMarginX) {
             SpriteRenderer.offsetX += SCROLL_STEP;
         }

         if(targetX - SpriteRenderer.offsetX < followMarginX) {
             SpriteRenderer.offsetX -= SCROLL_STEP;
         }
      }

      if(this.cameraLocked) {
          SpriteRenderer.offsetX = (short)Math.max(SpriteRenderer.offsetX, this.lockLeft);
          SpriteRenderer.offsetX = (short)Math.min(SpriteRenderer.offsetX, this.lockRight - 240);
      } else {
          SpriteRenderer.offsetX = (short)Math.max(SpriteRenderer.offsetX, 0);
      }

      SpriteRenderer.offsetX = (short)Math.min(SpriteRenderer.offsetX, this.levelWidth - screenWidth);
      return reached == 1;
   }

   public byte getTile(int column, int row) {
      return 0;
   }

   /**
    * Returns bits 6 and 7 as 0 to 3; 0xC5 gives 3.
    */
   public static int getTopBits(int value) {
      return value >> 6 & 3;
   }

   public static int getFlipBit(int value) {
      // Shifting left 1 then right 7 leaves bit 6, so 0x40 gives 1. That bit is also the low bit
      // of getTopBits.
      return value << 1 >> 7 & 1;
   }

   public static int getIndexBits(int value) {
      // Low six bits, 0 to 63.
      return value & 63;
   }

   static int toUnsigned(byte value) {
      // Maps a signed byte to 0 to 255; -1 gives 255.
      return value >= 0?value:value + 256;
   }

   /**
    * Draws screenWidth / width + 2 copies of an image side by side so the row covers the screen
    * for any camera position. opposite picks transform 0, and otherwise 1.
    */
   public static void imageSprite(int img, int posY, int speed, int layer, boolean opposite) {
      int imageWidth = SpriteRenderer.getImage(img).getWidth();
      int count = screenWidth / imageWidth + 2;
      // Finds the first tile start within one image width left of the camera, parallax scaled by
      // speed*10/800.
      int start;
      // The start is offsetX * speed / 80, then it is advanced by whole image widths until it lies
      // within one width left of the camera. With width 100, offsetX 250 and speed 0, start goes
      // 0, 100, 200, and four tiles cover x 200 to 600 on a 240-wide screen.
      for(start = SpriteRenderer.offsetX * speed * 10 / 800; SpriteRenderer.offsetX - start >= imageWidth; start += imageWidth) {
         ;
      }

      for(int tile = 0; tile < count; ++tile) {
         Renderer.addImage(img, start + tile * imageWidth, posY, 20, opposite?(byte)0:(byte)1, layer);
      }

   }

   /**
    * Same tiling as imageSprite, with transform 0. drawBackground passes speed 0, so its tiles
    * stay fixed at multiples of the image width in world space.
    */
   public static void drawTiledRow(int img, int posY, int speed, int layer) {
      int imageWidth = SpriteRenderer.getImage(img).getWidth();
      int count = screenWidth / imageWidth + 2;
      int start;
      for(start = SpriteRenderer.offsetX * speed * 10 / 800; SpriteRenderer.offsetX - start >= imageWidth; start += imageWidth) {
         ;
      }

      for(int tile = 0; tile < count; ++tile) {
         Renderer.addImage(img, start + tile * imageWidth, posY, 20, (byte)0, layer);
      }

   }

   /**
    * The arrows sit 15 pixels in from each side of a 240-wide panel and shift 3 pixels inward
    * every two animTick steps. Transforms 4 and 7 orient them. Cities 0, 4 and 5 are drawn 100
    * below the panel top and cities 1 to 3 are drawn 150 below, all shifted by mapScroll.
    */
   public static void drawMapPanel(int pw, int ph) {
      byte[] leftShift = new byte[]{0, 3};
      byte[] arrowShift = new byte[]{0, 3};
      GameCanvas.drawBackdrop(pw, ph, 0);
       drawArrow(pw + 15 + arrowShift[GameCanvas.animTick / 2 % 2], ph + 160, (byte)4);
       drawArrow(pw + 240 - 15 - arrowShift[GameCanvas.animTick / 2 % 2], ph + 160, (byte)7);
       drawCaption(pw + 120 - 20, ph, game.stageIndex, 10);
      switch(game.stageIndex) {
      case 0:
         drawCity0Map(pw + 40 + mapScroll, ph + 100);
         break;
      case 1:
         drawCity1Map(pw + 40 + mapScroll, ph + 150);
         break;
      case 2:
         drawCity2Map(pw + 40 + mapScroll, ph + 150);
         break;
      case 3:
         drawCity3Map(pw + 40 + mapScroll, ph + 150);
         break;
      case 4:
         drawCity4Map(pw + 40 + mapScroll, ph + 100);
         break;
      case 5:
         drawCity5Map(pw + 40 + mapScroll, ph + 100);
         break;
      default:
         break;
      }

   }

   /**
    * Link paths start from a node's corner. Types 0 and 1 run right 110 or down 80 to the next
    * node, and types 2 and 3 run the same distances left or up. In city 0, link 2 is type 1 and
    * joins node 2 at (220, -50) to node 3 at (220, 30).
    */
   static void drawLink(int type, int x, int y) {
      switch(type) {
      case 0:
         drawPath(x + 32, y + 30, true);
         break;
      case 1:
         drawPath(x + 32, y + 0, false);
         break;
      case 2:
         drawPath(x + 32 - 110, y + 30, true);
         break;
      case 3:
         drawPath(x + 32, y + 0 - 80, false);
         break;
      default:
         break;
      }

   }

   void updateMapScroll() {
      // The section's map column times the 110-pixel node spacing, clamped below. In stage 0,
      // section 7 is column 4, giving -440, which becomes -330.
      mapScroll = -this.sectionColumns[game.stageIndex][currentStep] * 110;
      if(mapScroll <= -this.maxScroll[game.stageIndex]) {
         mapScroll = -this.maxScroll[game.stageIndex];
      }

      if(mapScroll >= 0) {
         mapScroll = 0;
      }

   }

   /**
    * Nodes are queued first, then the links between them, then the marker on the current node, 35
    * pixels in from its corner.
    */
   public static void drawCity0Map(int x, int y) {
      mapSpan = 330;
      nodePositions = new short[][]{{0, -50}, {110, -50}, {220, -50}, {220, 30}, {330, 30}, {330, 110}, {440, 110}, {440, 30}};
      linkTypes = new byte[]{0, 0, 1, 0, 1, 0, 3};

      for(int node = 0; node < nodePositions.length; ++node) {
          drawNode(x + nodePositions[node][0], y + nodePositions[node][1]);
      }

      for(int link = 0; link < linkTypes.length; ++link) {
          drawLink(linkTypes[link], x + nodePositions[link][0], y + nodePositions[link][1]);
      }

      // Marker indexes by currentStep, which must be below the node count for this city.
      drawMarker(x + nodePositions[currentStep][0] + 35, y + nodePositions[currentStep][1] + 35);
   }

   /**
    * Starts with a downward link from node 0 to node 1 at (0, 30), matching level 1's first exit
    * at the lower position.
    */
   public static void drawCity1Map(int x, int y) {
      mapSpan = 330;
      nodePositions = new short[][]{{0, -50}, {0, 30}, {110, 30}, {110, -50}, {220, -50}, {330, -50}, {330, 30}, {440, 30}};
      linkTypes = new byte[]{1, 0, 3, 0, 0, 1, 0};

      for(int node = 0; node < nodePositions.length; ++node) {
          drawNode(x + nodePositions[node][0], y + nodePositions[node][1]);
      }

      for(int link = 0; link < linkTypes.length; ++link) {
          drawLink(linkTypes[link], x + nodePositions[link][0], y + nodePositions[link][1]);
      }

       drawMarker(x + nodePositions[currentStep][0] + 35, y + nodePositions[currentStep][1] + 35);
   }

   /**
    * Link 7 is type 2, so it joins node 7 back to node 5's column. This matches section 7 being
    * reachable only from section 5.
    */
   public static void drawCity2Map(int x, int y) {
      mapSpan = 430;
      nodePositions = new short[][]{{0, -50}, {0, 30}, {110, 30}, {220, 30}, {220, -50}, {330, -50}, {330, 30}, {440, -50}, {440, 30}, {550, 30}};
      linkTypes = new byte[]{1, 0, 0, 3, 0, 1, 0, 2, 0};

      for(int node = 0; node < nodePositions.length; ++node) {
          drawNode(x + nodePositions[node][0], y + nodePositions[node][1]);
      }

      for(int link = 0; link < linkTypes.length; ++link) {
          drawLink(linkTypes[link], x + nodePositions[link][0], y + nodePositions[link][1]);
      }

       drawMarker(x + nodePositions[currentStep][0] + 35, y + nodePositions[currentStep][1] + 35);
   }

   public static void drawCity3Map(int x, int y) {
      mapSpan = 430;
      nodePositions = new short[][]{{0, -50}, {110, -50}, {110, 30}, {220, 30}, {220, -50}, {330, -50}, {330, 30}, {440, 30}, {550, 30}, {550, -50}};
      linkTypes = new byte[]{0, 1, 0, 3, 0, 1, 2, 2, 2, 1};

      for(int node = 0; node < nodePositions.length; ++node) {
          drawNode(x + nodePositions[node][0], y + nodePositions[node][1]);
      }

      for(int link = 0; link < linkTypes.length; ++link) {
          drawLink(linkTypes[link], x + nodePositions[link][0], y + nodePositions[link][1]);
      }

       drawMarker(x + nodePositions[currentStep][0] + 35, y + nodePositions[currentStep][1] + 35);
   }

   /**
    * Node rows sit at -50, 30 and 110, so this city uses three vertical levels.
    */
   public static void drawCity4Map(int x, int y) {
      mapSpan = 430;
      nodePositions = new short[][]{{0, -50}, {110, -50}, {110, 30}, {110, 110}, {220, 110}, {220, 30}, {330, 30}, {330, 110}, {440, 110}, {550, 110}};
      linkTypes = new byte[]{0, 1, 1, 0, 3, 0, 1, 0, 0};

      for(int node = 0; node < nodePositions.length; ++node) {
          drawNode(x + nodePositions[node][0], y + nodePositions[node][1]);
      }

      for(int link = 0; link < linkTypes.length; ++link) {
          drawLink(linkTypes[link], x + nodePositions[link][0], y + nodePositions[link][1]);
      }

       drawMarker(x + nodePositions[currentStep][0] + 35, y + nodePositions[currentStep][1] + 35);
   }

   /**
    * Twelve nodes, one for each of the twelve sections in level 5's exit table.
    */
   public static void drawCity5Map(int x, int y) {
      mapSpan = 430;
      nodePositions = new short[][]{{0, -50}, {0, 30}, {0, 110}, {110, 110}, {110, 30}, {220, 30}, {330, 30}, {330, -50}, {440, -50}, {440, 30}, {440, 110}, {550, 110}};
      linkTypes = new byte[]{1, 1, 0, 3, 0, 0, 3, 0, 1, 1, 0};

      for(int node = 0; node < nodePositions.length; ++node) {
          drawNode(x + nodePositions[node][0], y + nodePositions[node][1]);
      }

      for(int link = 0; link < linkTypes.length; ++link) {
          drawLink(linkTypes[link], x + nodePositions[link][0], y + nodePositions[link][1]);
      }

       drawMarker(x + nodePositions[currentStep][0] + 35, y + nodePositions[currentStep][1] + 35);
   }

   /**
    * Queues the node image only when flag is 0.
    */
   public static void drawOptionalNode(int x, int y, int flag, int unused) {
      if(flag == 0) {
         Renderer.addImage(98, x, y, 20, (byte)0, 1);
      }

   }

   public static void drawNode(int x, int y) {
      Renderer.addImage(98, x, y, 20, (byte)0, 1);
   }

   /**
    * A horizontal path is 21 dots, 5 pixels apart, from x + 10 to x + 110, with end caps at x and
    * x + 110. A vertical path is 15 dots from y + 35 to y + 105, with caps at y + 30 and y + 110.
    * Dots and caps use different regions of image 97.
    */
   public static void drawPath(int x, int y, boolean horizontal) {
      int dot;
      if(horizontal) {
         for(dot = 0; dot <= 20; ++dot) {
            Renderer.addImageRaw(97, x + 10 + 5 * dot, y + 2, 10, 2, 4, 4, 20, (byte)0, 5);
         }

         Renderer.addImageRaw(97, x + 0, y, 0, 0, 8, 8, 20, (byte)0, 5);
         Renderer.addImageRaw(97, x + 110, y, 0, 0, 8, 8, 20, (byte)0, 5);
      } else {
         for(dot = 0; dot < 15; ++dot) {
            Renderer.addImageRaw(97, x + 2, y + 35 + 5 * dot, 10, 2, 4, 4, 20, (byte)0, 5);
         }

         Renderer.addImageRaw(97, x + 0, y + 30, 0, 0, 8, 8, 20, (byte)0, 5);
         Renderer.addImageRaw(97, x + 0, y + 110, 0, 0, 8, 8, 20, (byte)0, 5);
      }

   }

   public static void drawMarker(int x, int y) {
      // Alternates between shape frames 0 and 1 every two animTick steps.
      if(GameCanvas.animTick / 2 % 2 == 0) {
         Renderer.drawShapes(92, 0, x, y, GameData.r0, false, false, 6, 0, 0);
      } else {
         Renderer.drawShapes(92, 1, x, y, GameData.r0, false, false, 6, 0, 0);
      }

   }

   public static void drawArrow(int x, int y, byte transform) {
      // Both frames are the same rectangle, so the arrow's apparent motion comes only from the
      // caller's offset.
      int[][] frames = new int[][]{{0, 0, 25, 23}, {0, 0, 25, 23}};
      int[] frame = frames[GameCanvas.animTick / 2 % 2];
      Renderer.addImageInts(67, x, y, frame, 3, transform, 10);
   }

   public static void drawCaption(int x, int y, int city, int layer) {
      // The text comes from GameCanvas.textLines at textIndex and is drawn in white (0xFFFFFF).
      Renderer.addText((byte)4, GameCanvas.textLines[GameCanvas.textIndex], x, y, 20, 16777215, layer);
   }

   /**
    * Runs every render, so Hero.minY and Hero.bottomPad are reapplied each frame for the current
    * stage. backdropFlag is set by stage 0, cleared by stage 2 and left as it was by the other
    * stages.
    */
   void drawBackground(Graphics graphics, int cameraX, int cameraY) {
      switch(game.stageIndex) {
      case 0:
         // Only stage 0 makes _gameLogicBool depend on unlocked[0]; stages 1 to 5 set it directly.
         if(game.unlocked[0] == 1) {
            game._gameLogicBool = true;
         }

         Hero.minY = 180;
         Hero.bottomPad = 25;
         this.backdropFlag = true;
         drawTiledRow(24, -29, 0, 0);
         break;
      case 1:
      case 5:
         game._gameLogicBool = true;
         Hero.minY = 180;
         Hero.bottomPad = 25;
         drawTiledRow(28, -29, 0, 0);
         break;
      case 2:
         game._gameLogicBool = true;
         Hero.minY = 180;
         Hero.bottomPad = 25;
         this.backdropFlag = false;
         drawTiledRow(25, -29, 0, 0);
         break;
      case 3:
         game._gameLogicBool = true;
         Hero.minY = 190;
         Hero.bottomPad = 25;
         drawTiledRow(26, -29, 0, 0);
         break;
      case 4:
         game._gameLogicBool = true;
         Hero.minY = 190;
         Hero.bottomPad = 25;
         drawTiledRow(27, -29, 0, 0);
         break;
      default:
         break;
      }

   }

   /**
    * Reads a big-endian short count, then count records of four shorts each. A missing resource or
    * a negative count makes a read or the allocation throw; the exception is printed and null is
    * returned. A stream that ends early returns the array with its unread rows left at zero.
    */
   public short[][] loadPoints(String levelFile) {
      DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/zhuangshi/" + levelFile));
      short[][] result = null;

      try {
         short count = stream.readShort();
         result = new short[count][4];

         for(int index = 0; index < count; ++index) {
            result[index][0] = stream.readShort();
            result[index][1] = stream.readShort();
            result[index][2] = stream.readShort();
            result[index][3] = stream.readShort();
         }

         stream.close();
      } catch (Exception error) {
         error.printStackTrace();
      }

      return result;
   }
}
