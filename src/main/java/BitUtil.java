/**
 * Utility functions for bits
 */
final class BitUtil {
    
    private BitUtil() {}
    
    /**
     * Zero gives 32 and negatives give 0; otherwise it skips 16, then 8, clear top bits and shifts
     * left until the sign bit is set.
     */
    private static int leadingZeros(int x)
    {
        if (x <= 0) {
            if (x == 0) {
            	return 32;
            }
            return 0;
        }
        int n = 0;

        if ((x & 0xFFFF0000) == 0) { n += 16; x <<= 16; }
        if ((x & 0xFF000000) == 0) { n += 8; x <<= 8; }
        while (x > 0) {
        	n++;
        	x <<= 1;
        }
        return n;
    }

    /**
     * The low word's count is added only when the high word is all zero, so 1L gives 63.
     */
    static int leadingZerosLong(long x) {
    	int upper = leadingZeros((int) (x >> 32));
    	if (upper == 32) {
    		return 32 + leadingZeros((int) x);
    	}
    	return upper;
    }

    static long shiftRoundUp(long val, int shift) {
    	if (shift > 64) {
    		return 0;
    	}
    	if (shift == 0) {
    		return val;
    	}

    	long r, o;
    	if (shift == 64) {
    		r = val;
    		o = 0;
    	}
    	else {
	        // shifting by fewer than 64 bits
	        r = val << (64 - shift);
	        o = val >>> shift;
    	}
        // r holds the dropped bits top-aligned, and o rises when they pass half, or equal half
        // with o odd: 5 shifted by 1 gives 2, and 7 gives 4.
        if ((r < 0L) && ((r != 0x8000000000000000L) || ((o & 1L) == 1))) {
            o++;
        }
        return o;
    }
}
