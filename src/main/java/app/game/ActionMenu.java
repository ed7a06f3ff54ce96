/*
 * Builds and drives the item and action menu state of a turn, kept entirely in static fields
 * shared with the rest of the game. buildSlotTable groups the items unlocked for the current side
 * and column into up to six slot rows, and selectItem or drawItemDetail fill the title and info
 * panels for the item under the cursor. buildActionList turns an item's action bit mask into
 * action codes, drawActionEntry describes one code, and handleAction validates or carries it out,
 * opening a target list through initMenu or a slot menu through buildTargetList. scrollForward and
 * scrollBackward step between tabs that hold more than one entry.
 */
package app.game;

import unnamed.HG;

public final class ActionMenu {
    /**
     * Row k lists item ids of slot type slotIndices[k] in ascending item order; only the first
     * slotItemCounts[k] entries of a row are used.
     */
    public static byte[][] slotItems;
    public static byte[] slotItemCounts;
    public static byte[] slotIndices;
    /**
     * Number of used entries in slotIndices and of rows in slotItems.
     */
    public static int slotCount;
    /**
     * Codes from buildActionList: 0 to 5 when secondaryOnly is set, otherwise only 4, 6 or 7;
     * actionCount entries are used.
     */
    public static byte[] actionCodes;
    public static int actionCount;
    /**
     * Unit indices gathered by initMenu; the array holds 25 entries, so the unit count read there
     * must not exceed 25.
     */
    public static byte[] targetList;
    public static int targetCount;
    public static boolean isPlayerMode;
    /**
     * Slot indices from buildTargetList, selectionCount of them, with selectionCursor as the
     * preselected position.
     */
    public static byte[] selectionList;
    public static int selectionCount;
    /**
     * Indexed by slot type 0 to 5 (itemStats[i][5]); true when some unlocked item of that type
     * passes the stock test.
     */
    private static boolean[] slotAvailable;
    /**
     * Indexed by item id; true when that item's bit is set in the current unlock mask, whatever
     * its stock.
     */
    private static boolean[] itemUnlocked;
    public static boolean isOverLimit;
    public static boolean isScrollable;
    public static int[] pathStart;
    public static int scrollOffset;
    /**
     * pageIndex + pageOffset is the slotItems row shown; drawItemDetail reads that row's item
     * count.
     */
    public static int pageIndex;
    public static int pageOffset;
    public static int cursorRow;
    public static int cursorCol;
    public static int bonusValue;
    public static int costValue;
    private static int secondaryValue;
    public static int selectedIndex;
    public static int selectedAction;
    public static boolean hasSpecialCost;
    /**
     * 0 to 4 for item kinds 11, 12, 7, 14 and 13, set only when drawActionEntry shows a special
     * cost.
     */
    public static int modeCode;
    public static int targetRow;
    public static int targetTop;
    public static int selectionCursor;
    public static int columnOffset;


    /**
     * Gives each item id a start in one running sequence that begins at 1, each item taking
     * itemStats[i][0] * itemStats[i][1] positions; id 0 and ids with empty stats keep 0. Example:
     * 2 x 3 for item 1 and 4 x 1 for item 2 give starts 1 and 7, and item 3 would start at 11.
     */
    public static void computePathStarts() {
        int start = 1;
        pathStart = new int[GameData.itemStats.length];
        for (int i = 1; i < GameData.itemStats.length; ++i) {
            if (GameData.itemStats[i].length > 0) {
                final int len = GameData.itemStats[i][0] * GameData.itemStats[i][1];
                pathStart[i] = start;
                start += len;
            }
        }
    }

