/*
 * Declares a one-method command contract plus a set of byte token constants shared by implementers
 * and callers.
 */
package app.render;

public  interface Command
{
    /**
     * Interface fields are implicitly public, static and final, so these are compile-time
     * constants; their values run from -3 to 73 with gaps between them.
     */
    public byte
	TOKEN_M3 = -3;
	public byte TOKEN_M2 = -2;
	public byte TOKEN_M1 = -1;
	public byte TOKEN_0 = 0;
	public byte TOKEN_1 = 1;
  	public byte TOKEN_2 = 2;
  	public byte TOKEN_3 = 3;
  	public byte TOKEN_4 = 4;
  	public byte TOKEN_5 = 5;
  	public byte TOKEN_6 = 6;
  	public byte TOKEN_7 = 7;
  	public byte TOKEN_8 = 8;
  	public byte TOKEN_9 = 9;
  	public byte TOKEN_10 = 10;
  	public byte TOKEN_11 = 11;
  	public byte TOKEN_12 = 12;
  	public byte TOKEN_14 = 14;
  	public byte TOKEN_15 = 15;
  	public byte TOKEN_16 = 16;
  	public byte TOKEN_17 = 17;
  	public byte TOKEN_18 = 18;
  	public byte TOKEN_19 = 19;
  	public byte TOKEN_20 = 20;
  	public byte TOKEN_21 = 21;
    public byte TOKEN_22 = 22;
  	public byte TOKEN_23 = 23;
  	public byte TOKEN_30 = 30;
  	public byte TOKEN_33 = 33;
  	public byte TOKEN_34 = 34;
  	public byte TOKEN_35 = 35;
  	public byte TOKEN_36 = 36;
  	public byte TOKEN_40 = 40;
  	public byte TOKEN_42 = 42;
	public byte TOKEN_43 = 43;
  	public byte TOKEN_44 = 44;
  	public byte TOKEN_60 = 60;
  	public byte TOKEN_61 = 61;
  	public byte TOKEN_62 = 62;
  	public byte TOKEN_70 = 70;
	public byte TOKEN_71 = 71;
  	public byte TOKEN_73 = 73;
    
	/**
	 * Takes no arguments and returns nothing, so an implementation must draw any input from its
	 * own state.
	 */
	void execute();
    
}
