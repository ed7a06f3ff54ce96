/*
 * Keeps a fixed table of 35 unit slots. Each slot is a short array that holds the unit's id, tile
 * position, pixel offsets, velocity accumulators, waypoint, final goal, route reference, avoidance
 * directions and state code. addUnit and removeUnit allocate and free slots. Removal also drops
 * the id from PriorityList and frees the matching SlotData entry. tryMove sets a unit's waypoint
 * and goal, and updateUnit, called once per unit each tick, runs arrival actions, SlotData hooks,
 * waypoint advance, direction choice, obstacle avoidance and sub-tile movement. All state is
 * shared through static fields of this class, HG, UnitState, SlotData and GameData, and every
 * method assumes units already holds rows of at least 26 shorts.
 */
package app.game;

import unnamed.HG;

/**
 * UnitTable – Verwaltet die aktiven Einheiten auf dem Spielfeld.
 * Das Array {@code units} hat 35 Slots. Pro Einheit wird ein short-Array
 * für Position, Bewegung, Ziel, Wegfindung und Zustandsdaten verwendet.
 *
 * <p>Blockierte Einheiten weichen über eine richtungsbasierte Ausweichlogik
 * aus (Felder 11, 15, 23 und 24).
 */
public final class UnitTable {

    /** Einheiten-Tabelle: pro Slot ein short-Array mit den Einheitendaten; Feld 0 == 0 bedeutet freier Slot. */
    public static short[][] units;
    /** Anzahl der belegten Slots. */
    public static int count;

    /**
     * Setzt eine neue Einheit vom Typ 1 auf das Spielfeld und nimmt sie in die
     * Prioritätsliste auf.
     */
    public static void spawnUnit(int x, int y, int flagBits) {
        // The returned slot is not kept. The new unit's field 0 is 1, and that same value is what
        // PriorityList.insert receives, because field 0 serves as both type and id.
        addUnit(x, y, 1, flagBits);
        PriorityList.insert(1);
    }

    /**
     * Entfernt eine Spieleinheit aus dem Array (und aus der Prioritätsliste).
     * Markiert den Slot als leer und dekrementiert {@code UnitTable.count}.
     * Je nach Typ-Bereich (100–199 bzw. ab 200) wird zusätzlich der
     * zugehörige Eintrag in {@link SlotData} freigegeben.
     */
    public static void removeUnit(int slot) {
        // The id has to be read before field 0 is cleared at the end, because the PriorityList and
        // SlotData lookups depend on it.
        short unitId = units[slot][0];

        // The list is compacted by shifting every later item one place left. For items [5,1,7]
        // with size 3, removing id 1 leaves size 2 and items [5,7]. The old last cell keeps its
        // value but now lies beyond size.
        for (int i = 0; i < PriorityList.size; ++i) {
            if (PriorityList.items[i] == unitId) {
                --PriorityList.size;

                for (; i < PriorityList.size; ++i) {
                    PriorityList.items[i] = PriorityList.items[i + 1];
                }

                // Pushing i past size forces the outer loop to end, so at most the first matching
                // occurrence of the id is removed.
                i = PriorityList.size + 1;
            }
        }

        // Ids 100–199 index SlotData.primaryEntries by id−100, and ids from 200 index SlotData.secondaryEntries by
        // id−200. Lower ids have no SlotData entry.
        if (unitId >= 100 && unitId < 200) {
            // Only field 1 of the entry is zeroed, and the enemy counter drops by one. The rest of
            // the entry keeps its values.
            SlotData.primaryEntries[unitId - 100][1] = 0;
            --SlotData.enemyCount;
        }

        if (unitId >= 200) {
            SlotData.secondaryEntries[unitId - 200][1] = 0;
            --SlotData.allyCount;
        }

        // A zero in field 0 is the only thing that marks a slot free for addUnit. The other fields
        // keep the previous unit's data.
        units[slot][0] = 0;
        --count;
    }

    /**
     * Fügt eine neue Einheit im ersten freien Slot hinzu.
     * Standardwerte werden gesetzt: [16] = 10000, [20] = -1, [22] = flagBits, [25] = -1.
     * @return den Index (Slot) der hinzugefügten Einheit
     */
    public static int addUnit(int x, int y, int unitType, int flagBits) {
        int slotIdx;
        // Scans from slot 0 upward, so the lowest free slot is reused first. When no slot is free,
        // the scan runs past the table and Java throws ArrayIndexOutOfBoundsException. unitType
        // must be non-zero, because zero is what marks a slot as free.
        for (slotIdx = 0; units[slotIdx][0] != 0; slotIdx++) {
            // find first empty slot
        }

        // Fields 11, 12, 13, 17, 18, 19, 21, 23 and 24 are not written here and keep whatever the
        // slot held before.
        units[slotIdx][0] = (short) unitType;
        units[slotIdx][1] = (short) x;
        units[slotIdx][2] = (short) y;
        // The waypoint starts at the spawn tile and mode [10] is 1. On the first update,
        // setDirection therefore aims from the tile at itself and yields zero velocity.
        units[slotIdx][8] = (short) x;
        units[slotIdx][9] = (short) y;
        // Zero pixel offsets place the unit exactly on its tile. updateUnit only chooses a new
        // direction, tests for blocking and detects arrival when both offsets are zero.
        units[slotIdx][3] = 0;
        units[slotIdx][4] = 0;
        units[slotIdx][5] = 0;
        units[slotIdx][6] = 0;
        // [16] counts down by one on each tick in which the unit moves more than 2 pixels, and it
        // wraps back to 10000 when it reaches zero.
        units[slotIdx][16] = 10000;
        // [7] is a countdown that updateUnit decrements each tick down to 0. SlotData hooks for
        // ids of 100 and up fire once it is at or below zero.
        units[slotIdx][7] = 0;
        units[slotIdx][15] = 0;
        // Mode 1 steers straight at the waypoint [8..9]. Mode 2 follows the avoidance direction
        // [11].
        units[slotIdx][10] = 1;
        // [14] is the state code. updateUnit and tryMove branch on values such as 0, 1, 2, 11, 20,
        // 30, 101 and 112.
        units[slotIdx][14] = 0;
        // -1 means no route. Otherwise bits 0-6 hold the route id, bit 7 the reverse flag, and
        // bits 8 and up the position within the route.
        units[slotIdx][20] = -1;
        units[slotIdx][22] = (short) flagBits;
        // [25] is matched by findLinkedIndex, and updateUnit uses it as an index into
        // UnitState.stateTable[6].
        units[slotIdx][25] = -1;

        ++count;
        return slotIdx;
    }

