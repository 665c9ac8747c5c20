/*
 * Single-bit flags, each a distinct power of two from 0x1 to 0x200, so any set of them can be
 * OR-combined into one long and tested with AND.
 */
package pdc.pv;

public class Masks {

   public static final long _SELECTEDMASK = 0x1;
   public static final long _MOVEABLEMASK = 0x2;
   public static final long _EDITABLEMASK = 0x4;
   public static final long _CONTAINERMASK =0x8;
   public static final long _CENTERGRIDMASK = 0x10;
   public static final long _USEGRIDMASK = 0x20;
   public static final long _EDITMASK = 0x40;
   public static final long _GETABSCOORDMASK =0x80;
   public static final long _CONNECTABLEMASK = 0x100;
   public static final long _MOUSEEVENTMASK = 0x200;

}
