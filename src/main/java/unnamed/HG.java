/*
 * Runs the game as a MIDlet: startApp installs a full-screen canvas, starts a LoadTask and a loop
 * thread that calls update and then repaints about every 50 ms. The loop's update, and the
 * canvas's paint and key callbacks, all lock the canvas, so they run one at a time over the shared
 * static state. Keys become small codes (2 up, 3 left, 4 right, 5 down, 6 fire, 7 left soft, 9
 * right soft) and go to the open layer: colour meter, target list, slot list, item grid or action
 * bar, prompt state, the map, otherwise the menu screen. The map is rebuilt after clearMap through
 * addArea, linkAreas and placeObject; walls, walking checks and linkPath's area search read it.
 * Settings go to record 1 and saved games to record 3 + saveSlot through Util.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import app.game.ActionMenu;
import app.game.AdScreen;
import app.game.Battle;
import app.game.Bar;
import app.game.Board;
import app.game.GameData;
import app.game.Gfx;
import app.game.Levels;
import app.game.LoadTask;
import app.game.MeterPanel;
import app.game.MenuPanel;
import app.game.MenuScreen;
import app.game.PanelLayout;
import app.game.PriorityList;
import app.game.SaveData;
import app.game.SlotData;
import app.game.UnitState;
import app.game.UnitTable;
import app.game.Util;

/**
 * The MIDlet: creates the canvas, the loop thread and the LoadTask, holds the game's shared state
 * and joins the classes together.
 */
public class HG extends MIDlet implements Runnable {
    /**
     * Set once in startApp; a later startApp call, as after a pause, returns early because it is
     * already set.
     */
    public static HG instance;
    public static Canvas canvas;
    /**
     * The start time of the last update, written inside the canvas lock.
     */
    public long lastUpdateTime;
    private static MenuScreen screen;
    public static LoadTask loadTask;
    /**
     * While true, update does nothing, paint draws only the progress bar and keys are dropped;
     * beginLoad sets it and endLoad clears it.
     */
    private static boolean loading;
    /**
     * The loop thread keeps going while this is true; destroyApp clears it.
     */
    private static boolean running;

    public static boolean dataLoaded;
    /**
     * Setting bytes indexed by setting id: index 1 turns messages on, index 2 turns hard mode on;
     * setSetting rewrites the whole array to record 1.
     */
    public static byte[] settings;

    public static int level;
    /**
     * Bounds campaign progression in execCommand command 4 and the unlock mask in winLevel.
     */
    public static int levelCount = 7;
    public static int[] levelScores;
    public static int totalScore;
    public static boolean campaignMode;
    public static boolean challengeMode;
    public static boolean practiceMode;
    public static boolean modeChosen;
    public static boolean gameRunning;
    public static boolean hardMode;
    public static int activePlayer;
    public static int playerSide;
    public static int unlockColumn;
    public static int overrideColumn;
    public static boolean useOverrideColumn;
    public static int gameMode;
    public static int gameState;
    public static int phase;
    public static int action;
    public static int activeUnit;
    public static int targetIndex;
    public static int battleSlot;
    public static int attackA;
    public static int attackB;
    public static int elapsed;
    public static int stageIndex;
    public static int stageCount;
    public static int turnCounter;
    public static int[] dirBits = new int[5];
    /**
     * One bonus per mode code, changed by up and down in the action bar and clamped there.
     */
    public static int[] levelBonus = new int[5];
    public static int[] slotStates;
    /**
     * Item counts of the grid's tabs; openGrid copies at most five and zeroes tabs beyond
     * ActionMenu.slotCount.
     */
    public static int[] tabCounts = new int[5];
    /** The grid's slot types, a tab each (ActionMenu.drawActionEntry makes slotIndices anew). */
    static byte[] tabTypes;
    public static int currentTab;
    public static int selectedItem;
    public static int selectedType;
    public static int selectedUnit;
    public static int pendingPrice;
    public static boolean actionMenuOpen;
    public static boolean targetListOpen;
    public static boolean targetListReady;
    public static boolean slotMenuOpen;
    public static boolean slotMenuVisible;
    public static int slotMenuMode;
    public static boolean meterActive;
    public static boolean showResult;
    public static boolean needsRedraw;
    public static boolean focusFound;
    public static boolean focusHostile;
    public static int focusUnit;
    public static boolean playerSeen;
    public static int pointCount;
    public static int[] pointX = new int[0];
    public static int[] pointY = new int[0];
    public static MenuPanel titlePanel;
    public static MenuPanel infoPanel;
    public static int topY;
    public static int bottomY;
    public static int cursorX;
    public static int cursorY;
    public static int scrollX;
    public static int scrollY;
    public static int savedCursorX;
    public static int savedCursorY;
    public static int savedScrollX;
    public static int savedScrollY;

    /** The map: cells of up to 64 by 64, each in one area (its terrain) or -1. */
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Area id of each cell, -1 where no area lies; clearMap refills it with -1.
     */
    private static byte[][] terrain = new byte[64][64];
    /**
     * Up to 16 areas: x, y, width, height, then flags in the low bits with the look shifted up by
     * 8.
     */
    private static int[][] areas = new int[16][5];
    /**
     * Symmetric: linkAreas always sets both directions.
     */
    private static boolean[][] links = new boolean[16][16];
    /**
     * Object number covering each cell, 0 for none, since object numbers start at 1.
     */
    private static short[][] cells = new short[64][64];
    public static int[] tileTypes = new int[64];
    private static int objectCount;
    /**
     * Cache of up to 128 area paths from linkPath, matched by the key in pathKeys; once full, new
     * paths overwrite entry 0.
     */
    public static short[][] pathTable = new short[128][];
    private static int[] pathKeys = new int[128];
    private static int pathCount;
    /**
     * Where linkPath left its result, or -1 when no way was found.
     */
    public static int pathIndex;
    private static boolean menuOpen;
    private static boolean adShown;
    private static boolean barOpen;
    private static int message;
    /**
     * Counted down once per update; 60 ticks is about three seconds at 50 ms a tick.
     */
    private static int messageTimer;
    /** The level's score: actions earn it, purchases spend it. */
    public static int score;
    /**
     * Which saved game the level belongs to: 0 challenge, 1 campaign, 2 practice campaign (as
     * loadGame reads it); its record is 3 + saveSlot.
     */
    private static int saveSlot;