    /**
     * Ersetzt das Bitfeld 7..9 eines gepackten Werts durch |Feld*128 - 128|.
     */
    public static int getTileOffset(int tileIndex) {
        // Only bits 7-9 are rewritten, as field f becoming |f-1|. Other bits are preserved.
        // Example: 384 has field 3, so it gives 0 + |384-128| = 256, which is field 2. Input 0 has
        // field 0 and gives 128, which is field 1.
        int tileBits = getTileIndex(tileIndex) << 7;
        return tileIndex - tileBits + Math.abs(tileBits - 128);
    }

    /**
     * Packt {@code HG.dirBits[0..4]} in das Flag-Feld [22] der Einheit 0.
     */
    public static void restoreFlags() {
        // Uses the same bit layout as pack. The parts are added rather than OR-ed, so each dirBits
        // value must fit its field width or it spills into the next field.
        units[0][22] = (short) (HG.dirBits[0] + (HG.dirBits[1] << 1) + (HG.dirBits[2] << 5) + (HG.dirBits[3] << 7) + (HG.dirBits[4] << 10));
    }

    /**
     * Packt fünf Bitfelder (Bit 0, 1–4, 5–6, 7–9, 10–12) in einen Wert.
     */
    public static int pack(int enabled, int orientation, int direction, int tilePos, int tileY) {
        // Example: pack(1,2,3,4,5) = 1 + 4 + 96 + 512 + 5120 = 5733. Widths are 1, 4, 2, 3 and 3
        // bits, so the inputs must stay within 0-1, 0-15, 0-3, 0-7 and 0-7.
        return enabled + (orientation << 1) + (direction << 5) + (tilePos << 7) + (tileY << 10);
    }

    /**
     * Each getter masks one field of the packed value and divides by that field's lowest bit to
     * shift it down. For 5733 the getters return 1, 2, 3, 4 and 5 in the order flag, frame,
     * sub-index, tile index, group.
     */
    public static int getFlag(int pack) {
        return pack & 1;
    }

    public static int getFrame(int pack) {
        return (pack & 30) / 2;
    }

    public static int getSubIndex(int pack) {
        return (pack & 96) / 32;
    }

    public static int getTileIndex(int pack) {
        return (pack & 896) / 128;
    }

    /**
     * The mask 7168 covers bits 10-12, so the result is in the range 0-7.
     */
    public static int getGroup(int pack) {
        return (pack & 7168) / 1024;
    }

    /**
     * Bestimmt die Bewegungsrichtung einer Einheit vom Quell- zum Zielpunkt.
     *
     * <p>Die dominante Achse erhält ±400, die andere 0. Das Ergebnis wird in
     * {@code units[unitIndex][12..13]} geschrieben.
     *
     * @param unitIndex  Array-Index der Einheit
     * @param srcX       Startpunkt-X
     * @param srcY       Startpunkt-Y
     * @param dstX       Zielpunkt-X
     * @param dstY       Zielpunkt-Y
     */
    private static void setDirection(int unitIndex, int srcX, int srcY, int dstX, int dstY) {
        // Each axis first takes the sign of its delta times 400. The axis with the smaller
        // absolute delta is then zeroed, so the unit never moves diagonally.
        int xDir = 0;
        int yDir = 0;
        if (dstX - srcX > 0) {
            xDir = 400;
        }
        if (dstX - srcX < 0) {
            xDir = -400;
        }
        if (dstY - srcY > 0) {
            yDir = 400;
        }
        if (dstY - srcY < 0) {
            yDir = -400;
        }
        // Ties go to the Y axis. For dx=3 and dy=-3 the result is x=0, y=-400. When both deltas
        // are zero, both components stay 0 and the unit stops.
        if (Math.abs(dstX - srcX) > Math.abs(dstY - srcY)) {
            yDir = 0;
        } else {
            xDir = 0;
        }
        // [12..13] are added to the accumulators [5..6] every tick. At 400, [5] gains 400, which
        // carries 4 pixels into [3] and leaves a remainder of 0.
        units[unitIndex][12] = (short) xDir;
        units[unitIndex][13] = (short) yDir;
    }

    /**
     * Prüft eine Position innerhalb der Karte auf Blockierung.
     *
     * @return {@code true} when the position is blocked
     */
    private static boolean isBlocked(int x, int y) {
        boolean isBlocked = false;
        // Positions outside the map are reported as not blocked. updateUnit stops units at the map
        // edge separately by zeroing their velocity.
        if (x >= 0 && y >= 0 && x < HG.mapWidth && y < HG.mapHeight) {
            // A cell is blocked when it holds a positive entry whose tileTypes value is below the
            // last unitTypes index and HG.isOccupied is false for it.
            if (HG.cellAt(x, y, false) > 0 && HG.tileTypes[HG.cellAt(x, y, false)] < GameData.unitTypes.length - 1 && !HG.isOccupied(x, y)) {
                isBlocked = true;
            }
            // Independently of the previous test, any cell that HG.isSolid rejects also counts as
            // blocked.
            if (!HG.isSolid(x, y)) {
                isBlocked = true;
            }
        }
        return isBlocked;
    }

    /**
     * Kurzform von {@link #isBlocked(int, int)} für short-Koordinaten.
     */
    private static boolean isBlockedAt(short x, short y) {
        // The short arguments are widened to int, so results match isBlocked exactly.
        return isBlocked(x, y);
    }

    /**
     * Setzt die Blickrichtung [21] einer Einheit: 3, wenn Bit 0 von
     * {@code stateTable[5][stateIndex]} nicht gesetzt ist, sonst 0.
     */
    public static void setSpriteFrame(int unitIndex, int stateIndex) {
        int defaultFrameValue;
        // Bit 0 of stateTable[5] is the same bit that, in updateFacing and commandMove, swaps
        // which unitTypes columns act as width and height.
        if ((UnitState.stateTable[5][stateIndex] & 1) == 0) {
            defaultFrameValue = 3;
        } else {
            defaultFrameValue = 0;
        }
        units[unitIndex][21] = (short) defaultFrameValue;
    }

    /**
     * Setzt {@code unit[index][21]}: die Seite des Zielobjekts, auf der die
     * Einheit steht.
     */
    public static void updateFacing(int index, int unitIndex) {
        // stateTable[0] gives the object's type index into GameData.unitTypes, and
        // stateTable[1..2] give its origin tile.
        byte unitType = UnitState.stateTable[0][unitIndex];
        int newFacing = 0;
        short unitX = units[index][1];
        short unitY = units[index][2];
        byte unitOriginX = UnitState.stateTable[1][unitIndex];
        byte unitOriginY = UnitState.stateTable[2][unitIndex];

        int tileWidth;
        int tileHeight;
        // When bit 0 is set, width comes from column 1 and height from column 0. Otherwise column
        // 0 is the width.
        if ((UnitState.stateTable[5][unitIndex] & 1) > 0) {
            tileWidth = GameData.unitTypes[unitType][1];
            tileHeight = GameData.unitTypes[unitType][0];
        } else {
            tileHeight = GameData.unitTypes[unitType][1];
            tileWidth = GameData.unitTypes[unitType][0];
        }
        // Later tests overwrite earlier ones, so the vertical side wins over the horizontal one.
        // Example: origin (2,2) with size 2x2 and the unit at (5,1) first gets 1, then 0 because y
        // < 2. A unit inside the footprint gets 0. The values 1, 3, 2 and 0 mean right, left,
        // below and above, the same numbering as the avoidance directions.
        if (unitX >= unitOriginX + tileWidth) {
            newFacing = 1;
        }
        if (unitX < unitOriginX) {
            newFacing = 3;
        }
        if (unitY >= unitOriginY + tileHeight) {
            newFacing = 2;
        }
        if (unitY < unitOriginY) {
            newFacing = 0;
        }
        units[index][21] = (short) newFacing;
    }

