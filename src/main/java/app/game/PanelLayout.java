/*
 * Computes and stores the screen layout for three menu panels (a grid, a horizontal action bar
 * with a hint and slider panel, and a paged target list) and draws the last two. Each init method
 * writes the shared static fields and rebuilds HG.titlePanel and HG.infoPanel. The matching draw
 * method reads those fields, so an init must run before its draw, and running another init
 * overwrites what a draw relies on. Drawing reads selection and list state from ActionMenu, stats
 * from GameData and HP from Battle, and adds scrollOffset to the y coordinates so the whole panel
 * moves as one.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * All state is static, so only one layout exists at a time and it is shared by every caller.
 */
public final class PanelLayout {
    // Layout values and drawing for the menu panels.
    private static int contentWidth;
    private static int contentHeight;
    public static int originX;
    public static int originY;
    public static int listWidth;
    public static int listHeight;
    public static int iconSize;
    public static int gridTop;
    public static int cellHeight;
    public static int cellWidth;
    private static int padding;
    public static int rowCount;
    private static int visibleRows;
    /**
     * Vertical shift added to the drawn y coordinates; initGridLayout sets it from the screen
     * scale, the other two inits reset it to 0.
     */
    public static int scrollOffset;
    public static int visibleCount;
    public static int bottomLimit;
    public static int panelX;
    public static int panelY;
    private static int panelWidth;
    private static int headerHeight;
    public static int bodyX;
    public static int bodyY;
    private static int slotSpan;
    public static int slotWidth;
    public static int slotInnerWidth;
    private static int rowSpacing;
    public static int labelX, labelY;
    public static int buttonX, buttonY;
    /**
     * Space left below the action bar header down to the bottom margin; only computed here, never
     * read by the code shown.
     */
    public static int hintMaxHeight;
    /**
     * Zero or less collapses the action bar panel to its header; initActionBarLayout resets it to
     * 0.
     */
    public static int hintHeight;
    public static int selectedIndex;
    public static int pageIndex;
    public static int sliderHeight;
    private static int listX;
    private static int listY;
    private static int dialogX;
    public static int dialogY;
    private static int dialogWidth;
    public static int dialogHeight;
    private static int rowX;
    private static int rowWidth;
    private static int rowHeight;
    private static int titleHeight;
    private static int thumbnailInset;
    private static int topPad;
    private static int thumbnailHeight;
    private static int thumbnailWidth;
    private static int nameBarX;
    private static int nameBarTop;
    private static int nameBarWidth;
    private static int nameBarHeight;
    private static int costRowX;
    private static int costRowY;
    private static int costRowHeight;
    /**
     * Rows shown per page of the target list, clamped so it never exceeds ActionMenu.targetCount.
     */
    public static int itemsPerPage;
    public static int columnCount;
    public static int marginSmall;
    public static int unit;
    /** Set to 1 when ActionMenu.handleAction refuses an action. */
    public static int rejectFlag;

    /**
     * Seven-entry style arrays built in initTargetList: barColors styles the title hint, barStyles
     * styles overflowing target names.
     */
    private static int[] barColors;
    private static int[] barStyles;

