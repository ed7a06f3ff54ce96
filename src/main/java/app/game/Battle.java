package app.game;

import unnamed.HG;

/**
 * Friends (GameData.skillInfo rows) and foes (GameData.itemInfo rows) as the lists show them:
 * allyHp and enemyHp in hundredths of their row's [0]; 0 when absent. A battle (UnitTable phase
 * 11) lowers the one at HG.battleSlot; at 0 it is defeated: its reward [4] counts to the score,
 * then a reserve fills it again, or it leaves.
 */
public final class Battle {
    public static int[] allyHp;
    public static int[] enemyHp;
    /**
     * Read from the table lengths when the class loads: 4 friends and 4 foes with the tables
     * shown.
     */
    public static int friendlyCount = GameData.skillInfo.length;
    public static int hostileCount = GameData.itemInfo.length;
    public static int pauseTimer;

    /** Friend i sits at a seat. */
    public static boolean isFriendlyActive(int i) {
        return SlotData.secondaryEntries[i][1] == 4;
    }

    /** Foe i is in a battle now. */
    public static boolean isHostileActive(int i) {
        return HG.phase == 11 && HG.action == 4 && HG.battleSlot == i;
    }

    /** Foe i has come and is still there. */
    public static boolean isInRange(int i, int count) {
        // The count test comes first, so a row past count is never read.
        return i < count && SlotData.primaryEntries[i][1] != 0 && enemyHp[i] > 0;
    }

    public static boolean isAllyDown(int i) {
        return allyHp[i] <= 0;
    }

    public static boolean isEnemyDown(int i) {
        return enemyHp[i] <= 0;
    }

    public static void onDefeatA(int slot) {
        HG.score += GameData.skillInfo[slot][4];
    }

    public static void onDefeatB(int slot) {
        HG.score += GameData.itemInfo[slot][4];
    }

    /** Uses up a reserve: the friend is full again. */
    public static boolean hasReserveA(int slot) {
        // spawn gives each unit one reserve, so a unit can be refilled at most once.
        if (SlotData.secondaryEntries[slot][9] <= 0) {
            return false;
        }
        SlotData.secondaryEntries[slot][9]--;
        // Hit points are kept in hundredths: a need of 10 refills to 1000.
        allyHp[slot] = GameData.skillInfo[slot][0] * 100;
        return true;
    }

    public static boolean hasReserveB(int slot) {
        if (SlotData.primaryEntries[slot][9] <= 0) {
            return false;
        }
        SlotData.primaryEntries[slot][9]--;
        enemyHp[slot] = GameData.itemInfo[slot][0] * 100;
        return true;
    }

    /** The friend leaves: from its seat and along the route out. */
    public static void removeA(int slot) {
        short[] entry = SlotData.secondaryEntries[slot];
        if (entry[1] != 0) {
            // State 30 with countdown 0 makes updateSlot free the seat and send the friend out at
            // once.
            UnitTable.units[entry[0]][14] = 30;
            UnitTable.units[entry[0]][7] = 0;
            SlotData.updateSlot(entry[0]);
        }
    }

    /** The foe is chased away: it is gone at once. */
    public static void removeB(int slot) {
        short[] entry = SlotData.primaryEntries[slot];
        if (entry[1] != 0) {
            // A foe leaves with no walk out and no seat to free.
            UnitTable.removeUnit(entry[0]);
        }
    }
}