    /**
     * Recomputes itemUnlocked and slotAvailable from the unlock mask of HG.playerSide at the
     * unlock column, or at overrideColumn when useOverrideColumn is set. Item id i is tested
     * against bit i - 1; an unlocked item marks its slot type available only when itemStats[i][9]
     * is below 100 or its stock is zero.
     */
    private static void loadAvailableSlots() {
        int column = HG.unlockColumn;
        ActionMenu.itemUnlocked = new boolean[GameData.itemStats.length];
        ActionMenu.slotAvailable = new boolean[6];
        ActionMenu.slotIndices = new byte[6];
        for (int i = 0; i < 6; ++i) {
            ActionMenu.slotAvailable[i] = false;
        }
        for (int i = 0; i < GameData.itemStats.length; ++i) {
            ActionMenu.itemUnlocked[i] = false;
        }
        // One bit per item in the side's unlock mask.
        long mask = 1L;
        if (HG.useOverrideColumn) {
            column = HG.overrideColumn;
        }
        for (int i = 1; i < GameData.itemStats.length; ++i) {
            if ((GameData.unlockMasks[HG.playerSide][column] & mask) == mask) {
                ActionMenu.itemUnlocked[i] = true;
                if (GameData.itemStats[i][9] < 100 || UnitState.stock[i] == 0) {
                    ActionMenu.slotAvailable[GameData.itemStats[i][5]] = true;
                }
            }
            mask <<= 1;
        }
    }

    public static void buildSlotTable() {
        int column = HG.unlockColumn;
        // Refreshes slotAvailable and itemUnlocked from the current side and column before the slot
        // list is built from them.
        loadAvailableSlots();
        // slotIndices keeps the available slot types in ascending order, so row k is the k-th
        // available type. Example: types 0, 2 and 5 available give slotIndices 0, 2, 5 and
        // slotCount 3.
        int count = 0;
        for (int s = 0; s < 6; ++s) {
            if (ActionMenu.slotAvailable[s]) {
                ActionMenu.slotIndices[count] = (byte) s;
                ActionMenu.slotCount = ++count;
            }
        }
        ActionMenu.slotItemCounts = new byte[slotCount];
        ActionMenu.slotItems = new byte[slotCount][GameData.itemStats.length];
        long mask = 1L;
        if (HG.useOverrideColumn) {
            column = HG.overrideColumn;
        }
        // Uses the same side, column and stock test as loadAvailableSlots, so each passing item
        // lands in the one row whose slot type equals its itemStats[item][5].
        for (int item = 1; item < GameData.itemStats.length; ++item) {
            if ((GameData.unlockMasks[HG.playerSide][column] & mask) == mask
                && (GameData.itemStats[item][9] < 100 || UnitState.stock[item] == 0)) {
                final int slotType = GameData.itemStats[item][5];
                for (int k = 0; k < ActionMenu.slotCount; ++k) {
                    if (ActionMenu.slotIndices[k] == slotType) {
                        ActionMenu.slotItems[k][ActionMenu.slotItemCounts[k]] = (byte) item;
                        ++ActionMenu.slotItemCounts[k];
                    }
                }
                ActionMenu.slotAvailable[GameData.itemStats[item][5]] = true;
            }
            mask <<= 1;
        }
        // The cursor returns to the first cell; the page then steps back by one when pageIndex +
        // pageOffset no longer names a row, taking from pageOffset first. Example: slotCount 3,
        // pageIndex 2, pageOffset 1 sum to 3, so pageOffset drops to 0 and row 2 is shown.
        ActionMenu.cursorRow = 0;
        ActionMenu.cursorCol = 0;
        ActionMenu.selectedIndex = 0;
        if (ActionMenu.pageIndex + ActionMenu.pageOffset >= ActionMenu.slotCount) {
            if (ActionMenu.pageOffset > 0) {
                --ActionMenu.pageOffset;
            } else {
                --ActionMenu.pageIndex;
            }
            // When pageOffset was already 0 and pageIndex falls below 0, pageIndex is held at 0
            // and pageOffset is decremented instead.
            if (ActionMenu.pageIndex < 0) {
                ActionMenu.pageIndex = 0;
                --ActionMenu.pageOffset;
            }
        }
    }