    /**
     * Lays out the grid panel from the screen size: a list area inset by icon, cell and padding
     * widths, slot columns of about 44 pixels, and label and button anchors. It then rebuilds the
     * two HG text panels and selects the item under the cursor.
     */
    public static void initGridLayout() {
        scrollOffset = 4 + Gfx.scaleY(354);
        unit = 4;
        marginSmall = Gfx.scaleY(2);
        cellWidth = 32;
        cellHeight = 32;
        iconSize = 12;
        padding = 8;
        originX = iconSize + cellWidth;
        rowSpacing = 44;
        contentWidth = Gfx.screenWidth - 16;
        // The scaleY(354) band reserved at the top is subtracted here and also folded into
        // scrollOffset above.
        contentHeight = Gfx.screenHeight - 24 - Gfx.scaleY(354);
        originY = 4;
        listWidth = contentWidth - iconSize - cellWidth - padding;
        listHeight = contentHeight - originY - 8;
        // Whole cell rows that fit after an 8 pixel margin; the remainder is split evenly as top
        // space in gridTop.
        visibleRows = (listHeight - 8) / cellHeight;

        panelX = originX;
        panelY = originY + 4;
        panelWidth = listWidth;
        headerHeight = Gfx.lineHeight(1);

        bodyX = originX + unit;
        // Columns are counted at rowSpacing, then widened to share the leftover: a panel 200 wide
        // gives (200 - 4) / 44 = 4 columns, each 196 / 4 = 49 wide.
        rowCount = (panelWidth - unit) / rowSpacing;
        slotWidth = (panelWidth - unit) / rowCount;
        slotSpan = slotWidth * rowCount;
        slotInnerWidth = slotWidth - 4;

        // Centres the visible rows in the list: with listHeight 200 and 5 rows of 32, gridTop = 4
        // + (200 - 160) / 2 = 24.
        gridTop = originY + (listHeight - visibleRows * cellHeight) / 2;

        bodyY = panelY + headerHeight + 4;

        labelX = originX + 1 * unit;
        labelY = bodyY + slotInnerWidth + 2 * unit;

        buttonX = panelWidth - 2 * unit;
        buttonY = listHeight - slotInnerWidth - headerHeight - 3 * unit;
        visibleCount = ActionMenu.slotCount;

        // Never shows more rows than fit, even when ActionMenu has more slots.
        if (visibleCount > visibleRows) visibleCount = visibleRows;
        ActionMenu.scrollOffset = 1;

        HG.topY = Gfx.lineHeight(1);
        // Title panel spans the panel minus 8; info panel ends 16 short of the button x and is
        // offset by half the scaled 340 width.
        HG.titlePanel = new MenuPanel(panelWidth - 8, HG.topY, 5);
        HG.titlePanel.setMargin(20);
        HG.bottomY = buttonY - 16;
        HG.infoPanel = new MenuPanel(buttonX - 16, HG.bottomY, 0);
        HG.infoPanel.setMargin(0);
        HG.infoPanel.offsetX = buttonX - 16 + Gfx.scaleX(340) / 2 - 3;
        // Reads the item table at the cursor shifted by the page and column offsets; those indices
        // must already lie inside slotItems.
        ActionMenu.selectItem(ActionMenu.slotItems[ActionMenu.pageOffset + ActionMenu.cursorRow][ActionMenu.cursorCol + ActionMenu.columnOffset]);
    }

    /**
     * Lays out a row of action icons centred vertically, with a text panel hung directly below it.
     * It also resets hint height and selection indices so drawActionBar starts with a collapsed
     * panel.
     */
    public static void initActionBarLayout() {
        scrollOffset = 0;
        unit = 4;
        listX = 16;
        listY = 0;
        cellWidth = 32;
        cellHeight = 36;

        // Narrows the side inset from 16 to 4 when the icons plus both insets would not fit, e.g.
        // 6 actions need 6 * 32 + 32 = 224 pixels, so any screen narrower than 232 uses 4.
        if (ActionMenu.actionCount * cellWidth + 2 * listX > Gfx.screenWidth - 8) listX = 4;
        panelX = listX - 4;
        headerHeight = Gfx.lineHeight(1) + 6;
        panelWidth = Gfx.screenWidth - (panelX << 1);
        // listY centres icons plus header together, and panelY places the panel top right under
        // the icons.
        panelY = (listY = (Gfx.screenHeight - cellHeight - headerHeight) / 2) + cellHeight;
        sliderHeight = Gfx.scaleY(27) + 1 * unit;
        HG.bottomY = Gfx.lineHeight(1);
        HG.infoPanel = new MenuPanel(panelWidth - 16, HG.bottomY, 0);
        HG.infoPanel.setMargin(0);
        HG.infoPanel.offsetX = panelWidth - 16 + 3;

        hintMaxHeight = Gfx.screenHeight - Gfx.scaleY(2) - panelY - headerHeight - 5 * unit;
        hintHeight = 0;
        selectedIndex = 0;
        pageIndex = 0;
        HG.topY = Gfx.lineHeight(1);
        HG.titlePanel = new MenuPanel(panelWidth - 3 * unit, HG.topY, 5);
        HG.titlePanel.setMargin(20);
    }

