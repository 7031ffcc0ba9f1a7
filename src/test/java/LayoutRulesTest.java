/*
 * Checks the app's text layout and font code directly. The test reads the running MIDlet's
 * fontAlaArab field by reflection and builds TextLayout and FontAdapter through Phone, so they
 * load in the emulator's MIDlet class loader. Layouts are laid out, drawn into images 170 px wide,
 * and measured as the leftmost and rightmost pixels of the green or blue text within given rows.
 * Row positions are worked out from the font height and the layout's total height.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The rules that reading rests on: TextLayout's rows and BitmapFont's colours, in the app's own font. */
public class LayoutRulesTest {

    /**
     * Every drawn image is this wide, and span scans this many columns.
     */
    private static final int WIDTH = 170;
    private Phone phone;
    private Object font;

    @Before
    public void start() throws Throwable {
        phone = Phone.start();
        Object app = MIDletBridge.getCurrentMIDlet();
        font = app.getClass().getField("fontAlaArab").get(app);
    }

    private int width(String s, boolean rightToLeft) throws Throwable {
        // Adds each character's own width in the given direction, which is how the tests predict
        // where rows wrap and end.
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += (Integer) Phone.call(font, "charWidth", s.charAt(i), rightToLeft);
        }
        return w;
    }

    private Object layout(String text, int width) throws Throwable {
        Object layout = phone.create("TextLayout", font, text);
        // Must run before height or drawLines, which use the rows it makes.
        Phone.call(layout, "layout", width);
        return layout;
    }

    private static int height(Object layout) throws Throwable {
        return (Integer) Phone.call(layout, "getTotalHeight");
    }

    private static int[] draw(Object layout) throws Throwable {
        int h = height(layout);
        // As tall as the layout, so the drawn rows fill the image.
        Image image = Image.createImage(WIDTH, h);
        Phone.call(layout, "drawLines", image.getGraphics(), 0, 0);
        return Phone.pixels(image);
    }

    /** {leftmost, rightmost} x of the pixels of that colour in rows [from, to), or {-1, -1}. */
    private static int[] span(int[] rgb, int colour, int from, int to) {
        // -1 means that colour was not found; the first match sets the left edge, and later ones
        // can only narrow it.
        int[] span = {-1, -1};
        for (int y = from; y < to; y++) {
            for (int x = 0; x < WIDTH; x++) {
                if (rgb[y * WIDTH + x] == colour) {
                    span[0] = span[0] < 0 ? x : Math.min(span[0], x);
                    span[1] = Math.max(span[1], x);
                }
            }
        }
        return span;
    }

    @Test(timeout = 30000)
    public void rowsWrapAtASpaceAndInsideAWordLongerThanTheWidth() throws Throwable {
        // The height each extra wrapped row adds: the font height less 17, as the two-row layout
        // below checks.
        int row = (Integer) Phone.call(font, "getHeight") - 17;
        int oneRow = height(layout("Bacaan doa harian", 1000));
        // the row, from x = 3 to the wrap width 3 px short of the layout width, ends inside "harian"
        Object wrapped = layout("Bacaan doa harian", width("Bacaan doa ha", false) + 6);
        assertEquals(oneRow + row, height(wrapped));
        // Top of the first text row: the total height less the 5 px bottom gap and one row.
        int first = oneRow - 5 - row;
        int[] second = span(draw(wrapped), Phone.BLUE, first + row, first + 2 * row);
        assertTrue("second row starts at the margin: " + second[0], second[0] >= 3 && second[0] < 6);
        // "harian" from x = 3; its width ends with the 2 px gap after its last letter
        int harianEnd = 3 + width("harian", false) - 2 - 1;
        assertTrue("second row is 'harian': " + second[1], Math.abs(second[1] - harianEnd) <= 2);

        String word = "Subhaanallaahiwabihamdihi";
        Object split = layout(word, 60);
        // Rows counted from the height left after the first row's top and the 5 px bottom gap.
        int rows = (height(split) - first - 5) / row;
        // At least the word's width over the usable 54 px; a 270 px word needs 5 rows or more.
        assertTrue("the word is split over rows: " + rows, rows >= width(word, false) / (60 - 6));
        int[] pixels = draw(split);
        for (int r = 0; r < rows; r++) {
            int[] s = span(pixels, Phone.BLUE, first + r * row, first + (r + 1) * row);
            assertTrue("row " + r + " within the width: " + s[1], s[0] >= 3 && s[1] < 60 - 3);
        }
        // a row narrower than any letter still takes one letter
        assertEquals(oneRow + 5 * row, height(layout("Bacaan", 8)));
    }

    @Test
    public void aSystemFontDrawsTheSubstringAndReturnsWhereItEnds() throws Throwable {
        Font system = Font.getDefaultFont();
        Object adapter = phone.create("FontAdapter", system);
        Graphics g = Image.createImage(WIDTH, 30).getGraphics();
        // The returned end is the start x, 7, plus the width of the 3 characters from index 7.
        assertEquals(7 + system.substringWidth("Bacaan doa", 7, 3),
                Phone.call(adapter, "drawText", g, "Bacaan doa", 7, 3, 7, 0, Graphics.TOP | Graphics.LEFT, false));
    }

    @Test
    public void aMarkerBlockIsDrawnRightAlignedUntilTheLineThatStartsWith127() throws Throwable {
        // The first line opens a marker block drawn green and right-aligned; the line starting
        // with 127 ends it, and the lines after are blue from the left.
        Object layout = layout("\u0081Bacaan\ndoa\n\u007fharian\nBacaan", WIDTH);
        int rowHeight = (Integer) Phone.call(font, "getHeight");
        int[] pixels = draw(layout);
        // Counts back from the bottom past the fixed gaps, two wrapped meaning rows and the two
        // block rows.
        int blockTop = height(layout) - 5 - 7 - 2 * (rowHeight - 17) - 2 * rowHeight;
        int wrapWidth = WIDTH - 3;
        int[] first = span(pixels, Phone.GREEN, blockTop, blockTop + rowHeight);
        int[] second = span(pixels, Phone.GREEN, blockTop + rowHeight, blockTop + 2 * rowHeight);
        assertTrue("block lines end at the wrap width: " + first[1] + " " + second[1],
                first[1] >= wrapWidth - 3 && first[1] < wrapWidth && second[1] >= wrapWidth - 3 && second[1] < wrapWidth);
        // The first block line starts its right-to-left width before the wrap width, within 2 px.
        assertTrue("and start their width before it", Math.abs(first[0] - (wrapWidth - width("Bacaan", true))) <= 2);
        int[] meaning = span(pixels, Phone.BLUE, blockTop + 2 * rowHeight, pixels.length / WIDTH);
        assertTrue("the meaning from the left margin: " + meaning[0], meaning[0] >= 3 && meaning[0] < 6);
        // Neither colour shows in the other's rows, so the block and the meaning stay apart.
        assertEquals(-1, span(pixels, Phone.BLUE, 0, blockTop + 2 * rowHeight)[0]);
        assertEquals(-1, span(pixels, Phone.GREEN, blockTop + 2 * rowHeight, pixels.length / WIDTH)[0]);
    }

    @Test
    public void eachColourIsDrawnAsItselfPastTheFiveCachedColours() throws Throwable {
        // Seven colours, two more than the five the test name gives as cached, and the order comes
        // back to earlier colours after all seven are used. If a reused cache entry kept an old
        // colour, a wrong colour would show.
        int[] colours = {0x10592D, 0x0000FF, 0xFF0000, 0x00FF00, 0x800080, 0x008080, 0x808000};
        int[] order = {0, 1, 2, 3, 4, 5, 6, 0, 2, 6, 1, 0};
        for (int i = 0; i < order.length; i++) {
            Image image = Image.createImage(40, 30);
            Graphics g = image.getGraphics();
            g.setColor(colours[order[i]]);
            Phone.call(font, "drawString", g, "Bacaan", 0, 6, 2, 8, Graphics.TOP | Graphics.LEFT, false);
            boolean drawn = false;
            for (int p : Phone.pixels(image)) {
                drawn |= p == colours[order[i]];
                for (int other : colours) {
                    // Any pixel in one of the test colours must be the colour drawn this time.
                    assertTrue("draw " + i + " shows another colour", p != other || other == colours[order[i]]);
                }
            }
            assertTrue("draw " + i + " in its colour", drawn);
        }
    }
}