    /**
     * Fills targetList with unit indices for a target choice. Modes 0, 1 and 2 read the friendly
     * side, 3 and 4 the hostile side; any other value keeps the previous isPlayerMode. With
     * friendly set (mode 0) the two branches together admit every friendly unit, active or not; in
     * modes 1 to 4 only inactive units are listed, and hostile units must also pass
     * Battle.isInRange. HG.targetListReady is set at the end.
     */
    public static void initMenu(final int mode) {
        boolean friendly = true;
        ActionMenu.targetList = new byte[25];
        ActionMenu.targetCount = 0;
        switch (mode) {
            case 0: {
                friendly = true;
                ActionMenu.isPlayerMode = true;
                break;
            }
            case 3: {
                friendly = false;
                ActionMenu.isPlayerMode = false;
                break;
            }
            case 1:
            case 2: {
                friendly = false;
                ActionMenu.isPlayerMode = true;
                break;
            }
            case 4: {
                friendly = false;
                ActionMenu.isPlayerMode = false;
                break;
            }
        }
        final int totalUnits = ActionMenu.isPlayerMode ? Battle.friendlyCount : Battle.hostileCount;
        for (int i = 0; i < totalUnits; ++i) {
            if (ActionMenu.isPlayerMode) {
                if (friendly && Battle.isFriendlyActive(i)) {
                    ActionMenu.targetList[ActionMenu.targetCount++] = (byte) i;
                } else if (!Battle.isFriendlyActive(i)) {
                    ActionMenu.targetList[ActionMenu.targetCount++] = (byte) i;
                }
            } else if (friendly && Battle.isInRange(i, totalUnits) && Battle.isHostileActive(i)) {
                ActionMenu.targetList[ActionMenu.targetCount++] = (byte) i;
            } else if (Battle.isInRange(i, totalUnits) && !Battle.isHostileActive(i)) {
                ActionMenu.targetList[ActionMenu.targetCount++] = (byte) i;
            }
        }
        // Mode 0 starts the list at the highest score modulo 1000; adding 100000 keeps small
        // negative scores non-negative before the remainder, and >= lets a later equal score win.
        // Example: 1234 counts as 234 and -5 as 995.
        if (mode == 0) {
            int best = 0;
            int bestScore = 0;
            for (int j = 0; j < ActionMenu.targetCount; ++j) {
                final int score;
                if ((score = (Board.computeScore(ActionMenu.targetList[j]) + 100000) % 1000) >= bestScore
                    && Battle.isFriendlyActive(j)) {
                    best = j;
                    bestScore = score;
                }
            }
            ActionMenu.targetRow = 0;
            ActionMenu.targetTop = best;
        } else {
            ActionMenu.targetRow = 0;
            ActionMenu.targetTop = 0;
        }
        HG.targetListReady = true;
    }

    /**
     * Reads the six low bits of itemStats[item][6], bit i for action i. Without secondaryOnly,
     * bits 2, 3 and 5 are ignored, bit 4 stays code 4 and bits 0 and 1 become 6 and 7; with it
     * each set bit keeps its own code. Example: a mask of 19 (bits 0, 1, 4) yields 6, 7, 4
     * normally and 0, 1, 4 with secondaryOnly.
     */
    public static void buildActionList(final int item, final boolean secondaryOnly) {
        ActionMenu.actionCodes = new byte[6];
        ActionMenu.actionCount = 0;
        ActionMenu.selectedAction = 0;
        ActionMenu.hasSpecialCost = false;
        int bit = 1;
        for (int i = 0; i < 6; ++i) {
            if ((secondaryOnly || (i != 2 && i != 3 && i != 5))
                && (GameData.itemStats[item][6] & bit) == bit) {
                if (secondaryOnly || i == 4) {
                    ActionMenu.actionCodes[ActionMenu.actionCount] = (byte) i;
                } else {
                    ActionMenu.actionCodes[ActionMenu.actionCount] = (byte) (i + 6);
                }
                ++ActionMenu.actionCount;
            }
            bit <<= 1;
        }
    }


