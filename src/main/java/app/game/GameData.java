package app.game;

/** The game's tables. */
public final class GameData {
    public static short[][] itemStats = {};
    public static short[][] itemInfo = {};
    public static short[][] skillInfo = {};
    public static short[][][] routes = {};
    public static short[][] sideStats = {};
    public static short[][] slotTable = {};
    public static short[][][] stages = {};
    public static short[][] unitStats = {};
    public static short[][] unitTypes = {};
    public static long[][] unlockMasks = {};
}
