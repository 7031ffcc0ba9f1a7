/**
 * Fixed-point arithmetic on longs with 16 fraction bits, used to size the scroll bar thumb.
 */
final class FixedPoint {

    private static final int FRACTION_BITS = 16;

    private FixedPoint() {}

    static long toFixed(int value) {
        return (long) value << FRACTION_BITS;
    }

    static long toInt(long value) {
        return BitUtil.shiftRoundUp(value, FRACTION_BITS);
    }

    static long mul(long a, long b) {
        return BitUtil.shiftRoundUp(a * b, FRACTION_BITS);
    }

    static long div(long a, long b) {
        // shift a as far left as it goes, so the quotient keeps its low bits
        int shift = BitUtil.leadingZerosLong(a) - 1;
        return BitUtil.shiftRoundUp((a << shift) / b, shift - FRACTION_BITS);
    }
}
