/*
 * Checks that XorCipher undoes itself when applied again with the same key, keeps the text length,
 * and refuses an empty key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class XorCipherTest {

    @Test
    public void applyingTheCipherTwiceWithThePlaceholderKeyGivesTheTextBack() {
        // Marker characters and every char from 0 to 255, so each byte value goes through the
        // cipher.
        StringBuffer all = new StringBuffer("\u0081\u00b0\u00dc\n\u007fBacaan doa harian");
        for (int c = 0; c < 256; c++) {
            all.append((char) c);
        }
        String text = all.toString();
        String hidden = new XorCipher().encrypt(text, "KEY");
        assertEquals(text.length(), hidden.length());
        assertNotEquals(text, hidden);
        assertEquals(text, new XorCipher().encrypt(hidden, "KEY"));
        // A text shorter than the key also comes back.
        assertEquals("ab", new XorCipher().encrypt(new XorCipher().encrypt("ab", "KEY"), "KEY"));
    }

    @Test(timeout = 5000, expected = IllegalArgumentException.class)
    public void anEmptyKeyIsRefused() {
        // Expected to throw IllegalArgumentException, with the timeout bounding the call.
        new XorCipher().encrypt("Bacaan", "");
    }
}