    /**
     * Setzt ein neues Bewegungsziel für eine Einheit.
     * Einheiten mit Zustand 101 oder 112 folgen einer festen Route; sonst wird
     * direkt oder über eine Pfadsuche zwischen Geländebereichen gelaufen.
     *
     * @return {@code true} wenn ein Ziel eingestellt wurde
     */
    public static boolean tryMove(int unitIndex, int targetX, int targetY, boolean ignoreCollision) {
        boolean success = true;


        // The bounds check comes first, so getTerrain is only called with an in-map target. The
        // unit's own position is used without a check.
        if (targetX < 0 || targetY < 0 || targetX >= HG.mapWidth || targetY >= HG.mapHeight) {
            // Ziel ist außerhalb der Karte.
            success = false;
        } else {
            byte startTerrain = HG.getTerrain(units[unitIndex][1], units[unitIndex][2]);
            byte destTerrain = HG.getTerrain(targetX, targetY);
            // Route states skip every terrain and occupancy check and always report success. [20]
            // must already hold a valid packed route reference.
            if (units[unitIndex][14] == 101 || units[unitIndex][14] == 112) {
                // Route-Typen 101 / 112: aktuellen Wegpunkt der Route als Ziel setzen.
                short routeRef = units[unitIndex][20];
                // The low 7 bits select the route and the position is [20]/256. Points are stored
                // as x,y pairs, so position p reads elements 2p and 2p+1. Example: [20] = 773
                // gives route 5, position 3, elements 6 and 7.
                units[unitIndex][8] = (short) GameData.routes[HG.level][routeRef & 127][(routeRef / 256) * 2];
                units[unitIndex][9] = (short) GameData.routes[HG.level][routeRef & 127][(routeRef / 256) * 2 + 1];
                units[unitIndex][10] = 1;
                units[unitIndex][18] = (short) targetX;
                units[unitIndex][19] = (short) targetY;
            } else if (!HG.hasTerrainFlag(destTerrain, 2)) {
                // Zielzelle ist kein gehbarer Boden.
                success = false;
            } else if (HG.cellAt(targetX, targetY, false) > 0) {
                // Zielzelle ist belegt.
                success = false;
            } else if (!HG.hasTerrainFlag(destTerrain, 1) && !ignoreCollision) {
                // A target whose terrain lacks flag 1 is accepted only when ignoreCollision is
                // set.
                success = false;
            } else if (startTerrain == destTerrain) {
                // Gleicher Geländebereich, direkte Bewegung erlaubt.
                units[unitIndex][20] = -1;
                // Clearing [20] stops updateUnit from treating the waypoint as part of a route, so
                // the unit walks straight at the goal.
                units[unitIndex][8] = (short) targetX;
                units[unitIndex][9] = (short) targetY;
                units[unitIndex][10] = 1;
                units[unitIndex][18] = (short) targetX;
                units[unitIndex][19] = (short) targetY;
            } else {
                // Anderer Geländebereich, Pfadfindung anwenden.
                HG.linkPath(startTerrain, destTerrain, ignoreCollision);
                // linkPath leaves its result in HG.pathIndex. -1 means the two areas are not
                // connected, and in that case the unit's fields stay unchanged.
                if (HG.pathIndex != -1) {
                    // findPath returns a packed reference in the same layout as route references,
                    // but it indexes HG.pathTable instead of GameData.routes.
                    units[unitIndex][20] = HG.findPath(startTerrain, HG.pathIndex);
                    units[unitIndex][8] = (short) HG.pathTable[units[unitIndex][20] & 127][(units[unitIndex][20] / 256) * 2];
                    units[unitIndex][9] = (short) HG.pathTable[units[unitIndex][20] & 127][(units[unitIndex][20] / 256) * 2 + 1];
                    units[unitIndex][10] = 1;
                    units[unitIndex][18] = (short) targetX;
                    units[unitIndex][19] = (short) targetY;
                } else {
                    success = false;
                }
            }
        }
        // A true result means the fields were written. It does not mean the target is reachable
        // tile by tile.
        return success;
    }

    /**
     * Schickt Einheit 0 zum Aktionspunkt des ausgewählten Objekts und
     * setzt die Phase 10 mit der zugehörigen Aktion.
     */
    public static void commandMove() {
        // selectedUnit indexes UnitState.stateTable and selectedType indexes GameData.unitTypes.
        int activeUnit = HG.selectedUnit;
        int activeIndex = HG.selectedType;
        byte unitX = UnitState.stateTable[1][activeUnit];
        byte unitY = UnitState.stateTable[2][activeUnit];
        int selTerrainX;
        int selTerrainY;
        // Columns 20 and 21 are the action point's offset from the origin. They swap on bit 0 in
        // the same way width and height do in updateFacing.
        if ((UnitState.stateTable[5][activeUnit] & 1) == 0) {
            selTerrainX = unitX + GameData.unitTypes[activeIndex][20];
            selTerrainY = unitY + GameData.unitTypes[activeIndex][21];
        } else {
            selTerrainX = unitX + GameData.unitTypes[activeIndex][21];
            selTerrainY = unitY + GameData.unitTypes[activeIndex][20];
        }
        // The result of tryMove is not checked, so phase 10 and the action are set whether or not
        // slot 0 received a new goal.
        tryMove(0, selTerrainX, selTerrainY, false);
        // This step must come before activeUnit is replaced. It zeroes stateTable[4] of the object
        // that the previous phase 10 or 11 was working on.
        if (HG.phase == 11 || HG.phase == 10) {
            UnitState.stateTable[4][HG.activeUnit] = 0;
        }
        HG.phase = 10;
        HG.activeUnit = activeUnit;
        HG.targetIndex = activeIndex;
        // updateUnit runs this action once a unit with id 1 stands exactly on its goal while the
        // phase is 10.
        HG.action = GameData.unitTypes[HG.targetIndex][17];
    }

