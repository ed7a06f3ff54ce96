/*
 * Checks level loading, path linking, unit movement, and save and continue against the static
 * tables the game fills. Unit 0's row in UnitTable.units holds 1 at index 0 and x, y at indices 1
 * and 2. Objects occupy UnitState.stateTable columns from 1 on, with rows 1 and 2 as their
 * coordinates. walk() steps unit 0 directly instead of waiting on the game loop.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** Levels as HG lays them: LoadTask runs while the test holds the loop's lock. */
public class GameTest {
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    /**
     * Advances unit 0 by a fixed number of updates, so a test can check where the walk ends.
     */
    private static void walk(int updates) {
        for (int i = 0; i < updates; i++) {
            UnitTable.updateUnit(0);
        }
    }

    @Test
    public void everyLevelLaysItsAreasObjectsAndUnit() {
        synchronized (HG.canvas) {
            for (int level = 0; level < 7; level++) {
                Phone.load(level);
                assertTrue(HG.gameRunning);
                assertTrue(HG.mapWidth > 0 && HG.mapHeight > 0);
                assertEquals(1, UnitTable.units[0][0]);
                byte area = HG.getTerrain(UnitTable.units[0][1], UnitTable.units[0][2]);
                assertTrue(HG.hasTerrainFlag(area, 2));
                int objects = 0;
                // Objects run from index 1 until row 0 holds zero, and cellAt must map each
                // object's coordinates back to its own index.
                for (int k = 1; UnitState.stateTable[0][k] != 0; k++) {
                    assertEquals(k, HG.cellAt(UnitState.stateTable[1][k], UnitState.stateTable[2][k], false));
                    objects++;
                }
                assertTrue(objects > 0);
            }
            Phone.load(1);
            // On level 1, linking 0 to 2 must yield a path index, while linking 1 to 6 must leave
            // pathIndex at -1.
            HG.linkPath((byte) 0, (byte) 2, false);
            assertNotEquals(-1, HG.pathIndex);
            HG.linkPath((byte) 1, (byte) 6, false);
            assertEquals(-1, HG.pathIndex);
            // An array with room for exactly one entry must still accept the first insert.
            PriorityList.items = new int[1];
            PriorityList.size = 0;
            PriorityList.insert(1);
            assertEquals(1, PriorityList.size);
        }
    }

    @Test
    public void tryMoveRefusesOffMapOccupiedAndNonWalkingCells() {
        synchronized (HG.canvas) {
            Phone.load(0);
            // x = -1 lies off the map; (18,20) holds an object, as the save test reads a state at
            // that cell.
            assertFalse(UnitTable.tryMove(0, -1, 20, false));
            assertFalse(UnitTable.tryMove(0, 18, 20, false));
            assertFalse(UnitTable.tryMove(0, 12, 12, false));
            assertTrue(UnitTable.tryMove(0, 21, 24, false));
        }
    }

    @Test
    public void theUnitWalksToAnotherAreaAndAroundAnObject() {
        synchronized (HG.canvas) {
            Phone.load(1);
            assertTrue(UnitTable.tryMove(0, 14, 16, false));
            walk(400);
            assertEquals(14, UnitTable.units[0][1]);
            assertEquals(16, UnitTable.units[0][2]);

            Phone.load(0);
            assertTrue(UnitTable.tryMove(0, 21, 20, false));
            walk(400);
            assertEquals(21, UnitTable.units[0][1]);
            assertEquals(20, UnitTable.units[0][2]);
        }
    }

    @Test
    public void aSavedGameContinuesWithItsObjectsAndUnit() throws Exception {
        synchronized (HG.canvas) {
            HG.practiceMode = false;
            MenuScreen.runAction(14);
            HG.loadTask.join();
            // Moves the unit for 40 updates and records where it stands before saving.
            UnitTable.tryMove(0, 21, 24, false);
            walk(40);
            short x = UnitTable.units[0][1];
            short y = UnitTable.units[0][2];
            HG.execCommand(3, 0);
            assertTrue((SaveData.flags & 2) != 0);
            // Loading level 3 first shows that continuing restores level 0 itself, not whatever
            // level is loaded.
            Phone.load(3);
            MenuScreen.runAction(15);
            HG.loadTask.join();
            assertEquals(0, HG.level);
            assertEquals(x, UnitTable.units[0][1]);
            assertEquals(y, UnitTable.units[0][2]);
            assertEquals(26, UnitState.stateTable[0][HG.cellAt(18, 20, false)]);
        }
        // a saved game cut short fails to load: the phone shows the error over the menu
        Util.openRecordOutput(4).writeInt(0);
        Util.commitRecord();
        MenuScreen.runAction(15);
        HG.loadTask.join();
        // Waits for the Alert to become current, then puts the canvas back.
        Thread.sleep(200);
        assertTrue(Display.getDisplay(HG.instance).getCurrent() instanceof Alert);
        Display.getDisplay(HG.instance).setCurrent(HG.canvas);
        Thread.sleep(200);
    }
}
