/*
 * Breaks a string into rows that fit a given width and draws them through a FontAdapter. layout
 * measures each char with the adapter and cuts a row at the last space run before an overflow, or
 * before the overflowing char when there is no space. Each row is stored in a Vector as a
 * TextState with start, end, x, y, width and height, and the pass also records the total height.
 * drawLines walks those rows, switches to right-aligned drawing between rows that start with the
 * open and close marker chars, and paints only rows that meet the clip. getTotalHeight is 0 and
 * drawLines draws nothing until layout has run on non-empty text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Engine tata letak teks Arab dengan wrapping dan justifikasi. */
public final class TextLayout
{
    private static Font font =
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Becomes the initial lineHeight field, which is the y of the first row, so the first row
     * starts one font height below the top.
     */
    private static int fontHeight = font.getHeight();
    private Vector lines = new Vector();
    private Object source;
    private FontAdapter renderer;
    private String text;
    private Object renderSource;
    private int maxLineWidth;
    private int wrapWidth;
    /**
     * Row-building state for one layout pass; after each row break, alignMode falls back to
     * savedAlign.
     */
    private int lineIndex, rowHeight, savedAlign, alignMode, anchorLine;
    private int totalHeight, lineHeight;
    private int lineCount;
    private int width;
    private int anchorX;
    private int defaultAlign = Graphics.LEFT;
    private int scrollOffset = 0;
    /**
     * Subtracted from the adapter's row height for rows that start outside an open/close marker
     * pair.
     */
    private int italicCorrection = 17;
    public int leftMargin = 3;
    public int rightMargin = 3;
    // penanda awal dan akhir bagian teks yang digambar rata kanan
    public char openChar = 129;
    public char closeChar = 127;
    // penanda di dalam baris yang tidak memakan tempat
    public char zeroWidthMark = openChar;
    public char altZeroWidthMark = closeChar;
    private int paddingBottom = 5;

    public TextLayout()
    { lineHeight = fontHeight; }

    public TextLayout(Object source, String text)
    {
        this.source = source;
        this.text = text;
        lineHeight = fontHeight;
    }