    /**
     * Draws the panel frame, the hint text, an optional level slider, then the icon row and
     * finally the title on top. Every y is shifted by scrollOffset.
     */
    public static void drawActionBar(Graphics g) {
        // An empty hint collapses the frame to header plus 4; only a non-empty hint with a special
        // cost adds room for the slider.
        int panelHeight = headerHeight + hintHeight + 4 * unit;
        if(hintHeight <= 0)
            panelHeight = headerHeight + hintHeight + 4;
        else if (ActionMenu.hasSpecialCost) panelHeight += sliderHeight;
        Gfx.fillFrame(g, panelX, panelY + scrollOffset, panelWidth, panelHeight, 343, 0x4043AE, true);

        if (hintHeight > 0) {
            // Inner frame holds the hint text, padded by three units below it.
            Gfx.fillFrame(g, panelX, panelY + scrollOffset + headerHeight, panelWidth, hintHeight + 3 * unit, 340, 0x4043AE, true);
            // draw hint text
            if (HG.infoPanel != null)
                HG.infoPanel.draw(g, panelX + 2 * unit, panelY + scrollOffset + headerHeight + 2 + unit, 20);

            if (ActionMenu.hasSpecialCost) {
                Gfx.drawSprite(g, panelX + 6, panelY + scrollOffset + headerHeight + hintHeight + 3 * unit + sliderHeight / 2, 2, 7, 6);
                Gfx.drawSprite(g, panelX + panelWidth - 6, panelY + scrollOffset + headerHeight + hintHeight + 3 * unit + sliderHeight / 2, 2, 8, 10);
                // The slider maps levelBonus in [-stat, +stat] onto a track of width s, where s
                // leaves room for the 32-wide knob. With stat 5, range 10 and s 100, bonus 0 gives
                // sx = 5 * 100 / 10 = 50 (centre) and bonus 5 gives 100.
                int range = GameData.unitStats[ActionMenu.modeCode][1] << 1;
                int s = panelWidth - 16 - 2 * Gfx.scaleX(2) - 32;
                int sx = (HG.levelBonus[ActionMenu.modeCode] + range / 2) * s / range;
                // Three nested rectangles form the knob: a black border, a light fill, then a
                // darker inset.
                g.setColor(0);
                g.fillRect(panelX + 8 + Gfx.scaleX(2) + sx, panelY + scrollOffset + headerHeight + hintHeight + 7 + 2 * unit, 32, sliderHeight - 6);
                g.setColor(15395309);
                g.fillRect(panelX + 8 + Gfx.scaleX(2) + sx + 1, panelY + scrollOffset + headerHeight + hintHeight + 7 + 2 * unit + 1, 32 - 2, sliderHeight - 6 - 2);
                g.setColor(6841473);
                g.fillRect(panelX + 8 + Gfx.scaleX(2) + sx + 2, panelY + scrollOffset + headerHeight + hintHeight + 7 + 2 * unit + 4 + 1, 32 - 3, sliderHeight - 6 - 4 - 2);
                // The total value is drawn centred, and sprite 24 is placed half the digit
                // string's width to its left.
                Gfx.drawNumber(g, panelX + panelWidth / 2, panelY + scrollOffset + headerHeight + hintHeight + 6 + 2 * unit, GameData.unitStats[ActionMenu.modeCode][0] + HG.levelBonus[ActionMenu.modeCode], 17, 27);
                int digits = Bar.digitCount(GameData.unitStats[ActionMenu.modeCode][0] + HG.levelBonus[ActionMenu.modeCode]);
                Gfx.drawSprite(g, panelX + panelWidth / 2 - Gfx.scaleX(27) * digits / 2, panelY + scrollOffset + headerHeight + hintHeight + 6 + 2 * unit, 24, 0, 24);
            }
        }

        // The selected action uses image 350, shifted 2 left and 2 up compared with the others, so
        // it stands out; the icon frame is the action code modulo 6.
        for (int i = 0; i < ActionMenu.actionCount; i++) {
            if (i == ActionMenu.selectedAction) {
                Gfx.drawImage(g, listX + i * cellWidth - 2, listY + scrollOffset + 2, 350);
                Gfx.drawSprite(g, listX + i * cellWidth + cellWidth / 2 + 1, listY + scrollOffset + cellHeight / 2 + 2, 17, ActionMenu.actionCodes[i] % 6, 3);
            } else {
                Gfx.drawImage(g, listX + i * cellWidth, listY + scrollOffset + 4, 351);
                Gfx.drawSprite(g, listX + i * cellWidth + cellWidth / 2, listY + scrollOffset + cellHeight / 2 + 4, 17, ActionMenu.actionCodes[i] % 6, 3);
            }
        }

        if (HG.titlePanel != null)
            HG.titlePanel.draw(g, panelX + 2 * unit, panelY + scrollOffset + 4, 20);
    }

