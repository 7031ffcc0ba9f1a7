/*
 * Renders text from glyph strips packed into PNG images read from a resource, recolored to the
 * current Graphics color when that is not black. The constructor parses the header, the
 * per-character widths and the images, then gives each character an image, x and y by packing
 * widths into rows. drawString resolves the color to an image set through a five-slot cache, and
 * drawChar clips each glyph's cell and draws its image. Recolored sets are built by rereading the
 * images, rewriting each PNG palette toward the color and recomputing that chunk's CRC.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
 {
    /**
     * Kept so recolored images can be reread from the same resource.
     */
    private String resourcePath;
  
    /**
     * Images as loaded, used for black.
     */
    private Image[] images;
    /**
     * Five-slot color cache: cachedColors[j] is the rgb of imageCache[j], with 0 marking an empty
     * slot, and lastUse[j] is the useCounter value at its last use; the lowest lastUse is evicted.
     */
    private int[] cachedColors;
    private int[] lastUse;
    private Image[][] imageCache;
    private boolean drawingRightToLeft;
    /**
     * Image set that drawChar reads from; drawString swaps it when the color changes.
     */
    private Image[] theImages;

    private int lineHeight;
    private int glyphHeight;
    private int charSpacing;
    private int baseOffset;
    private int spaceWidth;


    private String charSet;
    /**
     * Parallel arrays indexed by position in charSet: advance width, x and y inside its image, and
     * image index.
     */
    private int[] charW;
    private int[] charX;
    private int[] charY;
    private int[] charImage;

    /**
     * Color that theImages currently matches; starting at 0 means black needs no lookup.
     */
    private int lastColor;
    /**
     * Index of the image-count byte in the resource, so recoloring can skip straight to the
     * images.
     */
    private int imagesOffset = 0;
    private int useCounter;

    // vertical shift applied when drawing left to right
    private int leftToRightShift = 6;

    /**
     * Set by drawChar for the glyph being drawn; such glyphs leave x unchanged.
     */
    private boolean zeroWidth;

    private int lineHeightCounter;
    private int fontHeight = 0;

    private TextLayout layout = new TextLayout();
    private char zeroWidthMark = layout.zeroWidthMark;
    private char altZeroWidthMark = layout.altZeroWidthMark;

    /**
     * Parses the resource; any IOException, including one for a missing resource, is swallowed and
     * leaves the font partly initialized.
     */
    private BitmapFont (String name, int i) {
  
        lineHeightCounter = 0;
        lastColor = 0;
        
        try {
            InputStream is = new Object().getClass().getResourceAsStream(name);
            if (is == null) {
                throw new IOException();
            }
            DataInputStream in = new DataInputStream(is);

            // Taking available() as the full length, this starts at length minus one, and each
            // image then subtracts its bytes plus its two-byte length, ending at the count byte.
            // E.g. 50 bytes with one 30-byte image: 49 - 32 = 17, and index 17 is followed by
            // exactly 32 bytes.
            imagesOffset = in.available()-1;

            resourcePath = name;

            // header
          
            in.readByte(); // unused header byte

            lineHeight = in.readByte();
            glyphHeight = in.readByte();
            charSpacing = in.readByte();
            baseOffset = in.readByte();
            spaceWidth = in.readByte();

            // character images
            charSet = in.readUTF();
            int n = charSet.length();
            charW = new int[n];
            charX = new int[n];
            charY = new int[n];
            charImage = new int[n];

            // A negative width marks a duplicate glyph whose entry is copied from the index given
            // by its magnitude.
            for (int j = 0; j < n; ++j) {
                this.charW[j] = in.readByte();
            }

            int m = in.readByte();
            this.images = new Image[m];

                for (int j = 0; j < m; ++j) {
                    // Each image is stored as a two-byte length followed by that many bytes of
                    // encoded image data.
                    int l = in.readShort();
                    byte[] imageData = new byte[l];
                    in.readFully(imageData, 0, l);
                    this.images[j] = Image.createImage(imageData, 0, l);
                    imagesOffset -= l + 2;
                }
            in.close();

            this.theImages = this.images;

                // Setup character image offsets

                int x = 0;
                int y = 0;
                int image = 0;
                int imageWidth = this.images[0].getWidth();
                int imageHeight = this.images[0].getHeight();
                
                // Glyphs sit left to right in rows lineHeight tall; a glyph that would pass the
                // right edge starts a new row, and a row that would pass the bottom moves on to
                // the next image. With image width 20 and widths 8, 8, 8, the third glyph starts
                // at x 0, y lineHeight.
                for (int j = 0; j < n; j++) {
                    // The referenced index must be lower than j, since its entry is copied as
                    // already placed.
                    if (this.charW[j] < 0) {
                        // this character is a reference to previous character

                        int ref = -this.charW[j];

                        this.charW[j] = this.charW[ref];

                        this.charX[j] = this.charX[ref];
                        this.charY[j] = this.charY[ref];
                        this.charImage[j] = this.charImage[ref];
                    } else {
                        // check if x + width is beyond the image width

                        if (x + this.charW[j] > imageWidth) {
                            // new row

                            x = 0;
                            y += this.lineHeight;

                            if (y + this.lineHeight > imageHeight) {
                                // new image

                                y = 0;
                                image += 1;
                                imageWidth = this.images[image].getWidth();
                                imageHeight = this.images[image].getHeight();
                            }
                        }

                        this.charX[j] = x;
                        this.charY[j] = y;
                        this.charImage[j] = image;

                        x += this.charW[j];
                    }
                }

            // All five slots start with color 0, which means empty.
            this.cachedColors = new int[5];
            this.lastUse = new int[5];
            this.imageCache = new Image[5][];

            // The first font constructed becomes the shared master.
            if (master == null) {
                master = this;
            }

        } catch (IOException ie) {}
    }

    public final int getHeight() {
        // Line height plus base offset is the height callers lay out with.
        return this.lineHeight + this.baseOffset;
    }

