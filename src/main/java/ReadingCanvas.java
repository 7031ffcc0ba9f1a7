/*
 * Full-screen reader for one section. The constructor loads the section's resource file, decodes
 * it with a key, and lays it out with TextLayout at the screen width less a 6 px scrollbar strip;
 * it then sizes the ScrollBar. paint draws the layout shifted up by scrollY, draws the scrollbar
 * only when the text is taller than the screen, and draws the section label over the top-left
 * corner. Key presses and repeats move scrollY through scrollBy, which clamps it and repaints, and
 * the back command returns to the index list.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Layar utama pembaca teks dengan huruf Arab. */
public final class ReadingCanvas extends Canvas implements CommandListener
{
    private midletSuite midlet;
    private TextLayout layout;
    private int scrollY = 0;
    private int scrollStep;
    private Command indexCommand = new Command("Indeks", Command.BACK, 0);
    // placeholder kunci dekripsi; tiap nilai ditambah 1 menjadi karakter kunci
    private final int[] offsets = {'K' - 1, 'E' - 1, 'Y' - 1};
    private String key = "";
    private int selectedIndex;
    private final String indexLabel;
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static int fontHeight = font.getHeight();
    private static int labelWidth = 4;
    private ScrollBar scrollbar;
    private boolean scrollable;
    private final int sectionCount;

    /**
     * Reads one byte per char, so each byte becomes a char from 0 to 255 with no charset decoding.
     * A missing resource gives a null stream whose read throws. That, or any read error, returns
     * the fixed message instead, and the close in finally swallows its own failure.
     */
    private String readResource(String path)
    {
        InputStream in = getClass().getResourceAsStream(path);
        int b;
        StringBuffer fileContents = new StringBuffer();
        try
        {
            while ((b = in.read()) != -1)
                fileContents.append((char) b);
        } catch (Exception e)
        {
            return "Tidak ada file";
        } finally
        {
            try
            {
                in.close();
            } catch (Exception e)
            {}
        }
        return fileContents.toString();
    }

    public ReadingCanvas(midletSuite parent)
    {
        scrollbar = new ScrollBar();
        addCommand(indexCommand);
        setCommandListener(this);
        midlet = parent;
        // The midlet's index, label and count must already be set by the index list before this
        // constructor runs.
        selectedIndex = parent.whatIndeks;
        indexLabel = parent.teksIndeks + "";
        sectionCount = parent.getBanyakList_MainList();

        String[] files = new String[sectionCount];
        // Section i reads /bin/(i+1).sbin, so index 0 reads /bin/1.sbin.
        for (int i = 0; i < files.length; i++)
        { files[i] = "/bin/" + (i + 1) + ".sbin"; }

        // Builds the key by adding 1 to each offset and appending the resulting char.
        for (int i = 0; i < offsets.length; i++)
        { key += (char) (offsets[i] + 1); }

        String decodedContent = readResource(files[selectedIndex]);

        XorCipher decoder = new XorCipher();
        decodedContent = decoder.encrypt(decodedContent, key);
        layout = new TextLayout(midlet.fontAlaArab, decodedContent);
        layout.layout(getWidth() - 6);

        scrollbar.configure(layout.getTotalHeight(), getHeight(), 6);
        // One UP or DOWN press scrolls a tenth of the screen height, e.g. 32 px on a 320 px
        // screen.
        scrollStep = getHeight() / 10;

        labelWidth = 4;
        // The label background is 4 px wider than the summed widths of its single chars.
        for (int i = 0; i < indexLabel.length(); i++)
        {
            labelWidth += font.stringWidth(indexLabel.substring(i, i + 1));
        }
        // A zero step sets the scrollable flag and clamps scrollY before the first paint.
        scrollBy(0);
    }

    protected final void paint(Graphics g)
    {
        System.gc();
        int width = getWidth();
        int height = getHeight();
        g.setColor(0xCFCFCF);
        g.fillRect(0, 0, width, height);
        int boxLeft = layout.leftMargin - 2;
        int boxRight = width - (layout.rightMargin - 6) - 2;
        g.setColor(0xCBDE9D);
        g.fillRect(boxLeft, 0, boxRight, height);

        layout.drawLines(g, 0, -scrollY);

        if (scrollable)
        { scrollbar.draw(g, getWidth() - 6, scrollY); }

        // The label is drawn last so it stays on top of the scrolled text.
        g.setFont(font);
        g.setColor(0x10592D);
        g.fillRect(0, 0, labelWidth, fontHeight);
        g.setColor(0xCBDE9D);
        g.drawString(indexLabel, 2, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        if (!scrollable)
        { return; }

        // UP and DOWN move by scrollStep, while LEFT and RIGHT give a fine 2 px vertical scroll.
        if (action == Canvas.UP)
        { scrollBy(-scrollStep);}
        else if (action == Canvas.DOWN)
        { scrollBy(scrollStep); }
        else if (action == Canvas.LEFT)
        { scrollBy(-2); }
        else if (action == Canvas.RIGHT)
        { scrollBy(2); }
    }

    protected final void keyRepeated(int keyCode)
    {
        int action = getGameAction(keyCode);
        if (
                action == Canvas.DOWN || action == Canvas.UP
                        || action == Canvas.LEFT || action == Canvas.RIGHT
        )
        { keyPressed(keyCode); }
    }

    /**
     * Clamps the target to the range from 0 to total height minus screen height. With 1000 and 300
     * the max is 700, so scrollY 690 plus 32 gives 700. Content shorter than the screen makes max
     * negative, and the first test pins the target at 0. Repaints only when the position changes.
     */
    private void scrollBy(int dy)
    {
        scrollable = layout.getTotalHeight() > getHeight();
        int target = scrollY + dy;
        int max = layout.getTotalHeight() - getHeight();
        if (target <= 0)
        { target = 0; }
        else if (target >= max)
        { target = max; }

        if (target != scrollY)
        {
            scrollY = target;
            repaint();
        }
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == indexCommand)
        { midlet.mainListShow(); }
    }
}
