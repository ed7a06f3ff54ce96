/*
 * Builds one of seven levels, numbered 0 to 6, from fixed data: registers its areas with
 * HG.addArea, pairs some of them with HG.linkAreas, then places objects and spawns one unit for
 * the active player. Any other level number does nothing. When fromSave is true, the objects and
 * unit inside each !fromSave block are skipped, but the areas, links and the few placements
 * outside those blocks are still made. linkAreas takes the first addArea argument as an area's
 * index, and these indices run from 0 upward in each level, so renumbering an area means checking
 * every link that names it.
 */
package app.game;

import unnamed.HG;

public final class Levels {

    /**
     * The level tests are separate ifs, but the values are distinct, so exactly one block runs for
     * 0 to 6. In every level the areas with sixth argument 100 come last, with fifth argument 65
     * or more, third boolean true, fourth false and last argument -1. The other areas have fifth
     * and sixth arguments from 1 to 3 and fourth boolean true, and their last argument is -1
     * exactly when the third boolean is true. Each level links exactly one area of the first kind.
     */
    public static void loadLevel(int level, boolean fromSave) {
        if (level == 0) {
            // Area 0 is the only area here with small fifth and sixth arguments; areas 1 to 4 all
            // take sixth argument 100.
            HG.addArea(0, 10, 15, 14, 12, 1, 1, true, true, true, true, -1);
            HG.addArea(1, 0, 0, 10, 10, 97, 100, false, false, true, false, -1);
            HG.addArea(2, 0, 10, 10, 17, 65, 100, false, false, true, false, -1);
            HG.addArea(3, 10, 0, 14, 10, 81, 100, false, false, true, false, -1);
            HG.addArea(4, 10, 10, 14, 5, 67, 100, false, false, true, false, -1);
            HG.linkAreas(0, 2);
            if (!fromSave) {
                HG.placeObject(14, 17, 13, true);
                HG.placeObject(18, 20, 26, false);
                HG.placeObject(12, 19, 16, true);
                HG.placeObject(15, 15, 33, true);
                HG.placeObject(12, 23, 17, false);
                HG.placeObject(15, 12, 42, false);
                HG.placeObject(18, 13, 42, false);
                HG.placeObject(21, 12, 42, true);
                HG.placeObject(0, 8, 43, false);
                UnitTable.spawnUnit(16, 20, HG.activePlayer);
            }
        }
        if (level == 1) {
            HG.addArea(0, 10, 0, 10, 10, 1, 2, true, true, true, true, -1);
            HG.addArea(1, 20, 0, 10, 10, 2, 1, true, true, true, true, -1);
            HG.addArea(2, 10, 10, 10, 10, 3, 1, true, true, true, true, -1);
            HG.addArea(3, 0, 0, 10, 25, 65, 100, false, false, true, false, -1);
            HG.addArea(4, 10, 20, 10, 5, 66, 100, true, false, true, false, -1);
            HG.addArea(5, 20, 10, 10, 10, 67, 100, true, true, true, false, -1);
            // Area 6 repeats every argument of area 5 except the index and the first two booleans.
            // Neither area is linked.
            HG.addArea(6, 20, 10, 10, 10, 67, 100, false, false, true, false, -1);
            HG.addArea(7, 20, 20, 10, 5, 66, 100, false, false, true, false, -1);
            HG.linkAreas(0, 1);
            HG.linkAreas(0, 2);
            HG.linkAreas(0, 3);
            if (!fromSave) {
                HG.placeObject(14, 17, 13, false);
                HG.placeObject(24, 17, 41, false);
                HG.placeObject(25, 13, 41, false);
                HG.placeObject(27, 17, 41, true);
                HG.placeObject(9, 21, 43, true);
                HG.placeObject(15, 3, 26, false);
                HG.placeObject(12, 7, 9, false);
                UnitTable.spawnUnit(12, 4, HG.activePlayer);
            }
        }
        if (level == 2) {
            HG.addArea(0, 10, 18, 14, 8, 3, 2, true, true, true, true, -1);
            // Areas 1 and 2 have the third boolean false, so they carry 5 and 9 as last argument
            // instead of -1.
            HG.addArea(1, 16, 10, 8, 8, 2, 1, true, true, false, true, 5);
            HG.addArea(2, 24, 10, 12, 16, 1, 1, true, true, false, true, 9);
            HG.addArea(3, 0, 0, 10, 10, 97, 100, false, false, true, false, -1);
            HG.addArea(4, 10, 0, 26, 10, 81, 100, false, false, true, false, -1);
            HG.addArea(5, 0, 10, 10, 16, 65, 100, false, false, true, false, -1);
            HG.addArea(6, 10, 10, 6, 8, 67, 100, false, false, true, false, -1);
            HG.linkAreas(0, 1);
            HG.linkAreas(0, 2);
            HG.linkAreas(0, 5);
            if (!fromSave) {
                HG.placeObject(12, 21, 26, false);
                HG.placeObject(19, 20, 9, true);
                HG.placeObject(16, 23, 13, false);
                HG.placeObject(12, 18, 11, true);
                HG.placeObject(16, 18, 31, true);
                HG.placeObject(11, 11, 41, false);
                HG.placeObject(11, 14, 41, false);
                HG.placeObject(0, 8, 43, false);
                UnitTable.spawnUnit(19, 24, HG.activePlayer);
            }
        }
        if (level == 3) {
            HG.addArea(0, 14, 10, 8, 5, 3, 2, true, true, true, true, -1);
            HG.addArea(1, 16, 15, 10, 10, 1, 1, true, true, true, true, -1);
            HG.addArea(2, 10, 15, 6, 10, 2, 1, true, true, false, true, 5);
            HG.addArea(3, 0, 0, 10, 10, 97, 100, false, false, true, false, -1);
            HG.addArea(4, 10, 0, 16, 10, 81, 100, false, false, true, false, -1);
            HG.addArea(5, 0, 10, 10, 15, 65, 100, false, false, true, false, -1);
            HG.addArea(6, 10, 10, 4, 5, 67, 100, false, false, true, false, -1);
            HG.addArea(7, 22, 10, 4, 5, 67, 100, false, true, true, false, -1);
            HG.linkAreas(0, 1);
            // Area 1 appears in two links here, with area 2 passed first in the second one.
            HG.linkAreas(2, 1);
            HG.linkAreas(0, 4);
            if (!fromSave) {
                HG.placeObject(11, 11, 42, false);
                HG.placeObject(11, 13, 42, false);
                HG.placeObject(23, 11, 42, true);
                HG.placeObject(23, 13, 42, false);
                UnitTable.spawnUnit(21, 20, HG.activePlayer);
            }
        }
        if (level == 4) {
            // The area with third boolean false is area 0 in this level, with last argument 8, and
            // is linked from area 1.
            HG.addArea(0, 11, 11, 11, 16, 2, 1, true, true, false, true, 8);
            HG.addArea(1, 22, 19, 14, 8, 3, 2, true, true, true, true, -1);
            HG.addArea(2, 28, 11, 8, 8, 1, 1, true, true, true, true, -1);
            HG.addArea(3, 0, 0, 11, 11, 97, 100, false, false, true, false, -1);
            HG.addArea(4, 11, 0, 25, 11, 81, 100, false, false, true, false, -1);
            HG.addArea(5, 0, 11, 11, 16, 65, 100, false, false, true, false, -1);
            HG.addArea(6, 22, 11, 6, 8, 68, 100, false, true, true, false, -1);
            HG.linkAreas(1, 0);
            HG.linkAreas(1, 2);
            HG.linkAreas(2, 6);
            if (!fromSave) {
                // Here the unit is spawned before the objects are placed, the reverse of the other
                // levels.
                UnitTable.spawnUnit(32, 14, HG.activePlayer);
                HG.placeObject(30, 13, 15, true);
                HG.placeObject(29, 15, 15, false);
                HG.placeObject(34, 11, 13, true);
                HG.placeObject(34, 13, 14, true);
                HG.placeObject(34, 16, 13, true);
                HG.placeObject(24, 20, 15, true);
                HG.placeObject(34, 20, 13, false);
                HG.placeObject(30, 20, 14, false);
                HG.placeObject(27, 23, 15, false);
                HG.placeObject(31, 23, 13, false);
                HG.placeObject(34, 24, 14, false);
                HG.placeObject(24, 24, 14, false);
            }
            // These four placements sit outside the fromSave check, so they run on every load,
            // including one from a save.
            HG.placeObject(0, 9, 43, false);
            HG.placeObject(23, 11, 43, false);
            HG.placeObject(26, 17, 41, false);
            HG.placeObject(26, 12, 41, true);
        }
        if (level == 5) {
            HG.addArea(0, 5, 10, 10, 10, 1, 1, true, true, true, true, -1);
            // Areas 1, 3 and 4 have the third boolean false and carry 8, 7 and 7 as last argument.
            HG.addArea(1, 15, 10, 14, 10, 2, 2, true, true, false, true, 8);
            HG.addArea(2, 5, 20, 24, 3, 3, 3, true, true, true, true, -1);
            HG.addArea(3, 5, 23, 12, 10, 2, 2, true, true, false, true, 7);
            HG.addArea(4, 17, 23, 12, 10, 1, 1, true, true, false, true, 7);
            HG.addArea(5, 0, 0, 29, 10, 81, 100, false, false, true, false, -1);
            HG.addArea(6, 0, 10, 5, 23, 82, 100, false, false, true, false, -1);
            HG.linkAreas(0, 1);
            HG.linkAreas(0, 2);
            HG.linkAreas(1, 2);
            HG.linkAreas(2, 3);
            HG.linkAreas(2, 4);
            HG.linkAreas(0, 5);
            if (!fromSave) {
                UnitTable.spawnUnit(12, 12, HG.activePlayer);
                HG.placeObject(9, 11, 16, false);
                HG.placeObject(9, 15, 26, false);
                HG.placeObject(6, 14, 25, true);
                HG.placeObject(5, 10, 31, false);
                HG.placeObject(5, 12, 31, false);
                HG.placeObject(12, 10, 31, true);
                HG.placeObject(7, 18, 3, true);
                HG.placeObject(5, 16, 37, false);
                HG.placeObject(25, 20, 8, true);
            }
        }
        if (level == 6) {
            HG.addArea(0, 5, 12, 4, 8, 3, 2, true, true, true, true, -1);
            HG.addArea(1, 9, 8, 8, 8, 1, 3, true, true, true, true, -1);
            HG.addArea(2, 9, 16, 12, 8, 2, 1, true, true, true, true, -1);
            HG.addArea(3, 13, 0, 16, 8, 2, 1, true, true, false, true, 9);
            HG.addArea(4, 17, 8, 12, 8, 3, 3, true, true, false, true, 7);
            HG.addArea(5, 21, 16, 8, 8, 1, 2, true, true, false, true, 5);
            HG.addArea(6, 0, 0, 5, 12, 82, 100, false, false, true, false, -1);
            HG.addArea(7, 0, 12, 5, 8, 68, 100, false, false, true, false, -1);
            HG.addArea(8, 0, 20, 5, 4, 82, 100, false, false, true, false, -1);
            HG.addArea(9, 5, 0, 8, 8, 67, 100, false, false, true, false, -1);
            HG.addArea(10, 5, 8, 4, 4, 67, 100, false, false, true, false, -1);
            HG.addArea(11, 5, 20, 4, 4, 67, 100, true, false, true, false, -1);
            // Twelve areas, 0 to 11, and nine links; of areas 6 to 11 only area 7 is linked.
            HG.linkAreas(0, 7);
            HG.linkAreas(0, 1);
            HG.linkAreas(0, 2);
            HG.linkAreas(1, 2);
            HG.linkAreas(1, 3);
            HG.linkAreas(1, 4);
            HG.linkAreas(2, 4);
            HG.linkAreas(2, 5);
            HG.linkAreas(3, 4);
            if (!fromSave) {
                UnitTable.spawnUnit(12, 16, HG.activePlayer);
                HG.placeObject(16, 19, 26, false);
                HG.placeObject(16, 17, 4, false);
                HG.placeObject(10, 8, 8, true);
                HG.placeObject(10, 20, 15, false);
                HG.placeObject(10, 16, 25, false);
            }
            // As in level 4, these three placements run whether or not the level comes from a
            // save.
            HG.placeObject(6, 22, 41, false);
            HG.placeObject(6, 9, 41, true);
            HG.placeObject(6, 2, 41, false);
        }
    }
}