    /**
     * Sizes a dialog that lists targets one row per entry within limitY pixels, decides how many
     * rows fit and whether the list scrolls, then fills the title with a mode-dependent hint and
     * readies the info panel.
     */
    public static void initTargetList(int limitY) {
        scrollOffset = 0;
        unit = 4;
        ActionMenu.isScrollable = false;
        titleHeight = unit * 3 + Gfx.lineHeight(1);
        rowX = unit * 3;
        // Height left for rows after the title block and one unit of margin.
        int listBottom = limitY - (titleHeight + unit);

        dialogX = 2 * unit;
        dialogWidth = Gfx.screenWidth - 4 * unit;
        thumbnailHeight = 48;
        topPad = unit;
        nameBarTop = unit;
        nameBarHeight = Gfx.lineHeight(1) + unit;
        costRowY = unit + nameBarHeight + unit;
        costRowHeight = Gfx.scaleY(19) + unit;

        rowHeight = thumbnailHeight;
        // Row height is the taller of the thumbnail and the name bar plus cost row, plus three
        // units: if those two sum below 48, rows are 48 + 12 = 60 tall.
        if (rowHeight < nameBarHeight + costRowHeight) rowHeight = nameBarHeight + costRowHeight;
        rowHeight += 3 * unit;
        rowWidth = dialogWidth - 5 * unit - (0 + unit);

        // Rows that fit, capped at the target count in either mode; scrolling is switched on only
        // when some targets do not fit, e.g. 250 / 60 = 4 rows for 10 targets.
        itemsPerPage = listBottom / rowHeight;
        if (ActionMenu.isPlayerMode) {
            if (itemsPerPage > ActionMenu.targetCount) itemsPerPage = ActionMenu.targetCount;
            if (itemsPerPage < ActionMenu.targetCount) ActionMenu.isScrollable = true;
        } else {
            if (itemsPerPage > ActionMenu.targetCount) itemsPerPage = ActionMenu.targetCount;
            if (itemsPerPage < ActionMenu.targetCount) ActionMenu.isScrollable = true;
        }

        thumbnailWidth = 48;
        thumbnailInset = unit;
        nameBarX = thumbnailInset + thumbnailWidth + unit;
        nameBarWidth = rowWidth - thumbnailWidth - thumbnailInset - 2 * unit;
        costRowX = thumbnailInset + thumbnailWidth + unit;
        // Centres the rows in the free height, then moves below the same scaleY(354) band the grid
        // layout reserves.
        dialogY = (listBottom - itemsPerPage * rowHeight) / 2;
        dialogY += Gfx.scaleY(354);
        dialogHeight = itemsPerPage * rowHeight + titleHeight + (unit << 1);

        HG.topY = Gfx.lineHeight(1);
        HG.titlePanel = new MenuPanel(dialogWidth - 20, HG.topY, 5);
        HG.titlePanel.setMargin(20);
        HG.bottomY = Gfx.lineHeight(1);
        HG.infoPanel = new MenuPanel(nameBarWidth - 4, HG.bottomY, 5);
        HG.infoPanel.setMargin(0);

        // Mode 0, modes 1 and 2, and all other modes each use a different title string.
        String hintText = (HG.gameMode == 0) ? Gfx.getString(65552) : ((HG.gameMode == 2 || HG.gameMode == 1) ? Gfx.getString(65571) : Gfx.getString(110));
        barColors = new int[7];
        barStyles = new int[7];
        barColors[0] = 20;
        barColors[2] = Gfx.lineHeight(1);
        barColors[3] = 1;
        barColors[4] = 0;
        barColors[5] = 0xFFFFFF;
        barColors[6] = 0xFFA0A0;
        barStyles[0] = 6;
        barStyles[2] = Gfx.lineHeight(1);
        barStyles[3] = 1;
        barStyles[4] = 0;
        barStyles[5] = 0x191961;
        barStyles[6] = 0;
        // The info panel is left empty here; drawTargetList fills it on demand for a selected name
        // that overflows its bar.
        HG.titlePanel.clear();
        HG.titlePanel.alignment = 4;
        HG.titlePanel.setMargin(20);
        HG.titlePanel.lineSpacing = Gfx.lineHeight(1);
        HG.titlePanel.addText(hintText, barColors);
        HG.infoPanel.clear();
        HG.infoPanel.alignment = 4;
        HG.infoPanel.setMargin(20);
        HG.infoPanel.lineSpacing = Gfx.lineHeight(1) + 2;
        // Keeps the page start inside the list: if the page would run past the end, the start is
        // pulled back and the difference moves into the in-page cursor. For example, 10 targets, 4
        // per page, start 8 and cursor 1 give start 6 and cursor 3, so the same entry stays
        // selected.
        if(ActionMenu.targetTop + itemsPerPage > ActionMenu.targetCount) {
            ActionMenu.targetRow += ActionMenu.targetTop - (ActionMenu.targetCount -  itemsPerPage);
            ActionMenu.targetTop = ActionMenu.targetCount - itemsPerPage;
        }
    }

