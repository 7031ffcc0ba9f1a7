import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
    private int thumbH;
    private int yoffset;
    private int thumbYOffset;
    private int yh;
    private int screenkitThumbW;
    private int displayH;
    private int screenkitTrackColor = 0x10592D;
    private int screenkitTrackColor2 = 0xBFBFBF;

    public ScrollBar() {
        thumbH = 0;
        yoffset = 0;
        thumbYOffset = 0;
    }

    public final void draw(Graphics gg, int x, int height) {
    this.thumbYOffset = (height)*(yh-thumbH)/(displayH-yh)+(thumbH/2);
        yoffset=thumbYOffset-(thumbH/2);

gg.setColor(screenkitTrackColor);
gg.drawLine(x+(screenkitThumbW/2), 0, x+(screenkitThumbW/2), yh);
gg.fillRect(x,yoffset,screenkitThumbW-1,thumbH);
gg.setColor(screenkitTrackColor2);
gg.drawRect(x,yoffset,screenkitThumbW-1,thumbH);
    }

    public final void configure(int dispH, int displayHeight, int mWidth) {
                yh=displayHeight;
                screenkitThumbW=6;
                this.displayH=dispH;

        long a1, b1;

        FixedPoint.div(FixedPoint.toFixed(5), FixedPoint.toFixed(3));
        b1=FixedPoint.toFixed(yh);
        a1=FixedPoint.div(b1, FixedPoint.toFixed(this.displayH));

                // thumb height = visible height * visible height / total height
                thumbH=(int)FixedPoint.toInt(FixedPoint.mul(a1, b1));
    }
}
