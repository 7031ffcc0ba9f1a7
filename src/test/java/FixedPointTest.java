/*
 * Checks FixedPoint's 16-bit fraction arithmetic through the scroll bar thumb formula and through
 * small quotients, whose results must round to nearest with halves going to even.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedPointTest {

    /** The thumb height as ScrollBar.configure works it out: visible * visible / total. */
    private static long thumb(int visible, int total) {
        // Example: 208 * 208 / 1000 = 43.26, so 43; 176 * 176 / 3872 = 8.
        long b = FixedPoint.toFixed(visible);
        return FixedPoint.toInt(FixedPoint.mul(FixedPoint.div(b, FixedPoint.toFixed(total)), b));
    }

    @Test
    public void thumbIsVisibleSquaredOverTotal() {
        assertEquals(43, thumb(208, 1000));
        assertEquals(176, thumb(176, 176));
        assertEquals(8, thumb(176, 3872));
    }

    @Test
    public void resultsRoundToNearestAndHalvesToEven() {
        // 10/3 = 3.33 gives 3 and 11/3 = 3.67 gives 4, while the halves 2.5 and 3.5 go to the even
        // 2 and 4.
        assertEquals(3, FixedPoint.toInt(FixedPoint.div(FixedPoint.toFixed(10), FixedPoint.toFixed(3))));
        assertEquals(4, FixedPoint.toInt(FixedPoint.div(FixedPoint.toFixed(11), FixedPoint.toFixed(3))));
        assertEquals(2, FixedPoint.toInt(FixedPoint.div(FixedPoint.toFixed(5), FixedPoint.toFixed(2))));
        assertEquals(4, FixedPoint.toInt(FixedPoint.div(FixedPoint.toFixed(7), FixedPoint.toFixed(2))));
        // 1/3 * 3 comes back to 1 within rounding; mul rounds its low bits as well
        assertEquals(1, FixedPoint.toInt(FixedPoint.mul(FixedPoint.div(FixedPoint.toFixed(1), FixedPoint.toFixed(3)),
                FixedPoint.toFixed(3))));
        // Half is 0x8000. (1 + 1 unit) * half leaves exactly half a unit, which goes to the even
        // half; (1 + 3 units) * half leaves one and a half units, which goes to half + 2.
        long half = FixedPoint.toFixed(1) / 2;
        assertEquals(half, FixedPoint.mul(FixedPoint.toFixed(1) + 1, half));
        assertEquals(half + 2, FixedPoint.mul(FixedPoint.toFixed(1) + 3, half));
        assertEquals(0, FixedPoint.div(0, FixedPoint.toFixed(7)));
    }
}