    /**
     * Draws the dialog frame, title, optional scroll bar and the current page of rows. Each row
     * shows a thumbnail, a name or HP bar, and, depending on game mode, cost icons and a number.
     * Rows read from ActionMenu.targetList starting at targetTop.
     */
    public static void drawTargetList(Graphics g) {
        g.setColor(127, 0, 0);
        Gfx.fillFrame(g, dialogX, dialogY + scrollOffset, dialogWidth, dialogHeight, 340, 0x4043AE, true);
        if (HG.titlePanel != null)
            HG.titlePanel.draw(g, dialogX + unit * 3, dialogY + (unit << 1) + scrollOffset, 20);

        // slotY excludes scrollOffset, so each draw call below adds it on its own.
        int slotY = dialogY + titleHeight;
        if (ActionMenu.isScrollable) {
            Gfx.drawSprite(g, dialogX + dialogWidth - 4, dialogY + titleHeight + 2 + scrollOffset, 2, 5, 17);
            Gfx.drawSprite(g, dialogX + dialogWidth - 4, dialogY + dialogHeight - 2 * unit - 2 + scrollOffset, 2, 6, 33);
            // The thumb length is travel squared over the total list height, with a minimum of 8.
            // Its position maps the selected absolute index onto the track: travel 100, 10 rows of
            // 60 gives thumb 16, and index 9 gives 9 * 84 / 9 = 84, the bottom.
            int thumbTravel = dialogHeight - titleHeight - 2 * unit - 8 - 2 * Gfx.scaleY(2);
            int thumbH = thumbTravel * thumbTravel / (ActionMenu.targetCount * rowHeight);
            if (thumbH < 8) thumbH = 8;
            int thumbY = (ActionMenu.targetTop + ActionMenu.targetRow) * (thumbTravel - thumbH) / (ActionMenu.targetCount - 1);
            g.setColor(0);
            g.fillRect(dialogX + dialogWidth - 4 - 4, dialogY + titleHeight + 4 + thumbY + Gfx.scaleY(2) + scrollOffset, 9, thumbH);
            g.setColor(15395309);
            g.fillRect(dialogX + dialogWidth - 4 - 4 + 1, dialogY + titleHeight + 4 + thumbY + Gfx.scaleY(2) + 1 + scrollOffset, 9 - 2, thumbH - 2);
            g.setColor(6841473);
            g.fillRect(dialogX + dialogWidth - 4 - 4 + 1, dialogY + titleHeight + 4 + thumbY + Gfx.scaleY(2) + 2 + scrollOffset, 9 - 6, thumbH - 3);
        }

        for (int i = 0; i < itemsPerPage; i++) {
            // Indices from targetTop to targetTop + itemsPerPage - 1 must lie inside targetList;
            // initTargetList pulls targetTop back to keep this.
            byte idx = ActionMenu.targetList[ActionMenu.targetTop + i];
            g.setColor(0x191961);
            // The selected row first gets a yellow box half a unit larger on each side, then a
            // lighter row fill on top.
            if (ActionMenu.targetRow == i) {
                g.setColor(255, 255, 0);
                g.fillRect(dialogX + rowX - unit / 2, slotY - unit / 2 + scrollOffset, rowWidth + unit, rowHeight);
                g.setColor(0x7B76D6);
            }
            g.fillRect(dialogX + rowX, slotY + scrollOffset, rowWidth, rowHeight - unit);
            // Player mode fills a grey thumbnail and chooses its sprite by Battle.isAllyDown;
            // other modes use a framed thumbnail whose frame differs for the selected row.
            if (ActionMenu.isPlayerMode) {
                g.setColor(127, 127, 127);
                g.fillRect(dialogX + rowX + thumbnailInset, slotY + topPad + scrollOffset, thumbnailWidth, thumbnailHeight);
                if (Battle.isAllyDown(idx))
                    Gfx.drawSprite(g, dialogX + rowX + thumbnailInset + thumbnailWidth / 2, slotY + topPad + thumbnailWidth / 2 + scrollOffset, GameData.skillInfo[idx][2], GameData.skillInfo[idx][3], 3);
                else
                    Gfx.drawSprite(g, dialogX + rowX + thumbnailInset + thumbnailWidth / 2, slotY + topPad + thumbnailWidth / 2 + scrollOffset, 68, 0, 3);
            } else {
                if (ActionMenu.targetRow == i)
                    Gfx.fillFrame(g, dialogX + rowX + thumbnailInset, slotY + topPad + scrollOffset, thumbnailWidth, thumbnailHeight, 348, 0x2A29CD, true);
                else
                    Gfx.fillFrame(g, dialogX + rowX + thumbnailInset, slotY + topPad + scrollOffset, thumbnailWidth, thumbnailHeight, 349, 0x32349F, true);
                Gfx.drawSprite(g, dialogX + rowX + thumbnailInset + thumbnailWidth / 2, slotY + topPad + thumbnailWidth / 2 + scrollOffset, GameData.itemInfo[idx][2], GameData.itemInfo[idx][3], 3);
            }

            g.setColor(192, 192, 192);

            g.fillRect(dialogX + rowX + nameBarX, slotY + nameBarTop + scrollOffset, nameBarWidth, nameBarHeight);

            // HP is stored with stat[0] * 100 as its maximum, so hpPercent is the HP share and the
            // white part of the bar is the missing share. With stat 5 and HP 100 on a 100-wide
            // bar: hpPercent 20, white width 100 - 10000 / 500 = 80, and the text reads 80%.
            int maxBar = nameBarWidth - 2;
            int hpW;
            int hpPercent;
            if (ActionMenu.isPlayerMode) {
                // A downed entry shows a fully white bar and falls through to its name text.
                if (Battle.isAllyDown(idx)) {
                    hpW = maxBar;
                    hpPercent = 0;
                } else {
                    hpW = maxBar - Battle.allyHp[idx] * maxBar / (GameData.skillInfo[idx][0] * 100);
                    hpPercent = Battle.allyHp[idx] / GameData.skillInfo[idx][0];
                }
            } else {
                if (Battle.isEnemyDown(idx)) {
                    hpW = maxBar;
                    hpPercent = 0;
                } else {
                    hpW = maxBar - Battle.enemyHp[idx] * maxBar / (GameData.itemInfo[idx][0] * 100);
                    hpPercent = Battle.enemyHp[idx] / GameData.itemInfo[idx][0];
                }
            }
            if (hpW > 0) {
                g.setColor(255, 255, 255);
                g.fillRect(dialogX + rowX + nameBarX + 1, slotY + nameBarTop + 1 + scrollOffset, hpW, nameBarHeight - 2);
            }
            String hpText = "";
            g.setClip(dialogX + rowX + nameBarX + 2, slotY + nameBarTop + scrollOffset, nameBarWidth - 4, nameBarHeight);
            // Later assignments win: full HP gives a fixed string, zero HP or enemy mode give the
            // name, and any share strictly between 0 and 100 overrides both with the missing
            // percentage.
            if (hpPercent == 100) hpText = Gfx.getString(65690);
            if (hpPercent == 0 || !ActionMenu.isPlayerMode) {
                if (ActionMenu.isPlayerMode) hpText = Gfx.getString(GameData.skillInfo[idx][1]);
                else hpText = Gfx.getString(GameData.itemInfo[idx][1]);
            }
            if (hpPercent > 0 && hpPercent < 100) hpText = "" + (100 - hpPercent) + "%";
            int anchor = 3;
            int textX = nameBarWidth / 2;
            boolean useBox = false;
            // Text wider than the bar is anchored at x 2 instead of centred; only the selected row
            // then draws it through the info panel.
            if (Gfx.textWidth(hpText, Gfx.getFont(1)) > nameBarWidth - 4) {
                anchor = 6;
                textX = 2;
                if (ActionMenu.targetRow == i)
                    useBox = true;
            }
            if (useBox) {
                // The info panel is rebuilt only while HG.needsRedraw is set, and the flag is
                // cleared so later frames reuse it.
                if (HG.needsRedraw) {
                    HG.infoPanel.setBounds(nameBarWidth - 4, HG.bottomY, 5);
                    HG.infoPanel.addText(hpText, barStyles);
                    HG.infoPanel.clear();
                    HG.infoPanel.alignment = 4;
                    HG.needsRedraw = false;
                }
                if (HG.infoPanel != null)
                    HG.infoPanel.draw(g, dialogX + rowX + nameBarX + textX, slotY + nameBarTop + nameBarHeight / 2 + scrollOffset, anchor);
            } else {
                Gfx.drawText(g, dialogX + rowX + nameBarX + textX, slotY + nameBarTop + nameBarHeight / 2 + scrollOffset, hpText, 1, anchor, 0, 0x191961, 0);
            }
            // The clip set for the name bar is restored to the full screen so the rest of the row
            // is not cut.
            g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);

            if (HG.gameMode == 0) {
                // tint of the cost row follows the entry's score
                int v = (Board.computeScore(idx) + 100000) % 1000;
                int r = 255 - v;
                int gval = 128 + v;
                if (v > 96) r -= ((v - 96) << 2);
                if (v < 32) gval -= ((32 - v) << 2);
                g.setColor(r, gval, 0);
                g.drawRect(dialogX + rowX + costRowX, slotY + costRowY + scrollOffset, nameBarWidth - 1, costRowHeight - 1);
                g.fillRect(dialogX + 5 * Gfx.scaleX(19) + rowX + costRowX + unit / 2 + 1, slotY + costRowY + scrollOffset, nameBarWidth - 5 * Gfx.scaleX(19) - unit / 2 - 1, costRowHeight);
            }
            if (HG.gameMode < 3) {
                int xOff = dialogX + rowX + costRowX + unit / 2;
                // Draws skillInfo[idx][t + 5] icons of each of four types t in one run, each
                // scaleX(19) to the right of the last.
                for (int t = 0; t < 4; t++) {
                    for (int count = 0; count < GameData.skillInfo[idx][t + 5]; count++) {
                        Gfx.drawIconCell(g, xOff, slotY + costRowY + unit / 2 + scrollOffset, 19, t);
                        xOff += Gfx.scaleX(19);
                    }
                }
            }
            // Mode 0 right-aligns skillInfo[idx][4] at the bar's right edge, with sprite frame 0
            // placed before its digits.
            if (HG.gameMode == 0) {
                Gfx.drawNumber(g, dialogX + rowX + nameBarWidth + nameBarX - unit / 2, slotY + costRowY + unit / 2 + scrollOffset, GameData.skillInfo[idx][4], 24, 27);
                int digits = Bar.digitCount(GameData.skillInfo[idx][4]);
                Gfx.drawSprite(g, dialogX + rowX + nameBarWidth + nameBarX - unit / 2 - Gfx.scaleX(27) * digits, slotY + costRowY + unit / 2 + scrollOffset, 24, 0, 24);
            } else {
                int val;
                // Other modes show HP in thousands with sprite frame 1, and only when at least
                // 1000 remain.
                if (ActionMenu.isPlayerMode) val = Battle.allyHp[idx] / 1000;
                else val = Battle.enemyHp[idx] / 1000;
                if (val > 0) {
                    Gfx.drawNumber(g, dialogX + rowX + nameBarWidth + nameBarX - unit / 2, slotY + costRowY + unit / 2 + scrollOffset, val, 24, 27);
                    int digits = Bar.digitCount(val);
                    Gfx.drawSprite(g, dialogX + rowX + nameBarWidth + nameBarX - unit / 2 - Gfx.scaleX(27) * digits, slotY + costRowY + unit / 2 + scrollOffset, 24, 1, 24);
                }
            }
            // Rows stack at the full row height; the last unit of each is left unfilled as a gap.
            slotY += rowHeight;
        }
    }

}
