/*
 * Runs a timed matching round whose state lives entirely in static fields. setUpBoard fills a
 * circular track with colours 0 to 3 taken from sequence and from a stat of the foe unit. tick
 * then moves a position along the track, captures the cell under it now and then, and judges that
 * cell a few ticks later against the colour of the target slot: a match adds one attempt and a
 * miss marks the slot -1. Once no slot is open, answer is filled and HG moves to its result state.
 * sequence, slotCount, foeUnit and answer must be set before setUpBoard, and tick acts only while
 * state is 1.
 */
package app.game;

import unnamed.HG;

public final class Board {

    public static int tick;
    public static int cursor;
    public static int bonus;
    public static int targetPos;
    public static int phase;
    public static int active;
    public static int position;
    public static int fraction;
    public static int acceleration;
    public static int countdown;
    public static int slotCount;
    public static int stage;
    public static int[] marks;
    public static int[] attempts;
    public static int state;
    public static int trackLength;
    public static int maxAttempts;
    public static int foeUnit;
    public static boolean pending;
    public static boolean boost;
    public static int step;
    public static int[] pattern;
    public static int[] sequence;
    public static int[] answer;
    public static int[] track;
    /**
     * The slot whose colour is being matched. cursor trails it one slot at a time while active is
     * 1.
     */
    private static int target;
    private static int speed;
    private static int countdownReset;

    public static void setUpBoard() {
        int foe = UnitTable.units[foeUnit][0] - 100;
        short stat = SlotData.primaryEntries[foe][21];
        int[] counts = new int[4];
        boolean[] used = new boolean[4];
        for (int n = 0; n < 4; n++) {
            used[n] = false;
        }
        // Worked example with stat 50: maxAttempts 50/40+2 = 3, countdownReset (50/17)*20+59 = 99,
        // speed (100+250)/2 = 175.
        maxAttempts = (stat / 40) + 2;
        countdownReset = ((100 - stat) / 17) * 20;
        countdownReset += 60;
        countdownReset--;
        countdown = countdownReset;
        speed = ((stat << 1) + 250) / 2;
        // Steps maxAttempts so that maxAttempts*slotCount falls between 6 and 15. With slotCount 4
        // and maxAttempts 3, the total of 12 is left alone.
        int total = maxAttempts * slotCount;
        while (total < 6) {
            maxAttempts++;
            total += slotCount;
        }
        while (true) {
            if (total <= 15) {
                break;
            }
            maxAttempts--;
            total -= slotCount;
        }
        int slots = maxAttempts * slotCount;
        // With 12 slots and stat 50: sequenceCount 12*200/100 = 24 and extraCount 12*1250/1000 =
        // 15, so the track has 39 cells.
        int sequenceCount = (slots * (300 - (stat << 1))) / 100;
        int extraCount = (slots * ((stat * 15) + 500)) / 1000;
        trackLength = sequenceCount + extraCount;
        attempts = new int[slotCount];
        track = new int[trackLength];
        for (int n = 0; n < trackLength; n++) {
            track[n] = -1;
        }
        // colours that appear in the sequence
        int placed = 0;
        while (placed < sequenceCount) {
            for (int n = 0; n < slotCount; n++) {
                if (placed < sequenceCount) {
                    counts[sequence[n]] = counts[sequence[n]] + 1;
                    used[sequence[n]] = true;
                    placed++;
                }
            }
        }
        // filler colours that are not in the sequence
        int added = 0;
        while (added < extraCount) {
            for (int n = 0; n < 4; n++) {
                if (!used[n] && added < extraCount) {
                    counts[n] = counts[n] + 1;
                    added++;
                }
            }
        }
        // The colour counts add up to trackLength, so every cell receives a colour. When the
        // random start cell is taken, the search moves forward to the next free cell, wrapping to
        // 0.
        for (int colour = 0; colour < 4; colour++) {
            for (int n = 0; n < counts[colour]; n++) {
                int pos = Util.random(trackLength);
                while (track[pos] >= 0) {
                    pos++;
                    if (pos == trackLength) {
                        pos = 0;
                    }
                }
                track[pos] = colour;
            }
        }
        cursor = 0;
        target = 0;
        pending = false;
        MeterPanel.onTarget = false;
    }

