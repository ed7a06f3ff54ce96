package app.game;

/** Enemies (ids 100-199, row id-100) and allies (ids 200 up, row id-200). */
public final class SlotData {
    public static short[][] primaryEntries;
    public static short[][] secondaryEntries;
    public static int enemyCount;
    public static int allyCount;

    public static int countEntries(int state) {
        return 0;
    }

    public static int countType(int state) {
        return 0;
    }

    public static void detach(int unit) {
    }

    public static void moveSlot(int unit) {
    }

    public static void releaseSlot(int slot) {
    }

    public static void spawnSlot(int unit) {
    }

    public static boolean tryPlace(byte x, byte y, int slot) {
        return false;
    }

    public static void updateSlot(int unit) {
    }
}
