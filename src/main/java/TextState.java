/**
 * Holds a text run's font, position, size, character range and direction.
 */
public final class TextState {
    Object font;
    int x;
    int y;
    int width;
    int height;
    int start;
    int end;
    boolean rightToLeft = false;

    public TextState(TextLayout p) {}
}