    protected void startApp() {
        if (instance != null) {
            return;
        }
        instance = this;
        canvas = new View();
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
        // Until a screen is set, paint draws the progress bar from this task's progress and key
        // drops every key.
        loadTask = new LoadTask(0, 0);
        loadTask.start();
        running = true;
        // running is set first so the new thread's first loop check passes.
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    /** The loop: updates and repaints about 20 times a second. */
    public void run() {
        while (running) {
            long now = System.currentTimeMillis();
            // The same lock the View's paint and key callbacks take, so update never runs while a
            // frame is drawn or a key is handled.
            synchronized (canvas) {
                update();
                lastUpdateTime = now;
            }
            canvas.repaint();
            // Keeps a 50 ms frame: if update took 12 ms the thread sleeps 38; if it overran, it
            // still sleeps 1 ms so other threads get time.
            long wait = 50 - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    private static void update() {
        if (loading) {
            return;
        }
        // With no game or with a menu in front the game is paused: only the menu background
        // scrolls.
        if (!gameRunning || menuOpen) {
            MenuScreen.scrollBackground(screen);
            return;
        }
        elapsed++;
        focusFound = false;
        // Every one of the 35 unit rows is updated each tick, empty ones included.
        for (int i = 0; i < 35; i++) {
            UnitTable.updateUnit(i);
        }
        if (meterActive) {
            Board.tick();
        }
        // panels that were laid out away from their place slide in
        PanelLayout.scrollOffset = PanelLayout.scrollOffset * 2 / 3;
        // Field 5 of the next stage row is the elapsed tick at which it begins; stageIndex + 1
        // stays in range because stageCount is the row count minus one.
        if (stageIndex < stageCount && elapsed >= GameData.stages[level][stageIndex + 1][5]) {
            stageIndex++;
            spawnStage();
        }
        // The level is won only once the last stage has begun and enough slots of type 4 are
        // counted.
        if (stageIndex == stageCount && SlotData.countType(4) >= requirement()) {
            winLevel();
            // Returns at once so the timers below are not stepped on the winning tick.
            return;
        }
        if (Gfx.effectTimer > 0) {
            Gfx.effectTimer--;
        }
        if (messageTimer > 0) {
            messageTimer--;
        }
    }

    static void paint(Graphics g) {
        if (loading || screen == null) {
            g.setColor(0);
            g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawRect(20, Gfx.screenHeight / 2 - 5, Gfx.screenWidth - 41, 9);
            // The bar's fill is (screenWidth - 44) * progress / 100: on a 240-pixel screen at 50
            // percent it is 98 pixels wide.
            g.fillRect(22, Gfx.screenHeight / 2 - 3, (Gfx.screenWidth - 44) * loadTask.progress / 100, 6);
            return;
        }
        if (gameRunning && !menuOpen) {
            paintGame(g);
            return;
        }
        MenuScreen.paintFrame(g, screen);
        MenuScreen.paintContent(g, screen);
        MenuScreen.paintSoftKeys(g, screen);
    }

    /** The map by area terrain, the objects, the units in PriorityList order and the cursor. */
    private static void paintGame(Graphics g) {
        int ts = Bar.tileSize;
        // Centres the view on the cursor cell, clamped to the map: tile 16, cursorX 3, screen 240
        // gives 56 - 120 = -64, so scroll 0; a map narrower than the screen also ends at 0.
        scrollX = Math.max(0, Math.min(cursorX * ts + ts / 2 - Gfx.screenWidth / 2, mapWidth * ts - Gfx.screenWidth));
        scrollY = Math.max(0, Math.min(cursorY * ts + ts / 2 - Gfx.screenHeight / 2, mapHeight * ts - Gfx.screenHeight));
        g.setColor(0);
        g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                byte t = terrain[x][y];
                // Cells outside every area stay black.
                if (t >= 0) {
                    int look = areas[t][4] >> 8;
                    // Areas with flag 2 are drawn in brown shades, others in blue shades with the
                    // look masked to five bits.
                    g.setColor(hasTerrainFlag(t, 2) ? 0x806040 + look * 0x0C0A08 : 0x304050 + (look & 31) * 0x060608);
                    g.fillRect(x * ts - scrollX, y * ts - scrollY, ts, ts);
                    g.setColor(0);
                    // Only the left and top edges are drawn; each right or bottom edge is the
                    // neighbour cell's left or top edge.
                    if (hasWallX(x, y) != 0) {
                        g.fillRect(x * ts - scrollX, y * ts - scrollY, 2, ts);
                    }
                    if (hasWallY(x, y) != 0) {
                        g.fillRect(x * ts - scrollX, y * ts - scrollY, ts, 2);
                    }
                }
            }
        }
        for (int k = 1; k <= objectCount; k++) {
            int type = UnitState.stateTable[0][k];
            // Row 0 is the object's type, rows 1 and 2 its cell, row 5 bit 1 its rotation, as
            // placeObject fills them.
            boolean rotated = (UnitState.stateTable[5][k] & 1) != 0;
            g.setColor(0x2060A0 + type * 0x050307);
            g.fillRect(UnitState.stateTable[1][k] * ts - scrollX + 1, UnitState.stateTable[2][k] * ts - scrollY + 1,
                GameData.unitTypes[type][rotated ? 1 : 0] * ts - 2, GameData.unitTypes[type][rotated ? 0 : 1] * ts - 2);
        }
        for (int i = 0; i < PriorityList.size; i++) {
            int id = PriorityList.items[i];
            // Ids below 100 stand for unit 0, 100 to 199 for primaryEntries, 200 and up for
            // secondaryEntries; units fields 1 and 2 are the cell, 3 and 4 a pixel offset.
            int u = id < 100 ? 0 : id < 200 ? SlotData.primaryEntries[id - 100][0] : SlotData.secondaryEntries[id - 200][0];
            g.setColor(id < 100 ? 0xFFFF00 : id < 200 ? 0xE04040 : 0x40E040);
            g.fillArc(UnitTable.units[u][1] * ts + UnitTable.units[u][3] - scrollX + 2,
                UnitTable.units[u][2] * ts + UnitTable.units[u][4] - scrollY + 2, ts - 4, ts - 4, 0, 360);
        }
        g.setColor(0xFFFFFF);
        g.drawRect(cursorX * ts - scrollX, cursorY * ts - scrollY, ts - 1, ts - 1);
        if (Gfx.effectTimer > 0) {
            Gfx.drawSprite(g, Gfx.screenWidth / 2, Gfx.screenHeight / 3, Gfx.effectIcon, Gfx.effectFrame, Graphics.HCENTER | Graphics.VCENTER);
        }
        Gfx.drawText(g, 2, 2, String.valueOf(score), 1, Graphics.TOP | Graphics.LEFT, 1, 0xFFFFFF, 0);
        // Overlays are chosen in the same precedence as key routes input, except that the slot
        // list is drawn on slotMenuVisible and takes keys on slotMenuOpen.
        if (meterActive) {
            MeterPanel.draw(g);
        } else if (targetListOpen || showResult) {
            PanelLayout.drawTargetList(g);
        } else if (slotMenuVisible) {
            paintSlots(g);
        } else if (actionMenuOpen && barOpen) {
            PanelLayout.drawActionBar(g);
        } else if (actionMenuOpen) {
            paintGrid(g);
        } else if (gameState == 5 || gameState == 12) {
            // State 5 shows the price between texts 22 and 23; state 12 shows text id 16 of the
            // selected item's stats.
            String text = gameState == 5 ? Gfx.getString(22) + ": " + pendingPrice + ". " + Gfx.getString(23)
                : Gfx.getString(GameData.itemStats[selectedItem][16]);
            Gfx.drawPanel(g, 8, Gfx.screenHeight / 2 - 20, Gfx.screenWidth - 16, 40, 340, 0x4043AE, true);
            Gfx.drawText(g, Gfx.screenWidth / 2, Gfx.screenHeight / 2, text, 1, Graphics.HCENTER | Graphics.VCENTER, 0, 0xFFFFFF, 0);
        }
        // focusFound is cleared at the start of each update, so the name shows only while some
        // unit set it on this tick.
        if (focusFound && UnitTable.units[focusUnit][0] >= 100) {
            int id = UnitTable.units[focusUnit][0];
            String name = Gfx.getString(id < 200 ? GameData.itemInfo[id - 100][1] : GameData.skillInfo[id - 200][1]);
            Gfx.drawText(g, Gfx.screenWidth - 2, 2, name, 1, Graphics.TOP | Graphics.RIGHT, 1, focusHostile ? 0xFF8080 : 0x80FF80, 0);
        }
        if (messageTimer > 0) {
            Gfx.drawText(g, Gfx.screenWidth / 2, Gfx.screenHeight - 24, Gfx.getString(message), 1, Graphics.HCENTER | Graphics.BOTTOM, 1, 0xFFFF80, 0);
        }
        Gfx.drawItem(g, Gfx.screenWidth - Gfx.scaleX(2) - 1, Gfx.screenHeight - 1, 2, 4);
    }

    /** The item grid of the selected object: its tabs are the slot types, the cursor chooses the item. */
    private static void openGrid() {
        // Paging is reset before the table is built so the first tab and first column show.
        ActionMenu.pageIndex = ActionMenu.pageOffset = ActionMenu.columnOffset = 0;
        ActionMenu.buildSlotTable();
        tabTypes = ActionMenu.slotIndices;
        // With no slot types the grid stays closed and the tab counts keep their old values.
        if (ActionMenu.slotCount == 0) {
            return;
        }
        for (int t = 0; t < tabCounts.length; t++) {
            // Tabs past ActionMenu.slotCount get 0 so the right key and the column loop never step
            // into them.
            tabCounts[t] = t < ActionMenu.slotCount ? ActionMenu.slotItemCounts[t] : 0;
        }
        currentTab = 0;
        barOpen = false;
        actionMenuOpen = true;
        PanelLayout.initGridLayout();
    }

    /** Puts the grid cursor on tab currentTab, column col, and shows that item. */
    private static void gridCursor(int col) {
        int rows = Math.max(1, PanelLayout.visibleCount);
        // Pages the tabs so currentTab is the last visible row: with 3 rows and tab 4, pageOffset
        // is 2 and cursorRow 2.
        ActionMenu.pageOffset = currentTab < rows ? 0 : currentTab - rows + 1;
        ActionMenu.pageIndex = ActionMenu.cursorRow = currentTab - ActionMenu.pageOffset;
        // Columns page the same way: with rowCount 4 and column 6, columnOffset is 3 and cursorCol
        // 3.
        ActionMenu.columnOffset = col < PanelLayout.rowCount ? 0 : col - PanelLayout.rowCount + 1;
        ActionMenu.cursorCol = col - ActionMenu.columnOffset;
        ActionMenu.selectItem(ActionMenu.slotItems[currentTab][col]);
    }

    /** Keys in the item grid and in the action bar. */
    private static void menuKey(int key) {
        // The cursor's column counted from the tab's first item, not from the visible page.
        int col = ActionMenu.cursorCol + ActionMenu.columnOffset;
        if (!barOpen) {
            // Up and down change tab only inside 0 to slotCount - 1 and put the cursor on the
            // first column.
            if (key == 2 && currentTab > 0 || key == 5 && currentTab < ActionMenu.slotCount - 1) {
                currentTab += key == 2 ? -1 : 1;
                gridCursor(0);
            } else if (key == 3) {
                if (col > 0) {
                    gridCursor(col - 1);
                } else if (ActionMenu.scrollBackward()) {
                    gridCursor(tabCounts[currentTab] - 1);
                }
            } else if (key == 4) {
                if (col < tabCounts[currentTab] - 1) {
                    gridCursor(col + 1);
                } else if (ActionMenu.scrollForward()) {
                    gridCursor(0);
                }
            } else if (key == 6 || key == 7) {
                // fire: the item's actions; the left soft key: its secondary actions
                ActionMenu.buildActionList(selectedItem, key == 7);
                // The bar opens only when the list has actions, since the entry and its cycling
                // need at least one.
                if (ActionMenu.actionCount > 0) {
                    barOpen = true;
                    PanelLayout.initActionBarLayout();
                    ActionMenu.drawActionEntry(selectedItem, 0);
                }
            } else if (key == 9) {
                resetSelection();
            }
            return;
        }
        // The mode code of the shown action picks which levelBonus entry up and down change.
        int mode = ActionMenu.modeCode;
        if (key == 3 || key == 4) {
            // Adding actionCount - 1 steps back cyclically: with 4 actions, left from action 0
            // gives (0 + 3) % 4 = 3.
            ActionMenu.selectedAction = (ActionMenu.selectedAction + (key == 3 ? ActionMenu.actionCount - 1 : 1)) % ActionMenu.actionCount;
            ActionMenu.drawActionEntry(selectedItem, ActionMenu.selectedAction);
        } else if ((key == 2 || key == 5) && ActionMenu.hasSpecialCost) {
            // Clamped to plus or minus field 1 of the mode's unit stats: with 3, the bonus stays
            // within -3 to 3.
            levelBonus[mode] = Math.max(-GameData.unitStats[mode][1], Math.min(GameData.unitStats[mode][1], levelBonus[mode] + (key == 2 ? 1 : -1)));
        } else if (key == 6) {
            // Cleared before the action so a nonzero flag afterwards comes from this action only;
            // message 21 then reports it.
            PanelLayout.rejectFlag = 0;
            ActionMenu.handleAction(ActionMenu.actionCodes[ActionMenu.selectedAction], true, true);
            if (PanelLayout.rejectFlag != 0) {
                showMessage(21);
            }
        } else if (key == 9) {
            // The right soft key leaves the bar for the grid, keeping the tab and cursor.
            barOpen = false;
            PanelLayout.initGridLayout();
        }
    }

    /** Keys while the buy prompt (state 5) or an item's description (state 12) shows. */
    private static void stateKey(int key) {
        if (gameState == 5 && key == 6) {
            // The price is taken only when the score covers it; otherwise message 21 shows and
            // nothing is bought.
            if (score >= pendingPrice) {
                score -= pendingPrice;
                UnitState.stock[selectedItem]++;
            } else {
                showMessage(21);
            }
        }
        // The description (state 12) closes on any key; the buy prompt closes only on fire or the
        // right soft key.
        if (gameState == 12 || key == 6 || key == 9) {
            gameState = 0;
        }
    }

    /** The item grid: a tab a slot type on the left, the tab's items, the chosen item's name and detail. */
    private static void paintGrid(Graphics g) {
        Gfx.fillFrame(g, 4, 4, Gfx.screenWidth - 8, PanelLayout.listHeight + 8, 340, 0x4043AE, true);
        for (int r = 0; r < PanelLayout.visibleCount; r++) {
            int row = ActionMenu.pageOffset + r;
            // The current tab gets frame 348 and a brighter colour, the others frame 349.
            Gfx.fillFrame(g, 8, PanelLayout.gridTop + r * PanelLayout.cellHeight, PanelLayout.cellWidth, PanelLayout.cellHeight, row == currentTab ? 348 : 349, row == currentTab ? 0x2A29CD : 0x32349F, true);
            Gfx.drawSprite(g, 8 + PanelLayout.cellWidth / 2, PanelLayout.gridTop + r * PanelLayout.cellHeight + PanelLayout.cellHeight / 2, 17, tabTypes[row], Graphics.HCENTER | Graphics.VCENTER);
        }
        // Stops at the tab's item count, so a short tab leaves the rest of the row empty.
        for (int c = 0; c < PanelLayout.rowCount && ActionMenu.columnOffset + c < tabCounts[currentTab]; c++) {
            int item = ActionMenu.slotItems[currentTab][ActionMenu.columnOffset + c];
            int x = PanelLayout.bodyX + c * PanelLayout.slotWidth;
            Gfx.fillFrame(g, x, PanelLayout.bodyY, PanelLayout.slotInnerWidth, PanelLayout.slotInnerWidth, 349, c == ActionMenu.cursorCol ? 0xFFFF00 : 0x7B76D6, true);
            // The number in each slot is how many of that item are in stock.
            Gfx.drawText(g, x + PanelLayout.slotInnerWidth / 2, PanelLayout.bodyY + PanelLayout.slotInnerWidth / 2, String.valueOf(UnitState.stock[item]), 1, Graphics.HCENTER | Graphics.VCENTER, 0, 0x191961, 0);
        }
        titlePanel.draw(g, PanelLayout.panelX, PanelLayout.panelY, Graphics.TOP | Graphics.LEFT);
        infoPanel.draw(g, PanelLayout.labelX, PanelLayout.labelY, Graphics.TOP | Graphics.LEFT);
    }

    /** The friends and foes that the current stage brings. */
    private static void spawnStage() {
        short[] stage = GameData.stages[level][stageIndex];
        // Field 0 of the stage row is how many spawn(true) calls are made, field 1 how many
        // spawn(false).
        for (int i = 0; i < stage[0]; i++) {
            SlotData.spawn(true);
        }
        for (int i = 0; i < stage[1]; i++) {
            SlotData.spawn(false);
        }
    }

    /** How many friends must sit: the stage's own count, in hard mode the largest of the stages begun. */
    static int requirement() {
        // Field 4 of the stage row; in hard mode the largest up to this stage: fields 2, 5, 3 at
        // stage 2 need 3 normally and 5 in hard mode.
        int required = GameData.stages[level][stageIndex][4];
        for (int stage = 0; hardMode && stage <= stageIndex; stage++) {
            required = Math.max(required, GameData.stages[level][stage][4]);
        }
        return required;
    }

    /**
     * The level is won: its score goes to totalScore in the campaign, else to the level's best in
     * levelScores; this level and the next are unlocked for the challenge, its saved game is done
     * with, and page 15 says so.
     */
    static void winLevel() {
        if (campaignMode) {
            totalScore += score;
        } else {
            levelScores[level] = Math.max(levelScores[level], score);
        }
        // (1 << levelCount) - 1 is 127, so bits past the last level drop: level 2 sets bits 2 and
        // 3, level 6 only bit 6.
        SaveData.unlockMask |= 3 << level & (1 << levelCount) - 1;
        // The slot's saved-game bit is cleared before SaveData.save writes it.
        SaveData.flags &= ~(1 << saveSlot);
        SaveData.save();
        screen = new MenuScreen(15);
        // With menuOpen set and gameRunning cleared, update only scrolls the background and keys
        // reach page 15.
        menuOpen = true;
        gameRunning = false;
    }

    /** Keys in the target list: up and down choose, fire applies the item to the chosen one. */
    private static void targetKey(int key) {
        // The chosen target as an index into the whole list, not the visible page.
        int chosen = ActionMenu.targetTop + ActionMenu.targetRow;
        if (key == 2 && chosen > 0 || key == 5 && chosen < ActionMenu.targetCount - 1) {
            chosen += key == 2 ? -1 : 1;
            // Keeps the chosen row visible: 10 targets, 4 a page and chosen 8 give top 6 and row
            // 2; a list shorter than a page keeps top 0.
            ActionMenu.targetTop = Math.max(0, Math.min(chosen, ActionMenu.targetCount - PanelLayout.itemsPerPage));
            ActionMenu.targetRow = chosen - ActionMenu.targetTop;
            needsRedraw = true;
        } else if (key == 6) {
            targetListOpen = false;
            battleSlot = ActionMenu.targetList[chosen];
            // Mode 0 scores at once; modes 1 and 2 set attackA and higher modes attackB, each 20
            // times the item's bonus.
            if (gameMode == 0) {
                showResult = false;
                gameState = 0;
                meterResult(battleSlot);
            } else if (gameMode < 3) {
                attackA = itemBonus(selectedItem, true) * 20;
                UnitTable.commandMove();
            } else {
                attackB = itemBonus(selectedItem, true) * 20;
                UnitTable.commandMove();
            }
        } else if (key == 9 && gameMode != 0) {
            targetListOpen = false;
        }
    }

    /** Keys in the slot list: fire calls the waiting friend to the seat, or serves the seated one. */
    private static void slotKey(int key) {
        int cursor = ActionMenu.selectionCursor;
        if (key == 2 || key == 5) {
            // Clamped to the list; with an empty list the cursor stays at 0.
            ActionMenu.selectionCursor = Math.max(0, Math.min(ActionMenu.selectionCount - 1, cursor + (key == 2 ? -1 : 1)));
            return;
        }
        if (key == 6 && ActionMenu.selectionCount > 0) {
            // The chosen seat's object; its cell gives the place in slot mode 1.
            int k = SlotData.seatObject(ActionMenu.selectionList[cursor]);
            if (slotMenuMode == 1) {
                SlotData.tryPlace(UnitState.stateTable[1][k], UnitState.stateTable[2][k], -1);
            } else if (ActionMenu.findMatchingSlot(cursor) >= 0) {
                // unit 0 fights where it stands
                UnitTable.tryMove(0, UnitTable.units[0][1], UnitTable.units[0][2], false);
                battleSlot = ActionMenu.findMatchingSlot(cursor);
                attackA = itemBonus(selectedItem, true) * 20;
                // phase 11 and action 3 are set after the move and battleSlot, which hold the
                // fight's place and target.
                phase = 11;
                action = 3;
            }
        }
        // Fire or the right soft key closes the list and puts back the cursor and scroll kept in
        // the saved fields.
        if (key == 6 || key == 9) {
            slotMenuOpen = slotMenuVisible = false;
            scrollX = savedScrollX;
            scrollY = savedScrollY;
            cursorX = savedCursorX;
            cursorY = savedCursorY;
        }
    }

    /** The slot list: the seats with their number and whether a friend waits there or sits. */
    private static void paintSlots(Graphics g) {
        // Each row is a line of font 1 plus 6 pixels; the list is centred: 3 rows of 20 on a
        // 320-pixel screen start at 130.
        int h = Gfx.lineHeight(1) + 6;
        int top = Gfx.screenHeight / 2 - ActionMenu.selectionCount * h / 2;
        Gfx.fillFrame(g, 16, top - 6, Gfx.screenWidth - 32, ActionMenu.selectionCount * h + 12, 340, 0x4043AE, true);
        for (int i = 0; i < ActionMenu.selectionCount; i++) {
            int seat = ActionMenu.selectionList[i];
            int friend = ActionMenu.findMatchingSlot(i);
            String text = Gfx.getString(4) + " " + GameData.slotTable[seat][0]
                + (friend >= 0 ? ": " + Gfx.getString(GameData.skillInfo[friend][1]) : "");
            Gfx.drawText(g, 24, top + i * h, text, 1, Graphics.TOP | Graphics.LEFT, 0, i == ActionMenu.selectionCursor ? 0xFFFF00 : 0xFFFFFF, 0);
        }
    }

    /** The meter's result goes to friend: the better the answer, the more it counts. */
    static void meterResult(int friend) {
        // Adding 100000 keeps any result above -100000 non-negative, so 0 to 999 is added: 1234
        // gives 234, -250 gives 750.
        score += (Board.computeScore(friend) + 100000) % 1000;
    }

    /** Keys on the map: the cursor moves, fire selects the object under it, the right soft key opens page 7. */
    private static void gameKey(int key) {
        switch (key) {
            case 2:
                // The cursor stays on the map in each direction.
                cursorY = Math.max(0, cursorY - 1);
                break;
            case 5:
                cursorY = Math.min(mapHeight - 1, cursorY + 1);
                break;
            case 3:
                cursorX = Math.max(0, cursorX - 1);
                break;
            case 4:
                cursorX = Math.min(mapWidth - 1, cursorX + 1);
                break;
            case 6:
                // Fire on an empty cell does nothing; on an object it selects it and opens its
                // item grid.
                if (cellAt(cursorX, cursorY, false) > 0) {
                    selectedUnit = cellAt(cursorX, cursorY, false);
                    selectedType = UnitState.stateTable[0][selectedUnit];
                    openGrid();
                }
                break;
            case 9:
                // Opening page 7 sets menuOpen, which also pauses update's game ticks.
                screen = new MenuScreen(7);
                menuOpen = true;
                break;
            default:
                break;
        }
    }

    /** Maps MIDP game actions and the soft keys (-6, -7) to the codes that handleKey reads. */
    static void key(int keyCode, boolean repeated) {
        // The raw soft-key codes -6 and -7 become 7 and 9 before game actions are asked; other
        // unmapped keys are ignored.
        int key = keyCode == -6 ? 7 : keyCode == -7 ? 9 : 0;
        if (key == 0) {
            switch (canvas.getGameAction(keyCode)) {
                case Canvas.UP:
                    key = 2;
                    break;
                case Canvas.LEFT:
                    key = 3;
                    break;
                case Canvas.RIGHT:
                    key = 4;
                    break;
                case Canvas.DOWN:
                    key = 5;
                    break;
                case Canvas.FIRE:
                    key = 6;
                    break;
                default:
                    return;
            }
        }
        // Checked after mapping, so keys during loading or before the first screen are dropped.
        if (loading || screen == null) {
            return;
        }
        if (gameRunning && !menuOpen && meterActive) {
            // In the meter, fire only starts it from stage 0; any other key sets boost.
            if (key == 6 && Board.stage == 0) {
                Board.stage = 1;
            } else if (key != 6) {
                Board.boost = true;
            }
        } else if (gameRunning && !menuOpen && (targetListOpen || showResult)) {
            targetKey(key);
        } else if (gameRunning && !menuOpen && slotMenuOpen) {
            slotKey(key);
        } else if (gameRunning && !menuOpen && actionMenuOpen) {
            menuKey(key);
        } else if (gameRunning && !menuOpen && gameState != 0) {
            stateKey(key);
        } else if (gameRunning && !menuOpen) {
            gameKey(key);
        } else {
            // The menu screen gets the key with true and the repeat flag.
            screen.handleKey(key, true, repeated);
        }
    }

    public static void beginLoad() {
        loading = true;
    }

    public static void endLoad() {
        loading = false;
    }

    /** What a load of the given mode leaves behind: mode 0 opens the main menu. */
    public static int loadMode(int mode) throws Exception {
        // Mode 0 opens the main menu and asks AdScreen for an ad; the level state is left as it
        // is.
        if (mode == 0) {
            screen = new MenuScreen(0);
            AdScreen.fetch();
            return -1;
        }
        // Everything of the last level is reset before the new one is laid, so nothing leaks
        // between levels.
        clearMap();
        UnitTable.units = new short[35][26];
        UnitTable.count = 0;
        PriorityList.items = new int[40];
        PriorityList.size = 0;
        phase = 0;
        elapsed = 0;
        // Every level starts with a score of 100 unless a saved game overwrites it.
        score = 100;
        // Stock is sized to the item table, one counter per item.
        UnitState.stock = new int[GameData.itemStats.length];
        resetSelection();
        targetListOpen = slotMenuOpen = slotMenuVisible = meterActive = showResult = false;
        SlotData.clear();
        stageIndex = 0;
        // Read on each load, so a changed setting counts from the next level.
        hardMode = getSetting(2) != 0;
        if (mode == 2) {
            loadGame();
        } else {
            Levels.loadLevel(level, false);
        }
        unlockColumn = level;
        // Stage rows run 0 to stageCount; the extra row lets update read the next stage's start
        // tick.
        stageCount = GameData.stages[level].length - 1;
        // A saved game keeps the units it had, so the first stage is not spawned again.
        if (mode != 2) {
            spawnStage();
        }
        // The cursor starts on unit 0's cell.
        cursorX = UnitTable.units[0][1];
        cursorY = UnitTable.units[0][2];
        gameRunning = true;
        // After mode 3 the menu stays in front until command 1 clears menuOpen.
        menuOpen = mode == 3;
        return -1;
    }

    public static MenuScreen getCurrentScreen() {
        return screen;
    }

    /**
     * 4101 back, 4102 select, 0x4000 + p pushes page p, 0x5000 + a runs MenuScreen.runAction(a);
     * commands below 0x1000 are the game's.
     */
    public static void execCommand(int cmd, int arg) {
        // 4101 and 4102 are 0x1005 and 0x1006, below the page and action ranges.
        if (cmd == 4101) {
            screen.goBack();
        } else if (cmd == 4102) {
            screen.handleKey(6, true, false);
        } else if (cmd >= 0x5000) {
            MenuScreen.runAction(cmd - 0x5000);
        } else if (cmd >= 0x4000) {
            screen.pushPage(cmd - 0x4000, arg);
        } else if (cmd == 1) {
            menuOpen = false;
        } else if (cmd == 2) {
            // The argument counts levels from 1: argument 3 plays level 2, in slot 0.
            level = arg - 1;
            saveSlot = 0;
            startLevel(1);
        } else if (cmd == 3) {
            saveGame();
            screen = new MenuScreen(0);
        } else if (cmd == 4) {
            // In the campaign the next level starts while there is one; otherwise, or after the
            // last, the main menu opens.
            if (campaignMode && level + 1 < levelCount) {
                level++;
                startLevel(1);
            } else {
                screen = new MenuScreen(0);
            }
        } else if (cmd == 8) {
            saveSlot = arg;
            startLevel(2);
        }
    }

    /** Leaving shows the served ad once, when one has come; then the MIDlet ends. */
    public static void quit() {
        // The first quit with an ad shows it; the next quit ends the MIDlet.
        if (AdScreen.ad != null && !adShown) {
            adShown = true;
            screen = AdScreen.create();
            return;
        }
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static int getSetting(int id) {
        return settings[id];
    }

    public static void setSetting(int id, int value) {
        // The value is set before writing, so it stays in memory even when the record write fails
        // and the exception is dropped.
        settings[id] = (byte) value;
        try {
            Util.openRecordOutput(1).write(settings);
            Util.commitRecord();
        } catch (Exception e) {
        }
    }

    /** Row type 103: a text followed by the value of a setting. */
    public static String getValueString(int setting, int text) {
        return Gfx.getString(text) + ": " + getSetting(setting);
    }

    /** A new campaign game on the first level. */
    public static void startNewGame() {
        level = 0;
        campaignMode = true;
        challengeMode = false;
        // A practice campaign saves in slot 2, a normal one in slot 1.
        saveSlot = practiceMode ? 2 : 1;
        startLevel(1);
    }

    /** The campaign's saved game: slot 1, else slot 2. */
    public static void continueGame() {
        // Bit 1 of the flags marks slot 1, as saveGame sets bit saveSlot.
        saveSlot = (SaveData.flags & 2) != 0 ? 1 : 2;
        startLevel(2);
    }

    /** The level again from its start; the view stays. */
    public static void restart() {
        startLevel(3);
    }

    /** LoadTask mode 1 lays level afresh, 2 from saved game saveSlot, 3 again in the same view. */
    private static void startLevel(int mode) {
        // loading is set before the task starts so update, paint and key stop touching state the
        // task rebuilds.
        beginLoad();
        loadTask = new LoadTask(mode, 0);
        loadTask.start();
    }

    /** Keeps the level, the objects and the units in record 3 + saveSlot and marks the slot in SaveData.flags. */
    static void saveGame() {
        try {
            // Record layout: level, elapsed, score, object count, four bytes per object, 35 by 26
            // unit shorts, unit count, the priority list, stageIndex, then SlotData; loadGame
            // reads it in the same order.
            DataOutputStream out = Util.openRecordOutput(3 + saveSlot);
            out.writeInt(level);
            out.writeInt(elapsed);
            out.writeInt(score);
            out.writeInt(objectCount);
            for (int k = 1; k <= objectCount; k++) {
                // Type, x, y and the rotation row of each object, each a byte.
                out.write(new byte[] {UnitState.stateTable[0][k], UnitState.stateTable[1][k], UnitState.stateTable[2][k], UnitState.stateTable[5][k]});
            }
            for (int i = 0; i < 35; i++) {
                for (int f = 0; f < 26; f++) {
                    out.writeShort(UnitTable.units[i][f]);
                }
            }
            out.writeInt(UnitTable.count);
            out.writeInt(PriorityList.size);
            for (int i = 0; i < PriorityList.size; i++) {
                out.writeInt(PriorityList.items[i]);
            }
            out.writeInt(stageIndex);
            SlotData.save(out);
            Util.commitRecord();
            // The slot is marked only after the commit succeeds; any exception skips the flag and
            // SaveData.save.
            SaveData.flags |= 1 << saveSlot;
            SaveData.save();
        } catch (Exception e) {
        }
    }

    /** Lays the saved game's level, then puts back its objects and units. */
    private static void loadGame() throws Exception {
        DataInputStream in = Util.openRecordInput(3 + saveSlot);
        level = in.readInt();
        // The slot decides the mode: 0 challenge, 1 campaign, 2 practice campaign.
        challengeMode = saveSlot == 0;
        campaignMode = saveSlot != 0;
        practiceMode = saveSlot == 2;
        Levels.loadLevel(level, true);
        // Cells and the object count are reset after the level is laid, so the saved objects
        // replace any the level placed, numbered again from 1.
        cells = new short[64][64];
        objectCount = 0;
        elapsed = in.readInt();
        score = in.readInt();
        for (int k = in.readInt(); k > 0; k--) {
            int type = in.readByte();
            int x = in.readByte();
            // Arguments are read left to right, so y is read before the rotation byte, matching
            // the saved order.
            placeObject(x, in.readByte(), type, in.readByte() != 0);
        }
        for (int i = 0; i < 35; i++) {
            for (int f = 0; f < 26; f++) {
                UnitTable.units[i][f] = in.readShort();
            }
        }
        UnitTable.count = in.readInt();
        // The list size is read before its items; the items go into the array made by loadMode.
        PriorityList.size = in.readInt();
        for (int i = 0; i < PriorityList.size; i++) {
            PriorityList.items[i] = in.readInt();
        }
        stageIndex = in.readInt();
        SlotData.load(in);
        in.close();
        // The ways between areas are not kept: units on their way look for them again.
        UnitTable.resetMoveStates();
        for (int i = 0; i < 35; i++) {
            // A unit is sent again when field 0 is nonzero, field 20 is not negative and field 14
            // is neither 101 nor 112; fields 18 and 19 are the cell it is sent to.
            if (UnitTable.units[i][0] != 0 && UnitTable.units[i][20] >= 0 && UnitTable.units[i][14] != 101 && UnitTable.units[i][14] != 112) {
                UnitTable.tryMove(i, UnitTable.units[i][18], UnitTable.units[i][19], i != 0);
            }
        }
    }

    /** Nothing is selected and no menu is open on the map. */
    public static void resetSelection() {
        selectedUnit = 0;
        selectedType = 0;
        actionMenuOpen = false;
        gameState = 0;
    }

    /** An item's bonus; with the level, one more for each level after the first. */
    public static int itemBonus(int item, boolean withLevel) {
        // Field 8 of the item's stats plus the level index: 2 on level 3 gives 5, which a target
        // choice multiplies by 20 to 100.
        return GameData.itemStats[item][8] + (withLevel ? level : 0);
    }

    /** Uses one item of the stock: its bonus counts to the level's score. */
    public static void useItem(int item) {
        // An empty stock shows message 21 and changes nothing.
        if (UnitState.stock[item] > 0) {
            UnitState.stock[item]--;
            score += itemBonus(item, true);
        } else {
            showMessage(21);
        }
    }

    /**
     * 5 asks to buy for pendingPrice, 12 shows the item's description; both wait for a key. 8
     * starts the colour meter against the first foe that is there.
     */
    public static void setState(int state) {
        gameState = state;
        if (state == 8) {
            int foe = 0;
            // The first foe index for which Battle.isInRange holds.
            while (foe < Battle.hostileCount && !Battle.isInRange(foe, Battle.hostileCount)) {
                foe++;
            }
            // No foe in range: the state falls back to 0 and message 21 shows.
            if (foe == Battle.hostileCount) {
                gameState = 0;
                showMessage(21);
                return;
            }
            Board.foeUnit = SlotData.primaryEntries[foe][0];
            Board.slotCount = 4;
            Board.sequence = new int[Board.slotCount];
            Board.answer = new int[Board.slotCount];
            // one colour stays out of the sequence: the board's filler colours come from it
            int left = Util.random(4);
            for (int n = 0; n < Board.slotCount; n++) {
                // left + 1 + 0..2 modulo 4 is always one of the other three colours: with left 2
                // the values are 3, 0 or 1.
                Board.sequence[n] = (left + 1 + Util.random(3)) % 4;
            }
            Board.setUpBoard();
            // Every board counter is cleared before the meter runs, so a new meter never keeps the
            // last one's position.
            Board.position = Board.fraction = Board.phase = Board.stage = Board.active = Board.tick = 0;
            Board.acceleration = 100;
            Board.state = 1;
            Battle.pauseTimer = 0;
            showResult = false;
            meterActive = true;
        }
    }

    /** Shows text id over the map for a while, when setting 1 (messages) is on. */
    public static void showMessage(int id) {
        // With setting 1 off nothing is shown and the old timer keeps running.
        if (getSetting(1) != 0) {
            message = id;
            messageTimer = 60;
        }
    }

    /** An effect: its tone and frame id of the marker over the map. */
    public static void playEffect(int id) {
        Gfx.playSound(5, id);
        Gfx.drawMarker(id);
    }

    /** Empties the map for a level. */
    static void clearMap() {
        mapWidth = mapHeight = 0;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                terrain[x][y] = -1;
                cells[x][y] = 0;
            }
        }
        // A new link matrix drops every link of the last map; areas are simply overwritten by
        // addArea.
        links = new boolean[16][16];
        // Seven rows of 64 objects; numbering starts at 1, so 63 objects fit.
        UnitState.stateTable = new byte[7][64];
        objectCount = 0;
        // The path cache is emptied, since cached paths belong to the old areas.
        pathCount = 0;
    }

