/*
 * Drives HG's level logic through the shared headless phone: each test lays a level with
 * Phone.load, sets fields of SlotData, UnitTable, ActionMenu and HG by hand, and then either steps
 * units itself or waits on the running game loop. Steps that change or read level state run while
 * holding the HG.canvas monitor, and every waitFor call runs outside it, so the loop can only
 * advance between those blocks if it takes the same monitor. Static game state outlives each test,
 * so a test sets every value it later checks.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** Friends, foes, seats, battles and stages on a level that HG runs. */
public class LevelTest {
    /**
     * Phone.start returns at once when HG.instance exists, so every test after the first reuses
     * the same running MIDlet.
     */
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    /** Runs the game loop until done says so, at most 20 seconds. */
    private interface Condition {
        boolean done();
    }

    /**
     * Polls every 50 ms up to 400 times, about 20 seconds, then asserts the condition once more so
     * that a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.done(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.done());
    }

    /**
     * Copies only the first targetCount entries, since entries past targetCount are not part of
     * the list last built; with targetCount 3 the result has three bytes.
     */
    private static byte[] targets() {
        byte[] list = new byte[ActionMenu.targetCount];
        System.arraycopy(ActionMenu.targetList, 0, list, 0, list.length);
        return list;
    }

    @Test
    public void friendsComeInWaitAndSitWhenCalledToTheirSeat() throws Exception {
        synchronized (HG.canvas) {
            Phone.load(0);
        }
        // The lock is released before waiting so the loop can move the first secondary entry to
        // state 2 after the load.
        waitFor(() -> SlotData.secondaryEntries[0][1] == 2);
        assertEquals(10, UnitTable.units[SlotData.secondaryEntries[0][0]][1]);
        assertEquals(2, HG.slotStates[0]);
        synchronized (HG.canvas) {
            // Placing at 14, 17 with -1 must succeed; the loop then has to bring exactly one entry
            // to type 4 and move slot 0 from state 2 to 4.
            assertTrue(SlotData.tryPlace((byte) 14, (byte) 17, -1));
        }
        waitFor(() -> SlotData.countType(4) == 1);
        assertEquals(4, HG.slotStates[0]);
    }

    @Test
    public void aLoadedLevelStartsWithNoMeterRoundAndNoResultList() {
        synchronized (HG.canvas) {
            // Both flags are set before the load so the assertions prove that load clears them.
            HG.meterActive = HG.showResult = true;
            Phone.load(5);
            assertFalse(HG.meterActive);
            assertFalse(HG.showResult);
        }
    }

    @Test
    public void targetListsHoldTheFriendsAndFoesOfEachMode() {
        synchronized (HG.canvas) {
            Phone.load(5);
            // With the first entry in state 4 and one more entry spawned, mode 1 lists 1, 2, 3 and
            // mode 3 lists 0, 1.
            SlotData.secondaryEntries[0][1] = 4;
            SlotData.spawn(false);
            ActionMenu.initMenu(1);
            assertArrayEquals(new byte[] {1, 2, 3}, targets());
            ActionMenu.initMenu(3);
            assertArrayEquals(new byte[] {0, 1}, targets());
            // Mode 4 is read inside a battle: phase 11, action 4 and battle slot 1 narrow the list
            // to entry 0.
            HG.phase = 11;
            HG.action = 4;
            HG.battleSlot = 1;
            ActionMenu.initMenu(4);
            assertArrayEquals(new byte[] {0}, targets());
            // Phase goes back to 0 because HG's static fields outlive the test.
            HG.phase = 0;
        }
    }

    @Test
    public void slotListsFollowTheSeatsAndTheFriendsInThem() {
        synchronized (HG.canvas) {
            Phone.load(5);
            // No seat is filled yet on level 5, so mode 4 lists nothing.
            ActionMenu.buildTargetList(4, -1);
            assertEquals(0, ActionMenu.selectionCount);
            // Seats 0 and 1 are both set to state 4 and one spawned entry goes in each, with field
            // 13 holding the seat index and field 14 of its unit set to 30.
            HG.slotStates[0] = HG.slotStates[1] = 4;
            for (int i = 0; i < 2; i++) {
                SlotData.spawn(true);
                SlotData.secondaryEntries[i][1] = 4;
                SlotData.secondaryEntries[i][13] = (short) i;
                UnitTable.units[SlotData.secondaryEntries[i][0]][14] = 30;
            }
            ActionMenu.buildTargetList(2, -1);
            assertEquals(2, ActionMenu.selectionCount);
            assertEquals(0, ActionMenu.selectionCursor);
            // With field 14 of the second entry's unit at 0, rebuilding the list moves the cursor
            // from row 0 to row 1.
            UnitTable.units[SlotData.secondaryEntries[1][0]][14] = 0;
            ActionMenu.buildTargetList(2, -1);
            assertEquals(1, ActionMenu.selectionCursor);
        }
    }

