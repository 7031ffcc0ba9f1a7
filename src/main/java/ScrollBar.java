/*
 * Draws a vertical track and a thumb sized and placed in proportion to the visible part of the
 * content; configure sets the heights and thumb size and must run before draw.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
    private int thumbH;
    private int yoffset;
    private int thumbYOffset;
    private int viewH;
    private int thumbW;
    private int contentH;
    private int trackColor = 0x10592D;
    private int thumbBorderColor = 0xBFBFBF;

    public ScrollBar() {
        thumbH = 0;
        yoffset = 0;
        thumbYOffset = 0;
    }

    public final void draw(Graphics g, int x, int scrollY) {
    // Maps scrollY from 0..contentH-viewH onto a thumb top of 0..viewH-thumbH, so contentH must
    // exceed viewH; with 100, 400 and thumb 25, scrollY 150 gives 37.
    this.thumbYOffset = scrollY*(viewH-thumbH)/(contentH-viewH)+(thumbH/2);
        yoffset=thumbYOffset-(thumbH/2);

g.setColor(trackColor);
g.drawLine(x+(thumbW/2), 0, x+(thumbW/2), viewH);
g.fillRect(x,yoffset,thumbW-1,thumbH);
g.setColor(thumbBorderColor);
g.drawRect(x,yoffset,thumbW-1,thumbH);
    }

    public final void configure(int contentHeight, int displayHeight, int mWidth) {
                viewH=displayHeight;
                thumbW=6;
                this.contentH=contentHeight;

        long ratio, fixedViewH;

        fixedViewH=FixedPoint.toFixed(viewH);
        ratio=FixedPoint.div(fixedViewH, FixedPoint.toFixed(this.contentH));

                // thumb height = visible height * visible height / total height
                thumbH=(int)FixedPoint.toInt(FixedPoint.mul(ratio, fixedViewH));
    }
}
