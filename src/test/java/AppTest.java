/*
 * Starts the app for each test in the headless emulator through Phone, drives it by command labels
 * and game-action keys, then paints the current screen into a 176 by 176 array and checks pixel
 * colours at computed places. Positions come from the heights and widths of the same lcdui fonts
 * the screens draw with, so the checks follow the device fonts. The helpers find the label box
 * edge, compare a scrolled text area with an earlier paint, and read which info menu row is
 * highlighted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Each job of the app, run from its start as a user runs it. */
public class AppTest {

    /**
     * Side of the square screen; a pixel at (x, y) is at index y * N + x in every painted array.
     */
    private static final int N = Phone.SIZE;
    /** ReadingCanvas's label font. */
    private static final Font LABEL_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Phone phone;

    @Before
    public void start() throws Exception {
        // A fresh app per test; start waits for queued events, so the index list is current.
        phone = Phone.start();
    }

    @Test
    public void startShowsTheIndexOfSixteenReadings() {
        List index = (List) phone.current();
        assertEquals("Indeks", index.getTitle());
        assertEquals(16, index.size());
        assertEquals("Adzan", index.getString(0));
        assertEquals("Salam", index.getString(15));
        // Compared as a set, so the order in which commands are offered does not matter.
        Set<String> labels = new HashSet<String>();
        for (Command c : phone.commands()) {
            labels.add(c.getLabel());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Pilih", "Info", "Keluar")), labels);
    }

    @Test
    public void choosingAnEntryShowsItsNameAndItsDecodedText() throws Exception {
        // Nothing is selected by hand yet, so this opens entry 0.
        phone.command("Pilih");
        assertEquals("ReadingCanvas", phone.current().getClass().getName());
        assertLabel("Adzan", phone.paint());

        phone.command("Indeks");
        List index = (List) phone.current();
        index.setSelectedIndex(2, true);
        // Selecting by List.SELECT_COMMAND skips Phone.command, so settle must be called here, or
        // the reading screen may not be current yet.
        phone.display().commandAction(List.SELECT_COMMAND, index);
        phone.settle();
        int[] takbir = phone.paint();
        assertLabel("Takbir", takbir);
        // the Arabic reading, right-aligned, above the meaning, which starts at the left margin
        int greenLeft = N, greenBottom = 0, blueLeft = N, blueTop = N;
        // Starts below the label box, so the green box is not taken for Arabic text.
        for (int y = labelHeight(); y < N; y++) {
            for (int x = 0; x < N; x++) {
                int rgb = takbir[y * N + x];
                if (rgb == Phone.GREEN) {
                    greenLeft = Math.min(greenLeft, x);
                    greenBottom = Math.max(greenBottom, y);
                } else if (rgb == Phone.BLUE) {
                    blueLeft = Math.min(blueLeft, x);
                    blueTop = Math.min(blueTop, y);
                }
            }
        }
        assertTrue("Arabic at the right: " + greenLeft, greenLeft > N / 2);
        assertTrue("meaning at the left margin: " + blueLeft, blueLeft >= 3 && blueLeft < 6);
        assertTrue("meaning below the Arabic", blueTop > greenBottom);
    }

    @Test
    public void keysScrollALongTextBetweenItsTopAndItsEnd() throws Exception {
        phone.command("Pilih");
        // One DOWN press moves the text by a tenth of the canvas height, rounded down; a 150 px
        // canvas gives 15.
        int step = ((Canvas) phone.current()).getHeight() / 10;
        int[] top = phone.paint();
        // The middle row, three pixels in from the right edge, is green only where a scroll bar is
        // drawn.
        assertEquals("scroll bar", Phone.GREEN, top[N / 2 * N + N - 3]);
        phone.key(Canvas.UP);
        assertScrolled(top, 0, phone.paint());
        phone.key(Canvas.DOWN);
        int[] down = phone.paint();
        assertScrolled(top, step, down);
        // RIGHT moves the text by 2 px and LEFT moves it back; held keys move it as presses do.
        phone.key(Canvas.RIGHT);
        assertScrolled(down, 2, phone.paint());
        phone.key(Canvas.LEFT);
        assertScrolled(down, 0, phone.paint());
        phone.heldKey(Canvas.DOWN);
        assertScrolled(down, step, phone.paint());
        phone.heldKey(Canvas.UP);
        assertScrolled(down, 0, phone.paint());

        // Enough presses to reach the end; one more press then leaves the text where it is.
        for (int i = 0; i < 100; i++) {
            phone.key(Canvas.DOWN);
        }
        int[] end = phone.paint();
        phone.key(Canvas.DOWN);
        assertScrolled(end, 0, phone.paint());
        assertTrue("the last line of the meaning shows at the bottom", hasPixel(end, Phone.BLUE, N - 25, N));
    }

    @Test
    public void aShortTextHasNoScrollBarAndKeysDoNothing() throws Exception {
        List index = (List) phone.current();
        index.setSelectedIndex(2, true);
        phone.command("Pilih");
        int[] before = phone.paint();
        assertNotEquals(Phone.GREEN, before[N / 2 * N + N - 3]);
        phone.key(Canvas.DOWN);
        phone.key(Canvas.RIGHT);
        assertScrolled(before, 0, phone.paint());
    }

    @Test
    public void indeksGoesBackToTheList() throws Exception {
        phone.command("Pilih");
        phone.command("Indeks");
        assertEquals("Indeks", ((List) phone.current()).getTitle());
    }

    @Test
    public void infoMenuMovesOpensFormsAndRemembersTheItem() throws Exception {
        // The highlight starts at 0 and stays there on UP; six DOWN presses stop at item 4; FIRE
        // and Pilih both open the highlighted item, and the highlight survives going back to the
        // index and reopening Info.
        phone.command("Info");
        assertEquals("InfoCanvas", phone.current().getClass().getName());
        assertEquals(0, highlighted());
        phone.key(Canvas.UP);
        assertEquals(0, highlighted());
        for (int i = 0; i < 6; i++) {
            phone.key(Canvas.DOWN);
        }
        assertEquals(4, highlighted());
        phone.key(Canvas.UP);
        phone.heldKey(Canvas.UP);
        assertEquals(2, highlighted());
        phone.key(Canvas.FIRE);
        assertEquals("Jazakumullah", ((Form) phone.current()).getTitle());
        phone.command("Kembali");
        assertEquals(2, highlighted());
        phone.key(Canvas.DOWN);
        phone.command("Pilih");
        assertEquals("Saran atau Kritik", ((Form) phone.current()).getTitle());
        phone.command("Kembali");
        phone.command("Kembali");
        assertEquals("Indeks", ((List) phone.current()).getTitle());
        phone.command("Info");
        assertEquals(3, highlighted());
    }

    @Test
    public void keluarEndsTheMidlet() throws Exception {
        // After Keluar the bridge no longer holds this MIDlet instance.
        Object app = MIDletBridge.getCurrentMIDlet();
        assertEquals("midletSuite", app.getClass().getName());
        phone.command("Keluar");
        assertNotEquals(app, MIDletBridge.getCurrentMIDlet());
    }

    private static int labelHeight() {
        return LABEL_FONT.getHeight();
    }

    /** The label box at the top is as wide as the entry's name, measured as ReadingCanvas does. */
    private static void assertLabel(String name, int[] screen) {
        // The box adds 4 px to the name, and the name is summed one character at a time.
        int width = 4;
        for (int i = 0; i < name.length(); i++) {
            width += LABEL_FONT.stringWidth(name.substring(i, i + 1));
        }
        // On the box's last row, the last green pixel is at width - 1; a 40 px name gives green at
        // x = 43 and none at x = 44.
        int row = (labelHeight() - 1) * N;
        assertEquals(Phone.GREEN, screen[row + width - 1]);
        assertNotEquals(Phone.GREEN, screen[row + width]);
    }

    /** The text area of after is that of before moved up by dy pixels. */
    private static void assertScrolled(int[] before, int dy, int[] after) {
        // Row y of after must equal row y + dy of before; with dy = 2, row 20 is compared with row
        // 22. The last 8 columns are skipped, as the scroll bar there changes as the text moves.
        for (int y = labelHeight(); y + dy < N; y++) {
            for (int x = 0; x < N - 8; x++) {
                if (before[(y + dy) * N + x] != after[y * N + x]) {
                    throw new AssertionError("not moved by " + dy + " at " + x + "," + y);
                }
            }
        }
    }

    private static boolean hasPixel(int[] screen, int rgb, int fromY, int toY) {
        // Scans whole rows fromY up to but not including toY.
        for (int i = fromY * N; i < toY * N; i++) {
            if (screen[i] == rgb) {
                return true;
            }
        }
        return false;
    }

    /** The info menu item drawn highlighted. */
    private int highlighted() {
        int[] screen = phone.paint();
        int top = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM).getHeight();
        int line = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        for (int y = top; y < N; y++) {
            if (screen[y * N + 2] == Phone.GREEN) {
                return (y - top) / line;
            }
        }
        return -1;
    }
}
