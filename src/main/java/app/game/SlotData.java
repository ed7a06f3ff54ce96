package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.HG;

/**
 * Foes (unit ids 100-199, primaryEntries row id - 100) and friends (ids 200 up,
 * secondaryEntries row id - 200), row i being foe i of GameData.itemInfo or friend i of
 * GameData.skillInfo. A row: [0] the unit's slot in UnitTable.units, [1] 0 gone, 1 on the way,
 * 2 waiting for seat [13], 4 seated at seat [13]; [9] reserves left; [21] a foe's stat.
 * Seats are the level's objects whose action (GameData.unitTypes [17]) is 2 or 10, in the order
 * they were placed; HG.slotStates[seat]: 0 free, 2 a friend waits for it, 4 a friend sits there.
 * Units come in along GameData.routes[level][0] and leave along it backwards.
 */
public final class SlotData {
    public static short[][] primaryEntries;
    public static short[][] secondaryEntries;
    public static int enemyCount;
    public static int allyCount;
    static int spawnedEnemies;
    static int spawnedAllies;

    /** Empties both sides and the seats for a level. */
    public static void clear() {
        // 10 rows per side. Foes have 22 fields and friends 14, and save and load move all of
        // them.
        primaryEntries = new short[10][22];
        secondaryEntries = new short[10][14];
        enemyCount = allyCount = spawnedEnemies = spawnedAllies = 0;
        // One state per seat: 12 with slotTable as shown.
        HG.slotStates = new int[GameData.slotTable.length];
        Battle.allyHp = new int[Battle.friendlyCount];
        Battle.enemyHp = new int[Battle.hostileCount];
    }

    /** Both sides, the seats and the hit points, for a saved game. */
    public static void save(DataOutputStream out) throws IOException {
        // Must stay in the same order as load.
        out.writeInt(spawnedEnemies);
        out.writeInt(spawnedAllies);
        out.writeInt(enemyCount);
        out.writeInt(allyCount);
        // All 10 rows are written, whatever the counts are.
        for (int i = 0; i < 10; i++) {
            for (int f = 0; f < 22; f++) {
                out.writeShort(primaryEntries[i][f]);
            }
            for (int f = 0; f < 14; f++) {
                out.writeShort(secondaryEntries[i][f]);
            }
        }
        for (int s = 0; s < HG.slotStates.length; s++) {
            out.writeInt(HG.slotStates[s]);
        }
        for (int i = 0; i < Battle.friendlyCount; i++) {
            out.writeInt(Battle.allyHp[i]);
        }
        for (int i = 0; i < Battle.hostileCount; i++) {
            out.writeInt(Battle.enemyHp[i]);
        }
    }

    public static void load(DataInputStream in) throws IOException {
        spawnedEnemies = in.readInt();
        spawnedAllies = in.readInt();
        enemyCount = in.readInt();
        allyCount = in.readInt();
        for (int i = 0; i < 10; i++) {
            for (int f = 0; f < 22; f++) {
                primaryEntries[i][f] = in.readShort();
            }
            for (int f = 0; f < 14; f++) {
                secondaryEntries[i][f] = in.readShort();
            }
        }
        for (int s = 0; s < HG.slotStates.length; s++) {
            HG.slotStates[s] = in.readInt();
        }
        for (int i = 0; i < Battle.friendlyCount; i++) {
            Battle.allyHp[i] = in.readInt();
        }
        for (int i = 0; i < Battle.hostileCount; i++) {
            Battle.enemyHp[i] = in.readInt();
        }
    }

    /** The next friend (or foe) appears outside; it sets off when its countdown ends (state 11). */
    public static void spawn(boolean ally) {
        int i = ally ? spawnedAllies : spawnedEnemies;
        // Each table row spawns at most once. Row i is always the i-th spawned, so it matches
        // table row i.
        if (i >= (ally ? Battle.friendlyCount : Battle.hostileCount)) {
            return;
        }
        short[] route = GameData.routes[HG.level][0];
        // Id 200 + i or 100 + i lets entry() find the row again.
        int unit = UnitTable.addUnit(route[0], route[1], (ally ? 200 : 100) + i, 0);
        // State 11 with a countdown of 10 frames: when it ends, moveSlot starts the walk in.
        UnitTable.units[unit][14] = 11;
        UnitTable.units[unit][7] = 10;
        short[] entry = ally ? secondaryEntries[i] : primaryEntries[i];
        entry[0] = (short) unit;
        entry[1] = 1;
        // One reserve each (Battle.hasReserveA/B).
        entry[9] = 1;
        // -1 means no seat.
        entry[13] = -1;
        if (ally) {
            spawnedAllies++;
            allyCount++;
            Battle.allyHp[i] = GameData.skillInfo[i][0] * 100;
        } else {
            spawnedEnemies++;
            enemyCount++;
            // Strength in hundredths: strength 10 gives 1000.
            Battle.enemyHp[i] = GameData.itemInfo[i][0] * 100;
            entry[21] = GameData.itemInfo[i][5];
        }
        PriorityList.insert((ally ? 200 : 100) + i);
    }