    /**
     * Lays area id over a rectangle: its cells take terrain id. The four booleans are the area's
     * flags 1, 2, 4 and 8 (1: the player may walk in, 2: walkable ground); look is how it is drawn.
     */
    public static void addArea(int id, int x, int y, int w, int h, int look, int depth, boolean flag1, boolean flag2, boolean flag4, boolean flag8, int opensAt) {
        int[] area = areas[id];
        area[0] = x;
        area[1] = y;
        area[2] = w;
        area[3] = h;
        // Flags fill the low four bits, the look sits above bit 8: look 5 with flags 1 and 2 packs
        // to 1283.
        area[4] = (flag1 ? 1 : 0) | (flag2 ? 2 : 0) | (flag4 ? 4 : 0) | (flag8 ? 8 : 0) | look << 8;
        for (int i = x; i < x + w; i++) {
            for (int k = y; k < y + h; k++) {
                // Where areas overlap, the later area owns the cell.
                terrain[i][k] = (byte) id;
            }
        }
        // The map grows to cover each area laid, from the origin.
        mapWidth = Math.max(mapWidth, x + w);
        mapHeight = Math.max(mapHeight, y + h);
    }

    public static void linkAreas(int a, int b) {
        links[a][b] = true;
        links[b][a] = true;
    }

