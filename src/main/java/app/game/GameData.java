package app.game;

/** The game's tables. */
public final class GameData {
    /**
     * Items, from 1: [5] slot type (the grid's row), [6] action bits (ActionMenu.buildActionList),
     * [7] cost, [8] bonus, [9] 100 and more: listed only while none is in stock, [10] second
     * value, [15] name and [16] description (text ids), [17] kind (ActionMenu.handleAction).
     */
    public static short[][] itemStats = {
        {},
        {0, 0, 0, 0, 0, 0, 17, 0, 2, 0, 0, 0, 0, 0, 0, 200, 220, 2},
        {0, 0, 0, 0, 0, 0, 19, 20, 5, 0, 3, 0, 0, 0, 0, 201, 221, 10},
        {0, 0, 0, 0, 0, 1, 31, 40, 8, 0, 0, 0, 0, 0, 0, 202, 222, 3},
        {0, 0, 0, 0, 0, 1, 19, 40, 6, 0, 4, 0, 0, 0, 0, 203, 223, 4},
        {0, 0, 0, 0, 0, 2, 17, 0, 0, 0, 0, 0, 0, 0, 0, 204, 224, 8},
        {0, 0, 0, 0, 0, 2, 17, 30, 0, 0, 0, 0, 0, 0, 0, 205, 225, 9},
        {0, 0, 0, 0, 0, 3, 61, 50, 10, 100, 0, 0, 0, 0, 0, 206, 226, 5},
        {0, 0, 0, 0, 0, 3, 25, 60, 0, 0, 5, 0, 0, 0, 0, 207, 227, 11},
        {0, 0, 0, 0, 0, 0, 17, 0, 0, 0, 0, 0, 0, 0, 0, 208, 228, 18},
    };
    public static short[][] itemInfo = {};
    public static short[][] skillInfo = {};
    public static short[][][] routes = {};
    /** Sides: [6] the percentage of an item's cost that the side pays. */
    public static short[][] sideStats = {
        {0, 0, 0, 0, 0, 0, 85},
    };
    public static short[][] slotTable = {};
    /**
     * stages[level][stage]: [4] how many friends must be in slots (UnitTable, action 9), [5] the
     * elapsed frames from which the stage counts.
     */
    public static short[][][] stages = {
        {{0, 0, 0, 0, 1, 0}}, {{0, 0, 0, 0, 1, 0}}, {{0, 0, 0, 0, 2, 0}}, {{0, 0, 0, 0, 2, 0}},
        {{0, 0, 0, 0, 2, 0}}, {{0, 0, 0, 0, 3, 0}}, {{0, 0, 0, 0, 3, 0}},
    };
    /** The special-cost modes (ActionMenu.modeCode): [0] base value, [1] how far levelBonus may move it. */
    public static short[][] unitStats = {
        {10, 5}, {20, 10}, {15, 5}, {8, 4}, {12, 6},
    };
    /**
     * Object types: [0] width and [1] height in cells, [17] the action that unit 0 runs on
     * arrival (UnitTable.updateUnit, phase 10), [20] and [21] the action point's offset from the
     * object's origin (swapped when the object is rotated). The last type does not block.
     */
    public static short[][] unitTypes = {
        {},
        {},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 2},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, -1},
        {},
        {},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 2},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0, 2},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, 0, 0, 0, 2},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, -1},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, -1},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 2},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 18, 0, 0, 0, 2},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 2},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0, 2},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0, 2},
        {},
        {},
        {},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 2, 0},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, 0, 0, 0, 2},
        {},
        {},
        {},
        {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 2},
        {},
        {},
        {},
        {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
        {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3},
        {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}
    };
    /** unlockMasks[side][column]: bit i - 1 set when item i is offered; the column is the level. */
    public static long[][] unlockMasks = {
        {0x1FF, 0x1FF, 0x1FF, 0x1FF, 0x1FF, 0x1FF, 0x1FF},
    };
}