    public static void tick() {
        if (state != 0) {
            if (state == 1) {
                if (Battle.pauseTimer > 0) {
                    Battle.pauseTimer--;
                }
                if (active == 1) {
                    // cursor moves on one slot each time tick, rising in steps of 8, passes
                    // Gfx.scaleX(46). It stops once cursor reaches target.
                    tick += 8;
                    if (tick > Gfx.scaleX(46)) {
                        tick = 0;
                        cursor++;
                        if (target == cursor) {
                            active = 0;
                        }
                    }
                }
                // A capture takes three ticks while phase climbs 8, 16, 24. At 24 the cell index
                // under position is stored and the check is scheduled, but only if the slot at
                // cursor is still open. The countdown restarts in either case, and phase then
                // falls back to 0 over three ticks.
                if (stage == 1) {
                    phase += 8;
                    if (phase >= 24) {
                        if (attempts[cursor] != -1 && attempts[cursor] < maxAttempts) {
                            targetPos = (position + trackLength) % trackLength;
                            pending = true;
                            step = 1;
                        }
                        countdown = countdownReset;
                        stage = -1;
                    }
                } else if (stage == -1) {
                    phase -= 8;
                    if (phase <= 0) {
                        phase = 0;
                        stage = 0;
                    }
                }
                MeterPanel.onTarget = false;
                if (sequence[target] == track[(position + trackLength) % trackLength]) {
                    MeterPanel.onTarget = true;
                }
                // A boost adds 25 to acceleration, up to 400. Without one, acceleration halves its
                // distance to 100 each tick, for example 200, 150, 125.
                if (boost) {
                    acceleration += 25;
                    if (acceleration > 400) {
                        acceleration = 400;
                    }
                    boost = false;
                } else {
                    acceleration = (100 + acceleration) / 2;
                }
                // fraction counts thousandths of a cell. At speed 175 and acceleration 100 it
                // gains 175 per tick, so position moves one cell about every six ticks, and the
                // remainder carries over.
                fraction += (speed * acceleration) / 100;
                position += fraction / 1000;
                fraction %= 1000;
                if (position >= trackLength) {
                    position = 0;
                }
                // step is 1 when the check is scheduled, so the result is applied on the third
                // tick after the capture.
                if (pending) {
                    step++;
                    if (step == 4) {
                        pending = false;
                        step = 0;
                        if (sequence[target] == track[targetPos]) {
                            attempts[target] = attempts[target] + 1;
                            // The string id picks one of three variants for each number of
                            // attempts left: 65553 + left*3 + random(0..2). For example, one
                            // attempt left gives 65556 to 65558.
                            MeterPanel.showText(Gfx.getString(65553 + ((maxAttempts - attempts[target]) * 3) + Util.random(3)));
                            Battle.pauseTimer = 80;
                            if (maxAttempts - attempts[target] == 0) {
                                Gfx.playSound(5, 21);
                            }
                        } else {
                            attempts[target] = -1;
                            MeterPanel.showText(Gfx.getString(65565 + Util.random(3)));
                            Battle.pauseTimer = 80;
                            Gfx.playSound(5, 7);
                        }
                        // The judged cell is emptied to -1 whether it matched or not, so it cannot
                        // be captured again.
                        track[targetPos] = -1;
                    }
                    // Runs on every pending tick and moves the target on once its slot is full or
                    // failed.
                    if (attempts[target] == -1 || attempts[target] == maxAttempts) {
                        advanceTarget();
                    }
                }
                // The round ends when no slot has attempts from 0 to maxAttempts-1. Full slots
                // copy their sequence colour into answer, and the rest get 4.
                boolean done = true;
                for (int n = 0; n < slotCount; n++) {
                    if (attempts[n] >= 0 && attempts[n] < maxAttempts) {
                        done = false;
                    }
                }
                if (done) {
                    for (int n = 0; n < slotCount; n++) {
                        if (attempts[n] == maxAttempts) {
                            answer[n] = sequence[n];
                        } else {
                            answer[n] = 4;
                        }
                    }
                    HG.meterActive = false;
                    HG.showResult = true;
                    HG.gameMode = 0;
                    HG.gameState = 8;
                    ActionMenu.initMenu(HG.gameMode);
                    int listBottom = (Gfx.screenHeight - Metrics.bottomBar) - 4;
                    PanelLayout.initTargetList(listBottom - Gfx.scaleY(354));
                    PanelLayout.scrollOffset = MeterPanel.originY + Gfx.scaleY(32) + Gfx.scaleY(34) - (Gfx.scaleY(34) - 13) - (PanelLayout.dialogY + PanelLayout.dialogHeight);
                }
                // Reaching 0 starts the next capture; countdown restarts from countdownReset when
                // that capture reaches its peak.
                if (--countdown == 0) {
                    stage = 1;
                }
            }
        }
    }

    /**
     * Looks only at slots after cursor and picks the first open one as the new target, starting
     * the cursor walk toward it; open slots before cursor are never revisited. Setting i ends the
     * loop after the first find.
     */
    private static boolean advanceTarget() {
        boolean found = false;
        for (int i = cursor; i < slotCount - 1; i++) {
            if (attempts[i + 1] >= 0 && attempts[i + 1] < maxAttempts) {
                target = i + 1;
                active = 1;
                found = true;
                i = slotCount - 1;
            }
        }
        return found;
    }

    public static int computeScore(int i) {
        byte[] expected = new byte[5];
        byte[] actual = new byte[5];
        for (int n = 0; n < 4; n++) {
            // Expected counts come from skillInfo columns 5..8. Index 4, the unsolved marker,
            // always expects 0.
            expected[n] = (byte) GameData.skillInfo[i][n + 5];
        }
        // Worked example with slotCount 4 and expected counts equal to the sequence: all answers
        // right gives score 8, rating 8*64/8+63 = 127, result 8127. With one slot left at 4, the
        // score loses 3 for the mismatch, 2 for the unexpected 4 and 2 for the missing colour, so
        // score 1, rating 71, result 1071.
        int score = slotCount << 1;
        int maxScore = slotCount << 1;
        for (int n = 0; n < slotCount; n++) {
            actual[answer[n]] = (byte) (actual[answer[n]] + 1);
            if (sequence[n] != answer[n]) {
                score -= 3;
            }
        }
        // A shortfall costs 2 per missing answer entry. A surplus costs 1 each for a colour that
        // is expected at all, and 2 each for one that is not.
        for (int n = 0; n < 5; n++) {
            int diff = expected[n] - actual[n];
            if (diff > 0) {
                score -= diff << 1;
            }
            int excess = -diff;
            if (diff < 0) {
                if (expected[n] > 0) {
                    score -= excess;
                } else {
                    score -= excess << 1;
                }
            }
        }
        // score in thousands, scaled rating in the low digits
        int rating = ((score << 6) / maxScore) + 63;
        if (rating < 0) {
            rating = 0;
        }
        return (score * 1000) + rating;
    }
}