    private static short[] entry(int unit) {
        int id = UnitTable.units[unit][0];
        // unit must hold a friend or foe (id 100 and up), or the row index is negative.
        return id >= 200 ? secondaryEntries[id - 200] : primaryEntries[id - 100];
    }

    private static boolean atTarget(int unit) {
        short[] u = UnitTable.units[unit];
        // At the target cell, with [3] and [4] both 0.
        return u[1] == u[18] && u[2] == u[19] && u[3] == 0 && u[4] == 0;
    }

    /** Sets off along the route: in (state 101) or back out (state 112). */
    private static void walkRoute(int unit, boolean out) {
        short[] route = GameData.routes[HG.level][0];
        // Index of the last x, y pair: a 6-short route gives 2.
        int last = route.length / 2 - 1;
        UnitTable.units[unit][14] = (short) (out ? 112 : 101);
        // Outward, [20] is 128 + (last << 8): last 2 gives 640. Inward it is 0.
        UnitTable.units[unit][20] = (short) (out ? 128 + (last << 8) : 0);
        // Walking in heads for the route's last point, walking out for its first.
        UnitTable.tryMove(unit, route[out ? 0 : last * 2], route[out ? 1 : last * 2 + 1], true);
    }

    /** The object (from 1) that is seat number seat, 0 for none. */
    public static int seatObject(int seat) {
        // Objects are listed from k = 1 up to the first type 0. seat counts down only on seat
        // objects: with actions 2, 3, 10 at k = 1, 2, 3, seat 1 is k = 3.
        for (int k = 1; k < UnitState.stateTable[0].length && UnitState.stateTable[0][k] != 0; k++) {
            int action = GameData.unitTypes[UnitState.stateTable[0][k]][17];
            if ((action == 2 || action == 10) && seat-- == 0) {
                return k;
            }
        }
        return 0;
    }

    /** Where a unit stands to use object k: its action point. */
    static int[] actionPoint(int k) {
        short[] type = GameData.unitTypes[UnitState.stateTable[0][k]];
        boolean rotated = (UnitState.stateTable[5][k] & 1) != 0;
        // Rotation swaps the offsets: offsets (0, 2) on an object at (5, 7) give (5, 9), or (7, 7)
        // when rotated.
        return new int[] {UnitState.stateTable[1][k] + type[rotated ? 21 : 20], UnitState.stateTable[2][k] + type[rotated ? 20 : 21]};
    }

    /** The friend's own seat (friend i, seat i) when it is free. */
    private static void bindSeat(int i) {
        // Friend i only ever takes seat i. If that seat is missing or taken, [13] stays -1.
        if (seatObject(i) != 0 && HG.slotStates[i] == 0) {
            HG.slotStates[i] = 2;
            secondaryEntries[i][13] = (short) i;
        }
    }

    /** Friend i walks to its seat's object and will sit there (state 20). */
    private static void sit(int i) {
        int unit = secondaryEntries[i][0];
        int k = seatObject(secondaryEntries[i][13]);
        int[] point = actionPoint(k);
        UnitTable.units[unit][14] = 20;
        UnitTable.units[unit][25] = (short) k;
        UnitTable.units[unit][7] = 20;
        UnitTable.tryMove(unit, point[0], point[1], true);
    }

    /** The seat is free again and a friend that waited for it has none; one who sits there keeps it. */
    public static void releaseSlot(int slot) {
        // A seated friend keeps its seat. An out-of-range slot, such as -1, is ignored.
        if (slot >= 0 && slot < HG.slotStates.length && HG.slotStates[slot] != 4) {
            freeSeat(slot);
        }
    }

