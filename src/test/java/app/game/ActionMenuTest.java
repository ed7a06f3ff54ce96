/*
 * Exercises the item grid, info panel and action menu on level 0, which is reloaded before every
 * test. Tests call ActionMenu's builders and handleAction directly and read its static tables, or
 * drive it with key presses. Shared statics such as stock and unlock masks are set by hand and
 * restored where later code depends on them.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

public class ActionMenuTest {
    @Before
    public void start() throws Exception {
        Phone.start();
        Phone.load(0);
    }

    /**
     * Copies only the first actionCount codes, so the comparison ignores any leftover entries past
     * the built list.
     */
    private static byte[] codes() {
        byte[] codes = new byte[ActionMenu.actionCount];
        System.arraycopy(ActionMenu.actionCodes, 0, codes, 0, codes.length);
        return codes;
    }

    @Test
    public void theGridListsUnlockedItemsByTypeAndOneTimeItemsOnlyWhileNoneIsInStock() {
        ActionMenu.buildSlotTable();
        assertEquals(4, ActionMenu.slotCount);
        assertEquals(3, ActionMenu.slotItemCounts[0]);
        assertArrayEquals(new byte[] {7, 8}, new byte[] {ActionMenu.slotItems[3][0], ActionMenu.slotItems[3][1]});
        // With one unit of item 7 in stock and bit 0 cleared from the first unlock mask (0x1FF to
        // 0x1FE), the rebuild must list one item fewer in slot 0 and keep only item 8 in slot 3.
        UnitState.stock[7] = 1;
        GameData.unlockMasks[0][0] = 0x1FE;
        try {
            ActionMenu.buildSlotTable();
        } finally {
            // Restores the mask even if the rebuild throws, so the change does not leak into the
            // assertions that follow.
            GameData.unlockMasks[0][0] = 0x1FF;
        }
        assertEquals(2, ActionMenu.slotItemCounts[0]);
        assertEquals(1, ActionMenu.slotItemCounts[3]);
        assertEquals(8, ActionMenu.slotItems[3][0]);
    }

    @Test
    public void anItemsBarsStandInARowAboveItsDescription() {
        ActionMenu.selectItem((byte) 2);
        Rect bars = (Rect) HG.infoPanel.entries.elementAt(0);
        // The first style's third value must be at least the bar rectangle's height plus four,
        // which places the description below the bars.
        assertTrue(((int[]) HG.infoPanel.styles.elementAt(0))[2] >= 4 + bars.height);
    }

    @Test
    public void secondaryModeOffersEveryActionOfTheItem() {
        ActionMenu.buildActionList(3, false);
        assertArrayEquals(new byte[] {6, 7, 4}, codes());
        ActionMenu.buildActionList(3, true);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4}, codes());
    }

    @Test
    public void refusedActionsSetTheRejectFlag() {
        HG.selectedUnit = 1;
        HG.selectedItem = 7;
        PanelLayout.rejectFlag = 0;
        ActionMenu.handleAction(0, true, true);
        assertEquals(1, PanelLayout.rejectFlag);

        HG.selectedItem = 3;
        UnitState.stateTable[3][1] = 2;
        PanelLayout.rejectFlag = 0;
        ActionMenu.handleAction(2, true, true);
        assertEquals(1, PanelLayout.rejectFlag);
        UnitState.stateTable[3][1] = 0;
        PanelLayout.rejectFlag = 0;
        HG.actionMenuOpen = true;
        ActionMenu.handleAction(4, true, true);
        assertEquals(1, PanelLayout.rejectFlag);
        assertTrue(HG.actionMenuOpen);
    }

    @Test
    public void buyingAsksTheSidesShareOfTheCostAndPaysIt() {
        HG.selectedUnit = 1;
        HG.selectedItem = 7;
        ActionMenu.buildSlotTable();
        ActionMenu.handleAction(3, true, true);
        assertEquals(5, HG.gameState);
        // Integer arithmetic gives 50 * 85 / 100 = 4250 / 100 = 42, the same amount that FIRE then
        // takes from the score.
        assertEquals(50 * 85 / 100, HG.pendingPrice);
        int score = HG.score;
        Phone.press(Phone.FIRE);
        assertEquals(score - 42, HG.score);
        assertEquals(1, UnitState.stock[7]);
        assertEquals(0, HG.gameState);
    }

    @Test
    public void goingToAnObjectRunsItsActionOnArrival() throws Exception {
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        assertTrue(HG.actionMenuOpen);
        assertEquals(33, HG.selectedType);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertFalse(HG.actionMenuOpen);
        assertEquals(10, HG.phase);
        assertEquals(17, HG.action);
        // Polls up to 100 times at 50 ms, about five seconds, for the walk to finish. Arrival must
        // reset phase to 0 and advance the turn counter once.
        for (int i = 0; i < 100 && HG.phase == 10; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, HG.phase);
        assertEquals(1, HG.turnCounter);
    }
}