    public final void layout(int width)
    {
        // A call with the same width as the last one returns at once and keeps the existing rows.
        // Null or empty text leaves no rows and a totalHeight of 0.
        if (width != this.width)
        {
            this.width = width;
            anchorLine = -1;
            totalHeight = 0;
            lines.removeAllElements();
            if (text == null || text.length() == 0)
            {
                anchorX = 0;
                return;
            }
            lineIndex = 0;
            // The mode starts from Graphics.LEFT, which means no shift; RIGHT shifts a row by all
            // its free space and HCENTER by half of it.
            savedAlign = alignMode = defaultAlign;
            renderSource = source;

            // The adapter is created once and only retargeted on later passes.
            if (renderer == null)
            {
                renderer = new FontAdapter(source);
            }
            else
            {
                renderer.setTarget(source);
            }
            rowHeight = renderer.getHeight();

            lineCount = 0;
            // 1 setelah posisi anchor ditemukan
            int anchorFound = 0;
            int y = lineHeight;
            // Rows may extend up to wrapWidth, e.g. 231 for a width of 234 with rightMargin 3.
            wrapWidth = this.width - rightMargin;

            int align = leftMargin;
            if (text == null || text.length() == 0)
            {
                totalHeight = y + paddingBottom;
                return;
            }
            int charCount = text.length();
            char ch;
            int incrementX = align;
            int charWidth;
            int lineHeight = 0;
            TextState line = null;
            boolean isSpacePending = false;
            boolean insideWord = false;
            boolean commit = false;
            boolean isNewLine = false;
            int spaceOffset = -1;
            int spaceWidth = 0;
            int wrapStart = -1;
            int wrapEnd = -1;
            int wrappedWordOffset = -1;
            boolean isInsideMarker = false;

            for (int i = 0; i < charCount; i++)
            {
                // True only for the char at index 0, while no anchor row has been committed.
                boolean isWrapping = anchorFound == 0 && i == 0;
                // The marker char itself is still measured and stored in the row; the flag only
                // changes its width lookup and the row height.
                if ((ch = text.charAt(i)) == openChar)
                {
                    isInsideMarker = true;
                }
                else if (ch == closeChar)
                {
                    isInsideMarker = false;
                }

                // Each \r and each \n ends a row on its own, so \r\n gives two breaks. The second
                // has no open row and adds no row height, but adds another 7 px gap, 14 px in all.
                if (ch == '\n' || ch == '\r')
                {
                    if (line != null)
                    {
                        line.end = i;
                        line.width = incrementX - line.x;
                        commit = true;
                    }
                    isNewLine = true;
                    if (!isInsideMarker)
                    { y += 7; }
                }
                else
                {
                    boolean isSpace = ch == ' ';
                    if (line == null)
                    {
                        // While wrapStart is -1, a space with no open row is skipped without
                        // advancing x, so spaces after a wrap or at the start of a line are
                        // dropped.
                        if (!isSpace || wrapStart != -1)
                        {
                            line = new TextState(this);
                            line.start = i;
                            line.x = incrementX;
                            line.y = y;
                            line.font = renderSource;
                            line.height = rowHeight;
                            if (!isInsideMarker)
                            { line.height -= italicCorrection; }
                            // The row advances y by the tallest piece in it.
                            lineHeight = Math.max(lineHeight, line.height);
                            spaceOffset = -1;
                            isSpacePending = false;
                            insideWord = false;
                        }
                    }
                    if (line != null)
                    {
                        if (isSpace)
                        {
                            // Only the first space of a run records the break point: spaceOffset
                            // is its index and spaceWidth is the x before it, so a row cut there
                            // ends just before the run.
                            if (!isSpacePending)
                            {
                                isSpacePending = true;
                                insideWord = false;
                                spaceOffset = i;
                                spaceWidth = incrementX;
                            }
                        }
                        else if (!insideWord)
                        {
                            isSpacePending = false;
                            insideWord = true;
                        }
                        charWidth = renderer.charWidth(ch, isInsideMarker);

                        if (isWrapping)
                        {
                            wrappedWordOffset = incrementX;
                        }
                        // On overflow the line ends at the last recorded space, or before the
                        // current char when there is none. Then i is set back so the loop resumes
                        // at the break and measures the rest again on the next row. A line keeps
                        // its first char even when that char is wider than the row.
                        if (incrementX + charWidth > wrapWidth && i > line.start)
                        {
                            isNewLine = true;
                            int wrapAt = -1;
                            if (spaceOffset != -1)
                            {
                                // With line.x 3 and a space run starting at x 180, the row is 177
                                // px wide and ends at that space. i resumes on the space, which
                                // the next row then skips.
                                wrapAt = spaceOffset;
                                line.width = spaceWidth - line.x;
                            }
                            else if (wrapStart != -1)
                            {
                                i = line.start - 1;
                                line = null;
                                isNewLine = true;
                            }
                            else
                            {
                                // No space was seen, so the row ends before the current char,
                                // which starts the next row. With wrapWidth 231, incrementX 225
                                // and a 10 px char, 235 > 231, so the row is 222 px wide.
                                wrapAt = i;
                                line.width = incrementX - line.x;
                            }
                            if (wrapAt != -1)
                            {
                                line.end = wrapAt;
                                commit = true;
                                i = wrapAt - 1;
                            }
                        }
                        else if (i == charCount - 1)
                        {
                            // The last char closes the row, with end at the text length and the
                            // char's own width included.
                            isNewLine = true;
                            line.end = charCount;
                            line.width = incrementX - line.x + charWidth;
                            commit = true;
                        }

                        // x keeps advancing after a break, but the newline step below resets it to
                        // the left margin.
                        if (line != null)
                        { incrementX += charWidth; }
                    }
                }
                if (commit)
                {
                    if (line != null)
                    {
                        // The first committed row that starts at index 0 sets anchorX and
                        // anchorLine. anchorX adds the x recorded at char 0 when that char opened
                        // a row, and otherwise adds the row width.
                        if (anchorFound == 0 && line.start <= 0 && line.end >= 0)
                        {
                            anchorX = line.x;
                            if (wrappedWordOffset < 0)
                            { anchorX += line.width; }
                            else
                            { anchorX += wrappedWordOffset; }
                            anchorLine = lines.size();
                            anchorFound = 1;
                        }
                        lines.addElement(line);
                        // wrapStart and wrapEnd name the committed rows used by the alignment
                        // step; each is set only while still -1.
                        if (wrapStart == -1)
                        { wrapStart = lines.size() - 1; }
                        if (wrapEnd == -1)
                        { wrapEnd = lines.size() - 1; }
                        line = null;
                    }
                    commit = false;
                }

                if (isNewLine)
                {
                    int freeSpace = 0;
                    if (wrapStart >= 0 && wrapEnd >= 0)
                    {
                        TextState first = getLine(wrapStart);
                        TextState last = getLine(wrapEnd);
                        // Free space is wrapWidth minus the start x minus the row width: with 231,
                        // 3 and 200 it is 28, so RIGHT shifts 28 px and HCENTER shifts 14.
                        freeSpace = last.x + last.width - first.x;
                        // maxLineWidth keeps the widest row group seen across the pass.
                        maxLineWidth = Math.max(maxLineWidth, freeSpace);
                        freeSpace = wrapWidth - align - freeSpace;
                    }

                    if (wrapStart != -1 && alignMode != Graphics.LEFT)
                    {
                        if (freeSpace > 0 && (alignMode == Graphics.RIGHT || alignMode == Graphics.HCENTER))
                        {
                            int dx = alignMode == Graphics.RIGHT ? freeSpace : freeSpace / 2;
                            for (int k = wrapStart; k <= wrapEnd; k++)
                            { getLine(k).x += dx; }
                        }
                    }
                    wrapStart = -1;
                    wrapEnd = -1;
                    // A row break adds the tallest height in the row, or nothing when no row was
                    // open. It then resets x, height and alignment for the next row.
                    y += lineHeight;
                    lineCount++;
                    incrementX = align;
                    isNewLine = false;
                    lineHeight = 0;
                    alignMode = savedAlign;
                }
            }

            // When no anchor row was found, the anchor falls to the final x and to one past the
            // last row.
            if (anchorFound == 0)
            {
                anchorX = incrementX;
                anchorLine = lines.size();
            }
            // Total height is the y after the last row plus 5 px of padding; the canvas scrolls
            // against this value.
            totalHeight = y + paddingBottom;
        }
    }