    /** The seat is free again; a friend that waited for it or sat there has none. */
    private static void freeSeat(int slot) {
        if (slot < 0 || slot >= HG.slotStates.length) {
            return;
        }
        HG.slotStates[slot] = 0;
        for (int i = 0; i < 10; i++) {
            // Every friend bound to the seat returns to waiting, state 2, without a seat.
            if (secondaryEntries[i][1] != 0 && secondaryEntries[i][13] == slot) {
                secondaryEntries[i][13] = -1;
                secondaryEntries[i][1] = 2;
            }
        }
    }

    /** The friend on unit slot unit gets up from its seat and waits again. */
    public static void detach(int unit) {
        // Also frees the seat when the friend is already seated.
        freeSeat(entry(unit)[13]);
    }

    /**
     * At the seat object standing at (x, y): the friend waiting for it walks there and sits.
     * Returns whether one did.
     */
    public static boolean tryPlace(byte x, byte y, int slot) {
        // Stops at the first seat number with no object.
        for (int seat = 0; seatObject(seat) != 0; seat++) {
            int k = seatObject(seat);
            // Only a seat bound to a waiting friend, state 2, takes one.
            if (UnitState.stateTable[1][k] == x && UnitState.stateTable[2][k] == y && HG.slotStates[seat] == 2) {
                for (int i = 0; i < 10; i++) {
                    // Only the first matching friend sits.
                    if (secondaryEntries[i][1] == 2 && secondaryEntries[i][13] == seat) {
                        sit(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Seats in the given state. */
    public static int countEntries(int state) {
        int count = 0;
        for (int s = 0; s < HG.slotStates.length; s++) {
            if (HG.slotStates[s] == state) {
                count++;
            }
        }
        return count;
    }

    /** Friends in the given state (4: seated). */
    public static int countType(int state) {
        int count = 0;
        for (int i = 0; i < 10; i++) {
            if (secondaryEntries[i][1] == state) {
                count++;
            }
        }
        return count;
    }

    /** A friend or foe outside sets off along the route (state 11 ended). */
    public static void spawnSlot(int unit) {
        walkRoute(unit, false);
    }

    /** A timed state ended: outside, set off; lurking (1), go; on the way to a seat (20), look for the way again. */
    public static void moveSlot(int unit) {
        short[] u = UnitTable.units[unit];
        if (u[14] == 11) {
            walkRoute(unit, false);
        } else if (u[14] == 1) {
            walkRoute(unit, true);
        } else if (u[14] == 20 && !atTarget(unit)) {
            UnitTable.tryMove(unit, u[18], u[19], true);
        }
    }

    /** What a unit does when it has come where it went, or its countdown [7] has ended. */
    public static void updateSlot(int unit) {
        short[] u = UnitTable.units[unit];
        short[] entry = entry(unit);
        boolean ally = u[0] >= 200;
        if (u[14] == 101 && atTarget(unit)) {
            // in: a foe lurks for a while, a friend waits for its seat
            u[14] = (short) (ally ? 0 : 1);
            // A friend waits 600 frames for a seat. A foe lurks 400 frames (state 1), then
            // moveSlot sends it out.
            u[7] = (short) (ally ? 600 : 400);
            if (ally) {
                entry[1] = 2;
                // If bindSeat finds no seat, [13] stays -1 and the friend waits until its
                // countdown ends.
                bindSeat(u[0] - 200);
            }
        } else if (u[14] == 112 && atTarget(unit)) {
            UnitTable.removeUnit(unit);
        } else if (u[14] == 20) {
            if (atTarget(unit)) {
                u[14] = 30;
                u[7] = 600;
                entry[1] = 4;
                // entry[13] is a valid seat here: only tryPlace, with a bound seat, starts state
                // 20.
                HG.slotStates[entry[13]] = 4;
                // The sprite frame is set to the object's index [25].
                UnitTable.setSpriteFrame(unit, u[25]);
            } else {
                // Not there yet: after 20 frames moveSlot retries the path.
                u[7] = 20;
            }
        } else if ((u[14] == 0 || u[14] == 30) && u[7] <= 0) {
            // waited too long, or sat long enough: the friend goes
            freeSeat(entry[13]);
            entry[1] = 1;
            // -1: the unit stands at no object.
            u[25] = -1;
            walkRoute(unit, true);
        }
    }
}
