public final class TextState {
    Object payload;
    int lineIndex;
    int offsetX;
    int offsetY;
    int advance;
    int lineSpacing;
    int padding;
    boolean dirty = false;

    public TextState(TextLayout p) {}
}