    public final int getTotalHeight()
    { return totalHeight; }

    /**
     * Every element that layout adds is a TextState, so the cast holds.
     */
    private TextState getLine(int index)
    { return (TextState) lines.elementAt(index); }

    /**
     * Only y offsets the lines; x is not read. A line starting with openChar, and those after it
     * up to one starting with closeChar, is drawn right-aligned at wrapWidth minus its width, in
     * 0x10592D. Other lines are drawn in blue at lineX, which starts at leftMargin.
     */
    public final void drawLines(Graphics g, int x, int y)
    {
        boolean isInsideMarker;
        int count = lines.size();
        isInsideMarker = false;
        int lineX = leftMargin;
        // Any exception inside aborts the rest of this draw without a message.
        try
        {
            // Rows are culled against the clip rectangle, so a partial repaint draws only the rows
            // it touches.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipRight = clipX + g.getClipWidth();
            int clipBottom = clipY + g.getClipHeight();
            int totalLines = lines.size();
            if (totalLines <= 0 || count <= 0)
            { return; }
            if (count > totalLines)
            { count = totalLines; }
            // Created here when drawing happens before any layout pass.
            if (renderer == null)
            { renderer = new FontAdapter(source); }

            for (int i = 0; i < count; i++)
            {
                TextState line = getLine(i);
                renderer.setTarget(line.font);
                // rightToLeft is written onto the stored row, so the flag stays on the TextState
                // after this pass.
                if (text.charAt(line.start) == openChar || isInsideMarker)
                {
                    isInsideMarker = true;
                    line.rightToLeft = true;
                    lineX = wrapWidth - line.width;
                    // The row starting with closeChar ends marker mode and is drawn at its own x;
                    // it and the rows after it take the normal colour.
                    if (text.charAt(line.start) == closeChar)
                    {
                        isInsideMarker = false;
                        line.rightToLeft = false;
                        lineX = line.x;
                    }
                }
                int lineY = y + line.y;
                // With scrollY 300, a row at y 250 that is 20 px tall has lineY -50 and bottom
                // -30. That is above a clip starting at 0, so the row is skipped.
                if (
                        lineX + line.width >= clipX && lineX < clipRight
                                && lineY + line.height >= clipY && lineY < clipBottom
                )
                {
                    g.setColor(line.rightToLeft ? 0x10592D : 0x0000FF);
                    renderer.drawText(g, text, line.start, line.end - line.start,
                            lineX, lineY, Graphics.TOP | Graphics.LEFT, line.rightToLeft);
                }
            }
        } catch (Exception e)
        {}
    }
}