    /** Places an object of type at (x, y): it fills UnitState.stateTable and its cells. */
    public static void placeObject(int x, int y, int type, boolean rotated) {
        // Pre-increment makes the first object 1, leaving 0 as none in cells.
        int k = ++objectCount;
        UnitState.stateTable[0][k] = (byte) type;
        UnitState.stateTable[1][k] = (byte) x;
        UnitState.stateTable[2][k] = (byte) y;
        UnitState.stateTable[5][k] = (byte) (rotated ? 1 : 0);
        tileTypes[k] = type;
        // Width and height swap when rotated: a type of 3 by 2 covers 2 wide and 3 high turned.
        int w = GameData.unitTypes[type][rotated ? 1 : 0];
        int h = GameData.unitTypes[type][rotated ? 0 : 1];
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                cells[i][j] = (short) k;
            }
        }
    }

    private static boolean onMap(int x, int y) {
        return x >= 0 && y >= 0 && x < mapWidth && y < mapHeight;
    }

    /** The object (from 1) that covers the cell, 0 for none. */
    public static int cellAt(int x, int y, boolean unused) {
        // Off the map the answer is 0, so edge cells need no range check.
        return onMap(x, y) ? cells[x][y] : 0;
    }

    public static byte getTerrain(int x, int y) {
        // Off the map reads as -1, the same as a cell outside every area.
        return onMap(x, y) ? terrain[x][y] : -1;
    }

    public static boolean hasTerrainFlag(byte id, int flag) {
        return id >= 0 && (areas[id][4] & flag) != 0;
    }

    /** Ground that a unit can stand on: a cell inside some area. */
    public static boolean isSolid(int x, int y) {
        return getTerrain(x, y) >= 0;
    }

    /** Whether a unit stands on the cell. */
    public static boolean isOccupied(int x, int y) {
        for (int i = 0; i < 35; i++) {
            if (UnitTable.units[i][0] != 0 && UnitTable.units[i][1] == x && UnitTable.units[i][2] == y) {
                return true;
            }
        }
        return false;
    }

    private static int wall(int x1, int y1, int x2, int y2) {
        byte a = getTerrain(x1, y1);
        byte b = getTerrain(x2, y2);
        // No wall inside one area or across linked areas; a wall otherwise, also between an area
        // and the outside or off the map; two off-map cells both read -1 and so have none.
        return a == b || a >= 0 && b >= 0 && links[a][b] ? 0 : 1;
    }

    /** 1 when a wall stands between cell (x - 1, y) and cell (x, y). */
    public static int hasWallX(int x, int y) {
        return wall(x - 1, y, x, y);
    }

    public static int hasWallY(int x, int y) {
        return wall(x, y - 1, x, y);
    }

    public static int pathDistance(int x1, int y1, int x2, int y2) {
        // Steps along the grid, ignoring walls: (1, 2) to (4, 0) is 3 + 2 = 5.
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    /**
     * Finds the way from area start to area dest over linked areas (only areas with flag 1 unless
     * ignoreCollision) and leaves it in pathTable[pathIndex] as x, y pairs: for each step the door
     * cell on each side. pathIndex is -1 when there is no way.
     */
    public static void linkPath(byte start, byte dest, boolean ignoreCollision) {
        // dest is below 16, so dest << 1 stays under bit 8 and start, dest and the flag never
        // overlap in the key.
        int key = start << 8 | dest << 1 | (ignoreCollision ? 1 : 0);
        for (pathIndex = 0; pathIndex < pathCount; pathIndex++) {
            if (pathKeys[pathIndex] == key) {
                return;
            }
        }
        // -2 marks an unvisited area, -1 the start; other values are the area it was reached from.
        int[] from = new int[16];
        for (int i = 0; i < 16; i++) {
            from[i] = -2;
        }
        // Sixteen queue places suffice, since each area is queued at most once.
        int[] queue = new int[16];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        from[start] = -1;
        // Breadth-first, so the way found crosses the fewest areas; it stops once dest is reached.
        while (head < tail && from[dest] == -2) {
            int a = queue[head++];
            for (int b = 0; b < 16; b++) {
                // Flag 1 is checked on each area entered, never on the start.
                if (links[a][b] && from[b] == -2 && (ignoreCollision || hasTerrainFlag((byte) b, 1))) {
                    from[b] = a;
                    queue[tail++] = b;
                }
            }
        }
        if (from[dest] == -2) {
            pathIndex = -1;
            return;
        }
        int steps = 0;
        // Walking back from dest counts the steps; with start equal to dest there are none and an
        // empty path is cached.
        for (int b = dest; from[b] >= 0; b = from[b]) {
            steps++;
        }
        short[] path = new short[steps * 4];
        // Filled from the back so the path reads from start to dest, four shorts per step.
        for (int b = dest, n = steps - 1; from[b] >= 0; b = from[b], n--) {
            door(areas[from[b]], areas[b], path, n * 4);
        }
        // Once 128 paths are cached, new ones overwrite entry 0.
        pathIndex = pathCount < 128 ? pathCount++ : 0;
        pathKeys[pathIndex] = key;
        pathTable[pathIndex] = path;
    }

    /** The door between two touching areas, in the middle of their shared edge. */
    private static void door(int[] a, int[] b, short[] path, int at) {
        // Starts from each area's centre; only the axis along which they touch is replaced below.
        int ax = a[0] + a[2] / 2;
        int ay = a[1] + a[3] / 2;
        int bx = b[0] + b[2] / 2;
        int by = b[1] + b[3] / 2;
        int lo = Math.max(a[1], b[1]);
        int hi = Math.min(a[1] + a[3], b[1] + b[3]);
        if (a[0] + a[2] == b[0] || b[0] + b[2] == a[0]) {
            // Side by side: the middle of the shared rows, the last column of the left area and
            // the first of the right; areas at x 0 width 4 and x 4, rows 0 to 5 and 2 to 7, give
            // cells (3, 3) and (4, 3).
            ay = by = (lo + hi - 1) / 2;
            ax = a[0] + a[2] == b[0] ? b[0] - 1 : a[0];
            bx = a[0] + a[2] == b[0] ? b[0] : a[0] - 1;
        }
        lo = Math.max(a[0], b[0]);
        hi = Math.min(a[0] + a[2], b[0] + b[2]);
        if (a[1] + a[3] == b[1] || b[1] + b[3] == a[1]) {
            // One above the other: the middle of the shared columns, the last row of the upper
            // area and the first row of the lower.
            ax = bx = (lo + hi - 1) / 2;
            ay = a[1] + a[3] == b[1] ? b[1] - 1 : a[1];
            by = a[1] + a[3] == b[1] ? b[1] : a[1] - 1;
        }
        path[at] = (short) ax;
        path[at + 1] = (short) ay;
        path[at + 2] = (short) bx;
        path[at + 3] = (short) by;
    }

    /** The packed reference to the start of path index (forward, position 0). */
    public static short findPath(byte start, int index) {
        // Gives the index back as a short; start is not read.
        return (short) index;
    }

    /**
     * Each callback locks the canvas itself, the object run also locks, so drawing, keys and
     * update never overlap.
     */
    private static final class View extends Canvas {
        protected void paint(Graphics g) {
            synchronized (this) {
                HG.paint(g);
            }
        }

        protected void keyPressed(int keyCode) {
            synchronized (this) {
                key(keyCode, false);
            }
        }

        protected void keyRepeated(int keyCode) {
            synchronized (this) {
                key(keyCode, true);
            }
        }
    }
}
