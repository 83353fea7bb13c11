package dev.lang;

/** Bit mask helpers for option values. */
public class BitTools {

	/** Returns true if any bit of the mask is set in the value. */
	public static boolean checkBit(int aValue, int aMask) {
		// With several bits in the mask, one set bit is enough: checkBit(0b0100, 0b0110) is true.
		return (aValue & aMask) != 0;
	}

	/** Returns the value with the bits of the mask set or cleared. */
	public static int toggleBit(int aValue, int aMask, boolean aOn) {
		// Clearing: toggleBit(0b1010, 0b0010, false) gives 0b1000; setting it again gives 0b1010.
		return aOn ? aValue | aMask : aValue & ~aMask;
	}
}
