/*
 * Wraps either a BitmapFont or a device Font behind one drawing and metrics interface, checking
 * the type once in setTarget.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontAdapter {
    private Object font;
    private boolean isBitmap;

    public FontAdapter(Object obj) {
        setTarget(obj);
    }
    public final void setTarget(Object obj) {
        font = obj;
        // Cached so each call can branch without repeating the type test.
        isBitmap = obj instanceof BitmapFont;
    }

    /**
     * Both branches draw with top-left anchoring and return x after the text; a target that is
     * neither kind of font draws nothing and returns 0.
     */
    public final int drawText(Graphics gg, String str, int offset, int length, int x, int y, int anchor, boolean reverse) {
        if (isBitmap) {
            return ((BitmapFont)font).drawString(gg, str, offset, length, x, y, Graphics.TOP | Graphics.LEFT, reverse);
        }
        else if (font instanceof Font){
            gg.setFont((Font)font);
            gg.drawSubstring(str, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
            return x + ((Font)font).substringWidth(str, offset, length);
        }
        return 0;
    }

    /**
     * Device fonts ignore rightToLeft, and any non-bitmap target is cast to Font.
     */
    public final int charWidth(char c, boolean rightToLeft) {
        if (isBitmap)
            return ((BitmapFont)font).charWidth(c, rightToLeft);
        else
            return ((Font)font).charWidth(c);
    }

    public final int getHeight() {
        if (isBitmap) {
            return ((BitmapFont)font).getHeight();
        } else {
            return ((Font)font).getHeight();
        }
    }
}
