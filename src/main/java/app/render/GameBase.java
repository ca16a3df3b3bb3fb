/*
 * Serves as a shared base for game objects. It holds a block of byte code constants and many
 * public per-object state fields, a few with nonzero defaults. A static helper reads a four-value
 * box from a packed short array of frame data.
 */
package app.render;

public abstract class GameBase{		
	/**
	 * Some constants share a value: CODE_45_A and CODE_45_B are both 0x2D, and CODE_60_A and
	 * CODE_60_B are both 0x3C. They cannot be told apart at run time or used as separate case
	 * labels in one switch.
	 */
	public static  final byte
	CODE_0 = 0x00,
	CODE_1 = 0x01,
	CODE_2 = 0x02,
	CODE_3 = 0x03,
	CODE_4 = 0x04,
	CODE_5 = 0x05,
	CODE_6 = 0x06,
	CODE_7 = 0x07,
	CODE_8 = 0x08,
	CODE_9 = 0x09,
	CODE_10 = 0x0A,
	CODE_11 = 0x0B,
	CODE_12 = 0x0C,
	CODE_13 = 0x0D,
	CODE_14 = 0x0E,
	CODE_15 = 0x0F,
	CODE_17 = 0x11,
	CODE_18 = 0x12,
	CODE_19 = 0x13,
	CODE_20 = 0x14,
	CODE_21 = 0x15,
	CODE_22 = 0x16,
	CODE_23 = 0x17,
	CODE_24 = 0x18,
	CODE_25 = 0x19,
	CODE_28 = 0x1C,
	CODE_29 = 0x1D,	
	CODE_30 = 0x1E,
	CODE_31 = 0x1F,
	CODE_32 = 0x20,
	CODE_35 = 0x23,
	CODE_36 = 0x24,
	CODE_37 = 0x25,
	CODE_38 = 0x26,
	CODE_39 = 0x27,
	CODE_40 = 0x28,
	CODE_45_A = 0x2D,
	CODE_42 = 0x2A,
	CODE_43 = 0x2B,
	CODE_44 = 0x2C,
	CODE_45_B = 0x2D,
	CODE_46 = 0x2E,
	CODE_51 = 0x33,
	CODE_52 = 0x34,
	CODE_53 = 0x35,
	CODE_54 = 0x36,
	CODE_55 = 0x37,
	CODE_56 = 0x38,
	CODE_57 = 0x39,
	CODE_58 = 0x3A,
	CODE_59 = 0x3B,
	CODE_60_A = 0x3C,
	CODE_60_B = 0x3C,
	CODE_61 = 0x3D,
	CODE_62 = 0x3E,
	CODE_63 = 0x3F,
	CODE_64 = 0x40,
	CODE_65 = 0x41,
	CODE_66 = 0x42,
	CODE_67 = 0x43,
	CODE_69 = 0x45,
	CODE_71 = 0x47,
	CODE_72 = 0x48,
	CODE_73 = 0x49,
	CODE_74 = 0x4A,
	CODE_75 = 0x4B;
	public byte animState;
	public int posX;
	public int posY;
	public int height;
	public int tries;
	public int width;
	public int energy;
	public int cycleCount;
	public int baseX;
	public int baseY;
	public int maxAlpha;
	public int colorIndex;
	public int hoverOffset;
	public int bodyOffset;
	public int offset;
	public int[] hitBox = null;
	public int[] bodyBox = null;
	public byte[][] spriteSet;
	public short[][] frameData;
	public byte frameIndex;
	public int boundX, boundY, boundW, boundH;
	public int wait = 0; 
	public int holdTicks = 40;
	public int scale = 1;
	public int mp;
	public int energyMax;
	public int objCount;
	public int mpMax;
	public int attackDamage;
	public int angle;
	public int velocity;
	public int yOffset;
	public int zone;
	public int elapsed;
	public int kills;
	public int attackPower;
	public int zIndex;
	public byte altKind;
	public byte bumpKind;
	public byte charCode;
	public byte ifFlag;
	public boolean moving = false;
	public boolean active = true;
	public int rawRed;
	public int zoom;
	public int expGain;
	public int expNeeded;
	public boolean facingLeft;
	public int facing;
	public int accel;
	public int newState;
	public int intCount;
	public short wide;
	public short heroType;
	public int anchor = 6;
	public int axis = 6;
	
	
	 /**
	  * Each frame takes eight shorts: the body box, then the strike box, which strikeBox selects.
	  * The result holds an x, the box's fourth entry, a width and a height. The x is the box's
	  * first entry when facingRight is true; otherwise it is the negated sum of that entry and
	  * the width. Example: with frame 1, the body box, and entries 8..11 = 10, 5, 30, 25, the
	  * width is 20 and the height is 20. So facingRight gives {10, 25, 20, 20} and facing left
	  * gives {-30, 25, 20, 20}.
	  */
	 public static final int[] frameBounds(short[] boxTable, int frame, boolean strikeBox, boolean facingRight)
	  {
	    int baseIdx = 0;
	    if (strikeBox) {
	      baseIdx = 4;
	    }
	    int[] data = new int[4];
	    
	    data[0] = (boxTable[(baseIdx + frame * 8 + 0)] + (facingRight ? 0 : Math.abs(boxTable[(baseIdx + frame * 8 + 0)] - boxTable[(baseIdx + frame * 8 + 2)])));
	    data[1] = boxTable[(baseIdx + frame * 8 + 3)];
	    

	    data[2] = Math.abs(boxTable[(baseIdx + frame * 8 + 0)] - boxTable[(baseIdx + frame * 8 + 2)]);
	    data[3] = Math.abs(boxTable[(baseIdx + frame * 8 + 1)] - boxTable[(baseIdx + frame * 8 + 3)]);
	    
	    if (!facingRight) {
	      data[0] = (-data[0]);
	    }
	    return data;
	  }

}
