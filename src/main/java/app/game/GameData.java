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
    /** Foes: [0] strength, [1] name (text id), [2] image and [3] its frame, [4] reward, [5] stat (Board). */
    public static short[][] itemInfo = {
        {10, 240, 61, 0, 20, 40}, {15, 241, 61, 1, 30, 60}, {20, 242, 61, 2, 40, 80}, {12, 243, 61, 3, 25, 50},
    };
    /**
     * Friends: [0] need, [1] name (text id), [2] image and [3] its frame, [4] reward, [5] to [8]
     * how many of each of the four colours the friend likes (Board.computeScore).
     */
    public static short[][] skillInfo = {
        {10, 230, 60, 0, 20, 2, 1, 1, 0}, {12, 231, 60, 1, 25, 0, 2, 1, 1}, {15, 232, 60, 2, 30, 1, 1, 0, 2},
        {8, 233, 60, 3, 15, 1, 0, 2, 1},
    };
    /** routes[level][route]: x, y pairs from the map's edge to the room the player starts in. */
    public static short[][][] routes = {
        {{0, 21, 10, 21}}, {{9, 0, 9, 4, 10, 4}}, {{0, 25, 10, 25}}, {{21, 0, 21, 15}}, {{32, 0, 32, 11}},
        {{11, 0, 11, 10}}, {{0, 15, 12, 15, 12, 16}},
    };
    /** Sides: [6] the percentage of an item's cost that the side pays. */
    public static short[][] sideStats = {
        {0, 0, 0, 0, 0, 0, 85},
    };
    /** Seats, as the slot list names them: the seat's number. */
    public static short[][] slotTable = {
        {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12},
    };
    /**
     * stages[level][stage], from [5] elapsed frames on: [0] friends and [1] foes that come, [4]
     * how many friends must sit for the stage to be done (the level is won at its last stage).
     */
    public static short[][][] stages = {
        {{1, 0, 0, 0, 1, 0}, {1, 1, 0, 0, 1, 300}}, {{1, 0, 0, 0, 1, 0}, {1, 1, 0, 0, 1, 300}},
        {{1, 0, 0, 0, 1, 0}, {1, 1, 0, 0, 2, 300}}, {{0, 1, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 300}},
        {{1, 0, 0, 0, 1, 0}, {1, 1, 0, 0, 2, 300}}, {{1, 1, 0, 0, 1, 0}, {1, 1, 0, 0, 2, 300}},
        {{1, 1, 0, 0, 1, 0}, {1, 1, 0, 0, 1, 300}},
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