    /**
     * Lists slot indices for a slot menu and picks the starting cursor. Mode 1 lists the single
     * slot held in field 13 of the secondary entry of unit (the unit's field 0 less 200, so that
     * field must be at least 200); mode 5 lists every slot of slotTable, mode 2 those whose
     * HG.slotStates value is 4 and mode 4 those whose value is 2; other modes list none. The
     * current scroll and cursor of HG are saved at the end.
     */
    public static void buildTargetList(final int mode, final int unit) {
        short start = 0;
        int end = GameData.slotTable.length - 1;
        ActionMenu.selectionList = new byte[GameData.slotTable.length];
        ActionMenu.selectionCount = 0;
        ActionMenu.selectionCursor = 0;
        if (mode == 1) {
            final int index = UnitTable.units[unit][0] - 200;
            end = start = SlotData.secondaryEntries[index][13];
        }
        for (int slot = start; slot <= end; ++slot) {
            if (mode == 1 || mode == 5) {
                ActionMenu.selectionList[ActionMenu.selectionCount] = (byte) slot;
                ++ActionMenu.selectionCount;
            }
            if (mode == 2 && HG.slotStates[slot] == 4) {
                ActionMenu.selectionList[ActionMenu.selectionCount] = (byte) slot;
                ++ActionMenu.selectionCount;
            }
            if (mode == 4 && HG.slotStates[slot] == 2) {
                ActionMenu.selectionList[ActionMenu.selectionCount] = (byte) slot;
                ++ActionMenu.selectionCount;
            }
        }
        if (mode == 2) {
            // First pass looks for value 0, second pass for value 30.
            int found = 0;
            // For each listed slot the secondary entry holding it is found and its unit (field 0)
            // checked when not negative; the first match ends both loops by pushing idx and pass
            // past their bounds, and with no match the cursor stays at 0.
            for (int pass = 1; pass <= 2; ++pass) {
                for (int idx = 0; idx < ActionMenu.selectionCount; ++idx) {
                    final int slotIdx = findMatchingSlot(idx);
                    final short friendUnit;
                    if ((friendUnit = SlotData.secondaryEntries[slotIdx][0]) >= 0) {
                        switch (pass) {
                            case 1: {
                                if (UnitTable.units[friendUnit][14] == 0) {
                                    found = idx;
                                    idx = ActionMenu.selectionCount;
                                    pass = 3;
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                if (UnitTable.units[friendUnit][14] == 30) {
                                    found = idx;
                                    idx = ActionMenu.selectionCount;
                                    pass = 3;
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            ActionMenu.selectionCursor = found;
        }
        HG.savedScrollX = HG.scrollX;
        HG.savedScrollY = HG.scrollY;
        HG.savedCursorX = HG.cursorX;
        HG.savedCursorY = HG.cursorY;
    }

    /**
     * Returns the index, among the first ten secondary entries, of an entry whose field 1 is
     * non-zero and whose field 13 equals selectionList[idx]; the last such entry wins and -1 means
     * none.
     */
    public static int findMatchingSlot(final int idx) {
        int found = -1;
        final byte target = ActionMenu.selectionList[idx];
        for (int i = 0; i < 10; ++i) {
            if (SlotData.secondaryEntries[i][1] != 0 && SlotData.secondaryEntries[i][13] == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Rebuilds the title panel with the item's name (string id itemStats[item][15]) and the info
     * panel with an optional bonus row followed by the item's description, and stores bonusValue
     * and costValue for other readers.
     */
    public static void drawItemDetail(final int item) {
        int extraOffset = 0;
        final int[] textStyle = new int[7];
        final int[] titleStyle = new int[7];
        final int[] bonusStyle = new int[7];
        textStyle[0] = 20;
        textStyle[2] = Gfx.lineHeight(1);
        textStyle[3] = 1;
        textStyle[4] = 0;
        textStyle[5] = 16777215;
        textStyle[6] = 4211630;
        titleStyle[0] = 20;
        titleStyle[2] = Gfx.lineHeight(1);
        titleStyle[3] = 1;
        titleStyle[4] = 1;
        titleStyle[5] = 16777215;
        titleStyle[6] = 1052738;
        bonusStyle[0] = 20;
        bonusStyle[2] = Gfx.lineHeight(1);
        bonusStyle[3] = 1;
        bonusStyle[4] = 0;
        bonusStyle[5] = 16777215;
        bonusStyle[6] = 16752800;
        // When the current row holds more items than PanelLayout.rowCount, the info panel is made
        // shorter by marginSmall and isOverLimit is set.
        if (ActionMenu.slotItemCounts[ActionMenu.pageIndex + ActionMenu.pageOffset] > PanelLayout.rowCount) {
            extraOffset = PanelLayout.marginSmall;
            ActionMenu.isOverLimit = true;
        } else {
            ActionMenu.isOverLimit = false;
        }
        final String title = Gfx.getString(GameData.itemStats[item][15]);
        // Index 1 of a style array is set to the measured text width and index 2 to the row height
        // before the text is added.
        textStyle[1] = Gfx.textWidth(title, Gfx.getFont(1));
        HG.titlePanel.setBounds(HG.titlePanel.width, Gfx.lineHeight(1), HG.titlePanel.style);
        HG.titlePanel.clear();
        HG.titlePanel.alignment = 4;
        HG.titlePanel.setMargin(20);
        HG.titlePanel.lineSpacing = Gfx.lineHeight(1);
        HG.titlePanel.addText(title, titleStyle);
        HG.infoPanel.setBounds(HG.infoPanel.width, HG.bottomY - extraOffset, HG.infoPanel.style);
        HG.infoPanel.clear();
        HG.infoPanel.alignment = 0;
        HG.infoPanel.setMargin(0);
        ActionMenu.bonusValue = HG.itemBonus(item, true);
        ActionMenu.secondaryValue = GameData.itemStats[item][10];
        // The bonus row is added as a Rect of the two values with its own height of scaleY(75),
        // only when either value is positive; contentHeight is raised by hand because addText is
        // not used for it.
        if (ActionMenu.bonusValue > 0 || ActionMenu.secondaryValue > 0) {
            final int height = Gfx.scaleY(75);
            bonusStyle[1] = 0;
            bonusStyle[2] = height;
            HG.infoPanel.entries.addElement(new Rect((short) ActionMenu.bonusValue, (short) ActionMenu.secondaryValue));
            HG.infoPanel.styles.addElement(bonusStyle);
            HG.infoPanel.contentHeight += height;
        }
        ActionMenu.costValue = GameData.itemStats[item][7];
        String text = Gfx.getString(GameData.itemStats[item][16]);
        // Kind 18 items get string 105 appended after a space; drawActionEntry does the same for
        // code 4.
        if (GameData.itemStats[item][17] == 18) {
            text = text + " " + Gfx.getString(105);
        }
        textStyle[1] = Gfx.textWidth(text, Gfx.getFont(1));
        HG.infoPanel.addText(text, textStyle);
    }

    /**
     * Builds the description of one action code for the item, chooses the title and records in
     * PanelLayout.hintHeight the height the text needs. The text depends on the code and on the
     * item kind (itemStats[item][17]); codes 0 and 6, and 1 and 7, are handled alike.
     */
    public static void drawActionEntry(final int item, final int slot) {
        final int[] textStyle = new int[7];
        final int[] titleStyle = new int[7];
        String text = "";
        final byte code = ActionMenu.actionCodes[slot];
        textStyle[0] = 20;
        textStyle[2] = Gfx.lineHeight(1);
        textStyle[3] = 1;
        textStyle[4] = 0;
        textStyle[5] = 16777215;
        textStyle[6] = 16752800;
        titleStyle[0] = 20;
        titleStyle[2] = Gfx.lineHeight(1);
        titleStyle[3] = 1;
        titleStyle[4] = 0;
        titleStyle[5] = 16777215;
        titleStyle[6] = 16752800;
        String title = Gfx.getString(code + 65691);
        HG.infoPanel.setBounds(HG.infoPanel.width, HG.bottomY, HG.infoPanel.style);
        HG.infoPanel.clear();
        HG.infoPanel.alignment = 0;
        HG.infoPanel.setMargin(0);
        // Refreshes itemUnlocked, which case 3 below reads.
        loadAvailableSlots();
        ActionMenu.hasSpecialCost = false;
        final int kind = GameData.itemStats[item][17];
        switch (code) {
            case 0:
            case 6: {
                // Kinds 11, 12, 7, 14 and 13 show a special cost: hasSpecialCost is set, modeCode
                // maps them to 0 to 4 in that order, and the title switches to a different string
                // id.
                if (kind != 12 && kind != 11 && kind != 7 && kind != 14 && kind != 13) {
                    if (kind == 9) {
                        text = Gfx.getString(64);
                        break;
                    }
                    if (kind == 3) {
                        text = Gfx.getString(65728);
                        break;
                    }
                    if (kind == 4) {
                        text = Gfx.getString(63);
                        break;
                    }
                    text = Gfx.getString(65729);
                    break;
                } else {
                    text = Gfx.getString(65731);
                    ActionMenu.hasSpecialCost = true;
                    switch (kind) {
                        case 11: {
                            ActionMenu.modeCode = 0;
                            break;
                        }
                        case 12: {
                            ActionMenu.modeCode = 1;
                            break;
                        }
                        case 7: {
                            ActionMenu.modeCode = 2;
                            break;
                        }
                        case 14: {
                            ActionMenu.modeCode = 3;
                            break;
                        }
                        case 13: {
                            ActionMenu.modeCode = 4;
                            break;
                        }
                    }
                    title = Gfx.getString(code + 65699);
                    break;
                }
            }
            case 1:
            case 7: {
                // Codes 1 and 7 first require SlotData.countEntries(4) to be non-zero, matching
                // the test handleAction applies.
                if (SlotData.countEntries(4) == 0) {
                    text = Gfx.getString(65);
                    break;
                }
                if (kind == 3) {
                    text = Gfx.getString(65728);
                    break;
                }
                if (kind == 4) {
                    text = Gfx.getString(63);
                    break;
                }
                text = Gfx.getString(66);
                break;
            }
            case 2: {
                text = Gfx.getString(65730);
                break;
            }
            case 3: {
                if (ActionMenu.itemUnlocked[item]) {
                    text = Gfx.getString(65730);
                    break;
                }
                text = Gfx.getString(65732);
                break;
            }
            case 4: {
                text = Gfx.getString(GameData.itemStats[item][16]);
                if (GameData.itemStats[item][17] == 18) {
                    text = text + " " + Gfx.getString(105);
                    break;
                }
                break;
            }
        }
        HG.infoPanel.addText(text, textStyle);
        HG.infoPanel.lineSpacing = 0;
        int extent = HG.infoPanel.contentHeight;
        int reserve = 0;
        // Example of the cap below: hintMaxHeight 200, sliderHeight 40 and a content height of 180
        // with a special cost give hintHeight 160; without one it stays 180.
        if (ActionMenu.hasSpecialCost) {
            reserve = PanelLayout.sliderHeight;
        }
        PanelLayout.hintHeight = extent;
        // The chosen height is capped at hintMaxHeight, less the slider height when a special cost is
        // shown.
        if (extent > PanelLayout.hintMaxHeight - reserve) {
            PanelLayout.hintHeight = PanelLayout.hintMaxHeight - reserve;
        }
        titleStyle[1] = Gfx.textWidth(title, Gfx.getFont(1));
        HG.titlePanel.setBounds(HG.titlePanel.width, Gfx.lineHeight(1), HG.titlePanel.style);
        HG.titlePanel.clear();
        HG.titlePanel.alignment = 4;
        HG.titlePanel.setMargin(20);
        HG.titlePanel.lineSpacing = Gfx.lineHeight(1);
        HG.titlePanel.addText(title, titleStyle);
        // The info panel's text is cleared again after its height has been recorded in hintHeight.
        HG.infoPanel.clear();
    }

    /**
     * Checks or performs one action code on HG.selectedItem for HG.selectedUnit. With confirm
     * false it only validates, raising PanelLayout.rejectFlag where the action is refused, though
     * the release step below still runs; with confirm true it also opens the next menu or state
     * and closes the action menu. Always returns true.
     */
    public static boolean handleAction(final int action, final boolean confirm, final boolean clearFirst) {
        final int item = HG.selectedItem;
        final int itemKind = GameData.itemStats[item][17];
        final int unit = HG.selectedUnit;
        // With clearFirst and any code but 4 and 5, the first of the 35 units linked to this unit
        // through field 25, with field 0 of at least 200 and whose secondary entry has field 1
        // equal to 4, is detached and its link fields reset; i = 35 ends the scan after one.
        if (action != 4 && action != 5 && clearFirst) {
            for (int i = 0; i < 35; ++i) {
                if (UnitTable.units[i][25] == unit && UnitTable.units[i][0] >= 200) {
                    final int linked = UnitTable.units[i][0] - 200;
                    if (SlotData.secondaryEntries[linked][1] == 4) {
                        SlotData.detach(i);
                        SlotData.secondaryEntries[linked][9] = 0;
                        UnitTable.units[i][14] = 0;
                        UnitTable.units[i][7] = 0;
                        UnitTable.units[i][25] = -1;
                        i = 35;
                    }
                }
            }
        }
        switch (action) {
            case 0:
            case 6: {
                // These kinds refuse codes 0 and 6 outright.
                if (itemKind == 5 || itemKind == 15 || itemKind == 1 || itemKind == 16
                    || itemKind == 6 || itemKind == 11 || itemKind == 12 || itemKind == 19
                    || itemKind == 20 || itemKind == 7 || itemKind == 14 || itemKind == 13) {
                    PanelLayout.rejectFlag = 1;
                    break;
                }
                // Kinds 3 and 4 open a target list through initMenu 1 or 3 and are refused when it
                // comes back empty.
                if (itemKind == 3) {
                    if (confirm) {
                        HG.gameMode = 1;
                        initMenu(1);
                        if (ActionMenu.targetCount > 0) {
                            HG.targetListOpen = true;
                            PanelLayout.initTargetList(Gfx.screenHeight - 24 - Gfx.scaleY(354));
                            HG.actionMenuOpen = false;
                            break;
                        }
                        PanelLayout.rejectFlag = 1;
                        break;
                    }
                } else if (itemKind == 4) {
                    if (confirm) {
                        HG.gameMode = 3;
                        initMenu(3);
                        if (ActionMenu.targetCount > 0) {
                            HG.targetListOpen = true;
                            PanelLayout.initTargetList(Gfx.screenHeight - 24 - Gfx.scaleY(354));
                            HG.actionMenuOpen = false;
                            break;
                        }
                        PanelLayout.rejectFlag = 1;
                        break;
                    }
                } else if (itemKind == 8) {
                    if (confirm) {
                        HG.setState(8);
                        HG.actionMenuOpen = false;
                        break;
                    }
                } else if (itemKind == 9) {
                    if (SlotData.countEntries(2) > 0) {
                        if (confirm) {
                            HG.slotMenuOpen = true;
                            HG.slotMenuVisible = true;
                            HG.slotMenuMode = 1;
                            buildTargetList(4, -1);
                            PanelLayout.scrollOffset = 0;
                            HG.actionMenuOpen = false;
                            break;
                        }
                    } else {
                        PanelLayout.rejectFlag = 1;
                        break;
                    }
                } else if (confirm) {
                    UnitTable.commandMove();
                    HG.actionMenuOpen = false;
                    break;
                }
                break;
            }
            case 1:
            case 7: {
                // Codes 1 and 7 need SlotData.countEntries(4) above zero and kind 3, 4, 10 or 2;
                // kinds 3 and 4 must also find targets through initMenu 2 or 4 before the slot
                // menu opens over slots in state 4.
                if (SlotData.countEntries(4) > 0) {
                    if (itemKind == 3 || itemKind == 4 || itemKind == 10 || itemKind == 2) {
                        if (confirm) {
                            boolean blocked = false;
                            if (itemKind == 3) {
                                initMenu(2);
                                if (ActionMenu.targetCount == 0) {
                                    blocked = true;
                                }
                            }
                            if (itemKind == 4) {
                                initMenu(4);
                                if (ActionMenu.targetCount == 0) {
                                    blocked = true;
                                }
                            }
                            if (blocked) {
                                PanelLayout.rejectFlag = 1;
                                break;
                            }
                            HG.slotMenuOpen = true;
                            HG.slotMenuVisible = true;
                            HG.slotMenuMode = 0;
                            buildTargetList(2, -1);
                            PanelLayout.scrollOffset = 0;
                            HG.actionMenuOpen = false;
                            break;
                        }
                    } else {
                        PanelLayout.rejectFlag = 1;
                        break;
                    }
                } else {
                    PanelLayout.rejectFlag = 1;
                    break;
                }
                break;
            }
            case 2: {
                // Code 2 is refused while stateTable[3] holds 2 for the selected unit.
                if (UnitState.stateTable[3][HG.selectedUnit] != 2) {
                    if (confirm) {
                        HG.useItem(HG.selectedItem);
                        HG.actionMenuOpen = false;
                        break;
                    }
                    break;
                } else {
                    PanelLayout.rejectFlag = 1;
                    break;
                }
            }
            case 3: {
                // Code 3 also depends on itemUnlocked as last refreshed by loadAvailableSlots. The
                // price is cost * side rate / 100 with integer division: 250 * 80 / 100 = 200 and
                // 99 * 50 / 100 = 49.
                if (UnitState.stateTable[3][HG.selectedUnit] != 2 && ActionMenu.itemUnlocked[item]) {
                    if (confirm) {
                        HG.pendingPrice = GameData.itemStats[HG.selectedItem][7] * GameData.sideStats[HG.playerSide][6] / 100;
                        HG.actionMenuOpen = false;
                        HG.setState(5);
                        break;
                    }
                    break;
                } else {
                    PanelLayout.rejectFlag = 1;
                    break;
                }
            }
            case 4: {
                // Code 4 is refused in every case.
                PanelLayout.rejectFlag = 1;
                break;
            }
            case 5: {
                if (confirm) {
                    HG.actionMenuOpen = false;
                    HG.setState(12);
                    break;
                }
                break;
            }
        }
        return true;
    }

    /** The grid cursor rests on item: it becomes the selected item and its detail shows. */
    public static void selectItem(final byte item) {
        HG.selectedItem = item;
        drawItemDetail(item);
    }

    /**
     * Moves currentTab to the nearest later tab, up to tab 4, whose tabCounts entry exceeds 1, and
     * returns whether it moved; dist = 5 ends the search. Example: from tab 1 with counts 1 and 3
     * at tabs 2 and 3, currentTab becomes 3.
     */
    public static boolean scrollForward() {
        boolean moved = false;
        for (int dist = 0; HG.currentTab + dist < 4; ++dist) {
            if (HG.tabCounts[HG.currentTab + dist + 1] > 1) {
                moved = true;
                HG.currentTab += dist + 1;
                dist = 5;
            }
        }
        return moved;
    }

    /**
     * Mirror of scrollForward, searching earlier tabs down to tab 0.
     */
    public static boolean scrollBackward() {
        boolean moved = false;
        for (int dist = 0; HG.currentTab - dist > 0; ++dist) {
            if (HG.tabCounts[HG.currentTab - dist - 1] > 1) {
                moved = true;
                HG.currentTab -= dist + 1;
                dist = 5;
            }
        }
        return moved;
    }

    static {
        ActionMenu.hasSpecialCost = false;
    }
}
