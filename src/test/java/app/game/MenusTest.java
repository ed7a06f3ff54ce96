/*
 * Checks the menu pages that HG builds, reading each row as the int array getItem returns, where
 * index 3 is a text id that Gfx.getString resolves and index 4 holds codes from the same 0x4000
 * range that execCommand takes. Pages are opened with HG.execCommand or by sending keys through
 * Phone.press, and settings are read with HG.getSetting. Before each test the shared phone is
 * walked back with command 4101 to the screen whose first row has text id 131072, the one
 * StartTest finds right after loading.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

public class MenusTest {
    @Before
    public void start() throws Exception {
        // The test JAD only takes effect if this class starts the phone first in the JVM, since
        // Phone.start returns at once when HG.instance exists.
        Phone.start("src/test/resources/test.jad");
        // Screens left open by an earlier test remain, so command 4101 is repeated until the
        // starting screen is back.
        while (HG.getCurrentScreen().getItem(0)[3] != 131072) {
            HG.execCommand(4101, 0);
        }
    }

    private static int[] texts() {
        MenuScreen screen = HG.getCurrentScreen();
        int[] texts = new int[screen.itemCount];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = screen.getItem(i)[3];
        }
        return texts;
    }

    private static String text(int row) {
        return Gfx.getString(HG.getCurrentScreen().getItem(row)[3]);
    }

    @Test
    public void linkRowsUntilTheFirstIncompleteOneComeAtTheirPriorityOrLast() {
        assertEquals(8, HG.getCurrentScreen().itemCount);
        assertEquals(206, HG.getCurrentScreen().getItem(2)[0]);
        assertEquals(1, HG.getCurrentScreen().getItem(7)[4]);
        // After pushPage(0, 0), two DOWN presses then FIRE must open a link, which reaches
        // Phone.lastLink through the emulator's platformRequest.
        HG.getCurrentScreen().pushPage(0, 0);
        for (int i = 0; i < 2; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals("http://127.0.0.1/first", Phone.lastLink);
    }

    @Test
    public void playPageFollowsSavedGamesAndUnlockedLevels() {
        SaveData.flags = 0;
        SaveData.unlockMask = 0;
        // With no saved game and no unlocked level the page has a single row.
        HG.execCommand(0x4001, 0);
        assertEquals(1, texts().length);
        assertEquals(0x4004, HG.getCurrentScreen().getItem(0)[4]);
        HG.execCommand(4101, 0);

        SaveData.flags = 2;
        SaveData.unlockMask = 1;
        // With flags 2 and unlock bit 0 set the page has two rows with codes 0x4002 and 0x4006;
        // page 0x4006 then shows bit 0 of row 1's flags set and row 0's clear.
        HG.execCommand(0x4001, 0);
        assertEquals(0x4002, HG.getCurrentScreen().getItem(0)[4]);
        assertEquals(0x4006, HG.getCurrentScreen().getItem(1)[4]);
        HG.execCommand(0x4001 + 5, 0);
        assertEquals(0, HG.getCurrentScreen().getItem(0)[2] & 1);
        assertEquals(1, HG.getCurrentScreen().getItem(1)[2] & 1);
    }

    @Test
    public void inGamePageOffersTheSavedGameOfItsMode() {
        HG.challengeMode = true;
        HG.campaignMode = false;
        SaveData.flags = 1;
        // In challenge mode with flags 1 the second row carries code 8 and 0 at index 5; with
        // flags 0 it shows text id 131081 instead.
        HG.execCommand(0x4007, 0);
        assertEquals(8, HG.getCurrentScreen().getItem(1)[4]);
        assertEquals(0, HG.getCurrentScreen().getItem(1)[5]);
        HG.execCommand(4101, 0);
        SaveData.flags = 0;
        HG.execCommand(0x4007, 0);
        assertEquals(131081, HG.getCurrentScreen().getItem(1)[3]);
    }

    @Test
    public void settingsAreKeptInTheirRecord() throws Exception {
        HG.execCommand(0x4003, 0);
        // FIRE on the first row flips setting 1, so the test expects 1 - before, which holds for a
        // 0 or 1 value.
        int before = HG.getSetting(1);
        Phone.press(Phone.FIRE);
        assertEquals(1 - before, HG.getSetting(1));
        // Dropping HG.settings and running Util.initState reloads them from the record store,
        // which Phone keeps in memory, so the value survives only within this JVM.
        HG.settings = null;
        Util.initState();
        assertEquals(1 - before, HG.getSetting(1));
    }

    @Test
    public void raisingOneVolumeSliderDropsTheOther() {
        HG.execCommand(0x4003, 0);
        // Three DOWN presses reach the row of setting 4, where one RIGHT leaves it at 20; on the
        // next row two RIGHT presses leave setting 5 at 40 and push setting 4 back to 0.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.RIGHT);
        assertEquals(20, HG.getSetting(4));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(40, HG.getSetting(5));
        assertEquals(0, HG.getSetting(4));
    }

    @Test
    public void highScoresShowTheTotalAndEachScoredLevel() {
        // With no scores the page shows the empty texts in rows 3 and 7 and leftCmd is -1.
        HG.totalScore = 0;
        HG.levelScores = new int[7];
        HG.execCommand(0x4000 + 13, 0);
        assertEquals("No campaign score yet.", text(3));
        assertEquals("No challenge scores yet.", text(7));
        assertEquals(-1, HG.getCurrentScreen().leftCmd);
        HG.execCommand(4101, 0);

        // A score in levelScores[2] is shown as Level 3, so the labels count from one; leftCmd
        // becomes 20494 once a score exists.
        HG.totalScore = 150;
        HG.levelScores[2] = 150;
        HG.execCommand(0x4000 + 13, 0);
        assertEquals("Campaign score: 150", text(3));
        assertEquals("Level 3", text(7));
        assertEquals("Score: 150", text(8));
        assertEquals(20494, HG.getCurrentScreen().leftCmd);
    }

    @Test
    public void aboutShowsTheYearAndTheVersion() {
        HG.execCommand(0x4000 + 23, 0);
        assertEquals("(c) 2010", text(0));
        assertEquals("2.5.1", text(3));
    }
}
