package app.game;

/** The objects on the map: stateTable[row][object]. */
public final class UnitState {
    public static byte[][] stateTable;
    public static int[] stock;

    public static void resetState(int object, int state) {
        // Row 4 holds the object's state; only its low 8 bits are kept.
        stateTable[4][object] = (byte) state;
    }
}
