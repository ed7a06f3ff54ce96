/*
 * Paints the Board colour meter in a 120-pixel panel at originY, reading Board and Battle on every
 * call. It draws thirteen track cells centred on Board.position, outlined in white when onTarget,
 * then one box per slot with its colour and attempts out of maxAttempts, framed yellow at
 * Board.cursor.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the colour meter (Board): the track around the moving position, the slots with their
 * colour and attempts, the slot worked on, and the last text while Battle.pauseTimer runs.
 */
public final class MeterPanel {
    private static final int[] COLOURS = {0xE04040, 0x40C040, 0x4060E0, 0xE0D040, 0x808080};
    public static boolean onTarget;
    public static int originY = 40;
    static String text = "";

    public static void showText(String text) {
        MeterPanel.text = text;
    }

    public static void draw(Graphics g) {
        int w = Gfx.screenWidth;
        Gfx.fillFrame(g, 4, originY, w - 8, 120, 340, 0x4043AE, true);
        int cell = 16;
        for (int i = -6; i <= 6; i++) {
            // The double modulo wraps negative offsets: with trackLength 20 and position 2, i = -6
            // gives (-4 % 20 + 20) % 20 = 16.
            int colour = Board.track[((Board.position + i) % Board.trackLength + Board.trackLength) % Board.trackLength];
            g.setColor(colour < 0 ? 0x202020 : COLOURS[colour]);
            g.fillRect(w / 2 + i * cell - cell / 2, originY + 12, cell - 2, 24);
        }
        g.setColor(onTarget ? 0xFFFFFF : 0x000000);
        g.drawRect(w / 2 - cell / 2 - 2, originY + 8, cell + 1, 31);
        // On a 240-pixel screen with 4 slots, each slot is (240 - 24) / 4 = 54 pixels wide.
        int slotW = (w - 24) / Board.slotCount;
        for (int n = 0; n < Board.slotCount; n++) {
            int x = 12 + n * slotW;
            // Negative attempts mark a spent slot, drawn dark and labelled "x".
            g.setColor(Board.attempts[n] < 0 ? 0x202020 : COLOURS[Board.sequence[n]]);
            g.fillRect(x, originY + 48, slotW - 4, 24);
            g.setColor(n == Board.cursor ? 0xFFFF00 : 0x000000);
            g.drawRect(x - 1, originY + 47, slotW - 3, 25);
            Gfx.drawText(g, x + (slotW - 4) / 2, originY + 60, Board.attempts[n] < 0 ? "x" : Board.attempts[n] + "/" + Board.maxAttempts,
                1, Graphics.HCENTER | Graphics.VCENTER, 1, 0xFFFFFF, 0);
        }
        // Text from showText appears only while pauseTimer is positive.
        if (Battle.pauseTimer > 0) {
            Gfx.drawText(g, w / 2, originY + 96, text, 1, Graphics.HCENTER | Graphics.VCENTER, 1, 0xFFFF80, 0);
        }
    }
}
