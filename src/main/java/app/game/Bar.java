package app.game;

public final class Bar {
    /** Width and height of one map cell in pixels. */
    public static int tileSize = 16;

    /**
     * Counts the characters of the decimal text, so a minus sign counts too: -12 gives 3.
     */
    public static int digitCount(int value) {
        return String.valueOf(value).length();
    }
}
