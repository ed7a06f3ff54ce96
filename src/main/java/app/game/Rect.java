package app.game;

/**
 * Defaults set by the constructor: width 26, height 16, maxValue 75, offset 0. Only bonus and cost
 * come from the caller.
 */
public final class Rect {
    public short bonus;
    public short cost;
    public short width;
    public short height;
    public short maxValue;
    public short offset;

    public Rect(short bonus, short cost) {
        this.maxValue = 75;
        this.offset = 0;
        this.bonus = bonus;
        this.width = 26;
        this.height = 16;
        this.cost = cost;
    }
}