/**
 * indexOf returns -1 for a character not in charSet, and callers treat that as missing.
 */
private int getGlyphIndex(char c) {
        
                try {
            return charSet.indexOf(c);
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
   
    }

    
/**
 * Sums the left-to-right advances of length characters from i; drawString uses this to apply
 * anchors.
 */
private int substringWidth(String s, int i, int length) {
        int width = 0;

        for (int j = i; j < i + length; ++j) {
            width += charWidth(s.charAt(j), false);
        }

        return width;
    }

    /**
     * Draws length characters from begin and returns the x after the last one. Horizontal anchors
     * shift x by the total width and vertical ones shift y; the Graphics color first selects,
     * loads or reuses an image set.
     */
    public final int drawString(Graphics gfx, String s, int begin, int length, int x, int y, int flags, boolean reverse ) {
        int sw = substringWidth(s, begin, length);

        if ((flags & Graphics.RIGHT) != 0) {
            x -= sw;
        } else if ((flags & Graphics.HCENTER) != 0) {
            x -= sw / 2;
        }

        if ((flags & Graphics.BOTTOM) != 0) {
                System.out.println("anchors & Graphics.BOTTOM");
            y -= lineHeight;
        } else if ((flags & Graphics.VCENTER) != 0) {
                System.out.println("anchors & Graphics.VCENTER");
            y -= lineHeight / 2;
        } else if ((flags & Graphics.BASELINE) != 0) {
                System.out.println("anchors & Graphics.BASELINE");
        y -= glyphHeight;
        }

        // Alpha is dropped, so only the rgb part keys the cache.
        final int rgb = gfx.getColor() & 0x00ffffff;

        if (lastColor != rgb) {
            lastColor = rgb;

            // Black uses the loaded images directly and is never cached, which is what lets 0 mark
            // an empty slot.
            if (rgb == 0) {
                theImages = images;
            } else {
                int mostUnused = Integer.MAX_VALUE;
                int lastUnused = 0;
                boolean found = false;

                // The scan stops at a matching color or at the first empty slot; otherwise it
                // keeps the slot with the smallest lastUse. E.g. lastUse 4, 2, 7, 3, 9 with no
                // match evicts slot 1.
                for (int j = 0; j < cachedColors.length; j++) {
                    if (cachedColors[j] == rgb) {
                        // found in cache

                        theImages = imageCache[j];

                        lastUse[j] = useCounter++;

                        found = true;

                        break;
                    }
                    if (cachedColors[j] == 0) {
                        // empty cache entry

                        lastUnused = j;
                        break;
                    }
                    if (lastUse[j] < mostUnused) {
                        // find least recently used slot
                        mostUnused = lastUse[j];
                        lastUnused = j;
                    }
                }
                if (!found) {
                    // On a cache miss the images are reread and recolored, then stored in the
                    // chosen slot.
                    Image[] recolored =
                            loadRecoloredImages(resourcePath, imagesOffset, rgb);

                    cachedColors[lastUnused] = rgb;
                    imageCache[lastUnused] = recolored;
                    lastUse[lastUnused] = useCounter++;

                    theImages = recolored;
                }
            }
        }

        // render the string

                if (reverse) {
                     // Reverse walks the characters from last to first while x still grows
                     // rightward; left-to-right text is drawn leftToRightShift pixels higher.
                     drawingRightToLeft = true;
                                for (int i = begin + length - 1; i > begin - 1; i--) {
                                   
                                  x = drawChar(gfx, s.charAt(i), x, y);
                             
                }
            } else {
                drawingRightToLeft = false;
                for (int i = begin; i < begin + length; i++) {
              
                     x = drawChar(gfx, s.charAt(i), x, y - leftToRightShift);
             
            }
        }   

        return x;
    }

        

    /**
     * Draws one character at x, y and returns the next x.
     */
    private int drawChar(Graphics gfx, char c, int x, int y) {
        int offset;

        // space is not in strings
        if (c == ' ') {
            // Space has no glyph; it advances by spaceWidth plus charSpacing.
            return x + spaceWidth + charSpacing;
        }

        offset = getGlyphIndex(c);

zeroWidth = c>'\u00db' || c==zeroWidthMark || c==altZeroWidthMark;

        // A missing character gets an outlined box one space advance wide and lineHeight tall.
        if (offset < 0) {
            // character not found, show box

            offset = spaceWidth + charSpacing;
            gfx.drawRect(x, y, offset - 1, lineHeight - 1);
            return x + offset;
        }
        final int sx = charX[offset];
        final int sy = charY[offset];
        final int sw = charW[offset];

        final int si = charImage[offset];


        final Image img = theImages[si];

            // Glyphs are drawn half the base offset lower.
            y += baseOffset / 2;

        // draw glyph off screen

        final int cx = gfx.getClipX();
        // The current clip is saved so it can be restored after drawing through a cell-sized clip.
        final int cy = gfx.getClipY();
        final int cw = gfx.getClipWidth();
        final int ch = gfx.getClipHeight();
        
        // The whole image is placed so that the glyph's corner at sx, sy lands on x, y, and the
        // clip leaves only its sw by lineHeight cell visible; sx 24 with x 100 puts the image at
        // 76.
        int tx = x - sx;
        int ty = y - sy;
        

            gfx.clipRect(x, y, sw, lineHeight);
       

                gfx.drawImage(img, tx, ty , Graphics.LEFT | Graphics.TOP);


                gfx.setClip(cx, cy, cw, ch);

     if (zeroWidth) {
        return x;
    }
                // Right-to-left advances by the glyph width alone; left-to-right also adds
                // charSpacing and two more pixels.
                if (drawingRightToLeft)
                {
                        return x + sw;
                }
                else
                {
                        return x + sw + charSpacing+2;
                }
      
        }
  
    public final int charWidth(char c, boolean isRighttoLeft) {
        if (c == ' ') {
            return spaceWidth + charSpacing;
        }

        int offset = getGlyphIndex(c);
        if (offset < 0) {
            return spaceWidth + charSpacing;
        }

if (c>'\u00db' && isRighttoLeft || c==zeroWidthMark || c==altZeroWidthMark) {
    return 0;
}
                if (isRighttoLeft)
                {
                        return charW[offset] + charSpacing;
                }
                else
                {
                        return charW[offset] + charSpacing+2;
                }
    }

    /**
     * Rereads the resource from imagesOffset and rebuilds each image with a recolored palette; an
     * exception ends the loop and the array is returned as filled so far, and an image with no
     * palette chunk stays null.
     */
    private Image[] loadRecoloredImages(String name, int imagesOffset, int color) {
        Image[] images = null;

        InputStream is = this.getClass().getResourceAsStream(name);
        DataInputStream dis = new DataInputStream(is);

        try {
            dis.skip(imagesOffset);

            // The byte at imagesOffset is the image count, followed by each image as a length and
            // its bytes.
            images = new Image[dis.readByte()];

            for (int i = 0; i < images.length; ++i) {
                byte[] data = new byte[dis.readShort()];
                dis.readFully(data, 0, data.length);

                if (!matchesAt(data, 0, "")) {
                    return null;
                }

                // The chunk search starts at 8, just after the PNG signature.
                int pos = findChunk(data, 8, "PLTE");

                if (pos >= 0) {
                    recolorChunk(data, pos, color);
                    images[i] = Image.createImage(data, 0, data.length);
                }
            }
        } catch (Exception e) {} finally {
            try {
               is.close();
            } catch (IOException ioe) {}
        }
        return images;
    }

    // find PNG chunk

    private int findChunk(byte[] png, int pos, String type) {
        // Walks chunks laid out as a 4-byte length, a 4-byte type, the data and a 4-byte CRC, and
        // returns the offset of the matching chunk's length field; reading past the array throws,
        // which yields -1.
        while (true) {
            try {
                int length = readInt(png, pos);

                if (matchesAt(png, pos + 4, type)) {
                    return pos;
                }

                pos += length + 4 + 4 + 4;
                // skip length, type, and crc fields
            } catch (Exception e) {
                return -1;
            }
        }
    }

    // compare bytes in array with string

    private static boolean matchesAt(byte[] data, int pos, String s) {
        // Compares the low byte of each char with the data from pos; an index past the array end
        // throws to the caller.
        for (int i = 0; i < s.length(); i++) {
            if (((byte) s.charAt(i)) != data[pos + i]) {
                return false;
            }
        }
        return true;
    }

    

    // read int at position

    private static int readInt(byte[] data, int pos) {
        // Reads four bytes big-endian; the masks stop the lower bytes from sign-extending, and the
        // top byte supplies the sign.
        int value = (data[pos++] << 24);
        value |= (data[pos++] << 16) & 0x00ff0000;
        value |= (data[pos++] << 8) & 0x0000ff00;
        value |= (data[pos] & 0x000000ff);
        return value;
    }

    // --- PNG tools ---

    // recolor a chunk

    private void recolorChunk(byte[] data, int pos, int color) {

        // add gray and color

        int length = readInt(data, pos);
        // Palette entries start after the length and type fields, each three bytes of r, g and b.
        int offset = pos + 4 + 4;
        final int c_r = (color >>> 16) & 0xff;
        final int c_g = (color >>> 8) & 0xff;

        final int c_b = color & 0xff;

        for (int p = 0; p < length / 3; p++) {
            final int r = data[offset] & 255;
            final int g = data[offset + 1] & 255;
            final int b = data[offset + 2] & 255;

            // Each entry's gray average maps linearly from the target color at 0 to white at 255:
            // for color 0x0000FF, gray 0 gives 0, 0, 255, gray 128 gives 128, 128, 255, and gray
            // 255 gives white.
            final int gray = (r + g + b) / 3;

            data[offset++] = (byte) (c_r + gray * (255 - c_r) / 255);
            data[offset++] = (byte) (c_g + gray * (255 - c_g) / 255);

            data[offset++] = (byte) (c_b + gray * (255 - c_b) / 255);

        }

        // update CRC over chunk type and data

        int crc = -1;
        // Recomputes the chunk's CRC-32 bit by bit over the type and data bytes, which PNG
        // requires to match after the palette bytes change.
        for (int n = length + 4, q = pos + 4; n-- != 0;) {
            int c = (crc ^ data[q++]) & 0xff;
            for (int m = 8; m > 0; --m) {
                c = ((c & 1) == 1) ? (c >>> 1) ^ 0xedb88320 : c >>> 1;
            }
            crc = (crc >>> 8) ^ c;
        }
        crc = ~crc;
        // The CRC is stored big-endian directly after the data.
        int crcPos = pos + 4 + 4 + length;
        data[crcPos++] = (byte) ((crc & 0xff000000) >> 24);
        data[crcPos++] = (byte) ((crc >>> 16) & 0xff);
        data[crcPos++] = (byte) ((crc >>> 8) & 0xff);
        data[crcPos] = (byte) (crc & 0xff);
    }




    /**
     * Holds the first instance constructed.
     */
    private static BitmapFont master;


    public BitmapFont(String resource) {
        this(resource, 5);
    }

}