    @Test
    public void aBattleEndsInADefeatThatAReserveOutlasts() {
        synchronized (HG.canvas) {
            Phone.load(5);
            // The foe is the unit that the first primary entry points to; it starts with 100 in
            // field 0.
            int foe = SlotData.primaryEntries[0][0];
            assertEquals(100, UnitTable.units[foe][0]);
            HG.phase = 11;
            HG.action = 4;
            HG.battleSlot = 0;
            HG.attackB = 500;
            // A move of unit 0 onto its own coordinates comes before each battle step, as in the
            // seat test below.
            UnitTable.tryMove(0, UnitTable.units[0][1], UnitTable.units[0][2], false);
            int score = HG.score;
            // Trace of the first battle: one update keeps phase 11, the second returns to phase 0
            // and adds 20 to the score, while Battle.enemyHp[0] stands at 1000 and the foe still
            // has 100 in field 0.
            UnitTable.updateUnit(0);
            assertEquals(11, HG.phase);
            UnitTable.updateUnit(0);
            assertEquals(0, HG.phase);
            assertEquals(score + 20, HG.score);
            assertEquals(1000, Battle.enemyHp[0]);
            assertEquals(100, UnitTable.units[foe][0]);

            // A second battle from phase 11, with attackB not set again, takes two updates and
            // this time leaves the foe at 0 and no enemies counted.
            HG.phase = 11;
            for (int i = 0; i < 2; i++) {
                UnitTable.updateUnit(0);
            }
            assertEquals(0, HG.phase);
            assertEquals(0, UnitTable.units[foe][0]);
            assertEquals(0, SlotData.enemyCount);
        }
    }

    @Test
    public void theCheckObjectReleasesASeatThatNobodyWaitsForAndLeavesAFriendWhoSits() {
        synchronized (HG.canvas) {
            Phone.load(2);
            // Stage 1 of level 2, with one entry seated in slot 0 and slot 1 in state 2.
            HG.stageIndex = 1;
            SlotData.spawn(true);
            SlotData.secondaryEntries[0][1] = 4;
            SlotData.secondaryEntries[0][13] = 0;
            HG.slotStates[0] = 4;
            HG.slotStates[1] = 2;
            for (int slot = 0; slot < 2; slot++) {
                // The move and battle fields are set again on each pass because updateUnit can
                // change phase, as the battle test shows; pass 0 runs action 9 on slot 0, pass 1
                // on slot 1.
                UnitTable.tryMove(0, UnitTable.units[0][1], UnitTable.units[0][2], false);
                HG.phase = 10;
                HG.action = 9;
                HG.activeUnit = 2;
                HG.battleSlot = slot;
                UnitTable.updateUnit(0);
            }
            // Slot 0 keeps its seated entry and state 4, while slot 1, which no entry waits for,
            // falls to state 0.
            assertEquals(4, HG.slotStates[0]);
            assertEquals(1, SlotData.countType(4));
            assertEquals(0, HG.slotStates[1]);
        }
    }

    /**
     * Loads level 1 with 300 in elapsed and the first entry in state 4 under the lock, then waits
     * outside it for the loop to stop the game.
     */
    private static void win(boolean campaign) throws Exception {
        synchronized (HG.canvas) {
            HG.campaignMode = campaign;
            Phone.load(1);
            HG.elapsed = 300;
            SlotData.secondaryEntries[0][1] = 4;
        }
        waitFor(() -> !HG.gameRunning);
    }

    @Test
    public void aWinCountsToTheCampaignScoreOrToTheLevelsBestAndUnlocksTheNextLevel() throws Exception {
        // Cleared first because these statics persist across tests.
        HG.levelScores = new int[7];
        HG.totalScore = 0;
        SaveData.unlockMask = 0;
        win(true);
        assertEquals(HG.score, HG.totalScore);
        assertEquals(0, HG.levelScores[1]);
        // From a mask of 0, winning level 1 sets bits 1 and 2, giving 6.
        assertEquals(6, SaveData.unlockMask);
        assertEquals(131095, HG.getCurrentScreen().getItem(0)[3]);
        int campaignScore = HG.totalScore;
        // The challenge win writes its score to levelScores[1] for level 1 and leaves the campaign
        // total unchanged.
        win(false);
        assertEquals(HG.score, HG.levelScores[1]);
        assertEquals(campaignScore, HG.totalScore);
    }
}
