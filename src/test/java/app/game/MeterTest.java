/*
 * Tests the colour meter of Board: startMeter lays level 5 and fires item 5 on unit 1 through
 * ActionMenu.handleAction, and the tests then call Board.tick themselves while holding the
 * HG.canvas monitor, setting Board's track, position and attempts by hand. A settled board hands
 * over to an ActionMenu list whose FIRE press is sent outside the lock and adds the board's score
 * to HG.score.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/** The colour meter as item kind 8 starts it, ticked as the game loop does (the test holds the loop). */
public class MeterTest {
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    /**
     * Callers hold the HG.canvas monitor; it fails at once if the action does not start the meter.
     */
    private static void startMeter() {
        Phone.load(5);
        HG.selectedItem = 5;
        HG.selectedUnit = 1;
        ActionMenu.handleAction(0, true, true);
        assertTrue(HG.meterActive);
    }

    /** Samples the colour under the position and lets the sample settle. */
    private static void sample() {
        Board.stage = 1;
        for (int i = 0; i < 5; i++) {
            Board.tick();
        }
    }

    @Test
    public void theBoardIsBuiltFromTheFoesStat() {
        synchronized (HG.canvas) {
            startMeter();
            // With the foe's stat at 40, the board allows 3 attempts per slot, a track of 39 cells
            // and a countdown of 119.
            assertEquals(40, SlotData.primaryEntries[0][21]);
            assertEquals(3, Board.maxAttempts);
            assertEquals(39, Board.trackLength);
            assertEquals(119, Board.countdown);
            // Counts track cells whose colour is in none of the four sequence slots: 13 of the 39.
            int absent = 0;
            for (int n = 0; n < Board.trackLength; n++) {
                boolean inSequence = false;
                for (int k = 0; k < 4; k++) {
                    inSequence |= Board.sequence[k] == Board.track[n];
                }
                absent += inSequence ? 0 : 1;
            }
            assertEquals(13, absent);
        }
    }

    @Test
    public void aMatchingSampleCountsAndAWrongOneClosesTheSlot() {
        synchronized (HG.canvas) {
            startMeter();
            Board.position = 5;
            // Putting the first sequence colour under the position makes the sample count one
            // attempt and clear the cell to -1.
            Board.track[5] = Board.sequence[0];
            sample();
            assertEquals(1, Board.attempts[0]);
            assertEquals(-1, Board.track[5]);
            assertTrue(isText(65553 + 2 * 3));
            Board.position = 7;
            // (sequence[0] + 1) % 4 always differs from sequence[0], so this sample is a mismatch
            // and closes slot 0 with -1.
            Board.track[7] = (Board.sequence[0] + 1) % 4;
            sample();
            assertEquals(-1, Board.attempts[0]);
            assertTrue(isText(65565));
        }
    }

    /** Whether the meter shows one of the three texts from id. */
    private static boolean isText(int id) {
        return MeterPanel.text.equals(Gfx.getString(id)) || MeterPanel.text.equals(Gfx.getString(id + 1))
            || MeterPanel.text.equals(Gfx.getString(id + 2));
    }

    @Test
    public void aSettledBoardOpensTheScoredListOfFriends() {
        synchronized (HG.canvas) {
            startMeter();
            // Three closed slots and the fourth at maxAttempts settle the board in one tick.
            Board.attempts = new int[] {-1, -1, -1, Board.maxAttempts};
            Board.tick();
            assertFalse(HG.meterActive);
            assertEquals(8, HG.gameState);
            assertEquals(0, HG.gameMode);
            assertEquals(4, ActionMenu.targetCount);
            assertEquals(Board.sequence[3], Board.answer[3]);
            // A closed slot gives 4 in the answer, while the slot that reached maxAttempts copies
            // its sequence colour.
            assertEquals(4, Board.answer[0]);
        }
        int score = HG.score;
        // The key goes through the phone's event thread, so it is sent after the lock is released.
        Phone.press(Phone.FIRE);
        assertFalse(HG.showResult);
        assertEquals(0, HG.gameState);
        // Adding 100000 keeps the remainder non-negative: a score of -5985 gives 94015 % 1000 =
        // 15, and 8127 gives 127.
        assertEquals(score + (Board.computeScore(ActionMenu.targetTop) + 100000) % 1000, HG.score);
    }

    @Test
    public void aPerfectAnswerScoresFullAndAPoorOneLittle() {
        // Sets Board's fields directly, so no level or lock is needed; the result is a count in
        // thousands plus a remainder, such as 8 * 1000 + 127 for a perfect answer.
        Board.slotCount = 4;
        Board.sequence = new int[] {0, 0, 1, 2};
        Board.answer = new int[] {0, 0, 1, 2};
        assertEquals(8 * 1000 + 127, Board.computeScore(0));
        Board.answer = new int[] {0, 0, 4, 4};
        assertEquals(-6 * 1000 + 15, Board.computeScore(0));
        Board.sequence = new int[] {3, 3, 3, 3};
        Board.answer = new int[] {4, 4, 4, 4};
        assertEquals(-20 * 1000, Board.computeScore(0));
    }
}