    /**
     * Sucht eine Einheit ab Typ 200 mit {@code [25] == group} im Zustand 11 oder 30.
     *
     * @return Typ der Einheit minus 200 (bei mehreren die letzte); -1, wenn keine vorhanden ist
     */
    public static int findLinkedIndex(int group) {
        int foundIndex = -1;
        // The scan never stops early, so the last matching slot wins. Free slots fail the id test
        // because their field 0 is 0.
        for (int i = 0; i < 35; i++) {
            if (units[i][25] == group && units[i][0] >= 200 && (units[i][14] == 11 || units[i][14] == 30)) {
                foundIndex = units[i][0] - 200;
            }
        }
        return foundIndex;
    }

    // ──  Kernbewegungs-Engine  ───────────────────────────────────────────────

    /**
     * Update einer einzelnen Einheit – Aktionen am Ziel, Wegfindung,
     * Ausweichen bei Blockierung und Bewegung.
     *
     * <ul>
     *   <li><b>Zielbewegung</b> – units[i][8..9] ist der nächste Wegpunkt,
     *       units[i][18..19] das Endziel.</li>
     *   <li><b>Ausweichen</b> – bei blockiertem Weg wird units[i][10] = 2 und
     *       eine Ausweichrichtung in units[i][11] / units[i][15] gewählt.</li>
     *   <li><b>Bewegung</b> – units[i][5..6] sammeln die Geschwindigkeit,
     *       units[i][3..4] sind die Pixel-Offsets innerhalb der Kachel.</li>
     * </ul>
     */
    public static void updateUnit(int index) {
        // Free slots, and any slot with a negative id, are skipped entirely.
        short unitId = UnitTable.units[index][0];
        if (unitId <= 0) {
            return;
        }
        // The position is captured before this tick's movement. Direction choice and blocking
        // tests use these values, while newX and newY below read the position after the move.
        short unitX = UnitTable.units[index][1];
        short unitY = UnitTable.units[index][2];

        // Prüfen, ob die Einheit auf einem der markierten Punkte steht.
        if (!HG.playerSeen) {
            // playerSeen only ever changes from false to true here. Once it is set, the marked
            // points are no longer scanned.
            for (int i = 0; i < HG.pointCount; ++i) {
                if (unitX == HG.pointX[i] && unitY == HG.pointY[i]) {
                    HG.playerSeen = true;
                }
            }
        }

        // The countdown stops at 0 and never goes negative through this step.
        if (UnitTable.units[index][7] > 0) {
            --UnitTable.units[index][7];
        }

        // Zero offsets are also required because, during a tile crossing, [1..2] already name the
        // next tile while the offsets are still non-zero. This block runs on every tick the unit
        // rests on its goal, so an action that leaves the phase unchanged is retried each tick.
        if (unitId == 1 && UnitTable.units[index][1] == UnitTable.units[index][18] && UnitTable.units[index][2] == UnitTable.units[index][19] && UnitTable.units[index][3] == 0 && UnitTable.units[index][4] == 0) {
            // Einheit erreicht ihr Ziel und führt die aktuelle Phasenaktion aus.
            if (HG.phase == 10) {
                switch (HG.action) {
                    case 2:
                        // The phase is cleared only when placement succeeds. On failure, phase 10
                        // remains and placement is tried again next tick.
                        if (SlotData.tryPlace(UnitState.stateTable[1][HG.activeUnit], UnitState.stateTable[2][HG.activeUnit], -1)) {
                            if (HG.level == 0) {
                                HG.playEffect(4);
                            }
                            HG.phase = 0;
                        }
                        break;
                    case 3:
                        // Actions 3 and 4 both switch to phase 11. Phase 11 then deals damage on
                        // every tick the unit stays on its goal.
                        HG.phase = 11;
                        UnitState.stateTable[4][HG.activeUnit] = 2;
                        break;
                    case 4:
                        HG.phase = 11;
                        UnitState.stateTable[4][HG.activeUnit] = 2;
                        break;
                    case 9: {
                        // Column 4 is the required count. In hard mode it becomes the largest
                        // column-4 value among stages 0 to stageCount inclusive whose column 5 is
                        // at most elapsed. Example: column 4 {2,5,3}, column 5 {0,10,20}, elapsed
                        // 15 gives 5.
                        short requiredCount = GameData.stages[HG.level][HG.stageIndex][4];
                        if (HG.hardMode) {
                            requiredCount = 0;

                            for (int stage = 0; stage <= HG.stageCount; ++stage) {
                                if (HG.elapsed >= GameData.stages[HG.level][stage][5] && requiredCount < GameData.stages[HG.level][stage][4]) {
                                    requiredCount = GameData.stages[HG.level][stage][4];
                                }
                            }
                        }

                        if (SlotData.countType(4) >= requiredCount) {
                            HG.showMessage(9);
                        } else {
                            short allyId = -1;

                            // Only the first 10 secondary entries are scanned, and a later match
                            // overwrites an earlier one.
                            for (int i = 0; i < 10; ++i) {
                                if (SlotData.secondaryEntries[i][1] == 2 && SlotData.secondaryEntries[i][13] == HG.battleSlot) {
                                    allyId = SlotData.secondaryEntries[i][0];
                                }
                            }

                            // With no matching entry, the battle slot is released and message 10
                            // is shown. Otherwise message 20 is shown. The phase returns to 0 in
                            // every branch.
                            if (allyId < 0) {
                                SlotData.releaseSlot(HG.battleSlot);
                                HG.showMessage(10);
                            } else {
                                HG.showMessage(20);
                            }
                        }

                        HG.phase = 0;
                        break;
                    }
                    case 8:
                        HG.phase = 0;
                        HG.resetSelection();
                        break;
                    case 10:
                        if (SlotData.tryPlace(UnitState.stateTable[1][HG.activeUnit], UnitState.stateTable[2][HG.activeUnit], -1)) {
                            if (HG.level == 0) {
                                HG.playEffect(1);
                            }
                            HG.phase = 0;
                        }
                        break;
                    case 17:
                        HG.phase = 0;
                        // The counter cycles 0, 1, 2, 0, and so on.
                        ++HG.turnCounter;
                        if (HG.turnCounter == 3) {
                            HG.turnCounter = 0;
                        }
                        Gfx.redraw();
                        Gfx.drawMarker(2);
                        break;
                    case 18:
                        // Only bit 0 of stateTable[5] survives before resetState runs.
                        UnitState.stateTable[5][HG.selectedUnit] &= 1;
                        UnitState.resetState(HG.selectedUnit, 0);
                        HG.phase = 0;
                        break;
                    default:
                        break;
                }

                // This runs after every phase-10 action, including those that just set the phase
                // to 0 or 11, because the phase test was made before the switch.
                updateFacing(0, HG.activeUnit);
            }
            // Battle phase
            else if (HG.phase == 11) {
                switch (HG.action) {
                    case 3:
                        // (attackA << 1) / 2 equals attackA for values within ±2^30, so an attack
                        // of 7 removes 7 HP per tick.
                        Battle.allyHp[HG.battleSlot] -= (HG.attackA << 1) / 2;
                        // On defeat the reserve check comes after onDefeatA. The phase always
                        // returns to 0, and the object's stateTable[4] is zeroed.
                        if (Battle.allyHp[HG.battleSlot] <= 0) {
                            Battle.onDefeatA(HG.battleSlot);

                            if (!Battle.hasReserveA(HG.battleSlot)) {
                                HG.showMessage(18);
                                Battle.removeA(HG.battleSlot);
                                Gfx.drawIcon(22);
                            }

                            HG.phase = 0;
                            UnitState.stateTable[4][HG.activeUnit] = 0;
                        }
                        break;
                    case 4:
                        // This mirrors action 3 for the enemy side, with attackB, enemyHp and
                        // message 19.
                        Battle.enemyHp[HG.battleSlot] -= (HG.attackB << 1) / 2;
                        if (Battle.enemyHp[HG.battleSlot] <= 0) {
                            Battle.onDefeatB(HG.battleSlot);

                            if (!Battle.hasReserveB(HG.battleSlot)) {
                                HG.showMessage(19);
                                Battle.removeB(HG.battleSlot);
                                Gfx.drawIcon(22);
                            }
                            HG.phase = 0;
                            UnitState.stateTable[4][HG.activeUnit] = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // SlotData hooks fire for ids of 100 and up when the countdown [7] has run out, or when
        // the unit rests exactly on its goal.
        if (unitId >= 100 && (UnitTable.units[index][7] <= 0 ||
                UnitTable.units[index][1] == UnitTable.units[index][18] && UnitTable.units[index][2] == UnitTable.units[index][19] && UnitTable.units[index][3] == 0 && UnitTable.units[index][4] == 0)) {
            // A unit in state 20 standing on the cursor tile over an empty cell, whose group entry
            // in stateTable[6] is 10, becomes the hostile focus. [25] must be a valid index
            // whenever [14] is 20.
            if (UnitTable.units[index][14] == 20 && UnitTable.units[index][1] == HG.cursorX && UnitTable.units[index][2] == HG.cursorY && HG.cellAt(HG.cursorX, HG.cursorY, false) <= 0 && UnitState.stateTable[6][UnitTable.units[index][25]] == 10) {
                HG.focusFound = true;
                HG.focusHostile = true;
                HG.focusUnit = index;
            }
            if (unitId >= 100 && unitId < 200) {
                // For ids 100-199, states other than 1, 20 and 11 update on every firing. Those
                // three states update only after the countdown expires, and they move first.
                // Arrival alone does nothing for them.
                if (UnitTable.units[index][14] != 1 && UnitTable.units[index][14] != 20 && UnitTable.units[index][14] != 11) {
                    SlotData.updateSlot(index);
                } else if (UnitTable.units[index][7] <= 0) {
                    SlotData.moveSlot(index);
                    SlotData.updateSlot(index);
                }
            }

            if (unitId >= 200) {
                // For ids of 200 and up, states 0, 1, 20, 30 and 11 wait for the countdown. Of
                // these, 20 moves first, 11 spawns first, and the rest only update.
                if (UnitTable.units[index][14] != 1 && UnitTable.units[index][14] != 0 && UnitTable.units[index][14] != 20 && UnitTable.units[index][14] != 30 && UnitTable.units[index][14] != 11) {
                    SlotData.updateSlot(index);
                } else if (UnitTable.units[index][7] <= 0) {
                    if (UnitTable.units[index][14] == 20) {
                        SlotData.moveSlot(index);
                    }

                    if (UnitTable.units[index][14] == 11) {
                        SlotData.spawnSlot(index);
                    }

                    SlotData.updateSlot(index);
                }
            }
        }

        // ──  Zielbewegung aktualisieren  ───────────────────────────────────
        short destX = units[index][8];
        // [8..9] is the current waypoint, and [18..19] is the final goal that routes lead to.
        short destY = units[index][9];
        // Direction and waypoint logic run only while the unit is aligned on a tile, so a unit
        // never turns in mid-tile.
        if (units[index][3] == 0 && units[index][4] == 0) {
            // In mode 2 the avoidance direction [11] becomes a one-tile target. Any value outside
            // 0-3, such as -1 when no direction was free, gives zero velocity.
            if (units[index][10] == 1) {
                // Einheit nähert sich ihrem gewünschten Ziel.
                setDirection(index, unitX, unitY, destX, destY);
            } else {
                switch (units[index][11]) {
                    case 0:
                        setDirection(index, unitX, unitY, unitX, unitY - 1);
                        break;
                    case 1:
                        setDirection(index, unitX, unitY, unitX + 1, unitY);
                        break;
                    case 2:
                        setDirection(index, unitX, unitY, unitX, unitY + 1);
                        break;
                    case 3:
                        setDirection(index, unitX, unitY, unitX - 1, unitY);
                        break;
                    default:
                        setDirection(index, unitX, unitY, unitX, unitY);
                }
            }

            // Reaching the waypoint always ends avoidance. When the waypoint is also the goal, the
            // route and velocity are cleared.
            if (units[index][1] == units[index][8] && units[index][2] == units[index][9]) {
                units[index][10] = 1;
                if (units[index][18] == units[index][8] && units[index][19] == units[index][9]) {
                    // Einheit hat das Ziel erreicht -> zurücksetzen.
                    units[index][20] = -1;
                    units[index][12] = 0;
                    units[index][13] = 0;
                } else if (units[index][20] >= 0) {
                    // Einheit folgt einer Route und sucht den nächsten Wegpunkt.
                    int routePos = units[index][20] / 256;
                    // Example: [20] = 645 decodes to position 645/256 = 2, route 645 & 127 = 5,
                    // and reverse (645 & 128)/128 = 1.
                    int routeId = units[index][20] & 127;
                    int reverse = (units[index][20] & 128) / 128;

                    int lastPos;
                    // lastPos is the number of x,y pairs minus one. A route of 8 shorts has
                    // positions 0-3.
                    if (units[index][14] != 101 && units[index][14] != 112) {
                        lastPos = HG.pathTable[units[index][20] & 127].length / 2 - 1;
                    } else {
                        lastPos = GameData.routes[HG.level][routeId].length / 2 - 1;
                    }

                    // A forward route advances until lastPos and a reversed one steps back to 0.
                    // Past either end, the unit falls through to a new path search.
                    if (reverse == 0 && routePos < lastPos || reverse == 1 && routePos > 0) {
                        if (reverse == 0) {
                            ++routePos;
                        } else {
                            --routePos;
                        }

                        // The reference is repacked in the same layout. Route 5, reversed,
                        // position 1 gives 5 + 128 + 256 = 389.
                        units[index][20] = (short) (routeId + (reverse << 7) + (routePos << 8));
                        if (units[index][14] != 101 && units[index][14] != 112) {
                            units[index][8] = (short) HG.pathTable[units[index][20] & 127][(units[index][20] / 256) * 2];
                            units[index][9] = (short) HG.pathTable[units[index][20] & 127][(units[index][20] / 256) * 2 + 1];
                        } else {
                            units[index][8] = (short) GameData.routes[HG.level][routeId][routePos * 2];
                            units[index][9] = (short) GameData.routes[HG.level][routeId][routePos * 2 + 1];
                        }
                    } else {
                        // Routenende erreicht: neue Pfadsuche zum Endziel.
                        byte startTerrain = HG.getTerrain(units[index][1], units[index][2]);
                        // At the end of a route the path is searched again. Unit id 1 searches
                        // with ignoreCollision false, and all other units search with it set to
                        // true.
                        byte destTerrain = HG.getTerrain(units[index][18], units[index][19]);

                        if (startTerrain != destTerrain) {
                            if (unitId == 1) {
                                HG.linkPath(startTerrain, destTerrain, false);
                            } else {
                                HG.linkPath(startTerrain, destTerrain, true);
                            }

                            units[index][20] = HG.findPath(startTerrain, HG.pathIndex);
                            units[index][8] = (short) HG.pathTable[units[index][20] & 127][(units[index][20] / 256) * 2];
                            units[index][9] = (short) HG.pathTable[units[index][20] & 127][(units[index][20] / 256) * 2 + 1];
                        } else {
                            // When both tiles share a terrain area, the goal itself becomes the
                            // waypoint and the route is cleared.
                            units[index][8] = units[index][18];
                            units[index][9] = units[index][19];
                            units[index][20] = -1;
                        }
                    }
                }
            }
        }

        // Schrittrichtung (-1, 0, 1) aus der Geschwindigkeit.
        int stepX = 0;
        // Velocities of -1, 0 and 1 count as standing still. Larger magnitudes reduce to their
        // sign.
        int stepY = 0;
        if (units[index][12] > 1 || units[index][12] < -1) {
            stepX = units[index][12] / Math.abs(units[index][12]);
        }

        if (units[index][13] > 1 || units[index][13] < -1) {
            stepY = units[index][13] / Math.abs(units[index][13]);
        }

        // Because isBlocked reports off-map tiles as free, this is what stops an aligned unit from
        // stepping past the map edge. Only the velocity component that points outward is zeroed.
        if (unitX + stepX > HG.mapWidth - 1 && units[index][12] > 1 && units[index][3] == 0 && units[index][4] == 0 || unitX + stepX < 0 && units[index][12] < -1 && units[index][3] == 0 && units[index][4] == 0) {
            stepX = 0;
            units[index][12] = 0;
        }

        if (unitY + stepY > HG.mapHeight - 1 && units[index][13] > 1 && units[index][3] == 0 && units[index][4] == 0 || unitY + stepY < 0 && units[index][13] < -1 && units[index][3] == 0 && units[index][4] == 0) {
            stepY = 0;
            units[index][13] = 0;
        }

        // Blocking is tested only on the tile about to be entered, and only while the unit is
        // aligned. With zero steps the unit's own tile is tested.
        if (isBlockedAt((short) (unitX + stepX), (short) (unitY + stepY)) && units[index][3] == 0 && units[index][4] == 0) {
            // The first block in mode 1 switches to avoidance and chooses a direction. A block
            // already in mode 2 only rotates the existing directions.
            if (units[index][10] == 1) {
                // Weg ist blockiert: Ausweichrichtung wählen (0 = oben, 1 = rechts, 2 = unten, 3 = links).
                units[index][10] = 2;

                // All four directions start allowed, and the rules below strike some out. Example:
                // moving right with stepY 0, the x neighbour is the blocked target, while the y
                // test checks the unit's own tile. If that tile is free, only up and down remain.
                boolean[] freeDirs = new boolean[4];

                for (int i = 0; i < 4; ++i) {
                    freeDirs[i] = true;
                }

                // With both axis neighbours free and a diagonal velocity, the two directions
                // pointing away from it are removed. For example (+,+) drops left and up.
                if (!isBlockedAt((short) (unitX + stepX), unitY) && !isBlockedAt(unitX, (short) (unitY + stepY))) {
                    if (units[index][12] > 0 && units[index][13] > 0) {
                        freeDirs[3] = false;
                        freeDirs[0] = false;
                    }

                    if (units[index][12] < 0 && units[index][13] > 0) {
                        freeDirs[1] = false;
                        freeDirs[0] = false;
                    }

                    if (units[index][12] < 0 && units[index][13] < 0) {
                        freeDirs[1] = false;
                        freeDirs[2] = false;
                    }

                    if (units[index][12] > 0 && units[index][13] < 0) {
                        freeDirs[3] = false;
                        freeDirs[2] = false;
                    }
                }

                // When only the horizontal neighbour is blocked, left and right are removed,
                // leaving up and down.
                if (isBlockedAt((short) (unitX + stepX), unitY) && !isBlockedAt(unitX, (short) (unitY + stepY))) {
                    freeDirs[1] = false;
                    freeDirs[3] = false;
                }

                // When only the vertical neighbour is blocked, up and down are removed.
                if (!isBlockedAt((short) (unitX + stepX), unitY) && isBlockedAt(unitX, (short) (unitY + stepY))) {
                    freeDirs[2] = false;
                    freeDirs[0] = false;
                }

                // With both neighbours blocked and a diagonal velocity, the two directions
                // pointing toward it are removed. For example (+,+) drops right and down.
                if (isBlockedAt((short) (unitX + stepX), unitY) && isBlockedAt(unitX, (short) (unitY + stepY))) {
                    if (units[index][12] > 0 && units[index][13] > 0) {
                        freeDirs[1] = false;
                        freeDirs[2] = false;
                    }

                    if (units[index][12] < 0 && units[index][13] > 0) {
                        freeDirs[3] = false;
                        freeDirs[2] = false;
                    }

                    if (units[index][12] < 0 && units[index][13] < 0) {
                        freeDirs[3] = false;
                        freeDirs[0] = false;
                    }

                    if (units[index][12] > 0 && units[index][13] < 0) {
                        freeDirs[1] = false;
                        freeDirs[0] = false;
                    }
                }

                // Ausdehnung des Hindernisses bestimmen und die günstigste Ecke als Zwischenziel wählen.
                if (isBlocked(unitX + stepX, unitY + stepY)) {
                    // The extent is measured on cells with a positive cellAt entry and no wall
                    // between them, not with isBlocked.
                    int foundLeft = 0;
                    int startX = unitX + stepX;
                    int startY = unitY + stepY;
                    int height = HG.mapHeight;
                    int width = HG.mapWidth;
                    byte startTerrain = HG.getTerrain(startX, startY);

                    // nach links
                    int left = startX;
                    // The upward walk starts from the leftmost column found, and the downward walk
                    // starts from the rightmost column, so top-left and bottom-right are traced
                    // along the obstacle's edges.
                    int top = startY;
                    while (left > 0 && top >= 0 && top < height && foundLeft == 0) {
                        if (HG.cellAt(left - 1, top, false) > 0 && HG.hasWallX(left, top) == 0) {
                            left--;
                            continue;
                        }
                        foundLeft = 1;
                    }

                    // nach oben
                    int foundTop = 0;
                    while (top > 0 && left >= 0 && left < width && foundTop == 0) {
                        if (HG.cellAt(left, top - 1, false) > 0 && HG.hasWallY(left, top) == 0) {
                            top--;
                            continue;
                        }
                        foundTop = 1;
                    }

                    // nach rechts
                    int foundRight = 0;
                    int right = startX;
                    int bottom = startY;
                    while (right < width - 1 && bottom >= 0 && bottom < height && foundRight == 0) {
                        if (HG.cellAt(right + 1, bottom, false) > 0 && HG.hasWallX(right + 1, bottom) == 0) {
                            right++;
                            continue;
                        }
                        foundRight = 1;
                    }

                    // nach unten
                    int foundBottom = 0;
                    while (bottom < height - 1 && bottom >= 0 && right < width && foundBottom == 0) {
                        if (HG.cellAt(right, bottom + 1, false) > 0 && HG.hasWallY(right, bottom + 1) == 0) {
                            bottom++;
                            continue;
                        }
                        foundBottom = 1;
                    }

                    // Each bound moves one step outward, so the four candidate corners lie just
                    // outside the traced extent.
                    left--;
                    right++;
                    top--;
                    bottom++;
                    int bestDistance = 99999;
                    // A corner is kept only if its pathDistance to the waypoint is below 99999 and
                    // it lies in the same terrain area as the blocked tile. Later corners must be
                    // strictly closer, so ties keep the earlier one. If no corner qualifies,
                    // [23..24] keep their previous values.
                    if (HG.pathDistance(units[index][8], units[index][9], left, top) < 99999 && HG.getTerrain(left, top) == startTerrain) {
                        bestDistance = HG.pathDistance(units[index][8], units[index][9], left, top);
                        units[index][23] = (short) left;
                        units[index][24] = (short) top;
                    }

                    if (HG.pathDistance(units[index][8], units[index][9], left, bottom) < bestDistance && HG.getTerrain(left, bottom) == startTerrain) {
                        bestDistance = HG.pathDistance(units[index][8], units[index][9], left, bottom);
                        units[index][23] = (short) left;
                        units[index][24] = (short) bottom;
                    }

                    if (HG.pathDistance(units[index][8], units[index][9], right, bottom) < bestDistance && HG.getTerrain(right, bottom) == startTerrain) {
                        bestDistance = HG.pathDistance(units[index][8], units[index][9], right, bottom);
                        units[index][23] = (short) right;
                        units[index][24] = (short) bottom;
                    }

                    if (HG.pathDistance(units[index][8], units[index][9], right, top) < bestDistance && HG.getTerrain(right, top) == startTerrain) {
                        HG.pathDistance(units[index][8], units[index][9], right, top);
                        units[index][23] = (short) right;
                        units[index][24] = (short) top;
                    }
                } else {
                    units[index][23] = -1;
                    units[index][24] = -1;

                }
                // Each free direction is scored by the pathDistance from the neighbouring tile to
                // the corner [23..24], or to the waypoint when both are -1. The strict comparison
                // makes the lowest-numbered direction win ties. With no free direction the result
                // is -1.
                int bestDir = -1;
                int bestDist = 999999;
                int dist = 0;

                for (int dir = 0; dir < 4; ++dir) {
                    if (freeDirs[dir]) {
                        if (units[index][23] != -1 || units[index][24] != -1) {
                            switch (dir) {
                                case 0:
                                    dist = HG.pathDistance(units[index][1], units[index][2] - 1, units[index][23], units[index][24]);
                                    break;
                                case 1:
                                    dist = HG.pathDistance(units[index][1] + 1, units[index][2], units[index][23], units[index][24]);
                                    break;
                                case 2:
                                    dist = HG.pathDistance(units[index][1], units[index][2] + 1, units[index][23], units[index][24]);
                                    break;
                                case 3:
                                    dist = HG.pathDistance(units[index][1] - 1, units[index][2], units[index][23], units[index][24]);
                            }
                        } else {
                            switch (dir) {
                                case 0:
                                    dist = HG.pathDistance(units[index][1], units[index][2] - 1, units[index][8], units[index][9]);
                                    break;
                                case 1:
                                    dist = HG.pathDistance(units[index][1] + 1, units[index][2], units[index][8], units[index][9]);
                                    break;
                                case 2:
                                    dist = HG.pathDistance(units[index][1], units[index][2] + 1, units[index][8], units[index][9]);
                                    break;
                                case 3:
                                    dist = HG.pathDistance(units[index][1] - 1, units[index][2], units[index][8], units[index][9]);
                            }
                        }

                        if (dist < bestDist) {
                            bestDist = dist;
                            bestDir = dir;
                        }
                    }
                }

                // [15] records a secondary direction across [11]. For vertical avoidance it is
                // right (1) when [12] is positive and left (3) otherwise. For horizontal avoidance
                // it is down (2) when [13] is positive and up (0) otherwise. Example: blocked
                // while moving right and avoiding upward gives [15] = 1.
                units[index][11] = (short) bestDir;
                if (units[index][11] == 0 || units[index][11] == 2) {
                    if (units[index][12] > 0) {
                        units[index][15] = 1;
                    } else {
                        units[index][15] = 3;
                    }
                }

                if (units[index][11] == 1 || units[index][11] == 3) {
                    if (units[index][13] > 0) {
                        units[index][15] = 2;
                    } else {
                        units[index][15] = 0;
                    }
                }
            } else if (units[index][10] == 2) {
                // Erneut blockiert: [11] wird zur Gegenrichtung von [15], [15] erhält die alte [11].
                short previousDir = units[index][11];
                // Example: [11]=0 and [15]=1 become [11]=3 and [15]=0.
                units[index][11] = (short) ((units[index][15] + 2) % 4);
                units[index][15] = previousDir;
            }
        } else {
            boolean nearTarget = false;
            boolean stopped = false;

            // nearTarget is set when the unit is one tile short of its goal and heading straight
            // at it along one axis.
            if (units[index][12] > 1 && units[index][1] == units[index][18] - 1 && units[index][2] == units[index][19]) {
                nearTarget = true;
            }

            if (units[index][12] < -1 && units[index][1] == units[index][18] + 1 && units[index][2] == units[index][19]) {
                nearTarget = true;
            }

            if (units[index][13] > 1 && units[index][2] == units[index][19] - 1 && units[index][1] == units[index][18]) {
                nearTarget = true;
            }

            if (units[index][13] < -1 && units[index][2] == units[index][19] + 1 && units[index][1] == units[index][18]) {
                nearTarget = true;
            }

            // Anhalten, wenn eine andere Einheit auf dem Zielfeld steht.
            if (nearTarget) {
                // Any occupied slot, and slot 0 whatever its id, standing on the goal halts the
                // unit. Zeroing offsets and accumulators snaps it onto its current tile, and
                // other=35 ends the scan.
                for (int other = 0; other < 35; ++other) {
                    if ((units[other][0] != 0 || other == 0) && other != index && units[other][1] == units[index][18] && units[other][2] == units[index][19]) {
                        units[index][12] = 0;
                        units[index][13] = 0;
                        units[index][5] = 0;
                        units[index][6] = 0;
                        units[index][3] = 0;
                        units[index][4] = 0;
                        stopped = true;
                        other = 35;
                    }
                }
            }

            // An id of 200 or more whose secondary entry field 1 is 4, in state 0, 1, 2, 20 or 30,
            // halts while on the cursor tile and becomes the non-hostile focus.
            if (units[index][0] >= 200 && SlotData.secondaryEntries[units[index][0] - 200][1] == 4 && units[index][1] >= HG.cursorX && units[index][1] <= HG.cursorX && units[index][2] >= HG.cursorY && units[index][2] <= HG.cursorY && (units[index][14] == 2 || units[index][14] == 0 || units[index][14] == 20 || units[index][14] == 30 || units[index][14] == 1)) {
                stopped = true;
                if (units[index][1] == HG.cursorX && units[index][2] == HG.cursorY) {
                    HG.focusFound = true;
                    HG.focusHostile = false;
                    HG.focusUnit = index;
                }
            }

            // The accumulators [5..6] gather velocity in hundredths of a pixel.
            if (!stopped) {
                if (units[index][12] > 1 || units[index][12] < -1) {
                    units[index][5] += units[index][12];
                }

                if (units[index][13] > 1 || units[index][13] < -1) {
                    units[index][6] += units[index][13];
                }

                boolean movedBack = false;
                boolean movedForward = false;
                // The vertical velocity is scaled by 10000 so that its sign dominates. Rightward
                // or downward movement counts as forward, and leftward or upward as back. With
                // |velocity| up to 32767, the product stays within int range.
                int order = units[index][12] + units[index][13] * 10000;
                if (order > 0) {
                    movedForward = true;
                }

                if (order < 0) {
                    movedBack = true;
                }

                int moved = 0;
                // Whole hundreds carry into the pixel offset and the remainder is kept. Once the
                // offset passes half a tile, it wraps by one tile and the tile coordinate
                // advances. With Bar.tileSize 16, an offset of 9 becomes -7 and [1] grows by one.
                if (units[index][5] >= 100) {
                    units[index][3] += units[index][5] / 100;
                    moved += units[index][5] / 100;
                    units[index][5] = (short) (units[index][5] % 100);
                    if (units[index][3] > Bar.tileSize / 2) {
                        // Kachelgrenze überschritten: zur Nachbarkachel wechseln.
                        units[index][3] -= Bar.tileSize;
                        ++units[index][1];
                    }
                }

                // Java division and % truncate toward zero, so -450 carries -4 pixels and leaves
                // -50 in the accumulator.
                if (units[index][5] <= -100) {
                    units[index][3] += units[index][5] / 100;
                    moved -= units[index][5] / 100;
                    units[index][5] = (short) (units[index][5] % 100);
                    if (units[index][3] < -Bar.tileSize / 2) {
                        units[index][3] += Bar.tileSize;
                        --units[index][1];
                    }
                }

                if (units[index][6] >= 100) {
                    units[index][4] += units[index][6] / 100;
                    moved += units[index][6] / 100;
                    units[index][6] = (short) (units[index][6] % 100);
                    if (units[index][4] > Bar.tileSize / 2) {
                        units[index][4] -= Bar.tileSize;
                        ++units[index][2];
                    }
                }

                if (units[index][6] <= -100) {
                    units[index][4] += units[index][6] / 100;
                    moved -= units[index][6] / 100;
                    units[index][6] = (short) (units[index][6] % 100);
                    if (units[index][4] < -Bar.tileSize / 2) {
                        units[index][4] += Bar.tileSize;
                        --units[index][2];
                    }
                }

                short newX = units[index][1];
                short newY = units[index][2];
                if (movedBack) {
                    PriorityList.move(units[index][0], true);
                }

                if (movedForward) {
                    PriorityList.move(units[index][0], false);
                }

                // At velocity 400 each tick moves 4 pixels, so [16] drops by one per tick.
                if (moved > 2) {
                    --units[index][16];
                }

                if (units[index][16] <= 0) {
                    units[index][16] = 10000;
                }

                // The side tiles are the step rotated clockwise, (newX-stepY, newY+stepX), and
                // counter-clockwise. If [15] is one turn from [11] and the tile on that side is
                // free, the unit turns back toward [15]. Example: [11]=0 and [15]=1 moving up
                // checks the tile to the right and, if it is free, sets [11]=1 and [15]=2.
                if (units[index][10] == 2 && units[index][3] == 0 && units[index][4] == 0) {
                    if ((units[index][11] + 4) % 4 == (units[index][15] + 3) % 4 && !isBlockedAt((short) (newX - stepY), (short) (newY + stepX)) || (units[index][11] + 4) % 4 == (units[index][15] + 5) % 4 && !isBlockedAt((short) (newX + stepY), (short) (newY - stepX))) {
                        short previousDir = units[index][11];
                        units[index][11] = units[index][15];
                        units[index][15] = (short) ((previousDir + 2) % 4);
                    }

                    // Reaching the chosen corner ends avoidance, so the next aligned tick steers
                    // at the waypoint again.
                    if (units[index][23] == units[index][1] && units[index][24] == units[index][2]) {
                        units[index][10] = 1;
                    }
                }
            }
        }
    }

    /**
     * Setzt alle aktiven Einheiten im Ausweichmodus ([10] == 2) zurück auf
     * direkte Zielbewegung ([10] == 1).
     */
    public static void resetMoveStates() {
        // Free slots are skipped even when a stale mode 2 remains in their field 10.
        for (int i = 0; i < 35; ++i) {
            if (units[i][10] == 2 && units[i][0] > 0) {
                units[i][10] = 1;
            }
        }
    }

}
