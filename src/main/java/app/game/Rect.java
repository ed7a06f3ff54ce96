package app.game;

/**
 * Defaults set by the constructor: width 26, height 16, maxSpeed 75, offset 0. Only x and y come
 * from the caller.
 */
public final class Rect {
    public short x;
    public short y;
    public short width;
    public short height;
    public short maxSpeed;
    public short offset;

    public Rect(short x, short y) {
        this.maxSpeed = 75;
        this.offset = 0;
        this.x = x;
        this.width = 26;
        this.height = 16;
        this.y = y;
    }
}
