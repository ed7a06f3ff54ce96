package app.game;

public final class Battle {
    public static int[] allyHp;
    public static int[] enemyHp;
    public static int friendlyCount;
    public static int hostileCount;
    public static int pauseTimer;
    public static int[] hpA;
    public static int[] hpB;

    public static boolean isFriendlyActive(int i) {
        return false;
    }

    public static boolean isHostileActive(int i) {
        return false;
    }

    public static boolean isInRange(int i, int count) {
        return false;
    }

    public static boolean isAllyDown(int i) {
        return false;
    }

    public static boolean isEnemyDown(int i) {
        return false;
    }

    public static boolean hasReserveA(int slot) {
        return false;
    }

    public static boolean hasReserveB(int slot) {
        return false;
    }

    public static void onDefeatA(int slot) {
    }

    public static void onDefeatB(int slot) {
    }

    public static void removeA(int slot) {
    }

    public static void removeB(int slot) {
    }
}
